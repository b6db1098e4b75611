/*
 * Lets the user pan and zoom a local image in a crop view, renders the chosen area as a 200x200
 * JPEG and uploads it as the account's head image. onCreate decodes the file named by the "data"
 * extra into the CropView. The confirm click writes headimage.jpg under storagePath and calls
 * setImage to send the upload. On success the file is renamed after the MD5 of the returned icon
 * URL, that path goes back to the caller as the "path" extra, and the activity finishes.
 */
package cn.cydatix.t.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.domain.EditIcon;
import cn.cydatix.t.msg.EditImageUser;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.tool.CropView;
import cn.cydatix.t.tool.MD5;
import cn.cydatix.t.tool.PreferenceUtil;
import cn.cydatix.t.tool.Tools;
import cn.cydatix.t.tool.imgtool.ImageHandler;

import java.io.File;
import java.io.FileOutputStream;

public class EditHeadImageActivity extends BasicActivity implements
		View.OnClickListener {
	/**
	 * Request code for starting this screen; it is not read in this class.
	 */
	public final static int EDIT_IMAGE = 1000;

	private String path;
	private Button sure;

	/**
	 * Holds the decoded source image, then the crop view's bitmap once a save starts; recycled in
	 * onDestroy.
	 */
	private Bitmap bitMap;
	/**
	 * Null until a write succeeds, and set back to null when writing fails, so the next click
	 * renders the crop again.
	 */
	private File imageFile;
	private String storagePath;
	private CropView cropView;
	private SimpleHttpEngine sengine = SimpleHttpEngine.instance();

	/**
	 * mkdir creates only the last path segment; a missing parent leaves the directory absent.
	 */
	private void checkDirectory() {
		File file = new File(storagePath);
		if (!file.exists()) {
			file.mkdir();
		}
	}

	/**
	 * Uses external storage when mounted, else a path under the data directory; onCreate runs this
	 * before storagePath is used.
	 */
	private void genStoragePath() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			storagePath = Environment.getExternalStorageDirectory()
					+ "/aspire_weibo/";
		} else {
			storagePath = Environment.getDataDirectory()
					+ "/data/cn.cydatix.t/aspire_weibo/";
		}
		// 不存在则建立aspire_weibo文件夹
		checkDirectory();
	}

	/**
	 * Only starts the download; all three callbacks are empty, so nothing here uses the result.
	 */
	private void downLoadImage(String url) {
		ImageHandler.getInstance().downloadImage(url,
				new ImageHandler.DownloadCallback() {

					@Override
					public void onSuccess(String path) {
					}

					@Override
					public void onFailure() {

					}

					@Override
					public void onProcess(int total, int cur) {

					}
				});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == sure) {
			showDialog(265);
			// Renders only on the first save, after a failed write, or after the crop changed;
			// otherwise the existing file is uploaded again. unChanged clears the flag so another
			// click without edits skips rendering.
			if (imageFile == null || cropView.isChanged()) {
				cropView.unChanged();
				bitMap = cropView.getBitmap();
				Log.d("0911", "bitmap" + bitMap.getWidth() + "**"
						+ bitMap.getHeight());

				Paint paint = new Paint();
				paint.setAntiAlias(true);
				paint.setFilterBitmap(true);
				// 图片显示区域与裁剪框，裁剪框换算为图片坐标
				RectF src = cropView.getOverlayRect();
				RectF crop = cropView.getClipRect();
				// Makes the clip rect relative to the image's on-screen area, then scales it by
				// bitmap width over shown width, for both axes. Example: overlay left 20, top 40,
				// width 400 on an 800px bitmap gives ratio 2, so clip 120,140,320,340 becomes
				// 100,100,300,300, then 200,200,600,600 in bitmap pixels.
				crop.offset(-src.left, -src.top);
				float ratio = bitMap.getWidth() / src.width();
				crop.set(crop.left * ratio, crop.top * ratio, crop.right * ratio,
						crop.bottom * ratio);
				float min = bitMap.getWidth() / crop.width();
				// 裁剪区域
				Rect rect = new Rect((int) crop.left, (int) crop.top,
						(int) crop.right, (int) crop.bottom);

				// The cropped region is scaled into a fixed 200x200 canvas, so the output size
				// never depends on the crop size.
				RectF rect2 = new RectF(0, 0, 200, 200);
				Bitmap materialBM = Bitmap.createBitmap(200, 200,
						Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(materialBM);
				canvas.drawBitmap(bitMap, rect, rect2, paint);
				canvas.save(Canvas.ALL_SAVE_FLAG);
				canvas.restore();
				// Fixed name, so each save overwrites the last; the success callback renames this
				// same file.
				imageFile = new File(storagePath + "headimage.jpg");
				try {
					FileOutputStream bos = new FileOutputStream(imageFile);
					try {
						// JPEG at quality 80; flush runs only if compress succeeds, and the stream
						// is closed either way.
						if (materialBM.compress(Bitmap.CompressFormat.JPEG, 80,
								bos)) {
							bos.flush();
						}
					} finally {
						bos.close();
					}
					materialBM.recycle();
				} catch (Exception e) {
					// A write error clears the file reference and the dialog and stops before any
					// upload.
					e.printStackTrace();
					imageFile = null;
					removeDialog(265);
					return;
				}
			}

			Log.d("0911", "aa" + imageFile.length());
			setImage(imageFile.getAbsolutePath());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_headimage);
		genStoragePath();
		needLogin(); // 需要登录
		setBack();
		setTitle("移动和缩放");
		sure = createTitleButton();
		sure.setText(R.string.edit_sure);
		addRightView(sure);
		sure.setOnClickListener(this);
		Bundle bundle = getIntent().getExtras();
		path = (String) bundle.get("data");
		bitMap = BitmapFactory.decodeFile(path);
		cropView = (CropView) findViewById(R.id.cropview);
		cropView.setImageBitmap(bitMap);
		cropView.resetScale(0);
		cropView.restore();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 265) {
			return Tools.createProgressDialog(this,
					getString(R.string.edit_saving));
		} else
			return super.onCreateDialog(id);
	}

	@Override
	protected void onDestroy() {
		bitMap.recycle();
		super.onDestroy();
	}

	public void setImage(String path) {
		String uid = WeiBoApplication.user.sId;
		EditImageUser.Request request = new EditImageUser.Request(uid, path);
		try {

			sengine.sendRequest(TypeDefine.MODULE_CMCC,
					false,
					TypeDefine.MSG_EDITIMAGE,
					request, new SimpleHttpSessionCallback() {

						@Override
						public void onFailure(int msgModule, Object[] msgID,
								int status, Object reqObj,
								int customErrorCode, String customErrorDesc) {
							Log.d("0911", customErrorDesc + customErrorCode);
							removeDialog(265);
							Toast.makeText(EditHeadImageActivity.this,
									customErrorDesc, Toast.LENGTH_LONG).show();
						}

						@Override
						public void onSuccess(int msgModule, Object[] msgID,
								Object resObj) {
							EditImageUser.Respond respond = (EditImageUser.Respond) resObj;
							EditIcon icon = respond.icons;
							// Without an 80px icon URL the dialog is removed but the activity
							// stays open.
							if (icon.icon80 == null) {
								Log.d("0911", "null");
								removeDialog(265);
								return;
							}
							// 保存cmcc头像
							PreferenceUtil.setCMCCUserPic(icon.icon80);
							// 存图，文件名改为icon url的MD5
							File file = new File(storagePath + "headimage.jpg");
							// New name is a dot plus the MD5 of the icon URL.
							String imgFile = "."
									+ MD5.md5(icon.icon80);
							File newfile = new File(storagePath + imgFile);
							file.renameTo(newfile);
							removeDialog(265);
							if (WeiBoApplication.user != null)
								WeiBoApplication.user.setIcon(icon.icon80);
							Intent intent = new Intent();
							intent.putExtra("path", storagePath + imgFile);
							setResult(RESULT_OK, intent);
							String mIconUrl = icon.icon80;
							// replaceAll treats "80x80" as a regex and replaces every match to
							// form the 48x48 icon URL.
							mIconUrl = mIconUrl.replaceAll("80x80", "48x48");
							downLoadImage(mIconUrl);
							Log.d("0911", "bb" + imageFile.length());
							finish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
