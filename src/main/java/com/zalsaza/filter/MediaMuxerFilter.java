/*
 * Writes encoded video and audio samples from the filter chain into a file through a QueuedMuxer,
 * retiming their timestamps by the configured record speed. Writing starts only after init
 * succeeds; every sample is still passed downstream. A sample with a format but no data sets that
 * track's output format. An end-of-stream flag stops the track, and codec-config buffers are
 * skipped. Slow-recorded audio is stretched by writing repeated frames; other audio has outlying
 * gaps snapped to a nominal frame duration. deInit stops the tracks and drops the muxer.
 */
package com.zalsaza.filter;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;

import com.zalsaza.api.common.SampleType;
import com.zalsaza.mediarecord.RecordConfig;
import com.zalsaza.mediarecord.audio.AudioRecordConstant;
import com.zalsaza.mediarecord.mediacodec.MediaFormatValidator;
import com.zalsaza.mediarecord.mediacodec.QueuedMuxer;
import com.zalsaza.utils.YYLog;
import com.zalsaza.ymrmodel.YYMediaSample;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MediaMuxerFilter extends BaseFilter {
    /**
     * Supplies the record config, which is read for each sample so a speed change takes effect on
     * the next write.
     */
    FilterContext recordSession = null;
    QueuedMuxer queuedMuxer = null;
    /**
     * Set true only at the end of a successful init and cleared by deInit; both write methods
     * ignore samples while it is false.
     */
    AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * Reused for every video write, so its fields are overwritten each time rather than allocated
     * per sample.
     */
    MediaCodec.BufferInfo videoBufferInfo = new MediaCodec.BufferInfo();
    MediaCodec.BufferInfo audioBufferInfo = new MediaCodec.BufferInfo();

    /**
     * A source value of 0 means no sample has been written yet; the next sample then keeps its own
     * timestamp as the starting point.
     */
    private long lastVideoSourcePts;
    private long lastVideoOutputPts;
    private long lastAudioSourcePts;
    private long lastAudioOutputPts;
    private int frameDurationUs; // In microseconds

    public MediaMuxerFilter(FilterContext recordSession){
        this.recordSession = recordSession;
        // Computed in int arithmetic and truncated toward zero; for example 2 * 1024 * 1000000 /
        // 44100 gives 46439 microseconds.
        this.frameDurationUs = AudioRecordConstant.CHANNELS * 1024 * 1000 * 1000 / AudioRecordConstant.SAMPLE_RATE;

    }
    @Override
    public boolean processSample(YYMediaSample sample, Object ctx) {
        if (sample.mSampleType == SampleType.VIDEO) {
            writeVideoSample(sample);
        } else if (sample.mSampleType == SampleType.AUDIO) {
            writeAudioSample(sample);
        }
        // The sample is forwarded whether it was written, skipped or dropped because init has not
        // run.
        dispatchSample(sample);
        return false;
    }

    protected void writeVideoSample(YYMediaSample sample) {
        if (!initialized.get()) {
            return;
        }
        // A format-only sample carries no payload and only registers the track's output format
        // with the muxer.
        if (((sample.mMediaFormat != null) && (sample.mDataByteBuffer == null))) {
            queuedMuxer.setOutputFormat(SampleType.VIDEO, sample.mMediaFormat);
            YYLog.info(this, "[MediaMuxer]video mediaformat: " + sample.mMediaFormat.toString() +
                    " container what:" + sample.mMediaFormat.containsKey("what") + " enumSize:"
            );
        } else {
            if ((sample.mBufferFlag & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                queuedMuxer.stop(SampleType.VIDEO);
            } else if (((sample.mBufferFlag & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0)
                    && (sample.mDataByteBuffer != null)) {
                videoBufferInfo.size = sample.mBufferSize;
                videoBufferInfo.offset = sample.mBufferOffset;
                videoBufferInfo.flags = sample.mBufferFlag;
                // The source timestamp is in nanoseconds, and the muxer expects microseconds.
                videoBufferInfo.presentationTimeUs = sample.mAndoridPtsNanos / 1000;
                long sourcePts = videoBufferInfo.presentationTimeUs;
                float recordSpeed = recordSession.getRecordConfig().getRecordSpeed();
                // Source gaps are divided by the speed. At speed 0.5, a 33333 us gap becomes 66666
                // us; at speed 2.0 it becomes 16666 us.
                if (lastVideoSourcePts != 0)
                    videoBufferInfo.presentationTimeUs = lastVideoOutputPts +
                            (long) ((sourcePts - lastVideoSourcePts) / recordSpeed);


                queuedMuxer.writeSampleData(SampleType.VIDEO, sample.mDataByteBuffer, videoBufferInfo);
                // Updated only after the write, so the next gap is measured from this sample's
                // source and output times.
                lastVideoOutputPts = videoBufferInfo.presentationTimeUs;
                lastVideoSourcePts = sourcePts;
            }
        }
    }

    protected void writeAudioSample(YYMediaSample sample) {
        // Audio samples are dropped until init has succeeded.
        if (!initialized.get()) {
            return;
        }
        if (((sample.mMediaFormat != null) && (sample.mDataByteBuffer == null))) {
            queuedMuxer.setOutputFormat(SampleType.AUDIO, sample.mMediaFormat);
        } else {

            if ((sample.mBufferFlag & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                queuedMuxer.stop(SampleType.AUDIO);
            } else if (((sample.mBufferFlag & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0)
                    && (sample.mDataByteBuffer != null)) {

                audioBufferInfo.size = sample.mBufferSize;
                audioBufferInfo.offset = sample.mBufferOffset;
                audioBufferInfo.flags = sample.mBufferFlag;
                audioBufferInfo.presentationTimeUs = sample.mAndoridPtsNanos / 1000;
                ByteBuffer buffer = sample.mDataByteBuffer;

                float recordSpeed = recordSession.getRecordConfig().getRecordSpeed();
                long sourcePts = audioBufferInfo.presentationTimeUs;
                // Stretching by repetition applies only below normal speed and only once a
                // previous audio sample exists.
                if (recordSpeed < 1.0f && lastAudioSourcePts != 0) {
                    // Slow recording: repeat the audio frame to fill the stretched duration
                    long sourceDuration = sourcePts - lastAudioSourcePts;
                    // For example, at speed 0.5 with a 23000 us source gap, this gives 46000 us.
                    long outputDuration = (long) ((sourcePts - lastAudioSourcePts) / recordSpeed);
                    long endOutputPts = lastAudioOutputPts + outputDuration;
                    long testOutputPts = lastAudioOutputPts + sourceDuration;
                    // Copies are spaced one source gap apart until the stretched end. In the 0.5
                    // example, one copy lands at last+23000, and the original is then written at
                    // last+46000.
                    while (testOutputPts < endOutputPts) {
                        ByteBuffer audioBuffer = ByteBuffer.allocate(
                                buffer.capacity());
                        // Rewinding copies from position 0 up to the limit. The second rewind
                        // leaves the original readable for its own write after the loop. The
                        // offset and size in audioBufferInfo still come from the original sample.
                        buffer.rewind();
                        audioBuffer.put(buffer);
                        buffer.rewind();
                        audioBuffer.flip();
                        audioBufferInfo.presentationTimeUs = testOutputPts;
                        queuedMuxer.writeSampleData(SampleType.AUDIO, audioBuffer, audioBufferInfo);

                        lastAudioOutputPts = audioBufferInfo.presentationTimeUs;
                        testOutputPts += sourceDuration;
                    }
                    audioBufferInfo.presentationTimeUs = endOutputPts;
                    queuedMuxer.writeSampleData(SampleType.AUDIO, buffer, audioBufferInfo);

                    lastAudioOutputPts = audioBufferInfo.presentationTimeUs;
                } else {
                    // At speed 1.0 or above, the first sample keeps its raw timestamp, because the
                    // previous source value is still 0.
                    if (lastAudioSourcePts != 0)
                    {
                        long sourceDuration = (long) ((sourcePts - lastAudioSourcePts) / recordSpeed);
                        // A scaled gap outside 80 to 120 percent of the nominal frame is replaced
                        // by exactly one frame. With 46439 us, a 60000 us gap exceeds 55726 and
                        // becomes last+46439.
                        if (sourceDuration < 0.8f * frameDurationUs || sourceDuration > 1.2f * frameDurationUs) {
                            audioBufferInfo.presentationTimeUs = lastAudioOutputPts + frameDurationUs;
                        } else {
                            audioBufferInfo.presentationTimeUs = lastAudioOutputPts + sourceDuration;
                        }
                    }
                    queuedMuxer.writeSampleData(SampleType.AUDIO, buffer, audioBufferInfo);

                    lastAudioOutputPts = audioBufferInfo.presentationTimeUs;
                }
                lastAudioSourcePts = sourcePts;
            }
        }
    }

    @Override
    public void deInit() {
        // getAndSet makes repeated deInit calls no-ops after the first one.
        if (!initialized.getAndSet(false)) {
            YYLog.info(this, "[MediaMuxer]MediaMuxerFilter deInit，" +
                    " but it is not initialized!!");
            return;
        }
        YYLog.info(this, "[MediaMuxer]MediaMuxerFilter deInit begin!!");
        if (queuedMuxer != null) {
            queuedMuxer.stop(SampleType.VIDEO);
            // The audio track is stopped only when audio recording is enabled, matching the flag
            // passed to the QueuedMuxer.
            if (recordSession.getRecordConfig().getEnableAudioRecord()) {
                queuedMuxer.stop(SampleType.AUDIO);
            }
            queuedMuxer = null;
        }
        YYLog.info(this, "[MediaMuxer]MediaMuxerFilter deInit end!!");
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void init() {
        YYLog.info(this, "[MediaMuxer]MediaMuxerFilter init begin!!");
        // These resets run before the already-initialized check, so even a repeated init restarts
        // retiming from the next samples' raw timestamps. The output values are not reset.
        lastVideoSourcePts = 0;
        lastAudioSourcePts = 0;

        if (initialized.get()) {
            YYLog.info(this, "[MediaMuxer]MediaMuxerFilter is initialized " +
                    "already, so just return");
            return;
        }

        RecordConfig config = recordSession.getRecordConfig();
        try {
            MediaMuxer muxer = new MediaMuxer(config.getRecordFilePath(), 0);

            muxer.setOrientationHint(0);
            queuedMuxer = new QueuedMuxer(muxer,
                    new QueuedMuxer.Listener() {
                        // Called by QueuedMuxer with the formats it received; the audio format is
                        // validated only when audio recording is enabled.
                        @Override
                        public void onDetermineOutputFormat(MediaFormat videoInputFormat,
                                                            MediaFormat audioInputFormat) {

                            YYLog.info(this, "[MediaMuxer]MediaMuxerFilter onDetermineOutputFormat begin");
                            MediaFormatValidator.validateVideoOutputFormat(videoInputFormat);

                            if (recordSession.getRecordConfig().getEnableAudioRecord()) {
                                MediaFormatValidator.validateAudioOutputFormat(audioInputFormat);
                            }

                            YYLog.info(this, "[MediaMuxer]MediaMuxerFilter onDetermineOutputFormat end");
                        }
                    }, config.getEnableAudioRecord());

            queuedMuxer.setEnableAudioRecord(config.getEnableAudioRecord());
            queuedMuxer.setRecordListener(config.getRecordListener());
        } catch (IOException ioe) {
            ioe.printStackTrace();
            // On failure the flag stays false, so later samples are forwarded without being
            // written, and deInit returns early.
            initialized.set(false);
            YYLog.error(this, "[MediaMuxer][exception] MediaMuxerFilter init exception: "
                    + ioe.toString());
            return;
        }
        YYLog.info(this, "[MediaMuxer]MediaMuxerFilter init success!!");
        // Set last, so the write methods never see the flag as true before queuedMuxer is
        // assigned.
        initialized.set(true);
    }
}
