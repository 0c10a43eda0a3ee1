/*
 * Stand-in for the Baidu location SDK (com.baidu.location, not served): what a LocationClient is
 * asked for.
 */
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode {
        /** GPS and network. */
        Hight_Accuracy
    }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    int scanSpan = 0;
    boolean isNeedAddress = false;

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    /** The coordinate system of the fixes, e.g. "gcj02". */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Below 1000 ms: one fix; from 1000 ms: a fix every scanSpan ms. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
