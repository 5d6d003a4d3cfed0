// Stand-in for the video SDK's ContextAwareFilter (no camera, codec or GL runs here).
package com.zalsaza.mediaprocess.gpufilter;

public class ContextAwareFilter {
}
