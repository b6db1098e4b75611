/*
 * Binds a list of home-screen entries to grid cells. Each cell is inflated from weibo_home_item
 * and reused through a ViewHolder stored as the view's tag. getView picks a background for each
 * position and replaces placeholder icon and name values with those of the signed-in Sina or Weibo
 * user held on WeiBoApplication. It shows the delete and notification badges from static flags on
 * HomePageAdapter and TitleNotify. Avatars load through ImageHandler, and a token on the ImageView
 * makes a reused cell ignore stale results. setData supplies the items and setOnClickListener the
 * delete handler; the listener must be set before cells are first inflated.
 */
package cn.cydatix.t.components.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydatix.t.R;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.Module;
import cn.cydatix.t.tool.TitleNotify;
import cn.cydatix.t.tool.Tools;
import cn.cydatix.t.tool.imgtool.ImageHandler;

import java.util.List;

public class WeiboHomeGridAdapter extends BaseAdapter
{
    private LayoutInflater mInflater;
    private List<HomeItemEntity> datas;

    public WeiboHomeGridAdapter(Context context)
    {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Stamps the view with a new token object before the download starts. The callback draws the
     * decoded file only if that same token is still the tag, so a cell that has been rebound or
     * cleared in getView drops the late result. Progress and failure are ignored, so whatever
     * image was set earlier stays.
     */
    private void downloadImage(final ImageView view, String url) {
        final Object token = new Object();
        view.setTag(token);
        ImageHandler.getInstance().downloadImage(url, new ImageHandler.DownloadCallback() {

            @Override
            public void onSuccess(String path) {
                if (view.getTag() != token) {
                    return;
                }
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                view.setImageBitmap(bitmap);
            }

            @Override
            public void onProcess(int total, int cur) {

            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    public int getCount()
    {
        // With no data set yet, the grid is empty instead of failing.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position)
    {
        return datas == null ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Every item reports id 0, which does no harm because BaseAdapter's hasStableIds stays
        // false.
        return 0;
    }

    /**
     * Cell backgrounds are indexed directly by position and paired with imgBgs below. With ten
     * entries in each array, only positions 0 to 9 can be rendered.
     */
    private int[] backgrounds = new int[] {
            R.drawable.poly_item_bg_1,
            R.drawable.poly_item_bg_2,
            R.drawable.poly_item_bg_3,
            R.drawable.poly_item_bg_4,
            R.drawable.poly_item_bg_5,
            R.drawable.poly_item_bg_6,
            R.drawable.poly_item_bg_7,
            R.drawable.poly_item_bg_8,
            R.drawable.poly_item_bg_9,
            R.drawable.poly_item_bg_10,
            };
    private int[] imgBgs = new int[] {
            R.drawable.poly_item_icon_bg_1,
            R.drawable.poly_item_icon_bg_2,
            R.drawable.poly_item_icon_bg_3,
            R.drawable.poly_item_icon_bg_4,
            R.drawable.poly_item_icon_bg_5,
            R.drawable.poly_item_icon_bg_6,
            R.drawable.poly_item_icon_bg_7,
            R.drawable.poly_item_icon_bg_8,
            R.drawable.poly_item_icon_bg_9,
            R.drawable.poly_item_icon_bg_10
    };
    /**
     * Click handler for the delete icon, shared by every cell. It is read only when a cell is
     * first inflated, so it has to be set before the grid lays out.
     */
    private View.OnClickListener listener;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View v = convertView;
        ViewHolder holder;
        if (v == null) {
            // Inflating with a null parent drops the layout root's params, which is why
            // fixed-height AbsListView params are applied below on every bind.
            v = mInflater.inflate(R.layout.weibo_home_item, null);
            holder = new ViewHolder();
            holder.itemContainer = v.findViewById(R.id.itemContainer);
            holder.icon = (ImageView) v.findViewById(R.id.icon);
            holder.name = (TextView) v.findViewById(R.id.name);
            holder.describe = (TextView) v.findViewById(R.id.describe);
            holder.notifyIcon = v.findViewById(R.id.notifyIcon);
            holder.delete = v.findViewById(R.id.deleteIcon);
            holder.delete.setOnClickListener(listener);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        // Height comes from the weibo_home_item_height dimension, and the width fills the column.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                v.getContext().getResources().getDimensionPixelSize(R.dimen.weibo_home_item_height));
        Log.d("Test","home_item:"+v.getContext().getResources().getDimensionPixelSize(R.dimen.weibo_home_item_height));
        v.setLayoutParams(params);
        HomeItemEntity entity = (HomeItemEntity) datas.get(position);
        holder.itemContainer.setBackgroundResource(backgrounds[position]);
        holder.icon.setBackgroundResource(imgBgs[position]);
        // Clearing the tag cancels the effect of any download still pending from this cell's
        // previous item, since that item's token no longer matches.
        holder.icon.setTag(null);
        if (entity.imagePath != null) {
            // The _user_head_ marker means the icon is the signed-in user's avatar. The default
            // picture is shown first, then the download for the Sina or Weibo account replaces it.
            // If that module has no user, only the default remains.
            if (entity.imagePath.equals("_user_head_")) {
                if(entity.defaultImage !=null){
                    /**加载缺省图片*/
                    holder.icon.setImageResource(Tools.getResIdByPicName(entity.defaultImage, holder.icon.getContext()));
                }

                if (entity.module == Module.Sina) {
                    if (WeiBoApplication.sinauser != null) {
                        downloadImage(holder.icon,
                                WeiBoApplication.sinauser.getIcon());
                    }
                } else if (entity.module == Module.Weibo) {
                    if (WeiBoApplication.user != null) {
                        downloadImage(holder.icon, WeiBoApplication.user.getIcon());
                    }
                }
            } else {
                holder.icon.setImageResource(Tools.getResIdByPicName(entity.imagePath, holder.icon.getContext()));
            }
        }
        // The _user_name_ marker is replaced with the account's nickname, or with 未登录 when that
        // module has no user. name must not be null here.
        if (entity.name.equals("_user_name_")) {
            if (entity.module == Module.Sina) {
                if (WeiBoApplication.sinauser == null) {
                    holder.name.setText("未登录");
                } else {
                    holder.name.setText(WeiBoApplication.sinauser.nickName);
                }
            } else if (entity.module == Module.Weibo) {
                if (WeiBoApplication.user == null) {
                    holder.name.setText("未登录");
                } else {
                    holder.name.setText(WeiBoApplication.user.nickName);
                }
            }
        } else {
            holder.name.setText(entity.name);
        }
        if (entity.describe != null && entity.describe.length() > 0) {
            holder.describe.setVisibility(View.VISIBLE);
            holder.describe.setText(entity.describe);
        } else {
            holder.describe.setVisibility(View.GONE);
        }

        // Attaching the entity lets the shared delete listener read which item's icon was pressed.
        holder.delete.setTag(entity);
        // Only droppable items with an id flagged true in HomePageAdapter.isLonging show delete.
        // For other items the icon stays hidden.
        holder.delete.setVisibility(View.GONE);
        if (entity.canDrop == 1) {
            if (entity.id != null) {
                Boolean b = HomePageAdapter.isLonging.get(entity.id);
                if (b != null && b) {
                    holder.delete.setVisibility(View.VISIBLE);
                } else {
                    holder.delete.setVisibility(View.GONE);
                }

            }
        }
        // The badge is reset first because cells are reused; each action branch below may turn it
        // back on. action must be non-null whenever hasNotify is 1.
        holder.notifyIcon.setVisibility(View.GONE);
        if (entity.hasNotify == 1) {
            if (entity.action.equals("cmcctabactivity")
                    && entity.module == Module.Sina) {
                // 新浪
                if (TitleNotify.sinaHasNewMsg
                        && TitleNotify.sinaNewMesCount > 0) {
                    holder.notifyIcon.setVisibility(View.VISIBLE);
                }
            } else if (entity.action.equals("cmcctabactivity")
                    && entity.module == Module.Weibo) {
                // 微博
                if (TitleNotify.cmccHasNewMsg
                        && TitleNotify.cmccNewMesCount > 0) {
                    holder.notifyIcon.setVisibility(View.VISIBLE);
                }
            } else if (entity.action.equals("microlfile")) {
                if (TitleNotify.MicroFilesNewCount > 0) {
                    // The micro-file badge shows only for counts from 1 to 99 and stays hidden at
                    // 100 or more.
                    if (TitleNotify.MicroFilesNewCount < 100) {
                        holder.notifyIcon.setVisibility(View.VISIBLE);
                    }
                }
            } else if (entity.action.equals("weibo_make")) {
                if (TitleNotify.MakeCoverNewCount > 0) {
                    holder.notifyIcon.setVisibility(View.VISIBLE);
                }
            }
        }

        // Stored under a key so the ViewHolder kept in the plain tag is not overwritten.
        v.setTag(R.id.resId, entity);

        return v;
    }

    class ViewHolder {
        View itemContainer;
        ImageView icon;
        TextView name;
        TextView describe;
        View notifyIcon;
        View delete;
    }



    /**
     * 设置数据源
     *
     * @param datas
     */
    public void setData(List<HomeItemEntity> datas) {
        // Keeps the caller's list itself, so later edits to that list appear after the next
        // notifyDataSetChanged.
        this.datas = datas;
        this.notifyDataSetChanged();
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
