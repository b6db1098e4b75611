/*
 * Carries the session id for the token request and the token string it returns.
 */
package cn.cydatix.t.msg;

public class WapAccessTokenUser {
  public static class Respond {

    public String token;

  }

  public static class Request {
    public Request(String sid) {
      this.sid = sid;
    }

    public String sid;

  }
}
