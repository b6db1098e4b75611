/*
 * Pairs a qr string with a token; the no-argument constructor leaves both null.
 */
package cn.cydatix.t.domain;

public class Shihui {
	public String qr;
	public String token;

	public Shihui() {
	}

	public Shihui(String qr, String token) {
		this.qr = qr;
		this.token = token;
	}
}
