/*
 * Displays the signed-in user's profile for the account chosen by
 * WeiBoApplication.currentSinaOrCmcc, fetching it through SimpleHttpEngine in getData and filling
 * the views in setData. Click handlers open followers, followings, posts, topics, favourites, a QR
 * code screen and an edit screen, most started for a result so that RESULT_OK leads to reflesh and
 * a new fetch. A new avatar passes through picDialog, then the camera or gallery, then compress,
 * then EditHeadImageActivity under request code 1000. userProfile is shared state: it is null
 * until a fetch succeeds, and the navigation methods treat null as offline. A connectivity
 * receiver registered in onCreate refetches on every network change.
 */
package cn.cydatix.t.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.UserInformationView;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.Module;
import cn.cydatix.t.domain.UserProfile;
import cn.cydatix.t.msg.UsersProfileUser;
import cn.cydatix.t.qrcode.QRCodeActivity;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.tool.Tools;
import cn.cydatix.t.tool.imgtool.ImageHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Implements UserInformationView.OnFlingCallback so informationView can report a fling, handled in
 * onFling. onClick overrides BasicActivity's handler and receives clicks from every item
 * registered in onCreate.
 */
public class MyInformationActivity extends BasicActivity implements UserInformationView.OnFlingCallback {
    private TextView cite_count;

    private View cite_item;

    private TextView city;

    private TextView collection_count;

    private View collection_item;

    private TextView company;

    private TextView describe;

    private TextView fans_count;

    private View fans_item;

    private View fans_notify;

    private ImageView head;

    private ImageView moduleMarker;

    private View titleBack;

    private TextView topic_count;

    private View topic_item;

    private TextView username;

    private TextView weibo_count;

    private View weibo_item;

    private View qrcode_item;

    private View edit_item;

    /**
     * Launch extra "src", read in onCreate. When it is non-null, getData sends the four-argument
     * Request carrying it; otherwise it sends the two-argument one.
     */
    private String src;

    /**
     * Request codes 1001 and 1002 route camera and gallery results into the avatar flow, which
     * continues under request code 1000.
     */
    public static final int CAMERA_WITH_DATA = 1001;

    public static final int PHOTO_PICKED_WITH_DATA = 1002;

    /**
     * Request code for sub-screens whose RESULT_OK return should refetch the profile through
     * reflesh. QRCODE, CAMERA_WITH_DATA and PHOTO_PICKED_WITH_DATA get their own branches in
     * onActivityResult.
     */
    public static final int REFSH_REQUESTCODE = 10;

    public static final int QRCODE = 2011;

    /**
     * The camera writes its picture into headimage/head.jpg under external storage, while compress
     * writes its output to head.jpg in the storage root. The two files share a name but not a
     * directory.
     */
    private String localTempImgDir = "headimage";

    private String localTempImgFileName = "head.jpg";

    /**
     * Last decoded bitmap. It is written by compress, by the avatar download callback in setData
     * and by the request-1000 result; compress may recycle the one it decoded.
     */
    private Bitmap bitMap;

    /**
     * Null until the first successful fetch. The goTo methods and several onClick branches check
     * it before opening anything, and the edit and QR results write into it directly.
     */
    private UserProfile userProfile;

    private AlertDialog.Builder builder;

    private ImageView sexIcon;

    private TextView regist_label;

    /**
     * Created lazily by showProgress and reused afterwards; both request callbacks in getData
     * dismiss it.
     */
    private ProgressDialog progress;

    /**
     * Holds the inflated profile layout and the top background; it is set in onCreate before any
     * other view is used.
     */
    private UserInformationView informationView;

    /** 获取选定的个人中心背景索引 */
    private int getSelectedIndex()
    {
        // Returns 0 when nothing is stored. initUserTop maps 0, 1 and 2 to backgrounds, and any
        // other stored value leaves the top background null.
        SharedPreferences sp = getSharedPreferences("information_bg", Context.MODE_PRIVATE);
        // 默认背景1
        return sp.getInt("information", 0);
    }

    /**
     * Opens FollowersList with isFollowing "true" for the displayed profile. The else branch runs
     * only when the ids match, so both branches store the same id as userProfile.user_id. With no
     * session user the screen still opens, only without a userid.
     */
    private void goToCite() {
        Intent intent = new Intent();
        intent.setClass(MyInformationActivity.this, FollowersList.class);

        Bundle b = new Bundle();
        if (WeiBoApplication.currentSinaOrCmcc) {
            if (WeiBoApplication.sinauser != null && userProfile != null) {
                if (!WeiBoApplication.sinauser.userId.equals(userProfile.user_id)) {
                    b.putString("userid", userProfile.user_id);
                } else {
                    b.putString("userid", WeiBoApplication.sinauser.userId);
                }
            }
        } else {
            if (WeiBoApplication.user != null && userProfile != null) {

                if (!WeiBoApplication.user.userId.equals(userProfile.user_id)) {
                    b.putString("userid", userProfile.user_id);
                } else {
                    b.putString("userid", WeiBoApplication.user.userId);
                }
            }
        }
        // The list returns under REFSH_REQUESTCODE, so a RESULT_OK return refetches the profile.
        if (userProfile != null) {
            b.putString("isFollowing", "true");
            intent.putExtras(b);
            startActivityForResult(intent, REFSH_REQUESTCODE);
        } else {
            Toast.makeText(MyInformationActivity.this, "无网络，无法查看", Toast.LENGTH_SHORT).show();
        }
    }

    // 特别处理关注我的未读数
    private void goToFans() {
        // Sets the shared attention flag, then subtracts this user's follower_unread from the
        // account's total unread count and stores the result, but only when it stays non-negative.
        // Example: sinaUnread 5 and follower_unread 3 store 2 under "sinaUnread"; with 2 and 3 the
        // difference is -1, so the count is left unchanged. This runs even when the list is not
        // opened below.
        CMCCTabActivity.attention_status = true;
        if (WeiBoApplication.currentSinaOrCmcc) {
            if (WeiBoApplication.sinauser != null) {
                if ((CMCCTabActivity.sinaUnread - CMCCTabActivity.follower_unread) >= 0) {
                    CMCCTabActivity.sinaUnread = CMCCTabActivity.sinaUnread - CMCCTabActivity.follower_unread;
                    Tools.storeSetInt(MyInformationActivity.this, "sinaUnread", CMCCTabActivity.sinaUnread);
                }
            }
        } else {
            if (WeiBoApplication.user != null) {
                if ((CMCCTabActivity.cmccUnread - CMCCTabActivity.follower_unread) >= 0) {
                    CMCCTabActivity.cmccUnread = CMCCTabActivity.cmccUnread - CMCCTabActivity.follower_unread;
                    Tools.storeSetInt(MyInformationActivity.this, "cmccUnread", CMCCTabActivity.cmccUnread);
                }
            }
        }
        Intent intent = new Intent(this, FollowersList.class);
        Bundle b = new Bundle();
        if (WeiBoApplication.currentSinaOrCmcc) {
            if (WeiBoApplication.sinauser != null && userProfile != null) {
                // Clears the per-user unread count and hides the badge before the list opens. With
                // no session user or no profile, the method returns without opening anything or
                // showing a toast.
                WeiBoApplication.sinauser.follower_unread = 0;
                fans_notify.setVisibility(View.GONE);
                if (!WeiBoApplication.sinauser.userId.equals(userProfile.user_id)) {
                    b.putString("userid", userProfile.user_id);
                } else {
                    b.putString("userid", WeiBoApplication.sinauser.userId);
                }
            } else {
                return;
            }
        } else {
            if (WeiBoApplication.user != null && userProfile != null) {
                WeiBoApplication.user.follower_unread = 0;
                fans_notify.setVisibility(View.GONE);
                if (!WeiBoApplication.user.userId.equals(userProfile.user_id)) {
                    b.putString("userid", userProfile.user_id);
                } else {
                    b.putString("userid", WeiBoApplication.user.userId);
                }
            } else {
                return;
            }
        }
        if (userProfile != null) {
            // Same screen and arguments as goToCite, told apart only by isFollowing "false".
            b.putString("isFollowing", "false");
            intent.putExtras(b);
            startActivityForResult(intent, REFSH_REQUESTCODE);
        } else {
            Toast.makeText(MyInformationActivity.this, "无网络，无法查看", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends userid, icon, nickname and a Module constant to QRCodeActivity. On the sina account,
     * icon and nickname come from the session user; otherwise they come from the fetched profile,
     * and that branch also clears follower_unread. Returns silently when the session user or the
     * profile is null.
     */
    private void goToQrcode() {
        Intent intent = new Intent(this, QRCodeActivity.class);
        Bundle b = new Bundle();
        if (WeiBoApplication.currentSinaOrCmcc) {
            if (WeiBoApplication.sinauser != null && userProfile != null) {
                if (!WeiBoApplication.sinauser.userId.equals(userProfile.user_id)) {
                    b.putString("userid", userProfile.user_id);
                } else {
                    b.putString("userid", WeiBoApplication.sinauser.userId);
                }
                b.putString("icon", WeiBoApplication.sinauser.getIcon());
                b.putString("nickname", WeiBoApplication.sinauser.getNickName());
                b.putInt("module", Module.Sina);
            } else {
                return;
            }
        } else {
            if (WeiBoApplication.user != null && userProfile != null) {
                WeiBoApplication.user.follower_unread = 0;
                if (!WeiBoApplication.user.userId.equals(userProfile.user_id)) {
                    b.putString("userid", userProfile.user_id);
                } else {
                    b.putString("userid", WeiBoApplication.user.userId);
                }
                b.putString("icon", userProfile.icon);
                b.putString("nickname", userProfile.nickname);
                b.putInt("module", Module.Weibo);
            } else {
                return;
            }
        }
        if (userProfile != null) {
            intent.putExtras(b);
            // QRCODE results carry an icon extra, which onActivityResult writes into userProfile
            // before refetching.
            startActivityForResult(intent, QRCODE);
        } else {
            Toast.makeText(MyInformationActivity.this, "无网络，无法查看", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Passes the active session's sId as sid and the profile's user id as uid; as in goToCite,
     * both id branches yield the same uid. With no session user but a profile, PersonBlogActivity
     * still opens with only username set.
     */
    private void goToWeibo() {
        Intent intent = new Intent(this, PersonBlogActivity.class);
        if (WeiBoApplication.currentSinaOrCmcc) {
            if (WeiBoApplication.sinauser != null && userProfile != null) {
                if (!WeiBoApplication.sinauser.userId.equals(userProfile.user_id)) {
                    intent.putExtra("sid", WeiBoApplication.sinauser.sId);
                    intent.putExtra("uid", userProfile.user_id);
                } else {
                    intent.putExtra("sid", WeiBoApplication.sinauser.sId);
                    intent.putExtra("uid", WeiBoApplication.sinauser.userId);
                }
            }
        } else {
            if (WeiBoApplication.user != null && userProfile != null) {

                if (!WeiBoApplication.user.userId.equals(userProfile.user_id)) {
                    intent.putExtra("sid", WeiBoApplication.user.sId);
                    intent.putExtra("uid", userProfile.user_id);
                } else {
                    intent.putExtra("sid", WeiBoApplication.user.sId);
                    intent.putExtra("uid", WeiBoApplication.user.userId);
                }
            }
        }
        if (userProfile != null) {
            intent.putExtra("username", userProfile.nickname);
            startActivityForResult(intent, REFSH_REQUESTCODE);
        } else {
            Toast.makeText(MyInformationActivity.this, "无网络，无法查看", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Picks the top background from the stored index: 0 decodes a bundled drawable, 1 and 2 load
     * asset files under information/, and any other index passes null to setUserTopBg. Runs in
     * onCreate and again whenever the background picker (request 21001) returns, whatever its
     * result code.
     */
    private void initUserTop()
    {
        int index = getSelectedIndex();
        Bitmap topBg = null;

        switch (index)
        {
            case 0:
                topBg = BitmapFactory.decodeResource(getResources(), R.drawable.home_bg);
                break;
            case 1: 
                String filename = "information/" + "information_bg_daoxiang.png";
                topBg = Tools.createBitmapFromAsset(this, filename, null, true);
                break;
            case 2:
                filename = "information/" + "information_bg_huanghun.png";
                topBg = Tools.createBitmapFromAsset(this, filename, null, true);
                break;
        }
        informationView.setUserTopBg(topBg);
    }

    /**
     * Shows a chooser over apps that return any image type. The picked content URI arrives in
     * onActivityResult under PHOTO_PICKED_WITH_DATA.
     */
    private void doSelectImageFromLoacal() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "选择图片"), PHOTO_PICKED_WITH_DATA);

    }

    /**
     * Shows the progress dialog, then requests the profile of userid using the active account's
     * session id. The ternaries read that account's session user without a null check, so callers
     * must make sure it exists, as reflesh does.
     */
    private void getData(String userid) {
        showProgress();
        UsersProfileUser.Request request;
        // The src from the launch intent, when present, goes in the fourth argument, with null as
        // the third.
        if (src == null) {
            request = new UsersProfileUser.Request(
                    WeiBoApplication.currentSinaOrCmcc ?
                            WeiBoApplication.sinauser.sId : WeiBoApplication.user.sId, userid);

        } else {
            request = new UsersProfileUser.Request(
                    WeiBoApplication.currentSinaOrCmcc ? WeiBoApplication.sinauser.sId
                            : WeiBoApplication.user.sId, userid, null, src);
        }
        try {
            SimpleHttpEngine.instance().sendRequest(WeiBoApplication.currentSinaOrCmcc ? TypeDefine.MODULE_SINA : TypeDefine.MODULE_CMCC, false,
                    TypeDefine.MSG_USERS_PROFILE,
                    request, new SimpleHttpSessionCallback() {
                        @Override
                        public void onFailure(int msgModule, Object[] msgID, int status, Object reqObj, int customErrorCode, String customErrorDesc) {
                            // On failure the dialog closes and the server's custom error text is
                            // toasted; userProfile keeps its earlier value.
                            progress.dismiss();
                            Toast.makeText(getApplicationContext(), customErrorDesc, Toast.LENGTH_SHORT).show();
                        }
                        
                        @Override
                        public void onSuccess(int msgModule, Object[] msgID, Object resObj)
                        {
                            try {
                                progress.dismiss();
                                UsersProfileUser.Respond resq = (UsersProfileUser.Respond) resObj;
                                UserProfile userdata = resq.profile;
                                // The profile is stored even when the session user has gone, so
                                // navigation can still use it, but setData runs only when a
                                // session user is present.
                                userProfile = userdata;
                                // 1 为新浪会话，其余为移动会话
                                if (msgModule == 1) {
                                    if (WeiBoApplication.sinauser != null) {
                                        setData(userdata);
                                    }
                                } else if (WeiBoApplication.user != null) {
                                    setData(userdata);
                                    // Reset after setData, so the badge setData just drew still
                                    // reflects the old unread count.
                                    WeiBoApplication.user.follower_unread = 0;
                                }
                            } catch (Exception e) {
                                // Any exception while applying the response, including a failed
                                // cast, is only printed; the dialog has already been dismissed at
                                // that point.
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refetches the signed-in user's own profile for the active account, and does nothing when
     * that account's session user is null. Called from onCreate, the connectivity receiver,
     * handler message 1114 and several activity results.
     */
    private void reflesh() {
        if (WeiBoApplication.currentSinaOrCmcc) {
            if (WeiBoApplication.sinauser != null) {
                getData(WeiBoApplication.sinauser.userId);
            }
        } else {
            if (WeiBoApplication.user != null) {
                getData(WeiBoApplication.user.userId);
            }
        }

    }

    /**
     * CONNECTIVITY_ACTION arrives on connect and disconnect alike, and each arrival starts a fetch
     * with the progress dialog shown.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Log.d("mark", "网络状态已经改变");
                reflesh();
            }
        }
    };

    /**
     * Writes a profile into the views and expects the active account's session user to be
     * non-null, because the badge check reads it. The avatar downloads asynchronously, so head
     * changes after this method returns, and a failed download leaves the old image.
     */
    private void setData(UserProfile userdata) {
        ImageHandler.getInstance().downloadImage(userdata.getIcon(), new ImageHandler.DownloadCallback() {
            @Override
            public void onSuccess(final String path) {
                    // The downloaded file is decoded at full size, without the sampling that
                    // compress applies.
                    bitMap = BitmapFactory.decodeFile(path);
                    head.setImageBitmap(bitMap);
            }
            
            @Override
            public void onFailure() {
            }
            
            @Override
            public void onProcess(int total, int cur) {
                
            }
        });
        username.setText(userdata.nickname);
        // Gender "0" shows the female icon and "1" the male one; any other value keeps whatever
        // icon was set before.
        if (userdata.gender.equals("0")) {
            sexIcon.setImageResource(R.drawable.icon_sex_female);
        } else if (userdata.gender.equals("1")) {
            sexIcon.setImageResource(R.drawable.icon_sex_male);
        }
        // Parts are joined with a hyphen, so province "A" and city "B" show as "A-B"; a null part
        // appears as the text null.
        city.setText(userdata.province + "-" + userdata.city);
        company.setText("暂无资料");
        // A null description leaves the earlier text in place rather than clearing it.
        if (userdata.description != null) {
            describe.setText("简介：" + userdata.description);
        }
        weibo_count.setText(userdata.statuses_count);
        cite_count.setText(userdata.followings_count);
        fans_count.setText(userdata.followers_count);
        topic_count.setText("");
        collection_count.setText(userdata.fav_count);
        // The fans badge follows the session user's follower_unread, which goToFans and getData
        // reset to 0.
        if (WeiBoApplication.currentSinaOrCmcc) {
            if (WeiBoApplication.sinauser.follower_unread > 0) {
                fans_notify.setVisibility(View.VISIBLE);
            } else {
                fans_notify.setVisibility(View.GONE);
            }
        } else {
            if (WeiBoApplication.user.follower_unread > 0) {
                fans_notify.setVisibility(View.VISIBLE);
            } else {
                fans_notify.setVisibility(View.GONE);
            }
        }
        regist_label.setText("注册时间：" + userdata.create_time);
    }

    /**
     * Handler() binds to the looper of the thread that creates the activity, so its messages run
     * on the UI thread. Message 1114 triggers reflesh and any other code is ignored; the camera
     * result also posts work through this handler.
     */
    public Handler myDataHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1114:
                    reflesh();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Keeps one dialog per activity, created on first use; touches outside it don't dismiss it.
     */
    private void showProgress() {
        if (progress == null) {
            progress = new ProgressDialog(MyInformationActivity.this);
            progress.setMessage("正在加载中，请稍候...");
            progress.setCanceledOnTouchOutside(false);
        }
        progress.show();
    }

    /**
     * Opens a fresh stream on each call, because the bounds pass in compress consumes its stream
     * and the second pass needs a new one. Throws FileNotFoundException when the URI can't be
     * opened; the stream is closed even if decoding fails.
     */
    private Bitmap decodeUri(Uri uri, BitmapFactory.Options options) throws FileNotFoundException {
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            Tools.closeQuietly(in);
        }
    }

    /**
     * Shrinks a picture to roughly 600 to 1200 pixels high, saves it as JPEG at quality 80 to
     * head.jpg in the external storage root, and returns that path. It returns null if the picture
     * can't be decoded or written. When isTakePhoto is true the picture is turned 90 degrees first;
     * only the camera path passes true.
     */
    public String compress(Object obj, boolean isTakePhoto) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: no pixels are allocated and bitMap receives null, but
        // options.outHeight is filled for the sample-size loop.
        options.inJustDecodeBounds = true;
        try {
            if (obj instanceof Uri) {
                bitMap = decodeUri((Uri) obj, options);
            } else if (obj instanceof String) {
                bitMap = BitmapFactory.decodeFile(obj.toString(), options);
            }

            options.inJustDecodeBounds = false;
            // RGB_565 uses two bytes per pixel instead of four and drops alpha, which the JPEG
            // output does not keep anyway.
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            // Doubles the sample size while halving the height still leaves more than 600.
            // Example: outHeight 3000 goes to 1500 and then 750 with sample 4, and stops because
            // 375 is not above 600. An outHeight of 1000 stops at once with sample 1, as does an
            // undecodable picture whose outHeight is not positive.
            int temp = options.outHeight;
            int sample = 1;
            while (temp / 2 > 600) {
                temp = temp / 2;
                sample = sample * 2;
            }
            options.inSampleSize = (sample <= 0) ? 1 : sample;

            if (obj instanceof Uri) {
                bitMap = decodeUri((Uri) obj, options);
            } else if (obj instanceof String) {
                bitMap = BitmapFactory.decodeFile(obj.toString(), options);
            }

            if (bitMap != null) {
                int height = bitMap.getHeight();
                int width = bitMap.getWidth();
                // The file is overwritten on each call, so the camera and gallery paths share it,
                // and EditHeadImageActivity later receives this path.
                File imagefile = new File(Environment.getExternalStorageDirectory().toString()
                        + "/" + localTempImgFileName);
                if (isTakePhoto) {
                    Matrix m = new Matrix();
                    m.setRotate(90);
                    Bitmap dstBmp = Bitmap.createBitmap(bitMap, 0, 0, width, height, m, true);
                    // createBitmap can hand back its source when nothing changes, so the source is
                    // recycled only when a new bitmap was made.
                    if (bitMap != dstBmp) {
                        bitMap.recycle();
                    }
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(imagefile);
                        if (dstBmp.compress(Bitmap.CompressFormat.JPEG, 80, fos)) {
                            fos.flush();
                            fos.close();
                            // Returns with the source already recycled and the rotated bitmap
                            // still live; closeQuietly in finally runs again after this close.
                            return imagefile.getAbsolutePath();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        Tools.closeQuietly(fos);
                    }
                    // Reached only when the write threw or compress returned false.
                    dstBmp.recycle();
                } else {
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(imagefile);
                        if (bitMap.compress(Bitmap.CompressFormat.JPEG, 80, fos)) {
                            fos.flush();
                            fos.close();
                            return imagefile.getAbsolutePath();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        Tools.closeQuietly(fos);
                    }
                }
                // Reached only after a failed write on either path.
                bitMap.recycle();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void doTakePhoto() {
        try {
            // Requires mounted external storage; otherwise a toast says there is no storage card
            // and nothing starts.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File file = new File(Environment.getExternalStorageDirectory() + "/"
                        + localTempImgDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                Uri uri = android.net.Uri.fromFile(new File(file, localTempImgFileName));
                intent.putExtra("orientation", 0);
                // With EXTRA_OUTPUT the camera app writes the full picture to this file, so the
                // CAMERA_WITH_DATA branch reads the file and ignores the returned Intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(intent, CAMERA_WITH_DATA);
            } else {
                Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有找到储存目录", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Dispatches each returning screen by request code. Most branches act only on RESULT_OK, while
     * 21001 always reloads the background.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REFSH_REQUESTCODE) {
            if (resultCode == RESULT_OK) {
                reflesh();
            }
        } else if (requestCode == QRCODE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String icon = data.getStringExtra("icon");
                    // The icon is copied into userProfile, and reflesh then fetches a fresh
                    // profile.
                    userProfile.icon = icon;
                    reflesh();
                }
            }
        } else if (requestCode == EditInformationActivity.EDIT_INFORMATION) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String introduction = data.getStringExtra("introduction");
                    String nickname = data.getStringExtra("nickname");
                    String sex = data.getStringExtra("sex");
                    // Applied locally without a fetch: the profile, the session user's nickname
                    // and the views all change. The new nickname is sent as message 1874 to
                    // app.homeHandler when that handler is set.
                    userProfile.setNickname(nickname);
                    userProfile.setDescription(introduction);
                    userProfile.setGender(sex);
                    if (WeiBoApplication.currentSinaOrCmcc) {
                        WeiBoApplication.sinauser.setNickName(nickname);
                    } else {
                        WeiBoApplication.user.setNickName(nickname);
                    }
                    setData(userProfile);

                    Message msg = new Message();
                    msg.what = 1874;
                    Bundle data1 = new Bundle();
                    data1.putString("nickname", userProfile.nickname);
                    msg.setData(data1);
                    if (app.homeHandler != null) app.homeHandler.sendMessage(msg);
                }
            }
        } else if (requestCode == CAMERA_WITH_DATA) {
            if (resultCode == RESULT_OK) {
                // Posting defers the work until onActivityResult has returned; decoding and saving
                // the picture then run on the UI thread.
                myDataHandler.post(new Runnable() {
                    // 压缩拍摄的照片后交给头像编辑界面
                    public void run() {
                        File out = new File(Environment.getExternalStorageDirectory() + "/"
                                + localTempImgDir + "/" + localTempImgFileName);
                        // Reads the camera file under headimage and rotates it. A null path opens
                        // nothing and shows no toast, unlike the gallery branch.
                        String filePath = compress(out.getAbsolutePath(), true);
                        if (filePath != null) {
                            Intent intent = new Intent(MyInformationActivity.this,
                                    EditHeadImageActivity.class);
                            intent.putExtra("data", filePath);
                            MyInformationActivity.this.startActivityForResult(intent, 1000);

                        }
                    }
                });

            }
        } else if (requestCode == PHOTO_PICKED_WITH_DATA) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // Gallery pictures arrive as a content URI, decoded through decodeUri without
                    // rotation.
                    String filePath = compress(data.getData(), false);
                    if (filePath != null) {
                        Intent intent = new Intent(this, EditHeadImageActivity.class);
                        intent.putExtra("data", filePath);
                        startActivityForResult(intent, 1000);
                    } else {
                        Toast.makeText(getApplicationContext(), "图片已损坏或者其他原因导致此图片打不开",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                // Expects a non-null Intent with a "path" extra. The new avatar shows at once, and
                // message 1875 goes to app.homeHandler.
                String path = data.getStringExtra("path");
                userProfile.setIcon(path);
                bitMap = BitmapFactory.decodeFile(path);
                head.setImageBitmap(bitMap);
                Message msg = new Message();
                msg.what = 1875;
                try {
                    // A null app.homeHandler throws here, and the empty catch below ignores it.
                    app.homeHandler.sendMessage(msg);
                } catch (NullPointerException e) {
                }
            }
        }
        else if (requestCode == 21001)
        {
            // Reached whatever the result code, so the background is reapplied even after a
            // cancel.
            initUserTop();
        }
    }

    @Override
    public void onClick(View v) {
        // BasicActivity's handler runs first for every click.
        super.onClick(v);
        if (v == fans_item) {
            goToFans();
        } else if (v == weibo_item) {
            goToWeibo();
        } else if (v == cite_item) {
            goToCite();
        } else if (v == topic_item) {
            if (userProfile != null) {
                // Reuses this activity's own launch Intent with its class switched, so
                // TopicShowActivity receives this screen's extras, such as src and module, plus
                // title. Later getIntent calls here return the changed Intent.
                Intent intent = getIntent();
                intent.setClass(MyInformationActivity.this, TopicShowActivity.class);
                intent.putExtra("title", "话题");
                startActivity(intent);
            } else {
                Toast.makeText(this, "无网络，无法查看", Toast.LENGTH_SHORT).show();
            }
        } else if (v == collection_item) {
            if (userProfile != null) {
                Intent intent = new Intent(this, CollectActivity.class);
                startActivityForResult(intent, REFSH_REQUESTCODE);
            } else {
                Toast.makeText(this, "无网络，无法查看", Toast.LENGTH_SHORT).show();
            }
        } else if (v == qrcode_item) {
            goToQrcode();
        } else if (v == edit_item) {
            // Editing is offered only on the non-sina account, and only when the loaded profile is
            // the signed-in user's own; otherwise a no-network toast shows.
            if (!WeiBoApplication.currentSinaOrCmcc) {
                if (userProfile != null && userProfile.user_id != null
                        && userProfile.user_id.equals(WeiBoApplication.user.userId)) {
                    Intent intent = new Intent(this, EditInformationActivity.class);
                    intent.putExtra("nickname", userProfile.nickname);
                    intent.putExtra("introduction", userProfile.description);
                    intent.putExtra("sex", userProfile.gender);
                    startActivityForResult(intent, EditInformationActivity.EDIT_INFORMATION);
                } else {
                    Toast.makeText(this, "无网络，无法编辑资料", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (v == head) {
            // The avatar dialog opens under the same conditions as editing, with no toast when
            // they fail.
            if (!WeiBoApplication.currentSinaOrCmcc) {
                if (userProfile != null && userProfile.user_id != null
                        && userProfile.user_id.equals(WeiBoApplication.user.userId)) {
                    picDialog();
                }
            }
        } else if (v == titleBack) {
            finish();
        }
        else if (v.getId() == R.id.userHeadView)
        {
            // Clicks on the header view arrive through informationView.setOnHeadclickListener, set
            // in onCreate, and are matched by id. The picker returns under 21001.
            startActivityForResult(new Intent(this, InformationBgSelectActivity.class), 21001);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_information_activity);
        goneTitle();
        // The information layout is inflated and handed to informationView before the view
        // lookups, and this activity becomes its head-click and fling listener.
        informationView = (UserInformationView) findViewById(R.id.informationView);
        View informationLayout = View.inflate(this, R.layout.user_information_layout, null);
        informationView.addInformationView(informationLayout);
        informationView.setOnHeadclickListener(this);
        informationView.setOnFlingCallback(this);
        
        View titleAlphaBar = findViewById(R.id.title_alpha_bar);
        WeiBoApplication.themeTools.setThemeViewBackground(titleAlphaBar, "title_bar_alpha");
        setTitle("我的主页");
        username = (TextView) findViewById(R.id.username);
        city = (TextView) findViewById(R.id.city);
        company = (TextView) findViewById(R.id.company);
        describe = (TextView) findViewById(R.id.describe);
        weibo_count = (TextView) findViewById(R.id.weibo_count);
        cite_count = (TextView) findViewById(R.id.cite_count);
        fans_count = (TextView) findViewById(R.id.fans_count);
        topic_count = (TextView) findViewById(R.id.topic_count);
        collection_count = (TextView) findViewById(R.id.collection_count);
        fans_notify = findViewById(R.id.fans_notify);
        fans_item = findViewById(R.id.fans_item);
        weibo_item = findViewById(R.id.weibo_item);
        cite_item = findViewById(R.id.cite_item);
        topic_item = findViewById(R.id.topic_item);
        collection_item = findViewById(R.id.collection_item);
        qrcode_item = findViewById(R.id.qrcode_item);
        WeiBoApplication.themeTools.setThemeViewBackground(weibo_item, "list_item_bg_press",
                "list_item_bg_normal", true);
        WeiBoApplication.themeTools.setThemeViewBackground(fans_item, "list_item_bg_press",
                "list_item_bg_normal", true);
        WeiBoApplication.themeTools.setThemeViewBackground(cite_item, "list_item_bg_press",
                "list_item_bg_normal", true);
        WeiBoApplication.themeTools.setThemeViewBackground(topic_item, "list_item_bg_press",
                "list_item_bg_normal", true);
        WeiBoApplication.themeTools.setThemeViewBackground(collection_item, "list_item_bg_press",
                "list_item_bg_normal", true);
        describe.setTextColor(WeiBoApplication.themeTools
                .getThemeColor("weibo_default_btn_color"));

        WeiBoApplication.themeTools.setThemeViewBackground(qrcode_item, "weibo_default_btn");
        ImageView icon = (ImageView) findViewById(R.id.qrcode_item_icon);
        WeiBoApplication.themeTools.setThemeImageResource(icon, "icon_qrcode");
        TextView title = (TextView) findViewById(R.id.qrcode_item_label);
        title.setTextColor(WeiBoApplication.themeTools.getThemeColor("weibo_default_btn_color"));

        edit_item = findViewById(R.id.edit_item);
        WeiBoApplication.themeTools.setThemeViewBackground(edit_item, "weibo_default_btn");
        icon = (ImageView) findViewById(R.id.edit_item_icon);
        WeiBoApplication.themeTools.setThemeImageResource(icon, "icon_edit");
        title = (TextView) findViewById(R.id.edit_item_label);
        title.setTextColor(WeiBoApplication.themeTools.getThemeColor("weibo_default_btn_color"));

        head = (ImageView) findViewById(R.id.head);
        moduleMarker = (ImageView) findViewById(R.id.moduleMarker);
        titleBack = findViewById(R.id.titleBack);
        ImageView backIcon = (ImageView) findViewById(R.id.backIcon);
        WeiBoApplication.themeTools.setThemeImageResource(backIcon, "icon_back");
        sexIcon = (ImageView) findViewById(R.id.sexIcon);
        regist_label = (TextView) findViewById(R.id.regist_label);
        regist_label.setTextColor(WeiBoApplication.themeTools
                .getThemeColor("weibo_default_btn_color"));
        titleBack.setOnClickListener(this);
        head.setOnClickListener(this);
        edit_item.setOnClickListener(this);
        qrcode_item.setOnClickListener(this);
        collection_item.setOnClickListener(this);
        topic_item.setOnClickListener(this);
        cite_item.setOnClickListener(this);
        weibo_item.setOnClickListener(this);
        fans_item.setOnClickListener(this);

        // A module extra of "sina" or "cmcc" switches the app-wide account flag before anything
        // below reads it; any other value, or none, keeps the current flag.
        src = getIntent().getStringExtra("src");
        String module = getIntent().getStringExtra("module");
        if (module != null) {
            if (module.equals("sina")) {
                WeiBoApplication.currentSinaOrCmcc = true;
            } else if (module.equals("cmcc")) {
                WeiBoApplication.currentSinaOrCmcc = false;
            }
        }
        // On the sina account the camera badge and edit button are hidden, matching onClick, which
        // ignores edit and head clicks there.
        if (WeiBoApplication.currentSinaOrCmcc) {
            findViewById(R.id.headCamera).setVisibility(View.GONE);
            edit_item.setVisibility(View.GONE);
            moduleMarker.setImageResource(R.drawable.marker_sina);
        } else {
            findViewById(R.id.headCamera).setVisibility(View.VISIBLE);
            moduleMarker.setImageResource(R.drawable.marker_cmcc);
        }
        // Starts the first fetch before the receiver is registered; reflesh skips it when the
        // session user is missing.
        reflesh();
        initUserTop();
        IntentFilter mFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(mReceiver, mFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mReceiver);
    }

    /**
     * Requires this activity to run inside a CMCCTabActivity, since getParent is cast to it. A
     * fling switches to tabPlaza on the sina account and to tabMore otherwise.
     */
    @Override
    public void onFling() {
        if (WeiBoApplication.currentSinaOrCmcc) {
            // 当前登录的是新浪账号
            ((CMCCTabActivity) getParent()).setTab("tabPlaza");
        } else {
            ((CMCCTabActivity) getParent()).setTab("tabMore");
        }
        
    }
    /**
     * Builds a two-item chooser: index 0 takes a photo and index 1 picks from the gallery. A new
     * builder is created on every call.
     */
    public void picDialog() {
        String[] itemNames = new String[] {
                "拍照", "选择图片"
        };
        builder = new AlertDialog.Builder(this);
        builder.setTitle("设置");
        builder.setItems(itemNames, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        doTakePhoto();
                        break;
                    case 1:
                        doSelectImageFromLoacal();
                        break;
                    default:
                        break;
                }
            }
        });
        builder.create().show();
    }
}
