/*
 * Stand-in for the Baidu location SDK (com.baidu.location, not served): a location fix. Here the
 * fix is the one given to LocationClient.setDeviceLocation by the start or a test.
 */
package com.baidu.location;

public class BDLocation {

    private String city;

    public BDLocation() {
    }

    /** A copy of another fix. */
    BDLocation(BDLocation other) {
        this.city = other.city;
    }

    /** The city of the fix's address, e.g. "北京市" (set by whoever gives the device its location). */
    public void setCity(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    /** Whether the fix carries an address. */
    public boolean hasAddr() {
        return null != city;
    }
}
