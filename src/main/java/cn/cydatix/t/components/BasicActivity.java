/*
 * Base Activity that wraps each screen in the basic_activity layout: a themed title bar split into
 * left, center and right LinearLayouts, above a container that receives the subclass's own
 * content. onCreate sets the frame before it looks up the containers, and the overridden
 * setContentView methods then route every later layout into the container. Helpers build themed
 * title buttons, labels and back icons, and send the back key and title clicks to onBackClick. The
 * lifecycle setup follows BaseActivity and adds a theme and font refresh on resume.
 */
package cn.cydatix.t.components;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.cache.DataBaseObjByhanying;
import cn.cydatix.t.service.MicroblogService;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.tool.ExeThread;
import cn.cydatix.t.tool.PreferenceUtil;
import cn.cydatix.t.tool.Tools;
import cn.cydatix.t.tool.VersionUpdator;
import cn.cydatix.t.tool.imgtool.ImageHandler;
import cn.cydatix.t.ui.UserManagerActivity;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.lang.reflect.Field;

public class BasicActivity extends Activity implements View.OnClickListener,
        Animation.AnimationListener {

    /**
     * Holds subclass content. It stays null until onCreate has inflated basic_activity, and until
     * then the View overloads of setContentView drop their view.
     */
    private LinearLayout container;
    /**
     * Title bar sections filled by the add*View helpers. They are found in onCreate, so the
     * helpers work only after super.onCreate.
     */
    private LinearLayout leftLayout;
    private LinearLayout centerLayout;
    private LinearLayout rightLayout;
    
    // 活动是否是可运行的
    public boolean runFlag = true;

    public WeiBoApplication app = null;

    protected NotificationManager manager;
    public int isPouse = 0;

    public GoogleAnalyticsTracker tracker;

    /**
     * 左侧添加一个视图
     * @param v
     */
    public void addLeftView(View v) {
        // Default wrap_content parameters size the view to its own content within the left
        // section.
        addLeftView(v, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Index 0 puts the view before anything already in the left section; setBack uses this to keep
     * the back icon first.
     */
    public void addLeftView(View v, int index) {
        leftLayout.addView(v, index);
    }
    
    /**
     * 左侧添加一个视图。
     * @param v
     * @param params
     */
    public void addLeftView(View v, LinearLayout.LayoutParams params) {
        leftLayout.addView(v, params);
    }

    /**
     * 标题中间添加一个视图
     * @param v 视图
     */
    public void addCenterView(View v) {
        centerLayout.addView(v);
    }
    
    /**
     * 标题中间添加一个视图
     * @param v 视图
     * @param params 布局参数
     */
    public void addCenterView(View v, LinearLayout.LayoutParams params) {
        centerLayout.addView(v, params);
    }

    /**
     * 标题右侧添加一个视图
     * @param v 视图
     */
    public void addRightView(View v) {
        addRightView(v, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 标题右侧添加一个视图
     * @param v 视图
     * @param params 布局参数
     */
    public void addRightView(View v, LinearLayout.LayoutParams params) {
        rightLayout.addView(v, params);
    }

    /**
     * 创建带主题样式的标题栏按钮
     * @return 按钮
     */
    public Button createTitleButton() {
        // The button is inflated from its own layout, and its background and text colour come from
        // the current theme. Horizontal padding uses the default dimension, while top and bottom
        // padding are zero.
        Button button = (Button) View.inflate(this, R.layout.title_layout_button, null);
        WeiBoApplication.themeTools.setThemeViewBackground(button, "weibo_title_btn");
        button.setTextColor(WeiBoApplication.themeTools.getThemeColor("weibo_title_btn_color"));
        int padding = getResources().getDimensionPixelSize(R.dimen.weibo_default_padding_lr);
        button.setPadding(padding, 0, padding, 0);
        return button;
    }

    /**
     * 创建标题栏图片视图
     * @return 图片视图
     */
    public ImageView createTitleImageView() {
        return (ImageView) View.inflate(this, R.layout.title_layout_img, null);
    }

    /**
     * 获取标题栏标签
     * @return 
     */
    public String getTitleLabel() {
        // Returns null when no title label exists yet, since setTitle creates it on demand.
        TextView label = (TextView) findViewById(R.id.titleLabel);
        if (label != null){
            return label.getText().toString();
        }
        return null;
    }
    
    /**
     * 隐藏标题栏
     */
    public void goneTitle() {
        findViewById(R.id.titleLayout).setVisibility(View.GONE);
    }
    
    /**
     * 带动画隐藏标题栏
     */
    public void goneTitleWithAnim() {
        goneTitle();
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.search_bar_gone);
        findViewById(R.id.titleLayout).startAnimation(anim);
    }
    
    /**
     * 若没有登录，则转去登录界面。
     */
    public void needLogin() {
        // The user counts as logged out only when neither account id is stored. A short login
        // notice is then shown, UserManagerActivity is opened and this screen finishes.
        if (PreferenceUtil.getCMCCSid() == null
                && PreferenceUtil.getSinaSid() == null) {
            Toast.makeText(this,
                    "请您先登录",
                    Toast.LENGTH_SHORT)
                    .show();
            Intent intent = new Intent();
            intent.setClass(this, UserManagerActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 返回按钮事件响应回调
     */
    public void onBackClick() {
        this.finish();
    }

    public void onAnimationEnd(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * As an AnimationListener, this hides the title bar as soon as an animation starts.
     */
    public void onAnimationStart(Animation animation) {
        goneTitle();
    }

    public void onClick(View v) {
        // Clicks count only while the title bar is visible; both the back icon and the title label
        // lead to onBackClick.
        if (findViewById(R.id.titleLayout).getVisibility() == View.VISIBLE) {
            switch (v.getId()) {
                case R.id.title_back:
                    onBackClick();
                    break;
                case R.id.titleLabel:
                    onBackClick();
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This passes through the override below, which hands basic_activity to
        // Activity.setContentView. It must come before the findViewById calls that fill container
        // and the title sections.
        setContentView(R.layout.basic_activity);
        DataBaseObjByhanying.getInstance(BasicActivity.this);
        SimpleHttpSessionCallback.mycallbackcontext = BasicActivity.this
                .getApplicationContext();
        Intent intent = new Intent(BasicActivity.this, MicroblogService.class);
        startService(intent);

        app = ((WeiBoApplication) getApplication());

        //主题的处理，标题栏
        View titleLayout = this.findViewById(R.id.titleLayout);
        WeiBoApplication.themeTools.setThemeViewBackground(titleLayout, "home_top");
        
        //内容区域
        container = (LinearLayout)findViewById(R.id.container);
        WeiBoApplication.themeTools.setThemeViewBackground(container, "list_item_bg_normal", true);
        
        //标题
        leftLayout = (LinearLayout) this.findViewById(R.id.leftLayout);
        centerLayout = (LinearLayout) this.findViewById(R.id.centerLayout);
        rightLayout = (LinearLayout) this.findViewById(R.id.rightLayout);
        
        // As in BaseActivity, this work goes to ExeThread.run: analytics for all screens except
        // the splash screen and the service class name, then shared screen metrics, status bar
        // height, account checks and the saved feed mode.
        ExeThread.run(new Runnable() {
            public void run() {
                if (!BasicActivity.this.getClass().getName().equals("cn.cydatix.t.SplashActivity")
                        && !BasicActivity.this.getClass().getName().equals(
                                "cn.cydatix.t.service.MicroblogService")) {
                    tracker = GoogleAnalyticsTracker.getInstance();
                    tracker.startNewSession(getResources().getString(
                            R.string.google_analytics_id), 15,
                            BasicActivity.this);
                    // Logs the running subclass's class name, so each screen reports its own
                    // page.
                    tracker.trackPageView(BasicActivity.this.getClass().getName());
                    tracker.dispatch();
                }

                // Metrics, densityDpi included, are read only while a stored screen dimension is
                // zero or less, so the first activity sets these shared values for the rest.
                if (WeiBoApplication.screenWidth <= 0
                        || WeiBoApplication.screenHeight <= 0) {
                    WeiBoApplication.screenHeight = getResources()
                            .getDisplayMetrics().heightPixels;
                    WeiBoApplication.screenWidth = getResources()
                            .getDisplayMetrics().widthPixels;
                    WeiBoApplication.DENSITY = getResources()
                            .getDisplayMetrics().density;
                    WeiBoApplication.densityDpi = getResources().getDisplayMetrics().densityDpi;
                }
                // Reflection on the platform's internal dimension class gives the status bar
                // height; a failure is printed and leaves the old value, so the next activity
                // tries again.
                if (WeiBoApplication.statusHeight <= 0) {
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
                }

                Tools.setCurrentCmccOrSina(app);
                Tools.checkAppUser();
                SharedPreferences preferences = BasicActivity.this.getSharedPreferences(
                        "cn.cydatix.t_preferences", MODE_PRIVATE);
                app.feedShowMode = preferences.getInt("feedShowMode", 0);
            }
        });
        // The NotificationManager is fetched once and then shared through the application object.
        if (app.manager == null) {
            manager = (NotificationManager) this
                    .getSystemService(NOTIFICATION_SERVICE);
            app.manager = manager;
        } else {
            manager = app.manager;
        }

    }
    
    @Override
    public void setContentView(int layoutResID) {
        // Any layout other than basic_activity is inflated and added to container, filling its
        // width and height. A subclass calling setContentView(layout) after super.onCreate
        // therefore places its content below the title bar; container must already be set.
        if(layoutResID != R.layout.basic_activity){
            View content = View.inflate(this, layoutResID, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
                    LinearLayout.LayoutParams.FILL_PARENT);
            container.addView(content,params);
        }else{
            super.setContentView(layoutResID);
        }
    }
    
    @Override
    public void setContentView(final View view) {
        // Until onCreate sets container, these View overloads ignore the call and leave the window
        // content unchanged.
        if(container != null){
            container.addView(view);
        }
    }
    
    @Override
    public void setContentView(final View view,
                               final ViewGroup.LayoutParams params) {
        if(container != null){
            container.addView(view, params);
        }
    }

    @Override
    protected void onDestroy() {
       
        // tracker is null for the splash screen and the service class name, and also when destroy
        // comes before the runnable has run.
        if (!getClass().getName().equals("cn.cydatix.t.SplashActivity") && tracker != null) {
            tracker.stopSession();
        }
        ImageHandler.onMyActivityRecycle(this);
        System.gc();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to onBackClick instead of super.onKeyDown, so subclasses change back
        // behaviour by overriding onBackClick.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.onBackClick();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        
        // Each resume refreshes the account kind and running state, checks for updates, then
        // reloads the theme and font size, so changes made on another screen show on return.
        Tools.setCurrentCmccOrSina(app);
        Tools.setRunning(this.getApplicationContext(), true);
        super.onResume();
        VersionUpdator.check();
        //如果换了皮肤，更新主题
        WeiBoApplication.themeTools.reflesh();
        //更新文字尺寸
        WeiBoApplication.fontsize = Tools.getFontSize(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // 重新启动自己
    public void refleshUI() {
        // Restarts the screen with its own intent. Transitions are suppressed on both sides of
        // finish, and the intent carries FLAG_ACTIVITY_NO_ANIMATION, so the swap shows no
        // animation.
        Intent intent = this.getIntent();
        this.overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        this.overridePendingTransition(0, 0);
        startActivity(intent);
    }
    
    /**
     * 刷新自己属性，如按钮，主题等
     */
    public void refleshUISelf(){
        // Reapplies theme resources to the title bar, container, back icon and label in place,
        // without the restart that refleshUI does.
        View titleLayout = this.findViewById(R.id.titleLayout);
        WeiBoApplication.themeTools.setThemeViewBackground(titleLayout, "home_top");
        
        WeiBoApplication.themeTools.setThemeViewBackground(container, "list_item_bg_normal", true);
        //下面更新标题栏上的元素
        ImageView back = (ImageView)findViewById(R.id.title_back);
        if(back != null){
            WeiBoApplication.themeTools.setThemeImageResource(back, "icon_back");
        }
        TextView label = (TextView)findViewById(R.id.titleLabel);
        if(label != null){
            label.setTextColor(WeiBoApplication.themeTools.getThemeColor("weibo_title_label_color"));
        }
    }

    /**
     * 除去标题栏上的图标
     */
    public void removeTitleIcon(){
        TextView label = (TextView)findViewById(R.id.titleLabel);
        if(label != null){
            label.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }
    
    /**
     * 设置默认返回图标。
     */
    public void setBack(){
        // The back icon is added only once, checked by its id; that id also lets onClick recognise
        // it.
        if(findViewById(R.id.title_back) == null){
            ImageView back = (ImageView)View.inflate(this, R.layout.title_layout_img, null);
            WeiBoApplication.themeTools.setThemeImageResource(back, "icon_back");
            back.setId(R.id.title_back);
            back.setOnClickListener(this);
            addLeftView(back,0);
        }
    }
    
    /**
     * 添加标题标签。 若存在标签则获取，否则创建
     * @param resid
     */
    public void setTitle(int resid) {
        setTitle(getString(resid));
    }

    /**
     * 添加标题标签
     * @param title
     */
    public void setTitle(CharSequence title) {  
        // Reuses the existing label, or inflates one and adds it to the left section at
        // wrap_content size. The click listener makes a tap on the label act like back.
        TextView label = (TextView) this.findViewById(R.id.titleLabel);
        if(label == null){
            label = (TextView)View.inflate(this, R.layout.title_layout_label, null);
            addLeftView(label);
        }
        label.setTextColor(WeiBoApplication.themeTools.getThemeColor("weibo_title_label_color"));
        label.setText(title);
        label.setOnClickListener(this);      
    }
    
    /**
     * 设置标题图标
     * @param leftIcon
     * @param rightIcon
     */
    public void setTitleIcon(int leftIcon, int rightIcon){
        TextView label = (TextView)findViewById(R.id.titleLabel);
        if(label != null){
            // A zero resource id means no icon on that side; the top and bottom icons are always
            // cleared.
            label.setCompoundDrawablesWithIntrinsicBounds(leftIcon != 0 ? getResources().getDrawable(leftIcon) : null
                    , null
                    , rightIcon != 0 ? getResources().getDrawable(rightIcon) : null
                    , null);
        }
    }

    /**
     * 设置回退图标。
     */
    public void setUpBack(){
        this.setBack();
    }
    
    /**
     * 到显示图标
     */
    public void showToBack() {
        // Swaps the back icon to the show image, or adds the default back icon if none exists yet.
        ImageView back = (ImageView) findViewById(R.id.title_back);
        if(back != null){
            back.setImageResource(R.drawable.icon_back_show);
        }else{
            this.setUpBack();
        }
    }
    
    /**
     * 到回退图标
     */
    public void showToUpback() {
        // Works like showToBack but uses the back-to-first image.
        ImageView back = (ImageView) findViewById(R.id.title_back);
        if(back != null){
            back.setImageResource(R.drawable.icon_back_to_first_btn);
        }else{
            this.setUpBack();
        }
    }
    
    /**
     * Clears each background drawable's callback depth first, then empties each ViewGroup.
     * Exceptions from removeAllViews, such as those thrown by adapter views, are ignored.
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
