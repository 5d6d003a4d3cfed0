/*
 * Drives the publish page for an edited short video. It reads the video path, script data and
 * topic from the host activity's intent, fills the cover, description and share views, and on
 * submit checks the description. It then exports and shares the video, uploads it or queues it,
 * may save a draft sketch, and cleans up files in background tasks. State flows through the shared
 * fields videoInfo, videoPath, scriptInfo, useDefaultCover and coverProcessing. The constructor
 * registers the object for core events and onDestroy removes it. updateCoverPictureSize in
 * onCreate reads videoPath, so initVideoPath must run before onCreate.
 */
package com.yy.mobile.qupaishenqu.ui.camera.editrelease.release;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsaza.svplayer.gl.ImageProcessCallback;
import com.zalsaza.utils.BasicFileUtils;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.EventBus;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.RoundConerImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.memoryrecycle.views.YYImageView;
import com.yy.mobile.memoryrecycle.views.YYLinearLayout;
import com.yy.mobile.memoryrecycle.views.YYTextView;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.ShortVideoCore;
import com.yy.mobile.qupaishenqu.core.VideoPublishHiidoInfo;
import com.yy.mobile.qupaishenqu.core.camera.CameraVideoManager;
import com.yy.mobile.qupaishenqu.core.camera.script.ScenesInfo;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptInfo;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptMaterialsInfo;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptUploadExtendInfo;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptUploadMaterials;
import com.yy.mobile.qupaishenqu.core.camera.script.ScriptUserInfo;
import com.yy.mobile.qupaishenqu.core.camera.videoeffectboard.VideoEffectBoardDataInfo;
import com.yy.mobile.qupaishenqu.core.mode.SketchInfo;
import com.yy.mobile.qupaishenqu.core.sketch.SketchCore;
import com.yy.mobile.qupaishenqu.core.smallvideo.SmallVideoHelper;
import com.yy.mobile.qupaishenqu.ui.ShenquShareManager;
import com.yy.mobile.qupaishenqu.ui.navigation.ShenquCommonUtils;
import com.yy.mobile.qupaishenqu.ui.navigation.ShenquClientUtils;
import com.yy.mobile.qupaishenqu.ui.camera.ICameraCoreClient;
import com.yy.mobile.qupaishenqu.ui.camera.FlowAction;
import com.yy.mobile.qupaishenqu.ui.camera.FilterVideoStrategy;
import com.yy.mobile.qupaishenqu.ui.camera.CameraActivityHost;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.SmallVideoEditReleaseActivity;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.VideoFilterPreviewFragment;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.EditPageView;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.a.VideoEffectBoard;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special.model.VideoHasEditEventArgs;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.release.cover.CoverComponent;
import com.yy.mobile.qupaishenqu.ui.camera.record.contract.SketchView;
import com.yy.mobile.qupaishenqu.ui.smallvideo.widget.DownloadVideoProgressDialogFragment;
import com.yy.mobile.richtext.EmoticonUtils;
import com.yy.mobile.share.SharePlatform;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.util.ActivityUtils;
import com.yy.mobile.util.AssetUtils;
import com.yy.mobile.util.BitmapUtils;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.DensityUtils;
import com.yy.mobile.util.DensityUtils2;
import com.yy.mobile.util.FileHashUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.taskexecutor.TaskExecutor;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.small.pluginmanager.file.PluginFileUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.camera.VideoInfo;
import com.garvato.core.camera.VideoUploadListener;
import com.garvato.core.camera.IShenquVideoCore;
import com.garvato.core.camera.IMediaInfo;
import com.garvato.core.sensitivewords.ISensitiveWordsCore;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.shenqu.ShenquUtils;
import com.garvato.core.statistic.IHiidoStatisticCore;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class VideoReleaseComponent implements ReleasePage, CoverSelectListener {

    /**
     * Host activity. It supplies the intent extras, views, dialogs, handler and network state,
     * plus the work-flow callback used to leave this page.
     */
    private SmallVideoEditReleaseActivity activity;

    /**
     * Edit page that this release page reads from: filter config, effects, music, labels and edit
     * state. Release, exit and cover generation call it directly, so setEditComponent must have
     * run before any of them.
     */
    private EditPageView editComponent;
    /**
     * Stub for the share layout. It is inflated by toggleShareLayout only while videoShareLayout
     * is still null.
     */
    private ViewStub lazyViewStub;

    /**
     * Registers with the core manager immediately so onVideoScreenShot and onCoverShow can be
     * delivered; onDestroy removes the registration.
     */
    public VideoReleaseComponent(SmallVideoEditReleaseActivity activity) {
        this.activity = activity;
        ICoreManagerBase.addClient(this);
    }

    @Override
    public void setEditComponent(EditPageView editComponent) {
        this.editComponent = editComponent;
    }

    @Override
    public void setShareLayoutStub(ViewStub lazyViewStub) {
        this.lazyViewStub = lazyViewStub;
    }

    /**
     * Resolves videoPath from the intent. For resource type "3" the given path is used unchanged
     * and originalVideoPath stays null. For any other type, the given path is kept in
     * originalVideoPath and becomes the video core's work dir. videoPath is then usually replaced
     * by a new output file, and clients are asked to produce a cover for it.
     */
    @Override
    public void initVideoPath() {
        Bundle bundle = null;
        // The intent's resource type is compared here, while later methods branch on
        // videoInfo.resourceType, which onCreate sets.
        if ("3".equals(activity.getIntent().getStringExtra("key_resource_type"))) {
            videoPath = activity.getIntent().getStringExtra("key_video_path");

        } else {
            String originalStr = activity.getIntent().getStringExtra("key_video_guess_word");
            bundle = activity.getIntent().getExtras();
            videoPath = activity.getIntent().getStringExtra("key_video_path");
            originalVideoPath = videoPath;

            // A missing or empty resource map leaves resource as the empty string, which takes the
            // new-output-file branch below.
            HashMap map = (HashMap) bundle.get("key_resource_map");
            String resource = "";
            if (map != null && map.size() > 0) {
                Object data = map.get("key_resource_type");
                if (data instanceof String) {
                    resource = (String) data;
                }
            }
            ((CameraVideoManager) ICoreManagerBase.getCore(IShenquVideoCore.class)).setWorkDir(videoPath);

            // Only resource "2" keeps the input path as videoPath. Every other value, including
            // the empty string, points videoPath at a freshly named file under the video dir.
            if (!"2".equals(resource)) {
                videoPath = ShenquUtils.getVideoDir() +
                        File.separator + ShenquUtils.newVideoFileName();
            }

            // The output path is also written back onto the activity's own intent, so later reads
            // of this extra see the new file rather than the input.
            activity.getIntent().putExtra("param_video_filter_path", videoPath);

            String videoType = activity.getIntent().getStringExtra(
                    "key_video_type");
            Intent intent = new Intent();
            intent.putExtra("param_video_filter_path", videoPath);
            intent.putExtra("key_video_guess_word", originalStr);
            // Video type "4" notifies the local-cover handler and any other type notifies the
            // regular one. Both receive 2 and an intent carrying the output path and the guess
            // word.
            if ("4".equals(videoType)) {
                ICoreManagerBase.notifyClients(ICameraCoreClient.class, "onVideoCoverLocal", new Object[]{2, intent});
            } else {
                ICoreManagerBase.notifyClients(ICameraCoreClient.class, "onVideoCover", new Object[]{2, intent});
            }

        }

    }

    /**
     * On a background task, deletes the snapshot copy dir and copies the record snapshot dir into
     * it, so no stale frames stay in the backup. generateCover and restoreSnapshots later copy
     * this backup back. Any failure is only logged.
     */
    private void backupSnapshots() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    PluginFileUtils.deleteRecursively(new File(VideoInfo.getShenquRecordSnapshotCopyDir() ));
                    PluginFileUtils.copyDirectory( new File(VideoInfo.getShenquRecordSnapshotDir()), new File(VideoInfo.getShenquRecordSnapshotCopyDir()));
                } catch (Throwable e) {
                    Logger.error(TAG, e );
                }
            }
        });
    }

    /**
     * The reverse of backupSnapshots: on a background task, replaces the record snapshot dir with
     * the backup copy. It is used when the user leaves and discards edits, so the snapshots return
     * to their pre-edit state.
     */
    private void restoreSnapshots() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    PluginFileUtils.deleteRecursively(new File(VideoInfo.getShenquRecordSnapshotDir() ));
                    PluginFileUtils.copyDirectory( new File(VideoInfo.getShenquRecordSnapshotCopyDir()), new File(VideoInfo.getShenquRecordSnapshotDir()));
                } catch (Throwable e) {
                    Logger.error(TAG, e );
                }
            }
        });
    }

    /**
     * Order matters here. Intent data and videoInfo are filled first because initViews reads
     * videoInfo to choose the cover display and the description tag. updateCoverPictureSize needs
     * the views bound by initViews.
     */
    @Override
    public void onCreate(Bundle savedInstance){

        // Snapshots are backed up only when the edit page holds no sketch info. That backup is
        // what generateCover and restoreSnapshots copy from later.
        if( editComponent != null && editComponent.getSketchInfo() == null ){
            backupSnapshots();
        }
        // The script info, its id and timestamp, the material list and the topic path are read
        // from the intent. scriptId stays -1 when no script is passed.
        if (activity.getIntent() != null) {
            scriptInfo = activity.getIntent().getParcelableExtra(
                    "key_script_info_path");
            if (scriptInfo != null) {
                scriptId = scriptInfo.getId();
                scriptTimestamp = scriptInfo.getTimestamp();
            }

            scriptMaterials = activity.getIntent().getParcelableArrayListExtra(
                    "key_script_material_list");
            topicPath = activity.getIntent().getStringExtra(
                    "key_script_topic_path");
        }
        // Only a FilterVideoStrategy work flow supplies videoInfo; in any other case videoInfo
        // stays null. Later code such as initViews, confirmExit and releaseVideo reads
        // videoInfo.resourceType directly, so it relies on this branch having run.
        cameraStrategy = activity.getWorkFlow();
        if (cameraStrategy != null
                && cameraStrategy instanceof FilterVideoStrategy) {
            videoInfo = cameraStrategy.getVideoInfo();
            // A new video starts marked for deletion. saveCover clears this flag when the user
            // ticks the save box.
            videoInfo.shouldDelete = true;
            String videoType = activity.getIntent().getStringExtra(
                    "key_video_type");
            reportReleaseEvent("0015", videoType);

            // Share targets are hidden for video type "4". The same check sets key1 to "2" in
            // reportReleaseEvent.
            showShare = !"4".equals(videoType);
            // For a script video, videoInfo takes the script's id and timestamp, the intent's
            // video path as url, and resource type "3". Its screenshot becomes the cover url of
            // the first user's first scene, but only when both lists are non-empty.
            if (scriptInfo != null) {
                videoInfo.scriptId = scriptInfo.getId();
                videoInfo.scriptTimestamp = scriptTimestamp;
                videoInfo.url = activity.getIntent().getStringExtra(
                        "key_video_path");
                videoInfo.resourceType = "3";
                if (scriptInfo != null
                        && !com.yy.mobile.util.valid.StringUtils.isEmptyList(scriptInfo.userInfos)
                        && !com.yy.mobile.util.valid.StringUtils.isEmptyList(scriptInfo.userInfos.get(0).scenesInfos)) {
                    Logger.info(TAG, "lihua-record onCreate coverUrl = " + scriptInfo.userInfos.get(0).scenesInfos.get(0).coverUrl);

                    videoInfo.screenShot = scriptInfo.userInfos.get(0).scenesInfos.get(0).coverUrl;
                }
            }

            // The script topic becomes the starting description. initViews may then add a tag in
            // front of it and a trailing space.
            if (!com.yy.mobile.util.valid.StringUtils.isEmpty(topicPath)) {
                videoInfo.describe = topicPath;
            }
        }

        Logger.info(TAG, "lihua-record onCreate mVideoInfo: " + videoInfo + " mCameraStrategey = " + cameraStrategy);

        initCloseButton();
        initViews();
        if (!showShare) {
            activity.findViewById(R.id.layout_share).setVisibility(View.GONE);
        }

        // A new cover picker is created on each onCreate. onDestroy detaches the listener and
        // drops the reference.
        coverComponent = CoverComponent.newInstance();
        coverComponent.setCoverListener(this);

        updateCoverPictureSize();

        subscribeHasEditEvent();
    }

    /**
     * Sends a statistic event of the given type. key1 is "2" for video type "4" and "1" otherwise;
     * for example, reportReleaseEvent("0015", "4") sends key1 = "2".
     */
    public void reportReleaseEvent(String type, String videoType) {
        String isScriptKey = "4".equals(videoType) ? "2" : "1";
        Property property = new Property();
        property.putString("key1", isScriptKey);

        ICoreManagerBase.getCore(IHiidoStatisticCore.class)
                .sendEventStatisticWithProperty(LoginUtil.getUid(), "50405",
                        type, property);

    }

    /**
     * Resets the cover tip to its default, then listens for edit events on the main thread. Each
     * event switches the picker to freshly generated frames (useDefaultCover = false), shows the
     * new-cover tip and sends a statistic. The Disposable is kept so onDestroy can end the
     * subscription.
     */
    private void subscribeHasEditEvent() {
        updateCoverTips(false);
        hasEditSubscription = EventBus.getDefault().register(VideoHasEditEventArgs.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<VideoHasEditEventArgs>() {
                    @Override
                    public void accept(@NonNull VideoHasEditEventArgs hasEditEventArgs) {
                        useDefaultCover = false;
                        updateCoverTips(true);
                        ICoreManagerBase.getCore(IHiidoStatisticCore.class)
                                .sendEventStatistic(LoginUtil.getUid(), "50405", "0022");
                    }
                });
    }

    /**
     * true shows the tip image together with one label text. false hides the image and restores
     * the other label, which is the state used before any edit.
     */
    private void updateCoverTips(boolean updateTo){
        YYImageView ivNew = (YYImageView) activity.findViewById(R.id.ivNewCoverTips);
        YYTextView textView = (YYTextView) activity.findViewById(R.id.change_image);
        if( updateTo ){
            ivNew.setVisibility(View.VISIBLE);
            textView.setText("更新封面");
        }else{
            ivNew.setVisibility(View.GONE);
            textView.setText("更换封面");
        }
    }

    /**
     * Shows or hides the share layout and the close button together. The stub is inflated only
     * while videoShareLayout is null, and the current visibility is read through
     * isShareLayoutVisible.
     */
    @Override
    public void toggleShareLayout() {
        if (activity != null) {
            Logger.info(TAG, "show");
            if (videoShareLayout == null) {
                lazyViewStub.inflate();
            }
            if (!isShareLayoutVisible()) {
                Logger.info(TAG, "onShowOrHidden  show");
                activity.findViewById(R.id.video_share_video_layout).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.close).setVisibility(View.VISIBLE);
            } else {
                Logger.info(TAG, "onShowOrHidden  hidden");
                activity.findViewById(R.id.video_share_video_layout).setVisibility(View.GONE);
                activity.findViewById(R.id.close).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns false when the share layout was never found, so the first toggle always takes the
     * show branch.
     */
    private boolean isShareLayoutVisible() {
        return videoShareLayout != null && videoShareLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Read only in submitVideo. When true, it skips the export-and-upload branch and makes the
     * close button unclickable.
     */
    private boolean released = false;
    private boolean showShare = false;
    private boolean isLocked = false;

    /**
     * Video being published. It comes from the work flow in onCreate and is changed in place by
     * description checks, cover choices and share selection before the upload reads it.
     */
    private VideoInfo videoInfo;

    private RecycleImageView noVideoDefaultImage;

    private CameraActivityHost cameraStrategy;
    private DownloadVideoProgressDialogFragment progressDialog;
    private RecycleImageView closeButton;

    private VideoFilterPreviewFragment filterPreviewFragment;
    private RelativeLayout videoShareLayout;
    private RadioButton shareQqButton;
    private RadioButton shareWechatButton;
    private RadioButton shareWechatFriendButton;
    private RadioButton shareQzoneButton;
    private RadioButton shareSinaButton;
    private CheckBox saveCoverCheckBox;
    private RelativeLayout screenshotLayout;
    private RoundConerImageView screenshotImage;
    private TextView defaultCoverText;
    private EditText descEditText;
    private TextView descCountText;
    /**
     * Description limit. The watcher, topic insertion and initViews use the literal 30 rather than
     * this field, so changing the limit means changing those places too.
     */
    private final int maxDescLength = 30;
    /**
     * Output path chosen by initVideoPath. It is used for media info, export, rename and the
     * segment cleanup that keeps this one file.
     */
    private String videoPath;
    /**
     * Input path before replacement. Its parent directory becomes the sketch's video path in
     * buildSketchInfo.
     */
    private String originalVideoPath;
    private YYLinearLayout draftboxButton;
    private YYLinearLayout releaseButton;

    private CoverComponent coverComponent;

    /**
     * Parallel arrays in share-button order (QQ, WeChat, Moments, QZone, Weibo). The order matches
     * the shareIndex values that buildShareAction maps to platforms.
     */
    public static final int[] shareIconsOn = { R.drawable.video_qq_on,
            R.drawable.video_wechat1_on, R.drawable.video_wechat2_on,
            R.drawable.video_qqzone_on, R.drawable.video_weibo_on };

    public static final int[] shareIconsOff = { R.drawable.video_qq_off,
            R.drawable.video_wechat1_off, R.drawable.video_wechat2_off,
            R.drawable.video_qqzone_off, R.drawable.video_weibo_off };

    public static final String[] shareNames = { "QQ", "微信", "朋友圈", "QQ空间",
            "新浪微博" };

    private List<Object> tempList = new ArrayList<>();
    /**
     * Video width and height used by updateCoverPictureSize. Zero means unknown, and the cover
     * layout then stays as it is.
     */
    private int mediaWidth = 0;
    private int mediaHeight = 0;

    private ArrayList<ScriptMaterialsInfo> scriptMaterials;
    /**
     * -1 means no script. reportReleaseStatistic sends key20 only when this is >= 0.
     */
    private long scriptId = -1;
    private String scriptTimestamp;
    private ScriptInfo scriptInfo;
    private String topicPath;

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Sends a resume statistic. When a preview fragment is held, it shows the fragment and resumes
     * playback. commitAllowingStateLoss lets the transaction run even after the activity state has
     * been saved.
     */
    @Override
    public void onResume() {
        ICoreManagerBase.getCore(IHiidoStatisticCore.class)
                .sendEventStatistic(LoginUtil.getUid(), "1101", "0020");

        if (filterPreviewFragment != null) {
            activity.getSupportFragmentManager().beginTransaction()
                    .show(filterPreviewFragment).commitAllowingStateLoss();
            filterPreviewFragment.resumeVideo();
        }
    }

    /**
     * Mirrors onResume: hides the preview fragment and pauses it so playback does not continue in
     * the background.
     */
    @Override
    public void onPause() {
        if (filterPreviewFragment != null) {
            activity.getSupportFragmentManager().beginTransaction()
                    .hide(filterPreviewFragment).commitAllowingStateLoss();
            filterPreviewFragment.pauseVideo();
        }
    }

    /**
     * Inserts a topic returned by the topic picker (request 2147483646, result 10) at the cursor
     * as "#topic#". A space goes first when text already exists, and nothing is inserted once the
     * counted length is 30 or more. Example: text "abc" with the cursor at 3 and topic "fun" gives
     * "abc #fun#" with the cursor at 9.
     */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2147483646 && resultCode == 10) {
            if (data != null) {
                String topic = data.getStringExtra("topicNameKey");
                if (!com.yy.mobile.util.valid.StringUtils.isEmpty(topic)) {
                    String currentText = descEditText.getText().toString();
                    int currentLength = EmoticonUtils.getTextLength(currentText, 2);
                    if (currentLength < 30) {
                        int selectionEnd = descEditText.getSelectionEnd();
                        // separate the topic from existing text with a space
                        if (!com.yy.mobile.util.valid.StringUtils.isEmpty(currentText)) {
                            // The post-increment moves the insertion point past the new space, so
                            // the topic lands right after it.
                            descEditText.getText().insert(selectionEnd++, " ");
                        }
                        topic = "#" + topic + "#";
                        Editable etext = descEditText.getText().insert(selectionEnd, topic);
                        descEditText.setText(etext);
                        int selectionIndex = selectionEnd + topic.length();
                        // Inserting can push the text over 30, and the watcher then truncates it.
                        // The computed index can exceed the text length, so setSelection may
                        // throw; the exception is caught and logged.
                        try {
                            descEditText.setSelection(selectionIndex);
                        } catch (Exception e) {
                            Logger.error(this, "lihua-release error", e);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

    /**
     * Keeps the description within 30 counted characters and updates the counter. It removes
     * itself while rewriting the Editable so its own clear and append calls do not re-enter it,
     * and it re-adds itself at the end.
     */
    public TextWatcher descTextWatcher = new TextWatcher() {
        private CharSequence previousText = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Copy of the text before each change. It is the rollback value when
            // shouldKeepPreviousText decides the new input should be undone.
            previousText = s.subSequence(0, s.length());
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            descEditText.removeTextChangedListener(descTextWatcher);
            if (TextUtils.isEmpty(editable)) {
                descCountText.setText("0/30");
            } else {
                // Length is counted by EmoticonUtils, not String.length. Over 30, a toast appears
                // and the text is either restored or cut down. Example: text counting 33 becomes
                // its first 30 counted characters, and the counter reads 30/30.
                int length = EmoticonUtils.getTextLength(editable.toString(), 2);
                if (length <= 30) {
                    descCountText.setText(length + "/30");
                } else {
                    activity.showToast(activity.getString(R.string.name_len_over_limited));
                    // In the restore branch the counter is not rewritten, so it keeps the value
                    // from the last accepted text.
                    if (ShenquUtils.shouldKeepPreviousText(editable.toString())) {
                        editable.clear();
                        editable.append(previousText);
                    } else {
                        String truncated = EmoticonUtils.cutText(editable.toString(), 30, 2);
                        editable.clear();
                        editable.append(truncated);
                        descCountText.setText("30/30");
                    }
                }
            }
            descEditText.addTextChangedListener(descTextWatcher);
        }
    };

    private View.OnClickListener closeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            confirmExit();
        }

    };

    /**
     * The close button asks for confirmation through confirmExit, the same path as the back key.
     */
    private void initCloseButton() {

        closeButton = (RecycleImageView) activity.findViewById(R.id.close);
        closeButton.setOnClickListener(closeClickListener);
    }

    /**
     * Binds the views, then chooses the cover display. With a screenshot, both cover views load it
     * and the placeholder text is hidden. Without one, the placeholder shows, and resource "2"
     * also opens the cover-generating dialog until onVideoScreenShot dismisses it.
     */
    private void initViews() {
        noVideoDefaultImage = (RecycleImageView) activity.findViewById(R.id.novideo_default_img);

        videoShareLayout = (RelativeLayout) activity
                .findViewById(R.id.video_share_video_layout);
        screenshotLayout = (RelativeLayout) activity
                .findViewById(R.id.video_screenshot_layout);
        screenshotImage = (RoundConerImageView) activity
                .findViewById(R.id.video_screenshot_img);
        defaultCoverText = (TextView) activity
                .findViewById(R.id.video_screenshot_default_cover);
        descEditText = (EditText) activity
                .findViewById(R.id.video_desc_edittext);
        descCountText = (TextView) activity
                .findViewById(R.id.video_desc_count);
        draftboxButton = (YYLinearLayout) activity
                .findViewById(R.id.video_release_draftbox);
        releaseButton = (YYLinearLayout) activity
                .findViewById(R.id.video_release);

        if (videoInfo != null
                && !StringUtils.isEmpty(videoInfo.screenShot)) {
            loadImage(videoInfo.screenShot, noVideoDefaultImage);
            noVideoDefaultImage.setVisibility(View.GONE);

            // The thumbnail is resized to the image's aspect ratio before loading, so the view is
            // already the right size when the bitmap arrives.
            resizeScreenshotView(videoInfo.screenShot, screenshotImage);
            loadImage(videoInfo.screenShot, screenshotImage);
            defaultCoverText.setVisibility(View.INVISIBLE);
        } else {
            Logger.warn(this, "initView " + (videoInfo == null ? videoInfo : videoInfo.screenShot));
            defaultCoverText.setVisibility(View.VISIBLE);
        }

        if (videoInfo != null && "2".equals(videoInfo.resourceType)
                && StringUtils.isEmpty(videoInfo.screenShot)) {
            showCoverProgress();
        }
        descEditText.addTextChangedListener(descTextWatcher);

        // Puts a tag in front of the description depending on the case: a non-empty answer adds
        // one tag, resource "2" another, and resource "3" a third. A description that is only the
        // tag becomes the bare tag, so the tag is not doubled. Resource "2" text that already
        // contains its tag is left unchanged.
        if (videoInfo != null) {
            if (!com.yy.mobile.util.valid.StringUtils.isEmpty(videoInfo.answer)) {
                videoInfo.describe = !StringUtils.isEmpty(videoInfo.describe)
                        && !"#欢乐猜词#".equals(videoInfo.describe.trim()) ? "#欢乐猜词# "
                        + videoInfo.describe : "#欢乐猜词#";
            } else if ("2".equals(videoInfo.resourceType)) {
                if (!com.yy.mobile.util.valid.StringUtils.isEmpty(videoInfo.describe) && videoInfo.describe.contains("#欢乐合演#")) {
                    videoInfo.describe = "#欢乐合演#".equals(videoInfo.describe.trim()) ? "#欢乐合演#"
                            : videoInfo.describe;
                } else {
                    videoInfo.describe = StringUtils.isEmpty(videoInfo.describe) ? "#欢乐合演#"
                            : "#欢乐合演# " + videoInfo.describe;
                }
            } else if ("3".equals(videoInfo.resourceType)) {
                videoInfo.describe = !StringUtils.isEmpty(videoInfo.describe)
                        && !"#欢乐飙戏#".equals(videoInfo.describe.trim()) ? "#欢乐飙戏# "
                        + videoInfo.describe : "#欢乐飙戏#";
            }
            // Descriptions shorter than 30 Java characters get a trailing space. The cursor is
            // then placed at the end, capped at 30, so typing continues after the separator.
            if (!StringUtils.isEmpty(videoInfo.describe)) {
                if (videoInfo.describe != null && videoInfo.describe.length() < 30) {
                    videoInfo.describe = videoInfo.describe + " ";
                }
                descEditText.setText(videoInfo.describe);
                descEditText
                        .setSelection(videoInfo.describe.length() > 30 ? 30 : videoInfo.describe.length());
            }
        }

        screenshotImage.setOnClickListener(screenShotClickListener);
        screenshotImage.setRoundConerRadius(DensityUtils.dipToPx(activity, 4.0f));
        activity.findViewById(R.id.change_image).setOnClickListener(
                screenShotClickListener);

        // The draft button appears only for resource "0", matching buildSketchInfo, which builds
        // sketch info only for that type.
        if ("0".equals(videoInfo.resourceType)) {
            draftboxButton.setVisibility(View.VISIBLE);
            draftboxButton.setOnClickListener(draftBoxClickListener);
        }

        releaseButton.setOnClickListener(submitClickListener);

        shareQqButton = (RadioButton) activity.findViewById(R.id.rb_share_qq);
        shareWechatButton = (RadioButton) activity
                .findViewById(R.id.rb_share_wechat);
        shareWechatFriendButton = (RadioButton) activity
                .findViewById(R.id.rb_share_wechat_friend);
        shareQzoneButton = (RadioButton) activity
                .findViewById(R.id.rb_share_qqzone);
        shareSinaButton = (RadioButton) activity
                .findViewById(R.id.rb_share_sina);
        // Every share button starts at half alpha; shareClickListener raises the selected one to
        // full alpha.
        resetShareAlpha();
        initShareButtons();
        initFocusListener();
    }

    /**
     * Hides the soft keyboard whenever the description box loses focus.
     */
    private void initFocusListener() {
        descEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger.info(TAG, "[initListener] onFocusChange hasFocus=" + hasFocus);
                if (!hasFocus) {
                    ActivityUtils.hideKeyboard(activity, descEditText);
                }

            }
        });
    }

    /**
     * Reuses a single dialog instance across calls; dismissCoverProgress closes it when the frame
     * arrives.
     */
    private void showCoverProgress() {
        if (progressDialog == null) {
            progressDialog = DownloadVideoProgressDialogFragment.newInstance(
                    true, "正在生成封面");
        }
        progressDialog.show(activity.getSupportFragmentManager(),
                TAG);
    }

    private void dismissCoverProgress() {
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
        }
    }


    /**
     * When no share target was chosen, the session's shareType defaults to "0". Choosing a target
     * sets it to shareIndex + 1 in shareClickListener.
     */
    private void ensureShareIndex() {
        if (CollectionUtils.isEmpty(((ShortVideoCore) ICoreManagerBase.getCore(IShenquCore.class)).getVideoSession().shareType)) {
            ((ShortVideoCore) ICoreManagerBase.getCore(IShenquCore.class)).getVideoSession().shareType = "0";
        }
    }

    /**
     * Publishes in this order: check the description (stop with a toast on failure), default the
     * shareType, build sketch info, export and share the video for types other than "2" and "3",
     * save the cover if ticked, rename "3" videos, and submit. It then deletes the core's output
     * for "2", finishes the activity, and either saves the sketch or runs finishRelease directly.
     */
    private void releaseVideo() {

        if (!checkDescription()) {
            activity.showToast("发布失败");
            return;
        }

        ensureShareIndex();
        SketchInfo sketchInfo = buildSketchInfo();

        if (!"2".equals(videoInfo.resourceType)
                && !"3".equals(videoInfo.resourceType)) {
            Logger.info(TAG, "releaseVideoEx exportFilterVideo,mUrl:" + videoPath+";mVideoInfo:"+videoInfo.toString());
            // The edit page's filter config and the sketch's video id (empty without a sketch) go
            // to the core's shareVideo along with the output path.
            String filterConfig = editComponent.getEffectFilterConfig();
            ((CameraVideoManager) ICoreManagerBase.getCore(IShenquVideoCore.class)).shareVideo(videoInfo, videoPath, filterConfig, sketchInfo == null ? "" : sketchInfo.mVideoId);
            // saveCover appends "_6" to shareType. It runs before reportReleaseStatistic, which
            // submitClickListener calls afterwards and which reads that value.
            if (saveCoverCheckBox.isChecked()) {
                Logger.info(TAG, "releaseVideoEx saveCover ");

                saveCover();
            }
        } else {
            if (saveCoverCheckBox.isChecked()) {
                Logger.info(TAG, "releaseVideoEx saveCover ");

                saveCover();
            }
        }
        // Script videos are renamed to the output path before submitVideo saves their scene
        // drafts.
        if ("3".equals(videoInfo.resourceType)) {
            ((CameraVideoManager) ICoreManagerBase.getCore(IShenquVideoCore.class)).renameVideo(videoInfo, videoPath);
        }
        submitVideo();

        // For resource "2", the video core's output file is deleted after submitting, but only
        // when it still exists.
        if("2".equals(videoInfo.resourceType)  && BitmapUtils.exists(((CameraVideoManager) ICoreManagerBase.getCore(IShenquVideoCore.class)).getOutputPath())){
            Logger.info(TAG,"releaseVideoEx script,  YYFileUtils.removeFile");
            BitmapUtils.delete(((CameraVideoManager) ICoreManagerBase.getCore(IShenquVideoCore.class)).getOutputPath());
        }


        activity.showToast("发布成功");
        // The activity finishes before the sketch save or cleanup below; that work continues
        // through the sketch core and background tasks.
        ActivityUtils.finishActivity(activity);
        // With sketch info, the sketch is saved with mode 3. ReleaseSaveCallback(false) then calls
        // finishRelease from clearSketch, so cleanup waits for the save.
        if(sketchInfo != null){
            Logger.info(TAG,"releaseVideoEx saveVideoToSketch");
            sketchInfo.mSaveMode = 3;
            ICoreManagerBase.getCore(SketchCore.class).saveVideoToSketch(sketchInfo, new ReleaseSaveCallback(false));
        }else{
            Logger.info(TAG,"releaseFinish");
            finishRelease();
        }
    }

    /**
     * On a background task, non-script releases delete segment files and record snapshots, and
     * script ("3") releases delete the scenes' recorded files. On the calling thread, script
     * releases also end camera recording, and every release tells clients to release the record
     * presenter and sends flow action 3.
     */
    private void finishRelease(){
        TaskExecutor.execute( new Runnable() {
            @Override
            public void run() {

                if (!"3".equals(videoInfo.resourceType)) {
                    deleteSegmentFiles();
                    Logger.info(TAG,"releaseFinish deleteSegmentFile");
                } else {
                    deleteScriptRecordFiles();
                    Logger.info(TAG,"releaseFinish deleteScriptRecordFile");
                }

                if( videoInfo != null && !"3".equals(videoInfo.resourceType) ){
                    VideoInfo.deleteRecordSnapshot();
                    Logger.info(TAG,"releaseFinish deleteRecordSnapshot");
                }
            }
        });

        if("3".equals(videoInfo.resourceType)) {
            ICoreManagerBase.notifyClients(ICameraClient.class, "finishCameraRecord");
        }

        ICoreManagerBase.notifyClients(ICameraClient.class, "releaseRecordPresentor");
        activity.setWorkFlowCallback(FlowAction.of(3));

        Logger.info(TAG,"releaseFinish sendInternalMessage");
    }


    /**
     * Rebuilds frames for the cover picker. On a background task it replaces the snapshot dir with
     * the backup and numbers the files 1.jpg, 2.jpg and so on. It then asks the preview fragment,
     * on the UI thread, to process images matching "%d.jpg". The callback opens the picker. On
     * failure it closes the dialog and shows a toast.
     */
    private void generateCover( final ImageProcessCallback callback ) {
        final VideoFilterPreviewFragment videoFilterPreviewFragment = editComponent.getFilterPreview();
        activity.getVideoInfo();
        // %d is the frame-number placeholder matching the names that renameSnapshotFiles produces.
        final String imgPath = VideoInfo.getShenquRecordSnapshotDir() + File.separator + "%d.jpg";
        TaskExecutor.execute( new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.info(TAG,"executeCover  YYTaskExecutor.execute");
                    PluginFileUtils.deleteRecursively(new File(VideoInfo.getShenquRecordSnapshotDir()) );
                    PluginFileUtils.copyDirectory( new File(VideoInfo.getShenquRecordSnapshotCopyDir()), new File(VideoInfo.getShenquRecordSnapshotDir()) );
                    renameSnapshotFiles(VideoInfo.getShenquRecordSnapshotDir());
                    activity.runOnUiThread(new Runnable() {
                        @Override public void run() {
                            if (videoFilterPreviewFragment != null) {
                                Logger.info(TAG,"videoFilterPreviewFragment.processImages");
                                videoFilterPreviewFragment.processVideoImages(imgPath, 2, callback);
                            }
                        }
                    });
                } catch (Throwable e ) {
                    Logger.error(TAG, e );
                    activity.getLinkDialog().dismissDialog();
                    activity.showToast("生成封面失败");
                }
            }
        });
    }

    /**
     * Lists cover candidates off the UI thread: the script's snapshots when scriptTimestamp is
     * set, otherwise the files in the record snapshot dir. It then posts to the activity handler
     * to close the progress dialog and, if the activity is alive, show the picker and pause the
     * preview. Without a handler nothing is posted and the dialog stays open.
     */
    private void showCoverDialog() {
        TaskExecutor.execute(new Runnable() {
            @Override public void run() {
                List<String> imgPathList;
                if (!com.yy.mobile.util.valid.StringUtils.isEmpty(scriptTimestamp)) {
                    imgPathList = ShenquClientUtils.listScriptSnapshots(scriptTimestamp);
                } else {
                    imgPathList = ShenquCommonUtils
                            .getFilePaths(VideoInfo.getShenquRecordSnapshotDir(), true);
                }
                if (activity.getHandler() != null) {
                    final List<String> coverList = imgPathList;
                    activity.getHandler().post(new Runnable() {
                        @Override public void run() {
                            Logger.info(TAG,"showCoverDialog dismissDialog");
                            if(activity.getLinkDialog()!=null) {
                                activity.getLinkDialog().dismissDialog();
                            }
                            if( activity.isActivityAlive() ){
                                coverComponent.setImageList(coverList);
                                coverComponent.show(activity.getSupportFragmentManager(), "CoverComponent" );
                                coverComponent.notifyAdapterChanged();
                                // Right after frame generation, the first cover is preselected
                                // once and the flag is reset, so a later plain open does not
                                // preselect.
                                if (coverProcessing) {
                                    coverComponent.selectFirstCover();
                                    coverProcessing = false;
                                }
                                //暂停本地视频的播放
                                VideoFilterPreviewFragment videoFilterPreviewFragment = editComponent.getFilterPreview();
                                if( videoFilterPreviewFragment != null ){
                                    Logger.info(TAG,"[onCoverShow] start music pause");
                                    videoFilterPreviewFragment.pauseVideo();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * After an edit (useDefaultCover false), frames are regenerated first and the picker opens
     * from the callback. Otherwise the existing snapshots are listed and shown directly. Each path
     * shows the progress dialog and sends its own statistic. Nothing happens without videoInfo or
     * a cover picker.
     */
    private View.OnClickListener screenShotClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (videoInfo != null && coverComponent != null) {
                if (!useDefaultCover) {
                    ImageProcessCallback imgProCallBack = new ImageProcessCallback() {
                        @Override
                        public void onProcessed() {
                            Logger.info(TAG, "ImgProCallBack");
                            showCoverDialog();
                        }
                    };

                    activity.getLinkDialog().showDialog(activity, "正在处理中...", false, false);
                    generateCover(imgProCallBack);
                    // This is set after generation starts. That is still early enough: the
                    // callback comes through a background task and a later UI post, both of which
                    // run only after this click handler returns.
                    coverProcessing = true;
                    ICoreManagerBase.getCore(IHiidoStatisticCore.class)
                            .sendEventStatistic(LoginUtil.getUid(), "50405", "0020");
                } else {

                    activity.getLinkDialog().showDialog(activity, "正在处理中...", false, false);
                    showCoverDialog();
                    ICoreManagerBase.getCore(IHiidoStatisticCore.class)
                            .sendEventStatistic(LoginUtil.getUid(), "50405", "0019");
                }
            } else {
                Logger.info(TAG,"screenShotClickListener return");
            }
        }

    };

    /**
     * Sends one event, then the release event, with session fields as key1 to key22 (some keys are
     * skipped). For local videos (type "4") with a current effect, the session's scene ids are
     * replaced by that effect's id before key11 is read. key18 is added only when there is an
     * answer, and key20 only when scriptId >= 0.
     */
    private void reportReleaseStatistic() {
        ICoreManagerBase.getCore(IHiidoStatisticCore.class)
                .sendEventStatistic(LoginUtil.getUid(), "1109", "0005");
        Property property = new Property();
        VideoPublishHiidoInfo hiidoInfo = ((ShortVideoCore) ICoreManagerBase.getCore(IShenquCore.class)).getVideoSession();
        property.putString("key1", hiidoInfo.isHasBeauty);
        property.putString("key2", hiidoInfo.isHasDanmu);
        property.putString("key3", hiidoInfo.tagsList);
        property.putString("key4", hiidoInfo.isHasOriginerSound);
        property.putString("key5", hiidoInfo.musicType);
        property.putString("key6", hiidoInfo.backgroundMusicNum);
        property.putString("key7", hiidoInfo.shareType);
        property.putString("key8", hiidoInfo.has3SecondsDelay);
        property.putString("key9", hiidoInfo.cameraOrientation);
        property.putString("key10", hiidoInfo.hasFlash);
        VideoEffectBoard effectBoard = editComponent.getEffectBoard();
        if ("4".equals(videoInfo.videoType) && effectBoard != null) {
            VideoEffectBoardDataInfo effectInfo = effectBoard.getCurrentEffect();
            if (effectInfo != null) {
                Logger.info(TAG, "local video : select video : " + effectInfo.toString());
                hiidoInfo.clearSceneIds();
                hiidoInfo.addSceneId(effectInfo.getSceneId());
            }
        }
        property.putString("key11", hiidoInfo.getSceneIds());
        property.putString("key13", hiidoInfo.musicId);
        property.putString("key14", hiidoInfo.speedType);
        property.putString("key16", hiidoInfo.coverSelect);
        // key17 falls back to "0" when videoInfo is null.
        property.putString("key17", videoInfo == null ? "0" : videoInfo.resourceType);
        if (videoInfo != null && !StringUtils.isEmpty(videoInfo.answer)) {
            property.putString("key18", videoInfo.answer);
        }
        if (scriptId >= 0L) {
            property.putString("key20", String.valueOf(scriptId));
        }
        property.putString("key21", hiidoInfo.face);
        property.putString("key22", hiidoInfo.specialEffect);
        Logger.info(TAG, "releaseHiidoReport, videoPublishHiidoInfo:" + hiidoInfo);
        ICoreManagerBase.getCore(IHiidoStatisticCore.class)
                .sendEventStatisticWithProperty(LoginUtil.getUid(), "50405", "0001", property);
    }

    private void resetShareAlpha() {
        shareQqButton.setAlpha((float) 0.5);
        shareWechatButton.setAlpha((float) 0.5);
        shareWechatFriendButton.setAlpha((float) 0.5);
        shareQzoneButton.setAlpha((float) 0.5);
        shareSinaButton.setAlpha((float) 0.5);
    }

    /**
     * Toggles one share target. Tapping the already selected button clears the group and sets
     * shareIndex to -1; tapping another selects it at full alpha. The index is the button's
     * position in the share group. shareType becomes shareIndex + 1, for example "1" for the first
     * button and "0" after clearing.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            RadioButton rb = (RadioButton) v;
            int index = ((RadioGroup) activity
                    .findViewById(R.id.layout_share))
                    .indexOfChild(rb);
            if (rb.isChecked()) {
                if (videoInfo != null && videoInfo.shareIndex == index) {
                    ((RadioGroup) activity
                            .findViewById(R.id.layout_share))
                            .clearCheck();
                    resetShareAlpha();
                    videoInfo.shareIndex = -1;
                } else {
                    videoInfo.shareIndex = index;
                    resetShareAlpha();
                    rb.setAlpha((float) 1.0);
                }

                ((ShortVideoCore) ICoreManagerBase.getCore(IShenquCore.class)).getVideoSession().shareType = String.valueOf(videoInfo.shareIndex + 1);

            }
        }

    };

    /**
     * All five share buttons share one listener. The save-cover box starts unchecked on every
     * init.
     */
    private void initShareButtons() {
        shareQqButton.setOnClickListener(shareClickListener);
        shareWechatButton.setOnClickListener(shareClickListener);
        shareWechatFriendButton.setOnClickListener(shareClickListener);
        shareQzoneButton.setOnClickListener(shareClickListener);
        shareSinaButton.setOnClickListener(shareClickListener);
        saveCoverCheckBox = (CheckBox) activity.findViewById(R.id.rb_share_save);
        saveCoverCheckBox.setChecked(false);
    }

    /**
     * Keeps the video (shouldDelete false) and marks it uploaded in the core, with true for
     * resource "2" or "3" and false otherwise. It then appends "_6" to the session's shareType;
     * for example, "2" becomes "2_6", and the default "0" becomes "0_6".
     */
    private void saveCover() {
        Logger.info(TAG,"saveCover");
        if (videoInfo != null) {
            videoInfo.shouldDelete = false;
            if ("2".equals(videoInfo.resourceType)
                    || "3".equals(videoInfo.resourceType)) {
                ((CameraVideoManager) ICoreManagerBase.getCore(IShenquVideoCore.class)).markVideoUploaded(videoInfo, true);
            } else {
                ((CameraVideoManager) ICoreManagerBase.getCore(IShenquVideoCore.class)).markVideoUploaded(videoInfo, false);
            }

        }
        String shareType = ((ShortVideoCore) ICoreManagerBase.getCore(IShenquCore.class)).getVideoSession().shareType;
        shareType += "_6";
        ((ShortVideoCore) ICoreManagerBase.getCore(IShenquCore.class)).getVideoSession().shareType = shareType;
    }

    /**
     * Local videos (type "4") and scripts (resource "3") each ask for confirmation with their own
     * message and exit on OK. Other videos first drop the screenshot and description (except
     * resource "2"). If the edit page has edits, the user confirms and the snapshot backup is
     * restored before exit; otherwise the page exits at once.
     */
    private void confirmExit() {
        if ("4".equals(videoInfo.videoType)) {
            activity.getLinkDialog().showOkCancelDialog(activity.getString(R.string.camera_edit_local_video_exit), false,
                    new DialogLinkManager.OkCancelDialogListener() {
                        @Override
                        public void onOk() {
                            exitRelease();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }
        else if ("3".equals(videoInfo.resourceType)) {
            activity.getLinkDialog().showOkCancelDialog(activity.getString(R.string.camera_edit_script_exit_tips), false,
                    new DialogLinkManager.OkCancelDialogListener() {
                        @Override
                        public void onOk() {
                            exitRelease();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        } else {
            // The clear runs before any dialog, so it also applies when the user cancels.
            clearScreenshotAndDesc();

            if (editComponent.hasEdits()) {

                activity.getLinkDialog().showOkCancelDialog(activity.getString(R.string.camera_edit_exit), false,
                        new DialogLinkManager.OkCancelDialogListener() {
                            @Override
                            public void onOk() {
                                restoreSnapshots();
                                exitRelease();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            } else {
                exitRelease();
            }
        }
    }

    private void clearScreenshotAndDesc() {
        // Resource "2" keeps its screenshot and description; other types have both emptied.
        if (!"2".equals(videoInfo.resourceType)) {
            videoInfo.screenShot = "";
            videoInfo.describe = "";
        }
    }

    /**
     * Sends an exit statistic, clears the core's temp files except for resource "2", and sends
     * flow action 1 to the work flow.
     */
    private void exitRelease() {
        ICoreManagerBase.getCore(IHiidoStatisticCore.class)
                .sendEventStatistic(LoginUtil.getUid(), "1109", "0001");
        if (!"2".equals(videoInfo.resourceType)) {
            ((CameraVideoManager) ICoreManagerBase.getCore(IShenquVideoCore.class)).clearTemp();
        }
        activity.setWorkFlowCallback(FlowAction
                .of(1));
    }

    /**
     * Deletes every file whose name contains an underscore in the output's directory, except the
     * output itself. It is called from finishRelease's background task and does nothing while
     * videoPath is null.
     */
    private void deleteSegmentFiles() {
        if (videoPath != null) {
            String videoDir = new File(videoPath).getParent();
            File dir = new File(videoDir);
            File published = new File(videoPath);
            for (File f : dir.listFiles()) {
                // segment files are named <video>_<n>.mp4; the video being published is kept
                if (f.getName().contains("_") && !f.equals(published)) {
                    AssetUtils.deleteFile(f);
                }
            }
        }
    }

    /**
     * Reads the description from the edit box. When it is not blank, the text keeps only the first
     * three line breaks; the fourth and all later ones are removed. It is then rejected, with a
     * dialog, if it contains a high-sensitive word. Example: "a\nb\nc\nd\ne\nf" becomes
     * "a\nb\nc\ndef".
     */
    private boolean checkDescription() {
        videoInfo.describe = descEditText.getText().toString();
        String temp = videoInfo.describe.trim();
        if (!StringUtils.isEmpty(temp)) {
            ICoreManagerBase.getCore(IHiidoStatisticCore.class)
                    .sendEventStatistic(LoginUtil.getUid(), "1109", "0004");
            // locate the fourth line break; line breaks after it are removed
            int regx = -1;
            int remaining;
            // Each pass steps one past the last hit and searches again. remaining reaches 0 only
            // when four breaks were found; a miss breaks out with remaining above 0.
            for (remaining = 4; remaining > 0; remaining--) {
                regx++;
                regx = temp.indexOf("\n", regx);
                if (regx <= -1) {
                    break;
                }
            }

            // With fewer than four breaks, the untrimmed text read from the box stays as the
            // description.
            if (regx > -1 && remaining == 0) {
                // The index is searched in the trimmed copy and cut from that same copy, so
                // both always line up.
                String first = temp.substring(0, regx);
                String content = "";
                if (regx + 1 < temp.length()) {
                    content = temp.substring(regx + 1);
                    if (!StringUtils.isEmpty(content)) {
                        content = content.replace("\n", "");
                    }
                }
                videoInfo.describe = first + content;
            }
        }
        // The sensitive-word check runs on the final description, including a blank one.
        boolean containHighSensitiveWord = ICoreManagerBase.getCore(ISensitiveWordsCore.class).containHighSensitiveWord(videoInfo.describe);
        if (containHighSensitiveWord) {
            Logger.info(this, "lihua handlerVideo containHighSensitiveWord=" + videoInfo.describe);
            activity.getLinkDialog().showOkDialog(activity.getString(R.string.sensitive_tip_desc), false, null, false);
            return false;
        }
        return true;
    }

    /**
     * Sends a statistic. When the edit page has labels, it warns that they will be lost and saves
     * the draft only on OK; otherwise it saves right away. Nothing happens without an edit page.
     */
    private View.OnClickListener draftBoxClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ICoreManagerBase.getCore(IHiidoStatisticCore.class)
                    .sendEventStatistic(LoginUtil.getUid(), "50405", "0009");

            if (null != editComponent) {
                if (editComponent.hasLabels()) {
                    activity.getLinkDialog().showOkCancelDialog(activity.getString(R.string.video_save_lost_sticker_tips), false,
                            new DialogLinkManager.OkCancelDialogListener() {
                                @Override
                                public void onOk() {
                                    saveDraft(draftboxButton);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                } else {
                    saveDraft(draftboxButton);
                }
            }
        }
    };

    /**
     * Rapid repeat clicks are ignored. The clickable toggling wraps a synchronous call, so the
     * button is clickable again as soon as releaseVideo returns. The statistic is sent after
     * releaseVideo even when the description check stopped the release.
     */
    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!ShenquCommonUtils.isRapidClick()) {
                releaseButton.setClickable(false);
                releaseVideo();
                reportReleaseStatistic();
                releaseButton.setClickable(true);
            }
        }
    };

    /**
     * Stops the preview, then branches on the resource type. Other types turn on
     * upload-after-export and then upload or queue. "2" uploads directly with the share listener.
     * "3" builds the script's extend info, saves the scenes' local videos as drafts and removes
     * the video from the queue.
     */
    private synchronized void submitVideo() {
        if (filterPreviewFragment != null) {
            filterPreviewFragment.stopVideo();
        }

        if (!released
                && !"2".equals(videoInfo.resourceType)
                && !"3".equals(videoInfo.resourceType)) {
            ((CameraVideoManager) ICoreManagerBase.getCore(IShenquVideoCore.class)).setUploadAfterExport(true);
            Logger.info(TAG, "lihua-record releaseVideo mVideoInfo = " + videoInfo);
            if (videoInfo != null) {
                // Uploads immediately only when export has finished and no draft exists for this
                // videoId. Otherwise the video is queued. After an immediate upload, uploading is
                // switched off again through setUploadAfterExport(false).
                if (VideoInfo.VideoExportState.exported == videoInfo.mVideoExportState && !((CameraVideoManager) ICoreManagerBase.getCore(IShenquVideoCore.class)).hasDraft(videoInfo.videoId)) {
                    ICoreManagerBase.getCore(IShenquVideoCore.class).uploadVideo(videoInfo, buildShareAction(AppConfig.getInstance().getContext(), videoInfo));
                    ((CameraVideoManager) ICoreManagerBase.getCore(IShenquVideoCore.class)).setUploadAfterExport(false);
                    // With no network, clients get a status notification with an empty id and -1
                    // for both values.
                    if (!activity.isNetworkAvailable()) {
                        ICoreManagerBase.notifyClients(ICameraClient.class, "onVideoStatusNotify", "", -1, -1);
                    }
                } else {
                    ((CameraVideoManager) ICoreManagerBase.getCore(IShenquVideoCore.class)).addVideoToQueue(videoInfo);
                }
            }

        } else if ("2".equals(videoInfo.resourceType)) {
            ICoreManagerBase.getCore(IShenquVideoCore.class).uploadVideo(videoInfo, buildShareAction(AppConfig.getInstance().getContext(), videoInfo));
        } else if ("3".equals(videoInfo.resourceType)) {
            generateScriptExtendInfo();
            saveScriptLocalVideos();
            ((CameraVideoManager) ICoreManagerBase.getCore(IShenquVideoCore.class)).removeVideoFromQueue(videoInfo);
        }

        if (released && closeButton != null) {
            closeButton.setClickable(false);
        }

    }



    /**
     * Builds upload extend info only when there is a script and a non-empty material list. It
     * holds the script id, the first user's first scene character when present, and one upload
     * material per script material in list order. The costar uid comes from the last material
     * whose resource is 2.
     */
    public void generateScriptExtendInfo() {
        Logger.info(TAG, "lihua-record generateScriptUploadExtendInfo scriptInfo = " + scriptInfo + " ,materialsInfoList = " + scriptMaterials);
        if (scriptInfo != null && !com.yy.mobile.util.valid.StringUtils.isEmptyList(scriptMaterials)) {

            ScriptUploadExtendInfo extendInfo = new ScriptUploadExtendInfo();
            extendInfo.scriptId = scriptInfo.getId();
            if (!com.yy.mobile.util.valid.StringUtils.isEmptyList(scriptInfo.userInfos)
                    && !com.yy.mobile.util.valid.StringUtils.isEmptyUser(scriptInfo.userInfos.get(0))
                    && !com.yy.mobile.util.valid.StringUtils.isEmptyList(scriptInfo.userInfos.get(0).scenesInfos)) {
                extendInfo.userFirstCharacter = scriptInfo.userInfos.get(0).scenesInfos.get(0).character;
            }

            for (ScriptMaterialsInfo materialsInfo : scriptMaterials) {

                ScriptUploadMaterials materials = new ScriptUploadMaterials();
                materials.id = materialsInfo.id;
                materials.sceneId = materialsInfo.sceneId;
                materials.orderNum = materialsInfo.orderNum;
                materials.videoUrl = materialsInfo.videoUrl;
                materials.coverUrl = materialsInfo.coverUrl;
                materials.character = materialsInfo.character;
                extendInfo.materials.add(materials);

                if (2 == materialsInfo.resource) {
                    extendInfo.costarUid = materialsInfo.scriptUserInfo.uid;
                }
            }

            videoInfo.extendInfo = extendInfo;
        }
    }

    /**
     * Deletes the recorded point files of every scene whose resource is 0, for all users. Scenes
     * with other resource values keep their files.
     */
    public void deleteScriptRecordFiles() {

        if (scriptInfo != null) {
            if (!com.yy.mobile.util.valid.StringUtils.isEmptyList(scriptInfo.userInfos)) {
                for (ScriptUserInfo userInfo : scriptInfo.userInfos) {

                    if (!com.yy.mobile.util.valid.StringUtils.isEmptyList(userInfo.scenesInfos)) {

                        for (ScenesInfo scenesInfo : userInfo.scenesInfos) {
                            if (0 == scenesInfo.resource) {
                                if (!com.yy.mobile.util.valid.StringUtils.isEmptyList(scenesInfo.videosPointPath)) {

                                    for (String path : scenesInfo.videosPointPath) {
                                        BitmapUtils.delete(path);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 保存剧本的本地视频文件路径
     */
    public void saveScriptLocalVideos() {

        // For each resource-0 scene, builds a VideoInfo from the scene's upload info. It is marked
        // as script material and carries the script id and timestamp and the current user. The
        // list is saved as drafts under the script timestamp, clients are notified, and the draft
        // with that timestamp is then removed.
        if (scriptInfo != null) {

            if (!com.yy.mobile.util.valid.StringUtils.isEmptyList(scriptInfo.userInfos)) {

                List<VideoInfo> videoInfos = new ArrayList<>();
                for (ScriptUserInfo userInfo : scriptInfo.userInfos) {

                    if (!com.yy.mobile.util.valid.StringUtils.isEmptyList(userInfo.scenesInfos)) {

                        for (ScenesInfo scenesInfo : userInfo.scenesInfos) {

                            if (0 == scenesInfo.resource) {
                                // This local variable shadows the videoInfo field; the field is
                                // not changed here.
                                VideoInfo videoInfo = new VideoInfo();
                                videoInfo.ownerId = SmallVideoHelper.getCurrentUserId();
                                videoInfo.shouldDelete = true;
                                videoInfo.scriptId = scriptId;
                                videoInfo.scriptTimestamp = scriptTimestamp;
                                videoInfo.sceneId = scenesInfo.id;
                                videoInfo.mIsScriptMaterials = true;
                                videoInfo.url = scenesInfo.scenesUploadInfo.url;
                                videoInfo.videoId = scenesInfo.scenesUploadInfo.videoId;
                                videoInfo.dpi = scenesInfo.scenesUploadInfo.dpi;
                                videoInfo.duration = scenesInfo.scenesUploadInfo.duration;
                                videoInfo.Bitrate = scenesInfo.scenesUploadInfo.Bitrate;
                                videoInfo.size = scenesInfo.scenesUploadInfo.size;
                                videoInfo.finalsign = scenesInfo.scenesUploadInfo.finalsign;
                                videoInfo.sha1 = scenesInfo.scenesUploadInfo.sha1;
                                videoInfo.screenShot = scenesInfo.scenesUploadInfo.screenShot;
                                videoInfo.imageSha1 = scenesInfo.scenesUploadInfo.imageSha1;
                                videoInfo.contentType = scenesInfo.scenesUploadInfo.contentType;
                                videoInfos.add(videoInfo);

                            }
                        }
                    }
                }

                ((CameraVideoManager) ICoreManagerBase.getCore(IShenquVideoCore.class)).saveDraftVideos(scriptTimestamp, videoInfos);

                ICoreManagerBase.notifyClients(ICameraClient.class, "saveScriptLocalVideoInfo");

                ((CameraVideoManager) ICoreManagerBase.getCore(IShenquVideoCore.class)).removeDraft(scriptTimestamp);

            }


        }
    }

    /**
     * True from a regenerate-and-pick click until the picker opens, so that opening preselects the
     * first cover.
     */
    boolean coverProcessing;

    /**
     * Core event fired once a cover frame exists. It closes the generating dialog and shows the
     * frame in both cover views.
     */
    @CoreEvent(coreClientClass = ICameraClient.class)
    public void onVideoScreenShot(String videoPath, final String screenPath) {
        Logger.info(TAG, "lihua-record videorelease onVideoScreenShot videoPath="
                + videoPath + ", screenPath=" + screenPath + " mVideoInfo = " + videoInfo);
        dismissCoverProgress();

        updateScreenshotViews(screenPath);
    }

    /**
     * Decodes only the image bounds and sizes the view 79dp wide, with the height scaled to the
     * image's aspect ratio. Example: a 720x1280 image at 79px wide gives a height of 140px.
     */
    private void resizeScreenshotView(String screenPath, RoundConerImageView target) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(screenPath, options);

        int reqWidth = (int)DensityUtils2.dipToPx(79.0f, activity);
        int reqHeight = (int) ((options.outHeight * 1.0 * reqWidth) / options.outWidth);

        RelativeLayout.LayoutParams layoutParamsPrevious = (RelativeLayout.LayoutParams) target
                .getLayoutParams();
        layoutParamsPrevious.height = reqHeight;
        layoutParamsPrevious.width = reqWidth;
        target.setLayoutParams(layoutParamsPrevious);
        target.requestLayout();
    }

    /**
     * Runs the updates through the activity handler and looks the views up again. Only resource
     * "2" resizes the thumbnail to the frame's aspect ratio before both views load the image.
     */
    private void updateScreenshotViews( final String screenShot ) {

        activity.getHandler().post(new Runnable() {
            @Override
            public void run() {
                noVideoDefaultImage = (RecycleImageView) activity
                        .findViewById(R.id.novideo_default_img);
                screenshotImage = (RoundConerImageView) activity
                        .findViewById(R.id.video_screenshot_img);
                defaultCoverText = (TextView) activity
                        .findViewById(R.id.video_screenshot_default_cover);
                if (videoInfo != null && "2".equals(videoInfo.resourceType)) {
                    resizeScreenshotView(screenShot, screenshotImage);
                }
                loadImage(screenShot, screenshotImage);
                loadImage(screenShot, noVideoDefaultImage);
                noVideoDefaultImage.setVisibility(View.GONE);
                defaultCoverText.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * true makes the picker show the existing snapshots. An edit event sets it to false, so the
     * next pick regenerates frames; onCoverShow sets it back to true.
     */
    private boolean useDefaultCover = true;

    /**
     * Core event when the cover page toggles. It resets the cover mode and tips and flips the
     * share layout. Then it either hides the layout, shows the full cover image and pauses the
     * preview, or shows the layout again and resumes preview playback if it is not playing. The
     * zero-delay posts defer the visibility changes to the next message.
     */
    @CoreEvent(coreClientClass = ICameraClient.class)
    public void onCoverShow( boolean showVideoPage ) {

        if (videoShareLayout != null) {
            useDefaultCover = true;
            updateCoverTips(false);
            toggleShareLayout();

            if (showVideoPage) {
                videoShareLayout.setVisibility(View.GONE);
                videoShareLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        noVideoDefaultImage.setVisibility(View.VISIBLE);
                        if (filterPreviewFragment != null) {
                            activity.getSupportFragmentManager().beginTransaction()
                                    .hide(filterPreviewFragment).commitAllowingStateLoss();
                            filterPreviewFragment.pauseVideo();
                        }
                    }
                }, 0L);
            } else {
                videoShareLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        videoShareLayout.setVisibility(View.VISIBLE);
                        noVideoDefaultImage.setVisibility(View.GONE);
                    }
                }, 0L);
                VideoFilterPreviewFragment videoFilterPreviewFragment = editComponent.getFilterPreview();
                if (videoFilterPreviewFragment != null && !videoFilterPreviewFragment.isVideoPlaying()) {
                    Logger.info(TAG, "[onCoverShow] start music play");
                    videoFilterPreviewFragment.resumeVideo();
                }
            }
        }
    }


    /**
     * Returns null when there is no video or no share target (shareIndex -1), so the upload runs
     * without sharing. Otherwise the listener builds share details from videoInfo's fields as they
     * stand at upload time and shares silently to the platform for shareIndex 0 to 4.
     */
    public static VideoUploadListener buildShareAction(final Context context, final VideoInfo videoInfo) {

        return videoInfo != null && videoInfo.shareIndex != -1 ? new VideoUploadListener() {
            @Override
            public void onUploaded() {
                ShenquDetailMarshall videoMarshall = new ShenquDetailMarshall();
                videoMarshall.resId = new Uint64(videoInfo.resId);
                videoMarshall.ownerId = new Uint64(videoInfo.ownerId);
                videoMarshall.ownername = videoInfo.ownername;
                // resurl falls back to the local url when the server gave none. The snapshot url
                // is the first entry of the comma-separated address list.
                videoMarshall.resurl = com.yy.mobile.util.valid.StringUtils.isEmpty(videoInfo.resurl) ? videoInfo.url : videoInfo.resurl;
                videoMarshall.videoUrl = videoInfo.url;
                videoMarshall.snapshoturl = com.yy.mobile.util.valid.StringUtils.isEmpty(videoInfo.snapshotaddr) ? ""
                        : videoInfo.snapshotaddr.split(",")[0];
                videoMarshall.resdesc = videoInfo.describe;

                try {
                    if (!CollectionUtils.isEmpty(videoMarshall.resdesc)) {
                        // The description is URL-decoded as UTF-8. On failure the error is logged
                        // and the raw text is kept.
                        videoMarshall.resdesc = URLDecoder.decode(videoMarshall.resdesc, "utf-8");
                    }
                } catch (Throwable e) {
                    Logger.error("VideoReleaseComponent", e);
                }

                videoMarshall.setVideoType(127);
                ShenquShareManager.ShareParams extendInfo = ShenquShareManager.createExtendInfo();
                extendInfo.isSilent = true;
                if (videoInfo.shareIndex == 0) {
                    extendInfo.platform = SharePlatform.QQ;
                } else if (videoInfo.shareIndex == 1) {
                    extendInfo.platform = SharePlatform.Wechat;
                } else if (videoInfo.shareIndex == 2) {
                    extendInfo.platform = SharePlatform.WechatMoments;
                } else if (videoInfo.shareIndex == 3) {
                    extendInfo.platform = SharePlatform.QZone;
                } else if (videoInfo.shareIndex == 4) {
                    extendInfo.platform = SharePlatform.Sina_Weibo;
                }
                if (!Logger.isEnabled()) {
                    Logger.debug(this, "lihua-uploadvideo upload success now begin to share:" + videoMarshall + ",extend=" + extendInfo);
                }

                // A non-empty answer marks the share as a guess-word share.
                if(!StringUtils.isEmpty(videoInfo.answer)){
                    extendInfo.isGuessWord = true;
                }

                ShenquShareManager.getInstance().share(context, videoMarshall, extendInfo);
            }
        } : null;
    }

    /**
     * Shows a picker preview in the full-size cover image; a null path is ignored.
     */
    @Override
    public void onCoverChanged(String path) {
        if (path != null) {
            loadImage(path, noVideoDefaultImage);
        }
    }

    private static final String TAG = "VideoReleaseComponent";

    private Disposable hasEditSubscription;

    /**
     * Loads at the app's configured image size and sets the bitmap on success. A failure is only
     * logged and leaves the previous image in place.
     */
    private void loadImage(String paht, final ImageView target) {

        ImageOptions.Size size = ImageOptions.getInstance().getSize();
        ImageLoader.load(AppConfig.getInstance().getContext(), paht,
                new ImageLoader.LoadListener() {
                    @Override
                    public void onError(Exception e) {
                        Logger.warn(TAG, "load image failed: " + e);
                    }

                    @Override
                    public void onSuccess(Bitmap item) {
                        target.setImageBitmap(item);
                    }
                }, size.getWidth(), size.getHeight(), true);
    }

    /**
     * Sizes the cover thumbnail and the full cover from the video's height/width ratio. It uses
     * media info for videoPath first and falls back to videoInfo's size. The thumbnail box is
     * 172dp wide with its height capped at 258dp. Example: ratio 1280/720 ≈ 1.78 gives 305px at
     * 172px wide, which is capped to 258px.
     */
    private void updateCoverPictureSize() {
        if (screenshotLayout != null) {
            if( !Logger.isEnabled() ) Logger.debug(TAG, "[updateCoverPictureSize] mUrl=" + videoPath );
            IMediaInfo mediaInfo = ICoreManagerBase.getCore(IShenquVideoCore.class).getMediaInfo(videoPath);
            if( mediaInfo != null && mediaInfo.getWidth() > 0 && mediaInfo.getHeight() > 0 ) {
                mediaWidth = mediaInfo.getWidth();
                mediaHeight = mediaInfo.getHeight();
            }else{
                if( videoInfo != null ){
                    mediaWidth = videoInfo.videoWidth;
                    mediaHeight = videoInfo.videoHeight;
                }
            }

            if( !Logger.isEnabled() ) Logger.debug(TAG, "[updateCoverPictureSize] IMediaInfo mediaWidth=" + mediaWidth + ", mediaHeight=" + mediaHeight );


            float coverRate = 0;

            // Without a positive width and height the ratio stays 0, and neither layout is
            // changed.
            if( mediaWidth > 0 && mediaHeight > 0 ){
                coverRate = ( mediaHeight * 1.0f ) / mediaWidth;
            }

            Logger.info(TAG, "[updateCoverPictureSize] cover height/width rate=" + coverRate);

            if( coverRate > 0 ) {

                int maxWidth = (int) DensityUtils2.dipToPx(172.0f, activity);
                int maxHeight = (int) DensityUtils2.dipToPx(258.0f, activity);
                int coverLayoutHeight = (int) (maxWidth * coverRate);
                if (coverLayoutHeight > maxHeight) {
                    coverLayoutHeight = maxHeight;
                }
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) screenshotLayout.getLayoutParams();
                params.height = coverLayoutHeight;
                screenshotLayout.setLayoutParams(params);


                int screenWidth = DensityUtils2.getScreenWidth(activity);
                int screenHeight = DensityUtils2.getScreenHeight(activity);

                // The full cover image is screen width times the ratio, capped at the screen
                // height, and centred horizontally.
                int coverLayerHeight = (int) (coverRate * screenWidth);
                if (coverLayerHeight > screenHeight) {
                    coverLayerHeight = screenHeight;
                }

                FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) noVideoDefaultImage.getLayoutParams();
                params2.height = coverLayerHeight;
                params2.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;
                noVideoDefaultImage.setLayoutParams(params2);
            }
        }
    }


    /**
     * Script videos point the screenshot at the chosen file and hash it; the hash is left
     * unchanged if hashing fails. Other videos copy the chosen file over the existing screenshot
     * path and clear the hash. In both cases the session records a user-chosen cover and the
     * thumbnail shows it.
     */
    @Override
    public void onCoverSelected(String path) {
        if (path != null) {
            if (scriptInfo != null) {
                videoInfo.screenShot = path;
                try {
                    videoInfo.imageSha1 = FileHashUtils.getFileSha1(videoInfo.screenShot);
                } catch (Exception e) {
                    Logger.warn(TAG, "lihua-record onImageViewSelect getFileSHAString file=" + videoInfo.screenShot + ",error=" + e);
                }
            } else {
                BasicFileUtils.copyFile(path, videoInfo.screenShot);
                videoInfo.imageSha1 = null;
            }
            ((ShortVideoCore) ICoreManagerBase.getCore(IShenquCore.class)).getVideoSession().coverSelect = String.valueOf(1);

            loadImage(path, screenshotImage);
            defaultCoverText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Unregisters from core events, detaches and drops the cover picker, and disposes the
     * edit-event subscription if it is still active.
     */
    @Override
    public void onDestroy() {

        ICoreManagerBase.removeClient(this);
        if(coverComponent != null) {
            coverComponent.setCoverListener(null);
            coverComponent = null;
        }

        if (hasEditSubscription != null && !hasEditSubscription.isDisposed()) {
            hasEditSubscription.dispose();
        }
    }

    /**
     * Shows the draft's small cover when that file exists, and hides the share targets for a draft
     * of video type "4".
     */
    @Override
    public void setSketchInfo(SketchInfo sketchInfo) {
        if( sketchInfo != null ) {
            String cover = sketchInfo.mTinyCover;
            if ( BasicFileUtils.isFileExisted(cover)) {
                loadImage(cover, screenshotImage);
            }
            if( !StringUtils.isEmpty( sketchInfo.mVideoType ) && "4".equals( sketchInfo.mVideoType )) {
                activity.findViewById(R.id.layout_share).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sketch-save callback in which only clearSketch does anything. With exitOnSave (the draft
     * button), it closes the dialog, deletes non-script snapshots, clears the core's temp files
     * and sends flow action 2. Without it (after a release), it runs finishRelease.
     */
    public class ReleaseSaveCallback implements SketchView{
        boolean exitOnSave = false;
        public ReleaseSaveCallback(boolean exit){
            exitOnSave = exit;
        }


        @Override
        public void showSketch(SketchInfo sketchInfo) {

        }

        @Override
        public void clearSketch() {

            if( exitOnSave ){
                if(activity != null) {
                    activity.getLinkDialog().dismissDialog();
                }
                if( videoInfo != null && !"3".equals( videoInfo.resourceType ) ) {
                    VideoInfo.deleteRecordSnapshot();
                }
                ((CameraVideoManager) ICoreManagerBase.getCore(IShenquVideoCore.class)).clearTemp();
                activity.setWorkFlowCallback(FlowAction.of(2));
            }else{
                finishRelease();
            }
        }

        @Override
        public SketchInfo getSketch() {
            return null;
        }

        @Override
        public void setEditCallback(VideoEffectBoard callback) {

        }

        @Override
        public void restoreVideoEffect() {

        }
    }

    /**
     * Numbers the files 1.jpg, 2.jpg and so on, in the order listFiles returns them, to match the
     * "%d.jpg" pattern that generateCover passes on. A missing dir or a null listing is skipped.
     */
    private void renameSnapshotFiles(String recordSnapshotDir) {
        File dir = new File(recordSnapshotDir);
        if( dir.exists() && dir.isDirectory()){
            int i = 0;
            File[] files = dir.listFiles();
            if( files != null ) {
                for (File file : files) {
                    file.renameTo( new File(recordSnapshotDir + File.separator + (++i) + ".jpg") );
                }
            }
        }
    }

    /**
     * Ignores rapid clicks. When sketch info exists, it disables the button, shows a progress
     * dialog and saves with ReleaseSaveCallback(true), which leaves the page when the save
     * completes.
     */
    private void saveDraft(View draftboxButton){
        if (!ShenquCommonUtils.isRapidClick()) {

            SketchInfo sketchInfo = buildSketchInfo();
            if( sketchInfo != null ){
                if( draftboxButton != null ) {
                    draftboxButton.setFocusable(false);
                    draftboxButton.setClickable(false);
                }
                activity.getLinkDialog().showDialog(activity, "正在处理中...", false, false);
                ICoreManagerBase.getCore(SketchCore.class).saveVideoToSketch(sketchInfo, new ReleaseSaveCallback(true) );
            }
        }
    }

    /**
     * Only resource "0" produces sketch info; other types return null, so releaseVideo finishes
     * directly and saveDraft does nothing. It starts from the current sketch or, for a local video
     * without one, a new sketch. It then fills in paths, covers, effects, music and the trimmed
     * description. A missing videoPath or any exception shows a failure toast and returns null.
     */
    private SketchInfo buildSketchInfo() {

        if( "0".equals( videoInfo.resourceType ) ){
            SketchInfo sketchInfo = ICoreManagerBase.getCore(SketchCore.class).getCurrentSketch();

            if (videoInfo != null && !StringUtils.isEmpty(videoPath)) {
                try {
                    if ("4".equals(videoInfo.videoType) && sketchInfo == null) {
                        sketchInfo = new SketchInfo.SketchInfoBuilder().setDpi(videoInfo.dpi).build();
                        // The id is the videoId up to its last ".mp4"; for example, "abc.mp4"
                        // gives "abc".
                        sketchInfo.mVideoId = videoInfo.videoId.substring(0, videoInfo.videoId.lastIndexOf(".mp4"));
                        sketchInfo.mMutableVideoId = sketchInfo.mVideoId;
                        sketchInfo.mUid = String.valueOf(LoginUtil.getUid());
                    }

                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                            "yyyy-MM-dd-HH-mm-ss");
                    Date curDate = new Date(System.currentTimeMillis());
                    String timeStr = dateFormat.format(curDate);
                    // Replaces the mutable id set above with a yyyy-MM-dd-HH-mm-ss timestamp of
                    // the current time.
                    sketchInfo.mMutableVideoId = timeStr;
                    File file = new File(originalVideoPath);
                    sketchInfo.mVideoPath = file.getParent();
                    // The cover path points at the live snapshot dir, and the original-cover field
                    // set below points at its backup copy.
                    sketchInfo.mCoverPath = VideoInfo.getShenquRecordSnapshotDir();
                    Logger.info(this, "screenShot : "
                            + videoInfo.screenShot);
                    sketchInfo.mTinyCover = videoInfo.screenShot;
                    sketchInfo.mSaveMode = 2;
                    sketchInfo.mVideoType = videoInfo.videoType;
                    sketchInfo.mUploadVieoId = videoInfo.videoId;
                    if (null != editComponent.getEffectBoard()) {
                        VideoEffectBoardDataInfo videoEffect = editComponent.getEffectBoard().getCurrentEffect();
                        sketchInfo.mVideoEffectBoardDataInfo = videoEffect;
                    }
                    if (null!= editComponent.getSpecialEditor() && null != editComponent.getSpecialEditor().getEffects()) {
                        sketchInfo.mSpecialEffectInfo = editComponent.getSpecialEditor().getEffects();
                    }
                    sketchInfo.mTopic = descEditText.getText().toString().trim();
                    sketchInfo.mEditMusicInfo = editComponent.getMusicInfo();
                    sketchInfo.mOrginConver = VideoInfo.getShenquRecordSnapshotCopyDir();

                    return sketchInfo;
                } catch (Throwable t) {
                    Logger.warn(draftBoxClickListener, "save sketch error : " + t.getMessage());
                    activity.showToast("保存草稿失败");
                }
            } else {
                activity.showToast("保存草稿失败");
            }
        }

        return null;
    }

}
