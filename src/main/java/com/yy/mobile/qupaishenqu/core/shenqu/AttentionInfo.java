/*
 * Plain serializable FeedItem with public fields for one video entry: portrait, cover, title,
 * author, counts, id, play address and a string-keyed map of extra attributes. It has no logic of
 * its own; the only behaviour is toString for logging. TYPES and EXTEND_KEYS are shared string
 * tables exposed as constants.
 */
package com.yy.mobile.qupaishenqu.core.shenqu;

import com.yy.mobile.qupaishenqu.ui.shortvideo.FeedItem;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 关注页数据item
 */
public class AttentionInfo extends FeedItem implements Serializable {
    public static final String[] TYPES = {"神曲","短拍"};
    public static final String[] EXTEND_KEYS = {"dpi", "resdesc", "resurl"};

    public String portrait;
    public String cover;
    public int type;
    public String author;
    public String title;
    public int commentCount;
    public int likeCount;
    public long id;
    public float dip;
    public long videoLabelType;
    public String videoLabelTypeName;
    public String playUrl;//视频播放地址
    public long watchCount;
    /**
     * Starts as an empty map, never null, so callers can read or put keys without a null check.
     */
    public Map<String, String> extend = new HashMap<>();
    @Override
    public String toString() {
        // playUrl is not part of this string, so two items that differ only in play address log
        // the same.
        return "AttentionInfo{" +
                "portrait='" + portrait + '\'' +
                ", cover='" + cover + '\'' +
                ", type=" + type +
                ", author=" + author +
                ", title='" + title + '\'' +
                ", commentCount=" + commentCount +
                ", likeCount=" + likeCount +
                ", id=" + id +
                ", dip=" + dip +
                ", videoLabelType=" + videoLabelType +
                ", videoLabelTypeName=" + videoLabelTypeName +
                ", watchCount=" + watchCount +
                ", extend=" + extend +
                '}';
    }
}
