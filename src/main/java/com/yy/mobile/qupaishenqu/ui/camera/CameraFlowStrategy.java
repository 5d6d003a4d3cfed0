/*
 * Holds the state every camera flow strategy shares: launch intent, saved bundle, guess word,
 * filter path, play type, joined-performance list and the VideoInfo being produced.
 * readIntentExtras fills these from the launch intent first. When a saved bundle exists, it then
 * overwrites guess word, filter path, filter statistic, list, play type and play-from type with
 * the saved values. onSaveState writes those same six keys back. applyFilterResult later points
 * videoInfo at the filtered file and recomputes its signature and SHA-1.
 */
package com.yy.mobile.qupaishenqu.ui.camera;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.yy.mobile.qupaishenqu.core.ShortVideoRecordCore;
import com.yy.mobile.qupaishenqu.core.camera.music.IMusicStoreClient;
import com.yy.mobile.util.FileSignUtil;
import com.yy.mobile.util.Sha1Util;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.StringUtils;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.VideoInfo;

import java.util.ArrayList;

public abstract class CameraFlowStrategy implements CameraActivityHost {
    /**
     * Static route strings; CameraResultFlow navigates to attentionUrl after a successful upload.
     */
    public static String tabUrl = "garvato://Shenqu/TinyVideo/Tab";
    public static String squareUrl = "garvato://TinyVideo/Square";
    public static String attentionUrl = "garvato://TinyVideo/Attention";

    protected Bundle savedState;
    protected Intent launchIntent;
    protected CameraWorkFlowActivity hostActivity;

    protected String guessWord;
    protected String filterPath;
    protected String filterEffectStatis;

    protected VideoInfo videoInfo;
    public String filterName;
    /**
     * Starts true and is only cleared in readIntentExtras, when a joined performance is not yet
     * fully downloaded.
     */
    public boolean isReadyToPlay = true;
    public boolean hasPendingDownload;
    public VideoConstants.VideoPlayType playType = VideoConstants.VideoPlayType.NORMAL;
    protected String videoType = "";

    /**
     * Copied from the first entry of the joined list; stays 0 when the list is empty or absent.
     */
    protected int joinNum = 0;
    protected int playFromType = 1;
    public CameraFlowStrategy(CameraWorkFlowActivity current) {
        hostActivity = current;
    }

    public boolean resumeEnabled = false;
    public boolean exitOnFinish = false;

    public ArrayList<? extends Parcelable> joinPerformanceList;


    @Override
    public void onInit() {
    }

    @Override
    public void readIntentExtras(Bundle savedInstanceState, Intent intent) {
        if (intent != null) {
            launchIntent = intent;

            joinPerformanceList = intent.getParcelableArrayListExtra("key_joinperformance_info");

            if (!StringUtils.isEmptyList(joinPerformanceList)) {
                // Entries are cast to VideoDownloadInfo, so every Parcelable in this list must be
                // of that type.
                joinNum = ((VideoDownloadInfo) joinPerformanceList.get(0)).joinNum;
                // The list is walked only when it has one entry or either of the first two is
                // finished. For example, two entries both still downloading skip the walk and set
                // hasPendingDownload instead. A single unfinished entry reaches the loop and
                // clears isReadyToPlay.
                if (joinPerformanceList.size() <= 1
                        || ((VideoDownloadInfo) joinPerformanceList.get(0)).state == IMusicStoreClient.DownLoadState.FINISH
                        || ((VideoDownloadInfo) joinPerformanceList.get(1)).state == IMusicStoreClient.DownLoadState.FINISH)
                    for (Parcelable item : joinPerformanceList) {
                        if (((VideoDownloadInfo) item).state != IMusicStoreClient.DownLoadState.FINISH) {
                            isReadyToPlay = false;
                            break;
                        }
                    }
                else {
                    hasPendingDownload = true;
                    isReadyToPlay = false;
                }
            }

            videoType = intent.getStringExtra("key_video_type");
            playType = (VideoConstants.VideoPlayType) intent.getSerializableExtra("key_videoplay_type");
            ((ShortVideoRecordCore) ICoreManagerBase.getCore(ShortVideoRecordCore.class)).setPlayType(playType);
            if (VideoConstants.VideoPlayType.JOINPERFORMANCE_PLAY == playType) {
                // This class never assigns videoInfo, so the resource tag is applied only if a
                // subclass created it before this call.
                if (videoInfo != null) {
                    videoInfo.resourceType = "2";
                }
            }

            playFromType = intent.getIntExtra("basketball_game_play_from_type", 1);
        }

        // Saved values replace those just read from the intent, so a recreated activity keeps the
        // state it had when saved. hasPendingDownload and isReadyToPlay are not recomputed from
        // the restored list.
        if (savedInstanceState != null) {
            savedState = savedInstanceState;
            guessWord = savedInstanceState.getString("key_video_guess_word");
            filterPath = savedInstanceState.getString("param_video_filter_path");
            filterEffectStatis = savedInstanceState.getString("key_filter_effect_statis");
            joinPerformanceList = savedInstanceState.getParcelableArrayList("key_joinperformance_info");

            playType = (VideoConstants.VideoPlayType) savedInstanceState.getSerializable("key_videoplay_type");
            if (VideoConstants.VideoPlayType.JOINPERFORMANCE_PLAY == playType) {
                if (videoInfo != null) {
                    videoInfo.resourceType = "2";
                }
            }
            // Unlike the intent read above, a missing key here yields 0 rather than 1.
            playFromType = savedInstanceState.getInt("basketball_game_play_from_type");
        }
    }

    @Override
    public void onSaveState(Bundle outState) {
        outState.putString("key_video_guess_word", guessWord);
        outState.putString("param_video_filter_path", filterPath);
        outState.putString("key_filter_effect_statis", filterEffectStatis);
        outState.putSerializable("key_videoplay_type", playType);
        outState.putParcelableArrayList("key_joinperformance_info", joinPerformanceList);
        outState.putInt("basketball_game_play_from_type", playFromType);
    }

    /**
     * 使用滤镜处理后的视频路径更新视频信息，并重新计算签名
     */
    public void applyFilterResult(Intent data) {
        // Without a videoInfo the result data is ignored entirely, including the guess word.
        if (videoInfo == null) {
            return;
        }
        guessWord = data.getStringExtra("key_video_guess_word");
        filterPath = data.getStringExtra("param_video_filter_path");
        videoInfo.url = filterPath;
        try {
            // If hashing throws, the error is only logged while url already points at the filtered
            // file. For example, a failure in the SHA-1 step leaves a new finalsign beside the old
            // sha1.
            videoInfo.finalsign = FileSignUtil.getFileSign(videoInfo.url);
            videoInfo.sha1 = Sha1Util.getFileSha1(videoInfo.url);
        } catch (Exception e) {
            Logger.error(this, "xiaoming-strategy getFileSHAString file=" + videoInfo.url + ",error=" + e);
        }
    }
}
