// Stand-in for the video SDK's EncoderListener (no camera, codec or GL runs here).
package com.zalsaza.filter;

public interface EncoderListener {
}
