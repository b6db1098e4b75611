/*
 * Groups small view helpers behind an eagerly created singleton: setting a text color with a gray
 * fallback, and showing exactly one WebView from a list while hiding the rest.
 */
package cn.cydatix.t.weibolive;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.List;

public class CommonUtil {

    public static final String URL = "http://api.example/live/webroot/";

    private static CommonUtil instance = new CommonUtil();
    private CommonUtil(){

    }

    public static CommonUtil getInstance(){
        return instance;
    }

    public void chooseViewColor(TextView textView) {
        chooseViewColor(textView, 0);
    }

    /**
     * A color of 0 selects the gray fallback, so fully transparent black cannot be set through
     * this method.
     */
    public void chooseViewColor(TextView textView, int color) {
        if (color == 0) {
            textView.setTextColor(Color.parseColor("#cccccc"));
        } else {
            textView.setTextColor(color);
        }
    }

    /**
     * Only the WebView at position is made visible; a position outside the list hides all of them,
     * and an empty list changes nothing.
     */
    public void chooseWebViewEnable(List<WebView> webViews, int position) {
        if (!webViews.isEmpty()) {
            for (int i = 0; i < webViews.size(); i++) {
                WebView webView = webViews.get(i);
                if (position == i) {
                    webView.setVisibility(View.VISIBLE);
                    continue;
                }
                webView.setVisibility(View.GONE);
            }
        }
    }

}
