/*
 * Tests the album photo picker, run under Robolectric against the test server. Before each test,
 * three pictures are written to the emulated card, registered in the fake gallery provider, and
 * the shared selection is emptied. camera() walks from the album list into the one album and waits
 * until every grid cell has its item. tap() clicks cells by file path. The tests then press the
 * next button and check which screen is started, with which path, or which toast appears.
 */
package cn.cydatix.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.cydatix.t.components.XiangceSelectedEntity;
import cn.cydatix.t.ui.ImageEffectActivity;
import cn.cydatix.t.ui.ImageViewCropActivity;
import cn.cydatix.t.ui.XiangeMakerActivity;
import cn.cydatix.t.ui.XiangeThumbnail;
import cn.cydatix.t.ui.XiangeThumbnailContentActivity;

/** JOBS.md F10: pick photos from the phone's albums for a post, with the picker's checks. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPickTest extends ServerTest {
	/**
	 * Absolute paths returned by Pictures.write; tap() compares them with each grid item's path.
	 */
	private String tall, wide, moving;

	@Before
	public void album() throws Exception {
		// Storage must be mounted before the files below are written under the external storage
		// directory.
		Pictures.sdCard();
		// The selection is a singleton reached through getInstance, so picks made in one test
		// would otherwise still be counted in the next, for example by the getCount() == 0 check.
		XiangceSelectedEntity.getInstance().clear();
		// The tall picture is 600x800, a 3:4 shape that goes straight to the effects screen; the
		// wide one is 640x480, which is offered the crop. moving.gif holds JPEG data, because
		// Pictures.write only writes PNG for names ending in .png; only its name ends in .gif.
		tall = Pictures.write("tall.jpg", 600, 800, 0x3366cc);
		wide = Pictures.write("wide.jpg", 640, 480, 0xcc6633);
		moving = Pictures.write("moving.gif", 60, 60, 0x33cc66);
		// All three files sit in DCIM/Camera, so the gallery puts them in one bucket, and camera()
		// expects exactly one album.
		Pictures.gallery(tall, wide, moving);
	}

	/** From the album list into the "Camera" album, once its thumbnails are in. */
	private XiangeThumbnailContentActivity camera() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		XiangeThumbnail albums = Robolectric.buildActivity(XiangeThumbnail.class).setup().get();
		ListView list = (ListView) albums.findViewById(R.id.list);
		// The album list fills asynchronously, so wait for the adapter before counting its rows.
		await(() -> list.getAdapter().getCount() > 0);
		assertEquals(1, list.getAdapter().getCount());
		// performItemClick needs a row view, which getView builds here. The album screen answers
		// with an intent, read back from the shadow and used to build the photo grid.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent open = shadowOf(albums).getNextStartedActivity();
		XiangeThumbnailContentActivity photos = Robolectric.buildActivity(XiangeThumbnailContentActivity.class, open).setup().get();
		GridView grid = (GridView) photos.findViewById(R.id.list);
		await(() -> grid.getAdapter().getCount() == 3);
		// Asking the adapter for each view starts that cell's loading. Items stay null until they
		// are loaded, so the next step waits for all three; tap() skips null items.
		for (int i = 0; i < 3; i++) {
			grid.getAdapter().getView(i, null, grid);
		}
		await(() -> grid.getAdapter().getItem(0) != null && grid.getAdapter().getItem(1) != null
				&& grid.getAdapter().getItem(2) != null);
		return photos;
	}

	/**
	 * Clicks every cell whose item path equals the given path, passing a null view. If no cell
	 * matches, nothing is clicked.
	 */
	private static void tap(XiangeThumbnailContentActivity photos, String path) {
		GridView grid = (GridView) photos.findViewById(R.id.list);
		ListAdapter adapter = grid.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) != null && path.equals(((cn.cydatix.t.components.XiangceItem) adapter.getItem(i)).path)) {
				grid.performItemClick(null, i, 0);
			}
		}
	}

	@Test
	public void oneTallPhotoGoesToTheEffects() throws Exception {
		XiangeThumbnailContentActivity photos = camera();
		tap(photos, tall);
		// The first pick fills preview slot 1 with a bitmap and shows its delete button.
		assertNotNull(Pictures.shown((ImageView) photos.findViewById(R.id.preImg1)));
		assertEquals(View.VISIBLE, photos.findViewById(R.id.preDel1).getVisibility());
		photos.findViewById(R.id.next).performClick();
		Intent effects = shadowOf(photos).getNextStartedActivity();
		assertEquals(ImageEffectActivity.class.getName(), effects.getComponent().getClassName());
		// A single 3:4 pick is passed on by its file path in the "path" extra.
		assertEquals(tall, effects.getStringExtra("path"));
	}

	@Test
	public void theChecksOfThePicker() throws Exception {
		XiangeThumbnailContentActivity photos = camera();
		// Next with nothing picked gives a toast. Tapping the .gif gives a refusal toast, and the
		// count stays 0.
		photos.findViewById(R.id.next).performClick();
		assertEquals("至少要选一张图片哦！", ShadowToast.getTextOfLatestToast());
		tap(photos, moving);
		assertEquals("不支持该格式照片！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, XiangceSelectedEntity.getInstance().getCount());

		// The wide picture takes slot 1 and the tall one slot 2. Deleting slot 1 removes the wide
		// one, leaving a count of 1 and no delete button on slot 2.
		tap(photos, wide);
		tap(photos, tall);
		assertNotNull("the second pick fills the second slot", Pictures.shown((ImageView) photos.findViewById(R.id.preImg2)));
		photos.findViewById(R.id.preDel1).performClick();
		assertEquals(1, XiangceSelectedEntity.getInstance().getCount());
		assertEquals(View.GONE, photos.findViewById(R.id.preDel2).getVisibility());

		// Only the tall picture is left, so next goes straight to the effects screen.
		photos.findViewById(R.id.next).performClick();
		assertEquals("a 3:4 photo needs no crop", ImageEffectActivity.class.getName(),
				shadowOf(photos).getNextStartedActivity().getComponent().getClassName());
		// Two picks, wide and tall, send next to the maker screen rather than the effects screen.
		tap(photos, wide);
		photos.findViewById(R.id.next).performClick();
		assertEquals(XiangeMakerActivity.class.getName(), shadowOf(photos).getNextStartedActivity().getComponent().getClassName());
		// With two already picked, four more taps are six attempts, which is past the limit of
		// five the toast names.
		for (int i = 0; i < 4; i++) {
			tap(photos, tall);
		}
		assertEquals("最多只能选5张图片哦！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aWidePhotoIsOfferedTheCrop() throws Exception {
		XiangeThumbnailContentActivity photos = camera();
		tap(photos, wide);
		photos.findViewById(R.id.next).performClick();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("是否对图片进行裁剪再上传？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Runs the work that the click posted to the main thread, before the started activity is
		// read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent crop = shadowOf(photos).getNextStartedActivity();
		assertEquals(ImageViewCropActivity.class.getName(), crop.getComponent().getClassName());
		assertEquals(wide, crop.getStringExtra("path"));
		assertTrue(photos.isFinishing());
	}
}
