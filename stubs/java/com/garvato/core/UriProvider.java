// Stand-in for the host app's URL table: addresses of host services, on the local backend (setting "backend.url").
package com.garvato.core;

public class UriProvider {
    public static String ALERT_REPORT_URL = BaseEnv.backendUrl() + "/alert/report";
}
