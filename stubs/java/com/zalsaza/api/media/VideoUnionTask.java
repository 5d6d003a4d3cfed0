// Stand-in for the video SDK's VideoUnionTask: places clips side by side on one canvas (the
// longest clip sets the length) and writes the result clip.
package com.zalsaza.api.media;

import com.zalsaza.mediaprocess.VideoUnion;
import com.zalsaza.mediaprocess.VideoWaterMark;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VideoUnionTask extends UploadTask {
    private final List<VideoUnion.Clip> clips;
    private final List<VideoWaterMark.WaterMarkInfo> marks;
    private final CaptureProgressListener listener;
    private final int width;
    private final int height;
    private final String outputPath;

    public VideoUnionTask(List<VideoUnion.Clip> clips, List<VideoWaterMark.WaterMarkInfo> marks, CaptureProgressListener listener,
                          int width, int height, String outputPath) {
        this.clips = clips;
        this.marks = marks;
        this.listener = listener;
        this.width = width;
        this.height = height;
        this.outputPath = outputPath;
    }

    public void union() {
        new MediaTaskThread("union", listener, new MediaTaskThread.Work() {
            @Override
            public String run() throws InterruptedException {
                for (int i = 1; i < 10 && listener != null; i++) { // a union takes a while, as the SDK's does
                    Thread.sleep(150);
                    listener.onProgress(i / 10f);
                }
                long longest = 0;
                StringBuilder layout = new StringBuilder();
                for (VideoUnion.Clip c : clips) {
                    if (c.path == null || !new File(c.path).isFile()) return "input not found: " + c.path;
                    longest = Math.max(longest, MediaInfoProber.durationMs(c.path));
                    layout.append(c.path).append('@').append(c.x).append(',').append(c.y)
                            .append(' ').append(c.width).append('x').append(c.height).append(';');
                }
                Map<String, String> values = new LinkedHashMap<>();
                values.put("width", String.valueOf(width));
                values.put("height", String.valueOf(height));
                values.put("durationMs", String.valueOf(longest));
                values.put("frameRate", "30");
                values.put("source", layout.toString());
                values.put("watermarks", String.valueOf(marks == null ? 0 : marks.size()));
                return MediaInfoProber.writeClip(outputPath, values) ? null : "cannot write " + outputPath;
            }
        }).start();
    }
}
