/*
 * Holds the session id and mobile number that UnSubscribeInside sends, and the reply fields, of
 * which that mapping fills only errorCode.
 */
package cn.cydatix.t.msg;

public class UnSubscribeUser {
  public static class Respond {
    public int errorCode;
    public String module;
    public String msg;
  }

  public static class Request {
    public Request() {
    }

    public Request(String sid, String mobile) {
      this.sid = sid;
      this.mobile = mobile;
    }     
    public String sid;
    public String mobile;
  }

}
