// Stand-in for the Baidu location SDK's BDLocation: one reported fix. Latitude/longitude 0 with
// locType TypeNone mean the host had no location.
package com.baidu.location;

public class BDLocation {
    public static final int TypeNone = 62;
    public static final int TypeCacheLocation = 65;

    private final double latitude;
    private final double longitude;
    private final int locType;

    BDLocation(double latitude, double longitude, int locType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getLocType() {
        return locType;
    }
}
