package com.yy.mobile.qupaishenqu.core.request;

import java.util.List;

/**
 * The videos of a topic page that were shown and tapped, sent to the topic exposure url.
 */
public class HotTopicVideoStatisticRequest {
    public long topicId;
    public List<Long> exposeResidList;
    public List<Long> clickResidList;
}
