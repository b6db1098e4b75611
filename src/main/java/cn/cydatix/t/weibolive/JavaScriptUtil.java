/*
 * Reads and rewrites query parameters in URL strings. getUrlParams parses the URL and splits its
 * query on "&", returning null for a malformed URL or for one without a query. getParamValue
 * searches those pieces, and setParmaValue rewrites them and rebuilds the URL under a fixed base
 * address.
 */
package cn.cydatix.t.weibolive;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

public class JavaScriptUtil {

    public static final String LIVEROOM = "liveroomtpl";
    public static final String REPLAY = "replayroomtpl";

    public boolean getList(String html, String keyword) {
        if (html == null) {
            return false;
        }
        return html.contains(keyword);
    }

    public String getParamValue(String url, String keyword) {
        String[] params = getUrlParams(url);
        // getUrlParams yields null for URLs without a query or malformed URLs
        if (params == null || params.length == 0) {
            return null;
        }
        for (int i = 0; i < params.length; i++) {
            String param = params[i];
            // Matching the name plus "=" keeps "a" from matching "ab=5". The first match wins, so
            // "?b=1&b=2" gives "1" for "b".
            if (param.startsWith(keyword + "=")) {
                // The value after "b=" in "?b=x%20y" is decoded to "x y".
                return URLDecoder.decode(param.substring(keyword.length() + 1));
            }
        }

        return null;

    }

    public String[] getUrlParams(String url) {
        URL u;
        try {
            u = new URL(url);
            String query = u.getQuery();
            String[] params = null;
            if (query != null) {
                params = query.split("&");
            }
            return params;

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String setParmaValue(String url, String[] params, String[] values) {
        if ((params == null && values == null)
                || (params != null && params.length != values.length)) {
            return url;
        }
        String[] urlParams = getUrlParams(url);
        if (urlParams == null) {
            return url;
        }
        // Every piece with a matching name is replaced, duplicates included, and values go in
        // unencoded.
        for (int i = 0; i < urlParams.length; i++) {
            String urlParam = urlParams[i];
            for (int j = 0; j < params.length; j++) {
                String param = params[j];
                if (urlParam.startsWith(param + "=")) {
                    urlParams[i] = param + "=" + values[j];
                }
            }
        }
        StringBuffer sb = new StringBuffer();
        sb.append("http://s.weibo.10086.cn/live/webroot/");
        for (int i = 0; i < urlParams.length; i++) {
            if (i == 0) {
                sb.append("?");
            }
            if (i == urlParams.length - 1) {
                sb.append(urlParams[i]);
                break;
            }
            sb.append(urlParams[i] + "&");

        }
        return sb.toString();
    }

}
