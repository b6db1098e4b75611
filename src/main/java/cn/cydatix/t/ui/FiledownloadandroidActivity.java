/*
 * Downloads an update package to external storage and shows its progress both on this screen and
 * in a custom notification. onCreate takes the URL from the intent extra "urlpath", saving it in
 * "downloadpreference", or falls back to the saved URL, derives savePath from it, wires the
 * buttons and starts a download only when the URL came in the intent. Download state sits on the
 * shared WeiBoApplication object (sumSize, currentSize, rate, downloadStopFlag and the notify
 * flags). The activity hands its two Handlers to that object: messages 119/120 update the
 * on-screen bar and switcher, and 110/111/112 drive the notification. startDownload runs a
 * DownloadAsync on a new Thread, and the start button pauses or resumes by toggling
 * downloadStopFlag.
 */
package cn.cydatix.t.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.tool.DownloadAsync;
import cn.cydatix.t.tool.GetMutiSizeUtil;
import cn.cydatix.t.tool.PreferenceUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

/**
 * 移动微博客户端在线更新
 */
public class FiledownloadandroidActivity extends BasicActivity {
    /**
     * Clicking but_down hides it and reveals downloadbars; nothing else here toggles either view.
     */
    View downloadbars;
    View but_down;
    NotificationManager mNotificationManager;
    Notification notification1;
    Intent notificationIntent1;
    PendingIntent contentIntent1;
    RemoteViews contentView;
    /**
     * The same id is used for the progress notification and the completion notification, so
     * posting one replaces the other and cancel(CUSTOM_VIEW_ID) clears whichever is showing.
     */
    int CUSTOM_VIEW_ID = 1818;
    /**
     * Set when the activity is created, then reset to the click time on every start or pause
     * press.
     */
    long starttime = new Date().getTime();

    /**
     * Returns 0 when the key was never written; onCreate treats 1 as a finished download and flips
     * the ViewSwitcher to its other child. resetDownloadFlag writes 0, and nothing in this class
     * writes 1.
     */
    public int getDownloadFlag() {
        SharedPreferences sp = this.getSharedPreferences("downloadpreference", Context.MODE_PRIVATE);
        return sp.getInt("isdownload", 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filedownloadlayout);
        // 告知通知管理器取消该通知
        NotificationManager nm1 = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm1.cancel(9394);
        // 取得强制更新标示，更新信息和下载路径
        WeiBoApplication.upgradeForce = PreferenceUtil.getValue("upgradeForce", "");
        WeiBoApplication.upgradeMSG = PreferenceUtil.getValue("upgradeMSG", "");
        WeiBoApplication.upgradeURL = PreferenceUtil.getValue("upgradeURL", "");
        setBack();
        setTitle("版本更新");

        app = (WeiBoApplication) this.getApplication();
        // Publishing the handlers on the application object lets code that holds it post the
        // messages handled below; both Handlers are created in field initializers, so they run on
        // the main thread.
        app.downloadHandler = downloadhanHandler;
        app.notifyhandler = notifyhandler;
        Intent intent = this.getIntent();
        // The extra is 1 when the screen is opened from the completion notification built in case
        // 112; the progress notification is then cancelled near the end of onCreate.
        int isFlag = intent.getIntExtra("isdownloadfinish", 0);

        path = intent.getStringExtra("urlpath");

        // An incoming URL is persisted and sets isFromUpdate, so a download starts at the end of
        // onCreate. Without one, the last persisted URL is reused and nothing starts
        // automatically. If neither exists, path and savePath both stay null.
        if (path == null) {
            path = this.getDownloadUrl();
        } else {
            this.saveDownloadUrl(path);
            isFromUpdate = true;
        }
        if (path != null) {
            // Only the last three characters are kept, so a URL ending "client.apk" gives suffix
            // "apk" and savePath "<external storage>/savefile.apk"; every download reuses that one
            // file name.
            String suffix = path.substring(path.length() - 3, path.length());
            savePath = Environment.getExternalStorageDirectory() + "/savefile." + suffix;
        }

        refresh_version = (TextView) this.findViewById(R.id.refresh_version);

        downloadbars = this.findViewById(R.id.downloadbars);
        but_down = findViewById(R.id.but_down);
        but_down.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                but_down.setVisibility(View.GONE);
                downloadbars.setVisibility(View.VISIBLE);

            }
        });
        viewswitch_download = (ViewSwitcher) this.findViewById(R.id.viewswitch_download);
        textview_dowloadrate = (TextView) this.findViewById(R.id.textview_dowloadrate);
        textview_dowloadsum = (TextView) this.findViewById(R.id.textview_dowloadsum);

        button_delete = (Button) this.findViewById(R.id.button_delete);
        button_delete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Full delete: clears the stop flag, removes the file and the saved segment data,
                // and zeroes the bar and labels. sumSize is left intact, so 5242880 bytes still
                // shows as "0K/5.00M".
                try {
                    mNotificationManager.cancel(CUSTOM_VIEW_ID);
                    app.downloadStopFlag = false;
                    File nFile = new File(savePath);
                    nFile.delete();
                    GetMutiSizeUtil.deleteObj();
                    Toast.makeText(FiledownloadandroidActivity.this, "删除下载成功", Toast.LENGTH_LONG).show();
                    FiledownloadandroidActivity.this.resetDownloadFlag();
                    progressbar_download.setProgress(0);
                    textview_dowloadsum.setText("0K/" + format.format(app.sumSize / (1024.00f * 1024.00f)).toString()
                            + "M");
                    textview_dowloadrate.setText("0K/S");
                    button_start.setText("开始");
                    // After a 1.5 second sleep off the UI thread, onPostExecute clears the segment
                    // data and the bar again on the UI thread.
                    new AsyncTask<Object, Object, Object>() {
                        @Override
                        protected Object doInBackground(Object... params) {
                            try {
                                Thread.sleep(1500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Object result) {
                            super.onPostExecute(result);
                            GetMutiSizeUtil.deleteObj();
                            progressbar_download.setProgress(0);

                        }
                    }.execute();
                    GetMutiSizeUtil.deleteObj();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        if (getDownloadFlag() == 1) {
            viewswitch_download.showNext();
        }

        button_install = (Button) this.findViewById(R.id.button_install);
        button_install.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hands savePath to the package installer as a file Uri with the APK MIME type;
                // any exception raised here only shows the failure toast.
                try {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    File file = new File(savePath);
                    Uri uri = Uri.fromFile(file);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(FiledownloadandroidActivity.this, "安装失败", Toast.LENGTH_LONG).show();
                }

            }
        });

        text_notice = (TextView) this.findViewById(R.id.text_notice);
        text_notice.setMovementMethod(ScrollingMovementMethod.getInstance());
        // The saved upgrade message replaces the layout text only when it is non-empty.
        if (WeiBoApplication.upgradeMSG != null && WeiBoApplication.upgradeMSG.length() > 0) {
            text_notice.setText(WeiBoApplication.upgradeMSG);
        }

        button_del = (Button) this.findViewById(R.id.button_del);
        button_del.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike button_delete, this keeps the GetMutiSizeUtil data, hides the rate text
                // and flips the switcher back. Clearing redownloadButtonClick makes the next 112
                // message skip the completion notification and re-arm the flag.
                try {
                    File nFile = new File(savePath);
                    nFile.delete();
                    Toast.makeText(FiledownloadandroidActivity.this, "删除下载成功", Toast.LENGTH_LONG).show();
                    FiledownloadandroidActivity.this.resetDownloadFlag();
                    progressbar_download.setProgress(0);
                    textview_dowloadsum.setText("0K/" + format.format(app.sumSize / (1024.00f * 1024.00f)).toString()
                            + "M");
                    textview_dowloadrate.setText("0K/S");
                    textview_dowloadrate.setVisibility(View.GONE);
                    button_start.setText("开始");
                    viewswitch_download.showNext();
                    mNotificationManager.cancel(CUSTOM_VIEW_ID);
                    redownloadButtonClick = false;

                } catch (Exception e) {
                    Toast.makeText(FiledownloadandroidActivity.this, "删除下载失败", Toast.LENGTH_LONG).show();
                }

            }
        });
        button_start = (Button) this.findViewById(R.id.button_start);
        // A nonzero sumSize is taken to mean a download is under way, so the button opens in its
        // pause ("暂停") state.
        if (app != null && app.sumSize > 0) {
            textview_dowloadrate.setVisibility(View.VISIBLE);
            button_start.setText("暂停");
        } else {
            button_start.setText("开始");
        }
        button_start.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button label holds the state. "开始" (start) clears downloadStopFlag, zeroes
                // the counters and calls startDownload. Any other label sets downloadStopFlag and
                // removes the progress notification.
                if ("开始".equals(button_start.getText().toString())) {
                    long nowTime = new Date().getTime();
                    button_start.setText("暂停");
                    app.downloadStopFlag = false;
                    FiledownloadandroidActivity.this.reset();
                    FiledownloadandroidActivity.this.startDownload();
                    starttime = nowTime;
                } else {
                    long nowTime = new Date().getTime();
                    mNotificationManager.cancel(CUSTOM_VIEW_ID);
                    button_start.setText("开始");
                    app.downloadStopFlag = true;
                    starttime = nowTime;
                }

            }
        });
        progressbar_download = (ProgressBar) this.findViewById(R.id.progressbar_download);
        // initProgress writes to progressbar_download, so it must run after the findViewById
        // above.
        this.initProgress();

        // The notification, intent and RemoteViews are built before startDownload below, so
        // handler case 110 finds them when progress messages arrive.
        notification1 = new Notification(android.R.drawable.stat_sys_download, "开始下载移动微博客户端",
                System.currentTimeMillis());
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationIntent1 = new Intent(this, FiledownloadandroidActivity.class);
        notificationIntent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int requestCode = 0;
        // Request code 0 keeps this PendingIntent apart from the completion one (request code 1),
        // so FLAG_UPDATE_CURRENT on one does not overwrite the other's extras.
        contentIntent1 = PendingIntent.getActivity(this, requestCode, notificationIntent1,
                PendingIntent.FLAG_UPDATE_CURRENT);
        contentView = new RemoteViews(this.getPackageName(), R.layout.downloadnotification);
        mNotificationManager.cancel(3888);
        if (isFlag == 1) {
            mNotificationManager.cancel(CUSTOM_VIEW_ID);
        }
        if (path != null && isFromUpdate) {
            this.startDownload();
        }

    }

    /**
     * Zeroes the rate and the three notify flags before each new download thread starts.
     */
    public void reset() {
        app.rate = 0;
        app.notify_exceptionflag = false;
        app.notify_stopflag = false;
        app.notify_succeflag = false;
    }

    public void resetDownloadFlag() {
        SharedPreferences sp;
        sp = this.getSharedPreferences("downloadpreference", Context.MODE_PRIVATE);
        Editor ed = sp.edit();
        ed.putInt("isdownload", 0);
        ed.commit();
    }

    public void saveDownloadUrl(String url) {
        SharedPreferences sp;
        sp = this.getSharedPreferences("downloadpreference", Context.MODE_PRIVATE);
        Editor ed = sp.edit();
        ed.putString("downloadurl", url);
        ed.commit();
    }

    public String getDownloadUrl() {
        SharedPreferences sp;
        sp = this.getSharedPreferences("downloadpreference", Context.MODE_PRIVATE);
        return sp.getString("downloadurl", null);
    }

    public void initProgress() {
        // When paused, the bar and labels come from the live counters on app. Otherwise they come
        // from the saved segment list: max is the last segment's to and progress is the first
        // segment's from. Segments (204800→1048576) and (1048576→2097152) give max 2097152,
        // progress 204800 and the label "200K/2.00M". With no saved data, the bar is left
        // untouched.
        if (app.downloadStopFlag) {// 下载已暂停
            if (app.sumSize != 0) {
                progressbar_download.setMax(app.sumSize);
                progressbar_download.setProgress(app.currentSize);
                if (app != null && textview_dowloadsum != null && textview_dowloadrate != null
                        && app.currentSize != 0 && app.sumSize != 0) {
                    // Integer division truncates the kilobyte figure, so 1536 bytes shows as "1K";
                    // the megabyte total keeps two decimals through the "0.00" format.
                    textview_dowloadsum.setText(app.currentSize / 1024
                            + "K/"
                            + format.format((float) app.sumSize / (1024 * 1024)).toString()
                            + "M");
                    textview_dowloadrate.setText(app.rate + "K/S");
                }
            }
        } else {
            List<GetMutiSizeUtil.FromToSize> lfs = GetMutiSizeUtil.readObj();
            if (lfs != null && lfs.size() > 0) {
                int max = lfs.get(lfs.size() - 1).to;
                int current = lfs.get(0).from;
                progressbar_download.setMax(max);
                progressbar_download.setProgress(current);
                textview_dowloadsum.setText(current / 1024 + "K/" + format.format(max / (1024.00f * 1024.00f)).toString() + "M");
            }

        }
    }

    /**
     * The bar's maximum is set from sumSize only on the first 119 message this activity receives;
     * later changes to sumSize do not reach setMax.
     */
    int flagset = 0;// 是否已设置进度条最大值
    Handler downloadhanHandler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
            case 119: // 下载进度
                if (flagset == 0) {
                    flagset = 1;
                    progressbar_download.setMax(app.sumSize);
                }
                // A currentSize of 0 skips the update entirely, so the bar keeps whatever
                // initProgress set.
                if (app.currentSize != 0) {
                    progressbar_download.setProgress(app.currentSize);
                    if (app != null && textview_dowloadsum != null && textview_dowloadrate != null
                            && app.currentSize != 0 && app.sumSize != 0) {
                        textview_dowloadsum.setText(app.currentSize / 1024
                                + "K/"
                                + format.format((float) app.sumSize / (1024 * 1024)).toString()
                                + "M");
                        textview_dowloadrate.setText(app.rate + "K/S");
                    }
                }
                break;
            // Message 120 flips the switcher to its other child, the same flip onCreate makes when
            // the saved flag is 1.
            case 120:
                if (viewswitch_download != null) {
                    viewswitch_download.showNext();
                }
                break;
            default:
                break;
            }
        }
    };

    String path;
    String savePath;
    DownloadAsync downloadAsync;
    TextView refresh_version, text_notice;
    boolean isFromUpdate = false;

    /**
     * When downloadStopFlag is set, this only refreshes the progress display and the label, with
     * no new thread. The start button clears the flag first, so a resume press always launches a
     * fresh DownloadAsync.
     */
    public void startDownload() {
        if (path != null) {
            this.initProgress();// 初始化进度条
            if (!app.downloadStopFlag) {// 暂停时不重复启动下载线程
                this.reset();
                downloadAsync = new DownloadAsync(path, savePath, app, this);
                new Thread(downloadAsync).start();
                textview_dowloadrate.setVisibility(View.VISIBLE);
            }
            button_start.setText("暂停");
        } else {
            // Without a URL nothing starts, and only a short toast reports it.
            Toast.makeText(this, "path == null", Toast.LENGTH_SHORT).show();
        }

    }

    Button button_install, button_del, button_start;

    public ProgressBar progressbar_download;
    ViewSwitcher viewswitch_download;
    TextView textview_dowloadrate;
    public Button button_delete;
    TextView textview_dowloadsum;
    DecimalFormat format = new DecimalFormat("0.00");
    Handler notifyhandler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
            case 110: // 更新下载进度通知
                contentView.setTextViewText(R.id.notificationTitle, "开始下载移动微博客户端");
                // The percentage is currentSize*100/(sumSize+1). The long cast keeps the product
                // from overflowing int, and the +1 prevents division by zero when sumSize is 0.
                // For example, 512000 of 1024000 gives 51200000/1024001 = 49, shown as "49%".
                contentView.setTextViewText(R.id.notificationPercent, (long) app.currentSize * 100 / (app.sumSize + 1) + "%");
                contentView.setProgressBar(R.id.notificationProgress, app.sumSize, app.currentSize, false);
                notification1.contentView = contentView;
                notification1.contentIntent = contentIntent1;
                mNotificationManager.notify(CUSTOM_VIEW_ID, notification1);
                break;
            case 111:
                // Message 111 removes the progress notification and returns the button to its
                // start state, if the buttons exist yet.
                mNotificationManager.cancel(CUSTOM_VIEW_ID);
                if (button_start != null) {
                    button_start.setText("开始");
                    textview_dowloadrate.setVisibility(View.GONE);
                }
                break;
            case 112: // 下载完成
                // The completion notification reopens this activity with isdownloadfinish=1, using
                // request code 1 to stay apart from the progress intent. When a button_del click
                // has cleared the flag, this one completion is silent and the flag is set back to
                // true.
                if (redownloadButtonClick) {// 删除下载后不提示
                    Notification n = new Notification(R.drawable.status_new_versionfinish, "移动微博客户端下载完成",
                            System.currentTimeMillis());
                    Intent nIntent = new Intent(FiledownloadandroidActivity.this, FiledownloadandroidActivity.class);
                    nIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    nIntent.putExtra("isdownloadfinish", 1);
                    PendingIntent pIntent = PendingIntent.getActivity(FiledownloadandroidActivity.this, 1, nIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);

                    n.setLatestEventInfo(FiledownloadandroidActivity.this, "下载完成", "移动微博客户端下载已完成，点击安装", pIntent);
                    mNotificationManager.notify(CUSTOM_VIEW_ID, n);
                } else {
                    redownloadButtonClick = true;
                }
                break;
            }
        }
    };
    /**
     * Starts as true, so completion is announced unless button_del ran since the last 112 message.
     */
    boolean redownloadButtonClick = true;

}
