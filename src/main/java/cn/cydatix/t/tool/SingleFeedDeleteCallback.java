package cn.cydatix.t.tool;

import android.widget.BaseAdapter;
import android.widget.Toast;

import cn.cydatix.t.cache.CacheTools;
import android.app.Activity;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.Feed;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.ui.HomeActivity;

/**
 * Handles the result of deleting a feed held by reference, so it does not read Tools.homePosition
 * or Tools.feedList.
 */
class SingleFeedDeleteCallback extends SimpleHttpSessionCallback
{
	final SingleFeedDeleteConfirmListener parent;
    private final BaseAdapter baseAdapter;
    private final Feed feed;
    private final Activity context;

    SingleFeedDeleteCallback(SingleFeedDeleteConfirmListener listener, Feed targetFeed, Activity activity, BaseAdapter adapter)
    {
      this.parent = listener;
      this.feed = targetFeed;
      this.context = activity;
      this.baseAdapter = adapter;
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
      CacheTools.delFeed(this.feed, WeiBoApplication.currentSinaOrCmcc.booleanValue() ? 1 : 2);
      try
      {
        DataCheckByHanying.writeobj(this.context.getClass().getName() + " " + this.mycallbackcontext + " " + this.feed, "removeFeed");
        // invoke throws if the context is not a HomeActivity. The exception is printed, and the
        // adapter is still refreshed below.
        HomeActivity.class.getMethod("removeFeed", new Class[] { Feed.class }).invoke(this.context, new Object[] { this.feed });
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      // Runs whether or not the reflective removeFeed call succeeded.
      this.baseAdapter.notifyDataSetChanged();
    }
  }
