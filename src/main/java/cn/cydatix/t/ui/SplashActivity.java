/*
 * Splash screen that shows a background image for two seconds, then opens either the guide or the
 * main screen. A normal launch records itself in the static field, starts the message service,
 * clears the cache on a background thread when it is full, adds the shortcut and checks the
 * version. The image comes from a stored file path only while the stored begin and end dates
 * include the current time; otherwise the bundled splash0 resource is used. The timed move to the
 * next screen is a delayed message to the handler, and onDestroy recycles the bitmap.
 */
package cn.cydatix.t.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.LinearLayout;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BaseActivity;
import cn.cydatix.t.messageaoi.MessageServiceAoi;
import cn.cydatix.t.tool.PreferenceUtil;
import cn.cydatix.t.tool.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SplashActivity extends BaseActivity {

    /**
     * Delay in milliseconds before the handler moves on: 2000 ms, so two seconds.
     */
    private static final int SPLASH = 2000;
    private static final int UI_EVENT_SPLASH = 0;

    /**
     * Kept in a field so onDestroy can recycle it.
     */
    private Bitmap bitmap;

    /**
     * Set on a normal launch; a later launch with "forStruct" true finishes at once while this is
     * non-null.
     */
    public static SplashActivity activity = null;

    /**
     * Created on the thread that builds the activity, so handleMessage runs on the UI thread and
     * may start activities.
     */
    private Handler splashHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case UI_EVENT_SPLASH: {
                Intent intent = new Intent();
                // A first install goes to GuideActivity and the first-install setting is updated
                // right away; any other launch goes to NewFirstActivity.
                if (Tools.isFirstInstall()) {
                    intent.setClass(SplashActivity.this, GuideActivity.class);
                    Tools.settingFirstInstall();
                } else {
                    intent.setClass(SplashActivity.this, NewFirstActivity.class);
                }

                startActivity(intent);
                // Finishing keeps the splash screen off the back stack.
                finish();
                break;
            }
            }
        }
    };

    /**
     * True only when both strings are non-null, both parse as yyyy-MM-dd, the begin date is not
     * after now and the end date is not before now. A parsed date is midnight at the start of its
     * day, so a window whose end date is today is already false for any time after that midnight.
     */
    private boolean checkDate(String begin, String end) {
        boolean result = false;
        if (begin != null && end != null) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date beginDate;
            try {
                beginDate = formatter.parse(begin);
                Date endDate = formatter.parse(end);
                long beginData = beginDate.getTime();
                long endData = endDate.getTime();
                // 当前时间大于开始时间
                if (beginData > Calendar.getInstance().getTimeInMillis())
                    return result;
                // 当前时间小于结束时间
                if (endData < Calendar.getInstance().getTimeInMillis())
                    return result;
            } catch (ParseException e) {
                e.printStackTrace();
                // An unparseable begin or end date counts as outside the window.
                return result;
            }

            result = true;
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extra defaults to false, so a plain launch always takes the normal path.
        boolean flag = getIntent().getBooleanExtra("forStruct", false);
        if (flag && activity != null) {
            this.finish();
        } else {// 正常启动新的Activity
            Log.d("Test", "forStruct:" + flag);
            SplashActivity.activity = this;

            //启动服务代码。
            startService(new Intent(this, MessageServiceAoi.class));
            
            // 如果缓存区过大,将首先清空缓存区里所有文件
            checkTheCacheDir();

            // 载入桌面快捷图标
            Tools.addshortcut(this);
            try {
                // Passes this package's version name on; a missing package is only logged and
                // startup goes on.
                PreferenceUtil.checkVersion(getPackageManager().getPackageInfo(
                        "cn.cydatix.t", 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // The theme is set before setContentView so the inflated layout uses it.
            setTheme(R.style.StyleSMicroTheme);
            setContentView(R.layout.splash);
            
            // 启动画面修改代码
            LinearLayout line_splash = (LinearLayout) findViewById(R.id.line_splash);

            String path = PreferenceUtil.getValue(
                    "splash_path", null);
            if (null != path
                    && checkDate(PreferenceUtil.getValue(
                            "splash_begin", null),
                            PreferenceUtil.getValue(
                                    "splash_end", null))) {
                File file = new File(path);
                if (file.exists()) {
                    try {
                        FileInputStream fis = new FileInputStream(file);
                        try {
                            bitmap = BitmapFactory.decodeStream(fis);
                        } finally {
                            Tools.closeQuietly(fis);
                        }
                    } catch (FileNotFoundException e) {
                        bitmap = BitmapFactory.decodeResource(this
                                .getResources(), R.drawable.splash0);
                        e.printStackTrace();
                    }
                } else {
                    bitmap = BitmapFactory.decodeResource(this.getResources(),
                            R.drawable.splash0);
                }
            }
            // Covers no stored path, a date check that failed, or decodeStream returning null.
            if (null == bitmap) {
                bitmap = BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.splash0);
            }
            line_splash.setBackgroundDrawable(new BitmapDrawable(bitmap));
            setParentViewGroup(line_splash);
            Message msg = new Message();
            msg.what = UI_EVENT_SPLASH;
            // The navigation itself happens later, in splashHandler.
            splashHandler.sendMessageDelayed(msg, SPLASH);

            Tools.setInitInterface();
        }
    }

    /**
     * Counting and deleting run on a new thread so onCreate is not held up by file access.
     */
    private void checkTheCacheDir() {
        new Thread() {
            @Override
            public void run() {
                super.run();

                // 最大的缓存文件个数
                long MAX_LENGTH = 2000L;
                // 缓存目录
                String cacheDir = Tools.getCacheDir(null);
                if (cacheDir != null) {
                    File fileDir = new File(cacheDir);
                    // 得到缓存文件个数
                    int Length = fileDir.list().length;
                    // 如果缓存文件个数大于最大的缓存文件个数,将全部删除文件
                    if (Length >= MAX_LENGTH) {
                        deleteFile(fileDir);
                    }
                }
            }
        }.start();
    }

    /**
     * Recurses through subdirectories and deletes only the plain files it finds; the directories
     * themselves stay.
     */
    private void deleteFile(File file) {
        // 如果File对象是目录
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
                // 递归方式删除
                this.deleteFile(files[i]);
            }
        } else {
            // 删除文件
            file.delete();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(bitmap != null){
            // The isRecycled check stops a second recycle of the same bitmap.
            if(!bitmap.isRecycled()){
                bitmap.recycle();
            }
        }
    }
}
