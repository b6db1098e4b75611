package cn.cydatix.t.framework;

/**
 * Base for request objects: subclasses supply the request bytes, host and port, and take the raw
 * reply.
 */
public abstract class HttpClient {

	public static final boolean DEBUG = false ;
	
	/**
	 * Status codes 0 to 5; each value must stay distinct.
	 */
	public static final int HTTP_OK = 0;
	public static final int HTTP_ERROR = 1;
	public static final int HTTP_REDIRECT = 2;
	public static final int HTTP_WAITING = 3;
	public static final int HTTP_DOWLOAD_OK = 4;
	public static final int HTTP_DOWLOAD_START = 5;
	
	public static final String SERVER_URL = "api.example";
	public static final String DOCUMENT_URL = "api.example";
	
	public static final String WEB_SERVER_URL = "http://assets.example";

	/**
	 * @param respond
	 *            网络返回的数据
	 */
	public abstract int putRespondData(byte[] respond );

	/**
	 * @return 返回请求内容
	 */
	public abstract byte[] getRequest();

	/**
	 * @return 返回服务器地址
	 */
	public abstract String getHost();

	/**
	 * @return 返回服务器端口
	 */
	public abstract int getPort();
	
	public abstract String getRespond();

}
