/*
 * Fetches "Widget.joke" feed pages and turns the returned Feed array into WidgetJokeUser.Respond.
 * Module "cmcc" and count 25 are fixed; the caller's session id and the maxid and sinceid paging
 * values fill the remaining parameters.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.Feed;

import java.util.Arrays;

public class WidgetJokeInside {
  public static class Respond extends BaseGsonStruct {

    public Feed[] data;

    @Override
    public Object toUserStruct() {
      WidgetJokeUser.Respond r = new WidgetJokeUser.Respond();
      // An error keeps only its code; a successful reply with a null or empty array yields an
      // empty list.
      if (this.error_code != 0) {
        r.errorCode = error_code;
      } else if (data != null && data.length > 0) {
        r.feeds.addAll(Arrays.asList(data));
      }

      return r;
    }

  }

  public static class Request extends BaseHttpStruct {

    public String op = "Widget.joke";

    public Request(String version) {
      super(version);
      setParam("op", op);
    }

    @Override
    public void fromUserStruct(int platform, Object req) {
      WidgetJokeUser.Request r = (WidgetJokeUser.Request) req;
      setParam("module", "cmcc");
      setParam("sid", r.sid);
      setParam("max_id", r.maxid);
      // The count is a constant 25, not taken from the request.
      setParam("count", "25");
      setParam("since_id", r.sinceid);
    }
  }

}
