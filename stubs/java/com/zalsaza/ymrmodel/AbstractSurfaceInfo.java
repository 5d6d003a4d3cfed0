// Stand-in for the video SDK's AbstractSurfaceInfo (no camera, codec or GL runs here).
package com.zalsaza.ymrmodel;

public class AbstractSurfaceInfo {
}
