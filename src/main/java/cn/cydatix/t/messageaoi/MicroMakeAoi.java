/*
 * Handles one stored message by key: bumps the count, posts a notification with the entity's isbn
 * and title, and signals TitleNotify with what 3.
 */
package cn.cydatix.t.messageaoi;

import cn.cydatix.t.tool.TitleNotify;

/**
 * 微制造消息类
 * 
 */

public class MicroMakeAoi implements MessageAoiInterface {

    /**
     * 微制造消息提醒：
     * 1、通知栏提醒
     */
    @Override
    public Object handleMessage(String key) {
        MessageAoiCommon.microMake_Num++;

        // The key must have a map entry holding a MicroMakeEntity, otherwise this line throws.
        MicroMakeEntity entity = (MicroMakeEntity) MessageAoiCommon.map.get(key).entity;
        String content = "第" + entity.isbn + "期《" + entity.title + "》新鲜出炉，点击查看";
        MessageNotifictionAoi.getInstance(context).notifyMessage(
                MessageAoiCommon.MICROMAKE_NOTI, content, key);

        TitleNotify.mHandler.sendMessage(TitleNotify.mHandler.obtainMessage(3));
        return null;
    }

}
