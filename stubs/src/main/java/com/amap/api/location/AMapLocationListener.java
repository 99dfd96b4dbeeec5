/*
 * Stand-in for the AMap location SDK (com.amap.api:location), whose positioning engine does not
 * run under Robolectric: the listener the client hands each fix to.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
