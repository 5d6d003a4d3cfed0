package com.yy.mobile.qupaishenqu.core.camera.script;

import java.util.ArrayList;
import java.util.List;

/**
 * Upload extend info of a script video (sent as JSON): the script, the first character, the
 * costar, each scene's material, and the finished work's title, cover and video.
 */
public class ScriptUploadExtendInfo {
    public long scriptId;
    public String userFirstCharacter;
    public long costarUid;
    public List<ScriptUploadMaterials> materials = new ArrayList<>();
    public PerformanceWorks performanceWorks = new PerformanceWorks();

    /** The finished work. */
    public static class PerformanceWorks {
        public String title;
        public String coverUrl;
        public String videoUrl;
    }
}
