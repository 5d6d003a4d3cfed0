// Stand-in for the video SDK's microphone wrapper: no microphone here; capture start and stop are
// logged and no frames arrive.
package com.zalsaza.mediarecord.audio;

import com.zalsaza.api.videorecord.VideoRecordErrorListener;
import com.zalsaza.utils.YYLog;

public class AudioRecordWrapper {
    private IPcmFrameListener listener;

    public void setAudioInfoErrorListerner(VideoRecordErrorListener listener) {
    }

    public void setAudioDataListener(IPcmFrameListener listener) {
        this.listener = listener;
    }

    public void setFrameSamples(int samples) {
    }

    public void startAudioCapture() {
        YYLog.info("AudioRecordWrapper", "startAudioCapture");
    }

    public void stopAudioCapture() {
        YYLog.info("AudioRecordWrapper", "stopAudioCapture");
    }

    public void release() {
        listener = null;
    }
}
