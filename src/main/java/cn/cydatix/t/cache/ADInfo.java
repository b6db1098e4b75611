/*
 * Holds one item's link, image, start time, end time and id as unvalidated public strings.
 */
package cn.cydatix.t.cache;

public class ADInfo {
	public String linkurl;
	public String imgurl;
	public String starttime;
	public String endtime;
	public String id;
	/**
	 * Leaves every field null until assigned.
	 */
	public ADInfo(){}
	public ADInfo( String linkurl_,String imgurl_,String starttime_,String endtime_,String id_){
		this.linkurl = linkurl_;
		this.imgurl = imgurl_;
		this.starttime = starttime_;
		this.endtime = endtime_;
		this.id = id_;
	}
}
