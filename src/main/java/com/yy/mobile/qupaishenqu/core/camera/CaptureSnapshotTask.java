/*
 * Captures a range of video frames to files on its own HandlerThread. Messages on this thread
 * drive the work: initCapture reads the duration and checks the range, captureNext captures one
 * frame and then posts itself again until the time passes endTime, and finishCapture releases the
 * capturer and quits the looper. The handler exists only after onLooperPrepared, so no message can
 * be sent before the thread starts. Listener callbacks run on this capture thread.
 */
package com.yy.mobile.qupaishenqu.core.camera;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.zalsaza.api.media.CaptureProgressListener;
import com.zalsaza.api.media.FrameCaptureTask;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.IShenquVideoCore;
import com.garvato.core.camera.VideoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频截屏任务类
 */
public class CaptureSnapshotTask extends HandlerThread implements Handler.Callback {

    private static final int WHAT_INIT_CAPTURE = 0x1000;
    private static final int WHAT_CAPTURE_NEXT = WHAT_INIT_CAPTURE + 1;
    private static final int WHAT_FINISH_CAPTURE = WHAT_CAPTURE_NEXT + 1;

    private Handler handler;
    private State state;
    private String snapshotDir;
    private VideoInfo videoInfo;
    private FrameCaptureTask snapshotCapturer;
    private SnapshotCaptureListener listener;
    private List<Object> frames;
    private long startTime;
    private long endTime;
    private double frameRate;


    private long duration;
    private long currentSnapshotTime;
    private int currentFrameIndex;


    /**
     * Gains one entry per captured frame, and this same list is passed to every progress and
     * finished callback.
     */
    public List<Long> snapshotTimes;

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = true;
        switch (msg.what) {
            case WHAT_INIT_CAPTURE:
                initCapture();
                break;
            case WHAT_CAPTURE_NEXT:
                captureNext();
                break;
            case WHAT_FINISH_CAPTURE:
                finishCapture();
                break;

            default:
                handled = false;
                break;
        }
        return handled;
    }


    private void initCapture() {

        // The media info gives the duration in seconds, which is converted to milliseconds; for
        // example, 12.5 becomes 12500.
        duration = (long) (ICoreManagerBase.getCore(IShenquVideoCore.class)
                .getMediaInfo(videoInfo.url)
                .getDuration() * 1000.0);
        // An endTime of -1 means capture until the end of the video.
        if (endTime == -1) {
            endTime = duration;
        }
        // With startTime 2000, endTime 15000 and duration 12500, the check fails, so an ARGS_ERROR
        // is reported and the looper is shut down.
        if (startTime > duration || endTime > duration || endTime - startTime > duration) {
            Logger.error(this, "mStartTime = " + startTime + ", mEndTime = " + endTime + ", mDuration = " + duration);
            if (null != listener) listener
                    .onSnapshotError(this, CaptureSnapshotError.ARGS_ERROR);
            finishCapture();
            return;
        }

        currentSnapshotTime = startTime;
        frames = new ArrayList<>();
        snapshotCapturer = new FrameCaptureTask();

        handler.sendEmptyMessage(WHAT_CAPTURE_NEXT);
    }

    private void captureNext() {

        // Returning without posting another WHAT_CAPTURE_NEXT ends the loop at this frame.
        if (getCaptureState() == State.WAITING_CALCEL) {
            return;
        }
        // Progress is the fraction of the range covered so far. For start 0, end 1000 and current
        // 250 it is 0.25; equal start and end times give 0/0f, which is NaN.
        float progress = (currentSnapshotTime - startTime) / (float) (endTime - startTime);
        String snapshotPath = snapshotDir + File.separator
                              + videoInfo.getSnapshotDirName(currentFrameIndex);
        if (!Logger.isDebugDisabled()) {
            Logger.debug(this, "captureNext progress = " + progress
                            + ", snapshotPath = " + snapshotPath
                            + ", mCurrentSnapshotTime = " + currentSnapshotTime
                            + ", mCurrentFrameIndex = " + currentFrameIndex);
        }
        snapshotCapturer.capture(videoInfo.url, snapshotPath);
        snapshotCapturer.setProgressListener(new CaptureProgressListener() {
            @Override
            public void onProgress(float v) {

            }

            @Override
            public void onError(String s) {

            }

            @Override
            public void onEnd() {

            }
        });

        snapshotTimes.add(currentSnapshotTime);
        if (null != listener) listener
                .onSnapshotProgress(this, progress, snapshotTimes);

        // The step is 1000/frameRate ms, and the compound assignment truncates the result to long:
        // a frameRate of 3 gives the times 0, 333, 666 and 999.
        currentSnapshotTime += (1000 / frameRate);
        currentFrameIndex++;

        // Times equal to endTime are still captured, so start 0, end 1000 and frameRate 4 capture
        // five frames: 0, 250, 500, 750 and 1000.
        if (currentSnapshotTime > endTime) {
            if (!Logger.isDebugDisabled()) {
                Logger.debug(this,"captureNext finished");
            }
            if (null != listener) listener
                    .onSnapshotFinished(this, snapshotTimes);
            finishCapture();
        } else {
            handler.sendEmptyMessage(WHAT_CAPTURE_NEXT);
        }

    }

    /**
     * Pending capture messages are removed first so that none runs after the capturer is released.
     * The null check covers the error path from initCapture, which runs before any capturer
     * exists.
     */
    private void finishCapture() {
        handler.removeMessages(WHAT_CAPTURE_NEXT);
        if (null != snapshotCapturer) {
            snapshotCapturer.release();
        }
        snapshotCapturer = null;
        setState(State.IDEL);
        getLooper().quit();
    }

    private enum State {
        IDEL,
        RUNNING,
        WAITING_CALCEL
    }

    /**
     * The state is read on the capture thread and may be set from elsewhere, so the lock keeps
     * each read in step with the latest write.
     */
    private synchronized void setState(State state) {
        this.state = state;
    }

    private synchronized State getCaptureState() {
        return state;
    }


    protected CaptureSnapshotTask() {
        super("CaptureSnapshotTask");
    }

    @Override
    protected void onLooperPrepared() {
        // The handler is bound to this thread's looper with this object as its callback, so
        // handleMessage runs on the capture thread.
        handler = new Handler(getLooper(), this);
    }


    public interface SnapshotCaptureListener {

        void onSnapshotProgress(CaptureSnapshotTask task, float progress, List<Long> times);

        void onSnapshotError(CaptureSnapshotTask task, CaptureSnapshotError error);

        void onSnapshotFinished(CaptureSnapshotTask task,List<Long> times);

    }

    public enum CaptureSnapshotError {
        ARGS_ERROR,
        CAPTURE_ERROR
    }
}
