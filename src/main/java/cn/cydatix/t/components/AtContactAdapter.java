/*
 * List adapter for a friend list that mixes letter header rows and contact rows. getView inflates
 * the contactadapter layout only when no recycled view is given, keeps its child views in a
 * ViewHolder stored as the view's tag, and for each position lets checkVisible choose the header
 * or contact layout. It then fills in the text and, for named contacts, starts an icon load
 * through ImageHandler.
 */
package cn.cydatix.t.components;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydatix.t.R;
import cn.cydatix.t.domain.Friend;
import cn.cydatix.t.tool.imgtool.ImageHandler;

import java.util.List;

public class AtContactAdapter extends BaseAdapter {
    public Context context;
    public List<Friend> listData;
    public ViewHolder viewHolder;

    public AtContactAdapter(Context context, 
            List<Friend> listData) {
        this.context = context;        
        this.listData = listData;
    }

    /**
     * A Friend with a null nickname is treated as a letter header, so only the header row shows;
     * any other Friend shows only the contact row. Both visibilities are set on every call because
     * a recycled row keeps its previous state.
     */
    public void checkVisible(Friend containBean, ViewHolder viewHodler) {
        if (containBean.nickname == null) {
            viewHodler.contentRelative.setVisibility(View.GONE);
            viewHodler.zimuRelative.setVisibility(View.VISIBLE);
        } else {
            viewHodler.contentRelative.setVisibility(View.VISIBLE);
            viewHodler.zimuRelative.setVisibility(View.GONE);
        }
    }
    @Override
    public int getCount() {
        return listData.size();
    }

    @Override
    public Object getItem(int pos) {
        return listData.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup arg2) {
        ViewHolder holder;

        if (convertView == null)
        {
            convertView = View.inflate(context, R.layout.contactadapter, null);
            holder = new ViewHolder();
            holder.contentTextview = (TextView) convertView
                    .findViewById(R.id.contenttextv);
            holder.zimuTextview = (TextView) convertView
                    .findViewById(R.id.zimutextv);
            holder.contentRelative = (RelativeLayout) convertView
                    .findViewById(R.id.relativecontent);
            holder.zimuRelative = (RelativeLayout) convertView
                    .findViewById(R.id.relativezimu);
            holder.image_msg = (ImageView) convertView
                    .findViewById(R.id.image_msg);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        Friend containBean = listData.get(pos);
        checkVisible(containBean, holder);
        // Concatenating with an empty string turns firstPinyin into a String, so setText treats it
        // as text.
        holder.zimuTextview.setText(containBean.firstPinyin + "");
        holder.contentTextview.setText(containBean.nickname);
        // Clears the icon first so a recycled row does not keep the previous contact's image;
        // header rows and blank names get no icon at all.
        holder.image_msg.setImageBitmap(null);
        if (containBean.nickname != null && !containBean.nickname.trim().equals("")) {
            ImageHandler.getInstance().setImageSource((Activity) context, 
                    holder.image_msg, 
                    containBean.icon, 
                    R.drawable.default_icon);
        }
        return convertView;
    }
    
    public static class ViewHolder {
        public TextView contentTextview;
        public TextView zimuTextview;
        public RelativeLayout contentRelative;
        public RelativeLayout zimuRelative;
        public ImageView image_msg;
    }

}
