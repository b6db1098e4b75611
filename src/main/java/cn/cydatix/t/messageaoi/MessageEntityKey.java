package cn.cydatix.t.messageaoi;

/**
 * Map value linking a push type to its entity, target activity and notification id.
 */
public class MessageEntityKey {
	public MessageEntityKey(Object entity, Class<?> target,int notificationId) {
		this.entity = entity;
		this.target = target;
		this.notificationId = notificationId;
	}
	public Object entity;
	public Class<?> target;
	public int notificationId;
}
