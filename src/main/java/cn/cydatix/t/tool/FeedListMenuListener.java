/*
 * Reacts to a choice in a feed's context menu, using the entry at Tools.homePosition in the shared
 * Tools.feedList. Items 0 and 1 open PublicActivity with that feed and a flag of 2 or 3. Item 2
 * opens the author's profile, item 3 collects or uncollects the feed, item 4 shares it by SMS, and
 * item 5 asks for confirmation before deleting. Deletion continues in
 * FeedListDeleteConfirmListener, which sends through this listener's sengine, and then in
 * FeedListDeleteCallback.
 */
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

class FeedListMenuListener
    implements DialogInterface.OnClickListener
  {
    private final Activity context;
    private final BaseAdapter baseAdapter;
    /**
     * Package-visible so that FeedListDeleteConfirmListener can send the delete through
     * parent.sengine.
     */
    SimpleHttpEngine sengine;

    FeedListMenuListener(Activity activity,BaseAdapter adapter)
    {
        this.context = activity;
        this.baseAdapter = adapter;
        this.sengine = SimpleHttpEngine.instance();
    }

    @Override
    public void onClick(DialogInterface dialog, int item)
    {
      // Stops when the position is past the last entry, for example after the list shrank. With 5
      // feeds the last valid position is 4, so a homePosition of 5 returns without acting.
      if (Tools.homePosition > -1 + Tools.feedList.size())
        return;
      Feed feed = Tools.feedList.get(Tools.homePosition);
      Intent intent;
      Intent publicIntent;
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
          publicIntent = new Intent();
          publicIntent.putExtra("flag", 3);
          publicIntent.putExtra("feed", feed);
          publicIntent.setClass(this.context, PublicActivity.class);
          this.context.startActivity(publicIntent);
          break;
        //查看
        case 2:
          Intent userInfoIntent = new Intent();
          userInfoIntent.putExtra("userId", feed.user_id);
          userInfoIntent.setClass(this.context, HimInformationActivity.class);
          this.context.startActivity(userInfoIntent);
          break;
        //收藏
        case 3:
          // A CollectActivity host is called directly. Any other activity is reached by
          // reflection, and it cancels when the stored flag for this feed's id says the feed is
          // collected.
          if ((this.context instanceof CollectActivity)) {
            ((CollectActivity)this.context).cancelCollectWeibo();
          }
          else if (PreferenceUtil.getValue(Tools.collectWeiboID(feed.id), false)) {
            try
            {
              // Looks up a public method on the activity's runtime class. If that class lacks the
              // method, the exception is only printed, and control still reaches the break after
              // the if chain.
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
          AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
          // The negative button has no listener and only closes the dialog. Deletion starts only
          // from FeedListDeleteConfirmListener.
          builder.setTitle("提示").setMessage("确定要删除吗？").setPositiveButton("刪除", new FeedListDeleteConfirmListener(this, this.baseAdapter)).setNegativeButton("取消", null).show();
          break;
      }
    }
  }
