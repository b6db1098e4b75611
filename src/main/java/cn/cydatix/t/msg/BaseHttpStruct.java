/*
 * Holds the query parameters of one API request and renders them in two ways: appandparram builds
 * a full GET URL, and toString builds a bare form-encoded string that toHttpRequest turns into
 * bytes. The constructor seeds version and uuid from WeiBoApplication. Subclasses add op in their
 * constructors and the rest in fromUserStruct, so fromUserStruct must run before either rendering.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.components.WeiBoApplication;
import cn.cydatix.t.tool.DataCheckByHanying;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 封装客户端向服务器发送的HTTP请求参数
 */
public abstract class BaseHttpStruct {
	/**
	 * A HashMap, so parameters come out in no fixed order, and a second put for the same key
	 * replaces the first value.
	 */
	public HashMap<String, String> requestParams = new HashMap<String, String>();
	protected String serialNumber;
	/**
	 * Static, so toString calls on every instance wait on this one lock.
	 */
	protected static Object lockObj = new Object();

	public BaseHttpStruct(String serialNumber) {
		this.serialNumber = serialNumber;
		requestParams.put("version", WeiBoApplication.VERSION);
		requestParams.put("uuid", WeiBoApplication.UUID);
	}

	public String appandparram() {
		Set<Map.Entry<String, String>> entrySet = requestParams.entrySet();
		DataCheckByHanying.writeobj(entrySet.toString(), "appandparramen");

		String result = "";
		for (Map.Entry<String, String> entry : entrySet) {
			// Entries with a null or empty key or value are dropped; for example, an unset csrc
			// adds nothing.
			if (entry.getKey() != null && entry.getValue() != null
					&& !entry.getValue().equals("") && !entry.getKey().equals("")) {
				// sid 的值不做 URL 编码
				if (entry.getKey().equals("sid")) {
					// Each pair is placed in front of the text built so far, so the output runs in
					// reverse iteration order and ends with "&"; for example, op then sid gives
					// "sid=abc&op=Users.topics&".
					result = URLEncoder.encode("" + entry.getKey()) + "="
							+ entry.getValue() + "&" + result;
				} else {
					result = URLEncoder.encode("" + entry.getKey()) + "="
							+ URLEncoder.encode("" + entry.getValue()) + "&"
							+ result;
				}
			}
		}
		String url = "http://api.example?" + result;
		DataCheckByHanying.writeobj(url, "appandparram");
		return url;
	}

	/**
	 * 设置请求参数
	 *
	 * @param key
	 *            该参数的key
	 * @param value
	 *            该参数对应的value
	 */
	public void setParam(String key, String value) {
		requestParams.put(key, value);
	}

	public String getParams(String key) {
		return requestParams.get(key);
	}

	public void removeParam(String key) {
		requestParams.remove(key);
	}

	public abstract void fromUserStruct(int masterOrSpare, Object request);

	public byte[] toHttpRequest() {
		return this.toString().getBytes();
	}

	@Override
	public String toString() {
		synchronized (lockObj) {
			// The constructor always puts version and uuid, so null comes back only once
			// removeParam has emptied the map.
			if (requestParams.size() == 0) {
				return null;
			}
			StringBuilder sb = new StringBuilder();

			boolean isFirst = true;
			for (java.util.Map.Entry<String, String> arg : requestParams
					.entrySet()) {
				// Null values are skipped, but unlike appandparram, empty strings are kept and
				// render as "key=".
				if (arg.getValue() == null) {
					continue;
				}
				if (isFirst) {
					isFirst = false;
				} else {
					sb.append("&");
				}
				// The one-argument URLEncoder.encode uses the platform default charset and turns
				// spaces into "+".
				String key = URLEncoder.encode(arg.getKey());
				String val = URLEncoder.encode(arg.getValue());
				sb.append(key);
				sb.append("=");
				sb.append(val);
			}
			return sb.toString();
		}
	}
}
