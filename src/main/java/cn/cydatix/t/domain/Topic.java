/*
 * Serializable topic with id, name, feed and follow counts, update time, a flag, a notice marker
 * and an error code, all exposed through getters and setters.
 */
package cn.cydatix.t.domain;

import java.io.Serializable;

/**
 * 话题
 */
public class Topic implements Serializable {
	/**
	 * Fixed version id keeps serialized topics readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = -7060210544600468891L;

	private String updateTime;

	private int feedCount;

	private String flag;

	private int followCount;

	private int topicId;

	private String topicName;

	private boolean isNotice;

	private int errorCode;
	
	/**
	 * 错误代码
	 */
	public int getErrorCode() {
		return errorCode;
	}

	public int getFeedCount() {
		return feedCount;
	}

	public String getFlag() {
		return flag;
	}

	public int getFollowCount() {
		return followCount;
	}

	public int getTopicId() {
		return topicId;
	}

	public String getTopicName() {
		return topicName;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	/**
	 * Boolean bean style: isNotice reads and setNotice writes the isNotice field.
	 */
	public boolean isNotice() {
		return isNotice;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setFeedCount(int feedCount) {
		this.feedCount = feedCount;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setFollowCount(int followCount) {
		this.followCount = followCount;
	}

	public void setNotice(boolean isNotice) {
		this.isNotice = isNotice;
	}

	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public Topic() {

	}

	/**
	 * Takes the error code, id, feed and follow counts and update time; name and flag are not
	 * parameters, so set them with setTopicName and setFlag afterwards.
	 */
	public Topic(int errorCode, int anotherTopicId,

	int anotherFeedCount, int anotherFollowCount,

	String anotherUpdateTime) {
		this.errorCode = errorCode;
		topicId = anotherTopicId;
		this.topicName = topicName;
		feedCount = anotherFeedCount;
		followCount = anotherFollowCount;
		updateTime = anotherUpdateTime;
		flag = this.flag;
	}
}
