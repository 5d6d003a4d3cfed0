// Stand-in for the video SDK's software transcoder: writes the output clip from the input (no
// codec runs here) and, when a snapshot folder is set, a picture every 1/frequency seconds.
package com.zalsaza.mediaprocess;

import com.zalsaza.api.media.MediaInfoProber;
import com.zalsaza.api.media.MediaTaskThread;
import com.zalsaza.api.media.ProcessParams;
import com.zalsaza.mediacodec.engine.CodecEngine;
import com.zalsaza.mediarecord.RecordConfig;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class SoftwareCodecEngine extends CodecEngine {
    @Override
    public void stop() {
        new MediaTaskThread("transcode", listener, new MediaTaskThread.Work() {
            @Override
            public String run() {
                ProcessParams p = MediaInfoProber.probe(inputPath, true);
                if (p == null) return "cannot read " + inputPath;
                Map<String, String> values = new LinkedHashMap<>();
                values.put("width", String.valueOf(p.width > 0 ? p.width : 540));
                values.put("height", String.valueOf(p.height > 0 ? p.height : 960));
                values.put("durationMs", String.valueOf((long) (p.duration * 1000)));
                values.put("frameRate", "30");
                values.put("source", inputPath);
                if (!MediaInfoProber.writeClip(outputPath, values)) return "cannot write " + outputPath;
                String snapDir = RecordConfig.getInstance().getSnapShotPath();
                float frequency = RecordConfig.getInstance().getSnapFrequency();
                if (snapDir != null && snapDir.length() > 0 && frequency > 0) {
                    int count = Math.max(1, (int) (p.duration * frequency));
                    for (int i = 0; i < count; i++) {
                        MediaTaskThread.writeFrame(snapDir + File.separator + i + ".jpg", i);
                    }
                }
                return null;
            }
        }).start();
    }
}
