/*
 * Tests of editing one's own profile and avatar against the test server. me opens the profile
 * screen and waits until its username is filled. shown reads a nickname back from the server as a
 * second user, so checks see what was stored, not what a screen shows. The name test saves in the
 * editor, checks the server, then returns the result to the profile. It then waits for the home
 * title to follow. The checks test feeds invalid values in turn and expects a toast each time with
 * nothing sent. The avatar test picks a PNG, crops it and confirms that the icon changed both
 * locally and on the server.
 */
package cn.cydatix.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.ui.EditHeadImageActivity;
import cn.cydatix.t.ui.EditInformationActivity;
import cn.cydatix.t.ui.HomeActivity;
import cn.cydatix.t.ui.MyInformationActivity;

/** JOBS.md D8 and D9: editing one's profile text with its checks, and changing the avatar. */
public class EditProfileTest extends ServerTest {

	private static MyInformationActivity me() throws InterruptedException {
		// The profile loads in the background, so a non-empty username marks the end of that load.
		MyInformationActivity me = Robolectric.buildActivity(MyInformationActivity.class).setup().get();
		await(() -> ProfileTest.text(me, R.id.username).length() > 0);
		return me;
	}

	private String shown(String uid) throws Exception {
		// Asks as 13800000002 for Users.show on the given uid and returns data.nickname from the
		// reply.
		return new Peer(server, "13800000002", "bob123").call("op", "Users.show", "uid", uid).getAsJsonObject("data")
				.get("nickname").getAsString();
	}

	@Test
	public void theEditedNameIsSavedAndShown() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		MyInformationActivity me = me();
		me.findViewById(R.id.edit_item).performClick();
		Intent edit = shadowOf(me).getNextStartedActivityForResult().intent;
		EditInformationActivity editor = Robolectric.buildActivity(EditInformationActivity.class, edit).setup().get();
		// The editor opens with the seeded gender shown as 女.
		assertEquals("女", ((EditText) editor.findViewById(R.id.sex)).getText().toString());
		((EditText) editor.findViewById(R.id.nickname)).setText("Alice W");
		Taps.byText(editor, editor.getString(R.string.edit_save)).performClick();
		await(editor::isFinishing);
		assertEquals("Alice W", shown("10001"));
		// The profile started the editor for result, so the saved result is handed back by hand.
		// The home title is awaited because it updates later than the profile.
		shadowOf(me).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		assertEquals("Alice W", ProfileTest.text(me, R.id.username));
		await(() -> ProfileTest.text(home, R.id.titleLabel).equals("Alice W"));
		assertEquals("Alice W", ProfileTest.text(home, R.id.titleLabel));
	}

	@Test
	public void theChecksStopAnEditBeforeItIsSent() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		// Builds the editor intent by hand with nickname, introduction and sex "0" extras instead
		// of going through the profile screen.
		Intent edit = new Intent().setClassName("cn.cydatix.t", EditInformationActivity.class.getName())
				.putExtra("nickname", "Alice").putExtra("introduction", "Likes travel and tea").putExtra("sex", "0");
		EditInformationActivity editor = Robolectric.buildActivity(EditInformationActivity.class, edit).setup().get();
		EditText name = (EditText) editor.findViewById(R.id.nickname);
		EditText about = (EditText) editor.findViewById(R.id.introduction);
		EditText sex = (EditText) editor.findViewById(R.id.sex);
		// "Alice Wonder" is refused with nickname_require. The later "  Alice W  " gets past that
		// check, since the next toast names the introduction instead.
		name.setText("Alice Wonder");
		Taps.byText(editor, editor.getString(R.string.edit_save)).performClick();
		assertEquals(editor.getString(R.string.nickname_require), ShadowToast.getTextOfLatestToast());
		name.setText("  Alice W  ");
		// A 36-character introduction is refused; "Tea" then passes, and "female" is refused by
		// the gender check.
		about.setText("x".repeat(36));
		Taps.byText(editor, editor.getString(R.string.edit_save)).performClick();
		assertEquals(editor.getString(R.string.introduction_require), ShadowToast.getTextOfLatestToast());
		about.setText("Tea");
		sex.setText("female");
		Taps.byText(editor, editor.getString(R.string.edit_save)).performClick();
		assertEquals(editor.getString(R.string.gender_require), ShadowToast.getTextOfLatestToast());
		// After three refusals the editor is still open and the server still has "Alice".
		assertFalse(editor.isFinishing());
		assertEquals("Alice", shown("10001"));

		// Leaving with changes asks first; giving them up sends nothing.
		editor.onBackClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("放弃修改", shadowOf(ask).getMessage().toString());
		// On the "放弃修改" question, the negative button is the one that discards and leaves.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		await(editor::isFinishing);
		assertTrue(editor.isFinishing());
		assertEquals("Alice", shown("10001"));
	}

	@Test
	public void aPickedPictureBecomesTheNewAvatar() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		String before = WeiBoApplication.user.getIcon();
		MyInformationActivity me = me();
		me.findViewById(R.id.head).performClick();
		// Item 1 of the avatar menu starts a picture picker for result.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
		Intent pick = shadowOf(me).getNextStartedActivityForResult().intent;
		File photo = new File(me.getCacheDir(), "photo.png");
		// Writes a 300 by 400 blue PNG to the cache dir and returns its file Uri as the picker's
		// data.
		Bitmap pixels = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
		pixels.eraseColor(0xff3366cc);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			pixels.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(me).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

		// Accepting the picture starts a second screen for result, the cropper. visible() attaches
		// it to a window before its confirm button is tapped.
		Intent crop = shadowOf(me).getNextStartedActivityForResult().intent;
		EditHeadImageActivity cropper = Robolectric.buildActivity(EditHeadImageActivity.class, crop).setup().visible().get();
		Taps.byText(cropper, cropper.getString(R.string.edit_sure)).performClick();
		await(cropper::isFinishing);
		String icon = WeiBoApplication.user.getIcon();
		// The icon held in WeiBoApplication.user must differ from the one before and equal what
		// the server now reports for 10001.
		assertFalse(icon.equals(before));
		assertEquals(icon, new Peer(server, "13800000002", "bob123").call("op", "Users.show", "uid", "10001")
				.getAsJsonObject("data").get("icon").getAsString());
		shadowOf(me).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
		Bitmap head = ((BitmapDrawable) ((ImageView) me.findViewById(R.id.head)).getDrawable()).getBitmap();
		// After the crop result is handed back, the head view shows a bitmap 200 pixels wide.
		assertEquals(200, head.getWidth());
	}
}
