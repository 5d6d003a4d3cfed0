// Stand-in for the video SDK's WindowSurfaceFactory (no camera, codec or GL runs here).
package com.zalsaza.gles;

public class WindowSurfaceFactory {
}
