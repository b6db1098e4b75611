package cn.cydatix.t;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.EditText;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.mhttp.ClientCountPool;
import cn.cydatix.t.mhttp.HttpRequesRunable;
import cn.cydatix.t.mhttp.ImageClientCountPool;
import cn.cydatix.t.service.MicroblogService;
import cn.cydatix.t.ui.NewLoginActivity;
import stub.server.MicroblogServer;
import stub.server.PushServer;

/**
 * Base of the job tests: each test gets fresh stand-in servers (microblog and push) on free ports
 * of 127.0.0.1, and the app's address settings point at them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
	protected MicroblogServer server;
	protected PushServer push;

	@Before
	public void startServer() throws ReflectiveOperationException, IOException {
		nativeGraphicsReady();
		server = MicroblogServer.start(0);
		HttpRequesRunable.url = server.url();
		// No connection or queued request left over from the last test's server.
		ClientCountPool.hclientlist = null;
		ClientCountPool.es = null;
		ImageClientCountPool.hclientlist = null;
		ImageClientCountPool.es = null;
		push = PushServer.start(0, server);
		System.setProperty("push.host", "127.0.0.1");
		System.setProperty("push.port", String.valueOf(push.port()));
		// The app's statics outlive one test; a new run starts logged out.
		WeiBoApplication.user = null;
		WeiBoApplication.sinauser = null;
		WeiBoApplication.currentSinaOrCmcc = false;
		// The app's database holders outlive one test too; each test opens its own files.
		FreshDatabases.forget();
		// Every screen asks for this service at once; it is running before their answers come.
		Robolectric.buildService(MicroblogService.class).create();
	}

	@After
	public void stopServer() {
		push.stop();
		server.stop();
	}

	/** Logs in on the login screen, as a user types it, and waits for the server's answer. */
	public static void signIn(String environment, String account, String password) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewLoginActivity.class)
				.putExtra("currentEnvironment", environment);
		NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.phonenom)).setText(account);
		((EditText) login.findViewById(R.id.password)).setText(password);
		login.findViewById(R.id.submit).performClick();
		await(login::isFinishing);
	}

	/** Creates the services that the app asked for, as Android would. */
	public static void startServices() throws ClassNotFoundException {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
			Robolectric.buildService(type, intent).create().startCommand(0, 1);
		}
	}

	/**
	 * Robolectric's native graphics look up their JNI class references on first use, through one
	 * global JNIEnv that each caller overwrites; two threads that get there at once (the album's
	 * decode threads) abort the JVM with "Class not found". One decode on this thread does it first.
	 */
	public static void nativeGraphicsReady() throws IOException {
		try (FileInputStream none = new FileInputStream("/dev/null")) {
			BitmapFactory.decodeFileDescriptor(none.getFD());
		}
	}

	/** Runs the main looper until the server's answers have come back and the condition holds. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
