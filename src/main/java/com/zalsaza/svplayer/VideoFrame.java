/*
 * Holds one frame's buffer index, data and timestamps, plus flags for skipped, key-frame,
 * end-of-stream and representation-change.
 */
package com.zalsaza.svplayer;

import java.nio.ByteBuffer;

public class VideoFrame {
    int bufferIndex;
    ByteBuffer data;
    public long presentationTimeUs;
    public long decodeTimeUs;
    public boolean skipped;
    public boolean keyFrame;
    boolean endOfStream;
    boolean representationChanged;

    public VideoFrame() {
        reset();
    }

    /**
     * Leaves decodeTimeUs, skipped and keyFrame unchanged; -1 marks an unset buffer index and
     * timestamp.
     */
    public void reset() {
        bufferIndex = -1;
        data = null;
        presentationTimeUs = -1;
        endOfStream = false;
        representationChanged = false;
    }

    @Override
    public String toString() {
        return "FrameInfo{" +
                "bufferIndex=" + bufferIndex +
                ", data=" + data +
                ", presentationTimeUs=" + presentationTimeUs +
                ", endOfStream=" + endOfStream +
                ", representationChanged=" + representationChanged +
                '}';
    }
}
