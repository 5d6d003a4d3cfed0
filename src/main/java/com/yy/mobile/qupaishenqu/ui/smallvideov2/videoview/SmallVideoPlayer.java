/*
 * Hosts a VideoPlayer that draws into a TextureView inside a frame sized from a height/width
 * ratio, and passes frame bounds, load start, first frame, progress, playing and error signals to
 * an optional VideoPlayerCallback. The public play method copies the caller's fields into one
 * owned PlayerPlayInfo. innerPlay then chooses between a first load, a plain start, a reload with
 * seek, or a switch to a new URL. Player events arrive on onPlayerEvent and keep the stop flag and
 * stop time current, and end and error events loop back into innerPlay through retryPlay. A
 * statistics helper is fed at each of these steps.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideov2.videoview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.widget.RelativeLayout;

import com.yy.mobile.EventDispatcher;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.memoryrecycle.views.YYFrameLayout;
import com.yy.mobile.memoryrecycle.views.YYRelativeLayout;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.smallvideo.ISmallVideoInfoViewClient;
import com.yy.mobile.qupaishenqu.ui.navigation.ScreenUtils;
import com.yy.mobile.qupaishenqu.ui.smallvideov2.videoview.statistic.PlayerStatisticHelper;
import com.yy.mobile.rxEvent.FirstTimeWatchVideoEvent;
import com.yy.mobile.sdkwrapper.player.PlayerEvent;
import com.yy.mobile.sdkwrapper.player.PlayerEventListener;
import com.yy.mobile.sdkwrapper.player.VideoPlayer;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.NetworkUtil;
import com.yy.mobile.util.log.AppLog;
import com.yy.mobile.util.pref.AppPref;
import com.yy.mobile.util.valid.ValidUtil;
import com.garvato.core.ICoreManagerBase;

import java.io.File;

public class SmallVideoPlayer extends YYRelativeLayout implements PlayerEventListener {

    private Context mContext;
    private VideoPlayer mPlayer;
    private TextureView mTextureView;
    private YYFrameLayout mPlayerWrapperLayout;
    /**
     * Owned by this view and never replaced; play copies fields into it rather than keeping the
     * caller's object, and a null playUrl means nothing has been loaded yet.
     */
    private PlayerPlayInfo mPlayerPlayInfo;
    //相同视频播放错误重试次数
    private int mRetryPlayTimes;
    /**
     * Set by stopPlayer and the stop event, cleared by the playing and resumed events; while true,
     * a same-URL innerPlay reloads the source instead of calling start.
     */
    private boolean mIsStopped;
    /**
     * Reset to 0 by play and recomputed on each progress event before being passed to
     * onPlayProgress.
     */
    private int mBufferEndPosition;
    //下次播放相同地址时重新设置数据源并seekTo到停止位置
    private boolean mReloadOnNextPlay;
    /**
     * Last played time read from the player; innerPlay seeks to it when reloading, and the
     * statistics helper receives it as the watch length.
     */
    private long mStopPlayTime;
    private VideoPlayerCallback mPlayerCallback;
    private PlayerStatisticHelper mStatisticHelper;

    public SmallVideoPlayer(Context context) {
        this(context, null);
    }

    public SmallVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * initView must run first, because the player is created with mTextureView, which only exists
     * once the layout is inflated.
     */
    public SmallVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initPlayer(context);
    }

    private void initView(Context context) {
        this.setBackgroundColor(Color.BLACK);
        LayoutInflater.from(context).inflate(R.layout.layout_video_view, this);
        mPlayerWrapperLayout = (YYFrameLayout) findViewById(R.id.fl_root);
        mTextureView = (TextureView) findViewById(R.id.sv_video_view);
        mContext = context;
    }

    private void initPlayer(Context context) {
        mStatisticHelper = new PlayerStatisticHelper();
        //初始化正在播放的信息
        mPlayerPlayInfo = new PlayerPlayInfo();
        mPlayer = VideoPlayer.Factory.create(context, null, mTextureView);
        mPlayer.setPlayerEventListener(this);
        mPlayer.setVideoOptions(true, false);
        // This interval paces the progress events handled by handleProgress, matching the
        // half-second onPlayProgress documented on the callback.
        mPlayer.setProgressInterval(500);
        mPlayer.setLogFile(AppConfig.getInstance().getSdkLogDir().getAbsolutePath() + File.separator + "/sdklog", "playercore.txt");
    }

    public void setPlayerCallback(VideoPlayerCallback playerCallback) {
        mPlayerCallback = playerCallback;
    }

    /**
     * Forces the next same-URL innerPlay to reset the source and seek to mStopPlayTime, and blocks
     * resumePlayer until a non-first innerPlay clears it.
     */
    public void setReloadOnNextPlay() {
        mReloadOnNextPlay = true;
    }

    public void play(PlayerPlayInfo playerPlayInfo) {
        mBufferEndPosition = 0;
        AppLog.d("SmallVideoPlayer", "play playInfo:%s mPlayerPlayInfo: %s", playerPlayInfo, mPlayerPlayInfo);
        //更新resId, ownerId, 和统计相关的参数
        mPlayerPlayInfo.resId = playerPlayInfo.resId;
        mPlayerPlayInfo.ownerId = playerPlayInfo.ownerId;
        mPlayerPlayInfo.playFrom = playerPlayInfo.playFrom;
        mPlayerPlayInfo.algorithmType = playerPlayInfo.algorithmType;
        mPlayerPlayInfo.squareVideoViewType = playerPlayInfo.squareVideoViewType;
        // The play statistics that follow are sent even when innerPlay returns early on an empty
        // URL.
        innerPlay(playerPlayInfo);
        //在这里开始播放统计
        mStatisticHelper.statisticPlayEvent(mPlayerPlayInfo.resId, mPlayerPlayInfo.algorithmType, mPlayerPlayInfo.playFrom, mPlayerPlayInfo.squareVideoViewType);
    }

    public void updatePlayInfo(PlayerPlayInfo playerPlayInfo) {
        // Equality is by resId only, so a different video is just logged; for the same video, a
        // changed ratio resizes the frame and ownerId is refreshed.
        if (!mPlayerPlayInfo.equals(playerPlayInfo)) {
            AppLog.d("SmallVideoPlayer", "updatePlayerInfo mPlayerPlayInfo:%s, playInfo:%s", mPlayerPlayInfo, playerPlayInfo);
        } else {
            //dpi发生改变，更新宽高后通知播放器位置改变
            if (mPlayerPlayInfo.heightWidthRatio != playerPlayInfo.heightWidthRatio) {
                AppLog.d("SmallVideoPlayer", "updatePlayerInfo old dpi:%f, new dpi:%f", mPlayerPlayInfo.heightWidthRatio, playerPlayInfo.heightWidthRatio);
                updatePlayerSize(playerPlayInfo.heightWidthRatio);
            }
            mPlayerPlayInfo.ownerId = playerPlayInfo.ownerId;
        }
    }

    /**
     * 播放逻辑：
     * 1. 当正在播放的视频信息为空，这时候是首次播放；
     * 2. 当正在播放的视频播放地址和要播放的播放地址相同，
     * 如果停止播放过或要求重新加载，这时候重新设置数据源并seekTo到停止位置；
     * 否则直接继续播放。
     * 3. 当正在播放的视频播放地址和要播放的播放地址不同，这时候使用新url重新开始播放
     */
    private void innerPlay(PlayerPlayInfo playInfo) {
        AppLog.d("SmallVideoPlayer", "innerPlay playInfo:%s", playInfo);
        // An empty URL returns before any state changes, so a pending reload flag survives.
        if (ValidUtil.isNull(playInfo) || ValidUtil.isEmpty(playInfo.playUrl)) {
            return;
        }
        //首次播放
        if (mPlayerPlayInfo.playUrl == null) {
            // First load: size the frame, zero the stop time, record the URL, hand it to the
            // player and start the statistics for the resId already copied by play.
            updatePlayerSize(playInfo.heightWidthRatio);
            setStopPlayTime(0);
            mPlayerPlayInfo.playUrl = playInfo.playUrl;
            mPlayer.setDataSource(mPlayerPlayInfo.playUrl);
            mStatisticHelper.startPlayStatistic(mContext, mPlayerPlayInfo.resId);
        } else {
            if (mPlayerPlayInfo.playUrl.equals(playInfo.playUrl)) {//手动停止播放调用播放
                // Trace of a finished loop: handlePlayEnd stops, zeroes the stop time and calls
                // here with the same URL, so this branch resets the source and seeks to 0; after a
                // manual stop at 12000 it would seek to 12000.
                if (mIsStopped || mReloadOnNextPlay) {
                    //停止播放又seekTo的情况，不会恢复停播状态
                    mPlayer.setDataSource(mPlayerPlayInfo.playUrl);
                    mPlayer.seekTo(mStopPlayTime);
                } else {
                    // Not stopped and no reload requested: the source is still loaded, so only
                    // start is needed.
                    playLocalVideo();
                }
            } else {//停播后，被复用
                //播放前先通知之前的视频播放位置
                updatePlayerSize(playInfo.heightWidthRatio);
                // The old stop time is reported before it is zeroed and before stopPlayer runs,
                // since stopPlayer writes the player's current played time back into
                // mStopPlayTime.
                mStatisticHelper.statisticVideoPlay(mStopPlayTime, mPlayerPlayInfo.resId, mPlayerPlayInfo.ownerId, mPlayerPlayInfo.playFrom);
                setStopPlayTime(0);
                stopPlayer();
                //播放新的视频playUrl
                mPlayerPlayInfo.playUrl = playInfo.playUrl;
                mPlayer.setDataSource(mPlayerPlayInfo.playUrl);
                mStatisticHelper.startPlayStatistic(mContext, mPlayerPlayInfo.resId);
            }
            // Cleared after either same-URL or new-URL handling; the first load and the empty-URL
            // return leave it as it was.
            mReloadOnNextPlay = false;
        }
    }

    private void playLocalVideo() {
        //播放本地的缓存文件
        String playUrl = mPlayer.getDataSource();
        // Checks the player's own data source, not the owned info: an existing file or a string
        // starting with "http" is started, and anything else, including null, reports code 2.
        if (FileUtil.isFileExists(playUrl) || (playUrl != null && playUrl.startsWith("http"))) {
            AppLog.d("SmallVideoPlayer", "playLocalVideo play time:%d", mPlayer.getPlayedTime());
            mPlayer.start();
        } else {
            AppLog.d("SmallVideoPlayer", "playLocalVideo file not exist");
            if (mPlayerCallback != null) {
                mPlayerCallback.onError(2);
            }
        }
    }

    private void notifyPlayerPosition() {
        // Bounds are read in a posted runnable, on a later turn of the UI thread than the
        // setLayoutParams call that usually comes before it; if the callback is null by then,
        // nothing is sent.
        mPlayerWrapperLayout.post(new Runnable() {
            @Override
            public void run() {
                if (mPlayerCallback != null) {
                    int left = mPlayerWrapperLayout.getLeft();
                    int top = mPlayerWrapperLayout.getTop();
                    int right = mPlayerWrapperLayout.getRight();
                    int bottom = mPlayerWrapperLayout.getBottom();
                    AppLog.d("SmallVideoPlayer",
                            "notifyVideoPlayerPosition mPlayerWrapperLayout left:%d, top:%d, right:%d, bottom:%d",
                            left,
                            top,
                            right,
                            bottom);
                    mPlayerCallback.onVideoPlayerPosition(left, top, right, bottom);
                }
            }
        });
    }

    //调整播放器的大小
    private void updatePlayerSize(float heightWidthRatio) {
        AppLog.d("SmallVideoPlayer", "updatePlayerSize mCurrentHeightWidthRatio:%f, heightWidthRatio:%f", mPlayerPlayInfo.heightWidthRatio,
                heightWidthRatio);
        // The ratio is compared exactly, and an equal value only re-reports the position. The
        // initial ratio is 0, so a first play with ratio 0 skips sizing entirely.
        if (mPlayerPlayInfo.heightWidthRatio == heightWidthRatio) {
            notifyPlayerPosition();
        } else {
            mPlayerPlayInfo.heightWidthRatio = heightWidthRatio;
            int width = mPlayerWrapperLayout.getWidth();
            AppLog.d("SmallVideoPlayer", "updatePlayerSize mPlayerWrapperLayout width:%d", width);
            // A wrapper that has not been measured reports width 0, so the display width is used
            // instead.
            if (width == 0) {
                width = mContext.getResources().getDisplayMetrics().widthPixels;
                AppLog.d("SmallVideoPlayer", "updatePlayerSize screen width:%d", width);
            }
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPlayerWrapperLayout.getLayoutParams();
            layoutParams.width = width;
            //按高宽比算出高度
            layoutParams.height = (int) (width * mPlayerPlayInfo.heightWidthRatio);
            int screenHeight = ScreenUtils.getScreenHeight(mContext);
            //更新最大高度，相同宽度
            if (layoutParams.height > screenHeight || layoutParams.height <= 0) {
                // Example: width 1080 and ratio 1.5 give height 1620, which is kept unless it
                // exceeds the screen height; a ratio of 0 or below gives a height of at most 0,
                // which also falls back to the screen height with the same width.
                layoutParams.height = screenHeight;
            }
            // Centres the frame vertically in this RelativeLayout when it is shorter than the
            // view.
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            mPlayerWrapperLayout.setLayoutParams(layoutParams);
            notifyPlayerPosition();
            int videoWidth = layoutParams.width;
            int videoHeight = layoutParams.height;
            // The player's video size is reset, then given the frame's width and height for both
            // of its size pairs.
            mPlayer.resetVideoSize();
            mPlayer.setVideoViewSize(videoWidth, videoHeight, videoWidth, videoHeight);
        }
    }

    public void resumePlayer() {
        //不在播放状态，才能去恢复
        if (!mPlayer.isPlaying() && !mReloadOnNextPlay) {
            // Runs only when not playing and no reload is pending; because the owned info itself
            // is passed, innerPlay always takes its same-URL branch and starts, or reloads and
            // seeks, as mIsStopped decides.
            if (mPlayerPlayInfo != null && !TextUtils.isEmpty(mPlayerPlayInfo.playUrl)) {
                AppLog.d("SmallVideoPlayer", "resumePlayer");
                innerPlay(mPlayerPlayInfo);
            }
        }
    }

    public void pausePlayer() {
        if (mPlayer.isPlaying()) {
            AppLog.d("SmallVideoPlayer", "pausePlayer");
            mPlayer.pause();
        }
    }

    public void releasePlayer() {
        AppLog.d("SmallVideoPlayer", "releasePlayer");
        mPlayer.release();
    }

    public void stopPlayer() {
        AppLog.d("SmallVideoPlayer", "stopPlayer");
        mIsStopped = true;
        // A played time of 0 leaves the previous stop time in place, unlike handlePlayStop, which
        // stores it unconditionally.
        if (mPlayer.getPlayedTime() > 0) {
            setStopPlayTime(mPlayer.getPlayedTime());
        }
        mPlayer.stop();
    }

    public void onDestroy() {
        AppLog.d("SmallVideoPlayer", "onDestroy");
        mStatisticHelper.statisticVideoPlay(mStopPlayTime, mPlayerPlayInfo.resId, mPlayerPlayInfo.ownerId, mPlayerPlayInfo.playFrom);
        // Sends the final watch statistics for the current video, then a play event with zeroed
        // id, null type and -1 view type, and finally releases the player.
        mStatisticHelper.statisticPlayEvent(0, null, 0, -1);
        releasePlayer();

    }

    private void handleBuffering(long progress) {
        if (mPlayerCallback != null) {
            // Progress 0 reports load start, above 99 only logs, and values in between are
            // ignored.
            if (progress == 0) {
                AppLog.d("SmallVideoPlayer", "handleBuffering onVideoLoadStart");
                mPlayerCallback.onVideoLoadStart();
            }
            if (progress > 99) {
                AppLog.d("SmallVideoPlayer", "handleBuffering onVideoLoadFinished");
            }
        }
    }

    private void handleFirstPicturePlay() {
        if (mPlayerCallback != null) {
            AppLog.d("SmallVideoPlayer", "handleFirstPicturePlay");
            mPlayerCallback.onFirstPicturePlay();
        }
    }

    private void handlePlaying() {
        AppLog.d("SmallVideoPlayer", "handlePlaying");
        // Clearing the flag makes the next same-URL innerPlay call start instead of reloading.
        mIsStopped = false;
        if (mPlayerCallback != null) {
            mPlayerCallback.onPlaying();
        }
        reportMetaDescription();
        mStatisticHelper.startPlay();
    }

    private void reportMetaDescription() {
        // Any Throwable from the config, the player or the client notification is logged and
        // swallowed, so handlePlaying still reaches the statistics start.
        try {
            if (AppConfig.getInstance().isPlayerMetaEnabled() && mPlayer != null) {
                String metaDescription = mPlayer.getMetaData(6);
                AppLog.d("SmallVideoPlayer", "onVideoMetaDescription metaDescription = " + metaDescription);
                if (!TextUtils.isEmpty(metaDescription)) {
                    ICoreManagerBase.notifyClient(ISmallVideoInfoViewClient.class, "onVideoMetaDescription", new Object[]{metaDescription});
                }
            }
        } catch (Throwable throwable) {
            AppLog.e("SmallVideoPlayer", throwable);
        }
    }

    /**
     * Clears the stop flag only, without the callback, meta report or statistics of handlePlaying.
     */
    private void handlePlayingResumed() {
        AppLog.d("SmallVideoPlayer", "handlePlaying");
        mIsStopped = false;
    }

    private void handlePlayStop() {
        AppLog.d("SmallVideoPlayer", "handlePlayStop");
        mIsStopped = true;
        setStopPlayTime(mPlayer.getPlayedTime());
    }

    private void handlePlayEnd(long currentTime, long totalTime) {
        AppLog.d("SmallVideoPlayer", "handlePlayEnd playedLength:%d, videoTotalLength:%d", currentTime,
                totalTime);
        // A real end replays the same video from 0 and, if the "firstTimeWatchVideo" preference is
        // true, posts a FirstTimeWatchVideoEvent with the resId; otherwise the player is stopped
        // and retried. The finish statistics are sent last, after the replay or retry has been
        // issued.
        boolean isEnd = isReallyEnd(currentTime, totalTime);
        if (isEnd) {
            AppLog.d("SmallVideoPlayer", "handlePlayEnd really end");
            stopPlayer();
            setStopPlayTime(0);
            innerPlay(mPlayerPlayInfo);
            if (AppPref.getInstance().getBoolean("firstTimeWatchVideo", false)) {
                EventDispatcher.getDefault().post(new FirstTimeWatchVideoEvent(mPlayerPlayInfo.resId));
            }
        }
        //没有播放完还是重试播放
        else {
            AppLog.d("SmallVideoPlayer", "handlePlayEnd not really end");
            stopPlayer();
            retryPlay();
        }
        mStatisticHelper.onPlayFinished(isEnd, mPlayerPlayInfo.resId, mPlayer.getBufferStats());
    }

    private void handleProgress(int progress, int dur) {
        // The stop time follows the played time on every tick, so a later reload seeks close to
        // where playback was.
        mStatisticHelper.recordMaxPlayTime(mPlayer.getCurrentPosition(), progress);
        setStopPlayTime(mPlayer.getPlayedTime());
        if (mPlayerCallback != null) {
            int currPos = (int) mPlayer.getCurrentPosition();
            // progress goes out as the second callback argument. Trace: position 3000, progress
            // 3000 and dur 8000 set the end to 8000, then dur above the position caps it at 3000;
            // progress above 0 with dur 0 uses the position directly.
            boolean isCacheProgress = progress > 0 && dur == 0;
            if (isCacheProgress) {
                mBufferEndPosition = currPos;
            } else if (mBufferEndPosition < dur) {
                mBufferEndPosition = dur;
            }
            if (dur > currPos) {
                mBufferEndPosition = currPos;
            }
            mPlayerCallback.onPlayProgress(currPos, progress, mBufferEndPosition);
        }
    }

    private void setStopPlayTime(long time) {
        mStopPlayTime = time;
    }

    //剩余时长小于阈值即视为播放完：不超过10s的视频500ms，10s到60s的视频5s，超过60s的视频10s
    private boolean isReallyEnd(long playTimeHas, long playTimeAll) {
        // Example: a total of 30000 with 26000 played leaves 4000, under the 5000 threshold, so
        // true; a total of 8000 with 7000 played leaves 1000, not under 500, so false. Totals of
        // exactly 10000 and 60000 fall in the lower bands.
        return ((playTimeAll - playTimeHas)
                < (playTimeAll <= 60 * 1000 ? (playTimeAll > 10 * 1000 ? 5000 : 500) : 10000));
    }

    private void handleOnError() {
        AppLog.d("SmallVideoPlayer", "handleOnError");
        //播放地址为空，回调错误
        if (ValidUtil.isEmpty(mPlayerPlayInfo.playUrl)) {
            // Code 1 is reported only for an empty URL; a non-empty URL is retried instead, so the
            // callback gets no error for it here.
            if (mPlayerCallback != null) {
                AppLog.d("SmallVideoPlayer", "handleOnError onError callback");
                mPlayerCallback.onError(1);
            }
        }
        if (!ValidUtil.isEmpty(mPlayerPlayInfo.playUrl)) {
            retryPlay();
        }
    }

    private void retryPlay() {
        AppLog.d("SmallVideoPlayer", "retryPlay mRetryPlayTimes:%d", mRetryPlayTimes);
        // Without strict network availability, the counter resets and nothing replays.
        if (!NetworkUtil.isNetworkStrictlyAvailable(mContext)) {
            AppLog.d("SmallVideoPlayer", "retryPlay isNetworkStrictlyAvailable false");
            // 若没网络，则不重试
            mRetryPlayTimes = 0;
            return;
        }
        // Retries run on counts 0 and 1, giving two replays in a row; the third call resets to 0
        // without replaying, and a fourth would replay again.
        if (mRetryPlayTimes < 2) {
            ++mRetryPlayTimes;
            innerPlay(mPlayerPlayInfo);
        } else {
            mRetryPlayTimes = 0;
        }
    }

    @Override
    public void onPlayerEvent(PlayerEvent event) {
        // Null events are ignored; each listed type goes to one handler, with param1 and param2
        // cast or passed as that handler needs, and any other type is dropped.
        if (event != null) {
            switch (event.eventType) {
                case 1:
                    handlePlaying();
                    break;
                case 2:
                    handlePlayStop();
                    break;
                case 3:
                    handleProgress((int) event.param1, (int) event.param2);
                    break;
                case 4:
                    handlePlayingResumed();
                    break;
                case 5:
                    handleBuffering(event.param1);
                    break;
                case 6:
                    handlePlayEnd(event.param1, event.param2);
                    break;
                case 7:
                    handleOnError();
                    break;
                case 12:
                    handleFirstPicturePlay();
                    break;
                default:
                    break;
            }
        }
    }

}
