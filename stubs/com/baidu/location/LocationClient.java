/*
 * Stand-in for the Baidu location SDK (com.baidu.location, not served): the location client, in
 * front of a device whose location is set by the start or a test (setDeviceLocation). A device
 * with no location set reports nothing. Fixes reach the listeners on the main thread; without
 * setIsNeedAddress(true) they carry no address.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static BDLocation deviceLocation = null;

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean started = false;

    /**
     * The context is not used in this stub, and fixes come only from setDeviceLocation. The SDK
     * instead uses the context to reach its own location service.
     */
    public LocationClient(Context context) {
    }

    /**
     * Where the device is; null for a device without a fix.
     */
    public static synchronized void setDeviceLocation(BDLocation location) {
        deviceLocation = location;
    }

    private static synchronized BDLocation currentFix() {
        return deviceLocation;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (null != listener && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * Starts locating: one fix, or one every scan span.
     */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation fix = currentFix();
                if (null != fix) {
                    // The fix is passed on exactly as it was set, whatever coordinate type was
                    // asked for. The SDK gives fixes in the coordinate system that was asked for.
                    BDLocation report = new BDLocation(fix);
                    if (!option.isNeedAddress) {
                        report.setCity(null);
                    }
                    for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                        listener.onReceiveLocation(report);
                    }
                }
                if (option.scanSpan >= 1000) {
                    main.postDelayed(this, option.scanSpan);
                } else {
                    started = false;
                }
            }
        });
    }

    /**
     * Stops locating; a fix not delivered yet is dropped.
     */
    public void stop() {
        started = false;
    }
}
