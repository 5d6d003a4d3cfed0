// Stand-in for the video SDK's CodecUtils: no hardware codec here.
package com.zalsaza.mediacodec.utils;

import com.zalsaza.api.common.CodecMode;

public class CodecUtils {
    public static boolean isHardwareCodecAvailable(CodecMode mode) {
        return false;
    }
}
