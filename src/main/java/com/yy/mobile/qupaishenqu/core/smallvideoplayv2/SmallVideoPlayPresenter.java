/*
 * Loads detail and guess-word state for the video being played and forwards the outcomes to the
 * attached view. queryVideoDetail stores the video as current, asks the shenqu core for details,
 * and decides from the resource type whether to show the guess-word UI. Core events then arrive
 * through the annotated handlers. A reply with a zero resId marks the current video deleted. Other
 * detail replies for a different video are dropped, as are guess-word replies carrying another
 * resId. When details arrive for a video that is not yet a guess video, the label type from the
 * reply gets a second chance to turn the guess-word UI on.
 */
package com.yy.mobile.qupaishenqu.core.smallvideoplayv2;

import com.yy.mobile.qupaishenqu.core.ShortVideoRecordCore;
import com.yy.mobile.qupaishenqu.core.mode.GuessWordInfo;
import com.yy.mobile.qupaishenqu.core.smallvideo.SmallVideoLabelType;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.converter.SmallVideoPlayInfoConverter;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.yy.mobile.qupaishenqu.ui.camera.base.presenter.BasePresenter;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.pref.PreferenceManager;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.ent.EntError;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.shenqu.ShenquDetailMarshall;

import java.util.Map;

public class SmallVideoPlayPresenter extends BasePresenter<SmallVideoPlayView> {

    private static final String TAG = "SmallVideoPlayPresenter";

    /**
     * Video whose details were last requested; replies are matched against its resId and written
     * into this same object.
     */
    private SmallVideoPlayInfo currentVideoInfo;

    /**
     * Set by queryGuessWordInfo; while true, a detail reply does not re-run the guess check.
     */
    private boolean isGuessVideo = false;

    /**
     * Copied into currentVideoInfo only after a successful detail reply, so setPlayFrom must be
     * called before that reply arrives for the value to take effect.
     */
    private int playFrom;

    public void queryVideoDetail(SmallVideoPlayInfo videoInfo) {
        // An empty info or a zero resId returns here, leaving currentVideoInfo pointing at the
        // previous video.
        if (ValidUtils.isNullOrEmpty(videoInfo) || videoInfo.resId == 0) {
            return;
        }
        Logger.info(TAG, "queryVideoDetailInfo, resId: %d", videoInfo.resId);
        this.currentVideoInfo = videoInfo;

        if (ICoreManagerBase.getCore(IShenquCore.class) != null) {
            IShenquCore shenquCore = ICoreManagerBase.getCore(IShenquCore.class);
            shenquCore.reqQueryShenquInfo(videoInfo.resId);
        }

        // Uses the resource type known on the client now; onQueryShenquInfo may repeat this with
        // the label type from the server.
        queryGuessWordInfo(videoInfo.resId, videoInfo.resourceType);
    }

    public void queryGuessWordInfo(long resId, long resourceType) {
        Logger.info(TAG, "queryGuessWordInfo");
        // Without the record core nothing happens, and isGuessVideo keeps its previous value.
        if (ICoreManagerBase.getCore(ShortVideoRecordCore.class) != null) {
            Logger.info(TAG, "queryGuessWordInfo resId:%d, resourceType:%d", resId, resourceType);
            // Only a positive resId with the Guess label type enables the guess UI; e.g. resId 42
            // with any other type hides it and clears isGuessVideo.
            if (resId > 0 && resourceType == SmallVideoLabelType.Guess.getValue()) {
                ICoreManagerBase.getCore(ShortVideoRecordCore.class).setRecordDuration(resId);
                //清除猜一猜失败次数
                PreferenceManager.getInstance().putInt("tinyvideo_key_guess_error", 0);
                isGuessVideo = true;
                notifyShowGuessWord();
            } else {
                isGuessVideo = false;
                notifyHideGuessWord();
            }
        }
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShenquInfo(int result, ShenquDetailMarshall info, Map<String, String> extendInfo) {
        Logger.info(TAG, "onQueryShenquInfo result = " + result + " info = " + info + " extendInfo = " + extendInfo);
        if (info == null) {
            return;
        }

        // Checked before the deleted case, so a deletion reply that arrives with no view attached
        // or no current video is ignored.
        if (!isViewAttached() || currentVideoInfo == null) {
            return;
        }

        // 视频已删除
        if (info.resId.longValue() == 0) {
            Logger.info(TAG, "onQueryShenquInfo, video deleted, info: %s", info);
            currentVideoInfo.isVideoDeleted = true;
            view.onVideoDeleted();
        } else if (isCurrentVideo(info.resId.longValue())) { // 是当前视频
            if (result == 0) {
                Logger.info(TAG, "onQueryShenquInfo success, info: %s", info);

                // Merges the server fields into the existing object, then overwrites playFrom with
                // the value stored on this presenter.
                SmallVideoPlayInfoConverter.updateFromMarshall(info, currentVideoInfo);
                fillPlayFrom(currentVideoInfo);

                currentVideoInfo.hasReqDetailDataSuccess = true;
                notifyDetailResult(true);

                // Re-checks with the server's label type, which can turn on a guess video that the
                // initial resource type missed.
                if (!isGuessVideo) {
                    queryGuessWordInfo(info.resId.longValue(), info.getVideoLabelType());
                }
            } else {
                Logger.error(TAG, "onQueryShenquInfo failed, info: %s", info);
                notifyDetailResult(false);
            }
        }
    }

    private void fillPlayFrom(SmallVideoPlayInfo videoPlayInfo) {
        videoPlayInfo.playFrom = playFrom;
    }

    public void setPlayFrom(int playFrom) {
        this.playFrom = playFrom;
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShenquInfoError(EntError entError) {
        Logger.info(TAG, "onQueryShenquInfoError, error:" + entError);
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onGuessWordInfo(int result, GuessWordInfo guessWordInfo) {
        Logger.info(TAG, "onGuessWordInfo result:%d, info:%s", result, guessWordInfo);
        // A null info skips the id check and still reports the result; with result 0 that stores
        // null as the guess word.
        if (guessWordInfo != null && !isCurrentVideo(guessWordInfo.resId)) {
            return;
        }
        if (result == 0) {
            if (currentVideoInfo != null) {
                currentVideoInfo.guessWordInfo = guessWordInfo;
            }
            notifyGuessWordResult(true);
        } else {
            notifyGuessWordResult(false);
        }
    }

    private void notifyGuessWordResult(boolean success) {
        if (view != null) {
            view.onGuessWordResult(success);
        }
    }

    private void notifyShowGuessWord() {
        if (view != null) {
            view.showGuessWord();
        }
    }

    private void notifyHideGuessWord() {
        if (view != null) {
            view.hideGuessWord();
        }
    }

    private void notifyDetailResult(boolean success) {
        if (view != null) {
            if (success) {
                view.showDetailLoaded();
            } else {
                view.showDetailLoadFailed();
            }
        }
    }

    private boolean isCurrentVideo(long resId) {
        boolean isCurrentVideo = currentVideoInfo != null && resId == currentVideoInfo.resId;
        Logger.info(TAG, "isCurrentVideo %b", isCurrentVideo);
        return isCurrentVideo;
    }

}
