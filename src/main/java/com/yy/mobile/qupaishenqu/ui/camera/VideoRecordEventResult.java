/*
 * The constructor used decides what an event means: a progress step, an error message with an
 * optional script line, or a finished video. isError and isSuccess look only at finished and
 * message.
 */
package com.yy.mobile.qupaishenqu.ui.camera;

import com.garvato.core.camera.VideoInfo;

/**
 * Event of a long media job (merge, export, transcode, union): a progress step while not
 * finished, then the end with a video or an error.
 */
public class VideoRecordEventResult {
    public boolean finished;
    public float progress;
    public String message;
    public VideoInfo videoInfo;
    /**
     * Stays -1 unless the error constructor that takes a line number is used.
     */
    public int scriptLineNum = -1;

    public VideoRecordEventResult(boolean finished) {
        this.finished = finished;
    }

    public VideoRecordEventResult(boolean finished, float progress) {
        this.finished = finished;
        this.progress = progress;
    }

    public VideoRecordEventResult(boolean finished, String error) {
        this.finished = finished;
        this.message = error;
    }

    public VideoRecordEventResult(boolean finished, String error, int scriptLineNum) {
        this(finished, error);
        this.scriptLineNum = scriptLineNum;
    }

    public VideoRecordEventResult(boolean finished, VideoInfo videoInfo) {
        this.finished = finished;
        this.videoInfo = videoInfo;
    }

    /**
     * Any non-null message is an error, whether or not the event is finished.
     */
    public boolean isError() {
        return message != null;
    }

    /**
     * A finished event with no message counts as a success even when videoInfo is null, as with
     * new VideoRecordEventResult(true).
     */
    public boolean isSuccess() {
        return finished && message == null;
    }

    @Override
    public String toString() {
        return "VideoRecordEventResult{finished=" + finished + ", progress=" + progress + ", message=" + message
                + ", videoInfo=" + videoInfo + "}";
    }
}
