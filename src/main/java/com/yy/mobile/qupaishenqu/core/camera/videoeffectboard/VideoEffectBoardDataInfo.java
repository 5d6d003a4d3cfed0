/*
 * Mutable holder for one effect of the board. Every field is private, and each has a getter and a
 * setter that store the value unchanged, with no checks. Values are therefore kept exactly as set,
 * null included. Nothing here links the three path fields to each other or to url and md5, so
 * whatever fills this object must set each one itself.
 */
package com.yy.mobile.qupaishenqu.core.camera.videoeffectboard;

/**
 * One effect (scene) of the effect board: its title, id, thumbnail, package url and md5, where the
 * package downloaded and unpacked, and its source (1 from the network).
 */
public class VideoEffectBoardDataInfo {
    private String title;
    private String sceneId;
    private String thumbnailUrl;
    private String url;
    private String md5;
    private String downloadPath;
    private String myEffectPath;
    private String urlCachePath;
    /**
     * Stored as given. Nothing here limits it to the values the class comment names.
     */
    private int source;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public String getMyEffectPath() {
        return myEffectPath;
    }

    public void setMyEffectPath(String myEffectPath) {
        this.myEffectPath = myEffectPath;
    }

    public String getUrlCachePath() {
        return urlCachePath;
    }

    public void setUrlCachePath(String urlCachePath) {
        this.urlCachePath = urlCachePath;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    @Override
    public String toString() {
        // Only the id, title, url and unpacked path are logged. The thumbnail, md5, download and
        // cache paths and the source are left out.
        return "VideoEffectBoardDataInfo{sceneId=" + sceneId + ", title=" + title + ", url=" + url + ", myEffectPath=" + myEffectPath + "}";
    }
}
