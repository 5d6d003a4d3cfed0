/*
 * Runs the voice-recording panel of the video edit screen. The panel is inflated from a ViewStub
 * on the first toggleRecordLayout call. After that, holding the record button for 500 ms starts or
 * resumes an AudioRecorder, and releasing it pauses. While recordState is 2, progressTicker
 * reposts itself every 50 ms, adds elapsed time to recordedMs, updates the progress bar and
 * seconds-left text, and pauses by itself at maxRecordMs. The close and complete buttons lead to
 * cancelRecord and finishRecord, which report to MusicBoardCallback through action codes: 5 on
 * start or resume, 6 on pause, 7 with the file path, 8 with the touch point, 12 after a confirmed
 * discard.
 */
package com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.music.record;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalsaza.mediarecord.AudioRecorder;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.image.ImageConfig;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.shenqu.a.AlertEventManager;
import com.yy.mobile.qupaishenqu.ui.navigation.DebouncedClickListener;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.SmallVideoEditReleaseActivity;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.music.MusicBoardView;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.util.FileUtils2;
import com.yy.mobile.util.log.MLog;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.alertmonitor.AlertEvent;
import com.garvato.core.alertmonitor.FuncAlertEvent;
import com.garvato.core.shenqu.ShenquUtils;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.io.File;

/**
 * 音乐录制管理控制类
 */
public class MusicRecordController {

    /**
     * Static, so each constructor call overwrites it for every instance; it is also the progress
     * bar's max.
     */
    public static int maxRecordMs = 10 * 1000; // 最大录音时长(单位ms)
    private ProgressBar progressBar;
    private Animation showAnim;
    private Animation hideAnim;

    private Handler handler;
    private Activity activity;
    private View recordLayout;
    private ViewStub viewStub;
    private TextView timeText;
    private RecycleImageView recordButton;
    private ImageView closeButton;
    private ImageView completeButton;
    /**
     * elapsedRealtime of the previous tick, or of the last start or resume; the ticker adds only
     * the time since this value.
     */
    private long lastTickTime;
    /**
     * Milliseconds counted while recordState is 2; paused time is never added.
     */
    private long recordedMs;
    private long touchDownTime; // 毫秒
    /**
     * Set only once startRecordTask has run, so ACTION_UP can tell a held press from a short tap.
     */
    private boolean isPressing;
    /**
     * The ticker stops on 1, 3 and 4, stops and deletes the file on 5, and reposts on 2 while
     * below the maximum.
     */
    private int recordState; // 2 录制中, 3 暂停, 4 完成, 5 放弃
    /**
     * Sent as CallbackData.enabled with action 7.
     */
    private boolean finishEdit;
    /**
     * pointX and pointY come from setTouchPoint and are sent as volume and bgVolume with action 8.
     */
    private float pointX;
    private float pointY;
    /**
     * A new .wav path is made on each fresh start, so each recording goes to its own file.
     */
    private String outputPath; // 录制出的音乐文件路径
    /**
     * Shared by both animations: the layout is made visible as either one starts, and becomes GONE
     * only when the hide animation ends.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            recordLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (animation == showAnim) { //显示动画结束visible
                recordLayout.setVisibility(View.VISIBLE);
            } else if (animation == hideAnim) { //隐藏动画结束gone
                recordLayout.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Case 2 falls through into default, so it reposts unless the maximum was reached and break
     * skipped the repost.
     */
    final Runnable progressTicker = new Runnable() {
        public void run() {
            long now = SystemClock.elapsedRealtime();
            long delta = now - lastTickTime;
            lastTickTime = now;

            switch (recordState) {
                case 1:
                case 3:
                case 4:
                    break;
                case 2: {
                    recordedMs += delta;
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress((int) recordedMs);
                    }
                    // Rounded seconds left; for example, maxRecordMs 10000 and recordedMs 7600
                    // give 2400 / 1000 = 2.4, shown as "2s".
                    int restTimeS = (int) Math.round((double) (maxRecordMs - recordedMs) / 1000);
                    // 更新录制剩余时间
                    timeText.setText(String.valueOf(restTimeS + "s"));
                    if (recordedMs >= maxRecordMs) {
                        // 达到最大录制时间，暂停录制
                        isPressing = false;
                        // Removing the touch listener stops presses from restarting recording;
                        // resetUi puts it back.
                        recordButton.setOnTouchListener(null);
                        recordButton.setClickable(false);
                        // Since recordState is 2 here, this pauses and removes any pending ticks.
                        pauseOrResumeRecord();
                        break;
                    }
                }
                default:
                    handler.postDelayed(progressTicker, 50);
                    break;
                // A discard also deletes the file if a tick runs after state 5 was set.
                case 5:
                    deleteRecordFile();
                    break;
            }
        }
    };

    /**
     * Runs 500 ms after ACTION_DOWN. If the recorder is not in record state it starts a new file;
     * otherwise it toggles pause, which after a release means resume.
     */
    final Runnable startRecordTask = new Runnable() {
        public void run() {
            ICoreManagerBase.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "1112", "0001");
            //开始录制
            isPressing = true;
            if (audioRecorder != null && !audioRecorder.getRecordState()) {
                startRecordMusic();
            } else {
                // 暂停录制
                pauseOrResumeRecord();
            }
        }
    };

    View.OnTouchListener recordTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchDownTime = SystemClock.elapsedRealtime();
                    handler.removeCallbacks(startRecordTask);
                    // Any pending start is removed first, so repeated presses never queue two
                    // starts.
                    handler.postDelayed(startRecordTask, 500);
                    break;
                case MotionEvent.ACTION_UP:
                    // A release before 500 ms with no start yet cancels the pending task, so a
                    // short tap does nothing.
                    if (!isPressing && SystemClock.elapsedRealtime() - touchDownTime
                            < 500L) {
                        handler.removeCallbacks(startRecordTask);
                    } else if (isPressing) {
                        // 暂停录制
                        pauseOrResumeRecord();
                    }
                    isPressing = false;
                    break;
            }
            // Consumes every event so the button keeps getting ACTION_UP.
            return true;
        }
    };

    private AudioRecorder audioRecorder;
    private AlertEventManager alertReporter;
    private MusicBoardView.MusicBoardCallback callback;

    public MusicRecordController(Activity activity, ViewStub viewStub, Handler handler, double duration, final MusicBoardView.MusicBoardCallback callback) {
        // 先用double计算，再转换int，否则duration小于1的double会转成0
        maxRecordMs = (int) (duration * 1000);
        this.handler = handler;
        this.activity = activity;
        this.viewStub = viewStub;
        this.callback = callback;
        alertReporter = new AlertEventManager();
        // Views are not bound yet; toggleRecordLayout must run before any method that touches
        // them.
        initRecorder();
    }

    /**
     * Logs the failure and queues a FuncAlertEvent, with the numeric code as its "code" extra (-10
     * for start, -11 for stop).
     */
    private void reportRecordError(int code, String message) {
        MLog.error(this, "wangwu-musicrecord RECORD_AUDIO_FAIL code=" + code + ", desc=" + message);
        FuncAlertEvent alertEvent = new FuncAlertEvent(FuncAlertEvent.UgcFunction.RECORD_AUDIO, AlertEvent.AlertEventErrorType.RECORD_AUDIO_FAIL);
        alertEvent.setMessage("Record audio fail, fail message:" + message);
        alertEvent.putExtra("code", String.valueOf(code));
        alertReporter.addAlertEvent(alertEvent);
    }

    private void initAnimations() {
        hideAnim = AnimationUtils.loadAnimation(activity, R.anim.hide_layout_animation);
        showAnim = AnimationUtils.loadAnimation(activity, R.anim.show_from_right_layout_animation);
        hideAnim.setDuration(500L);
        showAnim.setDuration(500L);
        showAnim.setAnimationListener(animationListener);
        hideAnim.setAnimationListener(animationListener);
    }

    public boolean isRecordLayoutVisible() {
        // During the show animation this is already true, because onAnimationStart sets VISIBLE.
        return recordLayout != null && recordLayout.getVisibility() != View.GONE;
    }

    /**
     * 音乐录制时能做的功能点击，等效于进入录制场景(不管是否为暂停、中断)--judge is in record mode
     */
    public boolean isRecording() {
        return audioRecorder != null && audioRecorder.getRecordState();
    }

    /**
     * 录制器处于录制态且当前正在录制(非暂停)
     */
    public boolean isRecordingActive() {
        // Becomes false while paused (state 3) even though isRecording stays true.
        return isRecording() && recordState == 2;
    }

    public void setTouchPoint(float x, float y) {
        this.pointX = x;
        this.pointY = y;
    }

    public void toggleRecordLayout() {
        // The first call inflates the stub and binds views and animations; later calls only
        // toggle.
        if (recordLayout == null) {
            viewStub.inflate();
            initViews();
            initAnimations();
        }


        if (!isRecordLayoutVisible()) {
            recordLayout.startAnimation(showAnim);
        } else {
            recordLayout.startAnimation(hideAnim);
            // Hiding also switches the buttons to their paused look.
            showPausedUi();
        }

        // 2: 录音页面
        if (2 == ((SmallVideoEditReleaseActivity) activity).editModule.getMusicType()) {
            ((SmallVideoEditReleaseActivity) activity).editModule.getMusicEditor().getMusicName().setText("录音");
        }
    }


    private void initViews() {

        recordLayout = activity.findViewById(R.id.video_edit_music_record_layout);
        // Starts GONE so the first toggleRecordLayout call plays the show animation.
        recordLayout.setVisibility(View.GONE);
        timeText = (TextView) activity.findViewById(R.id.video_edit_music_record_time);
        progressBar = (ProgressBar) activity.findViewById(R.id.video_edit_music_record_progressbar);
        recordButton = (RecycleImageView) activity.findViewById(R.id.video_edit_music_record_button_record);

        closeButton = (ImageView) activity.findViewById(R.id.music_record_close);
        // The debounced listener runs onValidClick only for clicks it accepts; rapid repeats go to
        // the empty onRapidClick.
        closeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onValidClick(View v) {
                cancelRecord(false);
            }

            @Override
            protected void onRapidClick() {
            }
        });
        completeButton = (ImageView) activity.findViewById(R.id.music_record_complete);
        completeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onValidClick(View v) {
                finishRecord(false); // 完成录制
            }

            @Override
            protected void onRapidClick() {
            }
        });
        resetUi();
    }


    /**
     * State 4 makes any pending tick stop. If the recorder is not in record state, stopRecordMusic
     * only resets the UI and sends no action 7.
     */
    public void finishRecord(boolean finishEdit) {
        MLog.info(this, "wangwu-musicrecord finishRecord finishEdit=" + finishEdit);
        recordState = 4;
        this.finishEdit = finishEdit;

        stopRecordMusic(true);
    }

    /**
     * Relies on audioRecorder, which initRecorder creates in the constructor.
     */
    public void cancelRecord(final boolean finish) {

        MLog.info(this, "wangwu-musicrecord cancleRecord finish=" + finish + ",recordstate=" + audioRecorder.getRecordState());
        // While the recorder is in record state (even paused), discarding needs confirmation in a
        // dialog.
        if (audioRecorder.getRecordState()) {
            ((SmallVideoEditReleaseActivity) activity).getLinkDialog().showOkCancelDialog("确定放弃已有的录音吗？", false, new DialogLinkManager.OkCancelDialogListener() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onOk() {
                    // State 5 is set before stopping, so a tick that is still pending also deletes
                    // the file and stops.
                    recordState = 5;
                    stopRecordMusic(false);
                    deleteRecordFile();
                    // With finish, the panel closes and action 8 reports the touch point; without
                    // it, action 12 only reports the discard.
                    if (finish) {
                        toggleRecordLayout();
                        ((SmallVideoEditReleaseActivity) activity).editModule.getMusicEditor().showBoard();
                        if (callback != null) {
                            MusicBoardView.MusicBoardCallback.CallbackData volume = new MusicBoardView.MusicBoardCallback.CallbackData();
                            volume.volume = pointX;
                            volume.bgVolume = pointY;
                            callback.onMusicAction(8, volume);
                        }
                    } else {
                        if (callback != null) {
                            MusicBoardView.MusicBoardCallback.CallbackData volume = new MusicBoardView.MusicBoardCallback.CallbackData();
                            callback.onMusicAction(12, volume);
                        }
                    }
                    resetUi();
                }
            });
        } else {
            // Nothing was recorded, so the panel closes with no dialog, followed by action 8 and
            // then action 5.
            toggleRecordLayout();
            ((SmallVideoEditReleaseActivity) activity).editModule.getMusicEditor().showBoard();

            if (callback != null) {
                MusicBoardView.MusicBoardCallback.CallbackData volume = new MusicBoardView.MusicBoardCallback.CallbackData();
                volume.volume = pointX;
                volume.bgVolume = pointY;
                callback.onMusicAction(8, volume);
            }
            resetUi();

            if (callback != null) {
                callback.onMusicAction(5, null);
            }

        }
    }

    private void deleteRecordFile() {
        FileUtils2.deleteFile(outputPath);
    }


    /**
     * initialize the audio recorder component
     */
    private void initRecorder() {
        MLog.info(this, "wangwu-musicrecord initRecorder");
        // Creates the recording directory if it is missing, before any output file is set in it.
        File file = new File(ShenquUtils.getAudioRecordDir());
        if (!file.exists()) {
            file.mkdirs();
        }
        audioRecorder = new AudioRecorder();
    }

    /**
     * Action 7 passes the recorded file path and the finishEdit flag to the music board.
     */
    public void notifyRecordFinished() {
        if (callback != null) {
            MusicBoardView.MusicBoardCallback.CallbackData volume = new MusicBoardView.MusicBoardCallback.CallbackData();
            volume.musicUrl = outputPath;
            volume.enabled = finishEdit;
            callback.onMusicAction(7, volume);
        }
    }

    private void showToast(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    /**
     * 开始录制
     */
    private void startRecordMusic() {
        MLog.info(this, "wangwu-musicrecord startRecordMusic getRecordState=" + audioRecorder.getRecordState());
        // Already in record state means a recording is in progress or paused; that case is handled
        // by pauseOrResumeRecord.
        if (audioRecorder == null || audioRecorder.getRecordState())
            return;

        outputPath = ShenquUtils.getAudioRecordDir() + File.separator + ShenquUtils.generateFileName() + ".wav";
        audioRecorder.setOutputFile(outputPath);
        MLog.info(this, "wangwu-musicrecord startRecordMusic outputFile:" + outputPath);

        // Clears any paused flag left on the recorder before a new start.
        audioRecorder.pauseRecord(false);
        if (audioRecorder.startRecord()) {
            showRecordingUi();
            recordState = 2;
            if (callback != null) {
                callback.onMusicAction(5, null);
            }
            // The counters reset before the ticker runs, so its first delta is near zero and
            // progress starts at 0.
            lastTickTime = SystemClock.elapsedRealtime();
            recordedMs = 0;
            progressBar.setProgress(0);
            // Removing pending ticks first keeps a single ticker chain running.
            handler.removeCallbacks(progressTicker);
            handler.post(progressTicker);
        } else {
            MLog.error(this, "wangwu-musicrecord startRecordMusic fail, check log onInfoError, what' to see why");
            reportRecordError(-10, "wangwu-musicrecord startRecordMusic fail, check log onInfoError, what' to see why");
            showToast("开始录制失败！");
            resetUi();
        }
    }

    /**
     * 停止录制
     */
    private void stopRecordMusic(boolean isNotifyActivity) {
        //录制完成保存文件
        MLog.info(this, "wangwu-musicrecord stopRecordMusic getRecordState=" + audioRecorder.getRecordState());
        // Also covers a second stop after the recorder has already stopped: the UI resets and
        // nothing is reported.
        if (audioRecorder == null || !audioRecorder.getRecordState()) { // these states are same to isRecording function
            resetUi();
            return;
        }
        if (audioRecorder.stopRecord()) {
            if (isNotifyActivity) {
                // Sends outputPath with action 7 before toggleRecordLayout hides the layout.
                notifyRecordFinished();
                toggleRecordLayout();
                ((SmallVideoEditReleaseActivity) activity).editModule.getMusicEditor().showBoard();
                resetUi();
            }
            MLog.info(this, "wangwu-musicrecord stopRecordMusic success");
        } else {
            MLog.error(this, "wangwu-musicrecord stopRecordMusic fail check onInfoError");
            reportRecordError(-11, "stopRecordMusic fail check onInfoError");
            showToast("录制失败！");
        }
    }

    /**
     * 停止或继续录制
     */
    private void pauseOrResumeRecord() {
        MLog.info(this, "wangwu-musicrecord pauseOrResumeRecordMusic getRecordState=" + recordState);
        if (recordState == 2) {
            showPausedUi();
            recordState = 3;
            audioRecorder.pauseRecord(true);
            handler.removeCallbacks(progressTicker);
            // 暂停时
            if (callback != null) {
                callback.onMusicAction(6, null);
            }
        } else {
            showRecordingUi();
            recordState = 2;
            // Resetting the tick base keeps paused time out of the count; without it, a 3 s pause
            // would add 3000 ms at once.
            lastTickTime = SystemClock.elapsedRealtime();
            audioRecorder.pauseRecord(false);
            handler.post(progressTicker); //接着录制

            if (callback != null) {
                callback.onMusicAction(5, null);
            }
        }
    }

    private void showRecordingUi() {
        // Close and complete are blocked while audio is actively being captured.
        closeButton.setClickable(false);
        closeButton.setBackgroundResource(R.drawable.ico_close_white44_pre);
        completeButton.setClickable(false);
        completeButton.setBackgroundResource(R.drawable.ico_complete_white_pre);
        ImageLoader.loadDrawable(R.drawable.video_edit_music_record_start, recordButton, ImageConfig.defaultConfig());
    }

    private void showPausedUi() {
        // Pausing is the point where the recording can be discarded or completed.
        closeButton.setClickable(true);
        completeButton.setClickable(true);
        completeButton.setBackgroundResource(R.drawable.video_edit_complete_selector);
        closeButton.setBackgroundResource(R.drawable.video_edit_close_selector);
        ImageLoader.loadDrawable(R.drawable.video_edit_music_record_stop, recordButton, ImageConfig.defaultConfig());
    }

    private void resetUi() {
        progressBar.setProgress(0);
        progressBar.setMax(maxRecordMs);
        recordedMs = 0;
        // The shown seconds are capped at 20. For a 30000 ms limit the text reads "20s" until the
        // first tick shows the real 30 s left.
        int secondNum = (int) (Math.round((double) maxRecordMs / 1000));
        if (secondNum > 20) {
            secondNum = 20;
        }
        timeText.setText(secondNum + "s");
        closeButton.setClickable(true);
        closeButton.setBackgroundResource(R.drawable.video_edit_close_selector);
        recordButton.setClickable(true);
        // Restores the press handling that progressTicker removes when the maximum is reached.
        recordButton.setOnTouchListener(recordTouchListener);
        // Complete stays disabled until a pause enables it.
        completeButton.setClickable(false);
        completeButton.setBackgroundResource(R.drawable.video_edit_complete_selector);
        ImageLoader.loadDrawable(R.drawable.video_edit_music_record_stop, recordButton, ImageConfig.defaultConfig());
    }
}
