package cn.cydatix.t.msg;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A topic as the server sends it: { "topic_id", "topic_name" }. Parcelable so an array of them can
 * be handed back in an Intent.
 */
public class TopicEntity implements Parcelable {
	public String topic_id;
	public String topic_name;

	public TopicEntity() {
	}

	public TopicEntity(String topic_id, String topic_name) {
		this.topic_id = topic_id;
		this.topic_name = topic_name;
	}

	public String getTopic_id() {
		return topic_id;
	}

	public String getTopicName() {
		return topic_name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(topic_id);
		dest.writeString(topic_name);
	}

	public static final Parcelable.Creator<TopicEntity> CREATOR = new Parcelable.Creator<TopicEntity>() {
		@Override
		public TopicEntity createFromParcel(Parcel source) {
			return new TopicEntity(source.readString(), source.readString());
		}

		@Override
		public TopicEntity[] newArray(int size) {
			return new TopicEntity[size];
		}
	};
}
