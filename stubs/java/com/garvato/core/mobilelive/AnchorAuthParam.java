// Stand-in for the host app's AnchorAuthParam.
package com.garvato.core.mobilelive;

import com.garvato.core.live.livedata.LocationInfo;

public class AnchorAuthParam {
    public LocationInfo locationInfo;
    public String title;
    public boolean autoAuth;
    public long topSid;
    public long subSid;

    /**
     * This stub keeps neither cover nor extend.
     */
    public AnchorAuthParam(LocationInfo locationInfo, String cover, String title, String extend) {
        this.locationInfo = locationInfo;
        this.title = title;
    }

    public AnchorAuthParam setAutoAuth(boolean autoAuth) {
        this.autoAuth = autoAuth;
        return this;
    }

    public AnchorAuthParam setChannelIds(long topSid, long subSid) {
        this.topSid = topSid;
        this.subSid = subSid;
        return this;
    }
}
