// Stand-in for the video SDK's SurfaceRenderer (no camera, codec or GL runs here).
package com.zalsaza.svplayer.gl;

public class SurfaceRenderer {
}
