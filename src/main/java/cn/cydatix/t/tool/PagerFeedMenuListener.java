package cn.cydatix.t.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.widget.BaseAdapter;

/**
 * Feed menu of the ViewPager variant of getHomeLongClick, for Tools.feedList at
 * Tools.homePosition. The items are those of FeedListMenuListener; only delete differs: it confirms through
 * PagerFeedDeleteConfirmListener, which also gets the pager.
 */
class PagerFeedMenuListener extends FeedListMenuListener
  {
    private final Activity context;
    private final BaseAdapter baseAdapter;
    private final ViewPager vp;

    PagerFeedMenuListener(Activity activity, BaseAdapter adapter, ViewPager pager)
    {
        super(activity, adapter);
        this.context = activity;
        this.baseAdapter = adapter;
        this.vp = pager;
    }

    @Override
    public void onClick(DialogInterface dialog, int item)
    {
      if (item != 5) {
        super.onClick(dialog, item);
        return;
      }
      // Returns when the position is past the end of the list.
      if (Tools.homePosition > -1 + Tools.feedList.size())
        return;
      // The negative button only closes the dialog. Deletion starts only from PagerFeedDeleteConfirmListener.
      new AlertDialog.Builder(this.context).setTitle("提示").setMessage("确定要删除吗？").setPositiveButton("刪除", new PagerFeedDeleteConfirmListener(this, this.vp, this.baseAdapter)).setNegativeButton("取消", null).show();
    }
  }
