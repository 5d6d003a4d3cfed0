// Stand-in for the video SDK's FrameDispatcher (no camera, codec or GL runs here).
package com.zalsaza.filter;

public class FrameDispatcher {
}
