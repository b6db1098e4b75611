/*
 * Captions a photo from the composer and posts it. A blank JPEG is written to the cache, the
 * composer opens the caption screen, and the answer helper builds each screen the caption screen
 * asks for and keeps its request intent. The text and style results are handed back by hand in
 * that order, and the caption screen then hands the composer a new image path. The test posts from
 * a second composer and checks on the server that the status carries an uploaded picture.
 */
package cn.cydatix.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.CheckBox;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import cn.cydatix.t.components.StringEntity;
import cn.cydatix.t.ui.AddStringActivity;
import cn.cydatix.t.ui.PublicActivity;
import cn.cydatix.t.ui.SetStringStyleActivity;
import cn.cydatix.t.ui.WriteStringActivity;

/** C13: caption a photo from the composer and post it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptionTest extends ServerTest {

	/**
	 * The same file name is used on every call, so an earlier photo is overwritten.
	 */
	static String photo() throws Exception {
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plain.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return photo.getPath();
	}

	/** Runs the screen the activity asked for and hands its answer back. */
	static <T extends Activity> T answer(Activity asker, Class<T> type, Intent[] asked) {
		// The most recent started-for-result intent is kept in the one-element array so the caller
		// can later pass it to receiveResult.
		asked[0] = shadowOf(asker).getNextStartedActivityForResult().intent;
		// Fails at once if a different screen was asked for.
		assertEquals(type.getName(), asked[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, asked[0]).setup().get();
	}

	@Test
	public void captionedPhotoIsPosted() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		String plain = photo();
		PublicActivity composer = ComposerTest.compose(ComposerTest.composer().putExtra("path", plain));
		composer.findViewById(R.id.publish_caption).performClick();
		Intent caption = shadowOf(composer).getNextStartedActivity();
		AddStringActivity add = Robolectric.buildActivity(AddStringActivity.class, caption).setup().get();
		// Style is off until there are words.
		assertFalse(add.findViewById(R.id.setStringStyleBtn).isEnabled());
		add.findViewById(R.id.addStringBtn).performClick();
		Intent[] asked = new Intent[1];
		WriteStringActivity write = answer(add, WriteStringActivity.class, asked);
		((EditText) write.findViewById(R.id.text)).setText("Summit!");
		ComposerTest.clickSend(write, "确定");
		// The result is delivered by hand against the intent that was started for it.
		shadowOf(add).receiveResult(asked[0], shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
		assertTrue(add.findViewById(R.id.setStringStyleBtn).isEnabled());
		add.findViewById(R.id.setStringStyleBtn).performClick();
		SetStringStyleActivity style = answer(add, SetStringStyleActivity.class, asked);
		((CheckBox) style.findViewById(R.id.boldCheck)).setChecked(true);
		ComposerTest.clickSend(style, "确定");
		// The style screen returns the whole serialised caption entity, so the text and the bold
		// flag arrive together.
		StringEntity styled = (StringEntity) shadowOf(style).getResultIntent().getSerializableExtra("stringEntity");
		assertEquals("Summit!", styled.text);
		assertTrue(styled.isBold);
		// asked[0] now holds the style request, because answer overwrote it.
		shadowOf(add).receiveResult(asked[0], shadowOf(style).getResultCode(), shadowOf(style).getResultIntent());
		add.findViewById(R.id.next).performClick();
		await(add::isFinishing);
		Intent back = shadowOf(add).getNextStartedActivity();
		assertEquals(PublicActivity.class.getName(), back.getComponent().getClassName());
		// A different path shows that a new captioned image was written instead of the plain photo
		// being reused.
		assertNotEquals(plain, back.getStringExtra("path"));
		PublicActivity second = ComposerTest.compose(back);
		ComposerTest.type(second, "Made it");
		ComposerTest.clickSend(second);
		ComposerTest.sent(this, "Made it");
		// The regex needs an original_pic http address after the text, which shows the image was
		// uploaded with the status.
		assertTrue(ComposerTest.mine(this).matches("(?s).*Made it.*?\"original_pic\":\"http[^\"]+\".*"));
	}
}
