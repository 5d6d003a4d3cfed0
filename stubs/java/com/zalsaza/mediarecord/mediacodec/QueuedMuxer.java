// Stand-in for the video SDK's QueuedMuxer (no camera, codec or GL runs here).
package com.zalsaza.mediarecord.mediacodec;

public class QueuedMuxer {
}
