/*
 * Entity mapped to the /mp-dialogs-audit path, registered with CMCCTabActivity.
 */
package cn.cydatix.t.messageaoi;

/**
 * 私信实体类
 */
public class PrivateMessageEntity {

    public String text;
    
    public String create_time;
}
