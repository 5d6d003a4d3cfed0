package com.yy.mobile.qupaishenqu.core.smallvideo.funvideo;

import java.util.List;

/**
 * The banner block of the fun feed.
 */
public class BannerModule {
    public List<BannerInfo> banner;
}
