// Stand-in for the video SDK's VideoEncoderType (no camera, codec or GL runs here).
package com.zalsaza.mediacodec;

public enum VideoEncoderType {
}
