/*
 * Checks the crop screen on real pixels. The @Before step writes an 800 by 600 photo, red on top
 * and blue below. crop opens ImageViewCropActivity on it, presses rotate the given number of times
 * and then next, and decodes the file handed to ImageEffectActivity. near allows for JPEG drift by
 * comparing only the red and blue channels, each within 40. The last test drags a tall white photo
 * and checks that the crop still lies inside it.
 */
package cn.cydatix.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.cydatix.t.ui.ImageEffectActivity;
import cn.cydatix.t.ui.ImageViewCropActivity;

/** JOBS.md F13: crop (and turn) a photo to the 3:4 frame before the effects. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest extends ServerTest {
	/**
	 * Path of the file written before each test.
	 */
	private String photo;

	/** A wide photo, red above and blue below. */
	@Before
	public void photo() throws Exception {
		Pictures.sdCard();
		Bitmap b = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		Paint p = new Paint();
		p.setColor(Color.RED);
		c.drawRect(0, 0, 800, 300, p);
		p.setColor(Color.BLUE);
		c.drawRect(0, 300, 800, 600, p);
		photo = Pictures.write("wide.jpg", b);
	}

	/** Crops as the picker opens the crop screen; gives the cropped picture handed to the effects. */
	private Bitmap crop(int turns) throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewCropActivity.class).putExtra("path", photo);
		ImageViewCropActivity screen = Robolectric.buildActivity(ImageViewCropActivity.class, intent).setup().get();
		for (int i = 0; i < turns; i++) {
			screen.findViewById(R.id.rotate).performClick();
		}
		screen.findViewById(R.id.next).performClick();
		Intent effects = shadowOf(screen).getNextStartedActivity();
		assertEquals(ImageEffectActivity.class.getName(), effects.getComponent().getClassName());
		// The lookup defaults to true, so reading false means the crop screen put fromCamera false
		// into the intent.
		assertEquals(false, effects.getBooleanExtra("fromCamera", true));
		return BitmapFactory.decodeFile(effects.getStringExtra("path"));
	}

	private static boolean near(int colour, int expected) {
		return Math.abs(Color.red(colour) - Color.red(expected)) < 40 && Math.abs(Color.blue(colour) - Color.blue(expected)) < 40;
	}

	@Test
	public void theCropIsA3To4Picture() throws Exception {
		Bitmap cropped = crop(0);
		// 640 by 853 is the 3:4 frame, since 640 * 4 / 3 = 853.33; y 100 and y 750 sit well inside
		// the red and blue halves.
		assertEquals(640, cropped.getWidth());
		assertEquals(853, cropped.getHeight());
		assertTrue(near(cropped.getPixel(320, 100), Color.RED));
		assertTrue(near(cropped.getPixel(320, 750), Color.BLUE));
	}

	@Test
	public void aTurnedPhotoIsCroppedTurned() throws Exception {
		Bitmap cropped = crop(1);
		// After one turn the bands lie side by side: blue on the left and red on the right at mid
		// height means the top went to the right, a clockwise turn.
		int left = cropped.getPixel(100, 400), right = cropped.getPixel(540, 400);
		assertTrue(Integer.toHexString(left), near(left, Color.BLUE));
		assertTrue(Integer.toHexString(right), near(right, Color.RED));
	}

	@Test
	public void aTallPhotoDraggedRightStillFillsTheCrop() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		String tall = Pictures.write("tall.jpg", 300, 800, Color.WHITE);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewCropActivity.class).putExtra("path", tall);
		ImageViewCropActivity screen = Robolectric.buildActivity(ImageViewCropActivity.class, intent).setup().get();
		View frame = screen.findViewById(R.id.cropView);
		long t = SystemClock.uptimeMillis();
		// A 50-pixel drag to the right at a constant height; the three events share one down time,
		// so they form one gesture.
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 300, 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 150, 300, 0));
		screen.findViewById(R.id.next).performClick();
		Bitmap cropped = BitmapFactory.decodeFile(shadowOf(screen).getNextStartedActivity().getStringExtra("path"));
		// Samples 3 pixels inside the right edge, where a crop window pushed past the photo would
		// show no white.
		int right = cropped.getPixel(cropped.getWidth() - 3, 400);
		assertTrue("the right edge is the photo, not outside it: " + Integer.toHexString(right), near(right, Color.WHITE));
	}
}
