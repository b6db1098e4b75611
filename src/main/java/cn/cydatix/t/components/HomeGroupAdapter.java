/*
 * Adapts a list of Group entries to fixed-size rows and renders each name as HTML. setCurrentGroup
 * marks one group, and getView disables the text of the row whose id matches it. Each other row's
 * text stays enabled. Nothing is changed while no group is set. The adapter shows the list passed
 * to its constructor.
 */
package cn.cydatix.t.components;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cydatix.t.R;
import cn.cydatix.t.domain.Group;

import java.util.List;

public class HomeGroupAdapter extends BaseAdapter {
    private Context context;
    private List<Group> groups;
    private Group currentGroup;
    public HomeGroupAdapter(Context context, List<Group> groups){
        this.groups = groups;
        this.context = context;
    }
    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int i) {
        return groups.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        HomeGroupsHolder holder = null;
        if(view == null){
            holder = new HomeGroupsHolder();
            LayoutInflater lif = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = lif.inflate(R.layout.home_group_item,null);
            // The row size comes from dimension resources, not from the inflated layout, because
            // the layout is inflated without a parent.
            view.setLayoutParams(new AbsListView.LayoutParams(
                    context.getResources().getDimensionPixelSize(R.dimen.home_group_layout_width)
                    ,context.getResources().getDimensionPixelSize(R.dimen.home_group_layout_item_height)
                    ));
            holder.name = (TextView)view.findViewById(R.id.tv);
            view.setTag(holder);
        }else{
            holder = (HomeGroupsHolder)view.getTag();
        }
        final Group group = groups.get(i);
        holder.name.setText(Html.fromHtml(groups.get(i).name));
        // The enabled state is touched only after a current group has been set. Until then, every
        // row keeps whatever state it already has.
        if(currentGroup != null){
            if(currentGroup != null && currentGroup.id.equals(group.id)) {
                holder.name.setEnabled(false);
            }else{
                holder.name.setEnabled(true);
            }
        }

        return view;
    }

    private class HomeGroupsHolder{
        public TextView name;
    }

    public void setCurrentGroup(Group group) {
        this.currentGroup = group;
        notifyDataSetChanged();
    }
}
