/*
 * Pairs a full pinyin string with its first character, e.g. fullname zhang gives firstname z; a
 * null or empty fullname leaves firstname null.
 */
package cn.cydatix.t.domain;

public class PinyinBoj {
	public String firstname;
	public String fullname;

	public PinyinBoj(String fullname) {
		this.fullname = fullname;
		if (this.fullname != null && this.fullname.length() > 0)
			this.firstname = this.fullname.charAt(0) + "";

	}

	@Override
	public String toString() {
		return "PinyinBoj [firstname=" + firstname + ", fullname=" + fullname
				+ "]";
	}
}
