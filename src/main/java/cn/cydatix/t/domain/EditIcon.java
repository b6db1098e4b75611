package cn.cydatix.t.domain;

public class EditIcon {

	public String icon20; // 20*20头像
	public String icon24; // 24*24头像
	public String icon30; // 30*30头像
	public String icon80; // 80*80头像
	public String icon200; // 200*200头像
	public String icon600; // 600*600头像
}
