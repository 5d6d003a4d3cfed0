/*
 * Plain data holder for a probed media file's container, video and audio properties. Callers fill
 * the public fields and read them back either directly or through the IMediaInfo getters, which
 * return the fields unchanged. Every field starts at zero or null, so an unset property reads as 0
 * or null.
 */
package com.garvato.core.camera;

public class MediaInfo implements IMediaInfo {
       public String fileName = null;
       public String formatName = null;
       public String creationTime = null;
       public int nbStreams = 0;
       public double duration = 0.0d;
       public long size = 0;
       public long bitRate = 0;
       public String comment = null;
       public String vCodecName = null;
       public int width = 0;
       public int height = 0;
       /**
        * Exposed only through getFrameRate, which is not part of IMediaInfo, so code holding the
        * interface type cannot reach it.
        */
       public double frameRate = 0;    //帧率
       public int totalFrame = 0;  //总帧数
       /**
        * Read through getRotate, the IMediaInfo accessor for the video angle.
        */
       public double vRotate = 0;
       public double videoDuration = 0.0d;
       public String audioCodecName = null;
       public double audioDuration = 0.0d;
       /**
        * videoBitRate, audioBitRate, sampleRate and channelCount have no getter and are not
        * printed by toString. They are reachable only as public fields.
        */
       public long videoBitRate = 0;
       public long audioBitRate = 0;
       public int sampleRate = 0;
       public int channelCount = 0;

       /**
        * Returns the input file's format, e.g. "flv"、"mp4"、"3gp"
        */
       public String getFormatName() {
          return formatName;
       }

       /**
        * Returns the input file's length
        */
       public double getDuration() {
          return duration;
       }

       /**
        * Returns the input file's size
        */
       public long getSize() {
          return size;
       }

       /**
        * Returns the input file's bit rate
        */
       public long getBitRate() {
          return bitRate;
       }

       /**
        * Returns the video input's video width
        */
       public int getWidth() {
          return width;
       }

       /**
        * Returns the video input's video height
        */
       public int getHeight() {
          return height;
       }

       /**
        * Returns the video input's frame rate
        */
       public double getFrameRate() {
          return frameRate;
       }

       @Override
       public double getRotate() {
          return vRotate;
       }

       @Override
       public String toString() {
          // Prints camelCase fields under snake_case labels, e.g. vRotate appears as v_rotate.
          return "MediaInfo{" +
                  "filename='" + fileName + '\'' +
                  ", format_name='" + formatName + '\'' +
                  ", creation_time='" + creationTime + '\'' +
                  ", nb_streams=" + nbStreams +
                  ", duration=" + duration +
                  ", size=" + size +
                  ", bit_rate=" + bitRate +
                  ", comment='" + comment + '\'' +
                  ", v_codec_name='" + vCodecName + '\'' +
                  ", width=" + width +
                  ", height=" + height +
                  ", frame_rate=" + frameRate +
                  ", total_frame=" + totalFrame +
                  ", v_rotate=" + vRotate +
                  ", video_duration=" + videoDuration +
                  ", audio_codec_name='" + audioCodecName + '\'' +
                  ", audio_duration=" + audioDuration +
                  '}';
       }
}
