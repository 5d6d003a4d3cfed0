// Stand-in for the video SDK's HardwareH264Encoder (no camera, codec or GL runs here).
package com.zalsaza.filter;

public class HardwareH264Encoder {
}
