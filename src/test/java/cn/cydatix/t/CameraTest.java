/*
 * Runs the in-app camera screen against a shadowed camera whose shutter returns a one-colour 400
 * by 300 JPEG. Before each test, storage and the shared photo selection are reset, the user signs
 * in, and the preview surface is given the created and changed calls the display would make. The
 * shoot helper taps the shutter, answers autofocus if it was asked for, and waits until the shot
 * has been added and the button is enabled again. The tests check the saved file and the upright
 * picture on the effects screen, and that the screen refuses Next with no photo and a sixth shot.
 */
package cn.cydatix.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import cn.cydatix.t.components.XiangceSelectedEntity;
import cn.cydatix.t.components.XiangeCamera;
import cn.cydatix.t.ui.ImageEffectActivity;
import cn.cydatix.t.ui.XiangeCameraActivity;

/** JOBS.md F11: photos taken with the in-app camera (the host's camera) for a post. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraTest.Lens.class)
public class CameraTest extends ServerTest {
	/** The phone's camera, which hands the app a real 400 by 300 JPEG of one colour when it takes a picture. */
	@Implements(Camera.class)
	public static class Lens extends ShadowCamera {
		/**
		 * The shadowed camera itself, handed back to the JPEG callback as the platform API does.
		 */
		@RealObject
		private Camera camera;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
			// Because every pixel has the same colour, any pixel can be checked, and the tests
			// read red 0xc0 and green 0x40 back after compression.
			picture.eraseColor(0xffc04020);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// At quality 100 the colour drifts little, but the tests still allow a tolerance.
			picture.compress(Bitmap.CompressFormat.JPEG, 100, out);
			jpeg.onPictureTaken(out.toByteArray(), camera);
		}
	}

	/**
	 * Both are set in the setup method before each test and used by shoot and the assertions.
	 */
	private XiangeCameraActivity screen;
	private XiangeCamera preview;

	@Before
	public void camera() throws Exception {
		Pictures.sdCard();
		// The selection is a singleton, so it is cleared here to keep shots from one test out of
		// the next.
		XiangceSelectedEntity.getInstance().clear();
		signIn("cmcc", "13800000001", "alice123");
		screen = Robolectric.buildActivity(XiangeCameraActivity.class).setup().get();
		preview = (XiangeCamera) screen.findViewById(R.id.cameraSurface);
		// the display puts up the preview surface
		SurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		// Each registered callback gets a 320 by 427 surface, the portrait size the preview is
		// laid out for.
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, 0, 320, 427);
		}
	}

	/** Taps the shutter; the camera focuses and takes the picture. */
	private void shoot() throws InterruptedException {
		screen.findViewById(R.id.cameraBtn).performClick();
		// The preview's private camera field is read by reflection so that its shadow can be
		// driven.
		Camera camera = ReflectionHelpers.getField(preview, "camera");
		// Autofocus is only answered when the app asked for it, so the helper works whether or not
		// it focuses first.
		if (shadowOf(camera).hasRequestedAutoFocus()) {
			shadowOf(camera).invokeAutoFocusCallback(true, camera);
		}
		int before = XiangceSelectedEntity.getInstance().getCount();
		// Waiting for both the count and the re-enabled button avoids tapping again while a save
		// is still running.
		await(() -> XiangceSelectedEntity.getInstance().getCount() > before && screen.findViewById(R.id.cameraBtn).isEnabled());
	}

	@Test
	public void aPhotoTakenGoesToTheEffects() throws Exception {
		shoot();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.preDel5).getVisibility());
		String taken = XiangceSelectedEntity.getInstance().selecteds.get(0).path;
		Bitmap saved = BitmapFactory.decodeFile(taken);
		assertEquals(400, saved.getWidth());
		assertEquals(300, saved.getHeight());
		int colour = saved.getPixel(200, 150);
		// Red and green must each be within 4 of the drawn colour to allow for JPEG rounding.
		assertEquals(0xc0, (colour >> 16) & 0xff, 4);
		assertEquals(0x40, (colour >> 8) & 0xff, 4);
		screen.findViewById(R.id.cameraNext).performClick();
		Intent effects = shadowOf(screen).getNextStartedActivity();
		assertEquals(ImageEffectActivity.class.getName(), effects.getComponent().getClassName());
		assertEquals(taken, effects.getStringExtra("path"));
		assertTrue(effects.getBooleanExtra("fromCamera", false));

		// the effects screen turns the landscape shot upright, 640 wide, filling the whole frame
		ImageEffectActivity effect = Robolectric.buildActivity(ImageEffectActivity.class, effects).setup().get();
		ImageView image = (ImageView) effect.findViewById(R.id.image);
		await(() -> Pictures.shown(image) != null);
		Bitmap upright = Pictures.shown(image);
		assertEquals(640, upright.getWidth());
		// The 400x300 shot is turned to 300x400 and scaled to 640 wide, and 400 × 640/300 = 853.3,
		// so the height is 853.
		assertEquals(853, upright.getHeight());
		// Pixels two in from each corner prove the picture fills the frame with no border, and the
		// wider tolerance of 8 allows for scaling.
		for (int[] corner : new int[][] { { 2, 2 }, { 637, 2 }, { 2, 850 }, { 637, 850 } }) {
			assertEquals("the shot reaches " + corner[0] + "," + corner[1], 0xc0, (upright.getPixel(corner[0], corner[1]) >> 16) & 0xff, 8);
		}
	}

	@Test
	public void nextWithoutAPhotoAndASixthShotAreRefused() throws Exception {
		screen.findViewById(R.id.cameraNext).performClick();
		// Next with no photo starts nothing and shows the no-photo hint image.
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.toastView).getVisibility());
		assertEquals(R.drawable.none_camera_toast_label, shadowOf(((android.widget.ImageView) screen.findViewById(R.id.toastView)).getDrawable()).getCreatedFromResId());
		for (int i = 0; i < 5; i++) {
			shoot();
		}
		// After five shots a sixth tap adds nothing, the count stays at 5, and the hint switches
		// to the more-than-five image.
		screen.findViewById(R.id.cameraBtn).performClick();
		assertEquals(5, XiangceSelectedEntity.getInstance().getCount());
		assertEquals(R.drawable.more5_camera_toast_label, shadowOf(((android.widget.ImageView) screen.findViewById(R.id.toastView)).getDrawable()).getCreatedFromResId());
	}
}
