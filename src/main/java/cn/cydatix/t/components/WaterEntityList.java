/*
 * Named group of WaterEntity items, parsed from JSON as one pager page.
 */
package cn.cydatix.t.components;

import java.util.List;

public class WaterEntityList {
	public String name;
	public List<WaterEntity> entitys;
}
