// Stand-in for the host app's location core: the position is a setting, not a sensor reading.
// System properties host.latitude, host.longitude, host.province, host.city, host.district,
// host.street set it (defaults: a place in Guangzhou); host.location=off means no position known.
package com.garvato.core.foundation;

import com.garvato.core.ICoreManagerBase;

public class LocationCoreImpl implements ILocationCore {

    @Override
    public LocationCache getLocationCache() {
        if ("off".equals(System.getProperty("host.location"))) {
            return null;
        }
        LocationCache c = new LocationCache();
        c.latitude = Double.parseDouble(System.getProperty("host.latitude", "23.1291"));
        c.longitude = Double.parseDouble(System.getProperty("host.longitude", "113.2644"));
        c.province = System.getProperty("host.province", "广东省");
        c.city = System.getProperty("host.city", "广州市");
        c.district = System.getProperty("host.district", "天河区");
        c.street = System.getProperty("host.street", "体育西路");
        return c;
    }

    @Override
    public LocationCache getCacheLocation() {
        return getLocationCache();
    }

    @Override
    public LocationCache getCachedLocation() {
        return getLocationCache();
    }

    @Override
    public void requestLocation(long taskId, int type) {
        ICoreManagerBase.notifyClients(ILocationClient.class, "onReceiveLocation", taskId, getLocationCache());
    }
}
