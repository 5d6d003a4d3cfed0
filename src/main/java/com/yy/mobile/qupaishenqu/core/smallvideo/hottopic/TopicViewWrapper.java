package com.yy.mobile.qupaishenqu.core.smallvideo.hottopic;

import com.yy.mobile.qupaishenqu.core.smallvideo.VideoTopicEntity;

/**
 * The answer of the topic-info url: {"topicView": {...}}.
 */
public class TopicViewWrapper {
    public VideoTopicEntity topicView;
}
