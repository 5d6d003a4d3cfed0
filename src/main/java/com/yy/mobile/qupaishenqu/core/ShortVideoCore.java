/*
 * Short-video service contract adding to IShenquCore: URLs to preload, the current video id, an
 * auto-play flag with getter, the session info used for publish statistics, and the video cache
 * manager.
 */
package com.yy.mobile.qupaishenqu.core;

import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.shenqu.IVideoCacheManager;

import java.util.List;

public interface ShortVideoCore extends IShenquCore {
    void setPreloadUrls(List<String> urls);

    VideoPublishHiidoInfo getVideoSession();

    void setCurrentVideoId(long id);

    void setAutoPlay(boolean autoPlay);

    boolean isAutoPlay();

    IVideoCacheManager getVideoCacheManager();
}
