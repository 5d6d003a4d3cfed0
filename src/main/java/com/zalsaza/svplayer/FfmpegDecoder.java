/*
 * Decodes video in software behind the MediaCodec-style VideoDecoder contract. Callers fill input
 * buffers from a fixed pool. A background HandlerThread feeds each filled packet to NativeFfmpeg
 * and places decoded frames in an output pool, and releaseOutputBuffer draws a frame through an
 * EGL surface renderer. Both pools hand out integer indices through free and filled queues, and
 * the caller thread and the decode thread share these queues. Call order matters: configure must
 * size the pools and set up EGL before decoding can produce anything, and flush and release block
 * until the decode thread has handled them.
 */
package com.zalsaza.svplayer;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Surface;

import com.zalsaza.svplayer.gl.SurfaceRenderer;
import com.zalsaza.utils.YYLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

@TargetApi(17)
public class FfmpegDecoder implements VideoDecoder {
    private static final String TAG = FfmpegDecoder.class.getSimpleName();
    private NativeFfmpeg nativeDecoder;
    private Surface surface;
    private EglCore eglCore;

    private SurfaceRenderer renderer;
    /**
     * Reusable Y, U and V destinations that releaseOutputBuffer copies each frame into before
     * drawing.
     */
    private ByteBuffer[] planes = new ByteBuffer[3];

    /**
     * Monitors the caller waits on while the decode thread handles a flush or release request; the
     * decode thread notifies each one when the work is done.
     */
    private Object flushLock;
    private Object releaseLock;

    /**
     * Set by configure and cleared by release; flush does nothing while it is false.
     */
    private boolean configured;
    BufferPool inputBuffers;
    BufferPool outputBuffers;
    /**
     * Size of each pool, so at most 8 packets can be queued and at most 8 decoded frames held at
     * once.
     */
    private static int bufferCount = 8;

    FrameParams frameParams;
    private  MediaFormat format;
    private Handler handler = new Handler();

    /**
     * The decode thread starts right away, so requests can be posted before configure; until the
     * pools exist, decodeFrame just keeps retrying.
     */
    public FfmpegDecoder() {
        nativeDecoder = new NativeFfmpeg();
        nativeDecoder.setCallBack(new NativeFfmpeg.Callback() {});
        decodeThread = new DecodeThread(TAG);
        decodeThread.start();
        flushLock = new Object();
        releaseLock = new Object();
        configured = false;
    }

    @Override
    public void configure(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
        this.format = format;
        nativeDecoder.setParameter(6,format);
        // Pool sizes come from the format: for a 1080x720 frame, input buffers hold 1080*720*4 =
        // 3,110,400 bytes and output buffers 1080*720*2 = 1,555,200.
        inputBuffers = new BufferPool(bufferCount, getWidth() * getHeight() * 4);
        outputBuffers = new BufferPool(bufferCount, getWidth() * getHeight() * 2);
        this.surface = surface;

        // The EGL context is made current on the calling thread before the renderer is built, so
        // the renderer's GL setup runs against this context.
        eglCore = new EglCore(this.surface);
        eglCore.init();
        eglCore.makeCurrent();
        renderer = new SurfaceRenderer(eglCore.GetPlaceholderSurFace(), eglCore.GetContext());
        renderer.initSurfaceRederer();
        int rotation = getRotation(format);
        renderer.setRotation(rotation);
        configured = true;
        YYLog.info(TAG,
                 "configure finish");
    }

    public int getRotation(MediaFormat format) {
        int rotation = 0;
        if (format != null) {
            try {
                if (format.containsKey("rotation-degrees")) {
                    rotation = format.getInteger("rotation-degrees");
                }
            } catch (final Exception e) {
                YYLog.error(TAG,
                         "get rotation-degrees fail");
            }
        }
        // A single 360 is added, so -90 becomes 270.
        if (rotation < 0) {
            rotation += 360;
        }
        return rotation;
    }

    /**
     * Width is derived, not read: the height times the float stored under "mpx-dar", truncated to
     * int, so height 720 with 1.5 gives 1080. It is 0 before configure.
     */
    public int getWidth() {
        return (this.format != null) ? (int)(this.format.getInteger(MediaFormat.KEY_HEIGHT) * this.format.getFloat("mpx-dar")) : 0;
    }

    public int getHeight() {
        return (this.format != null) ? this.format.getInteger(MediaFormat.KEY_HEIGHT) : 0;
    }


    /**
     * Only posts the first decode message; each decode then schedules the next, so the loop runs
     * until stop.
     */
    @Override
    public void start() {
        decodeThread.requestDecode();
    }

    /**
     * Flushes first, which blocks until both pools are reset, and then posts the message that
     * drops pending decode messages.
     */
    @Override
    public void stop() {
        YYLog.info(TAG, "stop decode");
        flush();
        decodeThread.requestStop();
    }


    /**
     * GL resources are torn down on the calling thread first. Then the decode thread releases the
     * native decoder and the pools while this thread waits.
     */
    @Override
    public void release() {
        YYLog.error(TAG, "release");
        eglCore.makeCurrent();
        renderer.unInitSurfaceRender();
        eglCore.releaseSurface();

        // The lock is held from before the request is posted until wait releases it, and
        // releaseResources takes the same lock, so its notify cannot come before this thread is
        // waiting.
        synchronized (releaseLock) {
            decodeThread.requestRelease();
            try {
                releaseLock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
                YYLog.error(TAG, "release error," + e.getMessage());
            }
        }
        configured = false;
    }

    @Override
    @Deprecated
    public ByteBuffer[] getInputBuffers() {
        return null;
    }

    @Override
    @Deprecated
    public ByteBuffer[] getOutputBuffers() {
        return null;
    }

    /**
     * The timeout is ignored: this returns a free index at once, or -1 when none is free.
     */
    @Override
    public int dequeueInputBuffer(long timeoutUs) {
        return inputBuffers.takeFreeIndex();
    }

    /**
     * Records the packet's metadata in the pooled buffer and marks it filled; the decode thread
     * takes filled indices in queue order.
     */
    @Override
    public void queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags) {
        CodecBuffer inputBufferInfo = inputBuffers.getBuffer(index);
        // decodeFrame later recycles the input by this stored index.
        inputBufferInfo.index = index;
        inputBufferInfo.presentationTimeUs = presentationTimeUs;
        inputBufferInfo.offset = offset;
        inputBufferInfo.size = size;
        inputBufferInfo.flags = flags;
        // The position marks the packet's end, offset + size; decodeFrame passes the data buffer
        // itself to the native decoder.
        inputBuffers.getBuffer(index).data.position(offset + size);

        inputBuffers.addFilledIndex(index);
    }

    /**
     * Returns -1 without touching info when no decoded frame is ready; the timeout is ignored.
     */
    @Override
    public int dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs) {
        int index = outputBuffers.takeFilledIndex();
        if (index != -1) {
            CodecBuffer outputBufferInfo = outputBuffers.getBuffer(index);
            info.offset = outputBufferInfo.offset;
            info.presentationTimeUs = outputBufferInfo.presentationTimeUs;
            info.size = outputBufferInfo.size;
            info.flags = outputBufferInfo.flags;
        }
        return index;
    }

    @Override
    public MediaFormat getOutputFormat() {
        return null;
    }



    /**
     * The buffer returns to the free queue whether or not it was drawn. An index that is never
     * released stays out of the pool, and once all eight are held, decodeFrame waits.
     */
    @Override
    public void releaseOutputBuffer(int index, boolean render) {
        if (render) {
            CodecBuffer outputBuffer = outputBuffers.getBuffer(index);

            // Split the decoded frame into its Y, U and V planes
            int position = outputBuffer.data.position();
            // Each limit bounds one plane. put copies from the current position to the limit and
            // leaves the position there, so the next plane starts where the last one ended. With
            // y_size 921,600, U and V get 230,400 bytes each.
            outputBuffer.data.limit(position + frameParams.y_size);
            // clear readies the plane for writing, and rewind after the put sets its position back
            // to 0 so the renderer reads the whole plane.
            planes[0].clear();
            planes[0].put(outputBuffer.data).rewind();

            position += frameParams.y_size;
            outputBuffer.data.limit(position + (frameParams.y_size >> 2));

            planes[1].clear();

            planes[1].put(outputBuffer.data).rewind();
            position += (frameParams.y_size >> 2);
            outputBuffer.data.limit(position + (frameParams.y_size >> 2));
            planes[2].clear();
            planes[2].put(outputBuffer.data).rewind();
            // Binds the EGL context on this thread before drawing; swapBuffers then presents the
            // frame to the surface.
            eglCore.makeCurrent();
            renderer.drawPictrue(frameParams,planes);
            eglCore.swapBuffers();

        }
        outputBuffers.recycle(index);
    }

    DecodeThread decodeThread;

    /**
     * Blocks until the decode thread has reset both pools, so when it returns every index is free
     * again, including any the caller still held.
     */
    @Override
    public void flush() {
        YYLog.info(TAG, "flush");
        if (configured) {
            // As in release, holding the lock before posting means flushBuffers cannot notify
            // before this thread waits.
            synchronized (flushLock) {
                decodeThread.requestFlush();

                try {
                    flushLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    YYLog.error(TAG, "flush error," + e.getMessage());
                }
            }
        }
    }

    @Override
    public ByteBuffer getInputBuffer(int index) {
        return inputBuffers.getBuffer(index).data;
    }



    @Override
    public ByteBuffer getOutputBuffer(int index) {
        return outputBuffers.getBuffer(index).data;
    }

    /**
     * One pooled buffer plus the metadata that travels with it between the queues; reset clears
     * the metadata and the data buffer but keeps index.
     */
    public static final class CodecBuffer {
        ByteBuffer data;
        public int index;
        public int offset;
        public int size;
        public long presentationTimeUs;
        public int flags;
        public void reset() {
            offset = 0;
            size = 0;
            presentationTimeUs = 0;
            flags = 0;
            data.clear();
        }
    }

    /**
     * Runs native decoding, flushing and release on its own looper, driven by the messages the
     * request methods post.
     */
    private class DecodeThread extends HandlerThread implements Handler.Callback {
        private Handler handler;

        /**
         * Creates a new thread with the specified name.
         *
         * @param name the thread's name
         */
        public DecodeThread(String name) {
            super(name);
        }

        /**
         * The handler is built after super.start because getLooper blocks until the thread's
         * looper is ready.
         */
        @Override
        public synchronized void start() {
            super.start();
            handler = new Handler(getLooper(), this);
        }

        /**
         * Codes: 1 decodes one packet, 2 resets the pools, 3 stops the decode loop, and 4 releases
         * and quits.
         */
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    decodeFrame();
                    break;
                case 2:
                    flushBuffers();
                    break;
                case 3:
                    // Each decode posts the next one, so dropping queued decode messages ends the
                    // loop until start.
                    handler.removeMessages(1);
                    break;
                case 4:
                    releaseResources();
                    break;
                default:
            }
            return true;
        }

        public void requestFlush() {
            handler.sendEmptyMessage(2);
        }

        /**
         * Runs between decode messages on the same thread, so no packet is mid-decode while the
         * pools are reset.
         */
        private void flushBuffers() {
            synchronized (flushLock) {
                inputBuffers.reset();
                outputBuffers.reset();
                flushLock.notify();
            }
        }

        /**
         * The pools are set to null so that decodeFrame's null check turns any later decode into a
         * retry; quit then stops the looper and drops the remaining messages.
         */
        private void releaseResources() {
            YYLog.error(TAG, "releaseInternal");
            synchronized (releaseLock) {
                nativeDecoder.release();
                inputBuffers.close();
                inputBuffers = null;
                outputBuffers.close();
                outputBuffers = null;
                releaseLock.notify();
            }
            quit();
        }

        /**
         * Decodes at most one packet per call, and waits 10 ms and retries when no packet is
         * queued or no output buffer is free.
         */
        private void decodeFrame() {
            if (inputBuffers == null || inputBuffers.filledCount() <= 0
                    || outputBuffers == null || outputBuffers.freeCount() <= 0) {
                handler.sendEmptyMessageDelayed(1, 10);
                return;
            }
            int inputBufferIndex = inputBuffers.takeFilledIndex();
            int outputBufferIndex = outputBuffers.takeFreeIndex();

            CodecBuffer inputBuffer = inputBuffers.getBuffer(inputBufferIndex);
            CodecBuffer outputBuffer = outputBuffers.getBuffer(outputBufferIndex);

            boolean keyFrame = (inputBuffer.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
            int ret = nativeDecoder.decodePacket(inputBuffer.data, outputBuffer.data, keyFrame);
            // A negative result is an error and zero means no frame came out; both return the
            // output buffer to the pool. A positive result publishes the frame, taking its size
            // from the limit the native call left on the data buffer.
            if (ret < 0) {
                YYLog.error(TAG, "mNativeFfmpeg decoder error");
                outputBuffers.recycle(outputBufferIndex);
            } else if (ret == 0) {
                YYLog.info(TAG, "mNativeFfmpeg decoder null");
                outputBuffers.recycle(outputBufferIndex);
            } else if (ret > 0) {
                outputBuffer.offset = 0;
                outputBuffer.presentationTimeUs = inputBuffer.presentationTimeUs;
                outputBuffer.size = outputBuffer.data.limit();
                outputBuffer.flags = inputBuffer.flags;
                outputBuffers.addFilledIndex(outputBufferIndex);
            }
            // The input is recycled in every outcome, so a packet that fails to decode is dropped,
            // not retried.
            inputBuffers.recycle(inputBuffer.index);
            // Posting the next decode at once keeps draining input until stop removes the pending
            // message.
            handler.sendEmptyMessage(1);
        }

        public void requestRelease() {
            handler.sendEmptyMessage(4);
        }

        public void requestDecode() {
            handler.sendEmptyMessage(1);
        }

        public void requestStop() {
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * A fixed set of buffers addressed by index. An index moves from the free queue to a producer,
     * then to the filled queue, then to a consumer, and back to free through recycle. The
     * concurrent queues let both threads move indices without a lock.
     */
    private class BufferPool {
        private ConcurrentLinkedQueue<Integer> freeIndices;
        private ConcurrentLinkedQueue<Integer> filledIndices;
        private ArrayList<CodecBuffer> buffers = null;
        private int bufferSize = 0;
        private int count = 0;

        public BufferPool(int count, int bufferSize) {
            this.count = count;
            this.bufferSize = bufferSize;
            buffers = new ArrayList<CodecBuffer>();
            freeIndices = new ConcurrentLinkedQueue<Integer>();
            filledIndices = new ConcurrentLinkedQueue<Integer>();
            for (int i = 0; i < this.count; i++) {
                CodecBuffer buffer = new CodecBuffer();
                buffer.index = i;
                buffer.data = ByteBuffer.allocateDirect(bufferSize);
                buffer.data.order(ByteOrder.nativeOrder());
                buffer.data.clear();
                buffers.add(buffer);
                freeIndices.add(new Integer(i));
            }
        }

        /**
         * Returns -1 when no index is free.
         */
        public int takeFreeIndex() {
            return freeIndices.size() > 0 ? freeIndices.poll().intValue() : -1;
        }

        /**
         * Clears the buffer before freeing its index, so stale metadata never reaches the next
         * user.
         */
        public void recycle(int index) {
            buffers.get(index).reset();
            freeIndices.add(new Integer(index));
        }

        public int takeFilledIndex() {
            return filledIndices.size() > 0 ? filledIndices.poll().intValue() : -1;
        }

        public void addFilledIndex(int index) {
            filledIndices.add(new Integer(index));
        }

        public CodecBuffer getBuffer(int index) {
            return buffers.get(index);
        }

        public void close() {
        }

        public int filledCount() {
            return filledIndices.size();
        }

        public int freeCount() {
            return freeIndices.size();
        }

        /**
         * Empties the filled queue and refills the free queue with 0 to count-1 in order, taking
         * back every index, including ones held outside the pool.
         */
        public void reset() {
            filledIndices.clear();
            freeIndices.clear();
            for (int i = 0; i < count; i++) {
                buffers.get(i).reset();
                freeIndices.add(new Integer(i));
            }
        }
    }
}
