/*
 * Plain serializable record of one feed's string fields, filled by fromGsonMap from a string-keyed
 * map. getText URL-decodes the body the first time it is read and returns it with '<' and '>'
 * escaped each time.
 */
package cn.cydatix.t.domain;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.Map;

public class FeedX implements Serializable{
	public String id;
	public String user_id;
	public String nickname;
	public String remark;
	public String icon;
	public String geography;
	public String replies_count;
	public String screenname;
	public String vtype;
	public String vtitle;
	public String create_time;
	public String source;
	public String text;

	
	public String thumbnail_pic;

	public String bmiddle_pic;

	public String original_pic;

	public String forward_count;
	
	public Metion[] metionList;
	private boolean textDecoded;
	/**
	 * Decoding happens once, guarded by textDecoded. A decode failure is ignored and still marks
	 * the text as done. Escaping is applied to the returned copy only. For example, stored
	 * "%3Cb%3E" decodes to "<b>" and is returned as "&lt;b&gt;". URLDecoder also turns '+' into a
	 * space.
	 */
	public String getText(){
		if(text != null && text.length() > 0){
			if(!textDecoded){
				try{
					text = URLDecoder.decode(text);
				}catch(Exception e){}
				textDecoded = true;
			}
			return text.replaceAll("<", "&lt;").replaceAll(">", "&gt;");
		}
		return text;
	}
	
	/**
	 * Every value is cast to String, so a non-String value throws ClassCastException. A missing
	 * "text" key throws NullPointerException at replaceAll. metionList is left unchanged.
	 */
	public void fromGsonMap(Map<String, Object> data){
		id		= (String)		data.get("id");
		user_id = (String) 	data.get("user_id");
		nickname= (String) 	data.get("nickname");
		remark = (String) 	data.get("remark");
		icon = (String) 	data.get("icon");
		geography = (String) 	data.get("geography");
		replies_count = (String) data.get("replies_count");
		screenname = (String) 	data.get("screenname");
		vtype = (String) data.get("vtype");
		vtitle = (String) 	data.get("vtitle");
		create_time = (String) 	data.get("create_time");
		source = (String) 		data.get("source");
		text = ((String) 		data.get("text")).replaceAll("<", "&lt;").replaceAll(">", "&gt;");
		thumbnail_pic = (String) 		data.get("thumbnail_pic");
		bmiddle_pic	= (String) data.get("bmiddle_pic");
		original_pic = (String) 		data.get("original_pic");
		forward_count = (String) data.get("forward_count");
		
		try{
				String metion_info = (String) data.get("metions_info");
		}catch (Exception e) {
			e.printStackTrace();
		}
			

		
	}
	

}
