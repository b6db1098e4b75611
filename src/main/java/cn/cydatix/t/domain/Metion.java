/*
 * Serializable record of a mentioned user's uid, nickname, icon, text and screen name, each
 * starting as an empty string rather than null.
 */
package cn.cydatix.t.domain;

import java.io.Serializable;

public class Metion implements Serializable{
    private static final long serialVersionUID = -6174002321605712566L;
    public String metion_uid = "";
    public String metion_nickname = "";
    public String metion_icon = "";
    public String metion_text = "";
    public String metion_screenname = "";
}
