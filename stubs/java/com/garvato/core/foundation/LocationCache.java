// Stand-in for the host app's LocationCache: the last known position of the device.
package com.garvato.core.foundation;

public class LocationCache {
    public double latitude;
    public double longitude;
    public String province;
    public String city;
    public String district;
    public String street;
    public String latelyLocationCachePoisName;

    @Override
    public String toString() {
        return latitude + "," + longitude + " " + province + city + district + street;
    }
}
