/*
 * Base activity for the basketball game recording screen, which sets up the recorder and offers
 * sharing dialogs. On create it pushes recorder settings from config, checks camera authority,
 * goes full screen and reads the play-from type. It then builds a VideoPlayer used as the recorder
 * and asks the hot topic core for a topic by name. Subclasses drive recording through protected
 * wrappers that each do nothing once onDestroy has released the recorder and set it to null.
 * showShareDialog shares either a limited-share resource taken from the basketball model's common
 * info or the stored topic, then reports a statistic event.
 */
package com.yy.mobile.qupaishenqu.ui.camera.basketball;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.zalsaza.api.config.EncodeConfig;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.basketball.BasketballModel;
import com.yy.mobile.qupaishenqu.core.basketball.bean.BasketballGameCommonInfo;
import com.yy.mobile.qupaishenqu.core.smallvideo.VideoTopicEntity;
import com.yy.mobile.qupaishenqu.core.smallvideo.hottopic.HotTopicCore;
import com.yy.mobile.qupaishenqu.ui.ShenquShareManager;
import com.yy.mobile.qupaishenqu.ui.camera.CameraWorkFlowActivity;
import com.yy.mobile.sdkwrapper.player.PlayerEvent;
import com.yy.mobile.sdkwrapper.player.PlayerEventListener;
import com.yy.mobile.sdkwrapper.player.VideoPlayer;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.basechannel.IChannelLinkCore;
import com.garvato.core.foundation.ITinyVideoConfigCore;
import com.garvato.core.mobilelive.IMobileLiveCore;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.shenqu.ShenquExtendkeys;
import com.garvato.core.statistic.IHiidoStatisticCore;

public class BasketballGameRecordBaseActivity extends CameraWorkFlowActivity implements PlayerEventListener {

    /**
     * 录制控制
     */
    private VideoPlayer recorder;

    /**
     * 播放时的来源
     */
    private int playFromType2 = 1;

    /**
     * Null until initTopic stores an empty placeholder, replaced by whatever entity
     * onGetTopicInfoByNameInfo delivers, and set back to null in onDestroy; the topic branch of
     * showShareDialog reads it.
     */
    private VideoTopicEntity topicEntity;

    /**
     * 是否有录制权限  false=无 true=有
     */
    public boolean hasRecordPermission = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the recorder is created at the end of onCreate, so EncodeConfig already
        // holds the configured settings when VideoPlayer.Factory builds it; it may also clear
        // hasRecordPermission and show a dialog.
        initSdkEnvInfo();

        // Full-screen flags are set before setContentView so the layout is laid out without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.fragment_basketball_game_layout);

        IChannelLinkCore channelLinkCore = ICoreManagerBase.getChannelLinkCore();
        // The channel link core may be absent, in which case clearing the id3 request ids is
        // skipped.
        if (null != channelLinkCore) {
            channelLinkCore.clearId3ReqIds();
        }

        //录制页
        if (getIntent() != null) {
            // The intent branch wins whenever an intent exists; the saved bundle is read only when
            // getIntent() returns null, and both default to 1 when the key is missing.
            playFromType2 = getIntent().getIntExtra("basketball_game_play_from_type", 1);
        } else if (savedInstanceState != null) {
            playFromType2 = savedInstanceState.getInt("basketball_game_play_from_type", 1);
        }
        // The saved state goes to the factory; the recorder does not loop and sends its events to
        // onPlayerEvent of this activity.
        recorder = VideoPlayer.Factory.create(this, savedInstanceState);
        recorder.setLooping(false);
        recorder.setEventListener(this);

        // Must run after the layout and recorder exist only by order here; it starts the topic
        // lookup and guarantees a non-null placeholder.
        initTopic();
    }

    /**
     * 初始化sdk环境信息
     */
    private void initSdkEnvInfo() {
        //获取视频录制参数
        ITinyVideoConfigCore configCore = (ITinyVideoConfigCore) ICoreManagerBase.getCore(ITinyVideoConfigCore.class);
        // A null or empty settings string leaves EncodeConfig as it was; only a non-empty one
        // replaces its recorder settings.
        String mediaRecorderSettings = configCore.getMediaRecorderSettings();
        Logger.info("BasketballGameRecordBaseActivity", "[initSDKEnvInfo] mediaRecorderSettings = " + mediaRecorderSettings);
        if (!TextUtils.isEmpty(mediaRecorderSettings)) {
            EncodeConfig.getInstance().setMediaRecorderSettings(mediaRecorderSettings);
        }

        //录制权限
        checkRecordPermission();
    }

    /**
     * 录制权限
     */
    private void checkRecordPermission() {
        // Any Throwable from the core lookup or the dialog is only logged; hasRecordPermission
        // stays true unless it was cleared before the throw.
        try {
            IMobileLiveCore mobileLiveCore = (IMobileLiveCore) ICoreManagerBase.getCore(IMobileLiveCore.class);
            if (!mobileLiveCore.hasCameraAuthority()) {
                // Public flag, so code outside this method can check it before starting a
                // recording; the OK button of the dialog does nothing else.
                hasRecordPermission = false;
                getLinkDialog().showOkDialog(getString(R.string.camera_no_authority), new DialogLinkManager.OkDialogListener() {
                    @Override
                    public void onOk() {

                    }
                });
            }
        } catch (Throwable throwable) {
            Logger.error("BasketballGameRecordBaseActivity", "[checkRecordPermission] throwable=", throwable);
        }
    }

    /**
     * 获取播放来源
     */
    protected int getPlayFromType() {
        // Returns 1 unless the intent extra, or the saved bundle when there is no intent, held
        // another value.
        return playFromType2;
    }

    protected void startRecording(String path, boolean isLandscape) {
        if (null != recorder) {
            // Passes the output path and orientation straight to the recorder; does nothing after
            // releaseRecorder.
            recorder.start(path, isLandscape);
        }
    }

    protected void finishRecording() {
        // finish is called only while the recorder reports running, so a call before start or
        // after finish has no effect.
        if (null != recorder && recorder.isRunning()) {
            recorder.finish();
        }
    }


    /**
     * seek录制
     */
    protected void seekRecording(long timeS) {
        if (recorder != null) {
            // Speed is reset to 1.0 before the seek, so the position is applied at normal speed
            // whatever speed was set earlier; timeS is passed unchanged.
            recorder.setSpeed(1.0f);
            recorder.seekTo(timeS);
        }
    }

    /**
     * 暂停录制
     */
    protected void pauseRecording() {
        if (recorder != null) {
            recorder.pause();
        }
    }

    /**
     * 停止录制
     */
    protected void stopRecording() {
        if (recorder != null) {
            recorder.stop();
        }
    }

    /**
     * 释放录制器
     */
    protected void releaseRecorder() {
        // Stop comes before release, and the field is nulled so every wrapper and a second release
        // become no-ops.
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        releaseRecorder();

        topicEntity = null;
    }

    @Override
    public void onPlayerEvent(PlayerEvent event) {
        switch (event.type) {
            default:
                break;
        }
    }

    private void initTopic() {
        HotTopicCore topicCore = (HotTopicCore) ICoreManagerBase.getCore(HotTopicCore.class);
        // Nothing is taken from this call; a new empty entity is stored at once so the share
        // dialog has a topic object before onGetTopicInfoByNameInfo replaces it.
        topicCore.getTopicInfoByName("欢乐篮球");
        //默认立马生成
        topicEntity = new VideoTopicEntity();
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onGetTopicInfoByNameInfo(VideoTopicEntity entity) {
        Logger.info("BasketballGameRecordBaseActivity", "[onGetTopicInfoByNameInfo] entity=" + entity);
        // Replaces the placeholder unconditionally; if the event carries null, the topic share's
        // OK button then does nothing.
        topicEntity = entity;
    }

    /**
     * 展示分享弹窗
     */
    protected void showShareDialog(final ShenquShareManager.ShareCallback callback) {
        // The common info decides the branch: a non-null info with a non-zero
        // userGameLimitShareResId shares that resource, anything else shares the topic.
        final BasketballGameCommonInfo commonInfo = ((BasketballModel) ICoreManagerBase.getCore(BasketballModel.class)).getCommonInfo();
        //配置分享参数
        if (commonInfo != null && commonInfo.userGameLimitShareResId != 0) {
            // Neither dialog sets anything on cancel; both hand the caller's callback to the share
            // manager on OK.
            getLinkDialog().showOkCancelDialog(
                    getContext().getString(R.string.basketball_game_remind_share_video),
                    "分享",
                    "取消",
                    false,
                    false,
                    new DialogLinkManager.OkCancelDialogListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onOk() {
                            //分享详情
                            ShenquDetailMarshall marshall = new ShenquDetailMarshall();
                            // The share detail is built from the common info's resource id and
                            // cover URL plus the logged-in uid and nickname.
                            marshall.resId = new Uint64(commonInfo.userGameLimitShareResId);
                            marshall.ownerId = new Uint64(LoginUtil.getUid());
                            marshall.ownername = LoginUtil.getNickName();

                            //分享详情扩展
                            marshall.extend.put(ShenquExtendkeys.ExtendUintKeys.RES_TYPE, "127");
                            // The cover URL is read from commonInfo at click time, since the
                            // listener captures the final reference.
                            marshall.extend.put(ShenquExtendkeys.ExtendUintKeys.COVER_URL, commonInfo.userGameLimitShareCoverUrl);
                            //分享控制
                            ShenquShareManager.ShareParams params = ShenquShareManager.createExtendInfo();
                            params.isBasketball = true;
                            params.shareCallback = callback;//分享成功后回调
                            // Both branches mark the share as basketball with shareFrom 2 and the
                            // caller's callback.
                            params.shareFrom = 2;
                            //开始分享
                            ShenquShareManager.getInstance().share(getContext(), marshall, params);
                            //上报
                            IHiidoStatisticCore hiidoStatisticCore = (IHiidoStatisticCore) ICoreManagerBase.getCore(IHiidoStatisticCore.class);
                            // Event 53019 with 0007 marks the resource share; the topic share
                            // reports 0008 instead.
                            hiidoStatisticCore.reportEvent(LoginUtil.getUid(), "53019", "0007");
                        }
                    }
            );
        } else {
            getLinkDialog().showOkCancelDialog(
                    getContext().getString(R.string.basketball_game_remind_share_topic),
                    "分享",
                    "取消",
                    false,
                    false,
                    new DialogLinkManager.OkCancelDialogListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onOk() {
                            // With no topic entity the OK click neither shares nor reports.
                            if (topicEntity != null) {
                                //分享控制
                                ShenquShareManager.ShareParams params = ShenquShareManager.createExtendInfo();
                                // The numeric topic id is turned into a string, e.g. id 42 becomes
                                // "42".
                                params.topicId = String.valueOf(topicEntity.id);
                                params.topicName = topicEntity.name;
                                params.introduction = topicEntity.description;
                                params.imageUrl = topicEntity.picUrl;
                                params.isBasketball = true;
                                params.shareCallback = callback;//分享成功后回调
                                params.shareFrom = 2;
                                //开始分享
                                ShenquShareManager.getInstance().share(getContext(), null, params);
                                //上报
                                IHiidoStatisticCore hiidoStatisticCore = (IHiidoStatisticCore) ICoreManagerBase.getCore(IHiidoStatisticCore.class);
                                hiidoStatisticCore.reportEvent(LoginUtil.getUid(), "53019", "0008");
                            }
                        }
                    }
            );
        }
    }

    /**
     * 展示明天再来弹窗
     */
    protected void showPlayTomorrowDialog() {
        // Single-button dialog whose OK handler does nothing beyond closing it.
        getLinkDialog().showCustomOkDialog(
                getContext().getString(R.string.basketball_game_remind_play_tomorrow),
                "好呢",
                false,
                false,
                new DialogLinkManager.OkDialogListener() {
                    @Override
                    public void onOk() {
                    }
                }
        );
    }
}
