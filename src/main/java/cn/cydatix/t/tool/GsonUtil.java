/*
 * Lazily creates one GsonUtil on the first getInstance call and shares its single Gson, directly
 * or through toJson.
 */
package cn.cydatix.t.tool;

import com.google.gson.Gson;

/**
 * One shared Gson for the whole app.
 */
public class GsonUtil {
	private static GsonUtil instance;
	private Gson gson = new Gson();

	private GsonUtil() {
	}

	public static GsonUtil getInstance() {
		if (instance == null) {
			instance = new GsonUtil();
		}
		return instance;
	}

	public Gson getGson() {
		return gson;
	}

	public String toJson(Object obj) {
		return gson.toJson(obj);
	}
}
