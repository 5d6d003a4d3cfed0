// Stand-in for the video SDK's H264SurfaceEncoder (no camera, codec or GL runs here).
package com.zalsaza.mediacodec.videocodec;

public class H264SurfaceEncoder {
}
