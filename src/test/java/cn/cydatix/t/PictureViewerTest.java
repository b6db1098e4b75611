/*
 * Tests the picture viewers against the test server. viewer() opens the viewer with a server image
 * URL and treats a visible button bar as the sign that the picture has arrived. saved() collects
 * every .jpg and .gif file under external storage, to check what the save button wrote.
 * gifThreads() counts live threads that are running a run method of a class nested in
 * MySurfaceView, to check that GIF playback threads do not pile up. The remaining tests cover the
 * older viewer with a local file or a server URL, and the browser with an address that cannot be
 * reached.
 */
package cn.cydatix.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.cydatix.t.components.MySurfaceView;
import cn.cydatix.t.ui.ImageBrowerActivity;
import cn.cydatix.t.ui.ImageShowActivity;
import cn.cydatix.t.ui.ImageShowExActivity;

/** JOBS.md F16: a status's picture full size, zoomed and saved; a GIF plays and is saved as a GIF. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureViewerTest extends ServerTest {

	@Before
	public void sdCard() {
		// Mounted storage lets the save button write its file and lets saved() find it.
		Pictures.sdCard();
	}

	/** The viewer as a status opens its original picture, once the picture has come. */
	private ImageShowExActivity viewer(String picture) throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		// The "image_url" extra is built from the server's base URL plus /img/ and the file name.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageShowExActivity.class)
				.putExtra("image_url", server.url() + "/img/" + picture);
		ImageShowExActivity viewer = Robolectric.buildActivity(ImageShowExActivity.class, intent).setup().get();
		View buttons = viewer.findViewById(R.id.button_layout);
		// The button bar becomes visible only after loading, so waiting on it means the picture
		// has come.
		await(() -> buttons.getVisibility() == View.VISIBLE);
		return viewer;
	}

	/**
	 * Walks the directory tree using the deque as a stack (pop takes the last dir added),
	 * descending into every folder. It keeps only names ending in .jpg or .gif, so the count
	 * reflects saved pictures alone.
	 */
	private static File[] saved() {
		File[] files = new File(Environment.getExternalStorageDirectory(), "").listFiles();
		java.util.List<File> found = new java.util.ArrayList<File>();
		java.util.ArrayDeque<File> dirs = new java.util.ArrayDeque<File>(java.util.Arrays.asList(files));
		while (!dirs.isEmpty()) {
			File f = dirs.pop();
			if (f.isDirectory()) {
				dirs.addAll(java.util.Arrays.asList(f.listFiles()));
			} else if (f.getName().endsWith(".jpg") || f.getName().endsWith(".gif")) {
				found.add(f);
			}
		}
		return found.toArray(new File[0]);
	}

	/** Threads that cycle the frames of a moving picture. */
	private static long gifThreads() {
		// Counts each thread once if any frame of its stack is a run method on a class whose name
		// starts with MySurfaceView's name plus "$", meaning a nested or anonymous class.
		return Thread.getAllStackTraces().values().stream().filter(stack -> java.util.Arrays.stream(stack)
				.anyMatch(e -> e.getClassName().startsWith(MySurfaceView.class.getName() + "$") && e.getMethodName().equals("run"))).count();
	}

	@Test
	public void aPhotoIsShownZoomedAndSaved() throws Exception {
		// A still picture: wait for the surface's bitmap, zoom in while zoom is enabled, then
		// save. The toast must start with the saved-to prefix, and exactly one file is written.
		ImageShowExActivity viewer = viewer("sunrise-640x480.png");
		MySurfaceView picture = (MySurfaceView) viewer.findViewById(R.id.iv_image);
		await(() -> picture.getBmp() != null);
		assertTrue(viewer.findViewById(R.id.zoom_in).isEnabled());
		viewer.findViewById(R.id.zoom_in).performClick();
		viewer.findViewById(R.id.image_save).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("图片成功保存在："));
		assertEquals(1, saved().length);
	}

	@Test
	public void aGifPlaysItsFramesAndIsSavedAsAGif() throws Exception {
		// Player threads left by earlier tests are counted first, so later checks are relative to
		// this baseline.
		long others = gifThreads();
		ImageShowExActivity viewer = viewer("wave-160x120.gif");
		// Zoom is disabled only once the GIF is recognised, so wait for that before asserting it.
		await(() -> !viewer.findViewById(R.id.zoom_in).isEnabled());
		assertFalse("a moving picture is not zoomed", viewer.findViewById(R.id.zoom_in).isEnabled());
		MySurfaceView picture = (MySurfaceView) viewer.findViewById(R.id.iv_image);
		assertFalse("its frames were read", picture.isGifError());
		// the surface's size changes twice as it plays: one thread still plays it
		await(() -> gifThreads() > others);
		picture.surfaceChanged(picture.getHolder(), 0, 320, 240);
		picture.surfaceChanged(picture.getHolder(), 0, 320, 240);
		await(() -> gifThreads() <= others + 1);
		assertTrue(gifThreads() <= others + 1);
		viewer.findViewById(R.id.image_save).performClick();
		File[] files = saved();
		assertEquals(1, files.length);
		assertTrue(files[0].getName().endsWith(".gif"));
		// The first four bytes read as ASCII must be "GIF8", the start of every GIF header, so the
		// file is a real GIF and not a re-encoded frame.
		assertEquals("GIF8", new String(Files.readAllBytes(files[0].toPath()), 0, 4, "US-ASCII"));
	}

	@Test
	public void aPhotoOnThePhoneIsTurnedAndKept() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		// A 400x300 landscape file is opened through the "image_scard" extra. A local file shows
		// the delete button.
		String photo = Pictures.write("wide.jpg", 400, 300, 0x808080);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageShowActivity.class).putExtra("image_scard", photo);
		ImageShowActivity viewer = Robolectric.buildActivity(ImageShowActivity.class, intent).setup().get();
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.image_delete).getVisibility());
		viewer.findViewById(R.id.image_rotate_right).performClick();
		viewer.findViewById(R.id.image_save_change).performClick();
		assertTrue(viewer.isFinishing());
		// One right turn of a 400x300 picture should give a 300x400 bitmap, so height greater than
		// width shows the turn was kept.
		assertTrue("kept turned upright", viewer.app.cacheBitmap.getHeight() > viewer.app.cacheBitmap.getWidth());
	}

	@Test
	public void aPictureFromTheServerIsShownOnceItHasCome() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageShowActivity.class)
				.putExtra("image_url", server.url() + "/img/sunrise-640x480.png");
		ImageShowActivity viewer = Robolectric.buildActivity(ImageShowActivity.class, intent).setup().get();
		ImageView picture = (ImageView) viewer.findViewById(R.id.iv_image);
		// Waits for either outcome, so a refusal ends the wait at once instead of running to the
		// timeout.
		await(() -> viewer.isFinishing() || Pictures.shown(picture) != null);
		assertFalse("shown, not refused as too large", viewer.isFinishing());
		assertNotNull(Pictures.shown(picture));
	}

	@Test
	public void theBrowserClosesWhenThePictureCannotBeHad() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageBrowerActivity.class)
				.putExtra("image_url", "http://127.0.0.1:1/img/gone.png").putExtra("preview", true);
		ImageBrowerActivity browser = Robolectric.buildActivity(ImageBrowerActivity.class, intent).setup().get();
		await(browser::isFinishing);
		assertTrue(browser.isFinishing());
	}
}
