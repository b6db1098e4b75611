/*
 * Shows one image in an ImageView positioned by a Matrix, with one-finger drag, two-finger pinch
 * zoom and 90-degree left or right rotation. onCreate picks the source from the Intent: an SD card
 * path, the cached copy of a URL's image, or a plain path. When the cached copy is missing, it
 * starts CanvasImageTask and waits for message 286 or 289 on ImageShowHandler. Each loaded or
 * rotated bitmap is scaled to screen width by reSetSize before it is shown. Saving hands
 * bufferBitmap to app.cacheBitmap, and onDestroy recycles only the bitmaps the application does
 * not hold.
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
import android.os.Handler;
import android.os.Message;
import android.util.FloatMath;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.tool.CanvasImageTask;
import cn.cydatix.t.tool.Tools;

/**
 * 应用功能：照片查看、旋转 管理
 */
public class ImageShowActivity extends BasicActivity {
	/**
	 * Gesture state: DRAG is set when the first finger goes down, ZOOM when a second finger lands
	 * more than 10 px away, and NONE when any finger lifts.
	 */
	private static final int NONE = 0;// 初始状态
	private static final int DRAG = 1;// 拖动
	private static final int ZOOM = 2;// 缩放
	private int mode = NONE;

	/** 保存矩阵*/
	private Matrix matrix = new Matrix();
	/**
	 * Snapshot of matrix at gesture start; each move restores it and applies the total offset or
	 * scale since the start, so per-event changes never compound.
	 */
	private Matrix savedMatrix = new Matrix();

	/**
	 * Start point of the first finger, used as the origin of the drag offset.
	 */
	private PointF start = new PointF();
	/**
	 * Midpoint between the two fingers when zoom starts; it is the pivot for scaling.
	 */
	private PointF mid = new PointF();
	/**
	 * Finger spacing when zoom starts; each later spacing is divided by it to get the scale.
	 */
	private float oldDist;
	/**屏幕中间点*/
	private PointF screateMid = new PointF();

	/** 待展示图片名*/
	private String imageName;
	/** 图片URL*/
	private String imageUrl;
	/** 原图*/
	private Bitmap bitmap;
	/** 左右旋转缓存*/
	private Bitmap bufferBitmap = null;
	private HorizontalScrollView hScrollView;
	private ScrollView vScrollView;
	private ImageView showImageView;
	private LinearLayout buttonLayout;
	private ImageButton imageRotateLeft;
	private ImageButton imageRotateRight;
	private ImageButton imageSaveChange;
	/**是否作为编辑前预览**/
	private boolean isPreview;

	private ImageButton imageDeleteImageView;
	/**通过URL下载图片**/
	private CanvasImageTask canvasImageTask;

	/**
	 * Runs on the main thread with the CanvasImageTask outcome and always removes progress dialog
	 * 265 first.
	 */
	private Handler ImageShowHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 处理任务结果。
			switch (msg.what) {
			case 286:
				removeDialog(265);
				// The image is read back from the cache file named by imageName, not taken from
				// the message.
				loadLocationImage(null);
				if (bitmap != null) {
					reSetSize();
					showImageView.setImageBitmap(bitmap);
					// Centres the image vertically: with screen height 800, screateMid.y is 400,
					// so a 300 px high bitmap moves down 400 - 150 = 250.
					matrix.postTranslate(0, screateMid.y-bitmap.getHeight()/2);
					showImageView.setImageMatrix(matrix);

				} else{
					// A null bitmap means the cache file was missing or could not be decoded.
					finish();
					Toast.makeText(ImageShowActivity.this, "图片太大加载失败", Toast.LENGTH_LONG).show();
				}
				buttonLayout.setVisibility(View.VISIBLE);
				break;
			case 289:
				removeDialog(265);
				Toast.makeText(ImageShowActivity.this, "失败", Toast.LENGTH_LONG).show();
				// For a failed download, only the preview screen is closed; otherwise the screen
				// stays open without an image.
				if(isPreview){
					finish();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 多点触摸缩放<br>
	 * 计算两点间的距离
	 */
	private float spacing(MotionEvent event) {
		// Reads pointers 0 and 1, so it needs two fingers down; points (0,0) and (30,40) give 50.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * 计算两点的中点
	 */
	private void midPoint(PointF point, MotionEvent event) {
		// Averages pointers 0 and 1, so it also needs two fingers down.
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * 加载本地图片; a null path loads the downloaded copy in the cache.
	 */
	public void loadLocationImage(String path) {
		// decodeFile returns null for a missing or undecodable file, and every caller checks the
		// field for null afterwards.
		bitmap = BitmapFactory.decodeFile(path != null ? path : getCacheDir() + "/imageCachPath/" + imageName);
	}

	/**
	 * Scales uniformly so the width matches the display: on a 480 px display, a 1200x900 bitmap
	 * gets scale 0.4 and becomes 480x360. The field is replaced, the old bitmap is not recycled,
	 * and bitmap must not be null.
	 */
	public void reSetSize() {

		int width = getWindowManager().getDefaultDisplay().getWidth();
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		float scale = (float) width / bitmapWidth;

		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);

		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight,
				matrix, true);

	}

	/**
	 * Scales the current bitmap by the given factor on both axes, so 0.5 halves each side.
	 */
	public void reSetSize(float dimension) {

		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		float scale = dimension;

		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);

		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight,
				matrix, true);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The result is bufferBitmap itself, and the previous buffer is recycled once the new one is
	 * made, unless they are the same. A bitmap returned by an earlier call must not be used after
	 * the next call.
	 */
	private Bitmap rotate(float dimension, Bitmap bitmap) {
		Matrix matrix = new Matrix();

		// With filtering on, createBitmap sizes the result to the rotated bounds, so a 90-degree
		// turn swaps width and height.
		matrix.preRotate(dimension);
		Bitmap oldBuffer = bufferBitmap;
		bufferBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
		if (oldBuffer != null && oldBuffer != bufferBitmap) {
			oldBuffer.recycle();
		}

		return bufferBitmap;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageviewer);
		setTitle("图片处理");
		setBack();

		imageDeleteImageView = (ImageButton) this
				.findViewById(R.id.image_delete);

		imageRotateLeft = (ImageButton) this
				.findViewById(R.id.image_rotate_left);
		imageRotateRight = (ImageButton) this
				.findViewById(R.id.image_rotate_right);
		imageSaveChange = (ImageButton) this
				.findViewById(R.id.image_save_change);
		imageDeleteImageView.setOnClickListener(this);
		imageRotateLeft.setOnClickListener(this);
		imageRotateRight.setOnClickListener(this);
		imageSaveChange.setOnClickListener(this);

		buttonLayout = ((LinearLayout)findViewById(R.id.button_layout));
		showImageView = (ImageView) findViewById(R.id.iv_image);
		showImageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true at the end consumes every event, so the later MOVE and UP events
				// still reach this listener.
				ImageView view = (ImageView) v;
				// 通过与运算保留最后八位 MotionEvent.ACTION_MASK = 255
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
					// 单指触屏
					case MotionEvent.ACTION_DOWN:
						savedMatrix.set(matrix);
						// 执行拖拽
						start.set(event.getX(), event.getY());
						mode = DRAG;
						break;
					case MotionEvent.ACTION_UP:
					// Lifting any finger ends the gesture; a finger left on the screen does not
					// drag again until a new ACTION_DOWN.
					case MotionEvent.ACTION_POINTER_UP:
						mode = NONE;
						break;
					// 多指触屏
					case MotionEvent.ACTION_POINTER_DOWN:
						//两个手指距离
						oldDist = spacing(event);
						// The 10 px floor keeps oldDist away from zero, because later moves divide
						// by it.
						if (oldDist > 10f) {
							savedMatrix.set(matrix);
							midPoint(mid, event);
							// 执行缩放
							mode = ZOOM;
						}
						break;
					// 移动
					case MotionEvent.ACTION_MOVE:
						if (mode == DRAG) {
							matrix.set(savedMatrix);// 还原
							matrix.postTranslate(event.getX() - start.x, event
									.getY()
									- start.y);

						}
						// 多指触屏
						else if (mode == ZOOM) {
							float mNewDist = spacing(event);
							if (mNewDist > 10f) {
								matrix.set(savedMatrix);// 还原
								// Ratio against the starting spacing: fingers that began 100 px
								// apart and are now 150 px apart give scale 1.5 around mid.
								float scale = (mNewDist / oldDist);
								matrix.postScale(scale, scale, mid.x, mid.y);
							}

						}
						break;

					default:
						break;
				}
				view.setImageMatrix(matrix);
				return true;
			}
		});

		// Screen middle taken from the size stored in WeiBoApplication; it is used only for
		// vertical centring.
		int width = WeiBoApplication.screenWidth;
		int height = WeiBoApplication.screenHeight;
		screateMid.set(width/2f, height/2f);


		Intent intent = getIntent();
		String localUri = intent.getStringExtra("image_scard");
		// Local file branch: only here is the delete button shown, and its result is setResult(1).
		if (localUri != null) {
			imageDeleteImageView.setVisibility(View.VISIBLE);
			loadLocationImage(localUri);
			if (bitmap != null) {
				reSetSize();
				showImageView.setImageBitmap(bitmap);
				buttonLayout.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(this, "找不到文件", Toast.LENGTH_LONG).show();
				finish();
			}
		} else {
			imageUrl = intent.getStringExtra("image_url");// 传参
			String imgPath = intent.getStringExtra("image_path");
			isPreview = intent.getBooleanExtra("preview", false);
			// URL branch: the cached file is tried first, and the download runs only when it is
			// missing.
			if(imageUrl != null){
				imageName = Tools.getImageFileName(imageUrl);
				loadLocationImage(null);
				if (bitmap != null) {
					reSetSize();
					showImageView.setImageBitmap(bitmap);
					buttonLayout.setVisibility(View.VISIBLE);
				} else {
					// The URL is stored as the view's tag before the view and handler are passed
					// to the task.
					showImageView.setTag(imageUrl);
					canvasImageTask = new CanvasImageTask(this, app);
					canvasImageTask.execute(showImageView,ImageShowHandler,Integer.valueOf(2));
					showImageView.setDrawingCacheEnabled(true);
					showDialog(265);
				}

			}else{
				// Plain path branch: the button row is not made visible here.
				imageName = Tools.getImageFileName(imgPath);
				loadLocationImage(imgPath);
				if (bitmap != null) {
					reSetSize();
					showImageView.setImageBitmap(bitmap);
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		if (v == imageDeleteImageView) {
			new AlertDialog.Builder(ImageShowActivity.this).setTitle(
					"是否删除图片?").setNeutralButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							setResult(1);
							finish();
						}
					}).setNegativeButton("取消", null).show();

		} else if(v == imageRotateLeft){
			// rotate stores the unscaled rotated image in bufferBitmap, and reSetSize puts a new
			// width-fitted copy in bitmap, so the next rotation starts from the scaled copy.
			bitmap = rotate(-90, bitmap);
			reSetSize();
			showImageView.setImageBitmap(bitmap);
			// Discards moves since the last gesture start, then adds the centring shift for the
			// new height.
			matrix.set(savedMatrix);
			matrix.postTranslate(0, screateMid.y - bitmap.getHeight() / 2);
			showImageView.setImageMatrix(matrix);

		} else if(v == imageRotateRight){
			bitmap = rotate(90, bitmap);
			reSetSize();
			showImageView.setImageBitmap(bitmap);
			matrix.set(savedMatrix);
			matrix.postTranslate(0, screateMid.y-bitmap.getHeight()/2);
			showImageView.setImageMatrix(matrix);
		}else if(v == imageSaveChange){
			// Only a rotated image is handed over; it is the unscaled bufferBitmap, and any
			// earlier cached bitmap is recycled first.
			if(bufferBitmap != null){
				if(app.cacheBitmap != null && !app.cacheBitmap.isRecycled()){
					app.cacheBitmap.recycle();
					System.gc();
				}
				app.cacheBitmap = bufferBitmap;
			}
			finish();
		}

	}
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 265) {
			Dialog dialog = Tools.createProgressDialog(this,
					getString(R.string.load_data));
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
									 KeyEvent event) {
					// Back cancels a running download and closes the screen; returning true
					// swallows every key while the dialog shows.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (canvasImageTask != null) {
							canvasImageTask.cancel(true);
						}
						finish();
					}
					return true;
				}
			});
			return dialog;
		} else {
			return super.onCreateDialog(id);
		}
	}

	@Override
	protected void onDestroy() {
		// Any bitmap now held as app.cacheBitmap is skipped, so a saved rotation stays valid after
		// this screen closes.
		if(bitmap != null && !bitmap.isRecycled() && bitmap != app.cacheBitmap){
			bitmap.recycle();
			System.gc();
		}
		if(bufferBitmap != null && !bufferBitmap.isRecycled() && bufferBitmap != app.cacheBitmap){
			bufferBitmap.recycle();
			System.gc();
		}
		super.onDestroy();
	}
}
