// Stand-in for the video SDK's FrameParams (no camera, codec or GL runs here).
package com.zalsaza.svplayer;

public class FrameParams {
}
