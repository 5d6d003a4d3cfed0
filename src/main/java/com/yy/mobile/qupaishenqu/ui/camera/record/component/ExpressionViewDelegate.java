/*
 * Handles face stickers during recording. It reacts to core events when a sticker file has been
 * decompressed or cancelled, passes the sticker path and this face detector to the
 * RecordViewDelegate camera controller, and starts or clears the sticker's music on the shared
 * VideoPlayer. Stickers with operationType "1" use their voice file as the recording music, type
 * "2" forces speed 1.0 with no recording music, and other types hand music back to the music
 * store. Methods share expressionMusicPath and defaultMusicPath to tell sticker music apart from
 * other player music, and recordModel.mBreakPoints (segments already recorded) to gate playback
 * and the sticker button. setRecordModel must run before the sticker and icon methods, which
 * dereference recordModel without a null check.
 */
package com.yy.mobile.qupaishenqu.ui.camera.record.component;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalsaza.facedetection.FaceDetectCallback;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.camera.music.IMusicStoreCore;
import com.yy.mobile.qupaishenqu.core.expression.ExpressionInfo;
import com.yy.mobile.qupaishenqu.core.expression.IExpressionClient;
import com.yy.mobile.qupaishenqu.core.expression.ExpressionExtInfo;
import com.yy.mobile.qupaishenqu.core.expression.ExpressionType;
import com.yy.mobile.qupaishenqu.core.expression.ExpressionCore;
import com.yy.mobile.qupaishenqu.ui.camera.VideoConstants;
import com.yy.mobile.qupaishenqu.ui.camera.record.contract.RecordStateListener;
import com.yy.mobile.qupaishenqu.ui.camera.record.contract.SketchView;
import com.yy.mobile.qupaishenqu.ui.camera.record.model.RecordModel;
import com.yy.mobile.sdkwrapper.player.PlayerEvent;
import com.yy.mobile.sdkwrapper.player.PlayerEventListener;
import com.yy.mobile.sdkwrapper.player.VideoPlayer;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.BitmapUtils;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;

import java.util.ArrayList;

/**
 * 贴纸，表情图标相关
 */

public class ExpressionViewDelegate extends RecordChildFragment implements FaceDetectCallback, RecordStateListener, PlayerEventListener {

    /**
     * Shared record view state; null until setRecordModel is called.
     */
    private RecordModel recordModel;
    /**
     * Player given to the constructor; this delegate is its event listener until onViewDestroyed
     * clears it.
     */
    private VideoPlayer player;
    /**
     * Each popup is created lazily on first show and then reused for later shows.
     */
    private PopupWindow faceDetectPopup;
    private PopupWindow stickerTipPopup;
    private TextView stickerTipView;

    /**
     * 标示表情icon被选中状态
     */
    public int selectionState = 0;
    /**
     * Inflated once, together with stickerTipPopup; its text view is looked up again on each
     * showStickerTip call.
     */
    private View stickerTipLayout = null;
    /**
     * 表情music 路径
     */
    public String expressionMusicPath;
    /**
     * 使用默认音乐的表情的音乐路径
     */
    public String defaultMusicPath;

    public long lastUpdateTime;
    /**
     * Last player eventType seen by onPlayerEvent; it changes only when a different type arrives
     * while a RecordViewDelegate is present.
     */
    private int playerState;

    /**
     * 为 true 时跳过一次恢复播放
     */
    private boolean skipResume = false;


    /**
     * Registers for player events at construction; onViewDestroyed removes the registration.
     */
    public ExpressionViewDelegate(VideoPlayer player) {
        this.player = player;
        this.player.setPlayerEventListener(this);


    }

    /**
     * 表情类型列表为空时请求表情列表
     */
    public void ensureDefaultExpression() {
        // A null list and an empty list are treated alike: both trigger a request for the list
        // with the argument "0".
        ArrayList<ExpressionType> types = ICoreManagerBase.getCore(ExpressionCore.class).getExpressionTypes();
        if (types == null || types.size() == 0) {
            ICoreManagerBase.getCore(ExpressionCore.class).requestExpressionList("0");
        }
    }

    public void setRecordModel(RecordModel recordModel) {
        this.recordModel = recordModel;
    }

    @Override
    public int getLayoutId() {
        // Returns 0 rather than a layout resource; the views this class touches come from
        // recordModel and its own popups.
        return 0;
    }

    /**
     * 更新表情相关ICON 状态
     * <p>
     * 播放暂停时由 {@link #onPlayerEvent(PlayerEvent msgParams)} 调用
     */
    public void updateExpressionIconState() {
        // Nothing happens when player is null or the current sticker has no operationType.
        // Otherwise the button is first enabled, then each rule below can only disable it, so it
        // stays enabled only if no rule matches. Example: operationType "2" with mBreakPoints 3
        // ends disabled.
        Logger.info("ExpressionViewDelegate", "[onUpdateExpressionIconState]");

        if (null != player) {
            ExpressionInfo expressionInfo = ICoreManagerBase.getCore(ExpressionCore.class).getCurrentExpression();
            if (null != expressionInfo && !StringUtils.isEmpty(expressionInfo.operationType)) {

                // State 2 marks that the sticker's music is on the player; isSelectionLocked then
                // returns true. State 1 is left as it is.
                if (isPlayingExpressionMusic() && selectionState != 1) {
                    selectionState = 2;
                }

                recordModel.mExpressionBtn.setClickable(true);
                recordModel.mExpressionBtn.setEnabled(true);


                // Type "1" has three separate rules; any one that matches disables the button.
                if (expressionInfo.operationType.equals("1")) {

                    // 音效在播放暂停、拍视频中断状态   不可操作
                    if (getPlayerState() == 4 && isPlayingExpressionMusic() && isSelectionLocked() && recordModel.mBreakPoints > 0) {
                        if (!Logger.isDebugLogDisabled()) {
                            Logger.debug("ExpressionViewDelegate", "[onUpdateExpressionIconState] unenable to select expression, selection 1");
                        }
                        recordModel.mExpressionBtn.setClickable(false);
                        recordModel.mExpressionBtn.setEnabled(false);
                    }

                    // 拍视频过程中，音效播放结束   不可操作
                    if (recordModel.mBreakPoints > 0 && getPlayerState() == 6 && isPlayingExpressionMusic()) {
                        if (!Logger.isDebugLogDisabled()) {
                            Logger.debug("ExpressionViewDelegate", "[onUpdateExpressionIconState] unenable to select expression, selection 2");
                        }
                        recordModel.mExpressionBtn.setClickable(false);
                        recordModel.mExpressionBtn.setEnabled(false);
                    }

                    // 已有分段时有效贴纸不可操作
                    boolean result = isValidOperation(expressionInfo);
                    // Inside this branch operationType is "1", so result is always true, and any
                    // recorded segment disables the button whatever the player state.
                    if (recordModel.mBreakPoints > 0 && result) {
                        if (!Logger.isDebugLogDisabled()) {
                            Logger.debug("ExpressionViewDelegate", "[onUpdateExpressionIconState] unenable to select expression, selection 4");
                        }
                        recordModel.mExpressionBtn.setClickable(false);
                        recordModel.mExpressionBtn.setEnabled(false);
                    }
                } else if (expressionInfo.operationType.equals("2")) {

                    // 静音贴纸在已有分段时不可操作
                    if (recordModel.mBreakPoints > 0) {
                        if (!Logger.isDebugLogDisabled()) {
                            Logger.debug("ExpressionViewDelegate", "[onUpdateExpressionIconState] unenable to select expression, selection 3");
                        }
                        recordModel.mExpressionBtn.setClickable(false);
                        recordModel.mExpressionBtn.setEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * 当前是否正在播放表情音乐播放
     *
     * @return 当前是否正在播放表情音乐
     */
    public boolean isPlayingExpressionMusic() {

        // Both paths must be non-empty, so two null paths never count as a match.
        return player != null
                && !StringUtils.isEmpty(player.getMusicPath())
                && !StringUtils.isEmpty(expressionMusicPath)
                && player.getMusicPath().equals(expressionMusicPath);

    }


    /**
     * @return 表情操作的状态被锁定
     */
    public boolean isSelectionLocked() {
        // Only states 0 and 1 leave selection open; any other value, such as the 2 set by
        // updateExpressionIconState, locks it.
        return !(selectionState == 0 || selectionState == 1);
    }


    /**
     * 是否是正在使用music types的贴纸
     */
    public boolean isMusicExpressionActive() {

        // Returns true only when the current sticker is type "1" or "2", the player is playing,
        // and its music path equals either the sticker's own music or the default example music.
        if (isValidOperation(ICoreManagerBase.getCore(ExpressionCore.class).getCurrentExpression())) {
            if (null != player && player.isPlaying()) {
                String tempUrl = player.getMusicPath();
                if (tempUrl != null) {
                    return tempUrl.equals(expressionMusicPath)
                            || tempUrl.equals(defaultMusicPath);
                }
            }
        }
        return false;
    }


    /**
     * 在视图销毁时调用
     */
    @Override
    public void onViewDestroyed() {
        // Only the face-detect popup is dismissed here; a sticker tip that is showing closes
        // through its own 2-second timer.
        super.onViewDestroyed();
        player.setPlayerEventListener(null);
        hideFaceDetectTip();
    }

    /**
     * 判断是否是有效的贴纸
     *
     * @return 操作类型为 1 或 2 时返回 true
     */
    public boolean isValidOperation(ExpressionInfo info) {
        // Null-safe check: a null info or an empty operationType gives false, as does any type
        // other than "1" and "2".
        return (null != info && !StringUtils.isEmpty(info.operationType)
                && (info.operationType.equals("1")
                || info.operationType.equals("2")));
    }


    /**
     * 显示贴纸的提示信息
     */
    private void showStickerTip(String stickerTip) {
        // When the tip is already showing, only its text changes and no new hide timer is posted,
        // so the first timer still decides when it closes.
        Logger.info("ExpressionViewDelegate", "[showSelectedStickerTip] stickerTip=" + stickerTip);
        if (stickerTipPopup == null) {
            stickerTipLayout = LayoutInflater.from(getContext()).inflate(R.layout.layout_show_selected_sticker_tip, null);

            stickerTipPopup = new PopupWindow(stickerTipLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            stickerTipPopup.setOutsideTouchable(false);
        }
        if (stickerTipLayout != null) {
            stickerTipView = stickerTipLayout.findViewById(R.id.tv_sticker_tip);
        }
        stickerTipView.setText(stickerTip);
        if (!stickerTipPopup.isShowing()) {
            if (getContext() instanceof Activity) {
                // The popup is shown only when the context is an Activity, since it is anchored to
                // that window's decor view.
                stickerTipPopup.showAtLocation((((Activity) (getContext())).getWindow().getDecorView()), Gravity.CENTER, 0, 0);
            }

            // The hide timer is posted even when the popup was not shown; hideStickerTip does
            // nothing in that case.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideStickerTip();
                }
            }, 2000L);
        }
    }


    private void hideStickerTip() {
        // Does nothing when the popup was never created or is already hidden.
        if (stickerTipPopup != null && stickerTipPopup.isShowing()) {
            stickerTipPopup.dismiss();
        }
    }


    /**
     * 显示未检测到脸部popupwindow
     */
    private void showFaceDetectTip() {
        // While stickers are disabled in ExpressionCore, a call hides the popup instead of showing
        // it. A no-face callback posted just before cancelFaceSticker therefore cannot bring the
        // tip back.
        if (!ICoreManagerBase.getCore(ExpressionCore.class).isStickerEnabled()) {
            if (faceDetectPopup != null && faceDetectPopup.isShowing()) {
                hideFaceDetectTip();
            }
        } else {
            if (faceDetectPopup == null) {
                View popView = LayoutInflater.from(getContext()).inflate(R.layout.layout_shot_face_detect_nothing, null);

                faceDetectPopup = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                faceDetectPopup.setOutsideTouchable(false);
            }
            if (!faceDetectPopup.isShowing()) {
                if (getContext() instanceof Activity) {
                    faceDetectPopup.showAtLocation((((Activity) (getContext())).getWindow().getDecorView()), Gravity.CENTER, 0, 0);
                }
            }
        }
    }


    /**
     * 隐藏脸部检测tip
     */
    public void hideFaceDetectTip() {
        // Does nothing if the popup was never created or is not showing.
        if (faceDetectPopup != null && faceDetectPopup.isShowing()) {
            faceDetectPopup.dismiss();
        }
    }


    /**
     * 脸部检测数据变化回调
     *
     * @param i 没检测到脸部状态为 2
     */
    @Override
    public void onFaceDetectStateChanged(int i) {
        // 未检测到脸部
        if (i == 2) {

            // Popup work is posted through getHandler() rather than done directly in the
            // detection callback. Values other than 1 and 2 are ignored.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    showFaceDetectTip();
                }
            });

            // 从未检测到 -》检测到
        } else if (i == 1) {

            // Posted through the same handler as the show path, so show and hide requests run in
            // the order the detector reported them.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    hideFaceDetectTip();

                }
            });
        }
    }

    /**
     * 录制使用的音乐是否为表情音乐
     */
    public boolean isRecordingMusicSelected() {

        // Compares the music chosen for recording in recordModel with the sticker's music; either
        // path being empty gives false.
        return !StringUtils.isEmpty(recordModel.mMusicPath)
                && !StringUtils.isEmpty(expressionMusicPath)
                && recordModel.mMusicPath.equals(expressionMusicPath);
    }


    /**
     * 取消当前贴纸信息
     */
    @CoreEvent(coreClientClass = IExpressionClient.class)
    public void cancelFaceSticker(String operationType) {
        // Undoes a sticker in order: removes the detector and sticker path from the camera, hides
        // the face tip, marks stickers disabled in ExpressionCore, re-enables the views, reapplies
        // beauty, filter and effect, then resets music state in afterCancelFaceSticker.
        Logger.info("ExpressionViewDelegate", "cancelFaceSticker called");


        if (null != getLifecycleComponent(RecordViewDelegate.class)) {
            getLifecycleComponent(RecordViewDelegate.class).cameraController.setFaceDetector(null);
            getLifecycleComponent(RecordViewDelegate.class).cameraController.setFaceStickerPath(null);
        }


        // 清空Popwindow
        hideFaceDetectTip();
        // Must stay false from here on so that face-detect tips still queued on the handler hide
        // instead of show.
        ICoreManagerBase.getCore(ExpressionCore.class).setStickerEnabled(false);
        if (null != getLifecycleComponent(RecordViewDelegate.class)) {
            getLifecycleComponent(RecordViewDelegate.class).setViewsEnabled(true, recordModel.mBtnOpenBeautyface);
        }

        // 重新应用美颜和贴纸状态
        if (null != getLifecycleComponent(RecordViewDelegate.class)) {
            // Each intensity is set again to its current value, and the current effect is applied
            // again, now that the sticker is gone.
            getLifecycleComponent(RecordViewDelegate.class).cameraController.setBeautyIntensity(getLifecycleComponent(RecordViewDelegate.class).cameraController.getBeautyIntensity());
            getLifecycleComponent(RecordViewDelegate.class).cameraController.setFilterIntensity(getLifecycleComponent(RecordViewDelegate.class).cameraController.getFilterIntensity());
            getLifecycleComponent(RecordViewDelegate.class).effectController.applyCurrentEffect();
        }

        afterCancelFaceSticker(operationType);

    }

    /**
     * 取消表情后的一些处理
     *
     * @param operationType 所取消的表情  音效 or 静音
     */
    private void afterCancelFaceSticker(String operationType) {
        // Re-enables the music store and speed selection. For a type "1" sticker it also drops the
        // recording music, which had been set to the sticker's voice file. For every type it
        // clears both sticker music paths and stops the player music.
        Logger.info("ExpressionViewDelegate", "[afterCancelFaceSticker] operationType=" + operationType);

        if (null != getLifecycleComponent(RecordViewDelegate.class)) {
            getLifecycleComponent(RecordViewDelegate.class).setMusicStoreEnabled(true);
            getLifecycleComponent(RecordViewDelegate.class).setSpeedSelectionState(true);
        }


        // 音效贴纸时清除录制音乐
        if (!StringUtils.isEmpty(operationType) && operationType.equals("1")) {
            recordModel.mMusicPath = null;
        }
        expressionMusicPath = null;
        defaultMusicPath = null;

        if (null != player) {
            player.stopMusic();
        }
    }


    /**
     * 被贴纸信息文件解压成功之后回调
     */
    @CoreEvent(coreClientClass = IExpressionClient.class)
    public void decompressFaceStickerFileSuccess(boolean shouldUse, ExpressionExtInfo extInfo) {
        // Called when a sticker file has been decompressed. It returns early while the camera
        // flash is on, which the log treats as recording. Unlike the other calls in this method,
        // the RecordViewDelegate lookup here has no null check.
        Logger.info("ExpressionViewDelegate", "[decompressFaceStickerFileSuccess] shouldUse=" + shouldUse + ", mExpressionExtInfo=" + extInfo);
        if (getLifecycleComponent(RecordViewDelegate.class).cameraController != null && getLifecycleComponent(RecordViewDelegate.class).cameraController.isFlashOn()) {
            Logger.info("ExpressionViewDelegate", "[decompressFaceStickerFileSuccess] is recording, should not use now");
            return;
        }

        // Sketch is turned off before any sticker is applied, even when shouldUse turns out false.
        ICoreManagerBase.getCore(ExpressionCore.class).setSketchEnabled(false);


        // 该表情可以被使用
        if (shouldUse && null != extInfo && BitmapUtils.isFileExists(extInfo.filePath)) {

            // A failure here is only logged; the flow goes on and stickers are still marked
            // enabled.
            try {
                getLifecycleComponent(RecordViewDelegate.class).cameraController.setFaceDetector(this);
                getLifecycleComponent(RecordViewDelegate.class).cameraController.setFaceStickerPath(extInfo.filePath);
            } catch (Throwable e) {
                Logger.info("ExpressionViewDelegate", "[decompressFaceStickerFileSuccess] throwable=" + e);
            }
            ICoreManagerBase.getCore(ExpressionCore.class).setStickerEnabled(true);
            if (null != getLifecycleComponent(RecordViewDelegate.class)) {
                getLifecycleComponent(RecordViewDelegate.class).setViewsEnabled(false, recordModel.mBtnOpenBeautyface);
            }


            // 后处理
            afterDecompressFaceSticker(extInfo.voicePath, extInfo.changeVoicePath, extInfo.changeVoiceExPath);
        }

        // 有效贴纸时清空音乐名
        if (isValidOperation(ICoreManagerBase.getCore(ExpressionCore.class).getCurrentExpression())) {

            // Depends only on the current sticker type, so the music name is cleared even when
            // this sticker was not applied.
            recordModel.mMusicName = "";
        }

        // 恢复待恢复的特效
        SketchView v = getRecordComponent(SketchViewDelegate.class);
        if (null != v) {
            v.restoreVideoEffect();
        }

    }


    /**
     * 被下载信息文件解压成功之后，依据不同表情情况进行处理
     */

    private void afterDecompressFaceSticker(String voicePath, String changeVoicePath, String changeVoiceExPath) {
        // Sets up the music and speed controls for the current sticker type. Types "1" and "2"
        // disable the music store, while other types enable it and stop sticker music. The check
        // on the delete button runs for every type.
        Logger.info("ExpressionViewDelegate", "[afterDecompressFaceStickerFile]");

        ExpressionInfo expressionInfo = ICoreManagerBase.getCore(ExpressionCore.class).getCurrentExpression();
        if (null != expressionInfo) {
            //显示选中贴纸的提示
            if (!StringUtils.isEmpty(expressionInfo.mTip) && !expressionInfo.mTip.equals("null")) {
                showStickerTip(expressionInfo.mTip);
            }

            if (!StringUtils.isEmpty(expressionInfo.operationType) && (expressionInfo.operationType.equals("1") || expressionInfo.operationType.equals("2"))) {

                //如果不是曲苑，则音乐库功能可用
                if (recordModel.mVideoPlayType != VideoConstants.VideoPlayType.JOY_SCRIPT_PLAY) {
                    recordModel.mMusicstoreicon.setVisibility(View.VISIBLE);
                }
                recordModel.mShootMusicIcon.setBackgroundResource(R.drawable.video_shoot_music_icon);

                //贴纸功能被使用，那么音乐库功能禁用
                if (null != getLifecycleComponent(RecordViewDelegate.class)) {
                    getLifecycleComponent(RecordViewDelegate.class).setMusicStoreEnabled(false);
                }

                if (expressionInfo.operationType.equals("1")) {
                    if (null != getLifecycleComponent(RecordViewDelegate.class)) {
                        getLifecycleComponent(RecordViewDelegate.class).setSpeedSelectionState(true);
                    }

                    // The voice file becomes both the recording music and the sticker music. It
                    // plays at once only when no segment has been recorded yet.
                    if (!StringUtils.isEmpty(voicePath)) {
                        recordModel.mMusicPath = voicePath;
                        expressionMusicPath = voicePath;

                        Logger.info("ExpressionViewDelegate", "[afterDecompressFaceStickerFile] mBreakPoint=" + recordModel.mBreakPoints);
                        if (null != player && recordModel.mBreakPoints == 0) {
                            player.playMusic(expressionMusicPath, true);
                        }

                        // The song keys are removed from the upload extras because the music now
                        // comes from the sticker, not from the music store.
                        if (getLifecycleComponent(RecordViewDelegate.class) != null && getLifecycleComponent(RecordViewDelegate.class).getVideoInfo() != null) {
                            getLifecycleComponent(RecordViewDelegate.class).getVideoInfo().uploadExtendInfo.remove("songID");
                            getLifecycleComponent(RecordViewDelegate.class).getVideoInfo().uploadExtendInfo.remove("songName");
                            getLifecycleComponent(RecordViewDelegate.class).getVideoInfo().uploadExtendInfo.remove("artistName");
                        }
                        defaultMusicPath = null;

                        ICoreManagerBase.getCore(IMusicStoreCore.class).setMusicSelected(false);
                    }
                    // Reset for every type "1" sticker, even one without a voice file.
                    selectionState = 0;
                } else if (expressionInfo.operationType.equals("2")) {


                    // 静音贴纸 没音乐，录制 速度为 1
                    if (null != getLifecycleComponent(RecordViewDelegate.class)) {
                        // Speed 1.0 is written to the camera controller, to RecordViewDelegate and
                        // to recordModel, and speed selection is disabled so it cannot be changed.
                        getLifecycleComponent(RecordViewDelegate.class).cameraController.setSpeed(1.0F);
                        getLifecycleComponent(RecordViewDelegate.class).setRecordSpeed(1.0F);
                    }
                    recordModel.mSpeed = 1.0F;
                    if (null != getLifecycleComponent(RecordViewDelegate.class)) {
                        getLifecycleComponent(RecordViewDelegate.class).setSpeedSelectionState(false);
                    }
                    recordModel.mMusicPath = null;
                    expressionMusicPath = null;

                    if (player != null) {


                        // 静音贴纸使用示例音乐
                        if (!StringUtils.isEmpty(changeVoiceExPath) && changeVoiceExPath.endsWith("example.mp3") && recordModel.mBreakPoints == 0) {
                            defaultMusicPath = changeVoiceExPath;
                            player.playMusic(changeVoiceExPath, true);
                        } else {
                            player.stopMusic();
                        }


                    }

                }

            } else {

                //非音效/静音贴纸，音乐库功能可用
                if (null != getLifecycleComponent(RecordViewDelegate.class)) {
                    // Any other sticker type gives speed selection and the music store back to the
                    // user and stops sticker music.
                    getLifecycleComponent(RecordViewDelegate.class).setSpeedSelectionState(true);
                    getLifecycleComponent(RecordViewDelegate.class).setMusicStoreEnabled(true);
                }
                if (null != player) {
                    player.stopMusic();
                }

                //无分段且录制音乐为表情音乐时清除
                if (recordModel.mBreakPoints <= 0 && isRecordingMusicSelected()) {
                    recordModel.mMusicPath = null;
                    expressionMusicPath = null;
                }
                defaultMusicPath = null;
            }

            //删除按钮可见时隐藏音乐库图标
            if (recordModel.mDeleteVideoBtn != null && recordModel.mDeleteVideoBtn.getVisibility() == View.VISIBLE) {
                recordModel.mMusicstoreicon.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 恢复播放
     */
    public void resumeMusicExpression() {

        // Resumes only the sticker's music or the default example music, and only when no segment
        // exists. skipResume is cleared after every call that has a player, so setting it skips
        // exactly one resume.
        Logger.info("ExpressionViewDelegate", "[resumeMusicExpPlayer]");
        if (null != player) {
            String musicPath = player.getMusicPath();
            if (musicPath != null) {

                if (((musicPath.equals(expressionMusicPath)) || (musicPath.equals(defaultMusicPath))) && (recordModel.mBreakPoints == 0) && !skipResume) {
                    player.resumeMusic();
                }
            }
            skipResume = false;
        }
    }


    /**
     * 中断播放
     */
    public void pauseMusicExpressionIfActive() {
        // Pauses only when isMusicExpressionActive holds, so music from outside a sticker is left
        // playing.
        if (null != player && isMusicExpressionActive()) {
            player.pauseMusic();
        }
    }


    /**
     * 最近一次播放器事件类型
     */
    public int getPlayerState() {
        // Returns the raw eventType cached by onPlayerEvent; updateExpressionIconState compares it
        // with 4 (paused) and 6 (ended).
        return playerState;
    }

    /**
     * 播放器事件回调
     */
    @Override
    public void onPlayerEvent(PlayerEvent event) {

        // A repeated event type is ignored, and so is any event while no RecordViewDelegate is
        // present, in which case playerState is not updated. Example: two pause events (4) in a
        // row run the pause handling only once.
        if (null != event) {
            if (null != getLifecycleComponent(RecordViewDelegate.class) && playerState != event.eventType) {
                playerState = event.eventType;
                switch (event.eventType) {
                    /*状态上报*/
                    case 2://停止
                        Logger.info("ExpressionViewDelegate", "onPlayerEvent MSG_PLAY_STOPPED");
                        break;
                    case 1://播放中
                        Logger.info("ExpressionViewDelegate", "onPlayerEvent  MSG_PLAYING");
                        break;
                    case 4://播放中断
                        // A pause refreshes the sticker button, which may then disable it as
                        // updateExpressionIconState describes.
                        if (null != getRecordComponent(ExpressionViewDelegate.class)) {

                            getRecordComponent(ExpressionViewDelegate.class).updateExpressionIconState();
                        }
                        Logger.info("ExpressionViewDelegate", "onPlayerEvent  MSG_PLAY_PAUSED");
                        break;
                    case 6://播放结束
                        Logger.info("ExpressionViewDelegate", "onPlayerEvent  MSG_PLAY_END");
                        // End of playback (6) calls onRecordFinished on RecordViewDelegate.
                        getLifecycleComponent(RecordViewDelegate.class).onRecordFinished();
                        break;
                    case 3:// 进度改变
                        Logger.info("ExpressionViewDelegate", "onPlayerEvent MSG_PLAY_TIME_CHANGED");
                        break;
                    case 7:
                        Logger.info("ExpressionViewDelegate", "onPlayerEvent MSG_PLAY_ERROR");
                        break;
                    case 5:
                        if (!Logger.isDebugLogDisabled()) {
                            Logger.debug("ExpressionViewDelegate", "onPlayerEvent MSG_PLAY_BUFFERING  msgParams.param1 = " + event.param1);
                        }
                        break;
                    case 9:
                        Logger.info("ExpressionViewDelegate", "onPlayerEvent MSG_PLAY_VIDEO_SIZE");
                        break;
                    case 8:
                        Logger.info("ExpressionViewDelegate", "onPlayerEvent MSG_PLAY_HARDDECODERERROR");
                        break;
                    default:
                        break;
                }
            }
        }

    }
}
