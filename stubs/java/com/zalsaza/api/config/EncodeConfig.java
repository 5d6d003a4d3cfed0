// Stand-in for the video SDK's EncodeConfig: keeps the encoder settings text the host gives.
package com.zalsaza.api.config;

import com.zalsaza.utils.YYLog;

public class EncodeConfig {
    private static final EncodeConfig instance = new EncodeConfig();
    private String settings = "";

    public static EncodeConfig getInstance() {
        return instance;
    }

    public void setDynamicParam(String settings) {
        YYLog.info("EncodeConfig", "setDynamicParam " + settings);
        this.settings = settings;
    }

    public void setMediaRecorderSettings(String settings) {
        setDynamicParam(settings);
    }

    public String getEncodeConfigString() {
        return settings;
    }
}
