// Stand-in for the host app's environment settings (server environment, mock location).
package com.garvato.core;

public class BaseEnv {
    public enum SvcSetting {
        Dev, Product, Test
    }

    private static final BaseEnv instance = new BaseEnv();
    private SvcSetting svcSetting = SvcSetting.Product;

    public static BaseEnv getInstance() {
        return instance;
    }

    public static BaseEnv instance() {
        return instance;
    }

    /** Base URL of the local backend, from the system property "backend.url" (set by the host stand-in). */
    public static String backendUrl() {
        String url = System.getProperty("backend.url");
        return url == null ? "" : url;
    }

    public void setSvcSetting(SvcSetting setting) {
        svcSetting = setting;
    }

    public SvcSetting getSvcSetting() {
        return svcSetting;
    }

    public SvcSetting getSetting() {
        return svcSetting;
    }

    public String getTestLongitude() {
        return System.getProperty("host.longitude", "0");
    }

    public String getTestLatitude() {
        return System.getProperty("host.latitude", "0");
    }

    public String getMockLongitude() {
        return getTestLongitude();
    }

    public String getMockLatitude() {
        return getTestLatitude();
    }
}
