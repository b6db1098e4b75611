/*
 * Plain result holder with an error code, order ID, left-day string and pay and trade codes, read
 * and written through getter and setter pairs.
 */
package cn.cydatix.t.domain;

public class QueryResult {
	public String leftDay = "";
	public String orderID = "";
	/**
	 * Defaults keep the strings empty and errorCode at 0 for whichever constructor does not set
	 * them.
	 */
	public int errorCode = 0;
	/**
	 * payCode and tradeCode are set only through their setters; no constructor takes them.
	 */
	public String payCode = "";
	public String tradeCode = "";

	public QueryResult() {

	}

	public QueryResult(int aErrorCode) {
		this.errorCode = aErrorCode;
	}

	public QueryResult(String aLeftDay, String aOrderID, int aErrorCode) {
		this.leftDay = aLeftDay;
		this.orderID = aOrderID;
		this.errorCode = aErrorCode;
	}

	public int getErrorCode() {
		return this.errorCode;
	}

	public String getLeftDay() {
		return this.leftDay;
	}

	public String getOrderID() {
		return this.orderID;
	}

	public String getPayCode() {
		return this.payCode;
	}

	public String getTradeCode() {
		return this.tradeCode;
	}

	public void setErrorCode(int aErrorCode) {
		this.errorCode = aErrorCode;
	}

	public void setLeftDay(String aLeftDay) {
		this.leftDay = aLeftDay;
	}

	public void setOrderID(String aOrderID) {
		this.orderID = aOrderID;
	}

	public void setPayCode(String aPayCode) {
		this.payCode = aPayCode;
	}

	public void setTradeCode(String aTradeCode) {
		this.tradeCode = aTradeCode;
	}
}
