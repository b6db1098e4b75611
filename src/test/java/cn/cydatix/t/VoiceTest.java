/*
 * Checks the composer's voice button. The speech.text property supplies the words that are heard,
 * and the property is cleared after each test so it does not carry into the next. Without it, the
 * composer shows a toast.
 */
package cn.cydatix.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.cydatix.t.ui.PublicActivity;

/** JOBS.md F19: voice input for the composer through LingxiUtil on the speech engine. */
public class VoiceTest extends ServerTest {

	@After
	public void quiet() {
		System.clearProperty("speech.text");
	}

	@Test
	public void spokenWordsBecomeTheText() throws Exception {
		System.setProperty("speech.text", "Sun shine");
		signIn("cmcc", "13800000001", "alice123");
		PublicActivity composer = ComposerTest.compose(ComposerTest.composer());
		EditText text = (EditText) composer.findViewById(R.id.publish_text);
		text.setText("Weather: ");
		// The cursor is put at the end so the spoken words are added after "Weather: ".
		text.setSelection(text.length());
		composer.findViewById(R.id.publish_voice).performClick();
		await(() -> text.getText().toString().endsWith("shine"));
		// "Sun shine" is inserted as "Sunshine", with the space between the spoken words dropped.
		assertEquals("Weather: Sunshine", text.getText().toString());
		ComposerTest.clickSend(composer);
		// The text must reach the server and then appear in the account's own statuses.
		ComposerTest.sent(this, "Weather: Sunshine");
		String mine = ComposerTest.mine(this);
		assertTrue(mine, mine.contains("Weather: Sunshine"));
	}

	@Test
	public void withoutTheSpeechServiceTheComposerIsTold() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		PublicActivity composer = ComposerTest.compose(ComposerTest.composer());
		composer.findViewById(R.id.publish_voice).performClick();
		await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("请先安装语音组件", ShadowToast.getTextOfLatestToast());
	}
}
