// Stand-in for the video SDK's BaseFilter (no camera, codec or GL runs here).
package com.zalsaza.mediaprocess.gpufilter;

public class BaseFilter {
}
