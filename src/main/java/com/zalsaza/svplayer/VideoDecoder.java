/*
 * Decoder contract modeled on MediaCodec's index-based buffer API: configure, start, exchange
 * input and output buffers by index, then flush, stop or release. MediaCodecDecoder forwards it to
 * the platform, and FfmpegDecoder implements it with native software decoding.
 */
package com.zalsaza.svplayer;

import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import java.nio.ByteBuffer;

public interface VideoDecoder {
    void configure(MediaFormat format, Surface surface, MediaCrypto crypto, int flags);
    void start();
    void stop();
    void release();
    ByteBuffer[] getInputBuffers();
    ByteBuffer[] getOutputBuffers();
    int dequeueInputBuffer(long timeoutUs);
    void queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags);
    int dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs);
    MediaFormat getOutputFormat();
    void releaseOutputBuffer(int index, boolean render);
    void flush();
    ByteBuffer getInputBuffer(int index);
    ByteBuffer getOutputBuffer(int index);
}
