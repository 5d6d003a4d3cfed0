/*
 * Runs the last screen of the recording flow, where the user previews the exported video, edits a
 * description of up to 30 counted units with highlighted topic tags, picks an optional share
 * platform, changes the cover, saves to the album and publishes. onCreate reads the intent extras
 * and takes the shared VideoInfo from a RecordStrategy, then asks the camera core to export the
 * filtered video, except for resource type "2", which uses its screenshot instead. The export
 * event, or the screenshot event for type "2", calls onVideoExported, which sets exportCompleted,
 * starts the preview and resizes the cover. Publishing checks the description, then uploads with a
 * listener that shares to the chosen platform once the upload succeeds. The VideoInfo object and
 * the core's publish record are changed throughout the screen's life and read by the cores.
 */
package com.yy.mobile.qupaishenqu.ui.camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsaza.utils.BasicFileUtils;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.config.AppEnvironment;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.RoundConerImageView;
import com.yy.mobile.image.ImageOptionsFactory;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.imageloader.ImageLoadHelper;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.ShenquCoreImpl;
import com.yy.mobile.qupaishenqu.core.ShenquRecord;
import com.yy.mobile.qupaishenqu.core.camera.CameraCoreApi;
import com.yy.mobile.qupaishenqu.core.sketch.SketchCore;
import com.yy.mobile.qupaishenqu.ui.ShareCore;
import com.yy.mobile.qupaishenqu.ui.util.FastClickGuard;
import com.yy.mobile.qupaishenqu.ui.camera.cover.CoverSelectFragment;
import com.yy.mobile.qupaishenqu.ui.smallvideo.widget.LoadingDialogFragment;
import com.yy.mobile.richtext.RichTextUtils;
import com.yy.mobile.share.SharePlatform;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.util.DimensionUtil;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.ActivityUtils;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.PreferenceManager;
import com.yy.mobile.util.taskexecutor.TaskExecutor;
import com.yy.mobile.util.valid.ValidationUtils;
import com.yy.mobile.yyprotocol.core.Int64;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreEvent;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.camera.VideoInfo;
import com.garvato.core.camera.ShareListener;
import com.garvato.core.camera.CameraCore;
import com.garvato.core.camera.MediaInfo;
import com.garvato.core.CoreManager;
import com.garvato.core.sensitivewords.ISensitiveWordsCore;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.shenqu.ShenquCore;
import com.garvato.core.shenqu.ShenquPaths;
import com.garvato.core.statistic.StatisticCore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoReleaseActivity extends CameraWorkFlowActivity implements VideoReleaseView {
    private static final String TAG = "VideoReleaseActivity";
    /**
     * The five icon arrays and the title array follow one order: QQ, WeChat, Moments, QZone,
     * Weibo. This is the same order as the shareIndex values 0 to 4 that generateShareListener
     * maps to platforms.
     */
    public static final int[] shareIconsOn = {R.drawable.video_qq_on, R.drawable.video_wechat1_on, R.drawable.video_wechat2_on,
            R.drawable.video_qqzone_on, R.drawable.video_weibo_on};
    public static final int[] shareIconsOff = {R.drawable.video_qq_off, R.drawable.video_wechat1_off, R.drawable.video_wechat2_off,
            R.drawable.video_qqzone_off, R.drawable.video_weibo_off};
    public static final String[] shareTitles = {"QQ", "微信", "朋友圈", "QQ空间", "新浪微博"};
    /**
     * Limit for the description, counted by RichTextUtils.getTextLength with mode 2 rather than by
     * plain character count. It is used by descWatcher and by the topic insertion in
     * onActivityResult.
     */
    private final int maxDescLength = 30;
    private RecycleImageView defaultCoverImage;
    private RecycleImageView closeButton;
    private View shareSaveView;
    private RelativeLayout shareVideoLayout;
    private RoundConerImageView screenshotImage;// 上半部分作品封面
    private TextView screenshotDefaultCover; // 生成封面没成功之前封面（处理图片加载失败的情况）
    private EditText descEditText;
    private TextView descCountText;
    private TextView releaseButton;
    private String videoPath;
    private VideoInfo videoInfo;
    private CameraStrategy cameraStrategy;
    private VideoFilterPreviewFragment filterPreviewFragment;
    private CoverSelectFragment coverComponent;
    private LoadingDialogFragment loadingDialog;

    private List<Object> pendingItems = new ArrayList<Object>();
    /**
     * Starts from the intent extra. The save button sets it to true, and if it is already true the
     * video is not inserted into the media store a second time.
     */
    private boolean hasSaved = false;
    /**
     * Set by the first releaseVideo call, so a second tap on the release button skips the upload
     * and still returns true.
     */
    private boolean released = false;
    /**
     * When false, onCreate hides the share radio group and the save button.
     */
    private boolean isShareMode = false;
    private boolean savedToAlbum = false;
    /**
     * True once the filtered export (or the type "2" screenshot) is done. onCoverShow reads it to
     * choose between the live preview and the static cover, and it is saved across instance-state
     * restore.
     */
    private boolean exportCompleted = false;

    /**
     * Video size in pixels used for the cover aspect ratio. Media info from the file is tried
     * first, then the VideoInfo fields; it stays 0 if both are missing.
     */
    private int mediaWidth = 0;
    private int mediaHeight = 0;
    private RelativeLayout screenshotLayout;

    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleExit();
        }
    };

    /**
     * Sends the statistics report before publishing, so the report goes out even when releaseVideo
     * rejects the description.
     */
    private View.OnClickListener releaseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            reportReleaseHiido();

            if (releaseVideo()) {
                toast("发布成功");
                ActivityUtils.hideSoftKeyboard(VideoReleaseActivity.this);
                // 清除草稿保存状态
                PreferenceManager.getInstance().putInt(CoreManager.getAuthCore().getUserId() + "pref_sketch_save_tpye", -1);

                // Only sent after a successful release, and after the draft state above is reset
                // to -1.
                sendInternalMessage(ActivityMessage.obtain(3));
            } else {
                toast("发布失败");
            }
        }
    };

    /**
     * Opens the cover picker. It does nothing until both the VideoInfo and the cover fragment
     * exist.
     */
    private View.OnClickListener screenshotClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (videoInfo == null || coverComponent == null) {
                MLog.info(TAG, "screenShotClickListener return");
                return;
            }

            getDialogLinkManager().showProgressDialog(VideoReleaseActivity.this, "正在处理中...", false, false);

            // The snapshot directory is listed on a worker thread. The result is passed back
            // through the activity handler, because the fragment must be shown on the UI thread.
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    final List shareFiles = FastClickGuard.listSnapshotFiles(videoInfo.getShenquRecordSnapshotDir(), true);
                    // If the handler is already gone, the progress dialog shown above is not
                    // dismissed by this path.
                    if (getHandler() != null) {
                        getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (getDialogLinkManager() != null) {
                                    getDialogLinkManager().dismissDialog();
                                }

                                // The dialog is dismissed first, so it never stays up when the
                                // activity has become invalid while the listing ran.
                                if (!checkActivityValid()) {
                                    return;
                                }

                                coverComponent.setSnapshots(shareFiles);
                                coverComponent.show(getSupportFragmentManager(), "CoverComponent");
                            }
                        });
                    }
                }
            });
        }
    };

    /**
     * Makes the share buttons work as a toggle that can be turned off. Tapping the platform that
     * is already chosen clears the group and sets shareIndex back to -1.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RadioButton button = (RadioButton) v;
            final RadioGroup group = (RadioGroup) findViewById(R.id.layout_share);
            // The platform is taken from the button's position among the group's children, so the
            // layout order must match generateShareListener's switch.
            int index = group.indexOfChild(button);

            // Key7 of the publish record is shareIndex + 1. For example, choosing WeChat (index 1)
            // stores "1" and clearing the choice stores "0".
            if (button.isChecked()) {
                if (videoInfo != null && (videoInfo.shareIndex == index)) { //如果再次被点击选中,设置为unchecked
                    group.clearCheck();
                    videoInfo.shareIndex = -1;
                } else {
                    videoInfo.shareIndex = index;
                }

                ((ShenquCoreImpl) CoreManager.getCore(ShenquCore.class)).getPublishRecord().key7 = String.valueOf(videoInfo.shareIndex + 1);
            }
        }
    };

    /**
     * The order matters. The VideoInfo must be taken from the strategy before initViews reads it,
     * and the cover fragment must exist before onVideoExported checks whether it is showing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_release);

        CoreManager.addClient(this);
        if (getIntent() != null) {
            // All three extras fall back to their defaults when missing, and videoPath then stays
            // null, which makes cleanTempFiles and playVideo skip their work.
            isShareMode = getIntent().getBooleanExtra("key_is_share", false);
            hasSaved = getIntent().getBooleanExtra("key_has_saved", false);
            videoPath = getIntent().getStringExtra("key_video_path");
        }

        cameraStrategy = getStrategy();
        if (cameraStrategy != null && cameraStrategy instanceof RecordStrategy) {
            videoInfo = cameraStrategy.getVideoInfo();
            // Marks the recording as disposable. The save button clears this flag once the user
            // keeps the video in the album.
            videoInfo.shouldDelete = true;
        }

        MLog.info(TAG, "alice-record onCreate mVideoInfo: " + videoInfo + " mCameraStrategey = " + cameraStrategy);

        initCloseButton();
        initViews();
        // Runs after videoPath is read from the intent, because it deletes files next to that
        // path.
        cleanTempFiles();

        if (!isShareMode) {
            View shareWidget = findViewById(R.id.layout_share);
            shareWidget.setVisibility(View.GONE);
            View shareView = findViewById(R.id.rb_share_save);
            shareView.setVisibility(View.GONE);
        }

        coverComponent = CoverSelectFragment.newInstance();
        coverComponent.setReleaseView(this);
        // Drops cached bitmaps before the export and the preview start.
        ImageLoader.getInstance().clearMemoryCache();

        exportCompleted = false;
        // Type "2" videos are not exported here. For them, onVideoExported is triggered either
        // right below, when a screenshot already exists, or later by onVideoScreenShot.
        if (!"2".equals(videoInfo.resourceType)) {
            ((CameraCoreApi) CoreManager.getCore(CameraCore.class)).exportFilterVideo(videoInfo, videoPath, null);
        }
        // Called once now and again in onVideoExported, since the media info of the file may only
        // be readable after export.
        updateCoverSize();

        if ("2".equals(videoInfo.resourceType) && !StringUtils.isEmpty(videoInfo.screenShot)) { //合拍不再导出,有封面,主动触发
            onVideoExported();
        }
    }

    /**
     * Only the export flag is kept. After recreation, onCoverShow can then show the preview
     * without waiting for another export event.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_VIDEO_EXPORT_COMPLETED, exportCompleted);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        exportCompleted = savedInstanceState.getBoolean(KEY_VIDEO_EXPORT_COMPLETED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends a view event with fixed codes each time the screen comes to the front.
        CoreManager.getCore(StatisticCore.class).sendEventStatistic(CoreManager.getAuthCore().getUserId(),
                "1101",
                "0020");
        // The preview is resumed only while the cover picker is hidden. Otherwise
        // onCoverShow(false) resumes it when the picker closes.
        if (filterPreviewFragment != null && coverComponent.isHidden()) {
            getSupportFragmentManager().beginTransaction().show(filterPreviewFragment).commitAllowingStateLoss();
            filterPreviewFragment.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Mirrors onResume: the preview is paused only if the cover picker has not already paused
        // it.
        if (filterPreviewFragment != null && coverComponent.isHidden()) {
            getSupportFragmentManager().beginTransaction().hide(filterPreviewFragment).commitAllowingStateLoss();
            filterPreviewFragment.pause();
        }
    }

    @Override
    public void onBackPressed() {
        handleExit();
    }

    /**
     * Handles the topic picker's result. Only this request code together with result code 10 and a
     * non-blank "topicNameKey" extra change the text.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 2147483646) {
            return;
        }
        if (resultCode == 10) {
            if (null != data) {
                String topicName = data.getStringExtra("topicNameKey");
                if (!ValidationUtils.isBlank(topicName)) {
                    String currentText = descEditText.getText().toString();
                    // A topic is only added when the current text is below the 30-unit limit. A
                    // topic that would push past the limit is then handled by descWatcher.
                    int currentTextLength = RichTextUtils.getTextLength(currentText, 2);
                    if (currentTextLength < 30) {
                        // The topic goes in at the cursor end. The post-increment puts the topic
                        // after the space just added, so the "ab" cursor 2, topic "t" case gives
                        // "ab #t#".
                        int selectionStart = descEditText.getSelectionEnd();
                        if (!ValidationUtils.isBlank(currentText)) {
                            //新增加话题时，输入框有内容，默认在内容后面加1个空格，然后再在空格后面插入话题
                            descEditText.getText().insert(selectionStart++, " ");
                        }

                        //话题名称前后加“#”
                        String appendTopic = "#" + topicName + "#";
                        // Editable.insert returns the same Editable. Setting it again runs
                        // descWatcher, which may truncate the text or revert it to the previous
                        // value.
                        Editable editable = descEditText.getText().insert(selectionStart, appendTopic);
                        descEditText.setText(editable);
                        // After descWatcher truncates or reverts the text, the computed cursor
                        // index can be past the new end, so the exception is logged instead of
                        // being thrown.
                        try {
                            descEditText.setSelection(selectionStart + appendTopic.length());
                        } catch (Exception e) {
                            MLog.error(this, "alice-release error", e);
                        }
                    }
                }
            }
        }
    }

    private void initCloseButton() {
        closeButton = (RecycleImageView) findViewById(R.id.close);
        closeButton.setOnClickListener(closeClickListener);
    }

    /**
     * Binds the views and fills them from the VideoInfo. This must happen after onCreate has taken
     * the VideoInfo from the strategy.
     */
    private void initViews() {
        defaultCoverImage = (RecycleImageView) findViewById(R.id.novideo_default_img);
        shareVideoLayout = (RelativeLayout) findViewById(R.id.video_share_video_layout);
        screenshotLayout = (RelativeLayout) findViewById(R.id.video_screenshot_layout);
        screenshotImage = (RoundConerImageView) findViewById(R.id.video_screenshot_img);
        screenshotDefaultCover = findViewById(R.id.video_screenshot_default_cover);

        descEditText = findViewById(R.id.video_desc_edittext);
        descCountText = findViewById(R.id.video_desc_count);
        releaseButton = (TextView) findViewById(R.id.video_release);

        // An existing screenshot fills both the large background cover and the small cover
        // thumbnail. Without one, the placeholder stays visible until onVideoScreenShot or
        // onImageViewSelect hides it.
        if (this.videoInfo != null && StringUtils.isEmpty(this.videoInfo.screenShot) == false) {
            loadImage(videoInfo.screenShot, defaultCoverImage);
            defaultCoverImage.setVisibility(View.VISIBLE);
            loadImage(videoInfo.screenShot, screenshotImage);
            screenshotDefaultCover.setVisibility(View.INVISIBLE);
        } else {
            MLog.warn(this, "initView " + (videoInfo == null ? videoInfo : videoInfo.screenShot));
            screenshotDefaultCover.setVisibility(View.VISIBLE);
        }

        // A type "2" video without a screenshot has no cover yet. The loading dialog stays up
        // until onVideoScreenShot hides it.
        if (videoInfo != null && "2".equals(videoInfo.resourceType) && StringUtils.isEmpty(videoInfo.screenShot)) {
            showCoverLoading();
        }

        // The watcher is attached before setText below, so the description loaded from VideoInfo
        // is counted and limited too.
        descEditText.addTextChangedListener(descWatcher);
        if (this.videoInfo != null) {
            if (!ValidationUtils.isBlank(videoInfo.answer)) {
                // A non-blank answer adds the fixed topic tag once. An empty description or one
                // that is just the tag becomes the tag plus a space, and any other text gets " tag
                // " appended. The next branch does the same for type "2" with its own tag.
                videoInfo.describe = (StringUtils.isEmpty(videoInfo.describe) || "#欢乐猜词#".equals(videoInfo.describe.trim())) ? "#欢乐猜词# " : videoInfo.describe + " #欢乐猜词# ";
                this.descEditText.setText(this.videoInfo.describe);
            } else if ("2".equals(videoInfo.resourceType)) {//合拍
                videoInfo.describe = (StringUtils.isEmpty(videoInfo.describe) || "#欢乐合演#".equals(videoInfo.describe.trim())) ? "#欢乐合演# " : videoInfo.describe + " #欢乐合演# ";
                this.descEditText.setText(this.videoInfo.describe);
            } else {
                // A trailing space is added to a non-empty description so new typing does not run
                // into it.
                if (!StringUtils.isEmpty(videoInfo.describe)) {
                    videoInfo.describe = videoInfo.describe + " ";
                }
                this.descEditText.setText(this.videoInfo.describe);
            }

            // Puts the cursor at the end of the loaded description.
            if (!StringUtils.isEmpty(videoInfo.describe)) {
                descEditText.setSelection(videoInfo.describe.length());
            }
        }

        // The cover image and the change-image view share one listener, so both open the same
        // picker.
        screenshotImage.setOnClickListener(screenshotClickListener);
        screenshotImage.setRoundConerRadius(DimensionUtil.dipToPx(getContext(), 3.0f));
        findViewById(R.id.change_image).setOnClickListener(screenshotClickListener);

        bindShareButtons();

        releaseButton.setOnClickListener(releaseClickListener);
    }

    /**
     * Keeps a single dialog instance and creates it on first use.
     */
    private void showCoverLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogFragment.newInstance(true, "正在生成封面");
        }
        loadingDialog.show(getSupportFragmentManager(), TAG);
    }

    /**
     * Uses the state-loss-tolerant dismiss because it can be called from a core event while the
     * activity is not in the foreground.
     */
    private void hideCoverLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
        }
    }


    /**
     * Sends two events: a simple click event, then a property event that copies keys 1 to 14 and
     * 16 from the shared publish record. Key17 holds the resource type ("0" without VideoInfo),
     * and key18 holds the answer only when it is non-empty.
     */
    private void reportReleaseHiido() {
        CoreManager.getCore(StatisticCore.class).sendEventStatistic(CoreManager.getAuthCore().getUserId(),
                "1109",
                "0005");

        Property property = new Property();
        ShenquRecord shenquRecord = ((ShenquCoreImpl) CoreManager.getCore(ShenquCore.class)).getPublishRecord();

        property.putString("key1", shenquRecord.key1);
        property.putString("key2", shenquRecord.key2);
        property.putString("key3", shenquRecord.key3);
        property.putString("key4", shenquRecord.key4);
        property.putString("key5", shenquRecord.key5);
        property.putString("key6", shenquRecord.key6);
        property.putString("key7", shenquRecord.key7);
        property.putString("key8", shenquRecord.key8);
        property.putString("key9", shenquRecord.key9);
        property.putString("key10", shenquRecord.key10);
        property.putString("key11", shenquRecord.key11);
        property.putString("key12", shenquRecord.key12);
        property.putString("key13", shenquRecord.key13);
        property.putString("key14", shenquRecord.key14);
        property.putString("key16", shenquRecord.key16);
        property.putString("key17", videoInfo == null ? "0" : videoInfo.resourceType);
        if (videoInfo != null && !StringUtils.isEmpty(videoInfo.answer)) {
            property.putString("key18", videoInfo.answer);
        }

        MLog.info(TAG, "releaseHiidoReport, videoPublishHiidoInfo:" + shenquRecord);
        ((StatisticCore) CoreManager.getCore(StatisticCore.class)).sendEventStatisticWithProperty(CoreManager.getCore(IAuthCore.class).getUserId(),
                "50405", "0001", property);
    }

    /**
     * Five platform buttons share one toggle listener. The save button keeps its state in its view
     * tag, which handleExit also reads.
     */
    private void bindShareButtons() {
        findViewById(R.id.rb_share_qq).setOnClickListener(shareClickListener);
        findViewById(R.id.rb_share_wechat).setOnClickListener(shareClickListener);
        findViewById(R.id.rb_share_wechat_friend).setOnClickListener(shareClickListener);
        findViewById(R.id.rb_share_qqzone).setOnClickListener(shareClickListener);
        findViewById(R.id.rb_share_sina).setOnClickListener(shareClickListener);
        shareSaveView = findViewById(R.id.rb_share_save);
        // The tag starts as the "save" label and is changed to the "continue" label on the first
        // tap. From then on, further taps do nothing here and handleExit leaves without asking.
        shareSaveView.setTag("保存本地");
        shareSaveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("保存本地".equals(shareSaveView.getTag().toString())) {
                    shareSaveView.setTag("继续拍摄");

                    // The media-store insert and the shouldDelete reset happen only once per
                    // screen, and only when hasSaved was not already true from the intent.
                    if (!hasSaved) {
                        hasSaved = true;
                        if (videoInfo != null) {
                            videoInfo.shouldDelete = false;
                            shareSaveView.setBackgroundResource(R.drawable.shot_save48_white_nor);
                            //往媒体库中添加视频
                            videoInfo.describe = descEditText.getText().toString();
                            ((CameraCoreApi) CoreManager.getCore(CameraCore.class)).insertVideoToMediaStoreAfterExported(videoInfo);
                            savedToAlbum = true;
                            toast("作品已保存到相册");
                        }
                    } else {
                        toast("作品已在手机上，帮你节省空间不另外保存了");
                    }

                    CoreManager.getCore(StatisticCore.class).sendEventStatistic(CoreManager.getAuthCore().getUserId(),
                            "1109",
                            "0003");
                }
            }
        });
    }

    /**
     * When the save tag is set, the export is cancelled and message 2 is sent right away.
     * Otherwise a confirm dialog is shown, and only its OK button sends statistics, cancels the
     * export and sends message 1.
     */
    private void handleExit() {
        if ("继续拍摄".equals(shareSaveView.getTag().toString())) { //保存本地或者已保存
            CoreManager.getCore(StatisticCore.class).sendEventStatistic(CoreManager.getAuthCore().getUserId(),
                    "1109",
                    "0002");
            ((CameraCoreApi) CoreManager.getCore(CameraCore.class)).cancelExportVideo();
            sendInternalMessage(ActivityMessage.obtain(2));
        } else {
            //没有保存本地
            getDialogLinkManager().showOkCancelDialog(getString(R.string.camera_edit_exit), false,
                    new DialogLinkManager.OkCancelDialogListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onOk() {
                            CoreManager.getCore(StatisticCore.class).sendEventStatistic(CoreManager.getCore(IAuthCore.class).getUserId(),
                                    "50405", "0003");
                            CoreManager.getCore(StatisticCore.class).sendEventStatistic(CoreManager.getAuthCore().getUserId(),
                                    "1109",
                                    "0001");
                            ((CameraCoreApi) CoreManager.getCore(CameraCore.class)).cancelExportVideo();
                            sendInternalMessage(ActivityMessage.obtain(1));
                        }
                    });
        }
    }

    /**
     * A video is played only when the path ends in ".mp4", ignoring case. Any other path leaves
     * the static cover visible. An existing preview fragment is kept as it is.
     */
    private void playVideo() {
        if (videoPath == null || !videoPath.toLowerCase().endsWith(".mp4")) {
            defaultCoverImage.setVisibility(View.VISIBLE);
            return;
        }

        defaultCoverImage.setVisibility(View.GONE);
        if (filterPreviewFragment != null) {
            return;
        }

        // Looks the fragment up by tag first, so after a restore the existing one is shown instead
        // of adding a second one to the same container.
        filterPreviewFragment = (VideoFilterPreviewFragment) getSupportFragmentManager().findFragmentByTag("com.yy.yyent.tag.VLCVideoFragment");
        if (filterPreviewFragment == null) {
            filterPreviewFragment = VideoFilterPreviewFragment.newInstance(videoPath, R.id.video_share_video_preview);
            getSupportFragmentManager().beginTransaction().add(R.id.video_share_video_preview, filterPreviewFragment, "com.yy.yyent.tag.VLCVideoFragment").commitAllowingStateLoss();
        } else {
            getSupportFragmentManager().beginTransaction().show(filterPreviewFragment).commitAllowingStateLoss();
        }
        MLog.debug(TAG, "protest playVideo url = " + videoInfo.url);
    }

    @Override
    public void supportFinishAfterTransition() {
        super.supportFinishAfterTransition();
    }

    /**
     * Camera core event for the filtered export. A result that is neither a success nor an error
     * is ignored.
     */
    @CoreEvent(coreClientClass = ICameraClient.class)
    public void onExportFilterVideo(final VideoRecordEventResult result) {
        MLog.info(TAG, "protest onExportFilterVideo isSuccess = " + result.isSuccess());

        if (result.isSuccess()) {
            onVideoExported();
        } else if (result.isError()) {
            toast("合成出错了.");
        }
    }

    /**
     * Marks the export as done and shows the result. While the cover picker is open, only the
     * static cover is made visible and the preview is started later by onCoverShow(false).
     */
    private void onVideoExported() {
        exportCompleted = true;
        if (coverComponent.isShowing()) {
            defaultCoverImage.setVisibility(View.VISIBLE);
        } else {
            playVideo();
        }
        updateCoverSize();
        requestDescFocus();
    }

    /**
     * The focus request is posted so it runs after the current layout pass.
     */
    private void requestDescFocus() {
        descEditText.post(new Runnable() {
            @Override
            public void run() {
                descEditText.requestFocus();
            }
        });
    }

    /**
     * On a worker thread, deletes every file whose name contains "_" in the directory that holds
     * videoPath, and keeps all other files.
     */
    private void cleanTempFiles() {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (videoPath != null) {
                    String dirPath = new File(videoPath).getParent();
                    File dir = new File(dirPath);
                    File[] list = dir.listFiles();

                    for (File item : list) {
                        if (item.getName().contains("_")) {
                            FileUtils.deleteFile(item);
                        }
                    }
                }
            }
        });
    }

    /**
     * Synchronized and guarded by the released flag, so the upload starts at most once. It returns
     * false only when the description holds a highly sensitive word, and in that case released
     * stays unchanged.
     */
    private synchronized boolean releaseVideo() {
        // The preview is stopped before the upload starts.
        if (filterPreviewFragment != null) {
            filterPreviewFragment.stop();
        }

        // The description is read from the edit box, not from the earlier VideoInfo value, so
        // edits made in this screen are the ones published.
        this.videoInfo.describe = descEditText.getText().toString();

        // Statistics and line trimming only run for a non-blank description. When nothing is
        // trimmed below, the untrimmed text is kept.
        String findStr = videoInfo.describe.trim();
        if (!StringUtils.isEmpty(findStr)) {
            CoreManager.getCore(StatisticCore.class).sendEventStatistic(CoreManager.getAuthCore().getUserId(),
                    "1109",
                    "0004");

            // 从第四个换行符起移除所有换行符
            int startIndex = -1;
            // Each pass moves to the next "\n", and pos counts the passes that are left. If fewer
            // than four newlines are found, the loop stops with startIndex -1.
            int pos = 4;
            while (pos > 0) {
                startIndex += 1;
                startIndex = findStr.indexOf("\n", startIndex);
                pos -= 1;
                if (startIndex <= -1) {
                    break;
                }
            }

            // Example: "a\nb\nc\nd\ne\nf" has its fourth newline at index 7. firstStr is
            // "a\nb\nc\nd", secondStr "e\nf" becomes "ef", and the result "a\nb\nc\ndef" has four
            // lines.
            if (startIndex > -1 && pos == 0) {
                String firstStr = findStr.substring(0, startIndex);
                String secondStr = "";

                // A fourth newline at the very end leaves secondStr empty, so only that newline is
                // dropped.
                if (startIndex + 1 < findStr.length()) {
                    secondStr = findStr.substring(startIndex + 1);
                    if (!StringUtils.isEmpty(secondStr)) { //移除所有换行符
                        secondStr = secondStr.replace("\n", "");
                    }
                }

                videoInfo.describe = firstStr + secondStr;
            }
        }

        CameraCoreApi cameraCoreApi = (CameraCoreApi) CoreManager.getCore(CameraCore.class);

        ISensitiveWordsCore sensitiveWordsCore = CoreManager.getCore(ISensitiveWordsCore.class);
        // The sensitive-word check runs on the trimmed description. Rejected text keeps released
        // false, so the user can edit it and try again.
        if (sensitiveWordsCore.containHighSensitiveWord(videoInfo.describe)) {
            MLog.info(this, "alice handlerVideo containHighSensitiveWord=" + videoInfo.describe);
            getDialogLinkManager().showOkDialog(getString(R.string.sensitive_tip_desc),
                    false, null, false);
            return false;
        }

        // Other types only upload at once when the export has finished and this video id is not
        // already known to the camera core. Otherwise the VideoInfo is handed to the core with
        // putVideoInfo. Type "2" always uploads at once.
        if (!released && !"2".equals(videoInfo.resourceType)) {
            cameraCoreApi.setIsUpload(true);
            MLog.info(TAG, "alice-record releaseVideo mVideoInfo = " + this.videoInfo);
            if (videoInfo != null) {
                if (VideoInfo.VideoExportState.exported == videoInfo.mVideoExportState && !cameraCoreApi.isContainsVideoId(videoInfo.videoId)) {
                    ((CameraCore) CoreManager.getCore(CameraCore.class)).uploadCameraVideo(this.videoInfo, generateShareListener(AppEnvironment.getInstance().getAppContext(), this.videoInfo));
                    // The upload flag is set before uploadCameraVideo and cleared after it. It
                    // stays set when the VideoInfo is only handed over with putVideoInfo.
                    cameraCoreApi.setIsUpload(false);
                    if (!isNetworkAvailable()) {
                        CoreManager.notifyClients(ICameraClient.class, "onVideoStatusNotify", new Object[]{"", -1, -1});
                    }
                    // The draft id is the file name between the last "/" and the last ".mp4". For
                    // example, ".../abc.mp4" deletes the draft "abc".
                    String url = cameraCoreApi.getInitVideoUrl();
                    if (this.videoInfo != null && !StringUtils.isEmpty(url)) {
                        SketchCore sketchCore = (SketchCore) CoreManager.getCore(SketchCore.class);
                        sketchCore.deleteSketch(url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf(".mp4")));
                    }
                } else {
                    cameraCoreApi.putVideoInfo(this.videoInfo);
                }
            }
        } else if (!released && "2".equals(videoInfo.resourceType)) { //合拍
            ((CameraCore) CoreManager.getCore(CameraCore.class)).uploadCameraVideo(this.videoInfo, generateShareListener(AppEnvironment.getInstance().getAppContext(), videoInfo));
        }

        // The close button is disabled after a release, so the only way out from then on is the
        // message sent by the release listener.
        released = true;
        if (released && closeButton != null) {
            closeButton.setClickable(false);
        }


        return true;
    }

    /**
     * Camera core screenshot event. Screenshots for any other video are ignored by comparing the
     * path with videoInfo.url.
     */
    @CoreEvent(coreClientClass = ICameraClient.class)
    public void onVideoScreenShot(final String videoPath, final String screenPath) {
        MLog.info(TAG, "alice-record videorelease onVideoScreenShot videoPath=" + videoPath + ", screenPath=" + screenPath + " mVideoInfo = " + this.videoInfo);
        if (!videoPath.equals(this.videoInfo.url)) {
            return;
        }

        // The loading dialog is hidden before the path check below returns only for other videos,
        // so it is hidden for this one.
        hideCoverLoading();

        getHandler().post(new Runnable() {
            @Override
            public void run() {
                loadImage(screenPath, screenshotImage);
                loadImage(screenPath, defaultCoverImage);
                screenshotDefaultCover.setVisibility(View.INVISIBLE);
                // For type "2" no export event comes, so the arrival of the screenshot counts as
                // the end of the export.
                if ("2".equals(videoInfo.resourceType)) {
                    onVideoExported();
                }
            }
        });
    }

    /**
     * Camera core event sent when the cover picker opens or closes. While it is open, the video
     * area is hidden and the preview is paused; when it closes, the preview is started again if
     * the export has finished.
     */
    @CoreEvent(coreClientClass = ICameraClient.class)
    public void onCoverShow(boolean show) {
        if (shareVideoLayout == null) {
            return;
        }

        if (show) {
            shareVideoLayout.setVisibility(View.GONE);

            // The posted runnables let the visibility change and the fragment transaction run
            // after the current event handling.
            shareVideoLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    defaultCoverImage.setVisibility(View.VISIBLE);
                    if (filterPreviewFragment != null) {
                        getSupportFragmentManager().beginTransaction().hide(filterPreviewFragment).commitAllowingStateLoss();
                        filterPreviewFragment.pause();
                    }
                }
            }, 0);
        } else {
            shareVideoLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    shareVideoLayout.setVisibility(View.VISIBLE);
                    // Before the export has finished there is nothing to play, so the static cover
                    // stays in place.
                    if (exportCompleted) {
                        defaultCoverImage.setVisibility(View.GONE);
                        if (filterPreviewFragment == null) {
                            filterPreviewFragment = VideoFilterPreviewFragment.newInstance(
                                    videoPath, R.id.video_share_video_preview);
                            getSupportFragmentManager().beginTransaction()
                                    .add(R.id.video_share_video_preview, filterPreviewFragment, "com.yy.yyent.tag.VLCVideoFragment")
                                    .commitAllowingStateLoss();
                        } else {
                            getSupportFragmentManager().beginTransaction()
                                    .show(filterPreviewFragment)
                                    .commitAllowingStateLoss();
                            filterPreviewFragment.start();
                        }
                    } else {
                        defaultCoverImage.setVisibility(View.VISIBLE);
                    }
                }
            }, 0);
        }
    }

    /**
     * Returns null when no platform was chosen (shareIndex -1), so the upload then runs without
     * sharing. The listener copies the VideoInfo fields at upload success, not at creation, so
     * later changes to the object are used.
     */
    public static ShareListener generateShareListener(final Context context, final VideoInfo videoInfo) {
        if (videoInfo == null || videoInfo.shareIndex == -1) {
            return null;
        }

        return new ShareListener() {
            @Override
            public void onUploadSuccess() {
                //上传成功之后直接分享
                ShenquDetailMarshall marshall = new ShenquDetailMarshall();
                marshall.resId = new Int64(videoInfo.resId);
                marshall.ownerId = new Uint32(videoInfo.ownerId);
                marshall.ownername = videoInfo.ownername;
                // The resource URL falls back to the video URL when it is blank.
                marshall.resurl = ValidationUtils.isBlank(videoInfo.resurl) ? videoInfo.url : videoInfo.resurl;
                marshall.videoUrl = videoInfo.url;
                // Only the first entry of the comma-separated snapshot list is used. For example,
                // "s1.jpg,s2.jpg" becomes "s1.jpg".
                marshall.snapshoturl = ValidationUtils.isBlank(videoInfo.snapshotaddr) ? "" : videoInfo.snapshotaddr.split(",")[0];
                marshall.resdesc = videoInfo.describe;
                marshall.setVideoType(127);
                ShareCore.ShareExtend shareExtend = ShareCore.newShareExtend();
                shareExtend.autoShare = true;
                // Indexes outside 0 to 4 leave the platform at the ShareExtend default.
                switch (videoInfo.shareIndex) {
                case 0:
                    shareExtend.platform = SharePlatform.QQ;
                    break;
                case 1:
                    shareExtend.platform = SharePlatform.Wechat;
                    break;
                case 2:
                    shareExtend.platform = SharePlatform.WechatMoments;
                    break;
                case 3:
                    shareExtend.platform = SharePlatform.QZone;
                    break;
                case 4:
                    shareExtend.platform = SharePlatform.Sina_Weibo;
                    break;

                }

                MLog.debug(this, "alice-uploadvideo upload success now begin to share:" + marshall + ",extend=" + shareExtend);
                if (!StringUtils.isEmpty(videoInfo.answer)) {
                    shareExtend.hasAnswer = true;
                }

                ShareCore.getInstance().shareVideo(context, marshall, shareExtend);

            }

        };
    }

    /**
     * Picking a snapshot as the cover only updates the large background image. The saved
     * screenshot file is not changed.
     */
    @Override
    public void onCoverViewSelect(String coverFilePath) {
        if (coverFilePath != null) {
            loadImage(coverFilePath, defaultCoverImage);
        }
    }

    /**
     * Loads through the application context with the default option size. When loading fails it
     * only logs, so the view keeps its previous image.
     */
    private void loadImage(String url, final ImageView imageView) {
        ImageOptionsFactory.ImageOptions options = ImageOptionsFactory.getInstance().getDefaultOptions();
        ImageLoadHelper.loadBitmap(AppEnvironment.getInstance().getAppContext(), url, new ImageLoadHelper.LoadCallback() {
            @Override
            public void onLoadFailed(Exception e) {
                MLog.warn(TAG, "load image failed: " + e);

            }

            @Override
            public void onLoadSuccess(Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }
        }, options.getWidth(), options.getHeight(), true);
    }

    /**
     * Sets the cover frame height to its 172dp width times height/width, capped at 258dp. It also
     * sets the background cover to screen width times the ratio, capped at screen height. Without
     * a usable size, both layouts stay unchanged.
     */
    private void updateCoverSize() {
        if (screenshotLayout == null) {
            return;
        }

        MLog.debug(TAG, "[updateCoverPictureSize] mUrl=" + videoPath);
        MediaInfo mediaInfo = ((CameraCore) CoreManager.getCore(CameraCore.class)).getZalsaZaMediaInfo(videoPath);
        if (mediaInfo != null && mediaInfo.getWidth() > 0 && mediaInfo.getHeight() > 0) {
            mediaWidth = mediaInfo.getWidth();
            mediaHeight = mediaInfo.getHeight();
        } else if (videoInfo != null) {
            mediaWidth = videoInfo.videoWidth;
            mediaHeight = videoInfo.videoHeight;
        }
        MLog.debug(TAG, "[updateCoverPictureSize] IMediaInfo mediaWidth=" + mediaWidth + ", mediaHeight=" + mediaHeight);

        float rate = 0;
        // Example: 720x1280 gives a rate of about 1.78.
        if (mediaWidth > 0 && mediaHeight > 0) {
            rate = mediaHeight / (mediaWidth * 1.0f);
        }
        MLog.info(TAG, "[updateCoverPictureSize] cover height/width rate=" + rate);

        if (rate > 0) {
            int coverWidth = (int) ScreenUtils.dipToPx(172, getContext());
            int maxHeightPx = (int) ScreenUtils.dipToPx(258, getContext());
            // At 2x density the width is 344px, so 344 × 1.78 gives about 611px, which is capped
            // to 516px (258dp).
            int newHeight = (int) (coverWidth * rate);
            if (newHeight > maxHeightPx) {
                newHeight = maxHeightPx;
            }

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) screenshotLayout.getLayoutParams();
            layoutParams.height = newHeight;
            screenshotLayout.setLayoutParams(layoutParams);

            //update defaultCoverImage
            int screenWidth = ScreenUtils.getScreenWidth(getContext());
            int maxHeightScreen = ScreenUtils.getScreenHeight(getContext());
            // On a 1080px-wide screen the 1.78 rate gives 1920px, which is kept only if the screen
            // is at least that tall.
            int newDefaultHeight = (int) (rate * screenWidth);
            if (newDefaultHeight > maxHeightScreen) {
                newDefaultHeight = maxHeightScreen;
            }
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) defaultCoverImage.getLayoutParams();
            lp.height = newDefaultHeight;
            defaultCoverImage.setLayoutParams(lp);
        }
    }

    /**
     * A chosen image file replaces the cover. It is copied over the screenshot path, so the
     * uploaded cover is the user's image.
     */
    @Override
    public void onImageViewSelect(String imageFilePath) {
        if (imageFilePath != null) {
            BasicFileUtils.copyFile(imageFilePath, videoInfo.screenShot);
            // The stored hash is cleared, since it described the old cover file.
            videoInfo.imageSha1 = null;
            ((ShenquCoreImpl) CoreManager.getCore(ShenquCore.class)).getPublishRecord().key16 = String.valueOf(1);

            loadImage(imageFilePath, screenshotImage);
            screenshotDefaultCover.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        exportCompleted = false;
        if (videoInfo != null) {
            // The recorded snapshot files used by the cover picker are deleted when the screen
            // closes.
            videoInfo.deleteRecordSnapshot();
        }
        coverComponent = null;
    }

    private static final String KEY_VIDEO_EXPORT_COMPLETED = "key_video_export_completed";

    /**
     * Counts the description and keeps it within maxDescLength. Text over the limit that contains
     * a topic is reverted to the previous text, so the tag is not cut. Other text over the limit
     * is truncated.
     */
    public TextWatcher descWatcher = new TextWatcher() {

        private CharSequence lastText = "";

        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            // A copy of the text before each change, restored when a change over the limit
            // contains a topic.
            lastText = s.subSequence(0, s.length());
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

        }

        // The watcher removes itself while it edits the text, so its own clear and append calls do
        // not run it again, and it adds itself back at the end.
        @Override
        public void afterTextChanged(final Editable s) {
            //移除输入框监听
            descEditText.removeTextChangedListener(this);
            // Empty text shows "0/30" directly.
            if (TextUtils.isEmpty(s)) {
                descCountText.setText("0/30");
            } else {
                int textLe = RichTextUtils.getTextLength(s.toString(), 2);
                if (textLe <= maxDescLength) {
                    descCountText.setText(textLe + "/" + maxDescLength);
                } else {
                    toast(getContext().getString(R.string.name_len_over_limited));

                    // When text is reverted to lastText, the counter is not updated here. It keeps
                    // the value shown for the previous text.
                    if (ShenquPaths.containsTopic(s.toString())) {
                        s.clear();
                        s.append(lastText);
                    } else {
                        // Truncation keeps at most 30 counted units, and the counter then shows
                        // "30/30".
                        String realDesc = RichTextUtils.truncateText(s.toString(), maxDescLength, 2);
                        s.clear();
                        s.append(realDesc);
                        descCountText.setText(maxDescLength + "/" + maxDescLength);
                    }
                }
            }
            // Topics are highlighted on every change, including after a revert or a truncation.
            ShenquPaths.highlightTopics(s, Color.parseColor("#FFFFFF"), Color.parseColor("#ffffdd00"));
            //重新添加监听
            descEditText.addTextChangedListener(this);
        }
    };
}
