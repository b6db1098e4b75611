package cn.cydatix.t.tool;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.widget.BaseAdapter;

import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.Feed;
import cn.cydatix.t.msg.DeleteWeiboUser;
import cn.cydatix.t.service.TypeDefine;

/**
 * Positive button that also holds a ViewPager. It deletes the feed that was at
 * Tools.homePosition when the dialog opened, even if the list has changed since.
 */
class PagerFeedDeleteConfirmListener
  implements DialogInterface.OnClickListener
{
    // menu listener that owns the http engine
    final PagerFeedMenuListener parent;
    private final BaseAdapter baseAdapter;
    final Feed feed;
    private final ViewPager vp;

    PagerFeedDeleteConfirmListener(PagerFeedMenuListener listener, ViewPager pager, BaseAdapter adapter)
    {
        this.parent = listener;
        this.vp = pager;
        this.baseAdapter = adapter;
        this.feed = Tools.feedList.get(Tools.homePosition);
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
      // Clears the pager's touch listener as soon as deletion is confirmed, before the request and
      // whatever its outcome. Nothing here restores it.
      this.vp.setOnTouchListener(null);
      DeleteWeiboUser.Request request;
      if (WeiBoApplication.currentSinaOrCmcc.booleanValue())
        request = new DeleteWeiboUser.Request(WeiBoApplication.sinauser.sId, this.feed.id);
      else
        request = new DeleteWeiboUser.Request(WeiBoApplication.user.sId, this.feed.id);
      try
      {
        PagerFeedDeleteCallback callback = new PagerFeedDeleteCallback(this, this.baseAdapter);
        // Module 1 or 2 must match the value the callback passes to CacheTools.delFeed. Exceptions
        // are printed only.
        this.parent.sengine.sendRequest(WeiBoApplication.currentSinaOrCmcc.booleanValue() ? TypeDefine.MODULE_SINA : TypeDefine.MODULE_CMCC, false, TypeDefine.MSG_DELETE_WEIBO, request, callback);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
