/*
 * Adapts android.media.MediaCodec to the VideoDecoder interface by forwarding each call unchanged
 * to a platform decoder chosen by MIME type. Buffer indices, timeouts, flags and return codes are
 * MediaCodec's own, so callers follow its usual order: configure, start, dequeue and queue
 * buffers, then release.
 */
package com.zalsaza.svplayer;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MediaCodecDecoder implements VideoDecoder {
    private final MediaCodec codec;

    /**
     * createDecoderByType picks a decoder for a MIME type such as "video/avc" and throws
     * IOException if it cannot create one.
     */
    public MediaCodecDecoder(String type) throws IOException {
        codec = MediaCodec.createDecoderByType(type);
    }

    @Override
    public void configure(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
        codec.configure(format, surface, crypto, flags);
    }

    @Override
    public void start() {
        codec.start();
    }

    @Override
    public void stop() {
        codec.stop();
    }

    @Override
    public void release() {
        codec.release();
    }

    @Override
    public ByteBuffer[] getInputBuffers() {
        return codec.getInputBuffers();
    }

    @Override
    public ByteBuffer[] getOutputBuffers() {
        return codec.getOutputBuffers();
    }

    @Override
    public int dequeueInputBuffer(long timeoutUs) {
        return codec.dequeueInputBuffer(timeoutUs);
    }

    @Override
    public void queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags) {
        codec.queueInputBuffer(index, offset, size, presentationTimeUs, flags);
    }

    @Override
    public int dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs) {
        return codec.dequeueOutputBuffer(info, timeoutUs);
    }

    @Override
    public MediaFormat getOutputFormat() {
        return codec.getOutputFormat();
    }

    @Override
    public void releaseOutputBuffer(int index, boolean render) {
        codec.releaseOutputBuffer(index, render);
    }

    @Override
    public void flush() {
        codec.flush();
    }

    /**
     * Getting input and output buffers by index needs API 21, so callers on older releases must
     * use the array getters instead.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public ByteBuffer getInputBuffer(int index) {
        return codec.getInputBuffer(index);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public ByteBuffer getOutputBuffer(int index) {
        return codec.getOutputBuffer(index);
    }
}
