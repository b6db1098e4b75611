/*
 * Caller-side input and output for the profile lookup: Request has constructors for lookup by uid,
 * by screen name, or by all four values, and Respond starts with an empty UserProfile that the
 * mapping fills in place.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.UserProfile;

public class UsersProfileUser {
  public static class Respond {
    public UserProfile profile;

    public Respond() {
      profile = new UserProfile();

    }
  }

  public static class Request {
    public Request(String sid, String uid) {
      this.sid = sid;
      this.uid = uid;
    }

    /**
     * The type argument is not stored; only sid and screenname are set, and uid and src stay null.
     */
    public Request(String sid, String screenname, String type) {
      this.sid = sid;
      this.screenname = screenname;
    }
    
    public Request(String sid, String uid, String screenname, String src) {
      this.sid = sid;
      this.uid = uid;
      this.screenname = screenname;
      this.src = src;
    }

    public String sid;
    public String uid;
    public String screenname;
    public String src;
  }

}
