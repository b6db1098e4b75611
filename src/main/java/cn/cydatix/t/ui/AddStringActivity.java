/*
 * Lets the user put a text label on an image whose path arrives in the intent, then renders the
 * labelled image and hands its path to PublicActivity. Text is edited in WriteStringActivity
 * (request 1) and style in SetStringStyleActivity (request 2). Each takes and returns a
 * StringEntity, which onActivityResult applies to the StringImageView. Rendering runs on a worker
 * thread and returns to the main thread through handler.
 */
package cn.cydatix.t.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import cn.cydatix.t.R;
import cn.cydatix.t.components.BasicActivity;
import cn.cydatix.t.components.StringEntity;
import cn.cydatix.t.components.StringImageView;
import cn.cydatix.t.tool.imgtool.ImageHandler;

import java.io.File;

/** 添加文字的页面 **/
public class AddStringActivity extends BasicActivity {
	private View back, next;
	private ProgressDialog progress;
	private Handler handler = new Handler();
	private Button cancel;
	/** 图片 **/
	private String path;
	private StringEntity stringEntity;
	private StringImageView image;
	private View addStringBtn, setStringStyleBtn;
	private View overlay;

	/**
	 * The dialog is created once and reused; the isShowing check avoids showing it twice.
	 */
	private void showProgress() {
		if (progress == null) {
			progress = new ProgressDialog(this);
			progress.setMessage("正在处理图片中，请稍候...");
			progress.setCanceledOnTouchOutside(false);
		}
		if (!progress.isShowing()) {
			progress.show();
		}
	}

	/** 在原图的基础上添加文字，创建最终结果的图片 **/
	private void createResultBitmap() {
		// Next stays disabled until the result is posted, so a second tap cannot start another
		// render.
		next.setEnabled(false);
		showProgress();
		new Thread() {
			@Override
			public void run() {
				super.run();
				ImageHandler.genStoragePath();
				// The file is named by the current time in milliseconds, so each render gets its
				// own file.
				final File targetFile = new File(ImageHandler.storagePath, System.currentTimeMillis() + ".jpg");
				final String imagePath;
				// A return of 0 selects the new file. Any other value falls back to the original
				// path, so the publish screen always receives an image.
				if (image.createStringImage(targetFile.getAbsolutePath()) == 0) {
					imagePath = targetFile.getAbsolutePath();
				} else {
					imagePath = path;
				}
				// Views and activity calls must run on the main thread, so the result is posted
				// through handler, which was created there.
				handler.post(new Runnable() {
					@Override
					public void run() {
						// 退到到发布微博页面
						next.setEnabled(true);
						progress.dismiss();
						Intent it = new Intent(getApplicationContext(), PublicActivity.class);
						it.putExtra("path", imagePath);
						startActivity(it);
						finish();
					}
				});

			}
		}.start();

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled edits leave the label and buttons unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				stringEntity = (StringEntity) data.getSerializableExtra("stringEntity");
				// Missing or empty text removes the label and disables styling, since there is
				// nothing to style. Otherwise the view is reset before the new label is set.
				if (stringEntity == null || stringEntity.text == null || stringEntity.text.length() <= 0) {
					image.setLabel(null);
					setStringStyleBtn.setEnabled(false);
				} else {
					setStringStyleBtn.setEnabled(true);
					image.reset();
					image.setLabel(stringEntity);
				}
				break;

			case 2:
				stringEntity = (StringEntity) data.getSerializableExtra("stringEntity");
				// A style result replaces the label without resetting the view.
				image.setLabel(stringEntity);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == setStringStyleBtn) {
			Intent it = new Intent(this, SetStringStyleActivity.class);
			it.putExtra("stringEntity", stringEntity);
			startActivityForResult(it, 2);
		} else if (v == addStringBtn) {
			Intent it = new Intent(this, WriteStringActivity.class);
			it.putExtra("stringEntity", stringEntity);
			startActivityForResult(it, 1);
		} else if (v == back) {
			finish();
		} else if (v == next) {
			createResultBitmap();
		} else if (v == cancel) {
			// Cancel opens the publish screen without a path extra, which drops the image.
			startActivity(new Intent(this, PublicActivity.class));
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_string_activity);
		needLogin();
		setTitle("添加文字");
		setBack();
		cancel = createTitleButton();
		cancel.setText("取消");
		cancel.setOnClickListener(this);
		addRightView(cancel);
		next = findViewById(R.id.next);
		back = findViewById(R.id.back);
		back.setOnClickListener(this);
		setStringStyleBtn = findViewById(R.id.setStringStyleBtn);
		setStringStyleBtn.setEnabled(false);
		setStringStyleBtn.setOnClickListener(this);
		addStringBtn = findViewById(R.id.addStringBtn);
		addStringBtn.setOnClickListener(this);
		image = (StringImageView) findViewById(R.id.image);
		// Starts with an empty entity, so WriteStringActivity always receives one.
		stringEntity = new StringEntity();

		// 图片路径由上一界面通过Intent传入
		path = getIntent().getStringExtra("path");
		if (path != null) {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// RGB_565 uses 2 bytes per pixel instead of 4, so a 1000x1000 image takes about 2 MB
			// rather than 4 MB.
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			bmp = BitmapFactory.decodeFile(path, opts);
			image.setImageBitmap(bmp);
			// Next gets its listener only when a path was given.
			next.setOnClickListener(this);
		}
		overlay = findViewById(R.id.overlay);
		// The overlay is hidden 100 ms after creation, once the queued runnable runs on the main
		// thread.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				overlay.setVisibility(View.GONE);
			}
		}, 100);
	}

	/** 文字的原始图 **/
	private Bitmap bmp;


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the decoded source bitmap's pixels once the screen is destroyed.
		if (bmp != null && !bmp.isRecycled()) {
			bmp.recycle();
			bmp = null;
		}
	}
}
