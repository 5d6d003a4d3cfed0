package com.garvato.core.shenqu;

import java.io.Serializable;

/**
 * One author of a joint video, parsed from the owners-info JSON of its detail record.
 */
public class CoPlayUserInfo implements Serializable {
    public long uid;
    public String name;
    public String logo;
    public String resid;
    public String snapshoturl;
    public String originVideoUrl;
    public int duration;
    /** 1 for the author who published the video. */
    public int primary;

    public boolean isPrimaryAuthor() {
        return primary == 1;
    }
}
