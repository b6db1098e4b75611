/*
 * Tests of the effect screen's filters, run in native graphics mode so the filters change real
 * pixels. open signs in and writes a one-colour 60 by 80 picture as the picker would send it. It
 * then waits for the picture to show and switches to the filter tab. effect reads the centre
 * pixel, taps an icon and waits until the centre pixel changes. It then returns the new centre
 * colour. Because the picture is a single colour, that one pixel stands for the whole.
 */
package cn.cydatix.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.cydatix.t.ui.ImageEffectActivity;

/** JOBS.md F14: the filters of the effect screen, run by libBitmapFilter on the picture's pixels. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterTest extends ServerTest {
	/**
	 * An RGB value with no alpha byte, with red 0xc8 and blue 0x32. Tests compare against it after
	 * masking off alpha.
	 */
	private static final int PHOTO = 0xc86432;

	private ImageEffectActivity open() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		// as the photo picker sends it for one 3:4 picture
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageEffectActivity.class)
				.putExtra("path", Pictures.write("photo.jpg", 60, 80, PHOTO)).putExtra("fromCamera", false);
		ImageEffectActivity screen = Robolectric.buildActivity(ImageEffectActivity.class, intent).setup().get();
		// Waits until the image view shows a bitmap, since the picture is not on screen right
		// after setup.
		await(() -> Pictures.shown(image(screen)) != null);
		screen.findViewById(R.id.filterTab).performClick();
		return screen;
	}

	private static ImageView image(ImageEffectActivity screen) {
		return (ImageView) screen.findViewById(R.id.image);
	}

	/** Taps an effect and gives the centre pixel of what the screen then shows. */
	private static int effect(ImageEffectActivity screen, int icon) throws InterruptedException {
		Bitmap before = Pictures.shown(image(screen));
		int old = before.getPixel(before.getWidth() / 2, before.getHeight() / 2);
		screen.findViewById(icon).performClick();
		await(() -> {
			Bitmap b = Pictures.shown(image(screen));
			// The wait skips a missing or recycled bitmap and ends only once the centre colour
			// differs from the one read before the tap.
			return b != null && !b.isRecycled() && b.getPixel(b.getWidth() / 2, b.getHeight() / 2) != old;
		});
		Bitmap b = Pictures.shown(image(screen));
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	@Test
	public void blackAndWhiteTurnsThePhotoGrey() throws Exception {
		ImageEffectActivity screen = open();
		int grey = effect(screen, R.id.effectIcon7);
		assertEquals(Color.red(grey), Color.green(grey));
		assertEquals(Color.green(grey), Color.blue(grey));
		// Grey means equal red, green and blue, here with red strictly between 80 and 160.
		assertTrue("a mid grey, not black", Color.red(grey) > 80 && Color.red(grey) < 160);
	}

	@Test
	public void eachEffectIsItsOwnAndTheFirstIconBringsThePhotoBack() throws Exception {
		ImageEffectActivity screen = open();
		Set<Integer> colours = new HashSet<Integer>();
		int[] icons = { R.id.effectIcon1, R.id.effectIcon2, R.id.effectIcon3, R.id.effectIcon4, R.id.effectIcon5,
				R.id.effectIcon6, R.id.effectIcon7 };
		// Icons 1 to 7 are applied in turn. Each must differ from the photo and, through the wait,
		// from the colour before it, and all seven must be distinct.
		for (int icon : icons) {
			int colour = effect(screen, icon);
			assertNotEquals(PHOTO, colour & 0xffffff);
			colours.add(colour);
		}
		assertEquals("seven different colour transforms", icons.length, colours.size());
		int back = effect(screen, R.id.effectIcon0);
		// Icon 0 restores the photo: red and blue come back within 7 of 0xc8 and 0x32. Green is
		// not checked.
		assertTrue(Math.abs(Color.red(back) - 0xc8) < 8 && Math.abs(Color.blue(back) - 0x32) < 8);
	}
}
