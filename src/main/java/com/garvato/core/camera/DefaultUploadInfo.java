/*
 * Holds the fields an upload needs (ids, addresses, state, MIME type, upload type) as public
 * mutable fields with no checks. A new instance starts with contentType "video/mp4" and uploadType
 * 1, and VideoInfo extends it.
 */
package com.garvato.core.camera;

/**
 * 上传的基本属性
 */
public class DefaultUploadInfo implements IUploadInfo {
    public String videoId;
    public String url;
    public String cvodid;
    public String resurl;
    /**
     * 状态
     */
    public int state;
    /**
     * 视频类型 video/mp4
     */
    public String contentType = "video/mp4";
    /**
     * 上传类型
     */
    public int uploadType = 1;

    @Override
    public String toString() {
        return "DefaultUploadInfo{" +
                "videoId='" + videoId + '\'' +
                ", url='" + url + '\'' +
                ", cvodid='" + cvodid + '\'' +
                ", resurl='" + resurl + '\'' +
                ", state=" + state +
                ", contentType='" + contentType + '\'' +
                ", uploadType=" + uploadType +
                '}';
    }
}
