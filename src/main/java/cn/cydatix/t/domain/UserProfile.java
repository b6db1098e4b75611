/*
 * Serializable profile of one user filled from a string map by toUserProfile or through setters,
 * with getters that adjust some values on the way out. getIcon rewrites avatar URLs to larger
 * sizes, getNickname turns a null nickname into an empty one, and toSimpleUser reduces the profile
 * to nickname and user_id.
 */
package cn.cydatix.t.domain;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;

public class UserProfile implements Serializable {
	/*
	 * 默认1 不屏蔽 0.屏蔽私信
	 */
	public String recieve_my_message = "1";
	/**
	 * Fixed version id keeps serialized profiles readable while the field layout stays compatible;
	 * getSerialversionuid returns it.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 用户口uid
	 */
	public String user_id;
	/**
	 * 用户的昵称
	 */
	public String nickname;
	/**
	 * 用户的备注
	 */
	public String remark;
	/**
	 * 用户大头像ur
	 */
	public String icon;
	/**
	 * 用户大头像url
	 */
	public String icon_hd;
	/**
	 * 用户自定位置
	 */
	public String location;
	/**
	 * 用户所在城力ID
	 */
	public String city;
	/**
	 * 用户所在省級ID
	 */
	public String province;
	/**
	 * 用户听众数
	 */
	public String followers_count;
	/**
	 * 用户关注数
	 */
	public String followings_count;
	/**
	 * 用户播客数
	 */
	public String statuses_count;
	/**
	 * 用户收藏数
	 */
	public String fav_count;
	/**
	 * 用户话题微博
	 */
	public String topic_count;
	/**
	 * 用户个人描迿
	 */
	public String description;
	/**
	 * 用户手机唯一标识
	 */
	public String screenname;
	/**
	 * 用户V者型【关于V者型的介绍请參看 申请V者原因之申请原因】３
	 */
	public String vtype;
	/**
	 * V者认的描述
	 */
	public String vtitle;
	/**
	 * 用户入网时间带时区的串
	 */
	public String create_time;
	/**
	 * 性别：０女性、１男性，音讯隐私设置使用
	 */
	public String gender;
	/**
	 * 意系：１不听我、２听我、３相互听
	 */
	public String relation;
	/**
	 * 标卿数组
	 */
	public String[] tags;

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getCity() {
		return city;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getDescription() {
		return description;
	}

	public String getFav_count() {
		return fav_count;
	}

	public String getFollowers_count() {
		return followers_count;
	}

	public String getFollowings_count() {
		return followings_count;
	}

	public String getGender() {
		return gender;
	}

	/**
	 * Both patterns are regular expressions applied in turn, so a URL holding 48x48 and /50/ gets
	 * both rewrites; e.g. .../50/u.jpg becomes .../180/u.jpg. Unlike Friend's launcher icon,
	 * /50x50/ is not rewritten, and the stored icon field is left unchanged.
	 */
	public String getIcon() {
		return icon == null ? icon : icon.replaceAll("48x48", "120x120")
				.replaceAll("/50/", "/180/");
	}

	public String getIcon_hd() {
		return icon_hd;
	}

	public String getLocation() {
		return location;
	}

	/**
	 * Writes an empty string into the field when it was null, so later reads, toString and
	 * toSimpleUser see the empty string instead of null.
	 */
	public String getNickname() {
		if (this.nickname == null)
			nickname = "";
		return nickname;
	}

	public String getProvince() {
		return province;
	}

	public String getRelation() {
		return relation;
	}

	public String getRemark() {
		return remark;
	}

	public String getScreenname() {
		return screenname;
	}

	public String getStatuses_count() {
		return statuses_count;
	}

	/**
	 * Returns the stored array itself, so changes made by the caller show up in this profile;
	 * setTags likewise keeps the caller's array.
	 */
	public String[] getTags() {
		return tags;
	}

	public String getTopic_count() {
		return topic_count;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getVtitle() {
		return vtitle;
	}

	public String getVtype() {
		return vtype;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setFav_count(String fav_count) {
		this.fav_count = fav_count;
	}

	public void setFollowers_count(String followers_count) {
		this.followers_count = followers_count;
	}

	public void setFollowings_count(String followings_count) {
		this.followings_count = followings_count;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setIcon_hd(String icon_hd) {
		this.icon_hd = icon_hd;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setScreenname(String screenname) {
		this.screenname = screenname;
	}

	/**
	 * Same effect as setGender; both write the gender field.
	 */
	public void setSex(String gender) {
		this.gender = gender;
	}

	public void setStatuses_count(String statuses_count) {
		this.statuses_count = statuses_count;
	}

	public void setTags(String[] tags) {
		this.tags = tags;
	}

	public void setTopic_count(String topic_count) {
		this.topic_count = topic_count;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setVtitle(String vtitle) {
		this.vtitle = vtitle;
	}

	public void setVtype(String vtype) {
		this.vtype = vtype;
	}

	/**
	 * Copies the raw fields, so a null nickname stays null unless getNickname ran first, and
	 * user_id is used without the uid fallback that Friend applies.
	 */
	public SimpleUser toSimpleUser() {
		SimpleUser s = new SimpleUser();
		s.nickname = this.nickname;
		s.uid = this.user_id;
		return s;
	}

	@Override
	public String toString() {
		// tags go through Arrays.toString so their elements print, and a null array prints as
		// null.
		return "UserProfile [user_id=" + user_id + ", nickname=" + nickname
				+ ", remark=" + remark + ", icon=" + icon + ", icon_hd="
				+ icon_hd + ", location=" + location + ", city=" + city
				+ ", province=" + province + ", followers_count="
				+ followers_count + ", followings_count=" + followings_count
				+ ", statuses_count=" + statuses_count + ", fav_count="
				+ fav_count + ", topic_count=" + topic_count + ", description="
				+ description + ", screenname=" + screenname + ", vtype="
				+ vtype + ", vtitle=" + vtitle + ", create_time=" + create_time
				+ ", gender=" + gender + ", relation=" + relation + ", tags="
				+ Arrays.toString(tags) + ", recieve_my_message="
				+ recieve_my_message + "]";
	}

	/**
	 * Sets only the fourteen listed fields; nickname, description, tags, vtitle, create_time,
	 * fav_count, topic_count and recieve_my_message keep their earlier values. A key missing from
	 * the map sets its field to null, since Map.get returns null then.
	 */
	public void toUserProfile(Map<String, String> profile) {
		this.user_id = profile.get("user_id");
		this.icon = profile.get("icon");
		this.icon_hd = profile.get("icon_hd");
		this.location = profile.get("location");
		this.city = profile.get("city");
		this.province = profile.get("province");
		// Counts arrive and stay as strings; nothing here parses or checks them.
		this.followers_count = profile.get("followers_count");
		this.followings_count = profile.get("followings_count");
		this.statuses_count = profile.get("statuses_count");
		this.screenname = profile.get("screenname");
		this.vtype = profile.get("vtype");
		this.gender = profile.get("gender");
		this.remark = profile.get("remark");
		this.relation = profile.get("relation");
	}
}
