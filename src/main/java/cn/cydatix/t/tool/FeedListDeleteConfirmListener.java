package cn.cydatix.t.tool;

import android.content.DialogInterface;
import android.widget.BaseAdapter;

import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.Feed;
import cn.cydatix.t.msg.DeleteWeiboUser;
import cn.cydatix.t.service.TypeDefine;

/**
 * Positive button of the delete confirmation. It deletes the feed that was at
 * Tools.homePosition when the dialog opened, even if the list has changed since.
 */
class FeedListDeleteConfirmListener
  implements DialogInterface.OnClickListener
{
    // menu listener that owns the http engine
    final FeedListMenuListener parent;
    private final BaseAdapter baseAdapter;
    final Feed feed;

    FeedListDeleteConfirmListener(FeedListMenuListener listener, BaseAdapter adapter)
    {
        this.parent = listener;
        this.baseAdapter = adapter;
        this.feed = Tools.feedList.get(Tools.homePosition);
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
        FeedListDeleteCallback callback = new FeedListDeleteCallback(this, this.baseAdapter);
        // Module 1 or 2 must match the value the callback passes to CacheTools.delFeed. A thrown
        // exception is only printed, and no toast is shown.
        this.parent.sengine.sendRequest(WeiBoApplication.currentSinaOrCmcc.booleanValue() ? TypeDefine.MODULE_SINA : TypeDefine.MODULE_CMCC, false, TypeDefine.MSG_DELETE_WEIBO, request, callback);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
