// Stand-in for the video SDK's VideoExportTask: writes the output clip from the input clip and
// the chosen edits (no codec runs here), reporting progress and the end to its listener.
package com.zalsaza.api.media;

import android.content.Context;

import com.zalsaza.filter.core.VideoFilterEditor;
import com.zalsaza.mediaprocess.EffectChain;
import com.zalsaza.utils.YYLog;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class VideoExportTask extends UploadTask {
    private final String inputPath;
    private final String outputPath;
    private final EffectChain effects;
    private final VideoFilterEditor filterEditor = new VideoFilterEditor();
    private CaptureProgressListener listener;

    public VideoExportTask(Context context, String inputPath, String outputPath, EffectChain effects) {
        this(context, inputPath, outputPath, effects, false);
    }

    public VideoExportTask(Context context, String inputPath, String outputPath, EffectChain effects, boolean withFilter) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.effects = effects;
    }

    public void setMediaListener(CaptureProgressListener listener) {
        this.listener = listener;
    }

    public VideoFilterEditor getFilterEditor() {
        return filterEditor;
    }

    public void export() {
        new MediaTaskThread("export", listener, new MediaTaskThread.Work() {
            @Override
            public String run() {
                if (inputPath == null || !new File(inputPath).isFile()) return "input not found: " + inputPath;
                if (cancelled) return "cancelled";
                Map<String, String> values = new LinkedHashMap<>();
                Map<String, String> in = MediaInfoProber.readClip(inputPath);
                if (in != null) values.putAll(in);
                else values.put("durationMs", String.valueOf(MediaInfoProber.durationMs(inputPath)));
                values.put("source", inputPath);
                values.put("edits", (effects == null ? "" : effects.describe()) + ";" + filterEditor.describe());
                YYLog.info("VideoExportTask", "export " + outputPath + " edits=" + values.get("edits"));
                return MediaInfoProber.writeClip(outputPath, values) ? null : "cannot write " + outputPath;
            }
        }).start();
    }
}
