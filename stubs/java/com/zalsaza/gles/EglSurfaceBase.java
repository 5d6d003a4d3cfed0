// Stand-in for the video SDK's EglSurfaceBase (no camera, codec or GL runs here).
package com.zalsaza.gles;

public class EglSurfaceBase {
}
