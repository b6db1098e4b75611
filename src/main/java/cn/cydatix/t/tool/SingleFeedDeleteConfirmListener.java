package cn.cydatix.t.tool;

import android.content.DialogInterface;
import android.widget.BaseAdapter;

import android.app.Activity;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.Feed;
import cn.cydatix.t.msg.DeleteWeiboUser;
import cn.cydatix.t.service.TypeDefine;

/**
 * Positive button that deletes the feed captured at construction, not the entry at
 * Tools.homePosition.
 */
class SingleFeedDeleteConfirmListener
  implements DialogInterface.OnClickListener
{
    // menu listener that owns the http engine
    final SingleFeedMenuListener parent;
    private final BaseAdapter baseAdapter;
    private final Feed feed;
    private final Activity context;

    SingleFeedDeleteConfirmListener(SingleFeedMenuListener listener, Feed targetFeed, Activity activity, BaseAdapter adapter)
    {
        this.parent = listener;
        this.feed = targetFeed;
        this.context = activity;
        this.baseAdapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
      DeleteWeiboUser.Request request;
      // The session id comes from the Sina user when currentSinaOrCmcc is true, and from user
      // otherwise.
      if (WeiBoApplication.currentSinaOrCmcc.booleanValue())
        request = new DeleteWeiboUser.Request(WeiBoApplication.sinauser.sId, this.feed.id);
      else
        request = new DeleteWeiboUser.Request(WeiBoApplication.user.sId, this.feed.id);
      try
      {
        SingleFeedDeleteCallback callback = new SingleFeedDeleteCallback(this, this.feed, this.context, this.baseAdapter);
        // Module 1 or 2 must match the value passed to CacheTools.delFeed in the callback. A
        // thrown exception is only printed, with no toast.
        this.parent.sengine.sendRequest(WeiBoApplication.currentSinaOrCmcc.booleanValue() ? TypeDefine.MODULE_SINA : TypeDefine.MODULE_CMCC, false, TypeDefine.MSG_DELETE_WEIBO, request, callback);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
