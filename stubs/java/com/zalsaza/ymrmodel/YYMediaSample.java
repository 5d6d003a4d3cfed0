// Stand-in for the video SDK's YYMediaSample (no camera, codec or GL runs here).
package com.zalsaza.ymrmodel;

public class YYMediaSample {
}
