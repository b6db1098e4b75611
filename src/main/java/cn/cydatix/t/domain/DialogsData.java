/*
 * Holds one dialog message's string fields, all public and settable directly.
 */
package cn.cydatix.t.domain;

public class DialogsData {
    
    public String send_user_id;
    public String text;
    public String target_id;
    public String id;
    public String create_time;
}
