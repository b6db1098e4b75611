/*
 * Shows one image full-screen-width in an ImageView whose transform is a shared Matrix, which the
 * user drags with one finger and scales with zoom buttons about the screen centre. onCreate picks
 * the source from the intent. "image_scard" is a file path shown with only a delete button.
 * "image_url" is looked up in the cache by a derived name and, on a miss, fetched by
 * CanvasImageTask, which reports back through ImageShowHandler. "image_path" is looked up in the
 * cache by its derived name. Each path calls loadLocationImage to fill the bitmap field, then
 * reSetSize to stretch it to screen width, then translates the matrix to centre it vertically.
 * Save copies the cached file into a picsaver folder on external storage.
 */
package cn.cydatix.t.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.tool.CanvasImageTask;
import cn.cydatix.t.tool.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.Vector;

/**
 * @Description: 大图显示
 */
public class ImageShowOf4Activity extends BasicActivity {

	private int mode = 0; // 第1个触点事件的状态
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	/**
	 * Every transform (drags, zoom buttons, initial centring) is posted onto this one matrix, so
	 * effects accumulate; savedMatrix is the snapshot a drag rebuilds from and is still identity
	 * until the first touch.
	 */
	private Matrix matrix = new Matrix(); // 转换的Matrix
	private Matrix savedMatrix = new Matrix(); // 先前的Matrix

	private PointF start = new PointF(); // 初始化位置
	private PointF mid = new PointF();
	/**
	 * Half the display width and height, set once in onCreate; used as the zoom pivot and as the
	 * target for vertical centring.
	 */
	private PointF screateMid = new PointF(); // 屏幕中心位置

	private float oldDist; // 两点旧的距离

	private CanvasImageTask canvasImageTask;

	private ImageView zoomInImageView;
	private ImageView zoomOutImageView;
	private ImageView imageSaveImageView;
	private ImageView imageDeleteImageView;
	private LinearLayout buttonLayout;

	private HorizontalScrollView hScrollView;

	private ScrollView vScrollView;

	private ImageView showImageView; // 显示图片的控件

	private String imageUrl; // 图片地址

	private String imageName; // 图片缓存文件名

	private boolean isPreview; // 是否是图片预览
	private Bitmap bitmap; // 显示图片

	/**
	 * Reads raw bytes from the given path, or with null from cacheDir/imageCachPath/imageName. It
	 * decodes them at inSampleSize 4, so each side is a quarter (2000x1600 becomes 500x400).
	 * bitmap is replaced only when decoding yields a non-null result, so on failure it keeps its
	 * previous value.
	 */
	public void loadLocationImage(String image_scard) {

		byte[] bytes = null;
		if (image_scard != null)
			// 获取sd卡文件
			bytes = Tools.getDataFromFile(image_scard);
		else
			// 获取缓存文件
			bytes = Tools.getDataFromFile(getCacheDir().toString()
					+ "/imageCachPath/", imageName);

		// 转化为Bitmap
		if (bytes != null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inSampleSize = 4;

			SoftReference<Bitmap> bitmapRef;
			// 640*480 = 307,200 bytes is the cut-off that decides the boolean passed to
			// Tools.bytesToBitmap; below it false is passed, otherwise true.
			if (bytes.length < (640 * 480)) {

				bitmapRef = Tools.bytesToBitmap(bytes, opts, false);

				if (bitmapRef != null && bitmapRef.get() != null)
					bitmap = bitmapRef.get();
			} else {
				bitmapRef = Tools.bytesToBitmap(bytes, opts, true);

				if (bitmapRef != null && bitmapRef.get() != null)
					bitmap = bitmapRef.get();
			}
		}

	}

	@Override
	public void onClick(View view) {
		if (view == zoomInImageView) {

			// 1.25 and 0.8 multiply to exactly 1, so one zoom-in followed by one zoom-out returns
			// to the same scale, and both pivot on the screen centre.
			matrix.postScale(1.25f, 1.25f, screateMid.x, screateMid.y);
			showImageView.setImageMatrix(matrix);

		} else if (view == zoomOutImageView) {

			matrix.postScale(0.8f, 0.8f, screateMid.x, screateMid.y);
			showImageView.setImageMatrix(matrix);

		} else if (view == imageSaveImageView) {

			// Saving requires the cache file named imageName to exist; if it does not, the tap
			// does nothing and shows no toast.
			String path = getCacheDir().toString() + "/imageCachPath/";
			Vector<String> children = Tools.getChildrenFile(path);
			if (children != null && children.contains(imageName)) {
				// 存储到sd card picsaver目录下

				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					try {
						File fileDirOBJ = new File(path + imageName);
						File fileDirOBJOfStorage = Environment
								.getExternalStorageDirectory();
						File fileParent = new File(
								fileDirOBJOfStorage.toString() + "/picsaver/");
						fileParent.mkdirs();
						// Writes picsaver/<imageName>.jpg; mkdirs creates the folder when missing,
						// and FileOutputStream truncates any existing file of that name.
						File fileOBJ = new File(fileParent, imageName + ".jpg");

						FileInputStream fin = new FileInputStream(fileDirOBJ);
						FileOutputStream fout = null;
						try {

							// The whole cached file is copied through one buffer sized to its
							// length; a zero-length file writes nothing.
							int length = (int) fileDirOBJ.length();

							byte[] buffer = null;
							if (fin != null && length != 0) {
								buffer = new byte[length];
								fin.read(buffer);

								fout = new FileOutputStream(fileOBJ);
								fout.write(buffer);
							}
							fin.close();
							fout.close();
						} finally {
							try {
								if (fout != null)
									fout.close();
							} finally {
								fin.close();
							}
						}

						Toast.makeText(this, "保存至sdcard中picsaver内", Toast.LENGTH_LONG).show();

					} catch (Exception e) {
						// Any exception from opening, reading or writing lands here and shows the
						// failure toast instead of the success one.
						Toast.makeText(this, "保存图片失败", Toast.LENGTH_LONG).show();
					}

				} else
					Toast.makeText(this, "请插入SD卡", Toast.LENGTH_LONG).show();
			}
		} else if (view == imageDeleteImageView) {
			// Confirming deletes no file here; it only finishes with result code 1 for the
			// launching activity, while the negative button with a null listener just dismisses
			// the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					ImageShowOf4Activity.this).setTitle("是否删除图片?");
			builder.setNeutralButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					setResult(1);
					finish();
				}
			});
			builder.setNegativeButton("取消", null).show();
			
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageviewer);
		// 获取控件
		zoomInImageView = (ImageView) findViewById(R.id.zoom_in);
		zoomOutImageView = (ImageView) findViewById(R.id.zoom_out);
		imageSaveImageView = (ImageView) findViewById(R.id.image_save);
		imageDeleteImageView = (ImageView) findViewById(R.id.image_delete);

		// 添加OnClickListener 监听器
		zoomInImageView.setOnClickListener(this);
		zoomOutImageView.setOnClickListener(this);
		imageSaveImageView.setOnClickListener(this);
		imageDeleteImageView.setOnClickListener(this);

		buttonLayout = (LinearLayout) findViewById(R.id.button_layout);

		showImageView = (ImageView) findViewById(R.id.iv_image);
		// On DOWN the current matrix and touch point are saved; each MOVE restores that snapshot
		// and translates by the total offset from the start point, so the image follows the finger
		// without accumulating error. Returning true consumes the DOWN so MOVE and UP keep
		// arriving.
		showImageView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				ImageView view = (ImageView) v;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					savedMatrix.set(matrix);
					start.set(event.getX(), event.getY());
					mode = DRAG;
					break;
				case MotionEvent.ACTION_MOVE:
					matrix.set(savedMatrix);
					matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
					break;
				case MotionEvent.ACTION_UP:
					mode = NONE;
					break;
				}

				// 设置Matrix
				view.setImageMatrix(matrix);
				return true;
			}
		});

		// 获取屏幕的信息
		Display display = this.getWindowManager().getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();

		// For a 480x800 display this gives the centre (240, 400).
		screateMid.set(screenWidth / 2.0f, screenHeight / 2.0f);

		Intent i = getIntent();

		// File-path mode shows only the delete button; if the file cannot be decoded it toasts and
		// finishes, and the return skips the URL handling below.
		String image_scard = i.getStringExtra("image_scard");
		if (image_scard != null) {
			zoomInImageView.setVisibility(View.GONE);
			zoomOutImageView.setVisibility(View.GONE);
			imageSaveImageView.setVisibility(View.GONE);
			imageDeleteImageView.setVisibility(View.VISIBLE);
			loadLocationImage(image_scard);
			if (bitmap != null) {
				reSetSize();
				showImageView.setImageBitmap(bitmap);
				// No touch has happened yet, so savedMatrix is still identity and this resets
				// matrix before centring.
				matrix.set(savedMatrix);
				// 移动到y轴的中间位置
				float y = this.screateMid.y - bitmap.getHeight() / 2;
				matrix.postTranslate(0, y);
				showImageView.setImageMatrix(matrix);
				// 显示 缩小、存储
				buttonLayout.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(ImageShowOf4Activity.this, "找不到文件", Toast.LENGTH_LONG).show();
				finish();
			}
			return;
		}

		// 获取图片地址
		imageUrl = i.getStringExtra("image_url");
		String local_image_url = i.getStringExtra("image_path");
		isPreview = i.getBooleanExtra("preview", false);
		// A cache hit shows the image at once; on a miss the view is tagged with the URL and
		// CanvasImageTask is started with ImageShowHandler. Dialog 265 stays up until the handler
		// removes it.
		if (imageUrl != null) {
			imageName = Tools.getImageFileName(imageUrl);
			loadLocationImage(null);
			if (bitmap != null) {
				reSetSize();
				showImageView.setImageBitmap(bitmap);
				matrix.set(savedMatrix);
				// 移动到y轴的中间位置
				float y = this.screateMid.y - bitmap.getHeight() / 2;
				matrix.postTranslate(0, y);
				showImageView.setImageMatrix(matrix);
				// 显示 缩小、存储
				buttonLayout.setVisibility(View.VISIBLE);
			} else {
				showImageView.setTag(imageUrl);
				canvasImageTask = new CanvasImageTask(ImageShowOf4Activity.this, app);
				canvasImageTask.execute(showImageView, ImageShowHandler, 2);

				showImageView.setDrawingCacheEnabled(true);
				// 显示加载等待提示框
				showDialog(265);
			}
		} else {
			// The name derived from image_path is looked up in the cache directory, not read from
			// image_path itself; no buttons are shown and a null bitmap leaves the view empty.
			imageName = Tools.getImageFileName(local_image_url);
			loadLocationImage(null);
			if (bitmap != null) {
				reSetSize();
				showImageView.setImageBitmap(bitmap);
				matrix.set(savedMatrix);
				float y = this.screateMid.y - bitmap.getHeight() / 2;
				matrix.postTranslate(0, y);
				showImageView.setImageMatrix(matrix);
			}
		}
	}

	/* 加载图像handler */
	private Handler ImageShowHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 286: // 图片加载成功
				removeDialog(265);

				loadLocationImage(null);
				if (bitmap != null) {
					reSetSize();

					showImageView.setImageBitmap(bitmap);
					// 移动到y轴的中间位置
					float y = screateMid.y - bitmap.getHeight() / 2;
					matrix.postTranslate(0, y);
					showImageView.setImageMatrix(matrix);

				} else {
					ImageShowOf4Activity.this.finish();
					Toast.makeText(ImageShowOf4Activity.this, "图片太大加载失败", Toast.LENGTH_LONG).show();
				}
				buttonLayout.setVisibility(View.VISIBLE);
				break;

			case 289: // 图片加载失败
				removeDialog(265);

				Toast.makeText(ImageShowOf4Activity.this, "失败", Toast.LENGTH_LONG).show();

				if (isPreview) {
					finish();
				}
				break;
			}
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		// The key listener returns true for every key, so the progress dialog swallows all keys;
		// back also cancels any running download task and closes the activity.
		Dialog dialog;
		switch (id) {
		case 265: // 加载对话框
			dialog = Tools.createProgressDialog(ImageShowOf4Activity.this, getString(R.string.load_data));

			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (canvasImageTask != null)
							canvasImageTask.cancel(true);
						ImageShowOf4Activity.this.finish();
					}
					return true;
				}
			});
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		// Releases the displayed bitmap's pixels when the activity goes away; the isRecycled check
		// prevents recycling twice.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			System.gc();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Requires bitmap to be non-null and replaces it with a copy scaled uniformly to the display
	 * width; for example a 320x240 bitmap on a 480-wide screen scales by 1.5 to 480x360.
	 */
	public void reSetSize() {
		// 频幕宽度
		int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float scale = (float) screenWidth / (float) width; // 缩放
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}

	/**
	 * Same uniform rescale with a caller-supplied factor, for example 0.5 halves both sides.
	 */
	public void reSetSize(float scale) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}

}
