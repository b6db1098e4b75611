/*
 * Asks "Widget.getHtmlResources" for a list of resource strings, sending csrc and, when present,
 * the session id, and copies the returned array into WidgetHtmlResourcesUser.Respond's list. No
 * module parameter is set.
 */
package cn.cydatix.t.msg;

import java.util.Arrays;

public class WidgetHtmlResourcesInside {
    public static class Respond extends BaseGsonStruct {
	public String[] data;

	@Override
	public Object toUserStruct() {
	    WidgetHtmlResourcesUser.Respond r = new WidgetHtmlResourcesUser.Respond();
	    if (this.error_code != 0) {
		r.errorCode = error_code;
	    } else if (data != null && data.length > 0) {
		r.urllist.addAll(Arrays.asList(data));
	    }
	    return r;
	}
    }

    public static class Request extends BaseHttpStruct {

	public String op = "Widget.getHtmlResources";

	public Request(String version) {
	    super(version);
	    setParam("op", op);
	}

	@Override
	public void fromUserStruct(int platform, Object req) {
	    WidgetHtmlResourcesUser.Request r = (WidgetHtmlResourcesUser.Request) req;
	    // sid is skipped when null, while csrc is passed even when null, as it is after the
	    // one-argument Request constructor.
	    if (r.sid != null) {
		setParam("sid", r.sid);
	    }
	    setParam("csrc", r.csrc);
	}
    }
}
