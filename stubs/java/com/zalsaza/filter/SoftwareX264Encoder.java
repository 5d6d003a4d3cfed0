// Stand-in for the video SDK's SoftwareX264Encoder (no camera, codec or GL runs here).
package com.zalsaza.filter;

public class SoftwareX264Encoder {
}
