// Stand-in for the video SDK's FrameCaptureTask: "captures" frames of a video by writing
// placeholder pictures where they were asked for.
package com.zalsaza.api.media;

import java.io.File;

public class FrameCaptureTask {
    private String videoPath;
    private String outputDir;
    private String outputFile;
    private double startTime;
    private double duration;
    private String format = "jpg";
    private int count = 1;
    private String prefix = "";
    private CaptureProgressListener listener;

    public void setPath(String videoPath, String outputDir) {
        this.videoPath = videoPath;
        this.outputDir = outputDir;
    }

    public void setSourceAndOutput(String videoPath, String outputFile) {
        this.videoPath = videoPath;
        this.outputFile = outputFile;
    }

    public void setCaptureParams(double startTime, double duration, String format, int count, String prefix) {
        this.startTime = startTime;
        this.duration = duration;
        this.format = format;
        this.count = Math.max(1, count);
        this.prefix = prefix == null ? "" : prefix;
    }

    public void setListener(CaptureProgressListener listener) {
        this.listener = listener;
    }

    public void setProgressListener(CaptureProgressListener listener) {
        this.listener = listener;
    }

    /** Writes count frames into the output folder. */
    public void capture(final CaptureProgressListener progressListener) {
        this.listener = progressListener;
        new MediaTaskThread("frameCapture", progressListener, new MediaTaskThread.Work() {
            @Override
            public String run() {
                if (!new File(String.valueOf(videoPath)).isFile()) return "no video " + videoPath;
                for (int i = 0; i < count; i++) {
                    MediaTaskThread.writeFrame(outputDir + File.separator + prefix + (i + 1) + "." + format, i);
                    if (listener != null) listener.onProgress((i + 1) / (float) count);
                }
                return null;
            }
        }).start();
    }

    /** Writes the frame at the given time to the output file. */
    public void capture(final double time) {
        new MediaTaskThread("frameCapture", listener, new MediaTaskThread.Work() {
            @Override
            public String run() {
                if (!new File(String.valueOf(videoPath)).isFile()) return "no video " + videoPath;
                return MediaTaskThread.writeFrame(outputFile, (int) time) ? null : "cannot write " + outputFile;
            }
        }).start();
    }

    /** Writes one frame of the video to the given file at once. */
    public void capture(String videoPath, String outputFile) {
        this.videoPath = videoPath;
        this.outputFile = outputFile;
        MediaTaskThread.writeFrame(outputFile, 0);
    }

    public void release() {
        listener = null;
    }
}
