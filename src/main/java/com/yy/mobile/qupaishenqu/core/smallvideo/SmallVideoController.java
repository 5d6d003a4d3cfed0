/*
 * Process-wide singleton that loads and tracks the short video being played. It registers itself
 * with ICoreManagerBase so core events reach its @CoreEvent methods. onBundleParsed reads the
 * video info and extra info from the launch bundle, fills videoData, starts the play timer and
 * asks IShenquCore for the detail. onQueryShenquInfo then applies the matching detail and drives
 * the guess-tips and answer-mode notifications that onGuessWordInfo also feeds. clearData
 * unregisters it and drops the instance, so the next getInstance builds and registers a fresh one.
 */
package com.yy.mobile.qupaishenqu.core.smallvideo;

import android.os.Bundle;
import android.os.SystemClock;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.qupaishenqu.core.ShortVideoRecordCore;
import com.yy.mobile.qupaishenqu.core.VideoController;
import com.yy.mobile.qupaishenqu.core.mode.GuessWordInfo;
import com.yy.mobile.qupaishenqu.core.shenqu.b.ShenquEventNotifier;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.pref.PreferenceManager;
import com.yy.mobile.util.valid.BlankUtil;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.shenqu.ShenquDetailMarshall;

import java.util.HashMap;
import java.util.Map;

public class SmallVideoController extends VideoController {
    private final static String TAG = "SmallVideoController";

    private GuessWordInfo guessWordInfo;

    private long startTime;
    /**
     * Clamped to 0 through 600000 ms. It stays unchanged while startTime is 0.
     */
    private long playDuration; //从开始到本次调用的时间差
    /**
     * Records whether updateGuessTips last chose to show tips. While false, each matching detail
     * reply calls updateGuessTips again.
     */
    private boolean guessLoaded;

    private static SmallVideoController instance;

    public static SmallVideoController getInstance() {
        if (instance == null) {
            synchronized (SmallVideoController.class) {
                instance = new SmallVideoController();
            }
        }
        return instance;
    }

    private SmallVideoController() {
        ICoreManagerBase.addClient(this);
        videoData = new VideoData();
    }

    @Override
    public void onBundleParsed(Bundle bundle) {
        VideoBaseInfo videoBaseInfo = null;
        if (bundle != null) {
            videoBaseInfo = (VideoBaseInfo) bundle.getSerializable("com.yy.mobile.shortvideo.new_player_info");
            if (videoBaseInfo == null) {
                videoBaseInfo = new VideoBaseInfo();
                Logger.warn(TAG, "handleExtraData mVideoBaseInfo is null");
            }
        }

        initData(videoBaseInfo);

        HashMap<String, Object> extraInfo = bundle != null
                ? (HashMap<String, Object>) bundle.getSerializable("com.yy.mobile.shortvideo_extend_info") : null;
        handleExtendInfo(extraInfo);
    }

    private void handleExtendInfo(HashMap<String, Object> extraInfo) {
        if (extraInfo != null) {
            if (extraInfo != null && !BlankUtil.isBlank(extraInfo.get("short_video_local_video_videoid"))) {
                videoData.localVideoId = (String) extraInfo.get("short_video_local_video_videoid");
            }
            if (extraInfo != null && !BlankUtil.isBlank(extraInfo.get("short_video_local_video_state"))) {
                videoData.localVideoState = (Integer) extraInfo.get("short_video_local_video_state");
            }
        }
    }

    /**
     * 处理传递过来的视频数据
     */
    private void initData(VideoBaseInfo videoBaseInfo) {
        // Any positive resId starts the timer, sends the detail query and clears the previous
        // guessWordInfo. Clearing it means a stale word cannot be applied to the new video.
        Logger.info(TAG, "initData videoBaseInfo = " + videoBaseInfo);

        fillVideoData(videoBaseInfo);

        if (videoBaseInfo != null && videoBaseInfo.resId > 0) {
            startTime = SystemClock.elapsedRealtime();

            queryShortVideoData(videoBaseInfo.resId);

            guessWordInfo = null;
            updateGuessTips(videoBaseInfo.resId);
        } else {
            startTime = 0;
        }
    }

    @Override
    public void setCurrentId(long mCurrentId) {
        if (startTime > 0) {
            //计算从开始到此次调用的时间差，限制在0到10分钟之间
            playDuration = mCurrentId - startTime;
            if (playDuration < 0) {
                playDuration = 0;
            } else if (playDuration > 10 * 60 * 1000) {
                playDuration = 10 * 60 * 1000;
            }
        }
    }

    @Override
    public long getCurrentId() {
        return playDuration;
    }

    /**
     * 猜作品视频显示提示，否则隐藏提示。
     */
    public void updateGuessTips(long resId) {
        // Tips are hidden for any label type other than Guess or any non-positive resId. Otherwise
        // they are shown, the record duration is set from resId, and the stored guess-error count
        // goes back to 0.
        if (getVideoLabelType() != SmallVideoLabelType.Guess.getValue() || resId <= 0) {
            ICoreManagerBase.notifyClients(IShenquClient.class, "hideTipsLayout");
            guessLoaded = false;
        } else {
            ICoreManagerBase.notifyClients(IShenquClient.class, "showTipsLayout");
            guessLoaded = true;
            ShortVideoRecordCore recordCore = ICoreManagerBase.getCore(ShortVideoRecordCore.class);
            recordCore.setRecordDuration(resId);
            PreferenceManager.instance().putInt("tinyvideo_key_guess_error", 0);
        }
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onGuessWordInfo(int errorCode, GuessWordInfo wordInfo) {
        if (errorCode != 0) {
            return;
        }
        guessWordInfo = wordInfo;
        notifyTinyTypeChange(wordInfo);
        if (videoData != null && videoData.detailMarshall != null) {
            ShenquEventNotifier.notifyDataChanged();
        }
    }

    private void notifyTinyTypeChange(final GuessWordInfo info) {
        // With a detail whose owner is positive, isAnswerType and showView are opposites. The
        // owner, or a viewer who has answered correctly, sees the answer; anyone else gets answer
        // mode. If info or the detail is missing, both flags are false. The detail is read through
        // the singleton, not this.
        if (getVideoLabelType() == SmallVideoLabelType.Guess.getValue()) {
            //是否为答题模式
            boolean isAnswerType = false;
            //是否显示答案
            boolean showView = false;
            if (info != null) {
                ShenquDetailMarshall detail = SmallVideoController.getInstance().getDetailMarshall();
                if (detail != null && detail.ownerId.longValue() > 0) {
                    if (LoginUtil.getUid() != detail.ownerId.longValue()
                            && !info.everAnswerCorrect) {
                        isAnswerType = true;
                    }
                    if (LoginUtil.getUid() == detail.ownerId.longValue()
                            || info.everAnswerCorrect) {
                        showView = true;
                    }
                }
            }
            Logger.info(TAG, "onTinyTypeChange  isAnswerType =  " + isAnswerType + " showView = " + showView + " info = " + info);
            ICoreManagerBase.notifyClients(IShenquClient.class, "onTinyTypeChange", isAnswerType, showView, info);
        }
    }

    private void queryShortVideoData(long resId) {
        Logger.info(TAG, "queryShortVideoData resId = " + resId);
        // Clearing detailMarshall first keeps the old video's detail from being used while the new
        // request is in flight.
        videoData.detailMarshall = null;
        videoData.resId = resId;
        IShenquCore shenquCore = ICoreManagerBase.getCore(IShenquCore.class);
        shenquCore.reqQueryShenquInfo(resId);
    }

    /**
     * @param result 0:success
     */
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShenquInfo(int result, ShenquDetailMarshall info, Map<String, String> extendInfo) {
        Logger.info(TAG, "onQueryShenquInfo result = " + result + " info = " + info
                + " hasLoadGuessWord = " + guessLoaded
                + " guessWordInfo = " + guessWordInfo
                + " extendInfo = " + extendInfo
                + "mBaseVideoData = " + videoData);
        // A successful reply is applied only when it is for the resId currently playing, so late
        // replies for earlier videos are dropped.
        if (result == 0) {
            if (info != null
                    && videoData != null
                    && info.resId.longValue() == videoData.resId) {
                // 更新播放时长
                setCurrentId(SystemClock.elapsedRealtime());
                applyDetailMarshall(info);
                if (!guessLoaded) {
                    updateGuessTips(info.resId.longValue());
                } else if (guessWordInfo != null) {
                    notifyTinyTypeChange(guessWordInfo);
                }
                //通知UI界面
                ShenquEventNotifier.notifyDataChanged();
            }
            // A successful reply with no detail, or with resId 0, while a video is loaded is taken
            // to mean that video was deleted. This check runs independently of the match branch
            // above.
            if (videoData != null && videoData.resId != 0 && (info == null || info.resId.longValue() == 0)) {
                ShenquEventNotifier.notifyDataDelete();
                ICoreManagerBase.notifyClients(IShenquClient.class, "onPlayVideoDeleted", videoData.resId);
            }
        }
    }

    /**
     * After this call, videoData is null. Callers must go through getInstance again rather than
     * keep the old reference.
     */
    public void clearData() {
        Logger.info(TAG, "clearData");
        ICoreManagerBase.removeClient(this);
        videoData = null;
        extraLikeCount = 0;
        playDuration = 0;
        startTime = 0;
        instance = null;
    }
}
