/*
 * Caller-side holders for the girls widget call: Request's maxid and sinceid are sent as max_id
 * and since_id, and Respond gets the error code and a feed list created empty at construction.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.Feed;

import java.util.ArrayList;

public class WidgetGirlsUser {
  public static class Respond {

    public ArrayList<Feed> feeds;
    public int errorCode;

    public Respond() {
      this.feeds = new ArrayList<Feed>();
    }

    @Override
    public String toString() {
      return "";
    }
  }

  public static class Request {
    public Request() {
    }

    public Request(String sid, String maxid, String sinceid) {
      this.sid = sid;
      this.maxid = maxid;
      this.sinceid = sinceid;

    }

    public String sid;
    public String maxid;
    public String sinceid;
  }

}
