// Stand-in for the Baidu location SDK's options: GPS use, address wish, coordinate type, scan span.
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    boolean needAddress;
    int scanSpan;

    /** Whether the GPS provider may be used. */
    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** Address type; "all" asks for the address with each fix. */
    public void setAddrType(String addrType) {
        if ("all".equals(addrType)) needAddress = true;
    }

    /** Coordinate type; the device's coordinates are reported as they are. */
    public void setCoorType(String coorType) {
    }

    /** Milliseconds between fixes; below 1000 a request gives one fix. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    /** Whether each fix carries its address. */
    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }
}
