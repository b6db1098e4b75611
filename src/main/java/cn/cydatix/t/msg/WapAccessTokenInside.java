/*
 * Asks "Users.getWapAccessToken" for a token using only the session id, and returns the decoded
 * token string in WapAccessTokenUser.Respond. The decoded data is private and is read only by
 * toUserStruct.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.WapToken;

public class WapAccessTokenInside {
  public static class Respond extends BaseGsonStruct {

    private WapToken data;

    @Override
    public Object toUserStruct() {
      // error_code is not looked at; the token is taken from data as decoded.
      WapAccessTokenUser.Respond r = new WapAccessTokenUser.Respond();
      r.token = data.token;
      return r;
    }

  }

  public static class Request extends BaseHttpStruct {

    private String op = "Users.getWapAccessToken";

    public Request(String version) {
      super(version);
      setParam("op", op);
    }

    @Override
    public void fromUserStruct(int platform, Object req) {
      WapAccessTokenUser.Request r = (WapAccessTokenUser.Request) req;
      setParam("sid", r.sid);
    }

  }

}
