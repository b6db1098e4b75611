/*
 * Scans QR codes and acts on their text, in one of two modes fixed by whether the launching intent
 * carries a data string. With data, no camera is set up and the string is routed once as QR text
 * on the first resume. Otherwise onResume builds a CameraManager, and once a surface exists
 * initCamera opens it and creates the CaptureActivityHandler; decoded camera frames reach
 * handleDecode, and gallery images are decoded in handlePhotoResult. Every decoded text goes
 * through handleResult, which opens a user profile (possibly after login) or asks whether to open
 * the text as a web address. The handler field is shared with the dialogs, which restart decoding
 * through it when it exists.
 */
package cn.cydatix.t.qrcode;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.User;
import cn.cydatix.t.qrcode.camera.CameraManager;
import cn.cydatix.t.qrcode.camera.RGBLuminanceSource;
import cn.cydatix.t.qrcode.decode.CaptureActivityHandler;
import cn.cydatix.t.qrcode.decode.InactivityTimer;
import cn.cydatix.t.qrcode.util.Base64;
import cn.cydatix.t.qrcode.view.ViewfinderView;
import cn.cydatix.t.tool.PreferenceUtil;
import cn.cydatix.t.ui.HimUserInformationActivity;
import cn.cydatix.t.ui.MyInformationActivity;
import cn.cydatix.t.ui.NewLoginActivity;
import cn.cydatix.t.ui.webviewActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements SurfaceHolder.Callback so that surface creation can open the camera, and
 * View.OnClickListener for the title bar icon.
 */
public final class CaptureActivity extends BasicActivity implements
		SurfaceHolder.Callback, View.OnClickListener {

	/**
	 * Null whenever the camera is not running: created in initCamera, quit and cleared in onPause;
	 * dialog buttons check for null before restarting decoding.
	 */
	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed; decides whether onResume opens the
	 * camera at once or waits for the callback.
	 */
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	/**
	 * Passed as the decode charset hint, and used in handleDecode to turn decoded text back into
	 * bytes before reading them as UTF-8.
	 */
	private String characterSet = "ISO-8859-1";

	private InactivityTimer inactivityTimer;
	private CameraManager cameraManager;
	private TextView txtResult;

	/**
	 * The two request codes must differ so onActivityResult can tell a gallery pick from a return
	 * from login.
	 */
	private final static int PICKED_PHOTO = 1111;// 从相册选征图片识别
	private final static int LOGIN_RESULT = 1100;
	private ImageView barCode;
	/**
	 * Static, so other classes read the orientation chosen in onCreate through isPortrait without
	 * a reference to this activity.
	 */
	private static boolean portrait = true;
	private static final String TIP = "已检测到地址:\n";
	private static final String TIP2 = "\n是否打开？";

	public static boolean isPortrait() {
		return portrait;
	}

	/**
	 * 解析url的正则
	 */
	private static final String REG_QRCODE = "/qr/";
	/**
	 * Default src value used when profile text has no src= parameter.
	 */
	private static final String SRC = "0020001400172";

	/**
	 * Non-null when the activity was started with a data URI; every lifecycle method checks it to
	 * choose data mode or camera mode.
	 */
	private String dataString = null;
	private Result result = null;
	/**
	 * Keeps data mode from routing the same string again on later resumes.
	 */
	private boolean dataHandled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 保持Activity处于唤醒状态
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// getDataString returns null when the intent carries no data, which selects camera mode.
		dataString = getIntent().getDataString();
		if (dataString != null) {
			// Data mode skips the login check below and instead restores saved sessions, so
			// profile handling can see who is logged in.
			checkIfLogin();
		} else {
			// The account checked depends on which environment is current, sina or cmcc.
			User user = null;
			if (WeiBoApplication.currentSinaOrCmcc) {
				user = WeiBoApplication.sinauser;
			} else {
				user = WeiBoApplication.user;
			}

			if (user == null || user.sId == null) {
				Toast.makeText(this, "请您先登录", Toast.LENGTH_SHORT).show();
				this.finish();
			}

			// Portrait needs API 8 or higher and a model other than X10i; otherwise the landscape
			// full-screen layout is used.
			portrait = canSetCameraPortrait();
			// 全屏和横屏
			if (!isPortrait()) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				getWindow()
						.setFlags(
								android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
								android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
				setContentView(R.layout.qrcode_capture_landscape);
			} else {
				setContentView(R.layout.qrcode_capture);
			}

			setBack();
			setTitle("扫描二维码");
			barCode = createTitleImageView();
			barCode.setImageResource(R.drawable.title_icon_more);
			addRightView(barCode);
			barCode.setVisibility(View.VISIBLE);
			// Tapping the title icon opens picDialog to pick a gallery image.
			barCode.setOnClickListener(this);
		}
		hasSurface = false;
		// Created in both modes because onDestroy shuts it down in both.
		inactivityTimer = new InactivityTimer(this);
	}

	/**
	 * Each account is rebuilt from preferences only when both its session id and nickname were
	 * saved and no user of that kind is in memory, so a live session is never replaced.
	 */
	private void checkIfLogin() {
		if (PreferenceUtil.getCMCCSid() != null
				&& PreferenceUtil.getCMCCNickName() != null
				&& WeiBoApplication.user == null) {
			WeiBoApplication.user = new User();
			WeiBoApplication.user.sId = PreferenceUtil.getCMCCSid();
			WeiBoApplication.user.userId = String.valueOf(PreferenceUtil
					.getCMCCUserId());
			WeiBoApplication.user.setNickName(PreferenceUtil.getCMCCNickName());

			// For cmcc the saved username and password are also copied to the application-wide
			// mobile and password fields.
			WeiBoApplication.mobile = PreferenceUtil.getCMCCUserName();
			WeiBoApplication.password = PreferenceUtil.getCMCCPWD();
			WeiBoApplication.user.username = WeiBoApplication.mobile;
			WeiBoApplication.user.password = WeiBoApplication.password;

			WeiBoApplication.user.setIcon(PreferenceUtil.getCMCCUserPic());
		}
		if (PreferenceUtil.getSinaSid() != null
				&& PreferenceUtil.getSinaNickName() != null
				&& WeiBoApplication.sinauser == null) {
			WeiBoApplication.sinauser = new User();
			WeiBoApplication.sinauser.sId = PreferenceUtil.getSinaSid();
			WeiBoApplication.sinauser.userId = String.valueOf(PreferenceUtil
					.getSinaUserId());
			WeiBoApplication.sinauser.setNickName(PreferenceUtil.getSinaNickName());
			WeiBoApplication.sinauser.setIcon(PreferenceUtil.getSinaUserPic());

			WeiBoApplication.sinauser.username = PreferenceUtil
					.getSinaUserName();
			WeiBoApplication.sinauser.password = PreferenceUtil.getSinaPWD();
		}
	}

	private boolean canSetCameraPortrait() {
		// 在2.2以上的版本中可以使用setdisplayorientation的方式
		// X10i的内核是2.1的，但也能用，所以它是一个特列
		return Build.VERSION.SDK_INT >= 8 && !Build.MODEL.equals("X10i");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (dataString == null) {
			// A new CameraManager on each resume, since onPause closed the previous one's driver.
			cameraManager = new CameraManager(getApplication());

			viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
			viewfinderView.setCameraManager(cameraManager);

			txtResult = (TextView) findViewById(R.id.txtResult);

			// Cleared so that initCamera creates a fresh handler for this resume.
			handler = null;

			SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			if (hasSurface) {
				// The activity was paused but not stopped, so the surface
				// still exists. Therefore
				// surfaceCreated() won't be called, so init the camera here.
				initCamera(surfaceHolder);
			} else {
				// Install the callback and wait for surfaceCreated() to init
				// the camera.
				surfaceHolder.addCallback(this);
				// Push buffers are needed for camera preview on older Android versions; newer ones
				// ignore this setting.
				surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			}

			inactivityTimer.onResume();

			decodeFormats = null;
			characterSet = "ISO-8859-1";
		} else if (!dataHandled) {
			// In data mode this runs only on the first resume.
			dataHandled = true;
			// Data-mode text is treated as a QR code and flagged as coming from another app.
			handleResult(BarcodeFormat.QR_CODE.toString(), dataString, true);
		}
	}

	@Override
	protected void onPause() {
		// Camera teardown happens only in camera mode, where handler and cameraManager were set
		// up.
		if (dataString == null) {
			if (handler != null) {
				// The decoding handler is stopped before the camera driver is closed.
				handler.quitSynchronously();
				handler = null;
			}
			inactivityTimer.onPause();
			cameraManager.closeDriver();
			// Without a surface the callback added in onResume is still installed; removing it
			// stops a later surfaceCreated from opening the camera while paused.
			if (!hasSurface) {
				SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
				SurfaceHolder surfaceHolder = surfaceView.getHolder();
				surfaceHolder.removeCallback(this);
			}
		}
		super.onPause();
	}

	private AlertDialog.Builder builder;

	protected void cancelDialog() {
		builder.create().dismiss();

	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (dataString == null && viewfinderView != null) {
			viewfinderView.recycleBitmapResoure();
		}
		dataString = null;
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.d("0921", "----------------------->");
		// Cancelled results are ignored for both request codes.
		if (resultCode == RESULT_OK) {
			if (requestCode == PICKED_PHOTO) {
				Log.d("0921", "----------------------->111");
				handlePhotoResult(data.getData());
			} else if (requestCode == LOGIN_RESULT) {
				Log.d("0921", "----------------------->222");
				if (data != null) {
					// Reads the scanned text back under the same key goLoginView put it under, so
					// it is re-processed as profile text once login finishes.
					String resultText = data.getStringExtra("qrodeText");
					Log.d("0921", "----------------------->resultText:" + resultText);
					if (resultText != null && !resultText.equals("")) {
						handleUserProfileResult(resultText, false);
					}
				}
			}
		}
	}

	/**
	 * 处理从相册选择的二维码图像
	 */
	public void handlePhotoResult(Uri original_image_uri) {

		Log.d("0917", original_image_uri.toString());
		try {
			// Resolves the picked content URI to a file path through MediaStore.
			String path = getImagePath(original_image_uri);

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;// 先获取原大小
			BitmapFactory.decodeFile(path, options);

			// 缩小到边长不超过约1000像素
			int width = options.outWidth;
			int height = options.outHeight;
			int sampleSize = 1;
			// Halves both sides until neither half exceeds 500, leaving sides of at most about
			// 1000. Example: 3000x2000 becomes 1500x1000 then 750x500, so sampleSize is 4; an
			// 800x600 image skips the loop and keeps sampleSize 1.
			while (width / 2 > 500 || height / 2 > 500) {
				height /= 2;
				width /= 2;
				sampleSize *= 2;
			}
			options.inJustDecodeBounds = false; // 获取新的大小
			options.inSampleSize = sampleSize;

			Bitmap bitmap = BitmapFactory.decodeFile(path, options);

			QRCodeReader qrcreader = new QRCodeReader();

			Map<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
			hints.put(DecodeHintType.CHARACTER_SET, characterSet); // 设置二维码内容的编码
			// PURE_BARCODE tells ZXing the image holds only the code, as saved QR images usually
			// do.
			hints.put(DecodeHintType.PURE_BARCODE, Boolean.TRUE);
			RGBLuminanceSource source = new RGBLuminanceSource(bitmap);

			Log.d("Test", "b:" + bitmap.getWidth() + "," + bitmap.getHeight());
			BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
			// 图片已经加载到bmp中了
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				bitmap = null;
			}
			try {
				// Each of the three checked decode failures shows the same toast; any other
				// exception, such as a missing path, is only logged by the outer catch.
				result = qrcreader.decode(binaryBitmap, hints);
				Log.d("0917", result.getText());

				handleResult(result.getBarcodeFormat().toString(), result
						.getText(), false);

				return;
			} catch (NotFoundException e) {
				e.printStackTrace();
				Toast.makeText(CaptureActivity.this.getApplicationContext(),
						"图片模糊或不是二维码图片", Toast.LENGTH_LONG).show();
			} catch (ChecksumException e) {
				e.printStackTrace();
				Toast.makeText(CaptureActivity.this.getApplicationContext(),
						"图片模糊或不是二维码图片", Toast.LENGTH_LONG).show();
			} catch (FormatException e) {
				e.printStackTrace();
				Toast.makeText(CaptureActivity.this.getApplicationContext(),
						"图片模糊或不是二维码图片", Toast.LENGTH_LONG).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @method: 根据URI获取路径
	 * @parameters: @param uri the uri
	 * @parameters: @return the image path
	 * @return:String
	 */
	private String getImagePath(Uri uri) {

		// Queries only the DATA column, which holds the file path; the first row is read.
		Cursor cursor = managedQuery(uri, new String[] { MediaStore.Images.Media.DATA },
				null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * openDriver runs first; a handler is created only if none exists, so a second call does not
	 * start a second handler.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			cameraManager.openDriver(surfaceHolder);
			// Creating the handler starts the preview, which can also throw a
			// RuntimeException.
			if (handler == null) {
				handler = new CaptureActivityHandler(this, decodeFormats,
						characterSet, cameraManager);
			}
		} catch (IOException ioe) {
			// On either failure no handler is created, so later dialog buttons skip the restart.
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
		} catch (RuntimeException e) {
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Ignores repeated callbacks; in data mode the surface is recorded but the camera is never
		// opened.
		if (!hasSurface) {
			hasSurface = true;
			if (dataString == null) {
				initCamera(holder);
			}
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public CameraManager getCameraManager() {
		return cameraManager;
	}

	/**
	 * Resets the inactivity timer, shows the captured frame in the viewfinder, then routes the
	 * text.
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		inactivityTimer.onActivity();
		viewfinderView.drawResultBitmap(barcode);

		String resultFormat = result.getBarcodeFormat().toString(); // 二维码格式
		String resultString = result.getText();

		try {
			// If each character holds one byte as in ISO-8859-1, getBytes recovers the raw bytes
			// and reading them as UTF-8 restores multi-byte text: bytes E4 BD A0 shown as three
			// characters become one character. On a bad charset name the original text is kept.
			resultString = new String(result.getText().getBytes(characterSet),
					"utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		if (resultString != null) {
			txtResult.setText(result.getBarcodeFormat().toString() + ":"
					+ resultString);
			Log.i("king", "decodeText " + resultString);
			handleResult(resultFormat, resultString, false);
		}
	}

	/**
	 * 处理二维码扫描结果，进行各种判断和动作
	 * 
	 * @param resultFormat
	 *            二维码格式
	 * @param resultString
	 *            扫描返回的结果
	 * @param fromOtherApp
	 *            是否是从其他应用跳到扫描二维码界面的标识
	 */
	public void handleResult(String resultFormat, String resultString,
			boolean fromOtherApp) {
		// Only QR codes can be profile codes; every other format goes to the generic dialog.
		if (BarcodeFormat.QR_CODE.toString().equals(resultFormat)) {
			if (isUserProfile(resultString)) {
				handleUserProfileResult(resultString, fromOtherApp);
			} else {
				handleOtherResult(resultString);
			}
		} else {
			handleOtherResult(resultString);
		}
	}

	/**
	 * 处理符合用户profile格式的二维码
	 * 
	 * @param resultString
	 *            扫描返回的结果
	 * @param fromOtherApp
	 *            是否是从其他应用跳到扫描二维码界面的标识
	 */
	private void handleUserProfileResult(String resultString,
			boolean fromOtherApp) {
		// Null when the text has no "/qr/" part or Base64 decoding fails; the method then returns
		// without any action.
		String decodeStr = getBase64Result(resultString);
		if (decodeStr != null) {
			String userId = getUserProfileParam(decodeStr, "userid=");
			String module = getUserProfileParam(decodeStr, "module=");
			String src = getUserProfileParam(decodeStr, "src=");
			Log.d("Test", "decodeStr:" + decodeStr + "," + module);
			if (src == null) {
				src = SRC;
			}
			// Only the sina and cmcc modules are handled; other modules, or a missing userid, do
			// nothing.
			if (userId != null && module != null) {
				if ("sina".equals(module)) {
					if (WeiBoApplication.sinauser == null) {
						goLoginView(module, resultString);
					} else {
						// Opens the own-profile screen when the scanned id matches the logged-in
						// user, else the other-user screen.
						if (WeiBoApplication.sinauser.userId.equals(userId)) {
							goInformationActivity(module, userId, src,
									MyInformationActivity.class, fromOtherApp);
						} else {
							goInformationActivity(module, userId, src,
									HimUserInformationActivity.class,
									fromOtherApp);
						}
					}
				} else if ("cmcc".equals(module)) {
					if (WeiBoApplication.user == null) {
						goLoginView(module, resultString);
					} else {
						if (WeiBoApplication.user.userId.equals(userId)) {
							goInformationActivity(module, userId, src,
									MyInformationActivity.class, fromOtherApp);
						} else {
							goInformationActivity(module, userId, src,
									HimUserInformationActivity.class,
									fromOtherApp);
						}
					}
				}
			}
		}
	}

	/**
	 * Sends the original scanned text along so login can hand it back through LOGIN_RESULT.
	 */
	private void goLoginView(String module, String resultString) {
		Intent loginIntent = new Intent(this, NewLoginActivity.class);
		loginIntent.putExtra("currentEnvironment", module);
		loginIntent.putExtra("qrodeText", resultString);
		loginIntent.putExtra("captureActivity", "captureActivity");
		startActivityForResult(loginIntent, LOGIN_RESULT);
	}

	private void goInformationActivity(String module, String userId,
			String src, Class<?> cls, boolean fromOtherApp) {
		Intent informationIntent = new Intent();
		informationIntent.putExtra("userId", userId);
		informationIntent.putExtra("module", module);
		informationIntent.putExtra("src", src);
		informationIntent.putExtra("from_qrcode", true);
		informationIntent.putExtra("from_otherapp", fromOtherApp);
		informationIntent.setClass(CaptureActivity.this, cls);
		startActivity(informationIntent);
		// In data mode the activity finishes after opening the profile; in camera mode it stays
		// open.
		if (dataString != null) {
			finish();
		}
	}

	/**
	 * 
	 * 获取用户profile中userId", "module", "src三个参数
	 * 
	 * @param value
	 *            扫描返回的结果
	 * @param key
	 *            具体key值：userid=，module=，src=
	 */
	public String getUserProfileParam(String value, String key) {
		// Splits on '&' and returns the text between the first and second '=' of the last piece
		// containing the key. Example: "userid=42&module=sina" with key "module=" gives "sina";
		// null when no piece matches or no value follows '='.
		String[] strs = value.split("&");
		String result = null;
		for (String str : strs) {
			String[] contents = str.split("=");

			if (str.contains(key) && contents.length > 1) {
				result = contents[1];
			}
		}
		return result;

	}

	/**
	 * 处理不符合用户profile格式的二维码
	 * 
	 * @param resultString
	 *            扫描返回的结果
	 */
	private void handleOtherResult(final String resultString) {
		// A local builder; the builder field belongs to picDialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(CaptureActivity.this);
		builder.setMessage(TIP + resultString + TIP2).setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Web-like text opens in the web view; anything else shows a toast and
						// resumes scanning when a camera handler exists.
						if (isUrl(resultString)) {
							Intent intent = new Intent(CaptureActivity.this,
									webviewActivity.class);
							intent.putExtra("url", resultString);
							startActivity(intent);
						} else {
							dialog.cancel();
							Toast.makeText(
									CaptureActivity.this.getApplicationContext(),
									"该二维码无法识别", Toast.LENGTH_SHORT).show();
							if (handler != null) {
								handler.restartPreviewAndDecode();
							}
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						if (handler != null) {
							handler.restartPreviewAndDecode();
						}
					}
				});
		AlertDialog builderDialog = builder.create();
		builderDialog.show();

	}

	private String getBase64Result(String str) {
		int startIndex = str.indexOf(REG_QRCODE);
		if (startIndex != -1) {
			String dataStr = str.substring(startIndex + REG_QRCODE.length());
			try {
				return new String(Base64.decode(dataStr));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public boolean isUrl(String url) {
		if (url == null)
			return false;
		Pattern p = Pattern.compile("[a-zA-Z]+://[^\\s]*");
		Matcher m = p.matcher(url);
		return m.matches();
	}

	/**
	 * 判断是否是符合用户profile格式的二维码
	 * 
	 * @param str
	 *            扫描返回的结果
	 */
	public boolean isUserProfile(String str) {
		// Only text containing the profile URL prefix that QRCodeActivity writes is routed to
		// profile handling.
		if (str != null && str.contains(QRCodeActivity.QRCODE_STR)) {
			return true;
		}
		return false;
	}

	/**
	 * @method: 处理相册图片获取点击事件
	 * @return:void
	 */
	public void picDialog() {
		// Index 0 opens the gallery picker; index 1 calls cancelDialog.
		String[] arrStrings = { "打开相册二维码图片", "取消" };
		// Stored in the field so cancelDialog can reach it.
		builder = new AlertDialog.Builder(CaptureActivity.this);
		builder.setItems(arrStrings, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dl, int i) {
				switch (i) {
				case 0:
					doSelectImageFromLoacal();
					break;
				case 1:
					cancelDialog();
					break;
				}
			}
		});

		AlertDialog builderDialog = builder.create();
		builderDialog.show();
	}

	/**
	 * @method: 相册中选取图片处理
	 * @return:void
	 */
	protected void doSelectImageFromLoacal() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// The chosen image comes back to onActivityResult under PICKED_PHOTO.
		startActivityForResult(Intent.createChooser(intent, "选择图片"), PICKED_PHOTO);
	}

	public void drawViewfinder() {
		// viewfinderView is set only in camera mode, in onResume.
		viewfinderView.drawViewfinder();

	}

	@Override
	public void onClick(View v) {
		// The base class handles its own views first; only the title icon is handled here.
		super.onClick(v);
		if (v == barCode) {
			picDialog();
		}
	}
}
