// Stand-in for the video SDK's OverlayFilter (no camera, codec or GL runs here).
package com.zalsaza.filter.core;

public class OverlayFilter {
}
