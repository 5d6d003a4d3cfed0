// Stand-in for the host app's server environment choice (Dev/Product/Test) and each one's data domain.
package com.garvato.core;

public enum EnvUriSetting {
    Dev, Product, Test;

    /** Host (and port) of the data server: the local backend from the setting "backend.url". */
    public String getDataDomain() {
        String url = BaseEnv.backendUrl();
        int i = url.indexOf("://");
        return i >= 0 ? url.substring(i + 3) : url;
    }
}
