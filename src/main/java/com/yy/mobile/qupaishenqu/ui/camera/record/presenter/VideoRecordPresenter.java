/*
 * Implements CameraRecordView on top of a VideoRecordController and its RecordFilterWrapper,
 * reporting back to a RecordViewDelegate. setPreviewLayout must run first: it builds the
 * controller once, registers recordCallback and caches the filter session. Most other methods do
 * nothing while the controller is null, and pauseRecording releases it again. Controller events
 * arrive in recordCallback, which keeps the recording flag and posts view work to the delegate's
 * handler. That work finishes script segments, saves sketches and drops failed sections.
 * captureState is a plain int that moves between 6, 2 and 3 along the start and stop paths.
 */
package com.yy.mobile.qupaishenqu.ui.camera.record.presenter;

import android.hardware.Camera;
import android.os.Build;

import com.zalsaza.filter.core.RecordFilterWrapper;
import com.zalsaza.api.config.ResolutionType;
import com.zalsaza.api.videorecord.VideoSurfaceView;
import com.zalsaza.api.videorecord.RecordListener;
import com.zalsaza.api.videorecord.VideoRecordController;
import com.zalsaza.facedetection.FaceDetectCallback;
import com.zalsaza.mediarecord.VideoRecordException;
import com.yy.mobile.qupaishenqu.core.expression.ExpressionInfo;
import com.yy.mobile.qupaishenqu.core.expression.ExpressionCore;
import com.yy.mobile.qupaishenqu.core.shenqu.a.AlertEventManager;
import com.yy.mobile.qupaishenqu.ui.camera.VideoConstants;
import com.yy.mobile.qupaishenqu.ui.camera.CameraRecordView;
import com.yy.mobile.qupaishenqu.ui.camera.record.component.RecordViewDelegate;
import com.yy.mobile.qupaishenqu.ui.camera.record.component.ScriptPlayViewDelegate;
import com.yy.mobile.qupaishenqu.ui.camera.record.component.SketchViewDelegate;
import com.yy.mobile.qupaishenqu.ui.camera.record.model.RecordModel;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.pref.PreferenceManager;
import com.garvato.core.ICoreManagerBase;

/**
 * 实现 CameraRecordView 这个接口的 具体逻辑
 */
public class VideoRecordPresenter implements CameraRecordView {

    /**
     * 视频录制器
     */
    public VideoRecordController videoRecord;

    /**
     * 录制完成以后，保存的路径
     */
    private String recordPath;

    /**
     * 录制状态
     */
    private int captureState;

    /**
     * 美颜值
     */
    private float beautyIntensity;

    /**
     * 美颜Filter
     */
    private RecordFilterWrapper beautyFilter;

    /**
     * 当前的录制状态
     */
    private boolean recording = false;

    /**
     * Last value given to setFilterIntensity. It is stored even when no filter session exists, and
     * getFilterIntensity returns it.
     */
    private float filterIntensity;

    /**
     * 拍摄对象
     */
    public RecordModel recordModel;

    /**
     * 录制界面的delegate对象
     */
    public RecordViewDelegate recordView;

    private AlertEventManager shenquHelper;

    /**
     * 录制回调函数
     */
    private RecordListener recordCallback = new RecordListener() {

        // Passes the progress straight to the view without posting to its handler.
        @Override
        public void onProgress(float progress) {
            //录制时的进度更新
            recordView.updateProgress(progress);
        }

        /**
         * 录制“可以”开始通知回调
         *
         * @param result
         */
        @Override
        public void onStart(boolean result) {
            // The start result becomes the recording flag that isFlashOn reports.
            // onRecordStop(false) is then posted so the view is updated on its handler.
            Logger.info("VideoRecordPresentor", "zhangge-record onStart: " + result);
            recording = result;

            recordView.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    recordView.onRecordStop(false);
                }
            });

        }

        /**
         * 录制结束通知
         * @param result
         */
        @Override
        public void onStop(final boolean result) {
            Logger.info("VideoRecordPresentor", "zhangge-record onStop: " + result);
            // The flag is cleared before posting, so isFlashOn already returns false before the
            // posted work runs.
            recording = false;
            recordView.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The view's stop update runs first, before the script, sketch and section
                    // handling below.
                    recordView.onRecordStop(true);
                    //这里处理小剧场录制时的逻辑
                    if ((recordModel.mVideoPlayType == VideoConstants.VideoPlayType.JOY_SCRIPT_PLAY)
                            && (recordView.getRecordComponent(ScriptPlayViewDelegate.class) != null)
                            && (recordView.getRecordComponent(ScriptPlayViewDelegate.class).scriptReady)) {
                        // Runs only in JOY_SCRIPT_PLAY when the script component exists and is
                        // ready. Resetting scriptReady means a later stop does not finish the same
                        // segment again.
                        recordView.getRecordComponent(ScriptPlayViewDelegate.class).onSegmentFinished();
                        recordView.getRecordComponent(ScriptPlayViewDelegate.class).scriptReady = false;
                    }
                    Logger.info("VideoRecordPresentor", "videoPlayType [" + recordModel.mVideoPlayType + "]");
                    // A sketch is saved, with true, only for the NORMAL play type and only if the
                    // sketch component exists. Every other type just logs.
                    if (recordModel.mVideoPlayType == VideoConstants.VideoPlayType.NORMAL) {
                        if (recordView.getLifecycleComponent(SketchViewDelegate.class) != null) {
                            recordView.getLifecycleComponent(SketchViewDelegate.class).saveSketch(true);
                        }
                    } else {
                        Logger.warn("VideoRecordPresentor", "without save sketch...");
                    }
                    // A stop reported as failed (result false) removes the last recorded section
                    // after the handling above.
                    if (!result) {
                        recordView.deleteLastSection();
                    }
                }
            });

        }
    };

    /**
     * captureState starts at 6, which is neither 2 nor 3, so the first isPreviewing call with a
     * controller reaches the recording check.
     */
    public VideoRecordPresenter(RecordModel model, RecordViewDelegate recordView) {
        recordModel = model;
        this.recordView = recordView;
        captureState = 6;
        shenquHelper = new AlertEventManager();

    }

    @Override
    public void setBeautyIntensity(float intensity) {
        Logger.info("VideoRecordPresentor", "setBeautyIntensity beautyIntensity = " + intensity);
        // The value is stored even without a filter. 0 turns beauty off; any other value turns it
        // on with level intensity / 100, so 60 gives 0.6. Before setPreviewLayout has cached
        // beautyFilter, the value is only stored.
        beautyIntensity = intensity;
        if (beautyFilter != null) {
            if (beautyIntensity == 0) {
                //代表是关闭美颜
                if (beautyFilter.isBeautyEnabled()) {
                    beautyFilter.disableBeauty();
                }
            } else {
                if (!beautyFilter.isBeautyEnabled()) {
                    beautyFilter.enableBeauty();
                }
                beautyFilter.setBeautyLevel(beautyIntensity / 100f);
            }
        }

    }

    @Override
    public float getBeautyIntensity() {
        return beautyIntensity;
    }

    /**
     * 摄像头相关
     *
     * @param videoSurfaceView
     * @param expectedPreviewWidth
     * @param expectedPreviewHeight
     * @param width
     * @param height
     * @param isFront
     */
    @Override
    public void setPreviewLayout(VideoSurfaceView videoSurfaceView, int expectedPreviewWidth,
                                 int expectedPreviewHeight, int width, int height, boolean isFront) {
        // Built once and reused on later calls. It is bound to the given surface view at 540P and
        // reports to recordCallback.
        if (videoRecord == null) {

            //这里需要注意 videoRecord注册了surfaceView
            videoRecord = new VideoRecordController(recordView.getContext(), videoSurfaceView, ResolutionType.R540P);
            videoRecord.setRecordListener(recordCallback);
        }

        // Fetched again on every call, so the beauty and filter setters act on the current
        // controller's session.
        beautyFilter = videoRecord.getRecordFilterSession();
        // Error code 0 is reported when recording is disabled or the API level is below 18.
        // Configuration still continues afterwards.
        if (!videoRecord.isRecordEnabled() || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            recordView.onCameraError(0);
        }

        // Height is passed as the first argument and width as the second.
        videoRecord.setVideoSize(height, width);
        videoRecord.setYyVersion(VersionUtil.getVersion(recordView.getContext()).getVersionName());

        // 拍摄对象的cameraId
        int cameraId = isFront ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        // isFront selects CAMERA_FACING_FRONT; otherwise CAMERA_FACING_BACK is used.
        videoRecord.setCameraId(cameraId);

        // Reported as opened on every call, including after onCameraError above.
        recordView.onCameraOpened(true);

    }

    @Override
    public void startRecording() {

        try {
            if (videoRecord != null) {
                // Resumes the controller. A VideoRecordException is only logged, so the caller
                // gets no failure signal.
                videoRecord.resumeRecord();
            }
        } catch (VideoRecordException e) {
            Logger.error(this, "zhangge-record onResume() error:", e);
        }

    }


    @Override
    public void stopRecording() {
        if (videoRecord != null) {
            // Pauses the controller rather than stopping it. stopRecord is called from
            // isPreviewing.
            videoRecord.pauseRecord();
        }
    }

    @Override
    public void pauseRecording() {

        // Clears the listener, releases the controller and drops it. Every null-guarded method is
        // then a no-op until setPreviewLayout builds a new controller.
        if (videoRecord != null) {
            videoRecord.setRecordListener(null);
            videoRecord.release();
            videoRecord = null;
        }
    }

    /**
     * 开始录制，录制器存在时返回true
     *
     * @return
     */
    @Override
    public boolean isRecording() {

        // With a controller, this calls startRecord, sets captureState to 2 and returns true.
        // Otherwise it logs and returns false. Whether recording really began arrives later
        // through onStart.
        boolean result = false;

        if (videoRecord != null) {
            videoRecord.startRecord();
            captureState = 2;
            result = true;
        } else {
            Logger.info(this, "zhangge-record startRecord() mVideoRecord is null");
        }
        return result;
    }

    @Override
    public boolean isPreviewing() {
        // Cases: if captureState is 3 or there is no controller, it returns true and does nothing.
        // Otherwise, when the onStart flag is true, it calls stopRecord, sets captureState to 3
        // and returns true. When the flag is false, it returns false. The value 3 stops repeat
        // calls from stopping twice.
        boolean result = true;
        Logger.info(this, "zhangge-record pauseRecord() mCaptureState = " + captureState + " mVideoRecord = " + videoRecord);
        if (captureState != 3 && videoRecord != null) {
            if (isFlashOn()) {
                videoRecord.stopRecord();
                //拍摄暂停
                captureState = 3;
            } else {
                result = false;
            }
        }

        return result;

    }

    /**
     * 是否前置摄像头
     *
     * @return
     */
    @Override
    public int getCameraId() {

        // Falls back to CAMERA_FACING_BACK when there is no controller. With a controller, the
        // facing of its current camera info is used.
        int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        if (videoRecord != null) {
            Camera.CameraInfo cameraInfo = videoRecord.getCameraInfo();
            if (cameraInfo == null) {
                // With no camera info yet, the stored preference decides, and it defaults to true,
                // meaning the front camera.
                boolean mRecordFrontCameraState = PreferenceManager.instance().getBoolean("pref_camera_front_state", true);
                cameraId = mRecordFrontCameraState ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
            } else {
                cameraId = cameraInfo.facing;
            }
        }
        return cameraId;

    }


    @Override
    public boolean isFrontCamera() {

        boolean result;
        if (videoRecord != null) {
            //切换摄像头
            videoRecord.switchCamera();
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    @Override
    public boolean isFlashOn() {
        boolean result = false;
        if (videoRecord != null) {
            Logger.info(this, "zhangge-record getRecordState() isRecording = " + recording);
            // Returns the flag set from onStart's result and cleared in onStop. It is false while
            // there is no controller.
            result = recording;
        }
        return result;
    }


    @Override
    public void setOutputPath(String mOutputPath) {
        if (videoRecord != null) {
            // The path is kept only when a controller exists. With none, the call is dropped and
            // recordPath is left unchanged.
            recordPath = mOutputPath;
            videoRecord.setOutputPath(recordPath);
        }
    }

    @Override
    public void setMusic(String path, String fileNamePrefix, float snapFrequency) {
        if (videoRecord != null) {
            Logger.info("xuxl", "path : " + path + " fileNamePrefix : " + fileNamePrefix + " snapFrequency : " + snapFrequency);
            // Forwards the path, file name prefix and snapshot frequency to the controller's
            // snapshot setting.
            videoRecord.setRecordSnapshot(path, fileNamePrefix, snapFrequency);
        }
    }

    @Override
    public boolean isModeSupported(int mode) {

        boolean result = false;

        //获取摄像头数量
        int cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < cameraCount; i++) {
            // One CameraInfo is refilled for each index. The loop stops at the first match, and a
            // device with zero cameras yields false.
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == mode) {
                result = true;
                break;
            }
        }

        return result;
    }


    @Override
    public void setRecordPath(String fileName) {
        if (videoRecord != null) {
            // Passes the argument to the controller's setFlashMode.
            videoRecord.setFlashMode(fileName);
        }
    }

    @Override
    public int getRecordMode() {
        return captureState;
    }

    @Override
    public void setRecordMode(int state) {
        // Raw write with no checks. Setting 3 makes isPreviewing skip its stop step.
        captureState = state;
    }


    @Override
    public void setSpeed(float value) {
        if (videoRecord != null) {
            videoRecord.setRecordSpeed(value);
        }
    }

    @Override
    public void setFilterIntensity(float filterIntensity) {
        this.filterIntensity = filterIntensity;
        if (beautyFilter != null) {
            // Works like setBeautyIntensity for the filter layer: 0 turns it off, and any other
            // value turns it on at filterIntensity / 100, so 75 gives 0.75.
            if (this.filterIntensity == 0) {
                if (beautyFilter.isFilterEnabled()) {
                    beautyFilter.disableFilter();
                }
            } else {
                if (!beautyFilter.isFilterEnabled()) {
                    beautyFilter.enableFilter();
                }
                beautyFilter.setFilterIntensity(filterIntensity / 100f);
            }
        }
    }

    @Override
    public float getFilterIntensity() {
        return filterIntensity;
    }

    @Override
    public void setFilterName(String filterName) {
        if (beautyFilter != null) {
            // An empty name clears an applied filter. Otherwise the first name is applied, and
            // later names use changeFilter.
            if (StringUtils.isEmpty(filterName)) {
                if (beautyFilter.isFilterApplied()) {
                    beautyFilter.clearFilter();
                }
            } else {
                if (!beautyFilter.isFilterApplied()) {
                    beautyFilter.applyFilter(filterName);
                } else {
                    beautyFilter.changeFilter(filterName);
                }
            }
        }
    }

    @Override
    public void setFaceDetector(FaceDetectCallback callback) {
        if (videoRecord != null) {
            // Ignored until a controller exists.
            videoRecord.setFaceDetectionListener(callback);
        }
    }


    @Override
    public VideoRecordController getRecorder() {
        // Null before setPreviewLayout and after pauseRecording.
        return videoRecord;
    }

    @Override
    public void applyTransition(String transitionPath, String transitionJson, float value, boolean isVideo) {
        if (videoRecord != null) {
            // Reads the controller's current filter session instead of the cached beautyFilter,
            // and enables the effect layer first. isVideo is passed as the effect's reverse flag.
            RecordFilterWrapper originFilterWrapper = videoRecord.getRecordFilterSession();
            if (!originFilterWrapper.isEffectEnabled()) {
                originFilterWrapper.enableEffect();
            }
            originFilterWrapper.setTransition(transitionPath, transitionJson);
            originFilterWrapper.setEffectAlpha(value);
            originFilterWrapper.setEffectReverse(isVideo);
        }
    }

    @Override
    public void setEffectAlpha(float value) {
        if (videoRecord != null) {
            // Same enabling step as applyTransition, but only the alpha changes.
            RecordFilterWrapper originFilterWrapper = videoRecord.getRecordFilterSession();
            if (!originFilterWrapper.isEffectEnabled()) {
                originFilterWrapper.enableEffect();
            }
            originFilterWrapper.setEffectAlpha(value);
        }
    }

    @Override
    public int getUnsupportedReason() {
        // 1: 跟唱玩法；2: 当前表情的operationType为"1"；0: 其他
        if (recordModel != null && recordModel.mVideoPlayType == VideoConstants.VideoPlayType.JOINPERFORMANCE_PLAY) {
            // The join-performance check comes first, so it wins over a current expression with
            // operationType "1". A null recordModel skips straight to the expression check.
            return 1;
        } else {
            ExpressionInfo currentInfo = ((ExpressionCore) ICoreManagerBase.getCore(ExpressionCore.class)).getCurrentExpression();
            if (currentInfo != null && "1".equals(currentInfo.operationType)) {
                return 2;
            }
        }
        return 0;
    }

    @Override
    public void setMirror(boolean isMirror) {
        if (videoRecord != null) {
            // Forwards the flag to the controller's setEnableAudioRecord.
            videoRecord.setEnableAudioRecord(isMirror);
        }
    }

    @Override
    public void setCountdown(int value) {
        if (videoRecord != null) {
            // Forwards the value to the controller's setEncodeType.
            videoRecord.setEncodeType(value);
        }
    }

    /**
     * Applies an unpacked face sticker as the record effect; null clears it.
     */
    @Override
    public void setFaceStickerPath(String stickerPath) {
        if (videoRecord != null) {
            // Uses the same effect-session path as applyTransition, but passes a null JSON and
            // leaves alpha and the reverse flag unchanged.
            RecordFilterWrapper originFilterWrapper = videoRecord.getRecordFilterSession();
            if (!originFilterWrapper.isEffectEnabled()) {
                originFilterWrapper.enableEffect();
            }
            originFilterWrapper.setTransition(stickerPath, null);
        }
    }

    /**
     * Chooses the music played and mixed while recording; null records without music.
     */
    @Override
    public void setBackgroundMusic(String musicPath) {
        // Only writes the path into the shared RecordModel; this method sends nothing to the
        // controller.
        recordModel.mMusicPath = musicPath;
    }
}
