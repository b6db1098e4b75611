/*
 * Sign-in record for a user with total and consecutive counts, a canSignIn value and update time,
 * all kept as strings behind getter and setter pairs.
 */
package cn.cydatix.t.domain;

public class SignData {
	public String id;
	public String user_id;
	/**
	 * Counts are stored as unparsed strings; callers must convert them before doing arithmetic.
	 */
	public String total_num;
	public String continue_num;
	public String canSignIn;
	public String updatetime;

	public String getCanSignIn() {
		return canSignIn;
	}

	public String getContinue_num() {
		return continue_num;
	}

	public String getId() {
		return id;
	}

	public String getTotal_num() {
		return total_num;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setCanSignIn(String canSignIn) {
		this.canSignIn = canSignIn;
	}

	public void setContinue_num(String continue_num) {
		this.continue_num = continue_num;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTotal_num(String total_num) {
		this.total_num = total_num;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

}
