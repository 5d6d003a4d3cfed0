package com.yy.mobile.qupaishenqu.core.request;

/**
 * A page of a topic's videos (HotTopicCore.requestHotTopicVideos): the topic (name, or its id when
 * all digits), page from 1, page size, topic kind, and extra info the page passes on.
 */
public class HotTopicVideosRequest {
    public String topicName;
    public int pageNum;
    public int pageSize;
    public int topicType;
    public String extendInfo;

    public HotTopicVideosRequest(String topicName, int pageNum, int pageSize, int topicType, String extendInfo) {
        this.topicName = topicName;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.topicType = topicType;
        this.extendInfo = extendInfo;
    }

    @Override
    public String toString() {
        return "HotTopicVideosRequest{topicName=" + topicName + ", pageNum=" + pageNum + ", pageSize=" + pageSize
                + ", topicType=" + topicType + "}";
    }
}
