// Stand-in for the video SDK's CodecEngine: a transcode from one file to another.
package com.zalsaza.mediacodec.engine;

import com.zalsaza.api.media.CaptureProgressListener;

public abstract class CodecEngine {
    protected String inputPath;
    protected String outputPath;
    protected CaptureProgressListener listener;

    public void setParameter(String inputPath, String outputPath) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
    }

    public void setMediaListener(CaptureProgressListener listener) {
        this.listener = listener;
    }

    /** Runs the transcode. */
    public abstract void stop();
}
