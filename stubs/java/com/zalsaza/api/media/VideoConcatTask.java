// Stand-in for the video SDK's VideoConcatTask: joins clips one after another into one clip
// (lengths add up), reporting progress and the end to its listener.
package com.zalsaza.api.media;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class VideoConcatTask extends UploadTask {
    private final ArrayList<String> inputs;
    private final String outputPath;
    private final int width;
    private String musicPath;
    private CaptureProgressListener listener;

    public VideoConcatTask(Context context, ArrayList<String> inputs, String outputPath) {
        this(context, inputs, outputPath, 0);
    }

    public VideoConcatTask(Context context, ArrayList<String> inputs, String outputPath, int width) {
        this.inputs = inputs == null ? new ArrayList<String>() : inputs;
        this.outputPath = outputPath;
        this.width = width;
    }

    public void setBackgroundMusic(String path) {
        this.musicPath = path;
    }

    public void setMediaListener(CaptureProgressListener listener) {
        this.listener = listener;
    }

    public void concat() {
        new MediaTaskThread("concat", listener, new MediaTaskThread.Work() {
            @Override
            public String run() {
                if (inputs.isEmpty()) return "no input";
                long total = 0;
                int w = width, h = 0;
                StringBuilder sources = new StringBuilder();
                for (int i = 0; i < inputs.size(); i++) {
                    String in = inputs.get(i);
                    if (in == null || !new File(in).isFile()) return "input not found: " + in;
                    if (cancelled) return "cancelled";
                    ProcessParams p = MediaInfoProber.probe(in, false);
                    if (p == null) return "cannot read " + in;
                    total += (long) (p.duration * 1000);
                    if (w <= 0) w = p.width;
                    if (h <= 0) h = p.height;
                    sources.append(i == 0 ? "" : ",").append(in);
                    if (listener != null) listener.onProgress((i + 1) / (float) (inputs.size() + 1));
                }
                Map<String, String> values = new LinkedHashMap<>();
                values.put("width", String.valueOf(w));
                values.put("height", String.valueOf(h));
                values.put("durationMs", String.valueOf(total));
                values.put("frameRate", "30");
                values.put("source", sources.toString());
                if (musicPath != null) values.put("music", musicPath);
                return MediaInfoProber.writeClip(outputPath, values) ? null : "cannot write " + outputPath;
            }
        }).start();
    }
}
