/*
 * Lets the user edit a recorded clip before it is published: it builds a preview fragment, effect,
 * music, recording and text boards, and pushes every choice into one VideoFilter taken from the
 * camera core. onCreate loads state from the saved bundle or the intent extras, replays the
 * watermarks, background music and effect into the filter, and builds views before the boards that
 * need them. The boards report back through listener fields that update this activity's fields,
 * the filter and the preview together. Finishing runs prepareFilters, image processing and
 * finishEdit on the thread pool, and then sends the result message. The processing flag and
 * pendingAction hold back the text editor and finishing until hideDownloadProgressDialog fires.
 */
package com.yy.mobile.qupaishenqu.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.utils.StringHelper;
import com.zalsaza.api.filter.VideoFilter;
import com.zalsaza.common.FileUtils;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.ShenquCoreImpl;
import com.yy.mobile.qupaishenqu.core.camera.CameraCoreApi;
import com.yy.mobile.qupaishenqu.core.camera.music.IMusicStoreClient;
import com.yy.mobile.qupaishenqu.core.camera.videoeffectboard.EffectItem;
import com.yy.mobile.qupaishenqu.core.smallvideo.snapshot.SnapshotEvents;
import com.yy.mobile.qupaishenqu.core.smallvideo.snapshot.SnapshotTask;
import com.yy.mobile.qupaishenqu.ui.util.FastClickGuard;
import com.yy.mobile.qupaishenqu.ui.util.DurationDialogHelper;
import com.yy.mobile.qupaishenqu.ui.util.SafeClickListener;
import com.yy.mobile.qupaishenqu.ui.camera.label.AdvancedEditFrame;
import com.yy.mobile.qupaishenqu.ui.camera.label.DynamicHeightFrameLayout;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.asynctask.ThreadPool;
import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.LogUtil;
import com.garvato.core.CoreEvent;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelLinkCore;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.camera.CameraCore;
import com.garvato.core.camera.MediaInfoImpl;
import com.garvato.core.CoreManager;
import com.garvato.core.shenqu.ShenquCore;
import com.garvato.core.shenqu.ShenquPaths;
import com.garvato.core.statistic.StatisticCore;
import com.garvato.core.utils.ClientNotifier;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Relies on the workflow base class for getVideoInfo, getHandler, getDialogLinkManager and
 * sendInternalMessage; message 1 is sent when backing out and message 2 carries the result Intent.
 */
public class VideoEditActivity extends CameraWorkFlowActivity {
    private static final String TAG = "VideoEditActivity";

    private Activity activity;
    private SimpleTitleBar titleBar;
    private RelativeLayout videoPreview;
    private RelativeLayout previewArea;
    private TextView toText;
    private RadioButton effectButton;
    private RadioButton musicButton;
    private LinearLayout bottomBar;

    private DynamicHeightFrameLayout snapshotParent;
    private AdvancedEditFrame labelFrame;

    private VideoFilterPreviewFragment previewFragment;

    private MusicBoard musicBoard;
    private MusicRecordBoard musicRecord;
    private EffectBoard effectBoard;
    private TextEditor textEditor;

    private MediaInfoImpl mediaInfo;
    private VideoFilter filter;
    /**
     * Effect file path, used only when effectSourceType is 3.
     */
    private String effectPath;
    /**
     * Selects how the effect is applied: 1 sets the native type with effects disabled (-1), 2 sets
     * the native type with effects enabled (0), and 3 loads an effect from effectPath. onCreate,
     * prepareFilters and effectListener all branch on this value.
     */
    private int effectSourceType;
    private String videoGuessWord;
    private String musicName;
    private String bgMusicName;
    private String musicPath;
    private String videoPath;
    private String videoFilterPath;
    private String resourceType;
    /**
     * Only carried through the saved instance state under key_effect_params.
     */
    private float[] effectParams;
    /**
     * Elapsed-realtime time of the last finish click that was accepted; the finish button compares
     * against it to drop repeats.
     */
    private long lastClickTime;
    /**
     * Filled by loadSnapshotFiles; prepareFilters applies the effect only when this list is
     * non-empty.
     */
    private List<String> snapshotPaths;
    /**
     * Comes from key_join_num_info in the intent's resource map, and only when that entry is an
     * Integer.
     */
    private int joinNum;
    /**
     * Created once and then executed again on every startSnapshotTask call; onDestroy removes it
     * from the pool.
     */
    private SnapshotTask snapshotTask;

    /**
     * Current overlay items applied to the filter. The same list object handed over by
     * watermarkListener is kept here, and it is saved and restored under key_watermark_list.
     */
    private ArrayList<WatermarkItem> watermarks = null;
    /**
     * Separate list holding the same items, so clearing watermarks in place still leaves something
     * for onRestoreWaterMarkFilter to refill from.
     */
    private ArrayList<WatermarkItem> savedWatermarks = null;
    /**
     * Saved under key_is_white. It is set by effect source types 2 and 3 and by music-board action
     * 10, and cleared by source type 1 and action 11.
     */
    private boolean isVideoEffect = false;
    private boolean isTextFilter = false;
    private boolean isMusicEffect = false;
    /**
     * 0 means no music, 1 cut or local music, 2 recorded music (action 7), and 3 tag music (action
     * 9); finishEdit picks its statistics property key from this value.
     */
    private int musicType = 0;
    private int effectType = -1;  //色彩滤镜
    /**
     * Tag id of the music chosen through action 9; finishEdit reports it when musicType is 3.
     */
    private String tagNumber = "";
    /**
     * Scene id of the last effect chosen; finishEdit reports it and sendResult returns it.
     */
    private String tagEffect = "0";
    /**
     * Both volumes start at full (1.0); setBgMusic overwrites them so onCreate and initPreview can
     * replay them after a restore.
     */
    private float bgVolume = 1.0f;
    private float orgVolume = 1.0f;
    private String musicUrl;
    private boolean musicLoop;
    private boolean hasDanmu = false;
    /**
     * When false, the music button opens the music board.
     */
    private boolean showOrgSoundBar = true;
    /**
     * True while snapshots of an image video (videoType "4") are being captured;
     * hideDownloadProgressDialog clears it.
     */
    private boolean processing = false;
    private static final int ACTION_SHOW_EDITOR = 1;
    private static final int ACTION_FINISH_EDIT = 2;
    /**
     * Action deferred while processing is true; 0 means nothing is pending.
     */
    private int pendingAction = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature and the fullscreen flag are set before setContentView.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_edit);
        activity = this;
        LogUtil.info(TAG, "onCreate");

        // A restored bundle takes priority over the intent; resourceMap and joinNum are not read
        // on this path, only resourceType's own key.
        if (savedInstanceState != null) {
            resourceType = savedInstanceState.getString("key_resource_type");
            videoGuessWord = savedInstanceState.getString("key_video_guess_word");
            musicName = savedInstanceState.getString("key_music_name");
            isVideoEffect = savedInstanceState.getBoolean("key_is_white");
            isTextFilter = savedInstanceState.getBoolean("key_is_text_filter");
            isMusicEffect = savedInstanceState.getBoolean("key_is_music_effect");
            musicType = savedInstanceState.getInt("key_music_type");
            tagNumber = savedInstanceState.getString("key_tag_number");
            tagEffect = savedInstanceState.getString("key_tag_effect");
            videoPath = savedInstanceState.getString("key_video_path");
            videoFilterPath = savedInstanceState.getString("param_video_filter_path");
            watermarks = savedInstanceState.getParcelableArrayList("key_watermark_list");
            musicUrl = savedInstanceState.getString("key_music_url");
            bgVolume = savedInstanceState.getFloat("key_bg_volumn");
            orgVolume = savedInstanceState.getFloat("key_org_volumn");
            musicLoop = savedInstanceState.getBoolean("key_music_isloop");
            hasDanmu = savedInstanceState.getBoolean("key_has_danmu");
            showOrgSoundBar = savedInstanceState.getBoolean("key_show_org_sound_bar");
            effectParams = savedInstanceState.getFloatArray("key_effect_params");
            effectType = savedInstanceState.getInt("key_effect_type");
            effectSourceType = savedInstanceState.getInt("key_effect_source_type");
            effectPath = savedInstanceState.getString("key_effect_path");
        } else {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                videoPath = bundle.getString("key_video_path");
                showOrgSoundBar = bundle.getBoolean("key_show_org_sound_bar", true);
                musicName = bundle.getString("key_music_name");
                videoGuessWord = bundle.getString("key_video_guess_word");

                // The resource map comes from an unchecked cast, and each entry is used only if
                // its runtime type matches.
                resourceMap = (HashMap<String, Object>) bundle.get("key_resource_map");
                if (resourceMap != null && resourceMap.size() > 0) {
                    Object obj = resourceMap.get("key_resource_type");
                    Object joinNumInfo = resourceMap.get("key_join_num_info");
                    if (obj instanceof String) {
                        resourceType = (String) obj;
                    }
                    if (joinNumInfo instanceof Integer) {
                        joinNum = (Integer) joinNumInfo;
                    }
                }
            }
        }

        ((CameraCoreApi) CoreManager.getCore(CameraCore.class)).cleanFilter();
        // 清理预览缓存
        try {
            // Any Throwable from clearing the image cache is only logged, so creation goes on.
            ImageLoader.getInstance().clearCache();
        } catch (Throwable e) {
            LogUtil.error(TAG, e);
        }

        // On a fresh start watermarks, musicUrl and isVideoEffect keep their defaults, so these
        // three replay blocks only run after state was restored.
        if (watermarks != null) {
            filter = ((CameraCoreApi) CoreManager.getCore(CameraCore.class)).getFilter();
            for (WatermarkItem it : watermarks) {
                ((CameraCoreApi) CoreManager.getCore(CameraCore.class)).addWaterMark(filter, it.imagePath, it.originX, it.originY, it.startTime, it.endTime);
                // Logs each watermark replayed into the filter.
                LogUtil.info(TAG, "jdoe-edit add watermark=" + it);
            }
        }

        // Replays the restored background music with the saved original and background volumes.
        if (!StringUtils.isEmpty(musicUrl)) {
            if (filter == null) {
                filter = ((CameraCoreApi) CoreManager.getCore(CameraCore.class)).getFilter();
            }
            LogUtil.info(TAG, "recover BackgroundMusic");
            filter.setBgMusic(musicUrl, orgVolume, bgVolume);
            filter.setVolume(orgVolume);
            filter.setBgVolume(bgVolume);
        }

        // Only source types 2 and 3 are replayed here; type 1 leaves isVideoEffect false, so it
        // never reaches this block.
        if (isVideoEffect) {
            if (filter == null) {
                filter = ((CameraCoreApi) CoreManager.getCore(CameraCore.class)).getFilter();
            }
            LogUtil.info(TAG, "recover VideoEffect");
            // Type 2 reapplies the saved native effect type with effects enabled.
            if (2 == effectSourceType) {
                filter.setEffectEnabled(0);
                filter.setVideoEffect(this.effectType);
            } else if (3 == effectSourceType) {
                filter.setEffectEnabled(0);
                filter.setVideoEffectPath(effectPath);
            }
        }
        ((ChannelLinkCore) CoreManager.getCore(ChannelLinkCore.class)).resetLink();
        // The media info may be null; later code falls back to a 10-second duration in that case.
        mediaInfo = (MediaInfoImpl) (((CameraCore) CoreManager.getCore(CameraCore.class)).getZalsaZaMediaInfo(videoPath));
        // Runs before initPreview, so previewFragment is still null here; addYYWaterMark checks
        // for that before it refreshes the preview.
        startSnapshotTask();

        // These three steps must run before the boards are built, because the boards receive
        // snapshotParent, labelFrame, previewArea and the radio buttons that they set.
        initTitleBar();
        initPreview();
        initViews();

        // The text editor shares the preview area, label frame and preview fragment, and it
        // reports back through panelListener and watermarkListener.
        textEditor = new TextEditor(this, (ViewStub) findViewById(R.id.video_edit_text_container),
                videoPath, snapshotParent, previewFragment, labelFrame, previewArea, panelListener, watermarkListener);

        musicBoard = new MusicBoard(activity, (ViewStub) findViewById(R.id.video_edit_music_board_container), musicButton, musicBoardListener, titleBarListener);
        effectBoard = new EffectBoard(activity, (ViewStub) findViewById(R.id.video_edit_effect_container),
                effectButton, effectListener, panelListener);
        // Falls back to 10.0 when the media info is missing; otherwise the recording board gets
        // the clip's real duration.
        double duration = mediaInfo == null ? 10.0 : mediaInfo.duration;
        musicRecord = new MusicRecordBoard(activity, (ViewStub) findViewById(R.id.video_edit_music_record_container), getHandler(), duration, musicBoardListener);

        ((CameraCoreApi) CoreManager.getCore(CameraCore.class)).requestVideoOfficialResource(1000, 0, 0L);

        // The video id is the file name alone, so "/x/clip.mp4" gives "clip.mp4".
        getVideoInfo().videoId = new File(videoPath).getName();
        getVideoInfo().url = videoPath;

        processing = false;
        // For image videos the snapshots are captured now, and finish or text-edit clicks are
        // deferred until processing is cleared.
        if ("4".equals(getVideoInfo().videoType)) {
            processing = true;
            captureSnapshots();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.info(TAG, "onResume");

        ((StatisticCore) CoreManager.getCore(StatisticCore.class)).reportEvent(CoreManager.getLoginInfo().getUserId(),
                "1101", "0019");

        // textEditor is always set by onCreate; playback stays stopped while text is being edited.
        if (previewFragment != null && !textEditor.isEditing()) {
            LogUtil.info(TAG, "onResume start ");
            previewFragment.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil.info(TAG, "onPause");
        // Pauses playback whenever the activity leaves the foreground.
        if (previewFragment != null) {
            previewFragment.pause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.info(TAG, "jdoe-edit onSaveInstanceState");
        // Writes the same keys that onCreate reads back; musicPath, bgMusicName, resourceMap and
        // joinNum are not saved.
        outState.putString("key_resource_type", resourceType);
        outState.putString("key_video_guess_word", videoGuessWord);
        outState.putString("key_music_name", musicName);
        outState.putString("key_video_path", videoPath);
        outState.putString("param_video_filter_path", videoFilterPath);
        outState.putBoolean("key_is_white", isVideoEffect);
        outState.putFloatArray("key_effect_params", effectParams);
        outState.putInt("key_music_type", musicType);
        outState.putString("key_tag_number", tagNumber);
        outState.putString("key_tag_effect", tagEffect);
        outState.putBoolean("key_is_text_filter", isTextFilter);
        outState.putBoolean("key_is_music_effect", isMusicEffect);
        outState.putParcelableArrayList("key_watermark_list", watermarks);
        outState.putString("key_music_url", musicUrl);
        outState.putFloat("key_bg_volumn", bgVolume);
        outState.putFloat("key_org_volumn", orgVolume);
        outState.putBoolean("key_music_isloop", musicLoop);
        outState.putBoolean("key_has_danmu", hasDanmu);
        outState.putBoolean("key_show_org_sound_bar", showOrgSoundBar);

        outState.putInt("key_effect_type", effectType);
        outState.putInt("key_effect_source_type", effectSourceType);
        outState.putString("key_effect_path", effectPath);
    }

    public MusicBoard getMusicBoard() {
        return musicBoard;
    }

    public String getMusicPath() {
        return musicPath;
    }

    public void finishRecord() {
        // Delegates to the recording board, which onCreate creates, so this expects onCreate to
        // have run.
        musicRecord.stopRecord();
    }

    public String getBgMusicName() {
        return bgMusicName;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.info(TAG, "jdoe-edit onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
        // Result from the music cut screen; resultCode 1 means a clip was chosen. The board is
        // closed, the clip becomes non-looping background music, and musicType becomes 1.
        if (requestCode == 2) { //点歌裁剪界面返回数据，设置Music
            if (resultCode == 1) {
                if (musicBoard != null) {
                    musicBoard.dismiss();
                }
                String path = data.getStringExtra("KEY_RESULT_CUT_MUSIC_URL");
                LogUtil.info(TAG, "jdoe-edit onActivityResult music url=" + path);
                ((ShenquCoreImpl) CoreManager.getCore(ShenquCore.class)).getRecord().musicStat = "1";
                setBgMusic(path, false);

                musicType = 1;
                isMusicEffect = true;
            }
        } else if (requestCode == 3) { // 本地音乐
            if (data != null) {
                String path = data.getStringExtra("music_path");
                // The name is kept for getBgMusicName, and the path is checked for existence by
                // addYYMusic before anything is applied.
                bgMusicName = data.getStringExtra("music_name");
                musicPath = path;
                addYYMusic();
                if (musicBoard.getNameView() != null) {
                    musicBoard.getNameView().setText(bgMusicName);
                }
                // Restarts the preview from the start so the new music plays from its beginning.
                restartPreviewLoop();
            }
        }

        // The base class gets the result after this activity has handled its own request codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback and releases the boards before the queued snapshot task is dropped from
        // the pool.
        LogUtil.warn(TAG, "protest onDestroy()");

        if (previewFragment != null) {
            previewFragment.stop();
        }
        if (textEditor != null) {
            textEditor.release();
        }
        if (effectBoard != null) {
            effectBoard.release();
        }

        ThreadPool.getInstance().remove(snapshotTask);
    }

    @Override
    public void onBackPressed() {
        // An open recording board is closed first; the back dialog appears only when no recording
        // board is showing.
        if (musicRecord != null && musicRecord.isShowing()) {
            musicRecord.dismiss(true);
        } else {
            showBackDialog();
        }
    }

    public String getOrgMusicName() {
        return musicName;
    }

    private void applyWatermarks() {
        // Start time for the duration log at the end.
        long t2 = System.currentTimeMillis();
        // The filter is fetched first so the three clear calls below act on it; every overlay kind
        // is rebuilt from the list each time.
        ensureFilter();
        filter.clearWatermarks();
        filter.clearBarrages();
        filter.clearDttFiles();
        // Each item adds its tag to watermarkTags, joined by "_", with an empty tag written as
        // "0"; tags "12", "" and "7" give "12_0_7". With no items the tags become "0".
        if (watermarks != null && watermarks.size() > 0) {
            if (filter == null) {
                filter = ((CameraCoreApi) CoreManager.getCore(CameraCore.class)).getFilter();
            }
            isTextFilter = true;
            ((ShenquCoreImpl) CoreManager.getCore(ShenquCore.class)).getRecord().watermarkTags = "";
            for (WatermarkItem it : watermarks) {
                if (((ShenquCoreImpl) CoreManager.getCore(ShenquCore.class)).getRecord().watermarkTags.equals("")) {
                    ((ShenquCoreImpl) CoreManager.getCore(ShenquCore.class)).getRecord().watermarkTags +=
                            TextUtils.isEmpty(it.tagNum) ? "0" : it.tagNum;
                } else {
                    ((ShenquCoreImpl) CoreManager.getCore(ShenquCore.class)).getRecord().watermarkTags +=
                            "_" + (TextUtils.isEmpty(it.tagNum) ? "0" : it.tagNum);
                }
                // Types 1 and 3 become watermarks, type 2 becomes a moving barrage and marks
                // hasDanmu, and type 4 becomes a frame sequence.
                if (it.type == 1) {
                    ((CameraCoreApi) CoreManager.getCore(CameraCore.class)).addWaterMark(filter, it.imagePath, it.originX, it.originY, it.startTime, it.endTime);
                } else if (it.type == 2) {
                    hasDanmu = true;
                    ((CameraCoreApi) CoreManager.getCore(CameraCore.class)).addBarrage(filter, it.imagePath, it.originX, it.speedX, it.originY, it.speedY, it.startTime, it.endTime);
                } else if (it.type == 3) {
                    ((CameraCoreApi) CoreManager.getCore(CameraCore.class)).addWaterMark(filter, it.imagePath, it.originX, it.originY, it.startTime, it.endTime);
                } else if (it.type == 4) {
                    // A type-4 item without a directory path is skipped.
                    if (CommonUtils.isEmptyString(it.imagePath)) {
                        continue;
                    }
                    // Each file in the directory is one frame, and its interval is taken from
                    // intervalTimes at the same index. The paths are sorted by name after
                    // collection, and the length passed on is endTime - startTime, so 2.0 to 5.0
                    // gives 3.0.
                    File filePath = new File(it.imagePath);
                    File[] files = filePath.listFiles();
                    if (!CommonUtils.isEmptyArray(files)) {
                        ArrayList<String> path = new ArrayList<String>();
                        ArrayList<Double> frameIntervals = new ArrayList<Double>();
                        for (int i = 0; i < files.length; i++) {
                            path.add(files[i].getAbsolutePath());
                            frameIntervals.add(Double.valueOf(it.intervalTimes[i]));
                        }
                        Collections.sort(path);
                        ((CameraCoreApi) CoreManager.getCore(CameraCore.class)).addDttFile(filter, path, it.originX, it.originY, it.startTime, frameIntervals, it.endTime - it.startTime);
                    }
                }
                // Logs each overlay item as it is added to the filter.
                LogUtil.info(TAG, "jdoe-edit add watermark=" + it);
            }
        } else {
            ((ShenquCoreImpl) CoreManager.getCore(ShenquCore.class)).getRecord().watermarkTags = "0";
        }

        // Runs the snapshot task again after the rebuild.
        startSnapshotTask();

        // 设置预览的filter
        if (previewFragment != null) {
            // Passes the rebuilt filter to the preview with the true flag, as clearWatermarks and
            // the effect changes do.
            previewFragment.setVideoFilter(filter, true);
        }

        // Logs how long the rebuild took in milliseconds.
        LogUtil.warn(TAG, "jdoe-test time=" + (System.currentTimeMillis() - t2));
    }


    public void showBackDialog() {
        // Asks the workflow to show the leave dialog, and drops the cached media info for this
        // clip from the camera core.
        sendInternalMessage(ActivityMessage.createMessage(1));
        ((CameraCoreApi) CoreManager.getCore(CameraCore.class)).removeZalsaZaMediaInfo(videoPath);
    }


    private void initTitleBar() {
        // The close button on the left opens the same back dialog as the hardware back key.
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        titleBar.setBg(2131427590);
        titleBar.setLeftButton(R.drawable.video_record_icon_nav_close_selector, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoEditActivity.this.showBackDialog();
            }
        });

        titleBar.setRightButton(R.drawable.video_record_finish,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Clicks less than 400 ms apart are dropped: after an accepted click at
                        // 1000 ms, a click at 1300 is ignored and one at 1450 is accepted.
                        if (SystemClock.elapsedRealtime() - lastClickTime < 400) {
                            LogUtil.info(TAG, "drop double click");
                            return;
                        }
                        lastClickTime = SystemClock.elapsedRealtime();
                        ((StatisticCore) CoreManager.getCore(StatisticCore.class)).reportEvent(
                                ((IAuthCore) CoreManager.getCore(IAuthCore.class)).getUserId(),
                                "50405",
                                "0002");
                        // Resource type "2" skips image processing and finishes directly.
                        if ("2".equals(resourceType)) {
                            finishEdit();
                        } else {
                            // While a recording board is open and able to finish, finishing the
                            // recording takes priority over finishing the edit.
                            if (musicRecord.isShowing() && musicRecord.canFinish()) {
                                musicRecord.finish(true);
                            } else {
                                // While snapshots are still being captured, the finish is recorded
                                // as pending and the progress dialog stays up; the return also
                                // skips the music-store notification below.
                                if (processing) {
                                    pendingAction = ACTION_FINISH_EDIT;
                                    getDialogLinkManager().showProgressDialog("正在处理中...");
                                    return;
                                }
                                // The progress dialog opened here is dismissed by finishEdit once
                                // processing is done.
                                getDialogLinkManager().showProgressDialog("正在处理中...");
                                processAndFinish();
                            }
                        }
                        ((ClientNotifier) CoreManager.getCore(ClientNotifier.class)).notifyClient(
                                IMusicStoreClient.class, "closeMuisc");
                    }
                });
    }

    private void sendResult() {
        // Bundles the edit outcome and output path into the Intent passed to the workflow as
        // message 2.
        Intent data = new Intent();
        data.putExtra("key_video_guess_word", videoGuessWord);
        data.putExtra("param_video_filter_path", videoFilterPath);
        data.putExtra("key_is_video_effect", isVideoEffect);
        data.putExtra("key_is_music_effect", isMusicEffect);
        data.putExtra("key_is_decorate_effect", isTextFilter);
        data.putExtra("key_filter_effect_statis", tagEffect);
        sendInternalMessage(ActivityMessage.createMessage(2, data));
    }

    private void initViews() {
        // These views must exist before onCreate builds the text editor and boards, which take
        // them as arguments.
        snapshotParent = (DynamicHeightFrameLayout) activity.findViewById(R.id.snapshot_parent);
        labelFrame = (AdvancedEditFrame) activity.findViewById(R.id.snapshot_label_parent);
        toText = (TextView) findViewById(R.id.video_record_to_text);
        effectButton = (RadioButton) findViewById(R.id.video_record_to_effect);
        musicButton = (RadioButton) findViewById(R.id.video_record_to_music);
        previewArea = (RelativeLayout) findViewById(R.id.video_edit_preview_area);
        bottomBar = (LinearLayout) findViewById(R.id.video_edit_bottom);
        // Resource type "2" hides the bottom tool bar, so the effect, music and text buttons
        // cannot be used.
        if ("2".equals(resourceType)) {
            bottomBar.setVisibility(View.GONE);
        }
        videoPreview = (RelativeLayout) findViewById(R.id.video_edit_video_preview);
        // Tapping the preview area or the video closes the recording board, but only when it is
        // not busy.
        previewArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (musicRecord != null && musicRecord.isShowing() && !musicRecord.isBusy()) {
                    musicRecord.dismiss(true);
                }
            }
        });

        videoPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (musicRecord != null && musicRecord.isShowing() && !musicRecord.isBusy()) {
                    musicRecord.dismiss(true);
                }
            }
        });

        toText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((StatisticCore) CoreManager.getCore(StatisticCore.class)).reportEvent(CoreManager.getLoginInfo().getUserId(),
                        "1105",
                        "0002");
                // While processing, the editor opens later through hideDownloadProgressDialog.
                if (processing) {
                    pendingAction = ACTION_SHOW_EDITOR;
                    getDialogLinkManager().showProgressDialog("正在处理中...");
                } else {
                    textEditor.show(); //显示文字编辑
                }
            }
        });

        effectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((StatisticCore) CoreManager.getCore(StatisticCore.class)).reportEvent(
                        CoreManager.getLoginInfo().getUserId(), "1105",
                        "0001");
                LogUtil.info(TAG, "jdoe-edit click to show effect board");
                // Only one of the effect and music panels is visible at a time: the music board is
                // hidden before the effect board toggles.
                if (musicBoard.isShowing()) {
                    musicBoard.setVisibility(View.GONE);
                }
                effectBoard.toggle();
            }
        });
        // Clears the radio check so the button acts as a plain trigger.
        effectButton.setChecked(false);

        musicButton.setOnClickListener(new SafeClickListener() {
            @Override protected void onSafeClick(View view) {
                ((StatisticCore) CoreManager.getCore(StatisticCore.class)).reportEvent(
                        CoreManager.getLoginInfo().getUserId(), "1105",
                        "0003");
                LogUtil.info(TAG, "jdoe-edit click to show music board");
                // Closes the effect board if it is open, hides the music board, and reopens it
                // only when the original-sound bar is turned off.
                if (effectBoard.isShowing()) {
                    effectBoard.toggle();
                }
                musicBoard.setVisibility(View.GONE);
                if (!showOrgSoundBar) {
                    musicBoard.show();
                }
            }

            // Intentionally left empty.
            @Override protected void onSafeClickReset() {

            }
        });
        musicButton.setChecked(false);
    }

    private void startSnapshotTask() {
        // Resource type "2" never runs the snapshot task. Otherwise the task is built once from
        // mediaInfo, its callback is set each time, and it is queued on the pool again.
        if (!CommonUtils.equalsString(resourceType, "2")) {
            if (snapshotTask == null) {
                snapshotTask = new SnapshotTask(mediaInfo);
            }
            snapshotTask.setCallback(new SnapshotEvents.SnapshotCallback() {
                @Override
                public void onYYWatermarkReady(String imgPath, int x, int y, double startTime, double endTime) {
                    // Each watermark the task produces is added to the shared filter through
                    // addYYWaterMark.
                    addYYWaterMark(imgPath, x, y, startTime, endTime);
                }
            });
            ThreadPool.getInstance().execute(snapshotTask, 0);
        }
    }

    private void addYYWaterMark(String imgPath, int x, int y, double startTime, double endTime) {
        // Adds one watermark produced by the snapshot task and refreshes the preview if it exists.
        LogUtil.info(TAG, "doAddYYWaterMark, imgPath: %s, x: %d, y: %d, start: %f, end: %f", imgPath,
                x, y, startTime, endTime);
        ensureFilter();
        ((CameraCoreApi) CoreManager.getCore(CameraCore.class)).addWaterMark(filter, imgPath, x, y, startTime,
                endTime);
        if (previewFragment != null) {
            previewFragment
                    .setVideoFilter(filter, false);
        }
    }

    private void ensureFilter() {
        // Fetches the camera core's filter lazily; several other methods repeat the same null
        // check inline.
        if (filter == null) {
            filter = ((CameraCoreApi) CoreManager.getCore(CameraCore.class)).getFilter();
        }
    }

    public void addYYMusic() {
        // Does nothing unless musicPath names an existing file; otherwise it resets the board and
        // applies the file as non-looping music of type 1.
        if (FileUtils.isExistingFile(musicPath)) {
            getMusicBoard().reset();
            isMusicEffect = true;
            musicType = 1;
            setBgMusic(musicPath, false);
        }
    }

    public boolean checkYYMusic() {
        // True when musicPath names an existing file.
        return FileUtils.isExistingFile(musicPath);
    }

    public int getMusicType() {
        return musicType;
    }

    public void resetMusicState() {
        // Clears the music type and the stored path.
        musicType = 0;
        musicPath = "";
    }

    public void removeYYMusic(float bgVolume, float v) {
        // The first argument sets the original-track volume on both preview and filter, and the
        // second sets the background volume. previewFragment and filter must already be set, and
        // the same steps as music-board action 4 follow.
        previewFragment.setVolumn(bgVolume);
        previewFragment.setBgVolume(v);
        filter.removeBgMusic();
        filter.setVolume(bgVolume);
        filter.setBgVolume(v);
        previewFragment.setVideoFilter(filter, false);
        musicBoard.setMusicEnabled(false);
    }

    private void initPreview() {
        // Only ".mp4" paths, matched case-insensitively, get a playable preview; any other path
        // shows the placeholder text and image instead.
        if (videoPath.toLowerCase().endsWith(".mp4")) {
            findViewById(R.id.novideo_default_tv).setVisibility(View.GONE);
            findViewById(R.id.novideo_default_img).setVisibility(View.GONE);
            if (previewFragment == null) {   //初始化mp4视频预览
                // An existing fragment found under this tag, as after recreation, is reused
                // instead of adding a second one.
                previewFragment = (VideoFilterPreviewFragment) getSupportFragmentManager().findFragmentByTag("com.yy.yyent.tag.VLCVideoFragment");
                if (previewFragment == null) {
                    previewFragment = VideoFilterPreviewFragment.newInstance(videoPath, R.id.video_edit_video_preview);
                    // commitAllowingStateLoss lets the add go ahead even if the state has already
                    // been saved.
                    getSupportFragmentManager().beginTransaction().add(R.id.video_edit_video_preview, previewFragment, "com.yy.yyent.tag.VLCVideoFragment").commitAllowingStateLoss();
                }
                LogUtil.warn(TAG, "protest playVideo url = " + videoPath);
                // A filter exists here only if onCreate replayed restored state, so the restored
                // volumes are applied along with it.
                if (filter != null) {
                    previewFragment.setVideoFilter(filter, false);
                    previewFragment.setBgVolume(bgVolume);
                    previewFragment.setVolumn(orgVolume);
                }
            }
        } else {
            findViewById(R.id.novideo_default_tv).setVisibility(View.VISIBLE);
            RecycleImageView defaultImg = (RecycleImageView) findViewById(R.id.novideo_default_img);
            defaultImg.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(2130837656, defaultImg, ImageOptions.createDefault());
        }
    }

    private void finishEdit() {
        // With no music a plain event is sent; otherwise a property keyed by the music type is
        // attached, and the type is stored as the record's music statistic.
        if (musicType == 0) {
            ((StatisticCore) CoreManager.getCore(StatisticCore.class)).reportEvent(CoreManager.getLoginInfo().getUserId(),
                    "1111", "0005");
        } else {
            Property property = new Property();
            if (musicType == 3) {
                property.putString("0003", tagNumber);
            } else if (musicType == 1) {
                property.putString("0001", "");
            } else if (musicType == 2) {
                property.putString("0002", "");
            }
            ((ShenquCoreImpl) CoreManager.getCore(ShenquCore.class)).getRecord().musicStat = String.valueOf(musicType);
            ((StatisticCore) CoreManager.getCore(StatisticCore.class)).reportEventWithProperty(CoreManager.getLoginInfo().getUserId(),
                    "1111", "0005", property);
        }

        // A barrage added through applyWatermarks marks the record as having one.
        if (hasDanmu) {
            ((ShenquCoreImpl) CoreManager.getCore(ShenquCore.class)).getRecord().danmuFlag = "1";
            ((StatisticCore) CoreManager.getCore(StatisticCore.class)).reportEvent(CoreManager.getLoginInfo().getUserId(),
                    "1120", "0003");
        }
        if (isVideoEffect) {
            ((StatisticCore) CoreManager.getCore(StatisticCore.class)).reportEvent(CoreManager.getLoginInfo().getUserId(),
                    "1123", tagEffect);
        }
        // Playback stops before the output path is chosen and the result is sent.
        previewFragment.stop();

        // The output goes to a new file in the record directory, except for resource type "2",
        // whose source file is the result.
        this.videoFilterPath = ShenquPaths.getDirPath() + File.separator + ShenquPaths.getFileName();
        if ("2".equals(resourceType)) {
            this.videoFilterPath = videoPath;
        }

        ((CameraCoreApi) CoreManager.getCore(CameraCore.class)).setInitVideoUrl(videoPath);
        // finishEdit can run on a pool thread from processAndFinish, so the dialog dismissal and
        // the result message are posted to the activity handler.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                getDialogLinkManager().dismissDialog();
                sendResult();
            }
        });

    }

    private void captureSnapshots() {
        // Old snapshots are deleted before new ones are captured at 540x960; the camera core's
        // completion event later clears processing through hideDownloadProgressDialog.
        if (getVideoInfo() != null) {
            getVideoInfo().deleteRecordSnapshot();
        }
        ((CameraCore) CoreManager.getCore(CameraCore.class))
                .captureMultiSnapshotOfImageVideo(getVideoInfo(), VideoConstants.MULTI_SNAPSHOT_PARAM, 540, 960);
    }

    private void setBgMusic(String path, boolean loop) {
        // Volumes start at original 0 and background 1. A board original volume of 0 is raised to
        // 1, so a stored 0.0 gives 1, a stored 0.6 stays 0.6, and no stored value leaves 0.
        if (filter == null) {
            filter = ((CameraCoreApi) CoreManager.getCore(CameraCore.class)).getFilter();
        }
        float orgVolume = 0, bgVolume = 1;
        if (musicBoard.hasOrgVolume()) {
            orgVolume = musicBoard.getOrgVolume();
        }
        if (musicBoard.hasOrgVolume() && orgVolume == 0) {
            orgVolume = 1;
        }
        if (musicBoard.hasBgVolume()) {
            bgVolume = musicBoard.getBgVolume();
        }

        // Stored in fields so onSaveInstanceState can save them and onCreate can replay the music
        // after a restore.
        this.musicUrl = path;
        this.musicPath = path;
        this.bgVolume = bgVolume;
        this.orgVolume = orgVolume;
        this.musicLoop = loop;
        LogUtil.info(TAG, "jdoe-edit setBgMusic volume=" + orgVolume + ",bgVolume=" + bgVolume + ",isLoop=" + loop);

        // The same volumes go to the filter and to the preview, and the board is marked as having
        // music.
        filter.setBgMusic(path, orgVolume, bgVolume);
        filter.setVolume(orgVolume);
        filter.setBgVolume(bgVolume);
        previewFragment.setVideoFilter(filter, false);
        previewFragment.setBgVolume(bgVolume);
        previewFragment.setVolumn(orgVolume);
        musicBoard.setMusicEnabled(true);
    }

    private void restartPreviewLoop() {
        // Turns looping on, rewinds to zero and resumes if paused; loopPreview does the same
        // without the rewind.
        if (previewFragment != null) {
            previewFragment.setIsLoop(true);
            previewFragment.seekTo(0);
            if (!previewFragment.isPlaying()) {
                previewFragment.pauseOrResume();
            }
        }
    }

    private void loopPreview() {
        // Keeps the current position, turns looping on and resumes if paused.
        if (previewFragment != null) {
            previewFragment.setIsLoop(true);
            if (!previewFragment.isPlaying()) {
                previewFragment.pauseOrResume();
            }
        }
    }

    private void toggleTitleBar() {
        // Switches only between VISIBLE and GONE; an INVISIBLE bar is left unchanged.
        if (titleBar != null && titleBar.getVisibility() == View.VISIBLE) {
            titleBar.setVisibility(View.GONE);
        } else if (titleBar != null && titleBar.getVisibility() == View.GONE) {
            titleBar.setVisibility(View.VISIBLE);
        }
    }

    private void setTitleBarVisibility(int visibility) {
        // Null check because boards can call this before or without the title bar.
        if (titleBar != null) {
            titleBar.setVisibility(visibility);
        }
    }

    private void prepareFilters() {
        // rename snapshots to 1.jpg, 2.jpg, ... and collect their paths
        renameSnapshots(getVideoInfo().getShenquRecordSnapshotDir());
        // prepareFilters runs on a pool thread, and processAndFinish calls it before
        // processImages.
        loadSnapshotFiles(getVideoInfo().getShenquRecordSnapshotDir());

        // The effect is applied only when snapshots were found, using the same three source-type
        // branches as effectListener.
        if (!StringHelper.isEmpty(snapshotPaths)) {

            if (1 == effectSourceType) {
                filter.setEffectEnabled(-1);
                filter.setVideoEffect(this.effectType);
            } else if (2 == effectSourceType) {
                filter.setEffectEnabled(0);
                filter.setVideoEffect(this.effectType);
            } else if (3 == effectSourceType) {
                filter.setEffectEnabled(0);
                filter.setVideoEffectPath(effectPath);
            }
        }
    }

    private void emptyHook() {
    }

    public void onRestoreWaterMarkFilter() {
        // Runs only when the list exists and is empty, as it is after clearWatermarks; it refills
        // the list from the saved copy and rebuilds the overlays.
        if (watermarks != null && watermarks.size() <= 0) {
            watermarks.addAll(savedWatermarks);
            applyWatermarks();
        }
    }

    private void clearWatermarks() {
        // Clears every overlay kind from the filter and refreshes the preview, then empties the
        // list in place.
        if (filter != null) {
            filter.clearWatermarks();
            filter.clearBarrages();
            filter.clearDttFiles();
            if (previewFragment != null) {
                previewFragment.setVideoFilter(filter, true);
            }
        }
        if (watermarks != null) {
            watermarks.clear();
        }
    }

    private void processAndFinish() {
        // Runs on the pool so the progress dialog stays responsive; finishEdit posts its UI work
        // back to the handler.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                prepareFilters();

                // 真正处理图片并输出到文件
                String pattern = getVideoInfo().getShenquRecordSnapshotDir() + File.separator + "%d.jpg";
                previewFragment.processImages(pattern, 2);
                finishEdit();
            }
        }, 0);
    }

    private void loadSnapshotFiles(String recordSnapshotDirPath) {
        // An empty directory path leaves snapshotPaths unchanged.
        if (!CommonUtils.isEmptyString(recordSnapshotDirPath)) {
            snapshotPaths = FastClickGuard.getSnapshotPaths(recordSnapshotDirPath, false);
        }
    }

    private void renameSnapshots(String suffix) {
        // The argument is the snapshot directory. Files are numbered in the order listFiles
        // returns them, which java.io.File does not guarantee, so three files become 1.jpg, 2.jpg
        // and 3.jpg in that order.
        File file = new File(suffix);
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                int index = 0;
                for (File file1 : files) {
                    File nFile = new File(suffix + File.separator + (++index) + ".jpg");
                    file1.renameTo(nFile);
                }
            }
        }
    }


    /**
     * The bottom bar follows the music board's title-bar visibility.
     */
    TitleBarCallback titleBarListener = new TitleBarCallback() {
        @Override
        public void onTitleBarVisibilityChanged(int visibility) {
            bottomBar.setVisibility(visibility);
            setTitleBarVisibility(visibility);
        }
    };

    PanelCallback panelListener = new PanelCallback() {
        @Override
        public void onPanelStateChanged(int taskId, int version) {
            // Shows or hides the bottom bar and then toggles the title bar; an INVISIBLE bottom
            // bar only gets the title-bar toggle.
            if (bottomBar.getVisibility() == View.VISIBLE) {
                bottomBar.setVisibility(View.GONE);
            } else if (bottomBar.getVisibility() == View.GONE) {
                // When the bar comes back, playback resumes: task 1 with a nonzero version only
                // turns looping on, task 1 with version 0 resumes in place, and any other task
                // restarts from zero.
                if (taskId == 1) {
                    if (version != 0) {
                        if (previewFragment != null) {
                            previewFragment.setIsLoop(true);
                        }
                    } else {
                        loopPreview();
                    }
                } else {
                    restartPreviewLoop();
                }
                bottomBar.setVisibility(View.VISIBLE);
            }
            toggleTitleBar();
        }
    };

    WatermarkCallback watermarkListener = new WatermarkCallback() {
        @Override
        public void onWatermarkChanged(Integer state, ArrayList<WatermarkItem> list, Boolean needSnapShot) {
            // A non-empty list replaces watermarks and refreshes the separate saved copy; an empty
            // list leaves both as they were.
            if (savedWatermarks == null) {
                savedWatermarks = new ArrayList<>();
            }

            if (!StringHelper.isEmpty(list)) {
                watermarks = list;
                savedWatermarks.clear();
                savedWatermarks.addAll(watermarks);
            }

            // State 2 rebuilds the overlays from watermarks; an empty list also empties the saved
            // copy first.
            if (state == 2) {
                emptyHook();
                if (CommonUtils.isEmpty(list)) {
                    savedWatermarks.clear();
                }

                applyWatermarks();
            } else if (state == 1) {
                clearWatermarks();
                if (needSnapShot) {
                    if (textEditor != null && !CommonUtils.isEmpty(savedWatermarks)) {
                        onRestoreWaterMarkFilter();
                    } else {
                        startSnapshotTask();
                    }
                } else {
                    startSnapshotTask();
                }
            }
        }
    };

    /**
     * 异步任务Task数据处理结束后上层activity的callback回调
     */
    @CoreEvent(clazz = ICameraClient.class)
    public void hideDownloadProgressDialog() {
        // Clears processing and acts only when a dialog is showing. A pending editor closes the
        // dialog and opens the editor, and a pending finish runs processAndFinish with the dialog
        // still up for finishEdit to close.
        processing = false;
        if (getDialogLinkManager().isDialogShowing()) {
            if (pendingAction == ACTION_SHOW_EDITOR) {
                getDialogLinkManager().dismissDialog();
                if (textEditor != null) {
                    textEditor.show();
                }
            } else if (pendingAction == ACTION_FINISH_EDIT) {
                processAndFinish();
            } else {
                getDialogLinkManager().dismissDialog();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the text editor whenever the activity leaves the screen.
        textEditor.hide();
    }

    /**
     * Extras map from the intent; it supplies resourceType and joinNum on a fresh start.
     */
    HashMap<String, Object> resourceMap;

    private MusicBoard.MusicBoardListener musicBoardListener = new MusicBoard.MusicBoardListener() {
        // Handles numbered actions from the music and recording boards, changing the preview, the
        // filter and the music fields together.
        @Override public void onMusicBoardEdit(int action, MusicBoard.MusicBoardListener.MusicBoardData data) {
            LogUtil.info(TAG, "jdoe-edit type=" + action + ",data=" + data);
            if (filter == null) {
                filter = ((CameraCoreApi) CoreManager.getCore(CameraCore.class)).getFilter();
            }
            // The filter is fetched first because most cases change it.
            switch (action) {
                // Volume change: when the original track is muted, the background music is set
                // again from musicPath with the new volumes.
                case 1: {
                    previewFragment.setVolumn(data.volume);
                    previewFragment.setBgVolume(data.bgVolume);
                    filter.setVolume(data.volume);
                    filter.setBgVolume(data.bgVolume);
                    // 如果选择静音，则重新设定bgmusic
                    if (data.volume == 0) {
                        filter.setBgMusic(musicPath, data.volume, data.bgVolume);
                    }
                    break;
                }
                // Start recording: the record board gets the current volumes, then the preview
                // rewinds, pauses and is muted before the record loop starts.
                case 2: {
                    musicRecord.setVolumes(previewFragment.getVolume(), previewFragment.getBgVolume());
                    previewFragment.setIsLoop(true);
                    previewFragment.seekTo(0);
                    previewFragment.pause();
                    previewFragment.setVolumn(0);
                    previewFragment.setBgVolume(0);
                    musicRecord.startRecordLoop();
                    break;
                }
                // Shows the duration dialog, using 10.0 seconds when the media info is missing.
                case 3: {
                    final double duration = mediaInfo == null ? 10.0 : mediaInfo.duration;
                    DurationDialogHelper.show(activity, 2, duration);
                    break;
                }
                // Removes the background music with the given volumes, the same steps as
                // removeYYMusic.
                case 4: {
                    previewFragment.setVolumn(data.volume);
                    previewFragment.setBgVolume(data.bgVolume);
                    filter.removeBgMusic();
                    filter.setVolume(data.volume);
                    filter.setBgVolume(data.bgVolume);
                    previewFragment.setVideoFilter(filter, false);
                    musicBoard.setMusicEnabled(false);
                    break;
                }
                case 6: {
                    previewFragment.pause();
                    break;
                }
                // Cases 5, 6 and 12 start, pause and rewind the preview.
                case 5: {
                    previewFragment.start();
                    break;
                }
                case 12:
                    previewFragment.seekTo(0);
                    break;
                // Recorded music: type 2, applied without looping and started at once; with
                // data.finish set, finishEdit runs directly from this callback.
                case 7: {
                    isMusicEffect = true;
                    musicType = 2;
                    ((ShenquCoreImpl) CoreManager.getCore(ShenquCore.class)).getRecord().musicStat = "2";
                    setBgMusic(data.path, false);
                    previewFragment.start();
                    if (data.finish) {
                        finishEdit();
                    }
                    break;
                }
                // Toggles playback and applies the given volumes to both filter and preview.
                case 8: {
                    previewFragment.pauseOrResume();
                    filter.setVolume(data.volume);
                    filter.setBgVolume(data.bgVolume);
                    previewFragment.setVolumn(data.volume);
                    previewFragment.setBgVolume(data.bgVolume);
                    break;
                }
                // Tag music: type 3 and looping, with the tag stored both here and on the record
                // for finishEdit.
                case 9: {
                    isMusicEffect = true;
                    musicType = 3;
                    tagNumber = data.tagNumber;
                    setBgMusic(data.path, true);
                    ((ShenquCoreImpl) CoreManager.getCore(ShenquCore.class)).getRecord().tagNumber = data.tagNumber;
                    break;
                }
                // Actions 10 and 11 turn effects on (0) or off (-1) without changing the chosen
                // effect.
                case 10: {
                    isVideoEffect = true;
                    filter.setEffectEnabled(0);
                    previewFragment.setVideoFilter(filter, true);
                    break;
                }
                case 11: {
                    isVideoEffect = false;
                    filter.setEffectEnabled(-1);
                    previewFragment.setVideoFilter(filter, true);
                    break;
                }
                // Unknown actions are ignored.
                default:
                    break;
            }
        }
    };


    private EffectBoard.EffectBoardListener effectListener = new EffectBoard.EffectBoardListener() {
        // Stores the scene id and source type first so onSaveInstanceState and prepareFilters can
        // replay the choice later.
        @Override public void onEffectBoardSelected(int sourceType, EffectItem.EffectInfo effectInfo) {
            LogUtil.info(TAG, "asmith title=" + effectInfo.getTitle() + ",effectNativeType=" + effectInfo.getEffectNativeType() + ",sceneId=" + effectInfo.getSceneId() +",effectSourceType="  + effectInfo.getEffectSourceType()) ;
            if (filter == null) {
                filter = ((CameraCoreApi) CoreManager.getCore(CameraCore.class)).getFilter();
            }
            // Every case sends the filter to the preview with the true flag; unknown source types
            // change only tagEffect and effectSourceType.
            tagEffect = effectInfo.getSceneId();
            effectSourceType = sourceType;

            switch (effectSourceType) {
                // Type 1 is a color filter: its native type is set with effects disabled and
                // isVideoEffect cleared.
                case 1:
                    isVideoEffect = false;
                    effectType = effectInfo.getEffectNativeType();
                    filter.setEffectEnabled(-1);
                    filter.setVideoEffect(effectType);
                    previewFragment.setVideoFilter(filter, true);
                    break;
                // Type 2 sets the native effect type with effects enabled and marks the video as
                // having an effect.
                case 2:
                    isVideoEffect = true;
                    effectType = effectInfo.getEffectNativeType();
                    filter.setEffectEnabled(0);
                    filter.setVideoEffect(effectType);
                    previewFragment.setVideoFilter(filter, true);
                    break;
                // Type 3 loads the effect from a path, which is kept so onCreate can replay it
                // after a restore.
                case 3:
                    isVideoEffect = true;
                    effectPath = effectInfo.getEffectPath();
                    filter.setEffectEnabled(0);
                    filter.setVideoEffectPath(effectPath);
                    previewFragment.setVideoFilter(filter, true);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Implemented by titleBarListener and given to the music board.
     */
    interface TitleBarCallback {
        void onTitleBarVisibilityChanged(int visibility);
    }

    /**
     * Implemented by panelListener and given to the text editor and the effect board.
     */
    interface PanelCallback {
        void onPanelStateChanged(int tak, int version);
    }

    /**
     * Implemented by watermarkListener: state 2 applies the list, and state 1 clears the overlays
     * and may restore the saved copy.
     */
    interface WatermarkCallback {
        void onWatermarkChanged(Integer state, ArrayList<WatermarkItem> watermarks, Boolean needSnapShot);
    }

}
