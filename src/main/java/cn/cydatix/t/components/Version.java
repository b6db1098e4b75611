/*
 * Plain holder for a version notice with force, message and url as strings, reachable as public
 * fields or through matching getters and setters.
 */
package cn.cydatix.t.components;

public class Version {
	public String force;
	public String msg;
	public String url;

	public Version() {
	}

	public Version(String force, String msg, String url) {
		super();
		this.force = force;
		this.msg = msg;
		this.url = url;
	}

	public String getForce() {
		return force;
	}

	public String getMsg() {
		return msg;
	}

	public String getUrl() {
		return url;
	}

	public void setForce(String force) {
		this.force = force;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
