package cn.cydatix.t;

import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The phone the app runs on, as the tests set and read it: its network and its notices. */
final class Phone {
	private Phone() {
	}

	/** The notices the app has put in the phone's status bar. */
	static NotificationManager notices() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** The phone's mobile network (connected in Robolectric) gets its name, which the screens ask for before loading a page. */
	static void online() {
		ReflectionHelpers.setField(connectivity().getNetworkInfo(ConnectivityManager.TYPE_MOBILE), "mTypeName", "MOBILE");
	}

	/** The phone has no network. */
	static void offline() {
		shadowOf(connectivity()).setActiveNetworkInfo(null);
	}

	private static ConnectivityManager connectivity() {
		return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
	}
}
