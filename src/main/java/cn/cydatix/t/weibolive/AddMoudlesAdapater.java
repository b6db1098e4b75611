/*
 * Backs a list of selectable modules in which the row at position 1, and any row whose item is
 * null, is drawn as a group title instead of a module entry. Module rows show a logo loaded
 * through ImageHandler, a title, a description and a check box. The check box state comes from a
 * static position-keyed map shared by every instance of the adapter. Rows are recycled through a
 * ViewHolder kept in each view's tag.
 */
package cn.cydatix.t.weibolive;

import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydatix.t.R;
import cn.cydatix.t.domain.ModulesList;
import cn.cydatix.t.tool.imgtool.ImageHandler;

import java.util.List;

public class AddMoudlesAdapater extends BaseAdapter {

    private List<ModulesList> list;
    private Context context;
    /**
     * Keyed by list position, not by item, and static, so every instance sees the same marks; a
     * position never set reads as false, so rows start unchecked.
     */
    public static SparseBooleanArray isSelected = new SparseBooleanArray();


    public AddMoudlesAdapater(Context context, List<ModulesList> list) {
        this.context = context;
        this.list = list;
    }

    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Returns either a module row or a title row from one inflated layout, toggling two child
     * views, so a recycled view must have both visibility states reset on every call.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflate and look up the child views only for a new row; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.modules_item, null);
            holder.content = convertView.findViewById(R.id.content);
            holder.titleBar = (TextView) convertView.findViewById(R.id.weibo_module);
            holder.logo = (ImageView) convertView.findViewById(R.id.logo);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.summary_tilte = (TextView) convertView.findViewById(R.id.summary_title);
            holder.box = (CheckBox) convertView.findViewById(R.id.cb);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 位置1及空数据项显示为分组标题
        if (list.get(position) != null && position != 1) {
            holder.content.setVisibility(View.VISIBLE);
            holder.titleBar.setVisibility(View.GONE);
            // The content view carries its item as a tag; title rows clear it to null, so any code
            // reading the tag can tell the two row kinds apart.
            holder.content.setTag(list.get(position));
            String imgurl = list.get(position).imgurl;
            // Reset to the placeholder first so a recycled row does not keep showing the previous
            // item's logo while the new image loads.
            holder.logo.setImageResource(R.drawable.default_icon);
            // Only the first row uses a different second drawable in the image call; all other
            // module rows pass the default icon for both.
            if(position == 0){
                ImageHandler.getInstance().setImageSource((Activity)context,
                        holder.logo, imgurl,
                        R.drawable.default_icon, R.drawable.gezhonggao_logo, true);

            }else
            ImageHandler.getInstance().setImageSource((Activity)context,
                    holder.logo, imgurl,
                    R.drawable.default_icon, R.drawable.default_icon, true);
            holder.title.setText(list.get(position).title);
            holder.summary_tilte.setText(list.get(position).desc);
            holder.box.setChecked(isSelected.get(position));
        } else {
            holder.content.setTag(null);
            holder.content.setVisibility(View.GONE);
            holder.titleBar.setVisibility(View.VISIBLE);
            holder.titleBar.setText(R.string.weibo_module_1);
        }
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        return super.isEnabled(position);
    }

    public class ViewHolder {
        public View content;
        public ImageView logo;

        public TextView title;
        public TextView summary_tilte;
        public TextView titleBar;
        public CheckBox box;

    }
}
