package com.yy.mobile.qupaishenqu.core.smallvideo.favorite;

import com.garvato.core.shenqu.IPlayVideoInfo;

import java.io.Serializable;

/**
 * One video of the signed-in user's favourites, as FavorTinyVideoMapper reads it from the server's map.
 */
public class FavorTinyVideoDetail implements IPlayVideoInfo, Serializable {
    public long resid;
    public String addtime;
    public String resdesc;
    public String resurl;
    public String snapshoturl;
    public String owneruid;
    public String ownername;
    public int logo_index;
    public String logo_url;
    public int duration;
    public String dpi;
    public float ratio;
    public int watchCount;
    public int resource_type;
}
