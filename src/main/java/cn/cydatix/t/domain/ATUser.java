package cn.cydatix.t.domain;

public class ATUser {
	public String nickName; //昵称
	public String screenName; //用户名
	public String userID; //用户ID
}
