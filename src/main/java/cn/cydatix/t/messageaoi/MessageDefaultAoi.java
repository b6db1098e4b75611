package cn.cydatix.t.messageaoi;

public class MessageDefaultAoi implements MessageAoiInterface {

	@Override
	public Object handleMessage(String pushType) {
		MessageEntityKey entityKey = MessageAoiCommon.map.get(pushType);
		MessageDefaultEntity entity = (MessageDefaultEntity) entityKey.entity;
		String content = entity.content;
		MessageNotifictionAoi.getInstance(context).notifyMessage("新消息", content, pushType);
		return null;
	}

}
