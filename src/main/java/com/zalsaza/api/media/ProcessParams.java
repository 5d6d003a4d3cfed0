/*
 * Plain mutable holder for processing parameters and probe results; every field is public and
 * starts at null or zero, so an unset field cannot be told apart from an explicit null or zero.
 */
package com.zalsaza.api.media;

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
    /**
     * The time range is in doubles while startFrame and endFrame are ints; nothing here keeps the
     * two pairs consistent.
     */
    public double startTime = 0;
    public double endTime = 0;
    public String label = null;
    public double scale = 0;
    public int flags = 0;
    public int count = 0;
    public int mode = 0;
    // What a probe reports about a media file.
    public String formatName = null;
    public long size = 0;
    public long bitRate = 0;
    public int streamCount = 0;
    public String videoCodecName = null;
    public int width = 0;
    public int height = 0;
    public double frameRate = 0;
    public long videoBitRate = 0;
    /**
     * Held as a double, so fractional rotation values are kept without rounding.
     */
    public double rotate = 0;
    public double videoDuration = 0;
    public String audioCodecName = null;
    public long audioBitRate = 0;
    public int sampleRate = 0;
    public int channelCount = 0;
    public double audioDuration = 0;
}
