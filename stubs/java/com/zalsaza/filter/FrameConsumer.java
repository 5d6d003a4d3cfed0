// Stand-in for the video SDK's FrameConsumer (no camera, codec or GL runs here).
package com.zalsaza.filter;

public interface FrameConsumer {
}
