/*
 * Extends the shared short-video core interface with preload control over string ids, topic
 * selection, state and config accessors, and access to the video cache manager.
 */
package com.yy.mobile.qupaishenqu.core;

import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.shenqu.IVideoCacheManager;

import java.util.List;

/**
 * <p> 短视频API </p>
 */
public interface ShenquVideoCore extends IShenquCore {
    void setPreloadIds(List<String> idList);

    VideoStateInfo getVideoStateInfo();

    void setTopicId(long topicId);

    VideoConfigInfo getVideoConfigInfo();

    void setPreloadEnabled(boolean enabled);

    boolean isPreloadEnabled();

    IVideoCacheManager getVideoCacheManager();
}
