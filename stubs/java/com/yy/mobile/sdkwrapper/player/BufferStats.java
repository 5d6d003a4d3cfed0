// Stand-in for the host's video player SDK wrapper: buffering figures of the current video.
package com.yy.mobile.sdkwrapper.player;

public class BufferStats {
    public long firstBufferTime;
    public int useCache;
    public long bufferCount;
}
