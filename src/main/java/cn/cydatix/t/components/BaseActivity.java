/*
 * Base Activity that does shared setup for each screen. onCreate fetches the database singleton,
 * stores the application context for the HTTP session callback and starts MicroblogService. It
 * then hands analytics, screen metrics, status bar height, account checks and feed mode loading to
 * ExeThread.run, and shares one NotificationManager through WeiBoApplication. onResume refreshes
 * the account kind and running flag and checks for updates. onDestroy ends the analytics session,
 * releases images and detaches drawables from the view tree registered with setParentViewGroup.
 */
package cn.cydatix.t.components;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cn.cydatix.t.R;
import cn.cydatix.t.cache.DataBaseObjByhanying;
import cn.cydatix.t.service.MicroblogService;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.tool.ExeThread;
import cn.cydatix.t.tool.Tools;
import cn.cydatix.t.tool.VersionUpdator;
import cn.cydatix.t.tool.imgtool.ImageHandler;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.lang.reflect.Field;

public class BaseActivity extends Activity implements View.OnClickListener {
    public boolean runFlag = true;
    public WeiBoApplication app = null;
    protected NotificationManager manager;
    public int isPouse = 0;
    public GoogleAnalyticsTracker tracker;
    // Root view whose drawables are released in onDestroy
    private View parentViewGroup;
    
    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataBaseObjByhanying.getInstance(BaseActivity.this);
        SimpleHttpSessionCallback.mycallbackcontext = BaseActivity.this
                .getApplicationContext();
        Intent intent = new Intent(BaseActivity.this, MicroblogService.class);
        startService(intent);
        app = ((WeiBoApplication) getApplication());
        ExeThread.run(new Runnable() {

            @Override
            public void run() {
                // The runtime subclass name is compared, so the splash screen and the service
                // class name are left out of analytics, and every other subclass is tracked.
                if (!BaseActivity.this.getClass().getName().equals("cn.cydatix.t.SplashActivity")
                        && !BaseActivity.this.getClass().getName().equals(
                                "cn.cydatix.t.service.MicroblogService")) {
                    tracker = GoogleAnalyticsTracker.getInstance();
                    tracker.startNewSession(getResources().getString(
                            R.string.google_analytics_id), 15,
                            BaseActivity.this);
                    tracker.trackPageView(BaseActivity.this.getClass().getName());
                    tracker.dispatch();
                }

                // Screen size and density are read only while a stored dimension is zero or less,
                // so the first activity fills these shared statics and later ones reuse them.
                if (WeiBoApplication.screenWidth <= 0
                        || WeiBoApplication.screenHeight <= 0) {
                    WeiBoApplication.screenHeight = getResources()
                            .getDisplayMetrics().heightPixels;
                    WeiBoApplication.screenWidth = getResources()
                            .getDisplayMetrics().widthPixels;
                    WeiBoApplication.DENSITY = getResources()
                            .getDisplayMetrics().density;
                }
                // The status bar height is read by reflection from the platform's internal
                // dimension class; if any step fails, the exception is printed and statusHeight
                // keeps its old value, so the next activity tries again.
                if (WeiBoApplication.statusHeight <= 0)
                    try {
                        Class<?> c = Class.forName("com.android.internal.R$dimen");
                        Object obj = c.newInstance();
                        Field field = c.getField("status_bar_height");
                        int dimenId = Integer.parseInt(field.get(obj).toString());
                        WeiBoApplication.statusHeight = getResources()
                            .getDimensionPixelSize(dimenId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                Tools.setCurrentCmccOrSina(app);
                Tools.checkAppUser();
                SharedPreferences preferences = BaseActivity.this.getSharedPreferences(
                        "cn.cydatix.t_preferences", MODE_PRIVATE);
                app.feedShowMode = preferences.getInt("feedShowMode", 0);

            }
        });
        // Only the first activity asks the system for the NotificationManager; later ones take the
        // instance kept on the application.
        if (app.manager == null) {
            manager = (NotificationManager) this
                    .getSystemService(NOTIFICATION_SERVICE);
            app.manager = manager;
        } else {
            manager = app.manager;
        }

    }

    @Override
    protected void onDestroy() {
        // tracker stays null for excluded screens, and also when destroy comes before the runnable
        // has run, so the null check covers both cases.
        if (!getClass().getName().equals("cn.cydatix.t.SplashActivity") && tracker != null) {
            tracker.stopSession();
        }
        ImageHandler.onMyActivityRecycle(this);
        // parentViewGroup is null unless setParentViewGroup was called, and then unbindDrawables
        // does nothing.
        unbindDrawables(parentViewGroup);
        System.gc();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        Tools.setCurrentCmccOrSina(app);
        Tools.setRunning(this.getApplicationContext(), true);
        super.onResume();
        VersionUpdator.check();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void setParentViewGroup(View view) {
        parentViewGroup = view;
    }

    /**
     * Walks the view tree depth first. It clears each background drawable's callback so the
     * drawable no longer refers to its view, then empties each ViewGroup after its children are
     * done. Exceptions from removeAllViews, such as those thrown by adapter views, are ignored.
     */
    public void unbindDrawables(final View view) {
        if (view != null) {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                try {
                    ((ViewGroup) view).removeAllViews();
                } catch (Exception e) {
                }
            }
        }
    }
}
