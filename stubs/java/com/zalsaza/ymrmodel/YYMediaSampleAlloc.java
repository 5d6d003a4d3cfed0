// Stand-in for the video SDK's YYMediaSampleAlloc (no camera, codec or GL runs here).
package com.zalsaza.ymrmodel;

public class YYMediaSampleAlloc {
}
