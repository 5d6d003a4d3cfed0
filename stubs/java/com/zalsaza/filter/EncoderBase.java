// Stand-in for the video SDK's EncoderBase (no camera, codec or GL runs here).
package com.zalsaza.filter;

public class EncoderBase {
}
