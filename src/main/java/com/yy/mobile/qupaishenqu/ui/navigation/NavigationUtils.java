/*
 * Static helpers that build Intents for the video playback, recording, editing, topic-group and
 * profile screens, then launch them. Most routes end in startActivityWithAnim or
 * startActivityForResultWithAnim. These cast the Context to Activity, apply a custom enter
 * animation, and log and swallow any launch failure. Playback requests from a Bundle
 * (openFromBundle) or a URL (openShortVideoByUrl) go through openShenquVideo, which uses the
 * resource-id type to pick between the display screen and openShortVideoPlayActivity. That method
 * copies known keys from the extra map into a VideoBaseInfo, and startSmallVideoPlay then builds
 * the scroll list and launches with a scale-up transition from the tapped view. Some routes go to
 * NavigationUtilApi or LoginApi, taken from CoreApiManager, and the only shared state is a
 * main-looper handler used to post launches 650 ms later.
 */
package com.yy.mobile.qupaishenqu.ui.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.view.View;
import android.widget.Toast;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.HostStateChecker;
import com.yy.mobile.qupaishenqu.core.VideoController;
import com.yy.mobile.qupaishenqu.core.NeedDelayInActivityUtils;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptInfo;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptMaterialsInfo;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.converter.SmallVideoPlayInfoConverter;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.converter.SmallVideoNavUtils;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.yy.mobile.qupaishenqu.ui.anchorinfo.MyShenquInfoActivity;
import com.yy.mobile.qupaishenqu.ui.camera.VideoConstants;
import com.yy.mobile.qupaishenqu.ui.camera.VideoLocalActivity;
import com.yy.mobile.qupaishenqu.ui.camera.VideoLocalMusicActivity;
import com.yy.mobile.qupaishenqu.ui.camera.VideoWorkActivity;
import com.yy.mobile.qupaishenqu.ui.camera.VideoWorksFragment;
import com.yy.mobile.qupaishenqu.ui.camera.VideosUnionActvity;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.BasketballGameRecordActivity;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.model.PKSelectedVideoInfo;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.SmallVideoEditReleaseActivity;
import com.yy.mobile.qupaishenqu.ui.camera.music.MusicStoreActivity;
import com.yy.mobile.qupaishenqu.ui.camera.music.MusicStoreInfoData;
import com.yy.mobile.qupaishenqu.ui.camera.record.presenter.RecordActivity;
import com.yy.mobile.qupaishenqu.ui.camera.script.VideoScriptPreviewActivity;
import com.yy.mobile.qupaishenqu.ui.shenqu.ShenquCommunityActivity;
import com.yy.mobile.qupaishenqu.ui.shenqu.ShenquMainActivity;
import com.yy.mobile.qupaishenqu.ui.shortvideo.MShenquMeVideoActivity;
import com.yy.mobile.qupaishenqu.ui.shortvideo.ShenquMeVideoActivity;
import com.yy.mobile.qupaishenqu.ui.shortvideo.ShenquVideoSquareActivity;
import com.yy.mobile.qupaishenqu.ui.shortvideo.otherpeople.ShenquOtherVideoActivity;
import com.yy.mobile.qupaishenqu.ui.shortvideo.videotopic.ContractTopicGroupActivity;
import com.yy.mobile.qupaishenqu.ui.shortvideo.videotopic.GroupHeaderManagerActivity;
import com.yy.mobile.qupaishenqu.ui.shortvideo.videotopic.GroupHeaderReportActivity;
import com.yy.mobile.qupaishenqu.ui.shortvideo.videotopic.TinyVideoTopicActivity;
import com.yy.mobile.qupaishenqu.ui.shortvideo.videotopic.VideoGroupShareActivity;
import com.yy.mobile.qupaishenqu.ui.shortvideo.videotopic.VideoTopicGroupActivity;
import com.yy.mobile.qupaishenqu.ui.smallvideov2.SmallVideoPlayActivityV2;
import com.yy.mobile.qupaishenqu.ui.ugcplay.ShortVideoDisplayActivity;
import com.yy.mobile.qupaishenqu.ui.userinfo.ProductionActivity;
import com.yy.mobile.qupaishenqu.ui.userinfo.ShenquLikedListActivity;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.LooperHandler;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.LoginApi;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.basechannel.IChannelLinkCore;
import com.garvato.core.moment.MomentInfo;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.ShenquConstant;
import com.garvato.core.shenqu.ShenquUtils;
import com.garvato.core.utils.IHandlerCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity跳转工具类
 */

public class NavigationUtils {
    /**
     * Bound to the main looper, so runnables posted to it run on the UI thread whatever thread
     * posted them. openShenquDisplay, openVideoRecord and openVideoRecordWithType use it for their
     * 650 ms delayed launches.
     */
    private static LooperHandler mainHandler = new LooperHandler(Looper.getMainLooper());

    /**
     * Opens the screen with the downup_making enter animation while the current screen uses stay.
     * The context must be an Activity. If it is not, the cast throws inside the try, the error is
     * logged like any other launch failure, and nothing opens. Callers get no return value or
     * exception to tell them the launch failed.
     */
    public static void startActivityWithAnim(Context context, Intent intent) {
        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.downup_making, R.anim.stay);
        try {
            ActivityCompat.startActivity((Activity) context, intent, optionsCompat.toBundle());
        } catch (Throwable e) {
            Logger.error(context, "[kaede][start activity exception] parcel data too large!", e);
        }
    }

    /**
     * Same as startActivityWithAnim but for a result: the caller Activity's onActivityResult later
     * receives requestCode. A launch failure, including a non-Activity context, is logged and
     * swallowed, so no result will ever arrive for that request.
     */
    public static void startActivityForResultWithAnim(Context context, Intent intent, int requestCode) {
        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.downup_making, R.anim.stay);
        try {
            ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, optionsCompat.toBundle());
        } catch (Throwable e) {
            Logger.error(context, "[kaede][start activity exception] parcel data too large!", e);
        }
    }

    /**
     * The type is taken from resId alone. ShortVideo ids go to the swipeable small-video player,
     * which uses view for a scale-up transition. Every other type goes to
     * ShortVideoDisplayActivity, which is not given the view.
     */
    public static void openShenquVideo(final Context context, final long resId, String resUrl, float dpi, HashMap<String, Object> map, String snapshotUrl, View view) {
        if (ShenquUtils.getTypeByResId(resId) == ShenquConstant.Type.ShortVideo) {
            openShortVideoPlayActivity(context, resId, resUrl, dpi, map, snapshotUrl, view);
        } else {
            openShenquDisplay(context, resId, resUrl, dpi, map, snapshotUrl);
        }
    }

    public static void openShenquDisplay(final Context context, final long resId, String resUrl, float dpi, HashMap<String, Object> map, String snapshotUrl) {
        Logger.info("NavigationUtils", "toShenQuDisplayActivity dpi = " + dpi + " snapshotUrl = " + snapshotUrl + " resId = " + resId);
        VideoController.VideoBaseInfo mBaseInfo = new VideoController.VideoBaseInfo();
        mBaseInfo.resId = resId;
        mBaseInfo.resUrl = resUrl;
        // A dpi of zero or less falls back to 4/3 here. This includes the 0f that openFromBundle
        // passes when the bundle has no dpi. Example: dpi 0 gives 1.333…, while dpi 1.5 is kept as
        // 1.5. The short-video path uses 16/9 instead.
        if (dpi <= 0f) {
            mBaseInfo.dpi = 4f / 3f;
        } else {
            mBaseInfo.dpi = dpi;
        }
        mBaseInfo.snapshotUrl = snapshotUrl;
        final Intent intent = new Intent(context, ShortVideoDisplayActivity.class);
        intent.putExtra("com.yy.mobile.shortvideo.new_player_info", mBaseInfo);
        // A null map is replaced by a new map holding only the from key set to 0, so the display
        // screen always gets an extend-info extra. A caller's map is forwarded as given.
        if (map == null) {
            map = new HashMap<>();
            map.put("com.yy.mobile.shortvideo_key_from", 0);
        }
        intent.putExtra("com.yy.mobile.shortvideo_extend_info", map);
        // With CLEAR_TOP plus SINGLE_TOP, an existing instance of the display screen in the task
        // has the activities above it finished and receives this intent, instead of a second copy
        // being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // When NeedDelayInActivityUtils asks for it, the launch is posted 650 ms later on the main
        // handler. The runnable captures the final context and intent, so that Activity stays
        // referenced until the runnable runs.
        if (NeedDelayInActivityUtils.getInstance().isShortVideoDisplayNeedDelayInActivity()) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivityWithAnim(context, intent);
                }
            }, 650);
        } else {
            startActivityWithAnim(context, intent);
        }
    }

    public static void openShortVideoByUrl(Context context, String url, float dpi, HashMap<String, Object> map, String snapshotUrl, View view) {
        long resId;
        String apkUrl;
        float localDpi;
        // Any throwable in parsing or launching falls back to navigateTo with the unmodified url.
        // That fallback casts context to Activity. Causes include too few segments, a non-numeric
        // id, or a failing parseDpi.
        try {
            Uri uri = Uri.parse(url);
            List<String> data = uri.getPathSegments();
            String sid = data.get(2);
            String urlStr = data.get(3);
            resId = Long.valueOf(sid);
            // Only an exact 0 triggers reading segment 4. A negative dpi is kept here and later
            // replaced by 16/9 in openShortVideoPlayActivity.
            if (dpi == 0) {
                String dpiStr = data.get(4);
                localDpi = ShenquUtils.parseDpi(dpiStr);
            } else {
                localDpi = dpi;
            }
            // The address is stored percent-encoded inside one path segment, so it is decoded
            // before use as the play URL.
            apkUrl = Uri.decode(urlStr);
            openShortVideoPlayActivity(context, resId, apkUrl, localDpi, map, snapshotUrl, view);
        } catch (Throwable throwable) {
            navigateTo((Activity) context, url);
        }
    }

    /**
     * 从通栏cell、小视频等入口进入，短视频播放页
     * 展示顺序
     *
     * @param context
     * @param resId
     * @param resUrl
     * @param dpi
     * @param map
     * @param snapshotUrl
     * @param view         播放页进入的view
     */
    public static void openShortVideoPlayActivity(final Context context, final long resId, String resUrl, float dpi, HashMap<String, Object> map, String snapshotUrl, View view) {
        // Copies the id, URL, dpi and snapshot into a VideoBaseInfo, then lifts optional tuning
        // values out of the map before handing both to startSmallVideoPlay.
        Logger.info("NavigationUtils", "toShortVideoPlayActivity dpi = " + dpi + " snapshotUrl = " + snapshotUrl + " resId = " + resId);
        VideoController.VideoBaseInfo mBaseInfo = new VideoController.VideoBaseInfo();
        mBaseInfo.resId = resId;
        mBaseInfo.resUrl = resUrl;
        // The short-video default for dpi of zero or less is 16/9 (about 1.778), unlike the 4/3
        // used by openShenquDisplay.
        if (dpi <= 0f) {
            mBaseInfo.dpi = 16f / 9f;
        } else {
            mBaseInfo.dpi = dpi;
        }
        mBaseInfo.snapshotUrl = snapshotUrl;
        // A null map becomes a new map holding only the from key set to 0. A non-null map has five
        // optional keys copied into mBaseInfo.
        if (map == null) {
            map = new HashMap<>();
            map.put("com.yy.mobile.shortvideo_key_from", 0);
        } else {
            // Each of the five keys is copied only when present with exactly the expected boxed
            // type: String, Integer, Long, String, Long. Example: a label type stored as Integer 5
            // is skipped because it is not a Long, so videoLabelType keeps its default. If
            // anything throws, the remaining keys are not copied, but the launch below still runs
            // with whatever was set.
            try {
                if (map.containsKey("extra_key_play_algorithmtype")) {
                    Object value = map.get("extra_key_play_algorithmtype");
                    if (value != null && value instanceof String) {
                        mBaseInfo.algorithmtype = (String) value;
                        Logger.info("NavigationUtils", "toShortVideoPlayActivity algorithmtype = " + mBaseInfo.algorithmtype);
                    }
                }

                if (map.containsKey("extra_key_play_from")) {
                    Object value = map.get("extra_key_play_from");
                    if (value != null && value instanceof Integer) {
                        // The instanceof check above guarantees the Object holds an Integer, so
                        // this cast and unboxing cannot fail.
                        mBaseInfo.play_from = (int) value;
                        Logger.info("NavigationUtils", "toShortVideoPlayActivity play_from = " + mBaseInfo.play_from);
                    }
                }

                if (map.containsKey("extra_key_play_label_type")) {
                    Object value = map.get("extra_key_play_label_type");
                    if (value != null && value instanceof Long) {
                        mBaseInfo.videoLabelType = (long) value;
                        Logger.info("NavigationUtils", "toShortVideoPlayActivity videoLabelType = " + mBaseInfo.videoLabelType);
                    }
                }

                if (map.containsKey("extra_key_play_label_name")) {
                    Object value = map.get("extra_key_play_label_name");
                    if (value != null && value instanceof String) {
                        mBaseInfo.videoLabelName = (String) value;
                        Logger.info("NavigationUtils", "toShortVideoPlayActivity play_label_name = " + mBaseInfo.videoLabelName);
                    }
                }

                if (map.containsKey("key_small_video_topic_id")) {
                    Object value = map.get("key_small_video_topic_id");
                    if (value != null && value instanceof Long) {
                        // The topic id set here is forwarded as EXTRA_TOPIC_ID later, but only
                        // when it is non-zero.
                        mBaseInfo.topicId = (long) value;
                        Logger.info("NavigationUtils", "toShortVideoPlayActivity topicId = " + mBaseInfo.topicId);
                    }
                }
            } catch (Throwable t) {
                Logger.logThrowable("NavigationUtils", t);
            }
        }

        // The map is passed along with mBaseInfo because startSmallVideoPlay reads the scroll list
        // and the author uid from it.
        startSmallVideoPlay(context, mBaseInfo, map, view);
    }

    /**
     * 发起录制
     * 表演、huo
     *
     * @param context       需要打开页面的context
     * @param videoInfoList 表演信息
     * @param type          拍摄发起方式
     * @param strategy      策略
     * @param topic         话题
     * @param jumpPath      跳转
     */
    public static void startVideoRecord(final Context context, ArrayList<? extends Parcelable> videoInfoList, VideoConstants.VideoPlayType type, int strategy,
                                         String topic, String jumpPath, MusicStoreInfoData musicInfo) {
        Logger.info("NavigationUtils", " needDelayToVideoRecordActivity context = " + context + " videoInfoList = " + videoInfoList
                + " VideoPlayType = " + type + " strategy = " + strategy + " topic = " + topic + " jumpPath = " + jumpPath + " Build.VERSION.SDK_INT =" + Build.VERSION.SDK_INT);
        // JELLY_BEAN_MR2 is API 18 (Android 4.3). Older systems get a toast and no screen opens.
        // Otherwise recording needs a logged-in user or host state 35. Anyone else is sent to the
        // login screen through LoginApi instead of the recorder.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Toast.makeText(context, "不支持4.3以下系统拍摄", Toast.LENGTH_SHORT).show();
        } else if (LoginUtil.isLogined() || HostStateChecker.isHostState35()) {
            final Intent intent = new Intent(context, RecordActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing RecordActivity in the task rather than
            // stacking a second recorder.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Strategy is always sent. Type, topic, jumpPath, the performance list and music are
            // added only when non-null or non-empty, so the recorder sees those keys absent rather
            // than null or empty.
            intent.putExtra("key_camera_workflow_strategy", strategy);
            if (type != null) {
                intent.putExtra("key_videoplay_type", type);
            }
            if (!StringUtils.isEmpty(topic)) {
                intent.putExtra("key_from_topic", topic);
            }
            if (!StringUtils.isEmpty(jumpPath)) {
                intent.putExtra("key_jump_to_path", jumpPath);
            }
            if (videoInfoList != null) {
                intent.putParcelableArrayListExtra("key_joinperformance_info", videoInfoList);
            }
            if (musicInfo != null) {
                intent.putExtra("music_path",musicInfo);
            }
            // Before launching, the channel is left and IShenquClient listeners get
            // onSmallVideoToVideoRecord with an empty map. The launch call sits outside the try,
            // so a throwable here is logged and the recorder still opens.
            try {
                IChannelLinkCore channelLinkCore = ICoreManagerBase.getChannelLinkCore();
                if (channelLinkCore != null) {
                    channelLinkCore.leaveChannel();
                }
                Map<String, String> data = new HashMap<>();
                IHandlerCore handlerCore = ICoreManagerBase.getCore(IHandlerCore.class);
                handlerCore.notifyClients(IShenquClient.class, "onSmallVideoToVideoRecord", data);
            } catch (Throwable t) {
                Logger.logThrowable("NavigationUtils", t);
            }
            startActivityWithAnim(context, intent);
        } else {
            CoreApiManager.getInstance().getApi(LoginApi.class).goToLogin(context);
        }
    }

    /**
     * Convenience form of startVideoRecord that passes no music info, so the music_path extra is
     * never set.
     */
    private static void startVideoRecordNoMusic(final Context context, ArrayList<? extends Parcelable> videoInfoList, VideoConstants.VideoPlayType type, int strategy,
                                         String topic, String jumpPath){
        startVideoRecord(context,videoInfoList,type,strategy,topic,jumpPath,null);
    }

    /**
     * Opens the recorder with no performance list and no play type. When NeedDelayInActivityUtils
     * asks for it, the call is posted 650 ms later on the main handler.
     */
    public static void openVideoRecord(final Context context, final int strategy, final String topic, final String jumpPath) {
        if (NeedDelayInActivityUtils.getInstance().isVideoRecordNeedDelayInActivity()) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startVideoRecordNoMusic(context, null, null, strategy, topic, jumpPath);
                }
            }, 650);
        } else {
            startVideoRecordNoMusic(context, null, null, strategy, topic, jumpPath);
        }
    }

    /**
     * 打开录制，并标签来源
     *
     * @param context
     * @param strategy
     * @param topic
     * @param jumpPath
     */
    public static void openVideoRecordWithType(final Context context, final VideoConstants.VideoPlayType type, final int strategy, final String topic, final String jumpPath) {
        // Same delay rule as openVideoRecord, but forwards a play type so the recorder can tell
        // which entry started it.
        if (NeedDelayInActivityUtils.getInstance().isVideoRecordNeedDelayInActivity()) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startVideoRecordNoMusic(context,null,type,strategy,topic,jumpPath);
                }
            }, 650);
        }else {
            startVideoRecordNoMusic(context,null,type,strategy,topic,jumpPath);
        }
    }

    /**
     * The jump path is attached only when non-empty, so a null or empty path leaves the extra out.
     */
    public static void openMeVideo(final Context context, String jumpPath) {
        final Intent intent = new Intent(context, ShenquMeVideoActivity.class);
        final String path = jumpPath;
        if (!StringUtils.isEmpty(path)) {
            intent.putExtra("shenqu_me_video_jump_from", path);
        }
        startActivityWithAnim(context, intent);
    }

    /**
     * Opens the user's own video screen with no extras.
     */
    public static void openMShenquMeVideo(Context context) {
        final Intent intent = new Intent(context, MShenquMeVideoActivity.class);
        startActivityWithAnim(context, intent);
    }

    /**
     * 打开自己的视频列表
     *
     * @param context
     */
    public static void openMShenquMeVideoList(Context context) {
        //打开自己的视频列表
        final Intent intent = new Intent(context, MShenquMeVideoActivity.class);
        // Same target and extras as openMShenquMeVideo, with the same animated launch.
        startActivityWithAnim(context, intent);
    }


    /**
     * Script info and topic are both put even when null, so the preview screen must handle null
     * values for these keys.
     */
    public static void openScriptPreview(final Context context, final ScriptInfo scriptPath, String topic) {
        final Intent intent = new Intent(context, VideoScriptPreviewActivity.class);
        intent.putExtra("key_script_info_path", scriptPath);
        intent.putExtra("key_script_topic_path", topic);
        startActivityWithAnim(context, intent);
    }

    /**
     * 小视频编辑发布
     */
    public static void openVideoEditForResult(Context context, HashMap<String, Object> serviceParams,
                                              int requestCode, int strategy, String videoPath, String musicName,String jumpPath, boolean showOriginSoundBarForParams) {
        // Fills the editor intent from the arguments, then uses the resource type in serviceParams
        // to pick how it is launched.
        Intent intent = new Intent(context, SmallVideoEditReleaseActivity.class);
        intent.putExtra("key_camera_workflow_strategy", strategy);
        intent.putExtra("key_resource_map", serviceParams);
        intent.putExtra("key_video_path", videoPath);
        intent.putExtra("key_music_name", musicName);
        intent.putExtra("key_show_org_sound_bar",showOriginSoundBarForParams);
        if(!StringUtils.isEmpty(jumpPath)){
            intent.putExtra("key_jump_to_path", jumpPath);
        }
        // resType stays empty when the map is null, empty, or holds a non-String value, so the
        // comparison below fails in those cases. Only the exact String "2" picks the plain launch.
        // Example: key_resource_type set to Integer 2 takes the animated path.
        String resType = "";
        if (serviceParams != null && serviceParams.size() > 0) {
            if (serviceParams.get("key_resource_type") instanceof String) {
                resType = (String) serviceParams.get("key_resource_type");
            }
        }
        // This path uses the Activity's own startActivityForResult with no custom animation. A
        // failure, including a non-Activity context, is caught and logged at info level.
        if ("2".equals(resType)) {
            try {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } catch (Throwable e) {
                Logger.info(context, "toVideoEditActivity e = " + e);
            }
        } else {
            startActivityForResultWithAnim(context, intent, requestCode);
        }
    }

    /**
     * 拼接视频
     *
     * @param context
     * @param jumpPath
     */
    public static void openVideosUnion(final Context context, final int joinNum, final HashMap<String, Object> serviceParams, final String jumpPath, final int requestCode, final int strategy, String videoPath, String musicName, boolean showOriginSoundBarForParams) {
        // jumpPath goes under key_url_info here, not key_jump_to_path, and is put even when empty.
        // The union screen reads this key, not the editor's.
        final Intent intent = new Intent(context, VideosUnionActvity.class);
        intent.putExtra("key_camera_workflow_strategy", strategy);
        intent.putExtra("key_join_num_info", joinNum);
        intent.putExtra("key_url_info", jumpPath);
        intent.putExtra("key_resource_map", serviceParams);
        intent.putExtra("key_video_path", videoPath);
        intent.putExtra("key_music_name", musicName);
        intent.putExtra("key_show_org_sound_bar",showOriginSoundBarForParams);
        startActivityForResultWithAnim(context, intent, requestCode);
    }

    /**
     * 小视频编辑发布
     */
    public static void openVideoEditRelease(final Context context, final int requestCode, final int strategy, final String videoPath, final String musicName, String jumpPath, boolean showOriginSoundBarForParams) {
        // Like openVideoEditForResult but with no resource map and always with the animated
        // launch.
        final Intent intent = new Intent(context, SmallVideoEditReleaseActivity.class);
        intent.putExtra("key_camera_workflow_strategy", strategy);
        intent.putExtra("key_video_path", videoPath);
        intent.putExtra("key_music_name", musicName);
        intent.putExtra("key_show_org_sound_bar",showOriginSoundBarForParams);
        if(!StringUtils.isEmpty(jumpPath)){
            intent.putExtra("key_jump_to_path", jumpPath);
        }
        startActivityForResultWithAnim(context, intent, requestCode);
    }

    /**
     * 猜词 视频编辑发布
     * @param context
     * @param requestCode
     * @param guessWord 猜词词条
     * @param strategy 策略
     * @param videoPath 视频路径
     */
    public static void openVideoEditWithGuessWord(final Context context, final int requestCode, String guessWord ,final int strategy, final String videoPath, boolean showOriginSoundBarForParams){
        // Adds the guess word under key_video_guess_word; no music name or jump path is sent.
        final Intent intent = new Intent(context, SmallVideoEditReleaseActivity.class);
        intent.putExtra("key_camera_workflow_strategy", strategy);
        intent.putExtra("key_video_guess_word", guessWord);
        intent.putExtra("key_video_path", videoPath);
        intent.putExtra("key_show_org_sound_bar",showOriginSoundBarForParams);
        startActivityForResultWithAnim(context, intent, requestCode);
    }
    /**
     * 上传进入编辑页面
     * @param context
     * @param requestCode
     * @param strategy 策略
     * @param videoPath 视频路径
     */
    public static void openVideoEditWithPath(final Context context, final int requestCode ,final int strategy, final String videoPath, boolean showOriginSoundBarForParams) {
        // Smallest editor launch: only strategy, video path and the sound-bar flag.
        Intent intent = new Intent(context,SmallVideoEditReleaseActivity.class);
        intent.putExtra("key_camera_workflow_strategy",strategy);
        intent.putExtra("key_video_path", videoPath);
        intent.putExtra("key_show_org_sound_bar",showOriginSoundBarForParams);
        startActivityForResultWithAnim(context, intent, requestCode);
    }
    /**
     * 上传进入编辑页面
     * @param context
     * @param requestCode
     * @param strategy 策略
     * @param videoPath 视频路径
     */
    public static void openVideoEditWithType(final Context context, final String type,final int requestCode ,final int strategy, final String videoPath, boolean showOriginSoundBarForParams) {
        // Same as openVideoEditWithPath plus a type string under key_video_type.
        Intent intent = new Intent(context,SmallVideoEditReleaseActivity.class);
        intent.putExtra("key_camera_workflow_strategy",strategy);
        intent.putExtra("key_video_type", type);
        intent.putExtra("key_video_path", videoPath);
        intent.putExtra("key_show_org_sound_bar",showOriginSoundBarForParams);
        startActivityForResultWithAnim(context, intent, requestCode);
    }

    public static void openLocalVideo(Context context, int requestCode, int strategy) {
        // Passes null topic and jump path, so neither extra is added by openLocalVideoWithTopic.
        openLocalVideoWithTopic(context, requestCode, strategy, null, null);
    }

    /**
     * Topic and jump path are attached only when non-empty; the picker's choice comes back through
     * requestCode.
     */
    public static void openLocalVideoWithTopic(Context context, int requestCode, int strategy, String topic, String jumpPath) {
        final Intent intent = new Intent(context, VideoLocalActivity.class);
        intent.putExtra("key_camera_workflow_strategy", strategy);
        if (!StringUtils.isEmpty(topic)) {
            intent.putExtra("key_from_topic", topic);
        }
        if (!StringUtils.isEmpty(jumpPath)) {
            intent.putExtra("key_jump_to_path", jumpPath);
        }
        startActivityForResultWithAnim(context, intent, requestCode);
    }

    public static void openLocalMusic(final Context context, final int requestCode, double duration) {
        // The duration is sent as a double under param_video_time, so the receiver must read it as
        // a double extra.
        Intent intent = new Intent(context, VideoLocalMusicActivity.class);
        intent.putExtra("param_video_time", duration);
        startActivityForResultWithAnim(context, intent, requestCode);
    }

    public static void openMusicStore(final Context context, final int requestCode) {
        // Opens the music store with no extras; the selection returns through requestCode.
        Intent intent = new Intent(context, MusicStoreActivity.class);
        startActivityForResultWithAnim(context, intent, requestCode);
    }

    /**
     * Hands URL routing to NavigationUtilApi. openShortVideoByUrl also falls back to this method
     * when a URL cannot be parsed.
     */
    public static void navigateTo(Activity activity, String url) {
        CoreApiManager.getInstance().getApi(NavigationUtilApi.class).navTo(activity, url);
    }

    /**
     * Profile opening goes through NavigationUtilApi with the uid and a from code.
     */
    public static void openProfile(Context context, long uid, int from) {
        CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toProfile(context, uid, from);
    }

    /**
     * Fixes key_resource_type to "3" as a direct intent extra. openVideoEditForResult instead
     * reads a type from the service map and does not set this extra.
     */
    public static void openScriptEdit(final Context context, ArrayList<ScriptMaterialsInfo> materialsList, final ScriptInfo scriptPath, int requestCode, int strategy, String videoPath, boolean isShare, boolean hasSaved, String topic) {
        final Intent intent = new Intent(context, SmallVideoEditReleaseActivity.class);
        intent.putParcelableArrayListExtra("key_script_material_list", materialsList);
        intent.putExtra("key_script_info_path", scriptPath);
        intent.putExtra("key_script_topic_path", topic);
        intent.putExtra("key_camera_workflow_strategy", strategy);
        intent.putExtra("key_video_path", videoPath);
        intent.putExtra("key_resource_type", "3");
        intent.putExtra("key_is_share", isShare);
        intent.putExtra("key_has_saved", hasSaved);
        startActivityForResultWithAnim(context, intent, requestCode);
    }

    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing main screen in the task forward and finishes
     * the activities above it.
     */
    public static void openShenquMain(Context context) {
        final Intent intent = new Intent(context, ShenquMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityWithAnim(context, intent);
    }

    /**
     * 视频广场入口
     * @param context
     */
    public static void openVideoSquare(Context context) {
        // Same flag handling as openShenquMain, applied to the video square screen.
        final Intent intent = new Intent(context, ShenquVideoSquareActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityWithAnim(context, intent);
    }

    /**
     * 跳到视频作品页
     * @param context
     * @param requestCode result code
     * @param strategy 策略
     * @param workItem 要跳转的目标页面的数据
     */
    public static void openVideoWork(Context context, int requestCode, int strategy, VideoWorksFragment.WorkItem workItem){
        // workItem must be non-null. Its fileName is sent as the video id and its date as the
        // time.
        Intent intent = new Intent(context, VideoWorkActivity.class);
        intent.putExtra("key_camera_workflow_strategy", strategy);
        intent.putExtra("video_data_videoid", workItem.fileName);
        intent.putExtra("video_data_time", workItem.date);
        startActivityForResultWithAnim(context, intent, requestCode);
    }

    /**
     * 进入登陆页
     * @param context
     * @param info
     */
    public static void openLogin(Context context, MomentInfo info) {
        // Login routing goes through NavigationUtilApi, which receives the moment info.
        CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toLogin(context, info);
    }

    /**
     * 进入到分享页
     * @param context
     * @param info
     */
    public static void openShareMoment(Context context, MomentInfo info) {
        // Share routing goes through NavigationUtilApi with the moment to share.
        CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toShareMomentActivity(context, info);
    }

    /**
     * 从bundle打开ShenqVideoDisplay或者ShortVideoPlayActivity
     * @param bundle
     */
    public static void openFromBundle(Context context, Bundle bundle) {
        // A missing shenquId becomes 0 and a missing videoUrl stays null. Both are passed on to
        // openShenquVideo as they are.
        String videoUrl = bundle.getString("videoUrl");
        long shenquId = bundle.getLong("shenquId", 0);
        String snapshotUrl = null;
        Object dpiObject = bundle.get("dpi");
        HashMap<String, Object> map = null;
        // The extend value is cast to a HashMap without a check. If it is another type, the
        // assignment throws, map stays null, and the default map is built later. If the snapshot
        // entry is not a String, map is kept but snapshotUrl stays null. Either way the error is
        // logged and playback still starts.
        try {
            if (bundle.containsKey("extend")) {
                map = (HashMap<String, Object>) bundle.getSerializable("extend");
                if (map != null && map.containsKey("extra_key_play_snapshort_url")) {
                    snapshotUrl = (String)map.get("extra_key_play_snapshort_url");
                }
            }
        } catch (Throwable t) {
            Logger.logThrowable("NavigationUtils", t);
        }

        // A String dpi is parsed with ShenquUtils.parseDpi, and any other non-null value is cast
        // to Float. An absent dpi sends 0f, which the target method replaces with its default of
        // 4/3 or 16/9.
        if (dpiObject != null) {
            if (dpiObject instanceof String) {
                // No view is passed, so the short-video path uses the slide animation instead of
                // the scale-up transition.
                NavigationUtils.openShenquVideo(context, shenquId, videoUrl, ShenquUtils.parseDpi((String)dpiObject), map, snapshotUrl, null);
            } else {
                NavigationUtils.openShenquVideo(context, shenquId, videoUrl, (Float)dpiObject, map, snapshotUrl, null);
            }
        } else {
            NavigationUtils.openShenquVideo(context, shenquId, videoUrl, 0f, map, snapshotUrl, null);
        }
    }

    /**
     * 打开视频话题详情页
     * @param context
     * @param group_topic
     * @param navId
     */
    public static void openVideoTopicGroup(Context context, String group_topic, int navId) {
        // The topic is attached only when not blank, while NAV_ID is always sent. The launch uses
        // context.startActivity directly, so there is no custom animation and no try, and
        // exceptions reach the caller.
        Intent intent = new Intent(context, VideoTopicGroupActivity.class);
        if (!com.yy.mobile.util.valid.StringUtils.isBlank(group_topic)) {
            intent.putExtra("group_topic", group_topic);
        }

        intent.putExtra("NAV_ID", navId);
        context.startActivity(intent);
    }

    /**
     * 打开分享群组页面
     * @param context
     * @param name
     * @param imageUrl
     * @param topicHeaderId
     * @param topicId
     * @param introduction
     * @param videoSum
     * @param peopleSum
     * @param isHaveAdmin
     * @param topicIcon
     * @param isAdmin
     */
    public static void openGroupShare(Context context, String name, String imageUrl, long topicHeaderId
            , String topicId, String introduction, String videoSum, String peopleSum
            , Boolean isHaveAdmin, String topicIcon, boolean isAdmin) {
        // isHaveAdmin is a boxed Boolean, so Java picks the Serializable overload of putExtra
        // because it matches without unboxing. A null value is stored instead of throwing.
        // CLEAR_TOP with SINGLE_TOP reuses an existing share screen.
        final Intent intent = new Intent(context, VideoGroupShareActivity.class);
        intent.putExtra("tag_name", name);
        intent.putExtra("tag_image_url", imageUrl);
        intent.putExtra("tag_topic_id", topicId);
        intent.putExtra("tag_topic_header_id", topicHeaderId);
        intent.putExtra("tag_introduction", introduction);
        intent.putExtra("tag_video_sum", videoSum);
        intent.putExtra("tag_people_sum", peopleSum);
        intent.putExtra("tag_have_admin", isHaveAdmin);
        intent.putExtra("tag_topic_icon", topicIcon);
        intent.putExtra("tag_is_admin", isAdmin);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityWithAnim(context, intent);
    }

    /**
     * 签约话题群组页面
     * @param context
     * @param name 标签名
     * @param headId 话题头表ID
     * @param topicId 话题ID
     * @param isAdmin true为群主 或 管理员
     */
    public static void openContractTopicGroup(Context context, String name, long headId, long topicId, boolean isAdmin)
    {
        // Opens only when NetworkUtils reports a network. Otherwise a long toast with
        // str_network_not_capable is shown and nothing opens.
        if(NetworkUtils.isNetworkAvailable(context) == true) {
            final Intent intent = new Intent(context, ContractTopicGroupActivity.class);
            intent.putExtra("tag_name", name);
            intent.putExtra("tag_topic_id", topicId);
            intent.putExtra("tag_header_id", headId);
            intent.putExtra("tag_is_admin", isAdmin);
            startActivityWithAnim(context, intent);
        } else {
            Toast.makeText(context, R.string.str_network_not_capable, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 话题群组-举报页
     * @param context
     * @param tagName
     * @param headId
     * @param topicId
     */
    public static void openGroupHeaderReport(Context context, String tagName, long headId, long topicId) {
        // Network-gated like openContractTopicGroup: with no network only the toast appears. The
        // tag name and the two ids go under tag_topic_id and tag_head_id.
        if(NetworkUtils.isNetworkAvailable(context) == true) {
            final Intent intent = new Intent(context, GroupHeaderReportActivity.class);
            intent.putExtra("tag_name", tagName);
            intent.putExtra("tag_topic_id", headId);
            intent.putExtra("tag_head_id", topicId);
            startActivityWithAnim(context, intent);
        } else {
            Toast.makeText(context, R.string.str_network_not_capable, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 话题编辑
     * @param context
     * @param tagName 标签名
     * @param topicId 头表id
     * @param desc 简介
     * @param banner 话题编辑 显示大图
     * @param card 列表小图
     */
    public static void openGroupHeaderManager(Context context, String tagName, long topicId, String desc, String banner, String card) {
        // Network-gated. Note the key spelling tag_topicId, not the tag_topic_id used by the other
        // group screens; the manager screen must read this exact key.
        if(NetworkUtils.isNetworkAvailable(context) == true) {
            final Intent intent = new Intent(context, GroupHeaderManagerActivity.class);
            intent.putExtra("tag_name", tagName);
            intent.putExtra("tag_topicId", topicId);
            intent.putExtra("tag_desc", desc);
            intent.putExtra("tag_banner", banner);
            intent.putExtra("tag_card", card);
            startActivityWithAnim(context, intent);
        } else {
            Toast.makeText(context, R.string.str_network_not_capable, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 打开视频话题群组页面
     * @param context
     * @param videoTopic
     * @param navId
     */
    public static void openTinyVideoTopic(Context context, String videoTopic, int navId) {
        final Intent intent = new Intent(context, TinyVideoTopicActivity.class);
        intent.putExtra("video_topic", videoTopic);
        // NAV_ID is added only for a non-zero navId, unlike openVideoTopicGroup, which always
        // sends it.
        if (navId != 0)
            intent.putExtra("NAV_ID", navId);
        startActivityWithAnim(context, intent);
    }

    /**
     * 点赞列表
     * @param context
     * @param uid 被点赞者uid
     */
    public static void openLikedList(Context context, String uid) {
        // The uid of the liked user travels as a String here, unlike the long uids used elsewhere;
        // the screen opens only with a network.
        if(NetworkUtils.isNetworkAvailable(context) == true) {
            final Intent intent = new Intent(context, ShenquLikedListActivity.class);
            intent.putExtra("uid", uid);
            startActivityWithAnim(context, intent);
        } else {
            Toast.makeText(context, R.string.str_network_not_capable, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 跳转到个人页面
     * @param context
     * @param QuPaiUid 要进入个人页面的qpuid
     */
    public static void openProduction(Context context, long QuPaiUid) {
        // Network-gated; the uid is sent as a long under QuPaiUid.
        if(NetworkUtils.isNetworkAvailable(context) == true) {
            Intent intent = new Intent(context, ProductionActivity.class);
            intent.putExtra("QuPaiUid", QuPaiUid);
            startActivityWithAnim(context, intent);
        } else {
            Toast.makeText(context, R.string.str_network_not_capable, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 进入到我的神曲个人信息页
     * @param context
     * @param yyUid
     */
    public static void openMyShenquInfo(Context context, long yyUid) {
        final Intent intent = new Intent(context, MyShenquInfoActivity.class);
        // The extra key comes from the constant MyShenquInfoActivity.EXTRA_YYUID, so the key stays
        // in step with the receiving screen.
        intent.putExtra(MyShenquInfoActivity.EXTRA_YYUID, yyUid);
        startActivityWithAnim(context, intent);
    }

    /**
     * 进入到反馈页面
     * @param context
     * @param activityName
     */
    public static void openFeedBack(Context context, String activityName) {
        // Feedback routing goes through NavigationUtilApi, which receives the name of the calling
        // activity.
        CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toFeedBack(context, activityName);
    }

    /**
     * 去assist看别人的视频列表
     * @param context
     * @param uid
     * @param requestCode
     */
    public static void openShenquOtherVideo(Context context, long uid, int requestCode) {
        // A uid of zero or less does nothing, with no message. Otherwise the screen's own start
        // helper builds and launches the intent.
        if (uid > 0)
            ShenquOtherVideoActivity.start(context, uid, requestCode);
    }

    /**
     * 投篮动作拍摄
     * @param context
     * @param requestCode
     * @param fromeType
     */
    public static void openBasketballRecord(Context context, int requestCode, int fromeType) {
        // The workflow strategy is fixed to 1 for basketball recording, whatever the caller's flow
        // is.
        final Intent intent = new Intent(context, BasketballGameRecordActivity.class);
        intent.putExtra("basketball_game_play_from_type", fromeType);
        intent.putExtra("key_camera_workflow_strategy", 1);
        startActivityForResultWithAnim(context, intent, requestCode);
    }

    /**
     * 投篮动作接收PK
     * @param context
     * @param requestCode
     * @param fromeType
     * @param pkInfo
     */
    public static void openBasketballRecordPk(Context context, int requestCode, int fromeType, PKSelectedVideoInfo pkInfo) {
        // Same as openBasketballRecord plus the PK video info, which the record screen reads to
        // set up the challenge.
        final Intent intent = new Intent(context, BasketballGameRecordActivity.class);
        intent.putExtra("basketball_game_play_from_type", fromeType);
        intent.putExtra("key_camera_workflow_strategy", 1);
        intent.putExtra("basketball_game_pk_extra_info_key", pkInfo);
        startActivityForResultWithAnim(context, intent, requestCode);
    }

    public static void openNewShenquViaMain(Activity activity) {
        // Does nothing when no NavigationUtilApi is registered with CoreApiManager.
        if (CoreApiManager.getInstance().getApi(NavigationUtilApi.class) != null) {
            CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toNewShenquViaMain(activity);
        }
    }

    public static void openShenquDetailViaMain(Activity activity, long shenquId, String resUrl, String dpi) {
        // Same null guard as openNewShenquViaMain; dpi is passed through as a string without
        // parsing.
        if (CoreApiManager.getInstance().getApi(NavigationUtilApi.class) != null) {
            CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toShenquDetailViaMain(activity, shenquId, resUrl, dpi);
        }
    }

    /**
     * 打开神曲社区页面
     * @param activity
     */
    public static void openShenquCommunity(Activity activity) {
        // Opens the community screen with the standard animated launch and no extras.
        startActivityWithAnim(activity, new Intent(activity, ShenquCommunityActivity.class));
    }

    /**
     * 使用Transition动画打开播放页
     *
     * @param context
     * @param intent
     * @param view
     */
    private static void startWithTransition(Context context, Intent intent, View view) {
        // These flags are set here for every small-video play launch, so an existing player
        // instance in the task is reused.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Without a source view, the launch falls back to the slide animation of
        // startActivityWithAnim.
        if (view != null) {
            int[] location = new int[2];
            // The start rectangle for the scale-up is given relative to the view, offset by half
            // the view's screen position, with the view's measured size. Example: a view at screen
            // (200, 600) measuring 300x400 starts from an offset of (100, 300) relative to itself,
            // sized 300x400.
            view.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeScaleUpAnimation(view, x / 2, y / 2, view.getMeasuredWidth(), view.getMeasuredHeight());
            // The coordinates are logged only when debug logging is enabled.
            if (!Logger.isDebugDisabled()) {
                Logger.debug("[NavigationUtils]", "[toShortVideoPlayActivity] x=" + x + ", y=" + y
                        + ", mw=" + view.getMeasuredWidth() + ", mh=" + view.getMeasuredHeight());
            }
            // Unlike startActivityWithAnim, this launch is not wrapped in a try, so a failure here
            // reaches the caller.
            ActivityCompat.startActivity((Activity) context, intent, optionsCompat.toBundle());
        } else {
            startActivityWithAnim(context, intent);
        }
    }

    private static void startSmallVideoPlay(Context context, VideoController.VideoBaseInfo videoInfo, Map<String, Object> map, View view) {
        // Copies the base info into the player's model. topicId is not part of the model and is
        // sent as its own extra below.
        SmallVideoPlayInfo currentVideo = new SmallVideoPlayInfo();
        currentVideo.resId = videoInfo.resId;
        currentVideo.videoUrl = videoInfo.resUrl;
        currentVideo.dpi = videoInfo.dpi;
        currentVideo.snapshotUrl = videoInfo.snapshotUrl;
        currentVideo.playFrom = videoInfo.play_from;
        currentVideo.resourceType = videoInfo.videoLabelType;
        currentVideo.resourceTypeName = videoInfo.videoLabelName;
        currentVideo.algorithmType = videoInfo.algorithmtype;

        Intent intent = new Intent(context, SmallVideoPlayActivityV2.class);
        intent.putExtra("EXTRA_CURRENT_VIDEO", currentVideo);

        // The raw scroll-list value from the map is converted together with the current video. If
        // that yields an empty list, the current video alone is added, so the player always has at
        // least one item.
        ArrayList<SmallVideoPlayInfo> dataList = SmallVideoPlayInfoConverter.parseList(currentVideo, map.get("key_small_video_list_for_scroll"));
        if (CollectionUtils.isEmpty(dataList)) {
            dataList.add(currentVideo);
        }
        // The full list is reduced around the current video. The start offset sent with it tells
        // the player where the reduced list sits within the full one.
        ArrayList<SmallVideoPlayInfo> slimmedList = SmallVideoNavUtils.reduceVideoList(currentVideo, dataList);
        intent.putExtra("EXTRA_VIDEO_LIST", slimmedList);
        intent.putExtra("EXTRA_VIDEO_LIST_START_OFFSET", 
                SmallVideoNavUtils.getRequestStartOffset(dataList, slimmedList));
        intent.putExtra("EXTRA_FROM", currentVideo.playFrom);
        intent.putExtra("EXTRA_ALGORITHM_TYPE", currentVideo.algorithmType);
        // An absent author uid is sent as 0L; a present value is cast to Long.
        intent.putExtra("EXTRA_AUTHOR_UID", map.get("KEY_AUTHOR_UID") == null ? 0L : (Long) map.get("KEY_AUTHOR_UID"));
        // The topic extra is sent only when non-zero, so the player sees it absent for non-topic
        // entries.
        if (videoInfo.topicId != 0) {
            intent.putExtra("EXTRA_TOPIC_ID", videoInfo.topicId);
        }

        // The final launch goes through the scale-up transition helper. The view may be null, in
        // which case the slide animation is used.
        startWithTransition(context, intent, view);
    }
}
