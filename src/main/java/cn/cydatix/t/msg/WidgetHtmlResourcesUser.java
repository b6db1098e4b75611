/*
 * Request holds the csrc value and session id for the HTML resources call; Respond holds the error
 * code and the returned strings, in a list made at construction.
 */
package cn.cydatix.t.msg;

import java.util.ArrayList;
import java.util.List;

public class WidgetHtmlResourcesUser {
    public static class Respond {
	public List<String> urllist;
	public int errorCode;

	public Respond() {
	    urllist = new ArrayList<String>();
	}

	@Override
	public String toString() {
	    return "";
	}
    }

    public static class Request {
	public Request(String sid) {
	    this.sid = sid;
	}

	public Request(String sid, String csrc) {
	    this.sid = sid;
	    this.csrc = csrc;
	}

	public String csrc;
	public String sid;

	@Override
	public String toString() {
	    // Returns the fixed label "htmlresource" rather than the field values.
	    return "htmlresource";
	}
    }
}
