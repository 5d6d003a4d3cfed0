// Stand-in for the video SDK's MainFilter (no camera, codec or GL runs here).
package com.zalsaza.filter.core;

public class MainFilter {
}
