/*
 * Walks the channel pages that are hosted in WebViews. The tests read the address each view last
 * loaded and reach the page bridge through the object registered on the view under a JavaScript
 * name. Channel addresses and bridge commands make each screen start the next: index, channel,
 * article, picture viewer and the channel's maker. Other tests drive the view client by hand to
 * check the failure page, reload, back and outside links, a topic screen, and the offline index.
 */
package cn.cydatix.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.ui.ImageBrowerActivity;
import cn.cydatix.t.ui.MakeCoverActivity;
import cn.cydatix.t.weichannel.ChannelTopicDetailActivity;
import cn.cydatix.t.weichannel.IndexActivity;
import cn.cydatix.t.weichannel.WapDetailActivity;
import cn.cydatix.t.weichannel.WapMoreDetailActivity;
import cn.cydatix.t.weichannel.WeiChannelJsInterface;

/** JOBS.md F3: channel picks, from the index page to a channel, an article, a picture and the channel's maker. */
public class ChannelPicksTest extends ServerTest {

	/**
	 * Returns the object the screen registered on the view under that JavaScript name.
	 */
	private static WeiChannelJsInterface bridge(WebView view, String name) {
		return (WeiChannelJsInterface) shadowOf(view).getJavascriptInterface(name);
	}

	@Test
	public void aChannelLeadsToAnArticleAPictureAndItsMaker() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		WebView indexView = (WebView) index.findViewById(R.id.wei_main_webview);
		assertEquals(IndexActivity.indexUrl, shadowOf(indexView).getLastLoadedUrl());
		assertTrue("the page with the bridge comes over TLS", IndexActivity.indexUrl.startsWith("https://"));
		// Once signed in, the client parameters handed to the page include a cmccid key.
		assertTrue(bridge(indexView, "channel").getClientParams().contains("\"cmccid\""));

		// a channel tapped on the index page
		shadowOf(indexView).getWebViewClient().shouldOverrideUrlLoading(indexView, WapDetailActivity.channelUrl + "2");
		// The index does not load a channel address itself but starts the channel screen with it.
		Intent toChannel = MakerTest.next(index, WapDetailActivity.class);
		WapDetailActivity channel = Robolectric.buildActivity(WapDetailActivity.class, toChannel).setup().get();
		WebView channelView = (WebView) channel.findViewById(R.id.wei_detail_webview);
		// The loaded address joins the channel base, the app's version code and a fragment ending
		// in the channel id 2 taken from the tapped address.
		assertEquals("http://channel.example/index/html/Channelforclient/day&versionCode=" + WeiBoApplication.VERSION_CODE
				+ "#channel/day/2", shadowOf(channelView).getLastLoadedUrl());
		// The title is chosen from the channel id.
		assertEquals("电影", ((TextView) channel.findViewById(R.id.make_title_middle_txt)).getText().toString());

		// Command 1022 with a URL-encoded JSON url starts the article screen for that url.
		bridge(channelView, "channeldetail").forWeizhiboInterface(1022,
				URLEncoder.encode("{\"url\":\"http://channel.example/article/9\"}", "utf-8"));
		Intent toArticle = MakerTest.next(channel, WapMoreDetailActivity.class);
		// The channel screen passes its own id on to the article.
		assertEquals("2", toArticle.getStringExtra("channel_id"));
		WapMoreDetailActivity article = Robolectric.buildActivity(WapMoreDetailActivity.class, toArticle).setup().get();
		WebView articleView = (WebView) article.findViewById(R.id.wei_detail_webview);
		assertEquals("http://channel.example/article/9", shadowOf(articleView).getLastLoadedUrl());

		// Command 1023 sends the url to the picture viewer as image_url.
		bridge(articleView, "channeldetail").forWeizhiboInterface(1023,
				URLEncoder.encode("{\"url\":\"http://channel.example/big.jpg\"}", "utf-8"));
		assertEquals("http://channel.example/big.jpg", MakerTest.next(article, ImageBrowerActivity.class).getStringExtra("image_url"));

		// The title bar's list button starts the maker for the article's channel, which for
		// channel 2 is the film maker.
		article.findViewById(R.id.make_title_list_btn).performClick();
		Intent toMaker = MakerTest.next(article, MakeCoverActivity.class);
		MakeCoverActivity maker = Robolectric.buildActivity(MakeCoverActivity.class, toMaker).setup().get();
		assertEquals("the film channel's maker", MakeCoverActivity.FILM_MAKE_URL,
				shadowOf(MakerTest.webView(maker.getWindow().getDecorView())).getLastLoadedUrl());
	}

	@Test
	public void inAChannelBackGoesBackAPageAReloadReloadsTheLastPageAndAnOutsideLinkOpensOutside() throws Exception {
		Intent toChannel = new Intent().putExtra("url", WapDetailActivity.channelUrl + "1");
		WapDetailActivity channel = Robolectric.buildActivity(WapDetailActivity.class, toChannel).setup().get();
		WebView view = (WebView) channel.findViewById(R.id.wei_detail_webview);
		WebViewClient client = shadowOf(view).getWebViewClient();
		String list = "http://channel.example/list?level=2";
		// The list link is followed and finishes loading, then a later page fails with error -2,
		// so the view loads the failure page instead.
		client.shouldOverrideUrlLoading(view, list);
		client.onPageFinished(view, list);
		client.onReceivedError(view, -2, "", "http://channel.example/more");
		assertEquals(WapDetailActivity.loadfailurl, shadowOf(view).getLastLoadedUrl());
		client.onPageFinished(view, WapDetailActivity.loadfailurl);
		// The reload goes through the main looper, so the looper is idled before checking that the
		// last good page was loaded rather than the failed one.
		bridge(view, "channeldetail").reloadrefresh();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("the reload is for the last page", list, shadowOf(view).getLastLoadedUrl());

		// Back goes straight to onKeyDown, and because a page sits behind the list the screen
		// stays open.
		channel.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse("Back on the list goes back to the channel", channel.isFinishing());

		// An address outside the channel host is not loaded in the view, which keeps the list as
		// its last address, and a view intent is started instead.
		client.shouldOverrideUrlLoading(view, "http://news.example/a");
		assertEquals(list, shadowOf(view).getLastLoadedUrl());
		Intent outside = shadowOf(channel).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals("http://news.example/a", outside.getDataString());
	}

	@Test
	public void aTopicOpensItsAddressWithTheBridgeAndLeadsToItsChannelsMaker() throws Exception {
		signIn("cmcc", "13800000001", "alice123");
		Intent intent = new Intent().putExtra("url", "http://channel.example/topic/5").putExtra("channel_id", "3");
		ChannelTopicDetailActivity topic = Robolectric.buildActivity(ChannelTopicDetailActivity.class, intent).setup().get();
		WebView view = (WebView) topic.findViewById(R.id.wei_detail_webview);
		assertEquals("http://channel.example/topic/5", shadowOf(view).getLastLoadedUrl());
		// The title comes from channel_id 3.
		assertEquals("旅游", ((TextView) topic.findViewById(R.id.make_title_middle_txt)).getText().toString());
		assertTrue(bridge(view, "channeldetail").getClientParams().contains("\"cmccid\""));
		// A progress of 50 is already enough to hide the loading text.
		shadowOf(view).getWebChromeClient().onProgressChanged(view, 50);
		assertEquals(android.view.View.GONE, topic.findViewById(R.id.pindao_text).getVisibility());

		topic.findViewById(R.id.make_title_list_btn).performClick();
		// The maker is started with the topic's channel id.
		assertEquals("the travel channel's maker", "3", MakerTest.next(topic, MakeCoverActivity.class).getStringExtra("wei_channel_id"));
	}

	@Test
	public void withoutANetworkTheIndexShowsTheOfflinePage() throws Exception {
		// When offline, the index loads its failure page at creation instead of the index address.
		Phone.offline();
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		assertEquals(IndexActivity.loadfailurl, shadowOf((WebView) index.findViewById(R.id.wei_main_webview)).getLastLoadedUrl());
	}
}
