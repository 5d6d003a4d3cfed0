// Stand-in for the video SDK's NativeFfmpeg (no camera, codec or GL runs here).
package com.zalsaza.svplayer;

public class NativeFfmpeg {
}
