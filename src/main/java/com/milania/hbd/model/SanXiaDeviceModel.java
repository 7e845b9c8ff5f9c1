/*
 * Public fields for a terminal: serial, vendor, OS and software versions, an int network state,
 * and nested SIM and location beans. The nested classes are non-static inner classes, so building
 * one in code needs an enclosing instance, as in model.new SimInfo().
 */
package com.milania.hbd.model;

import java.io.Serializable;

public class SanXiaDeviceModel implements Serializable{

    public String SN;// 设备号
    public String Vendor;// 供应商
    public String OSVer;
    public String TermType;
    public String SoftwareVer;
    public int NetworkState;

    public SimInfo Sim;
    public class SimInfo {
        public String imei;
        public String imsi;
    }

    public LocationBean Location;
    public class LocationBean{
        public String Address;
        public String City;
        public String CityCode;
        public String Latitude;
        public String Longitude;
    }

}
