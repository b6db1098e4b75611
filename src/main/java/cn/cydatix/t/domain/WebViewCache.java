package cn.cydatix.t.domain;

import android.content.Context;
import android.util.Log;

import cn.cydatix.t.components.WebViewCacheManager;
import cn.cydatix.t.msg.WidgetHtmlResourcesUser;
import cn.cydatix.t.service.SimpleHttpEngine;
import cn.cydatix.t.service.SimpleHttpSessionCallback;
import cn.cydatix.t.service.TypeDefine;
import cn.cydatix.t.tool.Tools;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds a list of resource URLs (fileMes) and a main URL. The static helpers compare resource URLs
 * that may carry a "-<digits>" number just before the file extension.
 */
public class WebViewCache {
	private String[] fileMes;
	private String mainUrl;
	public static class WebViewSingle implements Serializable{
		private String url;
		private String filename;
		public WebViewSingle(String url, String filename) {
			this.url = url;
			this.filename = filename;
		}
		public String getFilename() {
			return filename;
		}
		public String getUrl() {
			return url;
		}
		public void setFilename(String filename) {
			this.filename = filename;
		}
		public void setUrl(String url) {
			this.url = url;
		}
		
		public String toString(){
			return filename+" "+url;
		}
	}

	
	/**
	 * Returns true when both names give the same number from checkbanben, so true means the
	 * numbers match. Two names without a number both give 0 and also count as a match.
	 */
	public static boolean isSameVersion(String local, String backend) {
		boolean same = false;
		if (checkbanben(local) == checkbanben(backend)) {
			same = true;
			Log.d("checkupdate", "true");
		} else {
			Log.d("checkupdate", "false");
		}
		return same;
	}
	
	
    /**
     * Takes the digits between a '-' and one of the listed extensions, e.g. "mlive-12.css" gives
     * 12. Returns 0 when nothing matches or parsing throws.
     */
    public static int checkbanben(final String file) {
		
		try {
			final Pattern p = Pattern.compile("(?<=-)\\d*(?=.css|.js|.jpg|.html|.png)");
			final Matcher m = p.matcher(file);
			if (m.find()) {
				return Tools.parseInt(m.group());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}	
	
	/**
	 * True when both URLs give the same text from getFrontUrl. Two URLs that match neither pattern
	 * both give "" and also count as equal.
	 */
	public static boolean checkurl(String fileMes, String backend) {
		boolean same = false;
		if (getFrontUrl(fileMes).equals(getFrontUrl(backend))) {
			same = true;
		}
		return same;
	}

	/**
	 * Builds a cache with a fixed list of asset URLs and an empty main URL.
	 */
	public static WebViewCache createtmpData() {

		String[] tmp = {"http://assets.example/asset/201208/mlive/css/mlive_btn.png",
		"http://assets.example/asset/201208/mlive/live.html",
		"http://assets.example/asset/201210/mfile/mfile.html",
		"http://assets.example/asset/201209/mmaker/css/list_arrow_2.png",
		"http://assets.example/asset/201210/tt/css/datetime_bg.png",
		"http://assets.example/asset/201208/mlive/css/mlive_bg_x.png",
		"http://assets.example/asset/201209/mmaker/css/normal_tab_bg.png",
		"http://assets.example/asset/201209/mmaker/css/quot_1.png",
		"http://assets.example/asset/201209/mmaker/css/client_mmaker.css",
		"http://assets.example/asset/201210/tt/css/ttweibo.css",
		"http://assets.example/asset/201209/mmaker/css/point_bg.png",
		"http://assets.example/asset/201210/tt/css/title_bg.png",
		"http://assets.example/asset/201210/tt/css/point_bg.png",
		"http://assets.example/asset/201210/mfile/css/bg_mfile.png",
		"http://assets.example/asset/201208/mlive/css/hourglass.png",
		"http://assets.example/asset/201209/mmaker/maker.html",
		"http://assets.example/asset/201210/tt/css/bg_tt.png",
		"http://assets.example/asset/201208/mlive/css/mlive.css",
		"http://assets.example/asset/201208/mlive/css/icon.png",
		"http://assets.example/asset/201210/mfile/css/arrow.png",
		"http://assets.example/asset/img/placeholder.png",
		"http://assets.example/asset/201208/mlive/js/mlive.js",
		"http://assets.example/asset/js/jq.mobi.min.js",
		"http://assets.example/asset/201210/tt/tt.html",
		"http://assets.example/asset/201209/mmaker/css/body_bg.png",
		"http://assets.example/asset/201210/mfile/css/mfile.css",
		"http://assets.example/asset/201209/mmaker/css/quot_2.png",
		"http://assets.example/asset/201209/mmaker/css/cur_tab_bg.png",
		"http://assets.example/asset/201210/mfile/js/mfile.js",
		"http://assets.example/asset/201209/mmaker/css/list_arrow_1.png",
		"http://assets.example/asset/201210/tt/js/tt.js",
		"http://assets.example/asset/201209/mmaker/js/client_maker.js",
		"http://assets.example/asset/js/eventrouter.js",
		
		"http://assets.example/asset/201210/mfile/css/more_bg.png",
		
		"http://assets.example/asset/js/toolkit.js"};
		WebViewCache cache = new WebViewCache();
		cache.setMainUrl("");
		cache.setFileMes(tmp);
		return cache;
	}
	
	/**
	 * 获取目录
	 * @param url 带版本号的文件目录
	 * @return 无版本号的文件目录
	 */
	public static String removeBanben(String url) {
		// Removes only the first "-<digits>" before an extension, e.g. "mlive-12.css" becomes
		// "mlive.css".
		return url.replaceFirst("-\\d*(?=.css|.js|.jpg|.html|.png)", "");
	}
	
	/**
	 * 获取WEB资源更新信息。此URL是每个页面的唯一标识
	 * @param url url
	 */
	public static void sendRequest(String url,final WebViewCacheManager wvcm,final Context context) {
		
		// The reply arrives asynchronously. On success urllist is passed to wvcm.downloadCallback;
		// a failure is only logged.
		WidgetHtmlResourcesUser.Request req = new WidgetHtmlResourcesUser.Request(
				url);
		try {
			SimpleHttpEngine.instance().sendRequest(Module.Weibo, true, TypeDefine.MSG_HTMLRESOURCE, req, new SimpleHttpSessionCallback() {
				@Override
				public void onFailure(int msgModule, Object[] msgID, int status,
						Object reqObj, int customErrorCode, String customErrorDesc) {
					Log.d("resplist", "失败");
				}
				
				@Override
				public void onSuccess(int msgModule, Object[] msgID, Object resObj) {
					WidgetHtmlResourcesUser.Respond respond = (WidgetHtmlResourcesUser.Respond)resObj;
					Log.d("resplist", ""+respond.urllist.toString());
					wvcm.downloadCallback(respond.urllist);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends a request with an empty url and "auto". A successful reply is ignored and a failure is
	 * only logged.
	 */
	public static void updatehtmlresource(){
		
		WidgetHtmlResourcesUser.Request req = new WidgetHtmlResourcesUser.Request(
				"","auto");
		try {
			SimpleHttpEngine.instance().sendRequest(Module.Weibo, false, TypeDefine.MSG_HTMLRESOURCE, req, new SimpleHttpSessionCallback() {
				@Override
				public void onFailure(int msgModule, Object[] msgID, int status,
						Object reqObj, int customErrorCode, String customErrorDesc) {
					Log.d("resplist", "失败");
				}
				
				@Override
				public void onSuccess(int msgModule, Object[] msgID, Object resObj) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static String getFrontUrl(String backend) {
		String frontUrl = "";
		Pattern p1 = Pattern.compile("http://.*(?=-\\d{0,10}.css|-\\d{0,10}.js|-\\d{0,"
				+ "10}.jpg|-\\d{0,10}.html|-\\d{0,10}.png)");
		Matcher m1 = p1.matcher(backend);
		if (m1.find()) {
			frontUrl = m1.group();
		} else {
			Pattern p2 = Pattern.compile("http://.*(?=.css|.js|.jpg|.html"
					+ "|.png)");
			Matcher m2 = p2.matcher(backend);
			if (m2.find()) {
				frontUrl = m2.group();
			}
		}
		return frontUrl;

	}

	
	public String[] getFileMes() {
		return fileMes;
	}

	public String getMainUrl() {
		return mainUrl;
	}

	public void setFileMes(String[] fileMes) {
		this.fileMes = fileMes;
	}

	public void setMainUrl(String mainUrl) {
		this.mainUrl = mainUrl;
	}
}
