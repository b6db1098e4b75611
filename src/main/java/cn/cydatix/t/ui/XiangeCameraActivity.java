/*
 * Runs the camera screen. On create it saves the phone's ringer mode and forces normal ringing,
 * then puts the saved mode back in onDestroy. It also registers this activity as the XiangeCamera
 * view's callback. A shutter click disables the button and calls takePhoto, and the camera reports
 * back through onStartTakePic, onTakePicFinished or moreThan5pics, which enable or disable the
 * controls and show or hide a progress dialog. The next button reads the shared
 * XiangceSelectedEntity count and opens the effect screen for one picture or the maker screen for
 * several; with none it shows a toast image that fades out.
 */
package cn.cydatix.t.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import cn.cydatix.t.R;
import cn.cydatix.t.components.XiangceSelectedEntity;
import cn.cydatix.t.components.XiangeCamera;

public class XiangeCameraActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, XiangeCamera.OnCameraCallback {
	private XiangeCamera cameraSurface;
	private CheckBox flash;
	private View cameraBtn;
	private View cameraBack;
	private View cameraNext;
	private ProgressDialog progress;
	private View overlay;
	private CheckBox volumn;
	private ImageView toastView;
	/**
	 * Ringer switch for the volume checkbox: checked sets normal ringing and unchecked sets
	 * silent. The checkbox is hidden in onCreate, so users cannot tap it in this screen.
	 */
	private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			}
			else {
				mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			}
		}
	};
	
	/**
	 * The dialog is only created in showProgress, so a finish callback that arrives before any
	 * start must skip the dismiss.
	 */
	private void goneProgress(){
		if(progress != null){
			progress.dismiss();
		}
	}
	
	private Handler handler = new Handler();

	/**
	 * Schedules the toast image to hide with a fade-out 2000 ms later. Posted runnables are never
	 * cancelled, so each call schedules its own hide.
	 */
	private void goneToastAtTime() {
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				toastView.setVisibility(View.GONE);
				toastView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.toast_fade_out));
			}
		}, 2000);
	}
	
	/**
	 * Builds the dialog on first use and reuses it for every later shot.
	 */
	private void showProgress(){
		if(progress == null){
			progress = new ProgressDialog(this);
			progress.setMessage("正在处理图片中...");
		}
		progress.show();
	}
	
	/**
	 * Ringer mode found at launch, held so onDestroy can restore it after this screen forced
	 * normal ringing.
	 */
	private int sysMode;
	private AudioManager mAudioManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiange_camera);

		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Read the current mode before overriding it, or there would be nothing to restore.
		sysMode = mAudioManager.getRingerMode();
		mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		
		cameraSurface = (XiangeCamera) findViewById(R.id.cameraSurface);
		cameraSurface.setPreviewBar(findViewById(R.id.previewBar));
		cameraSurface.setCameraCallback(this);
		
		flash = (CheckBox) findViewById(R.id.flash);
		flash.setOnCheckedChangeListener(this);
		cameraBtn = findViewById(R.id.cameraBtn);
		cameraBtn.setOnClickListener(this);
		
		volumn = (CheckBox) findViewById(R.id.volumn);
		volumn.setOnCheckedChangeListener(checkedListener);
		volumn.setVisibility(View.GONE);
		overlay = findViewById(R.id.overlay);
		overlay.setOnClickListener(this);
		
		cameraBack = findViewById(R.id.cameraBack);
		cameraBack.setOnClickListener(this);
		
		toastView = (ImageView) findViewById(R.id.toastView);
		toastView.setVisibility(View.GONE);
		
		cameraNext = findViewById(R.id.cameraNext);
		cameraNext.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAudioManager.setRingerMode(sysMode);
		cameraSurface.clearAll();
	}

	/**
	 * Re-enables shutter and next and hides the overlay, so controls left disabled by a capture
	 * work again when the user returns to this screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		cameraBtn.setEnabled(true);
		cameraNext.setEnabled(true);
		overlay.setVisibility(View.GONE);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if(isChecked){
			cameraSurface.openFlash();
		}
		else {
			cameraSurface.closeFlash();
		}
	}

	@Override
	public void onClick(View v) {
		if(v == cameraBtn){
			// Disabling first stops a second takePhoto until onTakePicFinished or moreThan5pics
			// enables the button again.
			cameraBtn.setEnabled(false);
			cameraSurface.takePhoto();
		}
		else if(v == cameraBack){
			XiangeCameraActivity.this.finish();
		}
		else if(v == cameraNext){
			int count = XiangceSelectedEntity.getInstance().getCount();
			// For example, a count of 1 sends the first selection's path plus a fromCamera flag to
			// the effect screen, 3 opens the maker, and 0 shows the "none" toast.
			if(count == 1){
				Intent intent = new Intent(this, ImageEffectActivity.class);
				intent.putExtra("path", XiangceSelectedEntity.getInstance().selecteds.get(0).path);
				intent.putExtra("fromCamera", true);
				startActivity(intent);
			}
			else if(count > 1){
				startActivity(new Intent(this, XiangeMakerActivity.class));
			}
			else{
				toastView.setImageResource(R.drawable.none_camera_toast_label);
				toastView.setVisibility(View.VISIBLE);
				toastView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.toast_fade_in));
				goneToastAtTime();
			}
		}
	}

	/**
	 * The shutter is not touched here because onClick already disabled it. Flash and next stay off
	 * until onTakePicFinished.
	 */
	@Override
	public void onStartTakePic() {
		overlay.setVisibility(View.GONE);
		flash.setEnabled(false);
		cameraNext.setEnabled(false);
		showProgress();
	}

	@Override
	public void onTakePicFinished() {
		overlay.setVisibility(View.GONE);
		flash.setEnabled(true);
		cameraBtn.setEnabled(true);
		cameraNext.setEnabled(true);
		goneProgress();
	}

	/**
	 * Shows the "more than five" toast and enables only the shutter again. Flash and next are left
	 * as they are.
	 */
	@Override
	public void moreThan5pics() {
		toastView.setImageResource(R.drawable.more5_camera_toast_label);
		toastView.setVisibility(View.VISIBLE);
		toastView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.toast_fade_in));
		goneToastAtTime();
		cameraBtn.setEnabled(true);
	}
}
