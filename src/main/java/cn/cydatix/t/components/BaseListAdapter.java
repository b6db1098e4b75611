/*
 * Generic base for list adapters that keeps the items in a List and leaves row building to
 * subclasses through getView. The list may be null: counting and lookup treat null as empty, and
 * each add method first creates an ArrayList. Items can be added at the front or the back, and the
 * view is notified after each change.
 */
package cn.cydatix.t.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现对ListView元素填充。
 *
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected List<T> contentList;
    protected LayoutInflater inflater;
    protected AbsListView listView;
    protected Context context;

    public BaseListAdapter(AbsListView listView,
                           final Context context,
                           final List<T> contentList) {
        this.contentList = null;
        this.inflater = null;
        this.listView = null;
        this.context = null;
        this.context = context;
        this.listView = listView;
        this.contentList = contentList;
        // The inflater is fetched once here so that subclasses can use it in getView.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 确保列表已创建，若为空则新建一个列表。
     */
    private final void checkListExistence() {
        if (contentList == null)
            contentList = new ArrayList<T>();
    }

    /**
     * 清空列表的所有项目。
     */
    public void clearItems() {
        // A null list stays null, and no change notice is sent in that case.
        if (contentList != null) {
            contentList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * 返回内容列表
     *
     * @return 内容列表
     */
    public List<T> getContentList() {
        return contentList;
    }

    /**
     * 返回项目内容数量
     *
     * @return 内容数量
     */
    public int getCount() {
        return contentList == null ? 0 : contentList.size();
    }

    /**
     * 给定项目的索引，返回项目对象
     *
     * @param position 项目索引值
     *
     * @return 项目对象
     */
    public T getItem(int position) {
        return contentList == null ? null : contentList.get(position);
    }

    /**
     * 返回项目的ID，现在返回0(无意义)
     *
     * @param position 项目索引值
     *
     * @return 0
     */
    public long getItemId(int position) {
        return 0L;
    }

    /**
     * 返回最后的项目
     *
     * @return 最后的项目
     */
    public T getLastItem() {
        // With a null list getCount is 0 and getItem(-1) returns null. An empty non-null list
        // passes -1 to List.get, so that list must hold at least one item.
        return getItem(getCount() - 1);
    }

    /**
     * 给定项目的索引，返回相应的项目视图
     *
     * @param position    项目索引值
     * @param convertView 可复用的视图对象
     * @param parent      父布局
     *
     * @return 相应的项目视图对象
     */
    public abstract View getView(int position,
                                 View convertView,
                                 ViewGroup parent);

    /**
     * 插入新项目至列表
     *
     * @param item 项目对象
     */
    public void insertItem(T item) {
        checkListExistence();
        // Index 0 puts the new item at the top, so the list [b, c] becomes [a, b, c].
        contentList.add(0, item);
        notifyDataSetChanged();
    }

    /**
     * 插入新项目至列表
     *
     * @param itemList 项目对象列表
     */
    public void insertItems(List<T> itemList) {
        checkListExistence();
        // addAll at index 0 keeps the given order ahead of the existing items: inserting [x, y]
        // into [a] gives [x, y, a].
        contentList.addAll(0, itemList);
        notifyDataSetChanged();
    }

    /**
     * 添加新项目至列表
     *
     * @param item 项目对象
     */
    public void pushBackItem(T item) {
        checkListExistence();
        contentList.add(item);
        notifyDataSetChanged();
    }

    /**
     * 添加新项目至列表
     *
     * @param itemList 项目对象列表
     */
    public void pushBackItems(List<T> itemList) {
        checkListExistence();
        contentList.addAll(itemList);
        notifyDataSetChanged();
    }
}
