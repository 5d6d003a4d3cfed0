// Stand-in for the video SDK's MediaFilter (no camera, codec or GL runs here).
package com.zalsaza.mediafilter;

public class MediaFilter {
}
