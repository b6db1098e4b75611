/*
 * Robolectric tests drive the real login, register, passport-upgrade and account-manager screens
 * against the server set up by ServerTest. They check the logged-in users held in WeiBoApplication
 * and the credentials stored through PreferenceUtil. The helpers open a login screen, fill fields,
 * answer dialogs and build an incoming SMS so the register screen can pick up its code. Much of
 * the work finishes asynchronously, so the tests pass a condition to await before asserting on
 * stored values.
 */
package cn.cydatix.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.tool.LoginSimpleView;
import cn.cydatix.t.tool.PreferenceUtil;
import cn.cydatix.t.tool.Tools;
import cn.cydatix.t.ui.NewFirstActivity;
import cn.cydatix.t.ui.NewLoginActivity;
import cn.cydatix.t.ui.PassorActivity;
import cn.cydatix.t.ui.RegisterAndResetPswActivity;
import cn.cydatix.t.ui.UpdatePassport;
import cn.cydatix.t.ui.UserManagerActivity;
import cn.cydatix.t.ui.webviewActivity;

/** JOBS.md B1–B6: log in, register or upgrade with an SMS code, forgot password, log out, background re-login. */
public class AccountsTest extends ServerTest {

	/**
	 * The "currentEnvironment" extra picks which of the two accounts the screen logs in; setup
	 * runs the activity through create, start and resume.
	 */
	static NewLoginActivity loginScreen(String environment) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewLoginActivity.class)
				.putExtra("currentEnvironment", environment);
		return Robolectric.buildActivity(NewLoginActivity.class, intent).setup().get();
	}

	static void type(android.app.Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	/** Clicks the view, waits for the alert that follows and presses its button. */
	static void answer(android.view.View view, int button) throws InterruptedException {
		// The latest dialog is noted so that only a newer one counts. ProgressDialog is an
		// AlertDialog too, so a progress dialog shown during the request has to be skipped.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		view.performClick();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idling the main looper lets the button's handler run before the caller asserts.
		ShadowLooper.idleMainLooper();
	}

	/** An incoming SMS as the radio delivers it: a GSM SMS-DELIVER PDU in 7-bit text. */
	static Intent sms(String from, String body) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00); // no service centre
		pdu.write(0x04); // SMS-DELIVER
		// The address length counts digits, not bytes.
		pdu.write(from.length());
		pdu.write(0x81);
		// Digits go in swapped pairs, and an odd count is padded with F: "10658000" gives 0x01,
		// 0x56, 0x08, 0x00.
		for (int i = 0; i < from.length(); i += 2) {
			int high = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
			pdu.write(high << 4 | (from.charAt(i) - '0'));
		}
		pdu.write(0x00); // protocol
		pdu.write(0x00); // 7-bit default alphabet
		pdu.write(new byte[] { 0x62, 0x21, 0x71, 0x00, 0x00, 0x00, 0x00 }, 0, 7);
		// Septets are packed into (n * 7 + 7) / 8 bytes, so 8 characters take 7. A septet starting
		// at bit 2 or later spills into the next byte: the one at bit 7 keeps 1 bit there and puts
		// 6 in the next byte through c >> 1. Only characters whose 7-bit code equals their ASCII
		// value, such as letters, digits and spaces, come out right.
		byte[] text = new byte[(body.length() * 7 + 7) / 8];
		for (int i = 0; i < body.length(); i++) {
			int bit = i * 7, c = body.charAt(i);
			text[bit / 8] |= (byte) (c << (bit % 8));
			if (bit % 8 > 1) {
				text[bit / 8 + 1] |= (byte) (c >> (8 - bit % 8));
			}
		}
		// The user data length counts septets, not bytes.
		pdu.write(body.length());
		pdu.write(text, 0, text.length);
		// The "pdus" extra is an array of PDU byte arrays.
		return new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { pdu.toByteArray() });
	}

	@Test
	public void bothAccountsLogInAndTheSinaOneIsKeptForTheNextRun() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		signIn("sina", "dave@example.com", "dave123");
		assertNotNull(WeiBoApplication.user.sId);
		assertNotNull(WeiBoApplication.sinauser.sId);
		// The stored credentials are written asynchronously, so the test waits for them.
		await(() -> "dave@example.com".equals(PreferenceUtil.getSinaUserName()) && PreferenceUtil.getCMCCPWD() != null);

		// A new run rebuilds both accounts from what the logins stored.
		WeiBoApplication.user = null;
		WeiBoApplication.sinauser = null;
		Tools.checkAppUser();
		assertEquals("dave123", WeiBoApplication.sinauser.password);
		assertEquals("13800000001", WeiBoApplication.user.username);
	}

	@Test
	public void theLoginScreenWithoutAnAccountTypeClosesWhenBothAccountsAreIn() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		signIn("sina", "dave@example.com", "dave123");
		// This screen has no account-type extra and both users are present, so it should finish at
		// once.
		NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), NewLoginActivity.class)).setup().get();
		assertTrue(login.isFinishing());
	}

	@Test
	public void loginChecksItsFieldsShowsTheServersTextAndActivatesOn2006() throws Exception {
		NewLoginActivity login = loginScreen("cmcc");
		login.findViewById(R.id.submit).performClick();
		// An empty account field is refused by starting an animation on it, with no request sent.
		assertNotNull("an empty account shakes", login.findViewById(R.id.phonenom).getAnimation());

		type(login, R.id.phonenom, "13800000001");
		type(login, R.id.password, "wrong");
		login.findViewById(R.id.submit).performClick();
		await(() -> ShadowToast.getLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("Wrong account or password"));
		// The failed login leaves no user behind.
		assertNull(WeiBoApplication.user);

		type(login, R.id.phonenom, "13800000004");
		type(login, R.id.password, "carol123");
		// This account needs its dialog confirmed before the login completes.
		answer(login.findViewById(R.id.submit), DialogInterface.BUTTON_POSITIVE);
		await(login::isFinishing);
		assertEquals("the activated account is logged in", "13800000004", WeiBoApplication.user.username);
	}

	@Test
	public void registerWithTheCodeFromTheIncomingSms() throws Exception {
		NewLoginActivity login = loginScreen("cmcc");
		login.findViewById(R.id.regist).performClick();
		// Robolectric only records the started intent, so the test builds the next screen from it.
		Intent next = shadowOf(login).getNextStartedActivity();
		RegisterAndResetPswActivity register = Robolectric.buildActivity(RegisterAndResetPswActivity.class, next).setup().get();
		type(register, R.id.regist_phonenom, "13900000009");
		register.findViewById(R.id.get_verification).performClick();
		await(() -> server.lastSmsCode("13900000009") != null);
		String code = server.lastSmsCode("13900000009");
		RuntimeEnvironment.getApplication().sendBroadcast(sms("10658000", "Your verification code is " + code));
		// The register screen is expected to read the code out of the SMS broadcast and fill it in
		// itself.
		await(() -> code.equals(((TextView) register.findViewById(R.id.login_verification_num)).getText().toString()));

		register.findViewById(R.id.agree_label).performClick();
		PassorActivity agreement = Robolectric.buildActivity(PassorActivity.class, shadowOf(register).getNextStartedActivity()).setup().get();
		assertTrue(((TextView) agreement.findViewById(R.id.label)).getText().toString().contains("通行证服务协议"));
		((CheckBox) register.findViewById(R.id.agree_checkbox)).setChecked(true);
		type(register, R.id.set_password, "newpass1");
		type(register, R.id.password_again, "newpass2");
		register.findViewById(R.id.login_set_psw_finish).performClick();
		// Differing passwords are refused with a toast before any request is made.
		assertEquals("the passwords differ", register.getString(R.string.pwd_different), ShadowToast.getTextOfLatestToast());

		type(register, R.id.password_again, "newpass1");
		answer(register.findViewById(R.id.login_set_psw_finish), DialogInterface.BUTTON_POSITIVE);
		await(register::isFinishing);
		assertEquals(NewFirstActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
		assertEquals("13900000009", WeiBoApplication.user.username);
	}

	@Test
	public void updatePassportUpgradesTheLoggedInNumber() throws Exception {
		UpdatePassport loggedOut = Robolectric.buildActivity(UpdatePassport.class).setup().get();
		// With no one logged in, this screen sends the user to the account manager.
		assertEquals(UserManagerActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

		signIn("cmcc", "13800000002", "bob123");
		await(() -> PreferenceUtil.getCMCCSid() != null);
		UpdatePassport update = Robolectric.buildActivity(UpdatePassport.class).setup().get();
		update.findViewById(R.id.register_passport).performClick();
		RegisterAndResetPswActivity upgrade = Robolectric.buildActivity(RegisterAndResetPswActivity.class,
				shadowOf(update).getNextStartedActivity()).setup().get();
		EditText number = (EditText) upgrade.findViewById(R.id.regist_phonenom);
		assertEquals("13800000002", number.getText().toString());
		// In upgrade mode the number comes from the logged-in user and cannot be edited.
		assertTrue(!number.isEnabled());
		upgrade.findViewById(R.id.get_verification).performClick();
		await(() -> server.lastSmsCode("13800000002") != null);
		// Here the code is typed in rather than taken from an SMS.
		type(upgrade, R.id.login_verification_num, server.lastSmsCode("13800000002"));
		((CheckBox) upgrade.findViewById(R.id.agree_checkbox)).setChecked(true);
		type(upgrade, R.id.set_password, "bobpass9");
		type(upgrade, R.id.password_again, "bobpass9");
		answer(upgrade.findViewById(R.id.login_set_psw_finish), DialogInterface.BUTTON_POSITIVE);
		await(upgrade::isFinishing);
		assertEquals("bobpass9", WeiBoApplication.user.password);
	}

	@Test
	public void forgotPasswordOpensTheAuthPage() throws Exception {
		NewLoginActivity login = loginScreen("cmcc");
		login.findViewById(R.id.find_password).performClick();
		Intent web = shadowOf(login).getNextStartedActivity();
		assertEquals(webviewActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").contains("optype=10"));
	}

	@Test
	public void logOutInTheAccountManager() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		await(() -> PreferenceUtil.getCMCCPWD() != null);
		UserManagerActivity accounts = Robolectric.buildActivity(UserManagerActivity.class).setup().get();
		Button cmcc = (Button) accounts.findViewById(R.id.cmcc).findViewById(R.id.submit);
		// The row's button reads "退出" while logged in and "登录" after logging out.
		assertEquals("退出", cmcc.getText().toString());
		// In this logout dialog the neutral button is the one that confirms.
		answer(cmcc, DialogInterface.BUTTON_NEUTRAL);
		assertNull(WeiBoApplication.user);
		assertEquals("登录", cmcc.getText().toString());
		// The stored credentials are cleared asynchronously after the in-memory user is dropped.
		await(() -> PreferenceUtil.getCMCCPWD() == null);
		assertNull(PreferenceUtil.getCMCCUserName());
	}

	@Test
	public void logOutFromTheOlderGridsLoginBar() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		await(() -> PreferenceUtil.getCMCCPWD() != null);
		String nick = WeiBoApplication.user.nickName;
		NewFirstActivity first = Robolectric.buildActivity(NewFirstActivity.class).setup().get();
		TextView header = (TextView) first.findViewById(R.id.userName);
		assertEquals(nick, header.getText().toString());
		// Tapping the user bar reveals the login bar with one row per account.
		first.findViewById(R.id.userBar).performClick();
		assertEquals(View.VISIBLE, first.findViewById(R.id.loginBar).getVisibility());
		LoginSimpleView cmcc = (LoginSimpleView) first.findViewById(R.id.cmcc);
		LoginSimpleView sina = (LoginSimpleView) first.findViewById(R.id.sina);
		assertEquals(nick, cmcc.name.getText().toString());
		assertEquals(View.VISIBLE, cmcc.logout.getVisibility());
		assertEquals("未登录", sina.name.getText().toString());
		assertEquals(View.GONE, sina.logout.getVisibility());

		answer(cmcc.logout, DialogInterface.BUTTON_NEUTRAL);
		assertNull(WeiBoApplication.user);
		assertEquals(first.getString(R.string.no_login_label), header.getText().toString());
		assertEquals("未登录", cmcc.name.getText().toString());
		assertEquals(View.GONE, cmcc.logout.getVisibility());
		await(() -> PreferenceUtil.getCMCCPWD() == null);
		// After logging out, the row's button opens login for that account and marks that it came
		// from this screen.
		cmcc.submit.performClick();
		Intent login = shadowOf(first).getNextStartedActivity();
		assertEquals(NewLoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("cmcc", login.getStringExtra("currentEnvironment"));
		assertEquals("isNewFirst", login.getStringExtra("isNewFirst"));
	}

	@Test
	public void aBackgroundReLoginWithAStalePasswordClearsTheAccount() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		signIn("sina", "erin@example.com", "erin123");
		// Changing the in-memory passwords makes the background re-login fail against the server.
		WeiBoApplication.user.password = "changed-elsewhere";
		WeiBoApplication.sinauser.password = "changed-elsewhere";
		// The older home grid logs both accounts in again when it starts (and every 12 h).
		NewFirstActivity host = Robolectric.buildActivity(NewFirstActivity.class).setup().get();
		// Both users are dropped once the re-login fails.
		await(() -> WeiBoApplication.user == null && WeiBoApplication.sinauser == null);
		assertNull(WeiBoApplication.user);
		assertNull(WeiBoApplication.sinauser);
		// A failed re-login also sends the user to the login screen.
		Intent relogin = shadowOf(host).getNextStartedActivity();
		assertEquals(NewLoginActivity.class.getName(), relogin.getComponent().getClassName());
		await(() -> PreferenceUtil.getCMCCPWD() == null && PreferenceUtil.getSinaPWD() == null);
		assertNull(PreferenceUtil.getSinaUserName());
	}
}
