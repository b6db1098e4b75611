/*
 * Pairs a contact name with a phone number; the no-argument constructor leaves both null.
 */
package cn.cydatix.t.domain;

public class Linkman {
	public String name;
	public String phone;
	public Linkman(){};
	public Linkman(String name,String phone)
	{
		this.name = name;
		this.phone = phone;
	}
}
