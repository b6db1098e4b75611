/*
 * Shows a set of ad bitmaps as this layout's background, with a close button and a tap that opens
 * the ad link. newAD stores the images and link. With two or more images it starts a loop: refresh
 * shows the current image, advances the index and asks RefreshHandler to call it again after
 * mTimeInterval. With one image, newAD shows it once. The close button clears mIsAutoRefresh so
 * the loop ends after its next step, and it reports through CallBack.
 */
package cn.cydatix.t.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.cydatix.t.R;

/**
 * 轮播显示广告图片的控件
 */
public class ADWidget extends LinearLayout {
	/**
	 * Registered through regCallBack. onRefresh fires at the end of every newAD call that has
	 * non-null images and a non-empty link, even for an empty image array. onClose fires on each
	 * tap of the close button.
	 */
	public interface CallBack {
		/**
		 * 新广告设置完成后回调
		 */
		public void onRefresh();

		/**
		 * 用户点击取消函数
		 */
		public void onClose();
	}

	/**
	 * 刷新控制
	 */
	private class RefreshHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Any message that arrives here runs one refresh step; sleep is the only sender in
			// this class and always uses what 0.
			refresh();
		}

		/**
		 * 延时发送刷新消息
		 * 
		 * @param delayMillis
		 */
		public void sleep(long delayMillis) {
			// Dropping the pending message first keeps at most one refresh queued, so repeated
			// sleep calls do not speed up the rotation.
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);

		}
	}

	/**
	 * ADWidget构造函数
	 * 
	 * @param context
	 */
	public ADWidget(Context context) {
		super(context);
		init(context);
	}

	/**
	 * ADWidget构造函数
	 * 
	 * @param context
	 * @param attrs
	 */
	public ADWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 初始化ADWidget界面
	 */
	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.ad_widget, this);
		mImageButton = (ImageButton) findViewById(R.id.imageButtonADCancel);
		// Color 0 is fully transparent, so only the button's own image shows over the ad.
		mImageButton.setBackgroundColor(0);
		mImageButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// This only stops further scheduling: a refresh already queued still runs once,
				// shows one more image, and then sets mIsOldADFinish.
				mIsAutoRefresh = false;
				if (mCallBackInterface != null) {
					mCallBackInterface.onClose();
				}
			}
		});
		// The opaque blue fill stays until the first ad bitmap replaces the background.
		setBackgroundColor(0xff0000ff);
		this.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Taps before newAD, or after newAD got an empty link, do nothing; otherwise the
				// link opens with ACTION_VIEW.
				if (mADUrl != null && mADUrl.length() > 0) {
					Uri uri = Uri.parse(mADUrl);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					getContext().startActivity(it);
				}
			}
		});
	}

	/**
	 * 定时刷新
	 */
	private RefreshHandler mRefresHandler = new RefreshHandler();
	private ImageButton mImageButton = null;
	private CallBack mCallBackInterface = null;
	/**
	 * Index of the image that refresh shows next; addADCount keeps it within 0 to length-1.
	 */
	private int mBitmapsCount = 0;
	private Bitmap[] mADBitmaps = null;
	/**
	 * Delay in milliseconds, read each time refresh queues its next step.
	 */
	private long mTimeInterval = 5000;
	private String mADUrl;
	/**
	 * When true, each refresh schedules the next one; newAD sets it only for two or more images.
	 */
	private boolean mIsAutoRefresh = false;
	/* mIsOldADFinish==false代表老广告正在显示 */
	private boolean mIsOldADFinish = true;

	/**
	 * 添加ADCount数
	 */
	private void addADCount() {
		// Wraps at the array length, so with 3 images the index runs 0, 1, 2, 0. It needs
		// mADBitmaps to be non-null.
		mBitmapsCount++;
		if (mBitmapsCount == mADBitmaps.length) {
			mBitmapsCount = 0;
		}
	}

	/**
	 * 显示当前图片并切换到下一张
	 */
	private void refresh() {
		// Shows the image at the current index before advancing, so the first call after newAD
		// shows image 0.
		setBackgroundDrawable(new BitmapDrawable(mADBitmaps[mBitmapsCount]));
		addADCount();
		if (mIsAutoRefresh == true) {
			mRefresHandler.sleep(mTimeInterval);
		} else {
			// Besides newAD cancelling a running rotation, this is the only place mIsOldADFinish
			// becomes true again after a rotation has started.
			mIsOldADFinish = true;
		}
	}

	/**
	 * 用户调用这个函数打开控件
	 * 
	 * @param ADBitmaps
	 *            初始化图片
	 * @param adUrl
	 *            初始化广告地址
	 */
	public void newAD(Bitmap[] ADBitmaps, String adUrl) {
		// Resetting the index makes each new set start at its first image.
		mBitmapsCount = 0;
		mADBitmaps = ADBitmaps;
		mADUrl = adUrl;
		// Clearing the flag and the pending refresh first means any rotation still running stops
		// now, even when the new input is rejected below.
		mIsAutoRefresh = false;
		mRefresHandler.removeMessages(0);
		mIsOldADFinish = true;
		/* 图片或地址为空时不处理 */
		if (mADBitmaps == null || mADUrl == null || mADUrl.length() == 0) {
			return;
		}
		/* 等待老广告显示结束 */
		while (mIsOldADFinish == false) {
			SystemClock.sleep(500);
		}
		// With two or more images, refresh shows image 0 at once and queues the next step. An
		// empty array takes neither branch.
		if (mADBitmaps.length > 1) {
			mIsAutoRefresh = true;
			mIsOldADFinish = false;
			refresh();
		} else if (mADBitmaps.length == 1) {
			setBackgroundDrawable(new BitmapDrawable(mADBitmaps[mBitmapsCount]));
		}
		if (mCallBackInterface != null) {
			mCallBackInterface.onRefresh();
		}
	}

	/**
	 * 注册回调
	 */
	public void regCallBack(CallBack cb) {
		mCallBackInterface = cb;
	}

	/**
	 * 取消回调函数
	 */
	public void unregCallBack() {
		mCallBackInterface = null;
	}

	/**
	 * 自动刷新时间 默认为：5000ms
	 */
	public void setADTimeInterval(long timeInterval) {
		// A new value applies the next time refresh schedules a step, not to a step already
		// queued.
		mTimeInterval = timeInterval;
	}

}
