package com.yy.mobile.qupaishenqu.ui.camera.basketball.model;

import java.io.Serializable;

/**
 * The video chosen to play a basketball PK against: its owner, material, score and combo, and
 * the nicknames of both players.
 */
public class PKSelectedVideoInfo implements Serializable {
    public long vs_uid;
    public String vs_resid;
    public String vs_material_url;
    public String vs_material_snapshot;
    public String vs_basketballGameScore;
    public String vs_basketballGameCombo;
    public String mVideoResourceType = "";
    public long duration;
    public String mineNickName;
    public String vsNickName;

    @Override
    public String toString() {
        return "PKSelectedVideoInfo{vs_uid=" + vs_uid + ", vs_resid=" + vs_resid + ", vs_material_url=" + vs_material_url
                + ", score=" + vs_basketballGameScore + ", combo=" + vs_basketballGameCombo + "}";
    }
}
