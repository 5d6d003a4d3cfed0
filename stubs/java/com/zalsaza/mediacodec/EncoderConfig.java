// Stand-in for the video SDK's EncoderConfig (no camera, codec or GL runs here).
package com.zalsaza.mediacodec;

public class EncoderConfig {
}
