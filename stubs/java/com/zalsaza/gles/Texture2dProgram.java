// Stand-in for the video SDK's Texture2dProgram (no camera, codec or GL runs here).
package com.zalsaza.gles;

public class Texture2dProgram {
}
