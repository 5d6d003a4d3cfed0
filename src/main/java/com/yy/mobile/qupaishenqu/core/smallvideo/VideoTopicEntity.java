package com.yy.mobile.qupaishenqu.core.smallvideo;

import java.io.Serializable;

/**
 * A topic as the topic servers describe it (getTopicInfoByName).
 */
public class VideoTopicEntity implements Serializable {
    public long id;
    public String name;
    public String description;
    public String picUrl;
}
