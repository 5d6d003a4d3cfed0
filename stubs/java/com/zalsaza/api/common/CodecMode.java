// Stand-in for the video SDK's CodecMode.
package com.zalsaza.api.common;

public enum CodecMode {
    MEDIACODEC, FFMPEG
}
