package com.yy.mobile.qupaishenqu.core.smallvideo.funvideo;

import java.util.List;

/**
 * A topic block of the fun feed: the topic, its ranking link and its first works.
 */
public class TopicModule {
    public Topic topicInfo;
    public RankInfo rankInfo;
    public List<VideoInfo> works;
}
