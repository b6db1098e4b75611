/*
 * Caller-side request and reply for the location lookup; POISearchInside reads lat and lng and
 * fills data.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.components.LocationSearchResult;

public class POISearchUser {
    public static class Respond{    	
        public LocationSearchResult data;
        
    }

    public static class Request{
    	public double lng;
    	public double lat;
    	
    	/**
    	 * Takes latitude before longitude, the reverse of the "lng,lat" order that is sent.
    	 */
    	public Request(double lat,double lng){
    		this.lat=lat;
    		this.lng=lng;
    	}
    }
}
