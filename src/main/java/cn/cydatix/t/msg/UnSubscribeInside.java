/*
 * Builds an "Opm.unsubscribe" call from UnSubscribeUser.Request's mobile and sid, and maps the
 * reply back to UnSubscribeUser.Respond.
 */
package cn.cydatix.t.msg;

public class UnSubscribeInside {
  public static class Respond extends BaseGsonStruct {

    @Override
    public Object toUserStruct() {
      // Only the error code is copied, zero included; module and msg on the returned object stay
      // null.
      UnSubscribeUser.Respond r = new UnSubscribeUser.Respond();
      r.errorCode = error_code;
      return r;
    }

  }

  public static class Request extends BaseHttpStruct {

    public String op = "Opm.unsubscribe";

    public Request(String version) {
      super(version);
      setParam("op", op);
    }

    @Override
    public void fromUserStruct(int platform, Object req) {
      UnSubscribeUser.Request r = (UnSubscribeUser.Request) req;
      setParam("mobile", r.mobile);
      setParam("sid", r.sid);
    }
  }

}
