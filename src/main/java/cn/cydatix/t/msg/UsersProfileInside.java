/*
 * Fetches one user's profile through op "Users.show" and copies each field of the decoded
 * UserProfile into the new UserProfile held by UsersProfileUser.Respond. The request sends the
 * platform module, session id, screen name and source, and adds uid only when it is non-empty, so
 * a lookup can go by uid or by screen name.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.UserProfile;

public class UsersProfileInside {
  public static class Respond extends BaseGsonStruct {

    public UserProfile data;

    @Override
    public Object toUserStruct() {
      // error_code is not checked here; when data is null the caller gets the empty UserProfile
      // built by the Respond constructor.
      UsersProfileUser.Respond r = new UsersProfileUser.Respond();
      if (this.data != null) {
        // Fields are copied one by one into the response's own object rather than by handing over
        // data, so a field added to UserProfile reaches the caller only after it gets its own line
        // here.
        r.profile.user_id = data.user_id;
        r.profile.nickname = data.nickname;
        r.profile.icon = data.icon;
        r.profile.icon_hd = data.icon_hd;
        r.profile.location = data.location;
        r.profile.city = data.city;
        r.profile.province = data.province;

        r.profile.followers_count = data.followers_count;
        r.profile.followings_count = data.followings_count;
        r.profile.statuses_count = data.statuses_count;
        r.profile.fav_count = data.fav_count;
        r.profile.topic_count = data.topic_count;

        r.profile.description = data.description;
        r.profile.screenname = data.screenname;
        r.profile.vtype = data.vtype;
        r.profile.vtitle = data.vtitle;
        r.profile.create_time = data.create_time;

        r.profile.gender = data.gender;

        r.profile.relation = data.relation;
        r.profile.remark = data.remark;
        r.profile.tags = data.tags;
        r.profile.recieve_my_message = data.recieve_my_message;
      }

      return r;
    }

  }

  public static class Request extends BaseHttpStruct {

    public String op = "Users.show";

    public Request(String version) {
      super(version);
      setParam("op", op);
    }

    @Override
    public void fromUserStruct(int platform, Object req) {
      UsersProfileUser.Request r = (UsersProfileUser.Request) req;
      if (2 == platform) {
        setParam("module", "cmcc");
      } else if (1 == platform) {
        setParam("module", "sina");
      }
      setParam("sid", r.sid);

      // A null or empty uid is left out entirely: uid "" with screenname "abc" sends screen_name
      // but no uid parameter.
      if (r != null && r.uid != null && r.uid.length() > 0) {
        setParam("uid", r.uid);
      }

      // screen_name and src are passed to setParam even when they are null.
      setParam("screen_name", r.screenname);

      setParam("src", r.src);
    }

  }
}
