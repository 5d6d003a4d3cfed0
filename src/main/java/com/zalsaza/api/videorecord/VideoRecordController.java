/*
 * Wraps one recording session behind a controller: most setters and queries pass straight through
 * to the session, while start, stop and camera switching are posted as messages 1, 2 and 3 to a
 * private handler thread and run there in queue order. The constructor must run first, since it
 * resets the shared encode info, starts that thread and builds the session. The session's frame
 * rate, bit rate and GOP size come from the shared record config. release stops the session and
 * then shuts down the thread's looper.
 */
package com.zalsaza.api.videorecord;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.zalsaza.EncodeInfo;
import com.zalsaza.filter.core.RecordFilterWrapper;
import com.zalsaza.api.config.ResolutionType;
import com.zalsaza.facedetection.FaceDetectCallback;
import com.zalsaza.mediarecord.IBlurBitmapCallback;
import com.zalsaza.mediarecord.NewVideoRecordSession;
import com.zalsaza.mediarecord.RecordConfig;
import com.zalsaza.mediarecord.VideoRecordException;
import com.zalsaza.mediarecord.VideoRecordTouchListener;
import com.zalsaza.statistics.HiidoStatistics;
import com.zalsaza.statistics.IHiidoStatisticsSettings;
import com.zalsaza.utils.Timestamp;
import com.zalsaza.utils.YYLog;

/**
 * 录制主控类
 * 将录制相关操作转发给录制会话，开始、停止录制及切换相机在独立线程中执行
 */
public class VideoRecordController {

    private String tag = VideoRecordController.class.getSimpleName();
    private Context context;
    private NewVideoRecordSession recordSession;
    private Handler handler;

    /**
     * 构造方法，创建录制会话及其处理线程。
     *
     * @param context          Context对象
     * @param videoSurfaceView 预览用的VideoSurfaceView
     * @param resolutionType   分辨率类型
     */
    public VideoRecordController(Context context, VideoSurfaceView videoSurfaceView, ResolutionType resolutionType) {

        EncodeInfo.getInstance().reset();
        YYLog.info(this, "VideoRecord begin ..");
        HandlerThread handlerThread = new HandlerThread("videorecord");
        handlerThread.start();
        // messageCallback is an instance field initializer, so it is already assigned before this
        // constructor body runs. All work posted to this handler runs on the "videorecord" thread,
        // not on the caller's thread.
        handler = new Handler(handlerThread.getLooper(), messageCallback);
        this.context = context;
        if (HiidoStatistics.Enable()) {
            HiidoStatistics.create(context, null, null);
            HiidoStatistics.saveModuleType(IHiidoStatisticsSettings.MODULE_TYPE.RECORD);
        }

        // The frame rate, bit rate and GOP size are read from the RecordConfig singleton once,
        // right after the session is created.
        recordSession = new NewVideoRecordSession(context, videoSurfaceView, resolutionType);
        recordSession.setFrameRate(RecordConfig.getInstance().getRecordContants().frameRate);
        recordSession.setBitRate(RecordConfig.getInstance().getRecordContants().bitRate);
        recordSession.setVideoGopSize(RecordConfig.getInstance().getRecordContants().videoGopSize);
    }

    /**
     * 设置输出路径
     *
     * @param outPath 输出路径
     */
    public void setOutputPath(String outPath) {
        recordSession.setOutputPath(outPath);
    }

    public void setRecordListener(RecordListener recordListener) {
        YYLog.info(this, "[tracer] setRecordListener!!!");
        recordSession.setRecordListener(recordListener);
    }

    public void startRecord(){
        // Always passes true as isSnapshot; call postStartRecord(false) directly to start without
        // it.
        postStartRecord(true);
    }

    public void postStartRecord(boolean isSnapshot){
        YYLog.info(this, "[tracer] startRecord!!! isSnapShot:"+isSnapshot);
        // The flag is boxed into msg.obj and unboxed in the handler. The 100 ms delay lets a burst
        // of start calls collapse, because handling one start removes every other start message
        // still queued.
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = isSnapshot;
        handler.sendMessageDelayed(msg, 100);
    }

    public void setRecordSpeed(float speed) {
        recordSession.setRecordSpeed(speed);
    }

    public void stopRecord() {
        YYLog.info(this, "[tracer] stopRecord!!!");
        if (handler != null) {
            // Stop is sent with no delay, so a stop issued less than 100 ms after a start is
            // handled before that start.
            handler.sendEmptyMessage(2);
        }
    }

    public void setCameraId(int id) {
        recordSession.setCameraID(id);
    }

    /**
     * 设置闪光灯模式
     */
    public void setFlashMode(String flashMode) {
        recordSession.setFlashMode(flashMode);
    }

    /**
     * 当前程序转入后台时调用
     */
    public void pauseRecord() {
        YYLog.error(this, "[tracer] VideoRecordPresentor onPause!");
        recordSession.onPause();
    }

    /**
     * 当前程序从后台返回时调用
     */
    public void resumeRecord() {
        YYLog.error(this, "[tracer] VideoRecordPresentor onResume!");
        recordSession.onResume();
     }

    /**
     * 设置是否录制音频
     * @param recordSwitch  true 录制，false 不录制
     */
    public void setEnableAudioRecord(boolean recordSwitch) {
        recordSession.setEnableAudioRecord(recordSwitch);
        // The statistics store the inverse value: 0 when audio is recorded, 1 when it is muted.
        HiidoStatistics.saveMuteSetting(recordSwitch?0:1);
    }

    /**
     * 切换前后置
     */
    public void switchCamera(){
        // This is also delayed by 100 ms. Duplicate switch messages still queued are dropped when
        // one of them is handled.
        handler.sendEmptyMessageDelayed(3,100);
    }

    /**
     * 获取cameraInfo
     */
    public Camera.CameraInfo getCameraInfo(){
        return recordSession.getCameraInfo();
    }

    /**
     * 结束时, 释放相关资源
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void release() {
        YYLog.info(this, "[tracer] VideoRecordPresentor release!");
        recordSession.release();
        if (handler != null) {
            // quitSafely, which needs API 18 (hence the TargetApi), delivers messages that are
            // already due and drops delayed ones. So a start or camera switch posted less than 100
            // ms earlier never runs.
            handler.getLooper().quitSafely();
            YYLog.info(this, "[tracer] VideoRecordPresentor release handler thread safely!");
        }
    }

    public void setTouchListener(VideoRecordTouchListener touchListener) {
        recordSession.setTouchListener(touchListener);
    }

    /**
     * 设置录制的视频大小
     *
     * @param width  视频宽度
     * @param height 视频高度
     */
    public void setVideoSize(int width, int height) {
        recordSession.setVideoSize(width, height);
    }

    /**
     * 获取录制开关状态
     */
    public boolean isRecordEnabled() {
        return recordSession.isRecordEnabeled();
    }

    /**
     * 人脸相关
     */
    public void setFaceDetectionListener(FaceDetectCallback faceDetectCallback) {
        YYLog.info(this, "[tracer] setFaceDetectionListener");
        recordSession.setFaceDetectionListener(faceDetectCallback);
    }

    /**
     * 设定录制时的截图
     *
     * @param srcPath 源图片地址
     * @param desPath 截图的目标地址
     * @param time    截图的时间点
     */
    public void setRecordSnapshot(String srcPath, String desPath, float time) {
        recordSession.setRecordSnapShot(srcPath, desPath, time);
    }

    public void setYyVersion(String version) {
        RecordConfig.getInstance().setYyVersion(version);
    }

    public void setEncodeType(int encodeType) {
        recordSession.setEncodeType(encodeType);
    }

    public void setBlurBitmapCallback(IBlurBitmapCallback callback) {
        recordSession.setBlurBitmapCallBack(callback);
    }

    /**
     * Runs on the handler thread. Each case first removes any further queued messages of its own
     * kind, so repeated requests made before it runs fold into this one. Returning false lets
     * Handler fall through to its own handleMessage, which does nothing more here.
     */
    private Handler.Callback messageCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    if (handler != null) {
                        handler.removeMessages(1);
                    }

                    // Unboxes the flag set by postStartRecord. The start time is stamped into the
                    // statistics just before the session starts.
                    boolean isSnapShot = (Boolean)msg.obj;
                    try {
                        HiidoStatistics.startRecordTime = Timestamp.getCurTimeInMillSencods();
                        recordSession.startRecord(isSnapShot);
                    } catch (VideoRecordException pe) {
                        pe.printStackTrace();
                    }
                }

                break;
                case 2: {
                    if (handler != null) {
                        handler.removeMessages(2);
                    }
                    if (recordSession != null) {
                        recordSession.stopRecord();
                    }
                }
                break;
                case 3:
                    if (handler != null) {
                        handler.removeMessages(3);
                    }
                    if(recordSession != null){
                        recordSession.switchCamera();
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };
    //return the filter wrapper for every filter operation
    public RecordFilterWrapper getRecordFilterSession(){
        return recordSession.getRecordFilterSessionWrapper();
    }
}
