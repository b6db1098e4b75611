/*
 * Holds one conversation message as public string fields, with a toString for printing them.
 */
package cn.cydatix.t.domain;

public class Conversation {
    
    public String is_sender;
    public String text; //内容
    public String id; //id
    public String create_time; //发表时间
    
	@Override
	public String toString() {
		// Lists all four fields in declaration order; a null field prints as the text null.
		return "Conversation [is_sender=" + is_sender + ", text=" + text
				+ ", id=" + id + ", create_time=" + create_time + "]";
	}
    
    
}
