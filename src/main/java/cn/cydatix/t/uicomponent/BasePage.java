/*
 * Activity base class whose helpers change window flags, title bar and requested screen
 * orientation; the title helper depends on when it is called relative to content setup.
 */
package cn.cydatix.t.uicomponent;

import android.content.pm.ActivityInfo;
import android.view.Window;
import android.view.WindowManager;

import cn.cydatix.t.components.BaseActivity;

/**
 * UI组件的基类
 */
public class BasePage extends BaseActivity {
	public void setFullScreen() {
		// Passing the flag as both value and mask sets only the fullscreen bit and leaves other
		// window flags unchanged.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public void setNoTitle() {
		try {
			// Android rejects this call once content has been set, so call it before
			// setContentView; a failure is printed and otherwise ignored.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setOrientationLandscape() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	public void setOrientationPortrait() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public void setOrientationSensor() {
		// Orientation follows the device's sensor instead of staying fixed.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

}
