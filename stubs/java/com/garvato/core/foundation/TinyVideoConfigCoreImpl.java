// Stand-in for the host app's short-video config core: values from settings (system properties
// host.recorderSettings, host.sameCityTab, host.coPlay; the tabs and co-play are on by default).
package com.garvato.core.foundation;

public class TinyVideoConfigCoreImpl implements ITinyVideoConfigCore {

    public String getMediaRecorderSettings() {
        return System.getProperty("host.recorderSettings", "");
    }

    public boolean isTinyVideoEnabled() {
        return true;
    }

    public boolean isTinyVideoCoPlaySwitchOpened() {
        return Boolean.parseBoolean(System.getProperty("host.coPlay", "true"));
    }

    public Boolean shouldShowSameCityTab() {
        return Boolean.valueOf(System.getProperty("host.sameCityTab", "true"));
    }
}
