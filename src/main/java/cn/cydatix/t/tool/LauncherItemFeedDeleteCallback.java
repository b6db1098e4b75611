package cn.cydatix.t.tool;

import android.widget.BaseAdapter;
import android.widget.Toast;

import cn.cydatix.t.cache.CacheTools;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.service.SimpleHttpSessionCallback;

/**
 * Handles the result of the delete sent by LauncherItemFeedDeleteConfirmListener. A failure only shows a toast and changes
 * nothing.
 */
class LauncherItemFeedDeleteCallback extends SimpleHttpSessionCallback
{
    final LauncherItemFeedDeleteConfirmListener parent;
    private final BaseAdapter baseAdapter;
    private final Object feed;

    LauncherItemFeedDeleteCallback(LauncherItemFeedDeleteConfirmListener listener, BaseAdapter adapter)
    {
        this.parent = listener;
        this.baseAdapter = adapter;
        this.feed = listener.feed;
    }

    @Override
    public void onFailure(int msgModule, Object[] msgID, int status, Object reqObj, int customErrorCode, String customErrorDesc)
    {
      Toast.makeText(this.mycallbackcontext, "删除失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(int msgModule, Object[] msgID, Object resObj)
    {
      Toast.makeText(this.mycallbackcontext, "删除成功", Toast.LENGTH_SHORT).show();
      // Uses the entry that was selected when the delete was sent. The cache is cleared before the list removal so
      // that get still returns the feed.
      int index = Tools.feedList.indexOf(this.feed);
      if (index < 0)
      {
        return;
      }
      CacheTools.delFeed(Tools.feedList.get(index), WeiBoApplication.currentSinaOrCmcc.booleanValue() ? 1 : 2);
      Tools.feedList.remove(index);
      this.baseAdapter.notifyDataSetChanged();
    }
  }
