// Stand-in for the video SDK's MediaProcessor: cuts a music file to a time range. No codec runs
// here, so the output is a copy of the input; the range is logged.
package com.zalsaza.mediaprocess;

import com.zalsaza.api.media.CaptureProgressListener;
import com.zalsaza.api.media.MediaTaskThread;
import com.zalsaza.utils.FileUtils;
import com.zalsaza.utils.YYLog;

public class MediaProcessor {
    private CaptureProgressListener listener;
    private double startTime;
    private double endTime;
    private String inputPath;
    private String outputPath;

    public void setMediaListener(CaptureProgressListener listener) {
        this.listener = listener;
    }

    public void setTimeRange(double startTime, double endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public void setMetadata(String inputPath, String outputPath) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
    }

    public void start() {
        new MediaTaskThread("cutMusic", listener, new MediaTaskThread.Work() {
            @Override
            public String run() {
                YYLog.info("MediaProcessor", "cut " + inputPath + " [" + startTime + ", " + endTime + "] -> " + outputPath);
                return FileUtils.copyFile(inputPath, outputPath) ? null : "cannot cut " + inputPath;
            }
        }).start();
    }
}
