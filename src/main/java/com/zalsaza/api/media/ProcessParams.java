package com.zalsaza.api.media;

/**
 * Plain mutable holder with no validation; unset fields stay null or zero, indistinguishable from
 * an explicit zero.
 */
public class ProcessParams {
    public String sourcePath = null;
    public String outputPath = null;
    public String tag = null;
    public int type = 0;
    public double duration = 0;
    public long timestamp = 0;
    public int index = 0;
    public String description = null;
    public String key = null;
    public int startFrame = 0;
    public int endFrame = 0;
    public float volume = 0;
    public int level = 0;
    public double startTime = 0;
    public double endTime = 0;
    public String label = null;
    public double scale = 0;
    public int flags = 0;
    public int count = 0;
    public int mode = 0;
}
