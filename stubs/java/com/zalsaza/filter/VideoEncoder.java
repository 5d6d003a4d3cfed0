// Stand-in for the video SDK's VideoEncoder (no camera, codec or GL runs here).
package com.zalsaza.filter;

public class VideoEncoder {
}
