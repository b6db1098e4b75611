/*
 * Walks the update flow from the splash screen's notice to the downloaded file's install and
 * deletion. The notice posted under id 9394 carries an intent to the download screen with the
 * file's urlpath, and the message screen forwards that same URL. The server is held halfway
 * through the file by a latch while the start button pauses the download and later resumes it.
 * WeiBoApplication's currentSize, sumSize and flags, together with the range GetMutiSizeUtil
 * saved, are read to check the pause, the resume and the finished file.
 */
package cn.cydatix.t;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.tool.GetMutiSizeUtil;
import cn.cydatix.t.ui.FileDownloadMesActivity;
import cn.cydatix.t.ui.FiledownloadandroidActivity;

/** JOBS.md A8: the update notice leads to the download of the server's file, paused and resumed, its install and its deletion. */
public class UpdateTest extends ServerTest {

	@Test
	public void theNoticeDownloadsTheNewVersionPausedAndResumedToInstallOrDelete() throws Exception {
		Pictures.sdCard();
		// create() alone is enough for the splash screen to post the notice.
		Robolectric.buildActivity(SplashActivity.class).create();
		NotificationManager manager = Phone.notices();
		// The notice is posted later than create, so the test waits for it under id 9394.
		await(() -> shadowOf(manager).getNotification(9394) != null);
		Notification notice = shadowOf(manager).getNotification(9394);
		// getSavedIntent reads the intent wrapped inside the notice's PendingIntent.
		Intent download = shadowOf(notice.contentIntent).getSavedIntent();
		assertEquals(FiledownloadandroidActivity.class.getName(), download.getComponent().getClassName());
		assertTrue(download.getStringExtra("urlpath").endsWith("/files/app-1.1.apk"));
		// The notice's other form opens the message screen, which starts the same download at once.
		Intent other = new Intent(RuntimeEnvironment.getApplication(), FileDownloadMesActivity.class).putExtra("isSetting", true);
		FileDownloadMesActivity message = Robolectric.buildActivity(FileDownloadMesActivity.class, other).setup().get();
		assertEquals(download.getStringExtra("urlpath"), shadowOf(message).getNextStartedActivity().getStringExtra("urlpath"));

		WeiBoApplication app = (WeiBoApplication) RuntimeEnvironment.getApplication();
		CountDownLatch rest = new CountDownLatch(1);
		server.holdDownload = rest; // the server sends half the file, then waits
		FiledownloadandroidActivity screen = Robolectric.buildActivity(FiledownloadandroidActivity.class, download).setup().get();
		File saved = new File(Environment.getExternalStorageDirectory(), "savefile.apk");
		await(() -> app.currentSize > 0);
		// half is the number of bytes received before the server stopped sending.
		int half = app.currentSize;
		Button start = (Button) screen.findViewById(R.id.button_start);
		// A tap while downloading pauses, and the button's label turns back to its start text.
		start.performClick();
		assertEquals("开始", start.getText().toString());
		// Releasing the latch lets the server send the rest, which the paused download must not
		// write; the test then waits for the stop flag.
		rest.countDown();
		await(() -> app.notify_stopflag);
		assertEquals("paused: nothing after the pause is written", half, saved.length());
		// The first saved range starts at half, so the resume asks from there; if half were 4096,
		// from is 4096.
		assertEquals("the range is kept", half, GetMutiSizeUtil.readObj().get(0).from);

		start.performClick(); // resumes where it stopped
		await(() -> app.notify_succeflag);
		// The whole file is fetched again from the same URL so the two can be compared byte for
		// byte.
		try (InputStream whole = new URL(download.getStringExtra("urlpath")).openStream()) {
			assertArrayEquals(whole.readAllBytes(), Files.readAllBytes(saved.toPath()));
		}
		assertEquals(app.sumSize, saved.length());
		// The bar counts in bytes, so a full bar equals sumSize.
		assertEquals("the bar shows the whole file", app.sumSize, screen.progressbar_download.getProgress());

		screen.findViewById(R.id.button_install).performClick();
		Intent install = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// An ACTION_VIEW with the APK MIME type, pointing at the saved file, is what asks the
		// system to install it.
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(saved.getPath(), install.getData().getPath());

		screen.findViewById(R.id.button_del).performClick();
		assertFalse(saved.exists());
	}
}
