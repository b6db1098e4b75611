/*
 * Checks the collage maker end to end on real pixels under native graphics. The @Before step
 * writes a red and a blue photo and registers both in the shared XiangceSelectedEntity selection.
 * collage opens XiangeMakerActivity, waits for both bitmaps to load, checks a layout radio button
 * and presses next, then decodes the file whose path the maker hands to ImageEffectActivity. The
 * red and blue predicates allow for JPEG colour drift, so the tests can tell which photo fills
 * which region.
 */
package cn.cydatix.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import cn.cydatix.t.components.XiangceItem;
import cn.cydatix.t.components.XiangceSelectedEntity;
import cn.cydatix.t.components.XiangeLayout;
import cn.cydatix.t.ui.ImageEffectActivity;
import cn.cydatix.t.ui.XiangeMakerActivity;

/** JOBS.md F12: two picked photos made into one collage from the layouts in assets xiange/*. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageTest extends ServerTest {

	/** Two photos picked in the album, as the picker leaves them for the collage. */
	@Before
	public void picked() throws Exception {
		Pictures.sdCard();
		// The selection is reached through getInstance and kept between uses, so it is cleared
		// first; otherwise items added earlier in the same run would also reach the maker.
		XiangceSelectedEntity.getInstance().clear();
		String[] photos = { Pictures.write("red.jpg", 400, 300, 0xdd2222), Pictures.write("blue.jpg", 400, 300, 0x2222dd) };
		for (String path : photos) {
			XiangceItem item = new XiangceItem();
			item.path = path;
			item.name = path.substring(path.lastIndexOf('/') + 1);
			XiangceSelectedEntity.getInstance().addItem(item);
		}
	}

	/** Opens the collage screen, lets the photos come in, picks a layout button, and gives the picture made. */
	private Bitmap collage(int layoutButton) throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		XiangeMakerActivity maker = Robolectric.buildActivity(XiangeMakerActivity.class).setup().get();
		XiangeLayout layout = (XiangeLayout) maker.findViewById(R.id.xiangeLayout);
		await(() -> layout.getMakeView().getBmps().size() == 2);
		ViewGroup selectors = (ViewGroup) maker.findViewById(R.id.selectors);
		// The layout choices sit in the third child of the selectors group; layoutButton indexes a
		// button within that radio group.
		RadioGroup layouts = (RadioGroup) selectors.getChildAt(2);
		((android.widget.RadioButton) layouts.getChildAt(layoutButton)).setChecked(true);
		// Runs the main looper's queued work, so the layout change is applied before next is
		// pressed.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		maker.findViewById(R.id.next).performClick();
		Intent effects = shadowOf(maker).getNextStartedActivity();
		assertEquals(ImageEffectActivity.class.getName(), effects.getComponent().getClassName());
		return BitmapFactory.decodeFile(effects.getStringExtra("path"));
	}

	/**
	 * Thresholds leave room for JPEG error: the written red 0xdd2222 has red 221 and blue 34, well
	 * inside red > 180 and blue < 90.
	 */
	private static boolean red(int c) {
		return Color.red(c) > 180 && Color.blue(c) < 90;
	}

	private static boolean blue(int c) {
		return Color.blue(c) > 180 && Color.red(c) < 90;
	}

	@Test
	public void twoPhotosOneAboveTheOther() throws Exception {
		Bitmap made = collage(0);
		// 640 by 853 is a 3:4 frame: 640 * 4 / 3 = 853.33, kept as 853. Samples at y 200 and y 650
		// fall on either side of the midline at about 426.
		assertEquals(640, made.getWidth());
		assertEquals(853, made.getHeight());
		assertTrue(red(made.getPixel(320, 200)));
		assertTrue(blue(made.getPixel(320, 650)));
	}

	@Test
	public void aPhotoThatCannotBeReadGoesNoFurther() throws Exception {
		XiangceItem broken = XiangceSelectedEntity.getInstance().selecteds.get(1);
		java.nio.file.Files.write(new java.io.File(broken.path).toPath(), "not a photo".getBytes());
		signIn("cmcc", "13800000001", "alice123");
		XiangeMakerActivity maker = Robolectric.buildActivity(XiangeMakerActivity.class).setup().get();
		XiangeLayout layout = (XiangeLayout) maker.findViewById(R.id.xiangeLayout);
		// Only the intact photo decodes, so the maker holds one bitmap, and pressing next must
		// then start nothing.
		await(() -> layout.getMakeView().getBmps().size() == 1);
		maker.findViewById(R.id.next).performClick();
		assertNull("no collage to send on", shadowOf(maker).getNextStartedActivity());
	}

	@Test
	public void theSecondLayoutPutsThemSideBySide() throws Exception {
		Bitmap made = collage(1);
		// At mid height 426, x 160 and x 480 are the centres of the left and right halves of the
		// 640-wide picture.
		assertTrue(red(made.getPixel(160, 426)));
		assertTrue(blue(made.getPixel(480, 426)));
	}
}
