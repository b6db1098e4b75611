package cn.cydatix.t;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import cn.cydatix.t.service.MicroblogService;
import stub.server.MicroblogServer;
import stub.server.PushServer;

/**
 * The start (not a test): runs the stand-in servers and the app from its launcher under
 * Robolectric, as a device would, opening each activity and service that the app starts in turn,
 * and saves a PNG of each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Host {

	public static void main(String[] args) {
		MicroblogServer server = MicroblogServer.start(0);
		System.setProperty("service.url", server.url());
		PushServer push = PushServer.start(0, server);
		System.setProperty("push.host", "127.0.0.1");
		System.setProperty("push.port", String.valueOf(push.port()));
		Result result = JUnitCore.runClasses(Host.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		File dir = new File("target/screens");
		dir.mkdirs();
		ServerTest.nativeGraphicsReady();
		// A first run ends at the guide; the launcher's second run reaches the home grid.
		int n = 1;
		// Every screen asks for this service at once; it is running before their answers come.
		Robolectric.buildService(MicroblogService.class).create();
		for (int run = 1; run <= 2; run++) {
			Activity activity = open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
			for (int step = 0; activity != null && step < 10; step++, n++) {
				ShadowLooper.idleMainLooper();
				save(activity, new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png"));
				ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
				Intent next = shadowOf(activity).getNextStartedActivity();
				activity = next == null ? null : open(next);
			}
		}
	}

	static Activity open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
		ServerTest.startServices();
		return controller.start().postCreate(null).resume().visible().get();
	}

	static void save(Activity activity, File file) throws Exception {
		View view = activity.getWindow().getDecorView().getRootView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
