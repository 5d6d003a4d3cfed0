// Stand-in for the video SDK's IPcmFrameListener (no camera, codec or GL runs here).
package com.zalsaza.mediarecord.audio;

public interface IPcmFrameListener {
}
