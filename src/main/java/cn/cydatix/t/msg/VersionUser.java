/*
 * Result of the version check: errorCode, or the force, message and URL strings copied by
 * VersionInside, which does not fill data. Request's module field is not sent by that mapping.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.components.Version;

public class VersionUser {
  public static class Respond {
    public int errorCode;

    public String force;
    public String msg;
    public String url;
    public Version data;
  }

  public static class Request {
    public Request() {
    }

    public Request(String module) {
      this.module = module;
    }

    public String module;
  }

}
