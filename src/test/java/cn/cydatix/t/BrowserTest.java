/*
 * Checks the in-app browser. The screen is built from an intent carrying only a url extra, and the
 * address the WebView shadow last loaded is read back. A signed-in user gets a token added to each
 * page and to followed links, and the more menu opens the address outside or copies it without the
 * token. When there is no user, or the token request fails, the address loads unchanged.
 */
package cn.cydatix.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.cydatix.t.ui.webviewActivity;

/** JOBS.md F18: the in-app browser — the page with the account's web token, open and copy its address. */
public class BrowserTest extends ServerTest {

	private static webviewActivity open(String url) {
		Intent intent = new Intent().putExtra("url", url);
		return Robolectric.buildActivity(webviewActivity.class, intent).setup().get();
	}

	/**
	 * Returns null until the view has loaded anything, which the waits below rely on.
	 */
	private static String loaded(webviewActivity browser) {
		return shadowOf((WebView) browser.findViewById(R.id.webView1)).getLastLoadedUrl();
	}

	@Test
	public void aLinkOpensWithTheTokenAndItsAddressCanBeOpenedOrCopied() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		webviewActivity browser = open("http://news.example/a?x=1");
		await(() -> loaded(browser) != null);
		// The token follows an ampersand because the address already has a query, and \w+ accepts
		// any token the server issues.
		assertTrue(loaded(browser), loaded(browser).matches("http://news\\.example/a\\?x=1&token=\\w+"));
		WebView page = (WebView) browser.findViewById(R.id.webView1);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://news.example/b");
		await(() -> loaded(browser).startsWith("http://news.example/b"));
		// A followed link with no query gets the token after a question mark, so the separator is
		// chosen for each address.
		assertTrue(loaded(browser), loaded(browser).matches("http://news\\.example/b\\?token=\\w+"));

		browser.findViewById(R.id.more).performClick();
		// Menu item 0 opens the address outside the app, and item 1 below copies it.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(0);
		Intent view = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Both the view intent and the clipboard carry the address without the token.
		assertEquals("http://news.example/b", view.getDataString());
		browser.findViewById(R.id.more).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog().getListView()).performItemClick(1);
		ClipboardManager clipboard = (ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://news.example/b", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void aGuestOrAFailedTokenLoadsTheAddressAsItIs() throws Exception {
		// Before sign-in no token is asked for, so the address loads at once and unchanged.
		assertEquals("http://news.example/a", loaded(open("http://news.example/a")));

		signIn("cmcc", "13800000001", "alice123");
		// With the server stopped the token request fails, and the page still loads, only without
		// a token.
		server.stop();
		webviewActivity browser = open("http://news.example/c");
		await(() -> loaded(browser) != null);
		assertEquals("http://news.example/c", loaded(browser));
	}
}
