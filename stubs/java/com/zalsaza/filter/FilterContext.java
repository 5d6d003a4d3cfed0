// Stand-in for the video SDK's FilterContext (no camera, codec or GL runs here).
package com.zalsaza.filter;

public class FilterContext {
}
