/*
 * Caller-side request and reply for the nearby-places query. PoiInside reads every Request field
 * into a parameter and fills Respond with either errorCode or the places.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.PoiData;

public class PoiUser {
    public static class Respond {

        public int errorCode;
        public String module;
        /**
         * Starts as an empty PoiData, and PoiInside only sets data.pois, so after conversion data
         * is not null.
         */
        public PoiData data = new PoiData();

        /**
         * Returns an empty string whatever the contents.
         */
        public String toString() {
			return "";
        }
    }

    public static class Request {
        public String lat;
        public String lng;
        public String range;
        public String q;
        public String category;
        public String count;      
        public String page;
        public String sort;
        public String offset;
        public String sid; 
        

        /**
         * Every constructor takes sid first, then lat and lng; fields a constructor does not set
         * stay null.
         */
        public Request(String sid,String lat, String lng) {         
            this.lat = lat;
            this.lng = lng;          
            this.sid = sid;
        }
        public Request(String sid,String lat, String lng,String count) {         
            this.lat = lat;
            this.lng = lng;          
            this.sid = sid;
            this.count = count;
        }
        /**
         * Here page comes before count, while the ten-argument form lists count before page.
         */
        public Request(String sid,String lat, String lng,String page,String count) {         
            this.lat = lat;
            this.lng = lng;          
            this.sid = sid;
            this.count = count;
            this.page = page;
        }
        public Request(String sid,String lat, String lng,String range, String q,
        		String category, String count, String page, String sort, String offset) {
        	this.lat = lat;
            this.lng = lng;
            this.range = range;
            this.q = q;
            this.category = category;
            this.count = count;
            this.page = page;
            this.sort = sort;
            this.offset = offset;
            this.sid = sid;
			
		}
        
        
    }

}
