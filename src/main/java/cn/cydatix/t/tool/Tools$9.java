package cn.cydatix.t.tool;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.BaseAdapter;

import android.app.Activity;
import cn.cydatix.t.domain.Feed;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.ui.CollectActivity;
import cn.cydatix.t.ui.HimInformationActivity;
import cn.cydatix.t.ui.PublicActivity;

/**
 * Feed menu of the ViewPager variant of getHomeLongClick, for Tools.feedList at
 * Tools.homePosition. Same items as Tools$6; delete confirms through Tools$9$1, which also gets the
 * pager.
 */
class Tools$9
    implements DialogInterface.OnClickListener
  {
    private final Activity context;
    private final BaseAdapter baseAdapter;
    private final ViewPager vp;
    SimpleHttpEngine sengine;

    Tools$9(Activity activity, BaseAdapter adapter, ViewPager pager)
    {
        this.context = activity;
        this.baseAdapter = adapter;
        this.vp = pager;
        this.sengine = SimpleHttpEngine.instance();
    }

    @Override
    public void onClick(DialogInterface dialog, int item)
    {
      // Returns when the position is past the end of the list.
      if (Tools.homePosition > -1 + Tools.feedList.size())
        return;
      Feed feed = Tools.feedList.get(Tools.homePosition);
      switch (item)
      {
        default:
          break;
        // Cases 0 and 1 open PublicActivity with the same feed and differ only in the "flag"
        // extra, 2 or 3.
        case 0:
          Intent intent = new Intent();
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
        //查看
        case 2:
          Intent userInfoIntent = new Intent();
          userInfoIntent.putExtra("userId", feed.user_id);
          userInfoIntent.setClass(this.context, HimInformationActivity.class);
          this.context.startActivity(userInfoIntent);
          break;
        //收藏
        case 3:
          if ((this.context instanceof CollectActivity)) {
            ((CollectActivity)this.context).cancelCollectWeibo();
          }
          else if (PreferenceUtil.getValue(Tools.collectWeiboID(feed.id), false)) {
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
          // The negative button only closes the dialog. Deletion starts only from Tools$9$1.
          new AlertDialog.Builder(this.context).setTitle("提示").setMessage("确定要删除吗？").setPositiveButton("刪除", new Tools$9$1(this, this.vp, this.baseAdapter)).setNegativeButton("取消", null).show();
          break;
      }
    }
  }
