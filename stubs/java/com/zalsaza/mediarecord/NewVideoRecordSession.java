// Stand-in for the video SDK's record session. No camera runs here: a started recording reports its
// start on the main thread, counts time on its own thread and reports progress; stopping writes a small clip file at the output
// path from the settings given (size, length, speed, camera, flash, filters), plus snapshot
// pictures when asked, then reports the stop.
package com.zalsaza.mediarecord;

import android.content.Context;
import android.hardware.Camera;

import com.zalsaza.api.config.ResolutionType;
import com.zalsaza.api.media.MediaInfoProber;
import com.zalsaza.api.media.MediaTaskThread;
import com.zalsaza.api.videorecord.RecordListener;
import com.zalsaza.api.videorecord.VideoSurfaceView;
import com.zalsaza.facedetection.FaceDetectCallback;
import com.zalsaza.filter.core.RecordFilterWrapper;
import com.zalsaza.utils.YYLog;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class NewVideoRecordSession {
    static final long PROGRESS_INTERVAL_MS = 50;

    private final RecordFilterWrapper filterWrapper = new RecordFilterWrapper();
    private volatile RecordListener listener;
    private String outputPath;
    private int width;
    private int height;
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private String flashMode = "off";
    private float speed = 1f;
    private int frameRate = 30;
    private int bitRate;
    private int gopSize;
    private int encodeType;
    private boolean audio = true;
    private String snapshotDir;
    private String snapshotPrefix;
    private float snapshotFrequency;
    private volatile Thread ticker;
    private volatile long startedAt;

    public NewVideoRecordSession(Context context, VideoSurfaceView view, ResolutionType type) {
        width = type.width;
        height = type.height;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public void setVideoGopSize(int gopSize) {
        this.gopSize = gopSize;
    }

    public void setOutputPath(String path) {
        outputPath = path;
        RecordConfig.getInstance().setRecordFilePath(path);
    }

    public void setRecordListener(RecordListener listener) {
        this.listener = listener;
    }

    public void setRecordSpeed(float speed) {
        if (speed > 0) this.speed = speed;
        RecordConfig.getInstance().setRecordSpeed(this.speed);
    }

    public void setCameraID(int id) {
        cameraId = id;
    }

    public void setFlashMode(String mode) {
        flashMode = mode;
    }

    public void setEnableAudioRecord(boolean enable) {
        audio = enable;
        RecordConfig.getInstance().setEnableAudioRecord(enable);
    }

    public void setVideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setEncodeType(int type) {
        encodeType = type;
    }

    public void setRecordSnapShot(String dir, String prefix, float frequency) {
        snapshotDir = dir;
        snapshotPrefix = prefix;
        snapshotFrequency = frequency;
    }

    public void setTouchListener(VideoRecordTouchListener touchListener) {
    }

    public void setFaceDetectionListener(FaceDetectCallback callback) {
    }

    /** Captures the current frame (a placeholder picture here) for the callback. */
    public void setBlurBitmapCallBack(IBlurBitmapCallback callback) {
        if (callback != null) {
            android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(54, 96, android.graphics.Bitmap.Config.ARGB_8888);
            frame.eraseColor(android.graphics.Color.DKGRAY);
            callback.onBlurCallback(frame);
        }
    }

    public boolean isRecordEnabeled() {
        return true;
    }

    public RecordFilterWrapper getRecordFilterSessionWrapper() {
        return filterWrapper;
    }

    public Camera.CameraInfo getCameraInfo() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = cameraId;
        info.orientation = cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90;
        return info;
    }

    public void switchCamera() {
        cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        YYLog.info("NewVideoRecordSession", "switchCamera -> " + cameraId);
    }

    public synchronized void startRecord(boolean snapshot) throws VideoRecordException {
        if (ticker != null) return;
        if (outputPath == null) throw new VideoRecordException("no output path");
        startedAt = System.currentTimeMillis();
        // The SDK reports the start on the main thread (the plug-in's listeners touch views from it).
        final RecordListener l = listener;
        if (l != null) new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> l.onStart(true));
        ticker = new Thread("zalsaza-record") {
            @Override
            public void run() {
                while (ticker == this) {
                    RecordListener cur = listener;
                    if (cur != null) cur.onProgress(recordedMs() / 1000f);
                    try {
                        Thread.sleep(PROGRESS_INTERVAL_MS);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        ticker.start();
        YYLog.info("NewVideoRecordSession", "startRecord -> " + outputPath);
    }

    private long recordedMs() {
        return (long) ((System.currentTimeMillis() - startedAt) / speed);
    }

    public synchronized void stopRecord() {
        Thread t = ticker;
        if (t == null) return;
        ticker = null;
        t.interrupt();
        long duration = recordedMs();
        Map<String, String> values = new LinkedHashMap<>();
        values.put("width", String.valueOf(width));
        values.put("height", String.valueOf(height));
        values.put("durationMs", String.valueOf(duration));
        values.put("frameRate", String.valueOf(frameRate));
        values.put("bitRate", String.valueOf(bitRate));
        values.put("gop", String.valueOf(gopSize));
        values.put("encodeType", String.valueOf(encodeType));
        values.put("speed", String.valueOf(speed));
        values.put("camera", cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? "front" : "back");
        values.put("flash", String.valueOf(flashMode));
        values.put("audio", String.valueOf(audio));
        values.put("filters", filterWrapper.describe());
        boolean ok = MediaInfoProber.writeClip(outputPath, values);
        if (ok && snapshotDir != null && snapshotFrequency > 0) {
            int count = Math.max(1, (int) (duration / 1000f * snapshotFrequency));
            for (int i = 0; i < count; i++) {
                MediaTaskThread.writeFrame(snapshotDir + File.separator + snapshotPrefix + i + ".jpg", i);
            }
        }
        YYLog.info("NewVideoRecordSession", "stopRecord " + outputPath + " " + duration + "ms ok=" + ok);
        RecordListener l = listener;
        if (l != null) l.onStop(ok);
    }

    public void onPause() {
        stopRecord();
    }

    public void onResume() {
    }

    public void release() {
        stopRecord();
        listener = null;
    }
}
