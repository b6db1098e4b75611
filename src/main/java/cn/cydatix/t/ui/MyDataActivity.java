/*
 * Shows the profile of whichever account WeiBoApplication.currentSinaOrCmcc marks as current,
 * loading it through SimpleHttpEngine and handing the result to InformationView, while LoadingGif
 * switches between loading, failure, login-prompt and data states. A load starts in onResume:
 * directly on the first resume, and on later ones through message 1114 posted to myDataHandler
 * after a 500 ms delay, which calls getDatas. The network callback reaches requestSinaInformation
 * or requestCmccInformation by reflection, using the method name passed into getData. The static
 * fields profile, activty and isImageEdit are shared with other screens, and results from edit,
 * camera, gallery and head-image screens update profile and notify app.homeHandler.
 */
package cn.cydatix.t.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.UserProfile;
import cn.cydatix.t.msg.UsersProfileUser;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.tool.InformationView;
import cn.cydatix.t.tool.LoadingGif;
import cn.cydatix.t.tool.Tools;
import cn.cydatix.t.uicomponent.MoudleBackgroundEntity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;

public class MyDataActivity extends BasicActivity {

    /**
     * Screen size in pixels, written in onCreate from the default display's metrics; static, so
     * the last created instance's values win.
     */
    public static int WINDOW_WIDTH;
    public static int WINDOW_HEIGHT;

    private SimpleHttpEngine sengine = SimpleHttpEngine.instance();

    private InformationView informationView;

    /**
     * Latest created instance, used by the static refreshData; onDestroy clears it only while it
     * still points at this instance.
     */
    private static MyDataActivity activty;

    private Button information_detail_edit_btn;

    /**
     * False until the first onResume, which loads directly; afterwards onResume loads through the
     * delayed handler message, and refreshData acts only once this is true.
     */
    private boolean isCreate = false;
    /**
     * refreshData sends a request only while this is false.
     */
    private boolean isInit = false;

    /**
     * Last bitmap decoded by compress; recycled in onDestroy if still set.
     */
    private Bitmap bitMap;
    /**
     * Camera shots are read from this subdirectory of external storage; compressed output goes to
     * the storage root under localTempImgFileName.
     */
    private String localTempImgDir = "headimage";
    public static String localTempImgFileName = "head.jpg";

    private LoadingGif loadingGif;
    /**
     * Last loaded profile, replaced on each successful request and changed in place by results
     * from edit screens.
     */
    public static UserProfile profile = new UserProfile();
    // 标记是否有修改更换头像
    public static boolean isImageEdit = false;

    // 渐变
    private MoudleBackgroundEntity mbEntity;
    private ViewGroup layoutParent;
    private String src;

    private String module;
    private boolean fromQrcode;
    private boolean fromOtherApp;

    private GestureDetector mDetector;

    /**
     * Built during construction, so it is tied to the thread that creates the activity; message
     * 1114 reruns getDatas there, and onCreate registers this handler on app.myDataHandler so
     * other code can send it.
     */
    public Handler myDataHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1114:
                    getDatas();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the static reference exists as early as possible.
        activty = this;
        super.onCreate(savedInstanceState);
        app.myDataHandler = myDataHandler;
        mDetector = new GestureDetector(this, gestureListener);
        mbEntity = MoudleBackgroundEntity.getInstance();
        setContentView(R.layout.information);
        layoutParent = (ViewGroup) findViewById(R.id.data_body_ll);

        fromQrcode = this.getIntent().getBooleanExtra("from_qrcode", false);
        module = this.getIntent().getStringExtra("module");
        src = this.getIntent().getStringExtra("src");
        fromOtherApp = this.getIntent().getBooleanExtra("from_otherapp", false);
        // Only a QR-code launch may switch the current account; a module other than "sina" or
        // "cmcc" leaves the flag as it was.
        if (fromQrcode) {
            if ("sina".equals(module)) {
                WeiBoApplication.currentSinaOrCmcc = true;
            } else if ("cmcc".equals(module)) {
                WeiBoApplication.currentSinaOrCmcc = false;
            }
        }


        // 获取屏幕分辩率
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        WINDOW_WIDTH = dm.widthPixels;
        WINDOW_HEIGHT = dm.heightPixels;
        setTitles();
        setUpBack();

        // The edit button exists only for the cmcc account, so information_detail_edit_btn stays
        // null for sina.
        if (!WeiBoApplication.currentSinaOrCmcc) {
            information_detail_edit_btn = createTitleButton();
            information_detail_edit_btn.setText(R.string.accounts_edit_button);
            addRightView(information_detail_edit_btn);
            information_detail_edit_btn.setOnClickListener(this);
        }


        informationView = new InformationView(MyDataActivity.this, null, src);

        ScrollView s = (ScrollView) informationView.view.findViewById(R.id.scrollview);

        // LoadingGif wraps the InformationView's view, so the profile UI shows only in its data
        // state.
        loadingGif = new LoadingGif(this, informationView.view, (ViewGroup) findViewById(R.id.information_vp));
        loadingGif.but_loadfresh.setOnClickListener(this);
        loadingGif.but_tologin.setOnClickListener(this);


        // Touches on the scroll view go to the gesture detector, whose result decides whether the
        // touch is consumed; flings switch tabs through gestureListener.
        s.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mDetector.onTouchEvent(event);

            }
        });


    }

    /**
     * Called by reflection from getData's success callback, so it must stay public and keep its
     * exact name and (UserProfile, Integer) parameters, or the lookup fails and only a stack trace
     * is printed.
     */
    public void requestSinaInformation(UserProfile data, Integer requestType) {
        informationView.setdata(data, requestType);
    }

    /**
     * Reflection target for cmcc loads; the same signature rules as requestSinaInformation apply.
     */
    public void requestCmccInformation(UserProfile data, Integer requestType) {
        Log.d("0820", "更新ui" + data.nickname);
        informationView.setdata(data, requestType);
    }

    /**
     * Refresh-button path; unlike requestCmcc it does not check for a logged-in user first.
     */
    private void freshCmcc() {
        loadingGif.showLoading();
        getData(WeiBoApplication.user.userId, "requestCmccInformation");
    }

    private void freshSina() {
        loadingGif.showLoading();
        getData(WeiBoApplication.sinauser.userId, "requestSinaInformation");
    }

    /**
     * Reloads the current account after an activity result with request code 10.
     */
    private void freshData() {
        if (WeiBoApplication.currentSinaOrCmcc) {
            freshSina();
        } else {
            freshCmcc();
        }
    }


    /**
     * The request carries the session id of the current account plus the user id, and also src
     * when the activity was opened with one; method names the public callback that receives the
     * profile.
     */
    private void getData(final String userId, final String method) {
        Object request = null;

        if (this.src == null) {
            request = new UsersProfileUser.Request(
                    WeiBoApplication.currentSinaOrCmcc ? WeiBoApplication.sinauser.sId : WeiBoApplication.user.sId, userId);
        } else {
            request = new UsersProfileUser.Request(
                    WeiBoApplication.currentSinaOrCmcc ? WeiBoApplication.sinauser.sId : WeiBoApplication.user.sId, userId, null, this.src);
        }
        try {

            // Host type 1 is used for sina and 2 for cmcc.
            int hosttype = 2;
            if (WeiBoApplication.currentSinaOrCmcc) {
                hosttype = 1;
            }

            sengine.sendRequest(hosttype, false, TypeDefine.MSG_USERS_PROFILE, request,
                    new SimpleHttpSessionCallback() {
                        /**
                         * 出错时回调<Br>
                         * type: 1：Sina数据<Br>
                         * 2：Cmcc数据
                         */
                        public void onFailure(int msgModule, Object[] msgID, int status, Object reqObj,
                                              int customErrorCode, String customErrorDesc) {
                            // Shows the server's error text, then the failure state with its
                            // refresh button; both module branches do the same thing.
                            Toast.makeText(MyDataActivity.this, customErrorDesc, Toast.LENGTH_SHORT).show();
                            if (msgModule == 1) {
                                loadingGif.showFiale();
                            } else {
                                loadingGif.showFiale();
                            }
                        }
                        public void onSuccess(int msgModule, Object[] msgID, Object resObj) {
                            // The static profile is replaced before the login check, so it updates
                            // even when the view is not refreshed because the user has since
                            // logged out.
                            profile = ((UsersProfileUser.Respond) resObj).profile;

                            if (msgModule == 1) {
                                if (WeiBoApplication.sinauser == null) {
                                    return;
                                }
                                loadingGif.showData();
                            } else {
                                if (WeiBoApplication.user == null) {
                                    return;
                                }
                                loadingGif.showData();
                                // Only cmcc loads retitle the screen with the loaded nickname.
                                MyDataActivity.this.setTitle(profile.nickname);
                            }

                            try {
                                // getMethod matches exact parameter types, and profile.getClass()
                                // is the runtime class, so the lookup succeeds only when the
                                // response profile is exactly a UserProfile; msgModule is boxed to
                                // Integer and becomes requestType.
                                Method m = MyDataActivity.class.getMethod(method, profile.getClass(), Integer.class);
                                m.invoke(MyDataActivity.this, profile, msgModule);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }

                        }


                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void setisImageEdit(boolean isModify) {
        isImageEdit = isModify;
    }

    /**
     * Entry point for loading: with no logged-in user for the current account it shows the login
     * prompt, otherwise it marks the title with that account's icon and starts a request.
     */
    public void getDatas() {
        if (WeiBoApplication.currentSinaOrCmcc) {
            if (WeiBoApplication.sinauser == null) {
                loadingGif.showLogin();

            } else {
                setTitleIcon(0, R.drawable.marker_sina);
                requestSina();
            }
        } else {

            if (WeiBoApplication.user == null) {
                loadingGif.showLogin();

            } else {
                setTitleIcon(0, R.drawable.marker_cmcc);
                requestCmcc();
            }
        }
    }

    /**
     * Sina request that falls back to the login prompt when no sina user is logged in.
     */
    private void requestSina() {
        if (WeiBoApplication.sinauser == null) {
            loadingGif.showLogin();
        } else {
            loadingGif.showLoading();
            getData(WeiBoApplication.sinauser.userId, "requestSinaInformation");

        }
    }

    /**
     * Cmcc counterpart of requestSina.
     */
    private void requestCmcc() {
        if (WeiBoApplication.user == null) {
            loadingGif.showLogin();
        } else {
            loadingGif.showLoading();
            getData(WeiBoApplication.user.userId, "requestCmccInformation");

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Later resumes wait 500 ms on a background thread, then send 1114 so getDatas runs on the
        // handler's thread; onDestroy removes a pending 1114 so no load starts after destruction.
        if (isCreate) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        Thread.sleep(500);
                        myDataHandler.sendEmptyMessage(1114);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();

        } else {
            getDatas();
            isCreate = true;
        }
    }

    /**
     * Lets other code request a reload without holding the activity; it does nothing before the
     * first onResume or while isInit is true.
     */
    public static void refreshData() {
        if (activty != null && activty.isCreate) {
            if (WeiBoApplication.currentSinaOrCmcc) {
                if (!activty.isInit) {
                    activty.requestSina();
                }

            } else {
                if (!activty.isInit) {
                    activty.requestCmcc();

                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Base-class click handling runs first, so its effects come before any of the branches
        // below.
        super.onClick(v);
        if (loadingGif.but_tologin == v) {
            Intent intent = new Intent(this, NewLoginActivity.class);
            MyDataActivity.this.startActivity(intent);
            finish();

        } else if (loadingGif.but_tologin == v) {
            Intent intent = new Intent(this, NewLoginActivity.class);
            startActivity(intent);
            finish();
        } else if (loadingGif.but_loadfresh == v) {
            if (WeiBoApplication.currentSinaOrCmcc) {
                freshSina();
            } else {
                freshCmcc();
            }
        }

        if (v == information_detail_edit_btn) {
            // 跳到修改页面
            if (!WeiBoApplication.currentSinaOrCmcc) {
                // Editing is offered only when the loaded profile belongs to the logged-in cmcc
                // user; the current nickname, description and gender go to the edit screen as its
                // starting values.
                if (profile.user_id != null && profile.user_id.equals(WeiBoApplication.user.userId)) {
                    Intent intent_edit = new Intent(MyDataActivity.this, EditInformationActivity.class);
                    intent_edit.putExtra("nickname", profile.nickname); // 一切原始数据
                    intent_edit.putExtra("introduction", profile.description); // 一切原始数据
                    intent_edit.putExtra("sex", profile.gender); // 一切原始数据
                    startActivityForResult(intent_edit, EditInformationActivity.EDIT_INFORMATION);
                }
            }
        }
    }

    /**
     * Builds the shared background bitmap for the current screen height and sets it on
     * data_body_ll.
     */
    private void setBackground() {
        mbEntity.createBitmap(getResources(), WeiBoApplication.screenHeight);
        layoutParent.setBackgroundDrawable(new BitmapDrawable(getResources(), mbEntity.bm));

    }

    // 方法compress（数据，是否旋转）
    // 参数一：String 代表需要处理的图片路径 Uri代表从图库选择的图片路径
    // 参数二：boolean值 true为拍照时使用 false为从图库选择
    public String compress(Object data, boolean isTakePhoto) {
        // Two-pass decode: the first pass reads only the image size into factoryOptions, the
        // second decodes pixels with a sample size derived from that size.
        BitmapFactory.Options factoryOptions = new BitmapFactory.Options();
        factoryOptions.inJustDecodeBounds = true;
        try {
            if (data instanceof Uri) {// 如果是Uri
                InputStream in = getContentResolver().openInputStream((Uri) data);
                try {
                    bitMap = BitmapFactory.decodeStream(in, null, factoryOptions);
                } finally {
                    Tools.closeQuietly(in);
                }
            } else if (data instanceof String) {
                bitMap = BitmapFactory.decodeFile(data.toString(), factoryOptions);
            }
            Log.d("0813", factoryOptions.outHeight + "@@@" + factoryOptions.outWidth);
            factoryOptions.inJustDecodeBounds = false;
            // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving the decoded
            // memory.
            factoryOptions.inPreferredConfig = Bitmap.Config.RGB_565;
            // The sample size is based on outHeight even though the variable is called width.
            // Example: outHeight 2448 halves to 1224 with i=2, then to 612 with i=4, and stops
            // because 306 is not above 600, so inSampleSize is 4. An outHeight of 1000 keeps i at
            // 1.
            int width = factoryOptions.outHeight;
            int i = 1;
            while ((width / 2) > 600) {
                width /= 2;
                i *= 2;
            }
            factoryOptions.inSampleSize = i <= 0 ? 1 : i;
            if (data instanceof Uri) {// 如果是Uri
                InputStream in = getContentResolver().openInputStream((Uri) data);
                try {
                    bitMap = BitmapFactory.decodeStream(in, null, factoryOptions);
                } finally {
                    Tools.closeQuietly(in);
                }
            } else if (data instanceof String) {
                bitMap = BitmapFactory.decodeFile(data.toString(), factoryOptions);
            }
            // A failed decode leaves bitMap null, and the method then returns null.
            if (bitMap != null) {
                int height = bitMap.getHeight();
                width = bitMap.getWidth();
                File destinationFile = new File(Environment.getExternalStorageDirectory().toString() + "/" +
                        localTempImgFileName);
                if (isTakePhoto) {
                    // 旋转图片
                    Matrix matrix1 = new Matrix();
                    // Camera shots are rotated by 90 degrees before saving; gallery images are
                    // saved as decoded.
                    matrix1.setRotate(90);
                    Bitmap dstBmp = Bitmap.createBitmap(bitMap, 0, 0, width, height, matrix1, true);
                    // createBitmap can return the source bitmap itself, so the source is recycled
                    // only when a new bitmap was made.
                    if (bitMap != dstBmp) {
                        bitMap.recycle();
                    }
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(destinationFile);
                        // JPEG quality 80 is written to localTempImgFileName at the external
                        // storage root, and the path is returned only when compression succeeds;
                        // otherwise control falls through to recycling and null.
                        if (dstBmp.compress(Bitmap.CompressFormat.JPEG, 80, fos)) {
                            fos.flush();
                            fos.close();
                            return destinationFile.getAbsolutePath();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        Tools.closeQuietly(fos);
                    }
                    dstBmp.recycle();
                } else {
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(destinationFile);
                        if (bitMap.compress(Bitmap.CompressFormat.JPEG, 80, fos)) {
                            fos.flush();
                            fos.close();
                            return destinationFile.getAbsolutePath();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        Tools.closeQuietly(fos);
                    }
                }
                Log.d("0813", height + "!!!" + width);
                bitMap.recycle();
            }
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onAttachedToWindow() {
        // The keyguard window type is set only on API levels below 14, before the base class
        // handles the attach.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDestroy() {
        // Releases the last bitmap compress kept, including one it returned a path for.
        if (bitMap != null)
            bitMap.recycle();
        if (activty == this) activty = null;
        // Each shared reference is cleared only while it still points at this instance, so a newer
        // instance's registration survives this one's destruction.
        if (app.myDataHandler == myDataHandler) app.myDataHandler = null;
        myDataHandler.removeMessages(1114);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data2) {
        // Results other than RESULT_OK are ignored, and the request code selects the branch.
        if (resultCode == Activity.RESULT_OK) {
            Log.d("0816", requestCode + "");
            if (requestCode == 10) {
                freshData();
            } else if (requestCode == 1001) {
                // Camera result: the shot is read from the headimage directory, compressed with
                // rotation, and sent to EditHeadImageActivity under request code 1000; posting to
                // the handler runs this after the current callback returns.
                myDataHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        File destinationFile = new File(Environment.getExternalStorageDirectory() + "/" +
                                localTempImgDir + "/" +
                                localTempImgFileName);
                        // 第二个参数，true 是相机 false是相册
                        String data = compress(destinationFile.getAbsolutePath(), true);
                        if (data != null) {
                            Intent intent = new Intent(MyDataActivity.this, EditHeadImageActivity.class);
                            intent.putExtra("data", data);
                            MyDataActivity.this.startActivityForResult(intent, 1000);
                        }
                    }
                });
            } else if (requestCode == 1002) {
                // Gallery result: the picked Uri is compressed without rotation, and a null result
                // shows the unreadable-image toast.
                if (data2 != null) {
                    Uri sourceFileUri = data2.getData();
                    Log.d("0813", sourceFileUri.toString());
                    String data = compress(sourceFileUri, false);
                    if (data != null) {
                        Intent intent = new Intent(MyDataActivity.this, EditHeadImageActivity.class);
                        intent.putExtra("data", data);
                        MyDataActivity.this.startActivityForResult(intent, 1000);
                    } else {
                        Toast.makeText(getApplicationContext(), "图片已损坏或者其他原因导致此图片打不开", Toast.LENGTH_SHORT).show();
                    }
                }

            } else if (requestCode == 1000) {
                // 在EditHeadImageActivity 界面点击保存后处理
                isImageEdit = true;
                // The path from EditHeadImageActivity becomes the profile icon and is decoded
                // straight into the view; message 1875 then goes to app.homeHandler, and a null
                // handler throws the NullPointerException that is swallowed.
                String path = data2.getStringExtra("path");
                profile.setIcon(path);
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                informationView.setImage(bitmap);
                //刷新mimeactivity 中的头像
                Message message = new Message();
                message.what = 1875;
                try {
                    app.homeHandler.sendMessage(message);
                } catch (NullPointerException e) {
                }
            } else if (requestCode == EditInformationActivity.EDIT_INFORMATION) {
                // 编辑资料信息返回
                String introduction = data2.getStringExtra("introduction");
                String nickname = data2.getStringExtra("nickname");
                String sex = data2.getStringExtra("sex");
                Log.i("0820", "进入data activityintroduction---" + introduction + "--nickname--" + nickname + "---sex---" + sex);
                // The edited fields update both the shared profile and the current account's
                // nickname, then the view redraws with request type 2 and the title changes;
                // message 1874 sends the new nickname to app.homeHandler when it is set.
                profile.setNickname(nickname);
                profile.setDescription(introduction);
                profile.setGender(sex);
                if (WeiBoApplication.currentSinaOrCmcc) {
                    WeiBoApplication.sinauser.setNickName(nickname);
                } else {
                    WeiBoApplication.user.setNickName(nickname);
                }
                informationView.setdata(profile, 2);
                MyDataActivity.this.setTitle(profile.nickname);
                Message message = new Message();
                message.what = 1874;
                Bundle b = new Bundle();
                b.putString("nickname", profile.nickname);
                message.setData(b);
                if (app.homeHandler != null) app.homeHandler.sendMessage(message);
            } else if (requestCode == 2011) {
                // The returned icon path is stored on the profile and redrawn through the cmcc
                // callback with request type 2.
                String photoPath = data2.getStringExtra("icon");
                profile.icon = photoPath;
                requestCmccInformation(profile, 2);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Shows the current account's nickname, or the "not logged in" text when that account has no
     * user; also rerun on restart, since login state can change while the activity is stopped.
     */
    private void setTitles() {
        if (WeiBoApplication.currentSinaOrCmcc) {
            if (WeiBoApplication.sinauser != null) {
                setTitle(WeiBoApplication.sinauser.nickName);
            } else {
                setTitle("未登录");
            }

        } else {
            if (WeiBoApplication.user != null) {
                setTitle(WeiBoApplication.user.nickName);
            } else {
                setTitle("未登录");
            }

        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        setTitles();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back is handled, through quit; other keys get their default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                quit();
                return true;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both the hardware back key and the title back button end up here; when the activity was
     * opened from another app, NewFirstActivity is started before finishing.
     */
    private void quit() {
        if (fromOtherApp) {
            Intent intent = new Intent(this, NewFirstActivity.class);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onBackClick() {
        quit();
    }

    private GestureDetector.SimpleOnGestureListener gestureListener =
            new GestureDetector.SimpleOnGestureListener() {
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    // 横向速度大于纵向速度且向右滑动时切换标签
                    if (Math.abs(velocityX) > Math.abs(velocityY)) {
                        if (velocityX > 0) {
                            if (WeiBoApplication.currentSinaOrCmcc) {
                                ((CMCCTabActivity) getParent()).setTab("tabPlaza");
                            } else {
                                ((CMCCTabActivity) getParent()).setTab("tabMore");
                            }
                        }

                    }
                    // Every fling reports itself as handled, including those that switch no tab.
                    return true;
                }
            };
}
