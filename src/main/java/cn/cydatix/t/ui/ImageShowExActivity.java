/*
 * Downloads the image at image_url through ImageHandler and shows it in MySurfaceView, which
 * handles both GIF and still images. onProcess adds to the progress count and posts message 0 to
 * mHandler, which writes a percentage into the dialog text. On success, the file path goes to the
 * view, and the zoom buttons are enabled only for still images. actionDown shows the button row,
 * and a polling thread posts message 1 to handler about three seconds later, which fades the row
 * out. Save writes a GIF through the view or a JPEG to a new file, then asks the media scanner to
 * index it.
 */
package cn.cydatix.t.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.MySurfaceView;
import cn.cydatix.t.tool.Tools;
import cn.cydatix.t.tool.imgtool.ImageHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片查看
 */
public class ImageShowExActivity extends BasicActivity {

	private LinearLayout buttonLayout;
	private ImageView zoomInImageView;
	private ImageView zoomOutImageView;
	private ImageView imageSaveImageView;
	private ImageView imageDeleteImageView;
	// 原图URL
	private String imageUrl;
	// 大图
	private String bmiddle_pic_url;
	// 小图
	private String thumbnail_pic_url;

	/**
	 * True disables zooming, and on save it selects saveGif over the JPEG path.
	 */
	private boolean isGif;

	private MySurfaceView showImageView;

	// 进度条
	private Dialog dialog;
	/**
	 * Text view looked up from the dialog the first time and reused afterwards.
	 */
	private TextView loadingText;

	// 图片总大小
	private int imageSize = 0;
	// 图片当前大小
	private int currentSize = 0;
	// 是否已重新下载过
	private boolean hasRetried = false;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 更新进度条
			case 0:
				if (dialog != null) {

					// Any exception while updating the text is caught, for example when the dialog
					// has no login_monitor_tv view.
					try {
						// A zero total is replaced by 1000 so the percentage stays finite; 250 of
						// 1000 shows 25%.
						if (imageSize == 0) {
							imageSize = 1000;
						}
						float progress = ((float) currentSize / (float) imageSize) * 100;
						CharSequence loadingString = getResources().getString(
								R.string.load_data)
								+ " " + (int) progress + "%";
						if (loadingText == null) {
							loadingText = (TextView) dialog
									.findViewById(R.id.login_monitor_tv);
						}
						loadingText.setText(loadingString);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
	};

	// 图片下载

	private void downloadImage() {
		// The count is reset so that a retry starts again from 0%.
		currentSize = 0;
		showDialog();
		ImageHandler.getInstance().downloadImage(imageUrl,
				new ImageHandler.DownloadCallback() {

					@Override
					public void onSuccess(String path) {
						// The callback can arrive after the screen has started finishing, so the
						// view is only touched while it is active.
						if (!isFinishing()) {
							if (!showImageView.setImageBitmap(path)) {
								// 判断是否解析异常
								if (showImageView.isGif()
										&& showImageView.isGifError()) {
									Toast.makeText(getApplicationContext(),
											"解析GIF照片异常", Toast.LENGTH_SHORT)
											.show();
									finish();
								}

								// A file that cannot be shown is deleted and downloaded again once;
								// a second failure closes the screen.
								if (!showImageView.isBitmapable()) {
									// 如果GIF 或 图片解析失败，则重新下载
									new File(path).delete();
									// hasRetried allows a single re-download; a second unusable
									// file closes the screen.
									if (!isFinishing() && !hasRetried) {
										hasRetried = true;
										downloadImage();
									} else {
										finish();
									}
								} else {
									// 可作为普通图片显示，允许放大缩小
									setButtonLayoutState(false);
								}
							} else {
								setButtonLayoutState(true);
							}
						}
						// Runs even when finishing, so the dialog is always dismissed and released
						// after a download.
						buttonLayout.setVisibility(View.VISIBLE);
						if (dialog != null) {
							dialog.dismiss();
						}
						dialog = null;
					}

					@Override
					public void onProcess(int total, int cur) {
						// total is kept as the image size, and each cur is added to the
						// running count.
						imageSize = total;
						// With total 2000, three calls with cur 500 give currentSize 1500, shown
						// as 75%.
						currentSize += cur;
						if (mHandler != null) {
							mHandler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure() {
						finish();
					}
				});
	}

	/**
	 * With no usable bitmap, the argument is returned unchanged. Otherwise a new file from
	 * Tools.getPicSaveFile is returned, even when writing failed, and the caller then broadcasts a
	 * scan for it.
	 */
	private File saveNormalBitmap(File file) {
		if (showImageView.getBmp() == null
				|| showImageView.getBmp().isRecycled()) {
			Toast.makeText(getApplicationContext(), "保存图片失败", Toast.LENGTH_SHORT)
					.show();
			return file;
		}
		file = Tools.getPicSaveFile("jpg");

		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			try {
				FileOutputStream out = new FileOutputStream(file);
				try {
					// JPEG quality 80 out of 100.
					showImageView.getBmp().compress(Bitmap.CompressFormat.JPEG, 80,
							out);
					out.flush();
				} finally {
					out.close();
				}
				Toast.makeText(
						getApplicationContext(),
						"图片成功保存在："
								+ file.getParentFile().getName(),
						Toast.LENGTH_SHORT).show();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "保存图片失败",
						Toast.LENGTH_SHORT).show();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "保存图片失败",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getApplicationContext(), "保存图片失败:内存卡被挂起或不可用",
					Toast.LENGTH_SHORT).show();
		}

		return file;
	}

	/**
	 * 是否允许放大缩小
	 */
	private void setButtonLayoutState(boolean isGif) {
		// Passing true disables both zoom buttons, and the flag is stored for save.
		this.isGif = isGif;
		zoomInImageView.setEnabled(!isGif);
		zoomOutImageView.setEnabled(!isGif);
	}

	/**
	 * The view reports format changes here, and a double tap on it closes the screen.
	 */
	private MySurfaceView.ImageStateChangedListener sclistener = new MySurfaceView.ImageStateChangedListener() {

		@Override
		public void stateChanged(boolean isGif) {
			setButtonLayoutState(isGif);
		}

		@Override
		public void onDoubleClick() {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The whole screen needs mounted external storage; without it the screen closes before
		// anything loads.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			setContentView(R.layout.imageviewer2);
			zoomInImageView = (ImageView) findViewById(R.id.zoom_in);
			zoomOutImageView = (ImageView) findViewById(R.id.zoom_out);
			imageSaveImageView = (ImageView) findViewById(R.id.image_save);
			imageDeleteImageView = (ImageView) findViewById(R.id.image_delete);

			zoomInImageView.setOnClickListener(this);
			zoomOutImageView.setOnClickListener(this);
			imageSaveImageView.setOnClickListener(this);
			imageDeleteImageView.setOnClickListener(this);

			buttonLayout = (LinearLayout) findViewById(R.id.button_layout);
			showImageView = (MySurfaceView) findViewById(R.id.iv_image);
			showImageView.setForExWatch(true);
			showImageView.setStateChangedListener(sclistener);

			imageUrl = getIntent().getStringExtra("image_url");// 传参
			bmiddle_pic_url = getIntent().getStringExtra("bmiddle_pic");
			thumbnail_pic_url = getIntent().getStringExtra("thumbnail_pic");


			downloadImage();
		} else {
			Toast.makeText(this, "由于您的SD卡被挂起或不可用，不能查看图片",
					Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Only drops the reference and does not dismiss, so showDialog will build a new dialog next
	 * time.
	 */
	public void removeDialog() {
		dialog = null;
	}

	/**
	 * Reuses one dialog; back closes the screen and every key is consumed while it shows.
	 */
	public void showDialog() {
		if (dialog == null) {
			dialog = Tools.createNormalProgressDialog(this,
					getString(R.string.load_data));
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						finish();
					}
					return true;
				}
			});
		}
		dialog.show();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == 265) {
			// Shares the dialog field, so id 265 and showDialog() show the same dialog.
			if (dialog == null) {
				dialog = Tools.createNormalProgressDialog(this,
						getString(R.string.load_data));
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							finish();
						}
						return true;
					}
				});
			}
			return dialog;
		} else {
			return super.onCreateDialog(id);
		}
	}

	@Override
	protected void onDestroy() {
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = null;
		if (showImageView != null) {
			showImageView.clear();
		}
		// Ends the polling loop so the hide thread exits within one sleep.
		threadIsRuning = false;
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (showImageView != null) {
			// Stops GIF playback whenever the screen is no longer visible.
			showImageView.stopGif();
		}
	}

	/**
	 * 缩放、保存、删除按钮点击处理
	 */
	@Override
	public void onClick(View view) {
		if (view == zoomInImageView) {
			showImageView.zoomIn();

		} else if (view == zoomOutImageView) {

			showImageView.zoomOut();

		} else if (view == imageSaveImageView) {

			File file = null;
			if (isGif) {
				file = showImageView.saveGif();
			} else {
				file = saveNormalBitmap(file);
			}
			// A non-null file is announced to the media scanner so gallery apps can list it.
			if (file != null) {
				// 创建一个Intent
				Intent intent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						Uri.fromFile(file));
				this.sendBroadcast(intent);
			}

		} else if (view == imageDeleteImageView) {
			new AlertDialog.Builder(ImageShowExActivity.this)
					.setTitle("是否删除图片?")
					.setNeutralButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							setResult(1);
							finish();
						}
					}).setNegativeButton("取消", null).show();
		}
	}

	private long lastTime = 0;
	private long mTime = 0;
	private volatile boolean threadIsRuning = true;
	private volatile boolean flag = false;
	private Thread thread = null;

	/**
	 * actionDown事件
	 */
	public void actionDown() {

		long cruTime = System.currentTimeMillis();
		mTime = cruTime - lastTime;
		// A tap within 4000 ms of the last one while the row is visible only refreshes the
		// timestamp. Otherwise the row is shown and flag asks the thread for a hide; a hide
		// already sleeping is not cancelled.
		if (mTime < 4000 && buttonLayout.getVisibility() != View.GONE) {
			flag = false;
			lastTime = cruTime;
		} else {
			flag = true;
			buttonLayout.setVisibility(View.VISIBLE);
			// A new thread starts only when none exists or the previous loop was stopped.
			if (thread == null || !threadIsRuning) {
				thread = new Thread(run);
				thread.start();
			}
			lastTime = cruTime;
		}

	}

	/** 3S后，不显示*/
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				// Fades from fully opaque to clear over 1000 ms before the row is set to GONE.
				Animation anim = new AlphaAnimation(1.0f, 0.0f);
				anim.setDuration(1000);
				buttonLayout.startAnimation(anim);
				buttonLayout.setVisibility(View.GONE);

			}
		}
	};

	/** 开启非活动线程*/
	Runnable run = new Runnable() {
		@Override
		public void run() {
			// When flag is set, the loop clears it, sleeps 3000 ms and posts message 1; otherwise
			// it checks every 500 ms. The row therefore hides about 3 to 3.5 s after it is shown.
			while (threadIsRuning) {
				if (flag) {
					flag = false;
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Message m = new Message();
					m.what = 1;
					handler.sendEmptyMessage(m.what);
				} else {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
			}
		}
	};

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Releasing back drops the dialog reference and stops the hide thread before normal key
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			removeDialog();
			threadIsRuning = false;
		}
		return super.onKeyUp(keyCode, event);
	}
}
