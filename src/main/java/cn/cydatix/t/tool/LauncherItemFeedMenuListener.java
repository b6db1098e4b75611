/*
 * Dispatches the chosen item of a feed's context menu against the entry at Tools.homePosition in
 * the shared Tools.feedList. Depending on the item, it opens PublicActivity with flag 2 or 3,
 * opens the author's profile, shares by SMS, toggles collection or shows a delete confirmation.
 * Collect and uncollect are invoked by name on the hosting activity, so that activity must declare
 * public collectWeibo and cannalCollectWeibo methods for them to take effect. Deletion continues
 * in LauncherItemFeedDeleteConfirmListener, which captures the feed when the dialog is built and
 * sends through this listener's sengine. It then finishes in LauncherItemFeedDeleteCallback.
 */
package cn.cydatix.t.tool;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.BaseAdapter;

import android.app.Activity;
import cn.cydatix.t.components.newFirst.NewFirstPageLaucherItem;
import cn.cydatix.t.domain.Feed;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.ui.CollectActivity;
import cn.cydatix.t.ui.HimInformationActivity;
import cn.cydatix.t.ui.PublicActivity;

/**
 * Same menu as FeedListMenuListener, with an optional launcher item. When that item's interface is
 * "Fav.Favlist", item 3 always cancels the collection.
 */
class LauncherItemFeedMenuListener
    implements DialogInterface.OnClickListener
  {
    private final Activity context;
    /**
     * May be null; case 3 checks for null before reading its interfaceName.
     */
    private final NewFirstPageLaucherItem pageLaucherItem;
    private final BaseAdapter baseAdapter;
    /**
     * Package-visible so that the delete confirm listener can reach it as parent.sengine.
     */
    SimpleHttpEngine sengine;

    LauncherItemFeedMenuListener(Activity activity, NewFirstPageLaucherItem launcherItem,BaseAdapter adapter)
    {
      this.context = activity;
      this.pageLaucherItem = launcherItem;
      this.baseAdapter = adapter;
      this.sengine = SimpleHttpEngine.instance();
    }

    @Override
    public void onClick(DialogInterface dialog, int item)
    {
      // Guards against a position left past the end after the list changed. With 3 feeds, a
      // homePosition of 3 returns and a homePosition of 2 proceeds.
      if (Tools.homePosition > -1 + Tools.feedList.size())
        return;
      Feed feed = Tools.feedList.get(Tools.homePosition);
      Intent intent;
      switch (item)
      {
        default:
          break;
        case 0:
          intent = new Intent();
          intent.putExtra("flag", 2);
          intent.putExtra("feed", feed);
          intent.setClass(this.context, PublicActivity.class);
          this.context.startActivity(intent);
          break;
        case 1:
          Intent publicIntent = new Intent();
          publicIntent.putExtra("flag", 3);
          publicIntent.putExtra("feed", feed);
          publicIntent.setClass(this.context, PublicActivity.class);
          this.context.startActivity(publicIntent);
          break;
        case 2:
          Intent userInfoIntent = new Intent();
          userInfoIntent.putExtra("userId", feed.user_id);
          userInfoIntent.setClass(this.context, HimInformationActivity.class);
          this.context.startActivity(userInfoIntent);
          break;
        case 3:
          // The checks run in this order. A CollectActivity host cancels directly, then a
          // Fav.Favlist launcher item cancels by reflection, then the stored collect flag for the
          // feed id picks cancel or collect.
          if ((this.context instanceof CollectActivity)){
            ((CollectActivity)this.context).cancelCollectWeibo();
          }
          else if ((this.pageLaucherItem != null) && (this.pageLaucherItem.interfaceName.equals("Fav.Favlist"))){
	            try
	              {
	                // On success the break leaves the switch. If lookup or invocation throws, the
	                // trace is printed and control still reaches the break after the if chain, so
	                // no other branch runs.
	                Class.forName(this.context.getClass().getName()).getMethod("cannalCollectWeibo", new Class[] { Feed.class }).invoke(this.context, new Object[] { feed });
	                break;
	              }
	              catch (Exception e)
	              {
	                e.printStackTrace();
	              }
          }
          else if (PreferenceUtil.getValue(Tools.collectWeiboID(feed.id), false)){
	            try
	              {
	                Class.forName(this.context.getClass().getName()).getMethod("cannalCollectWeibo", new Class[] { Feed.class }).invoke(this.context, new Object[] { feed });
	                break;
	              }
	              catch (Exception e)
	              {
	                e.printStackTrace();
	              }
          }
          else{
            try
            {
              // collectWeibo is looked up with no parameters here, while SingleFeedMenuListener passes the feed.
              Class.forName(this.context.getClass().getName()).getMethod("collectWeibo", new Class[0]).invoke(this.context, new Object[0]);
              break;
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
          }
          break;
          //短信
        case 4:
          Tools.smsShare(this.context, feed);
          break;
          //删除
        case 5:
    	  // The negative button only closes the dialog. Deletion starts only from LauncherItemFeedDeleteConfirmListener.
    	  new AlertDialog.Builder(this.context).setTitle("提示").setMessage("确定要删除吗？").setPositiveButton("刪除", new LauncherItemFeedDeleteConfirmListener(this, this.baseAdapter)).setNegativeButton("取消", null).show();
          break;
      }

    }
  }
