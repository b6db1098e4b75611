/*
 * Bundles a Geo position, a total count string and an array of Poi results.
 */
package cn.cydatix.t.domain;

public class PoiData {
	public Geo geo;
    public String total_number;
    public Poi[] pois;
}
