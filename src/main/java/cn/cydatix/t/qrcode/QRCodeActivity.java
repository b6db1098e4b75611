/*
 * Builds and shows a QR-code card for a user or, when started with the fromShihui extra, a plain
 * QR code made from a token fetched from a server. onCreate reads the intent extras and starts
 * either the token request or an avatar download, sometimes after a profile request. Their
 * callbacks post messages to mHandler, which sets the avatar and renders the code. The card path
 * uses ZXing to encode a Base64 link, lays the rounded and framed avatar over the center, shows
 * the result scaled to the window and saves it under a file name that setQrcodeImage must set
 * first. The title-bar button, made clickable by setQrcodeImage, opens a dialog to share or
 * re-save that file.
 */
package cn.cydatix.t.qrcode;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.Shihui;
import cn.cydatix.t.domain.UserProfile;
import cn.cydatix.t.msg.ShihuiUser;
import cn.cydatix.t.msg.UsersProfileUser;
import cn.cydatix.t.qrcode.util.Base64;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.tool.Tools;
import cn.cydatix.t.tool.imgtool.ImageHandler;
import cn.cydatix.t.ui.MyDataActivity;
import cn.cydatix.t.ui.PublicActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @Description:生成二维码名片
 *
 */
public class QRCodeActivity extends BasicActivity implements View.OnClickListener {
	/**
	 * Read from the intent in onCreate before initUI, which uses it to switch the layout to the
	 * token-code view.
	 */
	boolean fromShihui;
	private ImageView setting, qrcodeView; // 设置和二维码ImageView
	private ImageView iconView; // 头像ImageView
	/**
	 * shihuiStr holds the server token, which is encoded as is in token mode; iconStr is the
	 * avatar URL passed to the image downloader.
	 */
	private String nicknameStr, uidStr, iconStr, shihuiStr; // 相关变量字符串
	private TextView nickName; // 昵称TextView
	/**
	 * Local path of the downloaded avatar, written by setImage's success callback and read when
	 * MSG_REFRESH_ICON is handled.
	 */
	private String iconPath;
	/**
	 * Module code from the intent extras; it picks the label inside the encoded content and is
	 * part of the saved file name.
	 */
	private int module;
	/**
	 * Half the longer screen side, used as both the width and height of the code ImageView.
	 */
	private int qrcodeSize; // 二维码大小
	private int winWidth, winHeight; // 窗口宽度、高度
	/**
	 * Set by setHeadIcon; when non-null, generateCodeByUid lays it over the code. Recycled in
	 * onDestroy.
	 */
	private Bitmap iconBitmap = null; // 头像图片
	/**
	 * Full-size code kept for saving from the menu; recycled in onDestroy.
	 */
	private Bitmap qrcodeBitmap = null; // 二维码图片

	private Button cancelBtn, sharedBtn, saveBtn; // 弹出框按钮
	private Dialog menuDialog;

	private RelativeLayout mLoadingLayout;
	private static SimpleHttpEngine sengine = SimpleHttpEngine.instance();
	private static final int MSG_REFRESH_ICON = 2;
	private static final int MSG_DEFAULT_ICON = 3;
	private static final int MSG_SHIHUI = 4;
	private static final String QRCODE_PATH = "/app_weibo/qrcode/";
	/**
	 * Pixel size asked of the encoder; the window-width check compares against it too.
	 */
	private static final int QRCODE_SIZE = 400 ;
	/**
	 * Final side of the framed avatar after scaling, so it covers a 60-pixel square in the
	 * 400-pixel code.
	 */
	private static final int ICON_SIZE = 60;
	/**
	 * Added to each dimension for the gray border, giving 3 pixels on every side before scaling.
	 */
	private static final int ICON_FRMAE_SIZE = 6;
	private static final String PREFIX = "QRCODE_";
	/**
	 * Null until setQrcodeImage runs; share and save both check it.
	 */
	private String saveFileName;
	/**
	 * Result of the last compress call, read by the save toast.
	 */
	private boolean saveOk;
	public static final String DOWN_PATH = "http://wap.client.example:90/portal.do?do=Client.auto";
	public static final String QRCODE_STR = "http://m.weibo.example/qr/";
	private UserProfile profile;
	/**
	 * Created during construction, so handleMessage runs on the thread that built the activity.
	 * Each message relies on fields (iconPath, uidStr, module, shihuiStr) that are set before it
	 * is sent.
	 */
	private Handler mHandler = new Handler() {
		

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_REFRESH_ICON) {
				// The avatar is set before the code so iconBitmap is ready for the overlay.
				setHeadIcon(iconPath);
				setQrcodeImage(uidStr, module);
			}else if(msg.what == MSG_DEFAULT_ICON){
				// Fallback that still renders the card, with the bundled default avatar in the
				// middle.
				setHeadIcon(R.drawable.default_icon);
				setQrcodeImage(uidStr, module);
			}else if (msg.what == MSG_SHIHUI){
				setShihuiQrcodeImage(shihuiStr);
			}
		};
	};

	/**
	 * 增加头像到二维码正中间
	 * 
	 * @param src
	 *            原图
	 * @param icon
	 *            头像
	 * @return 原图
	 */
	private Bitmap addIconToQrcode(Bitmap src, Bitmap icon) {
		Bitmap newb = null ;
		// A null source gives null. Otherwise the icon is centered: a 400 source and a 60 icon
		// give an offset of (400-60)/2 = 170 on each axis.
		if(src != null){
			int srcWidth = src.getWidth(); // 原图宽度
			int srcHeight = src.getHeight(); // 原图高度
			int dstWidth = icon.getWidth(); // 目标图片宽度
			int dstHeight = icon.getHeight(); // 目标图片高度

			// The result is a new bitmap, so the caller can recycle both inputs afterwards.
			newb = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888); // 创建空原图
			Canvas cv = new Canvas(newb);
			cv.drawBitmap(src, 0, 0, null);
			cv.drawBitmap(icon, Math.abs(srcWidth - dstWidth) / 2,
					Math.abs(srcHeight - dstHeight) / 2, null);
			cv.save(Canvas.ALL_SAVE_FLAG);
			cv.restore();
			return newb;
		}
		return newb ;
	}

	/**
	 * 生成二维码路径字符串
	 * 
	 * @param uid
	 *            用户ID
	 * @return
	 */
	private String buildQRCodeContent(String uid, int module) {
		// Result is the fixed prefix followed by the Base64 of "module=<label>&userid=<uid>". For
		// uid "42" the bytes of "module=...&userid=42" are encoded with the platform default
		// charset.
		StringBuilder content = new StringBuilder(QRCODE_STR);
		StringBuilder builder = new StringBuilder("module=");
		// Only this module constant gets the first label; any other value, unknown ones included,
		// gets the second.
		if(cn.cydatix.t.domain.Module.Sina == module){
			builder.append("sina");
		}else{
			builder.append("cmcc");
		}
		builder.append("&userid=").append(uid);
		String str = builder.toString();
		content.append(Base64.encodeBytes(str.getBytes()));
		return content.toString();
	}

	private String buildQRCodeFileName(String uid, int module) {
		// Example: module 1 and uid "42" give "QRCODE_1_42.jpg"; a null uid becomes "null" through
		// string concatenation.
		return PREFIX + module + "_"+ uid + ".jpg";
	}

	/**
	 * Puts a gray rounded border around the bitmap, then scales it to an outSize square. A 100x100
	 * avatar gives a 106x106 canvas with the avatar at (3,3), then scales by 60/106 on each axis
	 * to 60x60. Non-square input is stretched to a square.
	 */
	private Bitmap drawRoundedCornerFrame(Bitmap bitmap, int outSize) {
		// 背景图片
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth()
				+ ICON_FRMAE_SIZE, bitmap.getHeight() + ICON_FRMAE_SIZE,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()); // 正式头像图片
		RectF outRect = new RectF(0, 0, bitmap.getWidth() + ICON_FRMAE_SIZE,
				bitmap.getHeight() + ICON_FRMAE_SIZE); // 圆角矩形图片

		paint.setAntiAlias(true); // 设置画笔无锯齿
		// Cleared to transparent so the area outside the rounded corners stays clear.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(Color.GRAY);
		canvas.drawRoundRect(outRect, 12, 12, paint);
		// 图片叠加
		canvas.drawBitmap(bitmap, Math.abs(outRect.right - rect.right) / 2,
				Math.abs(outRect.bottom - rect.bottom) / 2, paint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		// 缩放图片到指定大小
		int width = output.getWidth();
		int height = output.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidht = ((float) outSize / width);
		float scaleHeight = ((float) outSize / height);
		matrix.postScale(scaleWidht, scaleHeight);
		// filter=true smooths the scaled-down result.
		output = Bitmap.createBitmap(output, 0, 0, width, height,
				matrix, true);
		return output;
	}

	/**
	 * 根据用户ID生成二维码
	 * 
	 * @param uid
	 *            用户ID
	 */
	private void generateCodeByUid(String uid, int module) {
		// Encodes, overlays the avatar if one is loaded, shows the code and saves it, in that
		// order.
		try {
			Bitmap bitmap = create2DCode(buildQRCodeContent(uid,module),
					QRCODE_SIZE, QRCODE_SIZE);
			if (bitmap != null) {
				if (iconBitmap != null) {
					// The avatar is rounded before framing so its corners match the border's.
					Bitmap tmpBitmap = drawRoundedCornerFrame(
							getRoundedCornerBitmap(iconBitmap), ICON_SIZE );
					qrcodeBitmap = addIconToQrcode(bitmap, tmpBitmap);
					// The composite is a separate bitmap, so both intermediates can be freed;
					// qrcodeBitmap keeps only the composite.
					if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
						tmpBitmap.recycle();
						tmpBitmap = null;
					}
					if(bitmap != null && !bitmap.isRecycled()){
						bitmap.recycle() ;
						bitmap =null ;
					}
				} else {
					qrcodeBitmap = bitmap;
				}
			}
			if (qrcodeBitmap != null) {
				// With winWidth 320 the code is shown at 160x160 (scale 0.4), while the stored and
				// saved bitmap stays 400x400.
				if (winWidth < QRCODE_SIZE) {
					int tmpSize = winWidth / 2;
					Bitmap tmpBitmap = getZoomBitmap(qrcodeBitmap, tmpSize,
							tmpSize);
					qrcodeView.setImageBitmap(tmpBitmap);
				} else {
					qrcodeView.setImageBitmap(qrcodeBitmap);
				}
				// Saved on every render, so the file used for sharing exists once the code
				// appears.
				String savePath = getSavePath();
				if (savePath != null) {// 保存二维码到本地
					saveBitmap(savePath, saveFileName, qrcodeBitmap);
				}
			}
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for the profile of uid using the session id of the current account. On success it
	 * stores the profile, downloads the avatar again through setImage and returns the icon URL as
	 * the activity result. On failure or a send exception it falls back to the default avatar.
	 */
	private void getData(String uid, String flag){
		String sId;
		// The session id and the request module follow the same static flag, so the request goes
		// to the account that owns the session.
		if(WeiBoApplication.currentSinaOrCmcc ){
			sId = WeiBoApplication.sinauser.sId;
		}else{
			sId = WeiBoApplication.user.sId;
		}
		UsersProfileUser.Request request = new UsersProfileUser.Request(sId, uid);
		try
		{
			sengine.sendRequest((WeiBoApplication.currentSinaOrCmcc ? TypeDefine.MODULE_SINA
					: TypeDefine.MODULE_CMCC), false, TypeDefine.MSG_USERS_PROFILE, request,
					new SimpleHttpSessionCallback()
					{
						@Override
						public void onSuccess(int msgModule, Object[] msgID, Object resObj)
						{
							UserProfile profile = ((UsersProfileUser.Respond) resObj).profile;
							Log.d("0820", "去拿数据" + profile.nickname);
							QRCodeActivity.this.profile = profile ;
							if(QRCodeActivity.this.profile != null)
								iconStr = QRCodeActivity.this.profile.icon;
							Log.i("0428", "whatwaht");
							// Continues through the download callback and the handler to render
							// the card.
							setImage();
							// The "icon" result extra lets the calling screen update its copy of
							// the avatar.
							Intent data = new Intent();
							data.putExtra("icon", QRCodeActivity.this.profile.icon);
							QRCodeActivity.this.setResult(RESULT_OK, data);
						}

						@Override
						public void onFailure(int msgModule, Object[] msgID, int status, Object reqObj, int customErrorCode, String customErrorDesc)
						{
							// Still renders the card with the default avatar and hides the loading
							// view.
							mHandler.sendEmptyMessage(MSG_DEFAULT_ICON);
							mLoadingLayout.setVisibility(View.GONE);
							
						}
				});
		}
		catch (Exception e)
		{
			e.printStackTrace();
			mHandler.sendEmptyMessage(MSG_DEFAULT_ICON);
			mLoadingLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * 转换头像为圆角图片
	 * 
	 * @param bitmap
	 *            正式头像
	 * @return
	 */
	private Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		// 原头像图片
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); // 正式头像图片
		RectF rectF = new RectF(rect); // 圆角矩形图片

		paint.setAntiAlias(true); // 设置画笔无锯齿
		canvas.drawARGB(0, 0, 0, 0); // 填充整个Canvas
		paint.setColor(0Xff424242);

		// Draws an opaque rounded-rectangle mask with corner radius 12.
		canvas.drawRoundRect(rectF, 12, 12, paint); // 画圆角矩形，第一个参数为图形显示区域，第二个参数和第三个参数分别是水平圆角半径和垂直圆角半径
		// SRC_IN keeps avatar pixels only where the mask was drawn, so the corners stay
		// transparent. The order mask, then xfermode, then bitmap is needed for that.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint); // 绘图
		return output;
	}

	/**
	 * Returns the external storage root when it is mounted, otherwise a package folder under the
	 * data directory; both end with QRCODE_PATH.
	 */
	private String getSavePath() {
		StringBuilder builder = null;
		if (android.os.Environment.MEDIA_MOUNTED
				.equals(android.os.Environment.getExternalStorageState())) {
			builder = new StringBuilder(Environment
					.getExternalStorageDirectory().getPath()).append(QRCODE_PATH);
		} else {
			builder = new StringBuilder(Environment.getDataDirectory()
					.getAbsolutePath()).append("/data/cn.cydatix.t").append(
							QRCODE_PATH);
		}
		return builder.toString();
	}

	/**
	 * Scales each axis separately to exactly w x h; 400x400 to 160x160 uses 0.4 on both.
	 */
	private Bitmap getZoomBitmap(Bitmap bm, int w, int h) {
		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleX = ((float) w / width);
		float scaleY = ((float) h / height);
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleX, scaleY);
		// 得到新的图片
		return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
	}

	/**
	 * Define custom title
	 * 
	 */
	private void initUI() {
		// For a 480x800 portrait screen the longer side is 800, so qrcodeSize is 400.
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		winWidth = display.getWidth();
		winHeight = display.getHeight();
		if (winWidth < winHeight) {
			qrcodeSize = winHeight / 2;
		} else {
			qrcodeSize = winWidth / 2;
		}
		iconView = (ImageView) findViewById(R.id.qrcode_icon_iv);
		nickName = (TextView) findViewById(R.id.qrcode_name);
		qrcodeView = (ImageView) findViewById(R.id.qrcode_iv);
		// 标题栏
		setBack();
		setTitle("二维码名片");
		setting = createTitleImageView();
		setting.setImageResource(R.drawable.title_icon_more);
		addRightView(setting);
		setting.setOnClickListener(this);
		// Stays unclickable until setQrcodeImage has run, so the menu can't act before
		// saveFileName exists.
		setting.setClickable(false);
		// 加载提示
		mLoadingLayout = (RelativeLayout) findViewById(R.id.qrcode_loading);
		// Shown until a request or download callback hides it.
		mLoadingLayout.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams params = qrcodeView.getLayoutParams();
		params.height = qrcodeSize;
		params.width = qrcodeSize;
		qrcodeView.setLayoutParams(params);
		// Token mode hides the menu button and the card text and shows its own layout.
		if (fromShihui) {
			setTitle("拾惠二维码");
			setting.setVisibility(View.GONE);
			findViewById(R.id.qrcode_followText).setVisibility(View.GONE);
			findViewById(R.id.qrcode_info).setVisibility(View.GONE);
			findViewById(R.id.shihuiRlayout).setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 本地是否以读取二维码
	 * 
	 * @param strFileName
	 * @return
	 */
	private boolean qrcodeImageExist(String strFileName) {
		// Checks external storage only. On a hit it also decodes the file into qrcodeBitmap before
		// returning true.
		if (android.os.Environment.MEDIA_MOUNTED
				.equals(android.os.Environment.getExternalStorageState())) {
			File targetFile = new File((Environment
					.getExternalStorageDirectory().getPath() + QRCODE_PATH), strFileName);
			if (targetFile.exists()) {
				qrcodeBitmap = BitmapFactory.decodeFile(targetFile
						.getPath());
				return true;
			}
		}

		return false;
	}

	/**
	 * 保存二维码图片到SD卡
	 * 
	 * @param filePath
	 * @param saveBitmap
	 */
	private void saveBitmap(String filePath, String FileName, Bitmap saveBitmap) {
		// Reset first so a failed attempt never reports an earlier success.
		saveOk = false;
		if (saveBitmap != null) {
			File dir = new File(filePath);
			// mkdirs also creates any missing parent folders.
			if (!dir.exists())
				dir.mkdirs();

			File f = new File(dir, FileName);
			try {
				// A failure here is only logged; opening the stream below still goes ahead.
				f.createNewFile();

			} catch (IOException e) {
				e.printStackTrace();

			}
			FileOutputStream fOut = null;
			try {
				fOut = new FileOutputStream(f);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (fOut != null) {
				// PNG is lossless, so the quality value has no effect. The media-scanner broadcast
				// lets the gallery list the file.
				saveOk = saveBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(f)));
				try {
					fOut.flush();
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Sends the token request without waiting for a result, and only when app and both user
	 * objects are non-null; both callbacks ignore the outcome. The token is an MD5 of mobile
	 * number, Unix seconds and a fixed suffix (123456789 ms gives 123456).
	 */
	public static void sendShihuiRequest(WeiBoApplication app) {
		String token = "";
		if (app != null&&WeiBoApplication.user!=null&&WeiBoApplication.sinauser!=null) {
			token = Tools.md5(WeiBoApplication.mobile+System.currentTimeMillis()/1000+"shihui");
			ShihuiUser.Request request = new ShihuiUser.Request(
					WeiBoApplication.mobile, WeiBoApplication.sinauser.username,
					WeiBoApplication.sinauser.password, token);
			try {
				sengine.sendRequest(TypeDefine.MODULE_CMCC, false,
						TypeDefine.MSG_SHIHUI_QRCODE, request,
						new SimpleHttpSessionCallback() {

					@Override
					public void onFailure(int msgModule, Object[] msgID,
							int status, Object reqObj, int customErrorCode,
							String customErrorDesc) {

					}

					@Override
					public void onSuccess(int msgModule, Object[] msgID,
							Object resObj) {
						Log.i("king", "sent3333");
					}

				});
			} catch (Exception e) {
			}
		}
	}


	private void setHeadIcon(int icon) {
		try
		{
			// decodeResource can return null; the view then keeps its current image.
			iconBitmap = BitmapFactory.decodeResource(getResources(), icon);
			if (iconBitmap != null) {
				iconView.setImageBitmap(iconBitmap);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void setHeadIcon(String path){
		// A null path leaves the avatar and iconBitmap unchanged; storage that isn't mounted falls
		// back to the default avatar.
		if(path != null){
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				iconBitmap = BitmapFactory.decodeFile(path);
				if (iconBitmap != null) {
					iconView.setImageBitmap(iconBitmap);
				}
			} else {
				setHeadIcon(R.drawable.default_icon);
			}
		}
	}
	
	
	/**
	 * Takes the icon URL from the loaded profile, if there is one, then downloads it.
	 */
	private void setPic(){
		if(profile != null)
			iconStr = profile.icon;
		Log.i("0428", "whatwaht");
		setImage();
	}

	/**
	 * 设置并缓存二维码
	 * 
	 * @param uid
	 *            用户ID
	 */
	private void setQrcodeImage(String uid, int module) {
		// Set before generateCodeByUid, which saves under this name.
		saveFileName = buildQRCodeFileName(uid,module);
		generateCodeByUid(uid, module);
		setting.setClickable(true);
	}
	
	private void setShihuiQrcodeImage(String token){
		try
		{
			// The token is encoded with no avatar and no file save, so saveFileName stays null in
			// this mode.
			qrcodeBitmap = create2DCode(token, QRCODE_SIZE, QRCODE_SIZE);
			if (qrcodeBitmap != null) {
				if (winWidth < QRCODE_SIZE) {
					int tmpSize = winWidth / 2;
					Bitmap tmpBitmap = getZoomBitmap(qrcodeBitmap, tmpSize,
							tmpSize);
					qrcodeView.setImageBitmap(tmpBitmap);
				} else {
					qrcodeView.setImageBitmap(qrcodeBitmap);
				}
			}
		} catch (WriterException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 将二维码分享给好友
	 * 
	 */
	private void sharedQrcodeImage() {
		// Share text is the base sentence, the account label, the download link and a newline.
		StringBuilder builder = new StringBuilder(
				"我正在手机上用#移动微博客户端#，真好用！扫描下面二维码就能在");
		if (WeiBoApplication.currentSinaOrCmcc) {
			builder.append("新浪微博");
		} else {
			builder.append("移动微博");
		}
		builder.append("关注我啦。移动微博客户端下载地址:").append(
		DOWN_PATH).append(
		" \n");
		String filePath = getSavePath();
		// Needs a rendered card; the path points to the file that generateCodeByUid wrote.
		if (saveFileName != null) {// 将二维码保存到相册并弹出分享的对话框
			Intent intent = new Intent(this, PublicActivity.class);
			intent.putExtra("camerapath", filePath + saveFileName);
			// PublicActivity reads these extras, including flag 50.
			intent.putExtra("flag", 50);
			intent.putExtra("qrcode_content", builder.toString());
			intent.putExtra("from_qrcode", true);
			startActivity(intent);
		}
	}

	/**
	 * 二维码设置相关弹出框
	 */
	private void showMenuDialog() {
		// The dialog and its buttons are built once and reused; onClick compares views against
		// these fields.
		if (menuDialog == null) {
			menuDialog = new Dialog(this, R.style.qrcodeFullDialog);
			menuDialog.setContentView(R.layout.qrcode_menu);
			sharedBtn = (Button) menuDialog
			.findViewById(R.id.qrcode_shared_btn);
			saveBtn = (Button) menuDialog.findViewById(R.id.qrcode_save);
			cancelBtn = (Button) menuDialog.findViewById(R.id.qrcode_cancel);
			sharedBtn.setOnClickListener(this);
			saveBtn.setOnClickListener(this);
			cancelBtn.setOnClickListener(this);
			menuDialog.show();
		} else {
			menuDialog.show();
		}
	}

	/**
	 * 根据输入的内容生成二维码
	 * 
	 * @param content
	 *            编码内容
	 * @param widthPix
	 *            生成的二维码宽度
	 * @param heightPix
	 *            生成的二维码高度
	 * @return 二维码Bitmap对象
	 * @throws WriterException
	 */
	public Bitmap create2DCode(String content, int widthPix, int heightPix)
	throws WriterException {
		Bitmap bitmap = null;
		// ZXing returns a BitMatrix at the requested size, quiet margin included.
		BitMatrix bitMatrix = new MultiFormatWriter().encode(content,
				BarcodeFormat.QR_CODE, widthPix, heightPix);// 生成二维码矩阵信息
		if (bitMatrix != null) {
			int width = bitMatrix.getWidth(); // 矩阵宽度
			int height = bitMatrix.getHeight(); // 矩阵高度
			int[] pixels = new int[width * height];
			// 下面这里按照二维码的算法，逐个生成二维码的图片，
			// 两个for循环是图片横列扫描的结果
			for (int y = 0; y < height; y++) {
				// Row-major index y*width+x: width 400 and point (5,2) give 805. Set bits become
				// opaque black, the rest opaque white.
				for (int x = 0; x < width; x++) {
					if (bitMatrix.get(x, y)) {
						pixels[y * width + x] = 0xff000000;
					} else {
						pixels[y * width + x] = 0xffffffff;
					}
				}

			}
			// 生成二维码图片
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		}
		return bitmap;
	}

	@Override
	public void onClick(View v) {
		// Lets the base activity handle its own views, such as the title bar, first.
		super.onClick(v);
		if (v == setting) {
			showMenuDialog();
		} else if (v == sharedBtn) {
			sharedQrcodeImage();
			menuDialog.dismiss();
		} else if (v == saveBtn) {// 保存图片
			String savePath = getSavePath();
			if (saveFileName != null && savePath != null) {
				// Writes the same file again, then the toast reports saveOk.
				saveBitmap(savePath, saveFileName, qrcodeBitmap);
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						Uri.fromFile(new File(savePath, saveFileName))));
				Toast.makeText(this, saveOk ? "图片已保存" : "保存图片失败", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "保存图片失败", Toast.LENGTH_SHORT).show();
			}
			menuDialog.dismiss();
		} else if (v == cancelBtn) {
			menuDialog.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("0428", "222222" + MyDataActivity.isImageEdit);
		setContentView(R.layout.qrcode_create);
		// Must be read before initUI, which uses it.
		fromShihui = getIntent().getBooleanExtra("fromShihui", false);
		initUI();
		if(fromShihui){
			// MD5 of mobile number, Unix seconds and a fixed suffix, lowercased; 123456789 ms
			// gives 123456 seconds.
			String token = Tools.md5(WeiBoApplication.mobile+System.currentTimeMillis()/1000+"shihui").toLowerCase();
			Log.i("king", "fromShihui");
			ShihuiUser.Request request = new ShihuiUser.Request(
					WeiBoApplication.mobile, WeiBoApplication.sinauser.username,
					WeiBoApplication.sinauser.password, token);
			try {
				sengine.sendRequest(TypeDefine.MODULE_CMCC, true,
						TypeDefine.MSG_SHIHUI_QRCODE, request,
						new SimpleHttpSessionCallback() {

					@Override
					public void onFailure(int msgModule, Object[] msgID,
							int status, Object reqObj, int customErrorCode,
							String customErrorDesc) {
						Toast.makeText(QRCodeActivity.this, customErrorDesc, Toast.LENGTH_SHORT).show();
						mLoadingLayout.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(int msgModule, Object[] msgID,
							Object resObj) {
						Log.i("king", "onSuccess");
						Shihui shihui = ((ShihuiUser.Respond) resObj).shihui;
						// The token is stored before the message is posted, because the handler
						// reads shihuiStr.
						shihuiStr = shihui.token;
						mHandler.sendEmptyMessage(MSG_SHIHUI);
						mLoadingLayout.setVisibility(View.GONE);
					}

				});
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(QRCodeActivity.this, "获取二维码失败", Toast.LENGTH_SHORT).show();
				mLoadingLayout.setVisibility(View.GONE);
			}
		}else{
			// Card mode needs the extras module, nickname, userid and icon.
			Bundle bundle = getIntent().getExtras() ;
			module = bundle.getInt("module");
			nicknameStr = bundle.getString("nickname") ;
			nickName.setText(nicknameStr) ;
			uidStr = bundle.getString("userid") ;
			if(!WeiBoApplication.currentSinaOrCmcc)
			{
				// If the static flag is off and MyDataActivity reports an edited avatar, the
				// profile is fetched again for a fresh icon URL. The edit flag is then cleared, so
				// the next open uses the extra.
				if (MyDataActivity.isImageEdit )
				{
					getData(WeiBoApplication.user.userId, "setPic");
					MyDataActivity.setisImageEdit(false);
				} else
				{
					iconStr = bundle.getString("icon") ;
					setImage();
				} 
			}else{
				iconStr = bundle.getString("icon") ;
				setImage();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the pixel memory of both full-size bitmaps once the activity is gone.
		if(qrcodeBitmap != null && !qrcodeBitmap.isRecycled()){
			qrcodeBitmap.recycle() ;
			qrcodeBitmap = null ;
		}
		if(iconBitmap != null && !iconBitmap.isRecycled()){
			iconBitmap.recycle() ;
			iconBitmap = null ;
		}
	}

	/**
	 * Downloads iconStr. Success stores the path and posts MSG_REFRESH_ICON, failure posts
	 * MSG_DEFAULT_ICON, and both hide the loading view; progress is ignored.
	 */
	public void setImage(){
		ImageHandler.getInstance().downloadImage(iconStr,
				new ImageHandler.DownloadCallback() {
			@Override
			public void onProcess(int total,
					int cur) {
			}
			@Override
			public void onSuccess(String saveFilePath) {
				iconPath = saveFilePath;
				mHandler.sendEmptyMessage(MSG_REFRESH_ICON);
				mLoadingLayout.setVisibility(View.GONE);
				Log.i("0428", "@@@@");
			}
			@Override
			public void onFailure() {
				mHandler.sendEmptyMessage(MSG_DEFAULT_ICON) ;
				mLoadingLayout.setVisibility(View.GONE);
			}
		});
	}
}
