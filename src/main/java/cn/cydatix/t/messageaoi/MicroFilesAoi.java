/*
 * Handles one stored message by key: bumps the file count, posts a notification naming the stored
 * entity, and signals TitleNotify with what 2.
 */
package cn.cydatix.t.messageaoi;

import cn.cydatix.t.tool.TitleNotify;

/**
 * 微档案消息类
 * 
 */
public class MicroFilesAoi implements MessageAoiInterface {

    /**
     * 微档案消息：
     * 1、通知栏提醒
     * @param key 消息管理相应的Key
     */
    @Override
    public Object handleMessage(String key) {
        MessageAoiCommon.microFilesNum++;
        // The key must have a map entry holding a MicroFileEntity, otherwise this line throws.
        MicroFileEntity entity = (MicroFileEntity) MessageAoiCommon.map.get(key).entity;
        String content = "《" + entity.name + "》档案新鲜出炉，点击查看";
        MessageNotifictionAoi.getInstance(context).notifyMessage(
                MessageAoiCommon.MICROFILES_NOTI, content, key);
        TitleNotify.mHandler.sendMessage(TitleNotify.mHandler.obtainMessage(2));
        return null;
    }

}
