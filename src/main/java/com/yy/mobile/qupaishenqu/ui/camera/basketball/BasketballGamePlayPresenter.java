/*
 * Drives a camera basketball game that is recorded to video while it is played, and then uploaded
 * with its score. startPreview builds the recorder and a game session. startPlay sets a new
 * segment path and starts recording, and the recorder's onStart callback then starts the game.
 * onGameEvent collects the score and combo, and on game over it stops recording after a delay and
 * shows the result. uploadVideo saves or merges the segments; onMergeVideo hashes the file and
 * exports it, and onSuccess uploads or publishes it. Core events then fill the share data.
 * recordState, playState and pendingStart are shared by the lifecycle methods and the recorder
 * callbacks, so those callbacks must keep them in step.
 */
package com.yy.mobile.qupaishenqu.ui.camera.basketball;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.zalsaza.api.config.ResolutionType;
import com.zalsaza.api.config.ShootConfig;
import com.zalsaza.api.videorecord.VideoSurfaceView;
import com.zalsaza.api.videorecord.RecordListener;
import com.zalsaza.api.videorecord.VideoRecordController;
import com.zalsaza.filter.core.BasketBallGameFilter;
import com.zalsaza.filter.core.RecordFilterWrapper;
import com.zalsaza.mediarecord.VideoRecordException;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.basketball.IBasketballGameClient;
import com.yy.mobile.qupaishenqu.core.basketball.BasketballModel;
import com.yy.mobile.qupaishenqu.core.basketball.bean.BasketballGameCommonInfo;
import com.yy.mobile.qupaishenqu.core.basketball.bean.BasketballGamePkShareEntity;
import com.yy.mobile.qupaishenqu.core.basketball.bean.BasketballRankInfo;
import com.yy.mobile.qupaishenqu.core.basketball.bean.BasketballGameShareEntity;
import com.yy.mobile.qupaishenqu.core.camera.CameraVideoManager;
import com.yy.mobile.qupaishenqu.ui.navigation.ShortVideoFileUtils;
import com.yy.mobile.qupaishenqu.ui.camera.VideoRecordEventResult;
import com.yy.mobile.qupaishenqu.ui.camera.CameraActivityHost;
import com.yy.mobile.qupaishenqu.ui.camera.VideoDownloadInfo;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.model.BasketballGameInfo;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.model.PKSelectedVideoInfo;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.model.ClipMetrics;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.model.VideoSegmentsInfo;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.FileHashUtils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.FileSha1Utils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.AppInfoUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.pref.PreferenceManager;
import com.yy.mobile.util.taskexecutor.TaskExecutor;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.camera.VideoInfo;
import com.garvato.core.camera.IShenquVideoCore;
import com.garvato.core.shenqu.ShenquUtils;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.IUserCore;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.IHandlerCore;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the game filter's event callback through setCallback, and passed as the export
 * callback to exportVideo, so onGameEvent, onSuccess and onFailure are called by those components
 * rather than by the view.
 */
public class BasketballGamePlayPresenter extends VideoInfoProvider implements BasketBallGameFilter.BasketBallPath,
        PkBasketballGameView, IShenquVideoCore.VideoOperationCallback {

    private final static String TAG = "BasketballGamePlayPresenter";
    private Context context;
    private BasketballGameRecordView view;
    /**
     * Host whose VideoInfo, when present, is copied at the start of each game in
     * resetVideoFileSavePath.
     */
    private CameraActivityHost videoInfoProvider;

    /**
     * Replaced by the object passed to startPreview, and that object is then changed in place by
     * configureRecordParams.
     */
    private ClipMetrics recordConfig;
    private String saveVideoDir;
    private String saveVideoName;

    // 游戏结束后延迟停止视频录制
    private static final int COUNT_DOWN_STOP_RECORD_MILLISECOND = 600; //ms
    /**
     * onGameEvent shows the start tip when this many create-ball events have arrived, as long as
     * recording is not running at that moment.
     */
    private static final int BASKETBALL_GAME_CREATE_BALL_NUM_FOR_LOADING_HIDE = 6;

    private BasketballGameInfo gameInfo;
    private BasketballGameShareEntity gameResult;
    /**
     * Game session taken from the recorder. Every call on it is keyed by paramId, so it must not
     * be used before initGameSession has run.
     */
    private RecordFilterWrapper gameDataManager;

    private VideoInfo videoInfo;
    private String tempSaveVideoPath;
    /**
     * Set to 1 in the recorder's onStart, 2 in onPause, 3 in the recorder's onStop and in
     * restartPlay, and 0 in stopPlay and release. Most branches test it against 1 or 2.
     */
    private int recordState = 0;
    /**
     * Set to 1 when the game starts or resumes, 2 in onPause, 3 after the game-over event, and 0
     * in stopPlay and release.
     */
    private int playState = 0;
    /**
     * Set by startPlay so that the next recorder onStart starts the game. It is cleared only after
     * syncStartGame returns without throwing.
     */
    private boolean pendingStart = false;
    /**
     * Running total of the progress reported in each segment's onStop, reset for each game. It
     * becomes the uploaded duration, cut to an int.
     */
    private float videoDuration = 0;
    /**
     * Like videoDuration, but each segment adds 0.5 less. Example: segments of 10.0 and 5.0 give
     * 15.0 here and 14.0 in this field.
     */
    private float videoDurationForAudio = 0.0f;
    private float currentProgress = 0.0f;
    /**
     * Game handle returned by createGame and passed to every gameDataManager call.
     */
    int paramId;
    /**
     * Counts create-ball events; only the call that brings it to exactly 6 shows the tip.
     */
    private int createBallCount = 0;
    /**
     * Both music paths stay null unless the record music file exists in the game directory; only
     * that file is checked.
     */
    private String playBgMusicPath;
    private String recordBgMusicPath;
    private VideoSurfaceView surfaceView;
    private VideoRecordController videoRecorder;
    /**
     * Hands out a new segment path for each recording run. Its segment count decides whether
     * combineVideo saves one file or merges several.
     */
    private VideoSegmentsInfo videoSegments;

    /**
     * The activity must also implement BasketballGameRecordView, or the cast below throws
     * ClassCastException.
     */
    public BasketballGamePlayPresenter(Activity activity, CameraActivityHost videoInfoProvider) {
        this.context = activity;
        this.view = (BasketballGameRecordView) activity;
        this.videoInfoProvider = videoInfoProvider;
        recordConfig = new ClipMetrics();
        gameInfo = new BasketballGameInfo();
        videoSegments = new VideoSegmentsInfo();
    }

    // 准备录制的视频参数

    @Override
    public void startPreview(VideoSurfaceView mSurfaceView, @NonNull ClipMetrics recordConfig) {
        this.surfaceView = mSurfaceView;
        this.recordConfig = recordConfig;

        // Must run before initVideoRecorder, which reads bitrate, height and scale from
        // recordConfig.
        configureRecordParams();

        initVideoRecorder();
    }

    /**
     * Writes fixed values into the caller's ClipMetrics. initVideoRecorder passes bitrate (540)
     * and height (960) to setVideoSize and scale (4) to setRecordSpeed.
     */
    private void configureRecordParams() {
        recordConfig.width = (int) (24 * 1000 * 1000);
        // This second write is the one that remains, so width ends up as 30.
        recordConfig.width = (int) 30;
        recordConfig.height = 960;
        recordConfig.bitrate = 540;
        recordConfig.scale = 4f;
        recordConfig.mirrored = true;
    }

    // 初始化录制工具
    private void initVideoRecorder() {
        // 录制工具
        videoRecorder = new VideoRecordController(context, surfaceView, ResolutionType.R540P);
        // The listener must be set before any startRecord, because its onStart and onStop
        // callbacks drive recordState, the durations and the start of the game.
        videoRecorder.setRecordListener(recordListener);
        boolean enabled = videoRecorder.isRecordEnabled();
        // When recording is unavailable or the API level is below 18, the view is given record
        // state 2.
        if (!enabled || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            view.onRecordStateCallback(2);
        }
        // The game session comes from the recorder, so it exists only after the recorder has been
        // built.
        gameDataManager = videoRecorder.getRecordFilterSession();
        videoRecorder.setVideoSize(recordConfig.bitrate, recordConfig.height);
        videoRecorder.setYyVersion(AppInfoUtils.getYyVersion(context));
        videoRecorder.setCameraId(1);
        videoRecorder.setRecordSpeed(recordConfig.scale);
        videoRecorder.setEnableAudioRecord(false);
        // Front camera id 1 is set on the recorder above, and this preference is stored to match
        // it.
        PreferenceManager.instance().putBoolean("pref_camera_front_state", true);

        // Called last, because it needs gameDataManager from the recorder.
        initGameSession();
    }

    /**
     * Resolves the music paths, creates the game in the downloaded game directory, and registers
     * this presenter for its events. The high score starts at 0 until
     * onRequestBasketballGameCommonInfo supplies a better one.
     */
    private void initGameSession() {
        String downloadPath = ICoreManagerBase.getCore(BasketballModel.class).getGameDirectory();
        Logger.info(TAG, "[downloadPath] " + downloadPath);
        String recordBgMusicPath = downloadPath + File.separator + "game_record_bg_music.mp3";
        String playBgMusicPath = downloadPath + File.separator + "game_play_bg_music.mp3";
        if (new File(recordBgMusicPath).exists()) {
            this.recordBgMusicPath = recordBgMusicPath;
            this.playBgMusicPath = playBgMusicPath;
        }
        // All later game calls use the id returned here.
        paramId = gameDataManager.createGame(downloadPath);
        gameDataManager.setCallback(this, paramId);
        gameDataManager.setUserHighestScore(0, paramId);
        ICoreManagerBase.getCore(BasketballModel.class).resetGame();
    }

    @CoreEvent(coreClientClass = IBasketballGameClient.class)
    public void onRequestBasketballGameCommonInfo(BasketballGameCommonInfo commonInfo) {
        Logger.info(TAG, "[onRequestBasketballGameCommonInfo]");
        // Only scores from 1 to 999 are accepted. A null info, 0 or 1200, for example, all set 0.
        if (commonInfo != null && commonInfo.userHighestScore > 0 && commonInfo.userHighestScore < 1000) {
            gameDataManager.setUserHighestScore(commonInfo.userHighestScore, paramId);
        } else {
            gameDataManager.setUserHighestScore(0, paramId);
        }
    }

    @Override

    public void onResume() {
        try {
            Logger.info(TAG, "[onResume] mBasketballGameRecordState=" + recordState + ", mBasketballGamePlayState=" + playState);
            // 设置状态数据
            boolean startRecord = false;
            // Nothing happens before startPreview or after release, because both objects are null
            // then.
            if (videoRecorder != null && gameDataManager != null) {
                // Runs even when nothing was paused; the record and play branches below act only
                // on state 2 left by onPause().
                videoRecorder.resumeRecord();

                // 继续视频录制
                if (recordState == 2 && playState != 2) {
                    videoRecorder.setEncodeType(ShootConfig.ENCODE_TYPE_DEFAULT);
                    videoRecorder.startRecord();
                    startRecord = true;
                }

                // 继续游戏
                if (playState == 2) {
                    // videoSegments is null only after release; it is rebuilt here so that
                    // nextSegmentPath can be called.
                    if (videoSegments == null) {
                        videoSegments = new VideoSegmentsInfo();
                    }
                    // Each resume records into a new segment, so a pause and resume during one
                    // game leaves two segments, and combineVideo then takes the merge path.
                    tempSaveVideoPath = videoSegments.nextSegmentPath();
                    Logger.info(TAG, "[onResume] mTempSaveVideoPath=" + tempSaveVideoPath);
                    if (videoRecorder != null) {
                        videoRecorder.setOutputPath(tempSaveVideoPath);
                    }
                    // The game resumes only after the output path is set, so frames after the
                    // resume go into the new segment.
                    gameDataManager.resumeGame(paramId);
                    playState = 1;

                    // recordState stays 2 until onStart; the recorder is started here, after the new
                    // segment path is set, unless it was already started above.
                    if (!startRecord) {
                        videoRecorder.setEncodeType(ShootConfig.ENCODE_TYPE_DEFAULT);
                        videoRecorder.startRecord();
                    }
                }

                if (view != null) {
                    view.onResumePlay();
                }
            }
        } catch (VideoRecordException e) {
            Logger.error(TAG, "[onResume] error:", e);
        }
    }

    @Override
    public void onPause() {
        Logger.info(TAG, "[onPause] mBasketballGameRecordState=" + recordState + ", mBasketballGamePlayState=" + playState);
        // 设置状态数据
        if (videoRecorder != null && gameDataManager != null) {
            // 暂停视频录制
            if (recordState == 1) {
                videoRecorder.pauseRecord();
                recordState = 2;
            }

            // 暂停游戏
            if (playState == 1) {
                gameDataManager.pauseGame(paramId);
                playState = 2;
            }

            if (view != null) {
                view.onPausePlay();
            }
        }
    }

    @Override
    public void release() {
        // The parent is released first. After that, callbacks such as the delayed stop task and
        // the result popup runnable check for null fields and do nothing.
        super.release();
        Logger.info(TAG, "[onDestroy]");
        if (videoRecorder != null && gameDataManager != null) {
            // The game callback is cleared before the game is released, so no onGameEvent can
            // arrive during or after the release.
            gameDataManager.setCallback(null, paramId);
            gameDataManager.releaseGame(paramId);

            // The listener is detached before release, so the recorder's own stop does not change
            // recordState or the durations.
            videoRecorder.setRecordListener(null);
            videoRecorder.release();

            videoRecorder = null;
            gameDataManager = null;
            surfaceView = null;
            recordListener = null;
            recordState = 0;
            playState = 0;
        }

        view = null;
        videoInfoProvider = null;
        recordConfig = null;
        context = null;
        gameInfo = null;
        videoSegments = null;
    }

    @Override
    public boolean isPlayable() {
        boolean playable = false;
        if (view != null) {
            // State 4 and state 5 both block play and differ only in the camera-ready flag sent to
            // the view. Any other value allows play. With no view the result is false.
            int state = BasketballGameHelper.getBasketballGamePlayState();
            Logger.info(TAG, "[isEnableToPlay] state=" + state);
            switch (state) {
            case 4:
                playable = false;
                view.setCameraReady(true);
                break;
            case 5:
                playable = false;
                view.setCameraReady(false);
                break;
            default:
                playable = true;
            }
        }
        return playable;
    }

    @Override
    public void startPlay() {
        Logger.info(TAG, "[startPlay] mBasketballGameRecordState=" + recordState + ", mBasketballGamePlayState=" + playState);
        // 开始游戏
        if (isPlayable()) {
            if (view != null) {
                // 开始游戏
                if (recordState != 1) {
                    // A new game gets a new VideoInfo, new save names, zeroed durations and a new
                    // segment path before recording starts.
                    resetVideoFileSavePath();

                    view.startGame();
                    view.playBackgroundMusic(recordBgMusicPath);

                    videoRecorder.setEncodeType(ShootConfig.ENCODE_TYPE_DEFAULT);
                    // The game is not started here. The recorder's onStart sees pendingStart and
                    // calls syncStartBasketballGame, so the game begins only once recording runs.
                    videoRecorder.startRecord();

                    pendingStart = true;
                } else {
                    // Already recording: the game is not started again, the view is only given
                    // record state 0.
                    view.onRecordStateCallback(0);
                }
            }
        } else {
            // 停止游戏
            stopPlay();
        }
    }

    /**
     * Runs from the recorder's onStart callback. If syncStartGame throws, the error is only
     * logged, pendingStart stays true, and the next onStart tries again.
     */
    private void syncStartBasketballGame() {
        Logger.info(TAG, "[syncStartBasketballgame] paramID=" + paramId);
        try {
            gameDataManager.syncStartGame(paramId);
            // With no network, the high score is put back to 0, because no server value can be
            // expected.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                Logger.info(TAG, "[syncStartBasketballgame] isNetworkAvailable");
                gameDataManager.setUserHighestScore(0, paramId);
            }
            pendingStart = false;
            playState = 1;

            // Score and combo are reset here, since onGameEvent only ever raises them.
            gameInfo.reset();
            view.hideLoading();

            ICoreManagerBase.getCore(BasketballModel.class).resetGame();

            view.onRecordStateCallback(1);
        } catch (Throwable throwable) {
            Logger.info(TAG, "[startPlay] throwable=" + throwable);
        }
    }

    @Override
    public void stopPlay() {
        // 停止游戏
        if (gameDataManager != null) {
            // The game is stopped before the recording, and both states go to 0 even if the
            // recorder's onStop later sets recordState to 3.
            gameDataManager.stopGame(paramId);

            stopRecordIfRecording();

            recordState = 0;
            playState = 0;

        }

        if (view != null) {
            view.onStopPlay();
        }
    }

    @Override
    public void onGameEvent(int gameEvent, int ballNo, int comboCount, int totalScore) {
        Logger.info(TAG, "[basketBallGameCallbackFunc] gameEvent=" + gameEvent
                + ", ballNo=" + ballNo + ", maxCombo=" + comboCount + ", finalScore=" + totalScore);
        if (gameInfo != null) {
            // Score and combo only increase: a lower value from a later event is ignored, so the
            // game info holds the highest value seen.
            if (comboCount > gameInfo.mComboCount) {
                gameInfo.mComboCount = comboCount;
            }

            if (totalScore > gameInfo.mTotalScore) {
                gameInfo.mTotalScore = totalScore;
            }
        }

        // 创建篮球事件
        if (gameEvent == 0) {
            if (!Logger.isAboveDebug()) {
                Logger.debug(TAG, "[basketBallGameCallbackFunc] OF_GameEvent_CreateBall");
            }

            createBallCount++;
            // Uses ==, so the tip can show at most once per count from 0. Later events push the
            // count past 6.
            if (createBallCount == BASKETBALL_GAME_CREATE_BALL_NUM_FOR_LOADING_HIDE &&
                    view != null && recordState != 1) {
                TaskExecutor.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        view.showStartGameTip();
                    }
                }, 0);
            }
        }

        // 游戏结束事件
        if (gameEvent == 1) {
            Logger.info(TAG, "[basketBallGameCallbackFunc] OF_GameEvent_GameOver，" +
                    " mBasketballGameInfo=" + gameInfo);

            // finishPlay runs before playState becomes 3, so the delayed stop and the result popup
            // are already queued when the state changes.
            finishPlay();
            playState = 3;
        }
    }

    private void resetVideoFileSavePath() {
        // A copy is taken, so changes made for upload do not reach the host's VideoInfo.
        if (videoInfoProvider != null && videoInfoProvider.getVideoInfo() != null) {
            videoInfo = videoInfoProvider.getVideoInfo().copy();
        } else {
            videoInfo = buildVideoInfo();
        }

        saveVideoDir = ShenquUtils.getVideoSaveDir();
        saveVideoName = ShenquUtils.createVideoFileName();

        videoDuration = 0;
        currentProgress = 0;
        videoDurationForAudio = 0.0f;
        Logger.info(TAG, "[resetVideoFileSavePath] mSaveVideoDir=" + saveVideoDir + ", mSaveVideoName=" + saveVideoName);
        // When videoSegments is null, a new one is created but resetWithSaveDir is not called with
        // the new directory.
        if (videoSegments == null) {
            videoSegments = new VideoSegmentsInfo();
        } else {
            videoSegments.resetWithSaveDir(saveVideoDir);
        }

        // This path is the first segment of the game and the only one used by saveVideoMeta when
        // no pause happened.
        tempSaveVideoPath = videoSegments.nextSegmentPath();
        if (videoRecorder != null) {

            Logger.info(TAG, "[resetVideoFileSavePath] mTempSaveVideoPath=" + tempSaveVideoPath);
            videoRecorder.setOutputPath(tempSaveVideoPath);
        }
    }

    @Override
    public VideoInfo newVideoInfo() {
        return videoInfo;
    }

    @Override
    public void setRecordSnapshotPath(String path, String fileNamePrefix, float snapFrequency) {
        Logger.info(TAG, "[setRecordSnapshotPath] path=" + path
                + ", fileNamePrefix=" + fileNamePrefix
                + ", snapFrequency=" + snapFrequency);

        if (videoRecorder == null) {
            return;
        }

    }

    /**
     * Removes the segment directory so that a restarted game does not merge segments from the game
     * before it. Nothing happens when no directory is set.
     */
    private void deleteTempVideos() {
        if (videoSegments != null && !StringUtils.isEmpty(videoSegments.getSaveDir())) {
            ShortVideoFileUtils.deleteDirectory(videoSegments.getSaveDir());
        }
    }

    private void stopRecordIfRecording() {
        // Only state 1 stops the recorder. The stop then comes back through onStop, which adds the
        // segment's duration.
        if (recordState == 1) {
            videoRecorder.stopRecord();
        }
    }

    @Override
    public void restartPlay() {
        Logger.info(TAG, "[restartPlay]");
        // Recording stops before the files are deleted, so the current segment is closed first.
        stopRecordIfRecording();
        // 删除临时的多余视频文件
        deleteTempVideos();
        // State 3 is not 1, so startPlay() below takes the start branch and begins a new game
        // with a new save path.
        recordState = 3;
        startPlay();
    }

    /**
     * Called on the game-over event. It queues the delayed stop and the popup, and starts a new
     * empty share result for the rank and user callbacks to fill.
     */
    public void finishPlay() {
        Logger.info(TAG, "[finishPlay]");
        // 停止视频录制
        new Handler(Looper.getMainLooper()).postDelayed(stopRecordTask, COUNT_DOWN_STOP_RECORD_MILLISECOND);

        // 通知UI页面：游戏结束UI，展示游戏局数据
        TaskExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.showGameResultPopup(gameInfo);
                }
            }
        }, 0);

        // A new instance each game, so values from the previous game's rank result are not kept.
        gameResult = BasketballGameShareEntity.newEmptyInstance();

        ICoreManagerBase.getCore(BasketballModel.class).selectPlayStyle(gameInfo.mTotalScore);
    }

    @CoreEvent(coreClientClass = IBasketballGameClient.class)
    public void onRequestBasketballGameRankDefeat(BasketballRankInfo rankInfo) {
        Logger.info(TAG, "[onRequestBasketballGameRankDefeat] rankDefeatInfo=" + rankInfo);
        // The rank result fills both the popup data and the share data, then asks for the user's
        // own detail info. That info arrives in onRequestDetailUserInfo and supplies the nickname.
        if (gameInfo != null) {
            // 打败的人数比例
            gameInfo.mDefeatRate = rankInfo.defeatRate;
        }

        if (gameResult == null) {
            gameResult = BasketballGameShareEntity.newEmptyInstance();
        }

        gameResult.score = gameInfo.mTotalScore;
        gameResult.ranking = rankInfo.ranking;
        gameResult.defeatRate = rankInfo.defeatRate;

        long myUid = LoginUtil.getUid();
        ICoreManagerBase.getCore(IUserCore.class).requestDetailUserInfo(myUid, false);
    }



    @CoreEvent(coreClientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long uid, UserInfo userInfo, boolean fileChanged, CoreError error) {
        // Only a reply without error, for the logged-in uid, changes the share data. Replies for
        // other users are ignored.
        if (error == null && userInfo != null && uid > 0) {
            long myUid = LoginUtil.getUid();
            if (uid == myUid && gameResult != null) {
                // reserve1 is used when it is not empty; otherwise nickName is used.
                if (!CollectionUtils.isEmpty(userInfo.reserve1)) {
                    gameResult.nick = userInfo.reserve1;
                } else {
                    gameResult.nick = userInfo.nickName;
                }
            }
        }
    }

    @CoreEvent(coreClientClass = ICameraClient.class)
    public void onVideoScreenShot(String videoUrl, String screenshotPath) {
        Logger.info(TAG, "[onVideoScreenShot] videoUrl=" + videoUrl
                + ", screenshotPath=" + screenshotPath);
        if (gameResult != null) {
            gameResult.coverUrl = screenshotPath;
        }
    }

    @Override
    public void uploadVideo() {
        Logger.info(TAG, "[uploadVideo]");
        combineVideo();
    }

    private void combineVideo() {
        // Final path of the game video. It is also the file hashed and uploaded in
        // prepareVideoDataUpload.
        String combineOutputPath = saveVideoDir + File.separator + saveVideoName;
        Logger.info(TAG, "[combineVideo] mTempSaveVideoPath=" + tempSaveVideoPath + ", combineOutputPath=" + combineOutputPath);
        // With zero segments neither branch runs, so nothing is saved or merged.
        if (videoSegments == null || videoSegments.getSegmentIds() == null) {
            return;
        }

        // A single segment goes through saveVideoMeta using tempSaveVideoPath, which is then the
        // only segment. Several segments are merged by id, and the result is reported in
        // onMergeVideo.
        if (videoSegments.getSegmentIds().size() == 1) {
            ((CameraVideoManager) ICoreManagerBase.getCore(IShenquVideoCore.class)).saveVideoMeta(tempSaveVideoPath, combineOutputPath, playBgMusicPath);
        } else if (videoSegments.getSegmentIds().size() > 1) {
            ((CameraVideoManager) ICoreManagerBase.getCore(IShenquVideoCore.class)).submitVideoInfo(null,
                    videoSegments.getSegmentIds(),
                    combineOutputPath,
                    playBgMusicPath);
        }
    }

    @CoreEvent(coreClientClass = ICameraClient.class)
    public void onMergeVideo(VideoRecordEventResult result) {
        // A result that is neither success nor error is ignored.
        if (result.isSuccess()) {
            Logger.info(TAG, "[onMergeVideo] result = " + result);
            prepareVideoDataUpload();
        } else if (result.isError()) {
            Logger.info(TAG, "[onMergeVideo] result isError");
            Toast.makeText(context, "视频合成失败", Toast.LENGTH_SHORT).show();
            return;
        }
    }

    private void prepareVideoDataUpload() {
        // videoInfo is set in resetVideoFileSavePath, so it is null here if no game has started
        // since this presenter was created.
        if (videoInfo == null || view == null) {
            Logger.info(TAG, "[prepareUploadBasketballGameVideo] start error, mVideoInfo is null or mBasketballGameRecordView is null");
            return;
        }

        Logger.info(TAG, "[prepareVideoDataUpload] prepare upload video data");
        // Cut to whole units. Example: 14.8 becomes 14.
        videoInfo.duration = (int) videoDuration;
        videoInfo.basketballGameScore = gameInfo.mTotalScore;
        videoInfo.basketballGameCombo = gameInfo.mComboCount;

        // A selected PK video of type "5" makes the upload a PK entry, and onSuccess then
        // publishes it with tags instead of uploading it.
        PKSelectedVideoInfo selectedVideo = view.getSelectedVideo();
        if (selectedVideo != null && selectedVideo.mVideoResourceType.equals("5")) {
            videoInfo.resourceType = "5";
        } else {
            videoInfo.resourceType = "4";
        }

        String file = saveVideoDir + File.separator + saveVideoName;
        // A hashing failure is only logged, and orisign keeps its earlier value.
        try {
            videoInfo.orisign = FileHashUtils.getFileShaString(file);
        } catch (Throwable throwable) {
            Logger.warn(TAG, "[prepareVideoDataUpload] getFileSHAString file=" + file + ", error=" + throwable);
        }

        ((CameraVideoManager) ICoreManagerBase.getCore(IShenquVideoCore.class)).setWorkDir(file);
        // url is the same file as the combined output, so orisign and finalsign are both hashed
        // from it.
        videoInfo.url = file;

        try {
            videoInfo.finalsign = FileHashUtils.getFileShaString(videoInfo.url);
            videoInfo.sha1 = FileSha1Utils.getFileSha1(videoInfo.url);
        } catch (Exception e) {
            Logger.warn(TAG, "[prepareUploadBasketballGameVideo] getFileSHAString file="
                    + videoInfo.url + ", error=" + e);
        }
        // The video id is the file name, as created by createVideoFileName.
        videoInfo.videoId = new File(videoInfo.url).getName();
        ICoreManagerBase.getCore(IShenquVideoCore.class).putVideoInfo(file, videoInfo);

        BasketballGamePKSnapshotGenerator snapshotGenerator = new BasketballGamePKSnapshotGenerator();
        // The snapshot is taken 0.05 before the recorded duration. Example: duration 30 gives
        // 29.95. onCapture and onEnd each start the export; onCapture also sets the screenshot
        // first.
        snapshotGenerator.generateLastFrameSnapshot(videoInfo.url, videoInfo.duration - 0.05,
                new BasketballGamePKSnapshotGenerator.SnapshotCallback() {
                    @Override
                    public void onProgress(float progress) {
                        Logger.debug(TAG, "[onProgress] progress=" + progress);
                    }

                    @Override
                    public void onError(String msg) {
                        Logger.warn(TAG, "[onError] error=" + msg);
                    }

                    @Override
                    public void onEnd() {
                        Logger.info(TAG, "[onEnd]");
                        ICoreManagerBase.getCore(IShenquVideoCore.class).exportVideo(videoInfo,
                                R.drawable.bg_basketball_game_share_default_holder,
                                BasketballGamePlayPresenter.this);
                    }

                    @Override
                    public void onCapture(String snapShotPath) {
                        Logger.info(TAG, "[onFinishCapture]");
                        videoInfo.screenShot = snapShotPath;
                        ICoreManagerBase.getCore(IShenquVideoCore.class).exportVideo(videoInfo,
                                R.drawable.bg_basketball_game_share_default_holder,
                                BasketballGamePlayPresenter.this);
                    }
                });
    }

    /**
     * Puts score and combo into a JSON object that goes with the upload. On a JSON error only a
     * warning is logged.
     */
    private void buildUploadExtendInfo() {
        try {
            JSONObject stats = new JSONObject();
            stats.put("basketballGameScore", videoInfo.basketballGameScore);
            stats.put("basketballGameCombo", videoInfo.basketballGameCombo);
            videoInfo.uploadExtendInfo = stats;
        } catch (JSONException ex) {
            Logger.warn(TAG, "[prepareUploadBasketballGameVideo] convert game info error, ex=" + ex);
        }
    }

    /**
     * Example: score 25 and defeat rate 80 give "#欢乐篮球#获得25分，打败80%的人". The rate is whatever the
     * rank callback last stored.
     */
    private void buildDescribe() {
        StringBuilder sb = new StringBuilder();
        sb.append("#欢乐篮球#");
        sb.append("获得");
        sb.append(gameInfo.mTotalScore);
        sb.append("分，打败");
        sb.append(gameInfo.mDefeatRate);
        sb.append("%的人");
        String describe = sb.toString();
        videoInfo.describe = describe;
    }

    @Override
    public void onSuccess() {
        // Runs after exportVideo succeeds. Type "4" is uploaded and onBasketballGameUpload is
        // sent; any other type is published only when the opponent's video was downloaded.
        Logger.info(TAG, "[OnGetMediaInfoListener] onSuccess, prepareVideoDataUpload mBasketballGameInfo" + gameInfo);
        buildUploadExtendInfo();
        buildDescribe();
        if (videoInfo.resourceType.equals("4")) {
            Logger.info(TAG, "[prepareVideoDataUpload] singleBasketballGameVideo");
            ICoreManagerBase.getCore(IShenquVideoCore.class).uploadVideo(videoInfo, null);
            ICoreManagerBase.getCore(IHandlerCore.class).notifyClients(IBasketballGameClient.class,
                    "onBasketballGameUpload",
                    new VideoRecordEventResult(true, videoInfo));
        } else {
            PKSelectedVideoInfo selectedVideo = view.getSelectedVideo();
            if (selectedVideo != null && selectedVideo.mVideoResourceType.equals("5")) {
                VideoDownloadInfo player = view.getVideoPlayInfo();
                // If the downloaded PK video file is missing, nothing is published and no event is
                // sent.
                if (FileUtils.isFileExists(player.downloadPath)) {
                    Logger.info(TAG, "[prepareVideoDataUpload] pkBasketballGameVideo");
                    ((CameraVideoManager) ICoreManagerBase.getCore(IShenquVideoCore.class)).publishVideoWithTags(videoInfo, videoInfo.url, player.downloadPath,
                            0, null);
                }
            }
        }
    }

    @Override
    public void onFailure() {
        // Sends the same event name as a successful upload, with an "export failed" result, so
        // receivers decide by the result's flags.
        ICoreManagerBase.getCore(IHandlerCore.class).notifyClients(IBasketballGameClient.class,
                "onBasketballGameUpload",
                new VideoRecordEventResult(true, "export failed"));
        Logger.info(TAG, "[OnGetMediaInfoListener] onError");
    }

    @CoreEvent(coreClientClass = ICameraClient.class)
    public void onVideosUnion(VideoRecordEventResult result) {
        if (!Logger.isAboveDebug()) {
            Logger.debug(TAG, "[onVideosUnion] result=" + result);
        }
        // The view gets the presenter's VideoInfo only when the union succeeded.
        if (view != null && result.isSuccess()) {
            view.setVideoInfo(videoInfo);
        }
    }

    @Override
    public void exitRecordVideo() {
        Logger.info(TAG, "[exitRecordVideo]");
        if (view != null) {
            view.endGame();
        }
    }

    @Override
    public void resetGame() {
        Logger.info(TAG, "[resetVideoPresenterData]");
        // Only recording is stopped here; game and play states are left as they are.
        stopRecordIfRecording();

        if (view != null) {
            view.onResetGame();
        }
    }

    @CoreEvent(coreClientClass = IBasketballGameClient.class)
    public void onBasketballGameUpload(VideoRecordEventResult result) {
        Logger.info(TAG, "[onBasketballGameUpload] result=" + result);
        // A null or unsuccessful result is ignored.
        if (result == null || !result.isSuccess()) {
            return;
        }
        handleUploadResult();
    }

    public void handleUploadResult() {
        // A logged-out user gets the game reset instead of a share popup.
        if (!LoginUtil.isLogined()) {
            resetGame();
        } else if (view != null && gameResult != null) {
            PKSelectedVideoInfo selectedVideo = view.getSelectedVideo();
            // A PK video gets a share entity that pairs the opponent's uid, score and snapshot
            // with this game's score and screenshot. Otherwise the share result filled by the rank
            // and user callbacks is used.
            if (selectedVideo != null && selectedVideo.mVideoResourceType.equals("5")) {
                BasketballGamePkShareEntity shareEntity = new BasketballGamePkShareEntity();
                shareEntity.vs_uid = selectedVideo.vs_uid;
                shareEntity.vs_basketballGameScore = selectedVideo.vs_basketballGameScore;
                shareEntity.vs_material_snapshot = selectedVideo.vs_material_snapshot;
                shareEntity.basketballGameScore = "" + gameResult.score;
                shareEntity.material_snapshot = videoInfo.screenShot;
                view.showGameResultSharePopup(shareEntity);
            } else {
                view.showGameResultSharePopup(gameResult);
            }
        }
    }

    @Override
    public float getVideoAudioDuration() {
        Logger.info(TAG, "[getVideoAudioDuration] mVideoDutation4Audio=" + videoDurationForAudio);
        // Scaled by 1000 and by 4. Example: 2.5 becomes 10000.
        return videoDurationForAudio * 1000 * 4;
    }

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onKickOff(byte[] strReason, int uReason) {
        Logger.info(TAG, "[onKickOff] strReason=" + strReason + ", uReason=" + uReason);
        // Being kicked off stops the game and the recording in the same way as a manual stop.
        stopPlay();
    }


    /**
     * Recorder callbacks that connect recording to the game: onStart starts the pending game, and
     * onStop adds up durations from the latest progress.
     */
    private RecordListener recordListener = new RecordListener() {
        @Override
        public void onProgress(float duration) {
            if (!Logger.isAboveVerbose()) {
                Logger.verbose(TAG, "[IVideoRecordListener->onProgress] seconds=" + duration);
            }
            // Only the last value is kept. onStop reads it as the length of the segment that just
            // ended.
            currentProgress = duration;
        }

        @Override
        public void onStart(boolean successed) {
            Logger.info(TAG, "[IVideoRecordListener->onStart] successed=" + successed);
            // Set to 1 whatever successed says, so a failed start still counts as recording.
            recordState = 1;
            if (pendingStart) {
                syncStartBasketballGame();
            }
        }

        @Override
        public void onStop(boolean successed) {
            Logger.info(TAG, "[IVideoRecordListener->onStop] successed=" + successed);
            recordState = 3;
            videoDuration = videoDuration + currentProgress;
            // Each segment adds its progress minus 0.5. Example: progress 6.0 adds 5.5.
            videoDurationForAudio = videoDurationForAudio + (currentProgress - 0.5f);
            Logger.info(TAG, "[IVideoRecordListener->onStop] mVideoDuration=" + videoDuration
                    + ", mVideoDutation4Audio=" + videoDurationForAudio);
        }
    };
    /**
     * Posted 600 ms after game over by finishPlay. It checks for null because release may have run
     * during the delay.
     */
    private Runnable stopRecordTask = new Runnable() {
        @Override
        public void run() {
            if (videoRecorder != null) {
                videoRecorder.stopRecord();
            }
        }
    };
}
