package cn.cydatix.t.tool;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.BaseAdapter;

import android.app.Activity;
import cn.cydatix.t.domain.Feed;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.ui.CollectActivity;
import cn.cydatix.t.ui.HimInformationActivity;
import cn.cydatix.t.ui.PublicActivity;

/**
 * Feed menu for a single feed passed in. It never reads Tools.feedList, so it needs no position
 * check.
 */
class SingleFeedMenuListener
    implements DialogInterface.OnClickListener
  {
    private final Feed feed;
    private final Activity context;
    private final BaseAdapter baseAdapter;
    SimpleHttpEngine sengine;

    SingleFeedMenuListener(Feed targetFeed, Activity activity,BaseAdapter adapter)
    {
      this.feed = targetFeed;
      this.context = activity;
      this.baseAdapter = adapter;
      this.sengine = SimpleHttpEngine.instance();
    }

    @Override
    public void onClick(DialogInterface dialog, int item)
    {
      Intent intent;
      switch (item)
      {
        default:
          break;
        // Cases 0 and 1 open PublicActivity with this feed and differ only in the "flag" extra, 2
        // or 3.
        case 0:
          intent = new Intent();
          intent.putExtra("flag", 2);
          intent.putExtra("feed", this.feed);
          intent.setClass(this.context, PublicActivity.class);
          this.context.startActivity(intent);
          break;
        case 1:
          Intent publicIntent = new Intent();
          publicIntent.putExtra("flag", 3);
          publicIntent.putExtra("feed", this.feed);
          publicIntent.setClass(this.context, PublicActivity.class);
          this.context.startActivity(publicIntent);
          break;
        case 2:
          Intent userInfoIntent = new Intent();
          userInfoIntent.putExtra("userId", this.feed.user_id);
          userInfoIntent.setClass(this.context, HimInformationActivity.class);
          this.context.startActivity(userInfoIntent);
          break;
        case 3:
	        // In CollectActivity this item always cancels. Elsewhere the stored flag for this feed
	        // id chooses between cancel and collect.
	        if ((this.context instanceof CollectActivity)){
	          ((CollectActivity)this.context).cancelCollectWeibo();
	        }
	        else if (PreferenceUtil.getValue(Tools.collectWeiboID(this.feed.id), false)){
	            	 try
	                 {
	                   // Found only if public on the runtime class. On failure the exception is
	                   // printed, and the switch ends at the break below.
	                   Class.forName(this.context.getClass().getName()).getMethod("cannalCollectWeibo", new Class[] { Feed.class }).invoke(this.context, new Object[] { this.feed });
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
	              // collectWeibo is looked up with a Feed parameter, so the activity needs that
	              // overload. FeedListMenuListener and LauncherItemFeedMenuListener look up the no-argument one.
	              Class.forName(this.context.getClass().getName()).getMethod("collectWeibo", new Class[] { Feed.class }).invoke(this.context, new Object[] { this.feed });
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
          Tools.smsShare(this.context, this.feed);
          break;
          //删除
        case 5:
        	// The negative button only closes the dialog. The feed is passed on, so the delete
        	// does not depend on the list position.
        	new AlertDialog.Builder(this.context).setTitle("提示").setMessage("确定要删除吗？").setPositiveButton("刪除", new SingleFeedDeleteConfirmListener(this, this.feed, this.context, this.baseAdapter)).setNegativeButton("取消", null).show();
            break;
      }
    }
  }
