package cn.cydatix.t.messageaoi;

public class MessageDefaultAoi implements MessageAoiInterface {

	@Override
	public Object handleMessage(String pushType) {
		MessageEntityKey entityKey = MessageAoiCommon.map.get(pushType);
		MessageDefaultEntity entity = (MessageDefaultEntity) entityKey.entity;
		String type = entity.content;
		MessageNotifictionAoi.getInstance(context).NotificationMessage("新消息", type, pushType);
		return null;
	}

}
