// Stand-in for the Baidu location SDK's LocationClientOption: the client's settings. scanSpan >= 1000 ms makes
// a started client report periodically. openGps and coorType are kept as given: the host's own providers are
// read as they are, in WGS84.
package com.baidu.location;

public class LocationClientOption {
    int scanSpan;
    boolean openGps;
    String coorType = "gcj02";

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }
}
