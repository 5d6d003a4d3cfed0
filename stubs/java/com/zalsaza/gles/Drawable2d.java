// Stand-in for the video SDK's Drawable2d (no camera, codec or GL runs here).
package com.zalsaza.gles;

public class Drawable2d {
}
