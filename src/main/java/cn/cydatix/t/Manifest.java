/*
 * Exposes the location-service permission name as a compile-time string constant.
 */
package cn.cydatix.t;

public final class Manifest {
    public final static class permission {
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    }
}
