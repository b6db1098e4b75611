/*
 * Shows one full-size image in a viewer that closes on a double tap, once it has checked that
 * external storage is mounted. While the image downloads, it can show a cached thumbnail as a
 * preview. Download progress arrives through a callback, adds up in two fields and reaches the
 * progress view through a Handler. On success, GIFs are copied to a ".gif"-suffixed file and
 * played in a WebView, and other images go to the zoomable image view. The save button copies the
 * downloaded file out and asks the media scanner to index it.
 */
package cn.cydatix.t.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.ComponentImageView;
import cn.cydatix.t.components.ImageBrowerProgressView;
import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.tool.Tools;
import cn.cydatix.t.tool.imgtool.ImageHandler;
import cn.cydatix.t.uicomponent.CommonUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageBrowerActivity extends BasicActivity implements ComponentImageView.OnWatcherDoubleTapListener,
		View.OnTouchListener {

	private ComponentImageView imageWatcher;
	private WebView gifPlayer;
	private ImageBrowerProgressView progress;
	private View zoom_in, zoom_out, image_save;
	private View button_layout;
	/**
	 * decodePath stays null until the download succeeds; loadGif and the save button both read it
	 * afterwards.
	 */
	private String imageUrl, decodePath;
	private ImageView preview;
	private Bitmap previewBm;

	private GestureDetector mDetector;
	/**
	 * imageSize holds the total from the latest progress callback and currentSize the running sum
	 * of chunks; the handler turns their ratio into a percentage.
	 */
	private int imageSize = 0;
	private int currentSize = 0;
	
	String HTML_FORMAT = "<html><head>" +
			"<style type='text/css'>body{margin:auto auto;text-align:center;} img{width:100%25;} </style>" +
			"</head><body><img src=\"";
	String HTML_FORMAT_1 = "\"/></body></html>";

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The float cast stops integer division from giving 0. For example, 300 bytes of
				// 1200 gives 0.25 × 100 = 25.
				int progressRate = (int) (currentSize / (float) imageSize * 100);
				progress.setProgress(progressRate);
			default:
				break;
			}
		};
	};
	private boolean isGif;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String state = Environment.getExternalStorageState();
		// When storage is not mounted, no view is looked up and the activity finishes at once, so
		// onDestroy must tolerate null view fields.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			setContentView(R.layout.image_brower);
			goneTitle();
			mDetector = new GestureDetector(this, gestureListener);
			imageWatcher = (ComponentImageView) findViewById(R.id.imageWatcher);
			gifPlayer = (WebView) findViewById(R.id.gifPlayer);
			// Touches on the GIF WebView feed the GestureDetector, whose listener finishes on a
			// double tap; the image view reports its double taps through onDoubleClick instead.
			gifPlayer.setOnTouchListener(this);

			gifPlayer.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

			gifPlayer.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					view.getSettings().setLoadsImagesAutomatically(true);
				}
			});
			button_layout = findViewById(R.id.button_layout);
			zoom_in = findViewById(R.id.zoom_in);
			zoom_in.setOnClickListener(this);
			zoom_out = findViewById(R.id.zoom_out);
			zoom_out.setOnClickListener(this);
			image_save = findViewById(R.id.image_save);
			image_save.setOnClickListener(this);
			progress = (ImageBrowerProgressView) findViewById(R.id.imageProgress);
			preview = (ImageView) findViewById(R.id.preview);
			String thumbnail = getIntent().getStringExtra("thumbnail_pic");
			// The preview needs all three: the intent flag, a thumbnail extra, and a cached file.
			// RGB_565 takes 2 bytes per pixel instead of 4.
			if (getIntent().getBooleanExtra("preview", false)
					&& thumbnail != null) {
				String bigPicPath = ImageHandler.getImageStoragePath(thumbnail);
				File file = new File(bigPicPath);
				if (file.exists()) {
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inPreferredConfig = Bitmap.Config.RGB_565;
					previewBm = BitmapFactory
							.decodeFile(bigPicPath, opts);
					preview.setImageBitmap(previewBm);
				}
			}

			imageUrl = getIntent().getStringExtra("image_url");
			imageWatcher.setOnDoubleListener(this);
			downloadImage();
		} else {
			Toast.makeText(this, "由于您的SD卡被挂起或不可用，不能查看图片",
					Toast.LENGTH_SHORT).show();
			finish();
		}
	};

	private void downloadImage() {
		ImageHandler.getInstance().downloadImage(imageUrl,
				new ImageHandler.DownloadCallback() {

					@Override
					public void onFailure() {
						progress.setVisibility(View.GONE);
						finish();
					}

					@Override
					public void onSuccess(String path) {
						progress.setVisibility(View.GONE);
						preview.setVisibility(View.GONE);
						// The progress and preview views are hidden first, but nothing else is
						// touched if the activity is already closing.
						if (isFinishing()) {
							return;
						}
						button_layout.setVisibility(View.VISIBLE);
						decodePath = path;
						try {
							// Only a return value of 1 counts as GIF; anything else goes to the
							// zoomable image view.
							if (CommonUtil.isGif(path) == 1) {
								gifPlayer.setVisibility(View.VISIBLE);
								imageWatcher.setVisibility(View.GONE);
								isGif = true;
								// Zoom only acts on the image view, so the zoom buttons are
								// disabled while a GIF is shown.
								zoom_in.setEnabled(false);
								zoom_out.setEnabled(false);
								loadGif();
							} else
								imageWatcher.setImagePath(path);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onProcess(int total, int cur) {
						// total is overwritten on each call, while cur
						// adds up in currentSize.
						imageSize = total;
						currentSize += cur;
						if (mHandler != null) {
							mHandler.sendEmptyMessage(0);
						}
					}
				});
	}
	
	private void loadGif(){
		
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // inJustDecodeBounds fills only outWidth and outHeight without allocating pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(decodePath, opts);
        
        int width = opts.outWidth;
        int height = opts.outHeight;
		
		int top = 0;
		
		// Center the image vertically, scaling its height when it is wider than the screen
		if (width > WeiBoApplication.screenWidth) {
			// Example: width 1440, screen width 720, height 800 gives sy = 400. With a screen
			// height of 1280, top = (1280 − 400) / 2 = 440.
			float sy = height * (WeiBoApplication.screenWidth / (float) width);
			if (sy < WeiBoApplication.screenHeight) {
				top = (int) ((WeiBoApplication.screenHeight - sy) / 2);
			}
		}else if (height < WeiBoApplication.screenHeight) {
			top = (WeiBoApplication.screenHeight - height) / 2;
		}
		
	    // The copy is made only once; later views of the same download reuse the existing ".gif"
	    // file.
	    String file = decodePath + ".gif";
	    File gifFile = new File(decodePath);
	    File gif = new File(file);
	    if (!gif.exists()) {
	    	try {
				Tools.copyFile(gifFile, gif);
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "加载图片失败", Toast.LENGTH_SHORT)
				.show();
				return;
			}
		}
	    String data = "<html><body style=";
	    // Only a third of top becomes the margin, so 440 gives 146px; when top is 0, no margin is
	    // written.
	    data += top > 0 ? "margin-top:" + top / 3 + "px;" : ""; 
	    data += "'text-align:center;'>";
	    data += "<center><img src=\"" + gif.getAbsolutePath() + "\"></center></body></html>";
	    gifPlayer.loadDataWithBaseURL("file:///", data, "text/html", "UTF-8",
                "");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == zoom_in) {
			if (imageWatcher != null) {
				imageWatcher.zoomIn();
			}
		} else if (v == zoom_out) {
			if (imageWatcher != null) {
				imageWatcher.zoomOut();
			}
		} else if (v == image_save) {
			try {
				// The save button only becomes visible in onSuccess, after decodePath is set.
				File file = new File(decodePath);
				File pic;
				if(isGif)
					pic = Tools.getPicSaveFile("gif");
				else
					pic = Tools.getPicSaveFile("jpg");
				// A ".gif" target keeps animated files intact; everything else is saved under
				// ".jpg".
				Tools.copyFile(file, pic);
				// The toast names only the parent folder of the saved file, not its full path.
				Toast.makeText(getApplicationContext(), 
					"图片成功保存在：" + pic.getParentFile().getName(), 
					Toast.LENGTH_SHORT).show();
				// Asking the media scanner to scan the saved file makes it pick up the saved
				// file.
				Intent intent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						Uri.fromFile(pic));
				sendBroadcast(intent);
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "保存图片失败", Toast.LENGTH_SHORT)
				.show();
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mDetector.onTouchEvent(event);
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			finish();
			return super.onDoubleTap(e);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imageWatcher != null) {
			// The image view releases its own bitmap; the preview bitmap is recycled and nulled
			// here because this activity decoded it.
			imageWatcher.recycle();
		}
		if (previewBm != null && !previewBm.isRecycled()) {
			previewBm.recycle();
			previewBm = null;
		}
	}

	@Override
	public void onDoubleClick() {
		// Gives the image view the same double-tap close that the gesture listener gives the
		// WebView.
		finish();
	}
}
