/*
 * Serializable holder pairing a public string id with a name.
 */
package cn.cydatix.t.domain;

import java.io.Serializable;

public class WeizhiBoCategory implements Serializable{
	/**
	 * Fixed version id, so serialized forms stay readable while it stays unchanged.
	 */
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
}
