package com.yy.mobile.qupaishenqu.core.smallvideo.funvideo;

import java.util.List;

/**
 * The user ranking block of the fun feed.
 */
public class RankModule {
    public String rankName;
    public List<PopularUserItem> list;
}
