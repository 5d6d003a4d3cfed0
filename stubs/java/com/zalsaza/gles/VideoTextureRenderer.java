// Stand-in for the video SDK's VideoTextureRenderer (no camera, codec or GL runs here).
package com.zalsaza.gles;

public class VideoTextureRenderer {
}
