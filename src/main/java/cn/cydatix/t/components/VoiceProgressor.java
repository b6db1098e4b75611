/*
 * Drives a voice input panel found inside the given view, switching it between initializing,
 * recognizing and listening states. The first two show a spinning indicator and the fault icon,
 * hide both volume meters and disable stop. The speaking state clears the animation, shows the
 * meters and enables stop. The constructor starts in the speaking state.
 */
package cn.cydatix.t.components;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydatix.t.R;

public class VoiceProgressor {
	private View bar;

	private VolumeImageView volumeLeft;
	private VolumeImageView volumeRight;
	private ImageView voiceLoading;
	private TextView label;
	private Animation anim;
	private ImageView voiceCenter;
	private View stopVoice;

	/**
	 * 设置控件的状态
	 */
	public VoiceProgressor(View bar) {
		this.bar = bar;
		volumeLeft = (VolumeImageView) bar.findViewById(R.id.leftVolumes);
		volumeRight = (VolumeImageView) bar.findViewById(R.id.rightVolumes);
		volumeLeft.setLeft(true);
		volumeRight.setLeft(false);
		voiceLoading = (ImageView) bar.findViewById(R.id.voiceLoading);
		voiceCenter = (ImageView) bar.findViewById(R.id.voiceCenter);

		label = (TextView) bar.findViewById(R.id.label);
		stopVoice = bar.findViewById(R.id.stopVoice);

		// Repeats endlessly, so the spinner runs until stateForSpeaking removes it.
		anim = AnimationUtils.loadAnimation(bar.getContext(), R.anim.voice_progress);
		anim.setRepeatMode(Animation.RESTART);
		anim.setRepeatCount(Animation.INFINITE);
		stateForSpeaking();
	}

	/**
	 * Caps the level at 6 and gives both meters the same value; values below 6 pass unchanged.
	 */
	public void setVolume(int volume) {
		if (volume > 6) {
			volume = 6;
		}
		volumeLeft.setVolume(volume);
		volumeRight.setVolume(volume);
	}

	public void stateForInit() {
		label.setText("正在初始化");

		voiceLoading.setVisibility(View.VISIBLE);
		voiceLoading.startAnimation(anim);
		voiceCenter.setImageResource(R.drawable.speeching_icon_fault);
		stopVoice.setEnabled(false);

		volumeLeft.setVisibility(View.INVISIBLE);
		volumeRight.setVisibility(View.INVISIBLE);

		// postInvalidate requests a redraw of the whole panel after the state change.
		bar.postInvalidate();
	}

	public void stateForLoading() {
		label.setText("正在识别");

		voiceLoading.setVisibility(View.VISIBLE);
		voiceLoading.startAnimation(anim);
		voiceCenter.setImageResource(R.drawable.speeching_icon_fault);
		stopVoice.setEnabled(false);

		volumeLeft.setVisibility(View.INVISIBLE);
		volumeRight.setVisibility(View.INVISIBLE);

		bar.postInvalidate();
	}

	public void stateForSpeaking() {
		label.setText("请说出内容");

		voiceCenter.setImageResource(R.drawable.speeching_icon);
		// Detaching the animation stops the spinner started by the other two states.
		voiceLoading.setAnimation(null);
		voiceLoading.setVisibility(View.GONE);
		stopVoice.setEnabled(true);

		volumeLeft.setVisibility(View.VISIBLE);
		volumeRight.setVisibility(View.VISIBLE);

		bar.postInvalidate();
	}
}
