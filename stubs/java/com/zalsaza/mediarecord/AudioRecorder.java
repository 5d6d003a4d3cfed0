// Stand-in for the video SDK's voice-over recorder. No microphone here: a recording counts time
// and, when stopped, writes a small audio file ("ZALSAZA-AUDIO" header and its length). As the SDK's
// recorder, a session is recording (getRecordState) from start to stop, paused or not.
package com.zalsaza.mediarecord;

import com.zalsaza.utils.YYLog;

import java.io.File;
import java.io.FileOutputStream;

public class AudioRecorder {
    private String outputPath;
    private boolean recording;
    private boolean paused;
    private long startedAt;
    private long recordedMs;

    public void setOutputFile(String path) {
        outputPath = path;
        recordedMs = 0;
    }

    public synchronized boolean getRecordState() {
        return recording;
    }

    public synchronized boolean startRecord() {
        if (outputPath == null) return false;
        recording = true;
        startedAt = System.currentTimeMillis();
        return true;
    }

    /** Pauses (true) or resumes (false) the recording. */
    public synchronized void pauseRecord(boolean pause) {
        if (pause && recording && !paused) {
            recordedMs += System.currentTimeMillis() - startedAt;
        } else if (!pause && recording && paused) {
            startedAt = System.currentTimeMillis();
        }
        paused = pause;
    }

    public synchronized boolean stopRecord() {
        if (recording && !paused) recordedMs += System.currentTimeMillis() - startedAt;
        recording = false;
        if (outputPath == null) return false;
        File out = new File(outputPath);
        if (out.getParentFile() != null) out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            os.write(("ZALSAZA-AUDIO 1\ndurationMs=" + recordedMs + "\n").getBytes("UTF-8"));
            return true;
        } catch (Exception e) {
            YYLog.error("AudioRecorder", "stopRecord " + e);
            return false;
        }
    }
}
