/*
 * Exercises the QR screens with Robolectric's native graphics, so real bitmaps are drawn, saved
 * and decoded with ZXing. Each test gets prepared external storage. The card helper opens the code
 * screen and waits for its image, and opening it leaves the saved JPEG that later steps decode.
 * Scanning is driven three ways: an album image picked through the scanner's menu, a synthetic YUV
 * frame fed to the shadow camera, and a VIEW intent that launches the scanner. The last test reads
 * the server's token map to check what the coupon code encodes.
 */
package cn.cydatix.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.qrcode.CaptureActivity;
import cn.cydatix.t.qrcode.QRCodeActivity;
import cn.cydatix.t.qrcode.camera.RGBLuminanceSource;
import cn.cydatix.t.ui.HimUserInformationActivity;
import cn.cydatix.t.ui.MyInformationActivity;
import cn.cydatix.t.ui.PublicActivity;
import cn.cydatix.t.ui.webviewActivity;

/** JOBS.md F7 scan a QR code, F8 my QR card, F9 the coupon code. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeTest extends ServerTest {
	@Before
	public void sdCard() {
		// Prepares external storage before each test, since the saved cards and the album pictures
		// are files under it.
		Pictures.sdCard();
	}

	/** The card screen as the profile screen opens it, once its code shows. */
	private static QRCodeActivity card(String userId) throws InterruptedException {
		// These extras are the user id, the signed-in user's icon and nickname, and module 2; the
		// same 2 appears in the file names the tests read back.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRCodeActivity.class)
				.putExtra("userid", userId).putExtra("icon", WeiBoApplication.user.getIcon())
				.putExtra("nickname", WeiBoApplication.user.getNickName()).putExtra("module", 2);
		QRCodeActivity card = Robolectric.buildActivity(QRCodeActivity.class, intent).setup().get();
		// The code is drawn asynchronously, so the test waits for the image view to hold a
		// picture; the assertion then turns a timed-out wait into a failure.
		await(() -> Pictures.shown((ImageView) card.findViewById(R.id.qrcode_iv)) != null);
		assertNotNull(Pictures.shown((ImageView) card.findViewById(R.id.qrcode_iv)));
		return card;
	}

	/**
	 * The menu button is the first child of the right title layout, and the button id is looked up
	 * in the most recent dialog, so the dialog must already be showing when the lookup runs.
	 */
	private static void menu(QRCodeActivity card, int button) {
		((ViewGroup) card.findViewById(R.id.rightLayout)).getChildAt(0).performClick();
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	/** Opens the scanner, picks "from the album" in its menu and chooses the picture; gives what it opened. */
	private static Intent scanFromAlbum(String path) {
		CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		((ViewGroup) scanner.findViewById(R.id.rightLayout)).getChildAt(0).performClick();
		// Item 0 of the scanner's menu dialog is the album choice; the chooser it starts is
		// answered with the gallery URI of the picture.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		Intent chooser = shadowOf(scanner).getNextStartedActivity();
		shadowOf(scanner).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Pictures.gallery(path)[0]));
		// Idling lets results posted back to the main thread land before the started activity is
		// read; the result is null when the picture held no code.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(scanner).getNextStartedActivity();
	}

	private static String decode(Bitmap bitmap) throws Exception {
		// Uses the app's RGBLuminanceSource to turn the bitmap into luminance; ZXing's reader
		// throws NotFoundException if the picture holds no code.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap)))).getText();
	}

	@Test
	public void myCardShowsIsSavedAndShared() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		QRCodeActivity card = card(WeiBoApplication.user.userId);
		menu(card, R.id.qrcode_save);
		assertEquals("图片已保存", ShadowToast.getTextOfLatestToast());
		// The file is read back from storage rather than from the screen, so the check covers what
		// was actually written, and its text must start with the app's QR prefix.
		File saved = new File(Environment.getExternalStorageDirectory(), "app_weibo/qrcode/QRCODE_2_10001.jpg");
		String text = decode(BitmapFactory.decodeFile(saved.getPath()));
		assertTrue(text, text.startsWith(QRCodeActivity.QRCODE_STR));

		menu(card, R.id.qrcode_shared_btn);
		Intent share = shadowOf(card).getNextStartedActivity();
		assertEquals(PublicActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(50, share.getIntExtra("flag", 0));
		// Sharing hands the composer the saved file's path together with flag 50.
		assertEquals(saved.getPath(), share.getStringExtra("camerapath"));
	}

	@Test
	public void scanningMyOwnCardFromTheAlbumOpensMyProfile() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		// The card is opened only for the file it writes, QRCODE_2_10001.jpg, which the scan then
		// reads.
		card("10001");
		Intent opened = scanFromAlbum(new File(Environment.getExternalStorageDirectory(),
				"app_weibo/qrcode/QRCODE_2_10001.jpg").getPath());
		// A code for the signed-in user's own id leads to MyInformationActivity, while the other
		// user's card in the next test leads to HimUserInformationActivity.
		assertEquals(MyInformationActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("10001", opened.getStringExtra("userId"));
		assertTrue(opened.getBooleanExtra("from_qrcode", false));
	}

	@Test
	public void theCameraScansACardHeldInFrontOfIt() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		card("10002");
		// The text comes from the saved card, so the synthetic frame carries exactly what the app
		// encodes for user 10002.
		String text = decode(BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(),
				"app_weibo/qrcode/QRCODE_2_10002.jpg").getPath()));
		CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		SurfaceView surface = (SurfaceView) scanner.findViewById(R.id.preview_view);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		// Robolectric's fake holder only records callbacks; calling surfaceCreated simulates the
		// surface appearing, after which the camera manager holds the camera read below.
		for (SurfaceHolder.Callback callback : holder.getCallbacks().toArray(new SurfaceHolder.Callback[0])) {
			callback.surfaceCreated(holder);
		}
		Camera camera = ReflectionHelpers.getField(scanner.getCameraManager(), "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// a preview frame (YUV): the card in the middle, on white
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// Every byte is set to 0xff, which makes the luma white; the code is written only into the
		// luma plane, the first width*height bytes.
		java.util.Arrays.fill(frame, (byte) 0xff);
		// The 240-pixel code is centred; for a 640x480 preview, left = 200 and top = 120.
		int side = 240, left = (size.width - side) / 2, top = (size.height - side) / 2;
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		for (int y = 0; y < side; y++)
			for (int x = 0; x < side; x++)
				frame[(top + y) * size.width + left + x] = (byte) (code.get(x, y) ? 0 : 0xff);
		shadowOf(camera).invokePreviewCallback(frame);
		// Decoding finishes asynchronously, so the test waits until a start has been recorded,
		// using peek so the wait does not consume it.
		await(() -> shadowOf(scanner).peekNextStartedActivity() != null);
		Intent opened = shadowOf(scanner).getNextStartedActivity();
		assertEquals(HimUserInformationActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("10002", opened.getStringExtra("userId"));
	}

	@Test
	public void aProfileLinkFromAnotherAppOpensThatProfile() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		card("10002");
		String link = decode(BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(),
				"app_weibo/qrcode/QRCODE_2_10002.jpg").getPath()));
		// The decoded card text is a link, so a VIEW intent carrying it reaches the scanner the
		// way a link from another app would.
		Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link));
		CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, view).setup().get();
		Intent opened = shadowOf(scanner).getNextStartedActivity();
		assertEquals(HimUserInformationActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue(opened.getBooleanExtra("from_otherapp", false));
		// No looper idle runs before these checks, so the profile start and the finishing both
		// happen while the scanner is being set up.
		assertTrue("the scanner is not left behind", scanner.isFinishing());
	}

	@Test
	public void anAddressOpensTheBrowserAndAPictureWithoutCodeIsTold() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		// A plain 300x300 blue picture holds no code, so the scan starts nothing and a toast says
		// so.
		assertEquals(null, scanFromAlbum(Pictures.write("sky.png", 300, 300, 0x6699cc)));
		assertEquals("图片模糊或不是二维码图片", ShadowToast.getTextOfLatestToast());

		// In ZXing's BitMatrix, true means a dark module, so each pixel is painted opaque black or
		// opaque white.
		BitMatrix matrix = new QRCodeWriter().encode("http://www.example.org/a", BarcodeFormat.QR_CODE, 300, 300);
		Bitmap code = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 300; y++)
			for (int x = 0; x < 300; x++)
				code.setPixel(x, y, matrix.get(x, y) ? 0xff000000 : 0xffffffff);
		CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		((ViewGroup) scanner.findViewById(R.id.rightLayout)).getChildAt(0).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		Intent chooser = shadowOf(scanner).getNextStartedActivity();
		shadowOf(scanner).receiveResult(chooser, Activity.RESULT_OK,
				new Intent().setData(Pictures.gallery(Pictures.write("code.png", code))[0]));
		// A web address is not opened directly: the scanner asks first, and only the positive
		// button followed by an idle of the looper leads to the webview screen.
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("已检测到地址:\nhttp://www.example.org/a\n是否打开？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent browser = shadowOf(scanner).getNextStartedActivity();
		assertEquals(webviewActivity.class.getName(), browser.getComponent().getClassName());
		assertEquals("http://www.example.org/a", browser.getStringExtra("url"));
	}

	@Test
	public void theCouponCodeCarriesTheServersToken() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		// Signing in on the second environment after the first leaves the coupon tied to that
		// second account, user 20001 in the server's token map.
		signIn("sina", "dave@example.com", "dave123");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRCodeActivity.class).putExtra("fromShihui", true);
		QRCodeActivity coupon = Robolectric.buildActivity(QRCodeActivity.class, intent).setup().get();
		await(() -> Pictures.shown((ImageView) coupon.findViewById(R.id.qrcode_iv)) != null);
		String token = decode(Pictures.shown((ImageView) coupon.findViewById(R.id.qrcode_iv)));
		// The server's tokens map is read by reflection; the decoded code text is the key, and its
		// value is the account's user id.
		java.util.Map<String, String> issued = ReflectionHelpers.getField(server, "tokens");
		assertEquals("the code carries the token the server issued to the Sina account", "20001", issued.get(token));
	}
}
