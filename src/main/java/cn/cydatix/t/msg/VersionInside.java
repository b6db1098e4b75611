/*
 * A second "Version.check" mapping. It sends the app's own version constant and a fixed "cmcc"
 * module, and flattens the reply's upgrade force, message and URL into VersionUser.Respond.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.components.VersionUpagrade;
import cn.cydatix.t.components.WeiBoApplication;

public class VersionInside {

  public static class Respond extends BaseGsonStruct {
    public VersionUpagrade data;

    @Override
    public Object toUserStruct() {
      VersionUser.Respond r = new VersionUser.Respond();
      // A non-zero error_code carries only the code; otherwise the three upgrade fields are read
      // from data.upgrade.
      if (this.error_code != 0) {
        r.errorCode = error_code;
      } else {
        r.force = data.upgrade.force;
        r.msg = data.upgrade.msg;
        r.url = data.upgrade.url;
      }
      return r;
    }

  }

  public static class Request extends BaseHttpStruct {

    public String op = "Version.check";

    public Request(String version) {
      super(version);
      setParam("op", op);
      // The version parameter comes from WeiBoApplication.VERSION; the constructor's argument goes
      // only to the superclass.
      setParam("version", WeiBoApplication.VERSION);
    }

    @Override
    public void fromUserStruct(int platform, Object req) {
      VersionUser.Request r = (VersionUser.Request) req;
      // The module is "cmcc" whatever the platform, and no field of the cast request is read.
      setParam("module", "cmcc");
    }

  }
}
