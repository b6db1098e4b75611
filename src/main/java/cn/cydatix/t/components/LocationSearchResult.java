/*
 * Holds the PoiEntity results of a location search in one public list p.
 */
package cn.cydatix.t.components;

import java.util.List;

/**
 * 地址搜索
 *
 */
public class LocationSearchResult {

	public List<PoiEntity> p;

}
