/*
 * Turns each raw string map from a favorite-video query response into one FavorTinyVideoDetail,
 * copying text fields directly and parsing numeric fields with the StringUtils helpers. The single
 * static method is called by FavoriteVideoCoreImpl when a query response arrives, and its result
 * is handed to the clients it notifies.
 */
package com.yy.mobile.qupaishenqu.core.smallvideo.favorite;

import com.yy.mobile.util.StringUtils;
import com.garvato.core.shenqu.ShenquUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Converts the raw video info maps of a favorite query into {@link FavorTinyVideoDetail} objects.
 */
public class FavorTinyVideoMapper {

    public static List<FavorTinyVideoDetail> toDetailList(List<Map<String, String>> videoInfo) {
        List<FavorTinyVideoDetail> videoDetailList = new ArrayList<>();
        // A null or empty input skips the loop, so callers always get a new, possibly empty list
        // and never null; otherwise the output keeps the input order, one detail per map.
        if (videoInfo != null && videoInfo.size() > 0) {
            for (Map<String, String> video : videoInfo) {
                FavorTinyVideoDetail detail = new FavorTinyVideoDetail();
                detail.resid = StringUtils.safeParseLong(video.get("resid"));
                // Map.get returns null for an absent key, so any string field whose key the server
                // left out stays null on the detail.
                detail.addtime = video.get("addtime");

                detail.resdesc = video.get("resdesc");
                detail.resurl = video.get("resurl");
                detail.snapshoturl = video.get("snapshoturl");
                detail.owneruid = video.get("owneruid");
                detail.ownername = video.get("ownername");
                detail.logo_index = StringUtils.safeParseInt(video.get("logo_index"));
                detail.logo_url = video.get("logo_url");
                detail.duration = StringUtils.safeParseInt(video.get("duration"));
                detail.dpi = video.get("dpi");
                // The dpi string is read a second time here so the detail carries both the raw dpi
                // text and the ratio that ShenquUtils derives from it.
                detail.ratio = ShenquUtils.getRatioFromDpi(video.get("dpi"));
                detail.watchCount = StringUtils.safeParseInt(video.get("watchCount"));
                detail.resource_type = StringUtils.safeParseInt(video.get("resource_type"));

                videoDetailList.add(detail);
            }
        }
        return videoDetailList;
    }
}
