package com.garvato.core.camera;

/**
 * Read-only view of a probed media file; MediaInfo implements it with public fields.
 */
public interface IMediaInfo {

    /**
     * Returns the input file's format like "flv"、"mp4"
     */
    public String getFormatName();

    /**
     * Returns the input file's length
     */
    public double getDuration();

    /**
     * Returns the input file's size
     */
    public long getSize() ;

    /**
     * Returns the input file's bit rate
     */
    public long getBitRate() ;

    /**
     * Returns the video input's video width
     */
    public int getWidth() ;

    /**
     * Returns the video input's video height
     */
    public int getHeight() ;

    /**
     * 视频角度
     */
    public double getRotate();
}
