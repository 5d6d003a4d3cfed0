package com.yy.mobile.qupaishenqu.core.camera.script;

/**
 * One scene's material in a script video's upload extend info (sent as JSON): the material and
 * scene ids, its order and character, its uploaded video and cover, and the upload's stream facts.
 */
public class ScriptUploadMaterials {
    public long id;
    public long sceneId;
    public long orderNum;
    public String videoUrl;
    public String coverUrl;
    public String character;
    public UploadedVideo videoInfo = new UploadedVideo();

    /** Stream facts of the material's uploaded video. */
    public static class UploadedVideo {
        public String Bitrate;
        public String cvodid;
        public String resUrl;
        public String snapshotaddr;
        public String dpi;
        public String duration;
        public String size;
        public String finalsign;
        public String orisign;
        public String uploadInfo;
    }
}
