/*
 * Declares the hot-topic operations: paged topic video queries, recording exposed and clicked
 * videos, reporting those statistics, and looking up a topic by name.
 */
package com.yy.mobile.qupaishenqu.core.smallvideo.hottopic;

import com.yy.mobile.qupaishenqu.core.request.HotTopicVideosRequest;
import com.garvato.core.IBaseCore;

public interface HotTopicCore extends IBaseCore {

    /**
     * 查询话题视频
     */
    void requestHotTopicVideos(HotTopicVideosRequest data);

    void exposeVideo(long resId);

    void clickVideo(long resId);

    void sendExposeStatistics(long topicId);

    void getTopicInfoByName(String topicName);
}
