// Stand-in for the video SDK's EglCore (no camera, codec or GL runs here).
package com.zalsaza.svplayer;

public class EglCore {
}
