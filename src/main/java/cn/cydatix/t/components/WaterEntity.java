/*
 * Plain data record for one item described by JSON: position, size, font, text and image settings,
 * relative-placement ids, and nested WaterEntityList groups in child and adapter. The public
 * static constants give named int codes grouped by prefix, plus a few string keys. copy duplicates
 * the whole record by a JSON round trip.
 */
package cn.cydatix.t.components;

import android.graphics.Color;

import cn.cydatix.t.tool.GsonUtil;

public class WaterEntity {
	public int align;
	public String alignBottom;
	public String background;
	public WaterEntityList child;
	public String fontName;
	public float fontSize;
	public boolean horizontalCenter;
	public String id;
	public String imagePath;
	public boolean isWidthFull;
	public String labelIcon;
	public int lineCount;
	public String resImage;
	public String tag;
	public String toAboveOf;
	public String toBelowOf;
	public String toLeftOf;
	public String toRightOf;
	
	public int maxLength;

	public int mode;
	public int valueType;
	
	public float x;
	public float y;
	/**
	 * These defaults remain when a key is absent from parsed JSON, since Gson builds this class
	 * through its no-argument constructor and then sets only the keys it finds.
	 */
	public String label = "";	
	public int fontColor = Color.WHITE;
	
	public WaterEntityList adapter;
	
	public static final int ALIGN_TOP=0;
	public static final int ALIGN_CENTER=1;
	public static final int ALIGN_BOTTOM=2;
	
	public static final int MODE_ITEM_IMAGE = 0;
	public static final int MODE_ITEM_LABEL=1;
	public static final int MODE_ITEM_GROUP=2;
	
	public static final int VALUE_LABEL_TYPE_TEXT=0;
	public static final int VALUE_LABEL_TYPE_ADDRESS=1;
	public static final int VALUE_LABEL_TYPE_POI=2;
	public static final int VALUE_LABEL_TYPE_DATE=3;
	public static final int VALUE_LABEL_TYPE_DATE_CHN=4;
	public static final int VALUE_LABEL_TYPE_CITY=5;
	public static final int VALUE_LABEL_TYPE_WEATHER_TEMPERATURE=6;
	public static final int VALUE_LABEL_TYPE_WEATHER_STATUS=8;
	public static final int VALUE_LABEL_TYPE_DATE_WEEK=9;
	public static final int VALUE_LABEL_TYPE_DATE_TIME=10;
	public static final int VALUE_LABEL_TYPE_TIME=11;
	public static final int VALUE_LABEL_TYPE_WEEK=12;
	public static final int VALUE_LABEL_TYPE_WEEK_ENG_SELECTOR=14;
	public static final int VALUE_LABEL_TYPE_DATE_WEEK_TIME=16;
	
	public static final String URL_FORMAT_WEATHER_PREFIX="weather_prefix";
	public static final String URL_FORMAT_WEATHER_STATUS="weather_status_code";
	
	public static final int VALUE_IMAGE_TYPE_WEATHER=7;
	public static final int VALUE_IMAGE_TYPE_WEB=13;
	
	public static final int VALUE_GROUP_TYPE_WEATHERS=15;
	
	public static final String URL_FORMAT_WEATHER_TODAY = "today_";

	/**
	 * Serializes this object to JSON and parses it back into a new WaterEntity, so the nested
	 * child and adapter lists are rebuilt rather than shared with the original. Static constants
	 * are not part of the JSON.
	 */
	public WaterEntity copy() {
		String json = GsonUtil.getInstance().toJson(this);
		return GsonUtil.getInstance().getGson().fromJson(json, WaterEntity.class);
	}
}
