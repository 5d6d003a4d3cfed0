// Stand-in for the video SDK's AbstractFilter (no camera, codec or GL runs here).
package com.zalsaza.render;

public class AbstractFilter {
}
