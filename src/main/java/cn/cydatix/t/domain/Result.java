/*
 * Holds server and media addresses plus an error code and message; the no-argument constructor
 * sets all four to empty strings.
 */
package cn.cydatix.t.domain;

public class Result
{

	public String errorCode;

	public String msg;

	public String serverAddr;

	public String mediaAddr;

	public Result()
	{
		this("", "", "", "");
	}

	/**
	 * Parameters run serverAddr, mediaAddr, errorCode, msg, not in field order.
	 */
	public Result(String serverAddr, String mediaAddr, String errorCode, String msg)
	{
		this.serverAddr = serverAddr;
		this.mediaAddr = mediaAddr;
		this.errorCode = errorCode;
		this.msg = msg;
	}
}
