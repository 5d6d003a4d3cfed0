/*
 * Coordinates the short-video edit screen: it builds the preview fragment and the sub-controllers
 * (text labels, special effects, music board, music recording, effect board) on the host activity,
 * and routes their callbacks into one shared media editor fetched lazily from the video core.
 * onCreate restores state from the saved bundle or from the launching intent's extras, and it
 * re-applies any saved watermarks and background music to the editor before the views exist. Music
 * choices flow through setBackgroundMusic and applyBackgroundMusic, which clamp the volumes,
 * record them, push them to the editor and mirror them in the preview. Watermark lists arrive
 * through a listener, are backed up, and are re-exported to the editor by applyWatermarks.
 * updateSongInfo rewrites the song metadata in the video's upload extras so it follows the music
 * that is currently on.
 */
package com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalsaza.common.MusicFileUtils;
import com.zalsaza.mediaprocess.EffectChain;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.imageloader.ImageLoader2;
import com.yy.mobile.memoryrecycle.views.YYImageView;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.ShortVideoCore;
import com.yy.mobile.qupaishenqu.core.camera.CameraVideoManager;
import com.yy.mobile.qupaishenqu.core.mode.SketchInfo;
import com.yy.mobile.qupaishenqu.core.sketch.SketchCore;
import com.yy.mobile.qupaishenqu.core.smallvideo.media.WatermarkTask;
import com.yy.mobile.qupaishenqu.core.smallvideo.media.NormalWatermarkTask;
import com.yy.mobile.qupaishenqu.ui.navigation.ShenquCommonUtils;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.qupaishenqu.ui.navigation.DebouncedClickListener;
import com.yy.mobile.qupaishenqu.ui.camera.VideoFilterGuideDialog;
import com.yy.mobile.qupaishenqu.ui.camera.CameraActivityHost;
import com.yy.mobile.qupaishenqu.ui.camera.WaterMark;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.SmallVideoEditReleaseActivity;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.VideoFilterPreviewFragment;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.a.VideoEffectBoard;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.label.VideoLabelController;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.music.MusicBoardView;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.music.record.MusicRecordController;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.music.mode.EditMusicInfo;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special.SpecialEffectView;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special.SpecialEffectComponentImpl;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.release.ReleasePage;
import com.yy.mobile.qupaishenqu.ui.camera.label.AdvancedEditFrame;
import com.yy.mobile.qupaishenqu.ui.camera.label.DynamicHeightFrameLayout;
import com.yy.mobile.qupaishenqu.ui.camera.music.MusicStoreInfoData;
import com.yy.mobile.qupaishenqu.ui.camera.record.contract.SketchView;
import com.yy.mobile.util.asynctask.AsyncTaskManager;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.pref.PreferenceManager;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.basechannel.IChannelLinkCore;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.camera.VideoInfo;
import com.garvato.core.camera.IShenquVideoCore;
import com.garvato.core.camera.MediaInfo;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.shenqu.ShenquUtils;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Drives the edit page: the preview fragment, background music and volumes, watermarks, text
 * labels, special effects and restoring from a sketch. It is registered as a core client from
 * construction until onDestroy.
 */
public class VideoEditComponent implements EditPageView, SketchView {


    /**
     * Set through setReleaseController. Each time an edit chooser is hidden or toggled, it is
     * asked to re-read its video path, and showSketch passes it the restored sketch.
     */
    public ReleasePage releaseCallback;
    private String resourceType;
    private String videoGuessWord;
    /**
     * Shared effect chain from the video core. Many methods fetch it on first use when it is null.
     * Each watermark, music and volume change is applied here and then handed to the preview
     * through setVideoFilter.
     */
    private EffectChain mediaEditor;
    private String videoFilterPath;
    private String videoPath;
    private SpecialEffectView specialEffect;
    /**
     * Live watermark list that is exported to the editor and saved in the bundle. The watermark
     * listener replaces it with the list it receives, and clearWatermarks empties that same list
     * object in place.
     */
    private ArrayList<WaterMark> watermarks = null;
    /**
     * Separate copy of the last non-empty watermark list. restoreWatermarks refills an emptied
     * live list from it.
     */
    private ArrayList<WaterMark> watermarksBackup = null;
    /**
     * Becomes true once applyWatermarks exports a non-empty list. It is saved and restored through
     * the bundle.
     */
    private boolean textFilter = false;
    private boolean musicEffect = false;
    /**
     * Kind of music currently applied: 0 at start and after clearMusic, 1 for a selected or cut
     * file, 2 from board action 7, 3 from board action 9. finishEdit chooses its report from this
     * value.
     */
    private int musicType = 0;
    public VideoLabelController textLabelController;
    private AdvancedEditFrame labelFrame;
    private RelativeLayout videoPreviewLayout;
    private YYImageView specialEffectTips;
    private RadioButton specialEffectRadio;
    private RelativeLayout previewArea;
    private VideoFilterGuideDialog filterGuideDialog;
    private ViewStub effectContainerStub;
    private RadioButton effectRadio;
    private RadioButton musicRadio;
    private TextView recordToText;
    private DynamicHeightFrameLayout snapshotParent;
    private LinearLayout bottomLayout;
    private MusicBoardView musicBoard;
    private SmallVideoEditReleaseActivity activity;
    private boolean musicLoop;
    /**
     * Only saved to and restored from the bundle in this code.
     */
    private float[] effectParams;
    private EditMusicInfo editMusicInfo;
    private VideoEffectBoard effectBoard;
    /**
     * Set by board action 9. finishEdit reports it when musicType is 3.
     */
    private String tagNumber = "";
    /**
     * Read only from the intent extras, never from the bundle, so after recreation it is null and
     * getSketchInfo returns null.
     */
    private String jumpToPath;
    /**
     * Volumes last applied by applyBackgroundMusic, each capped at 1. onCreate and playVideo reuse
     * them after a bundle restore.
     */
    private float bgVolume = 1.0f;
    private float orgVolume = 1.0f;
    /**
     * Set when a type 2 watermark is exported. finishEdit then flags the session and sends an
     * extra statistic.
     */
    private boolean hasDanmu = false;
    /**
     * Defaults to true. When it is false, opening the music board also clears the board's border
     * colors.
     */
    private boolean showOrgSoundBar = true ;

    /**
     * When true, putSongInfo strips the song metadata instead of writing the selected song's
     * details.
     */
    private boolean musicFromLocal;
    /**
     * Current background music file. It is set by parseMusicData, or by setBackgroundMusic when
     * given a non-empty URL, and it is emptied by clearMusic.
     */
    private String musicPath;
    private VideoFilterPreviewFragment previewFragment;

    /**
     * Host workflow, fetched from the activity when first needed. updateSongInfo reads the
     * VideoInfo whose upload extras it edits from here.
     */
    CameraActivityHost cameraStrategy;
    private String musicName;
    private String musicTitle;
    private MusicRecordController musicRecord;

    /**
     * Media info for videoPath. Its duration is passed to local music selection and to the
     * recorder, with 10.0 used when it is null, and the object is handed to the watermark task.
     */
    private MediaInfo cameraSettings;
    /**
     * Last non-empty URL given to setBackgroundMusic. It is saved in the bundle, and onCreate
     * re-applies the music when it is non-empty.
     */
    private String musicUrl;

    /**
     * Song details read from the upload extras at start, created with type 3. putSongInfo and
     * removeSongInfo use it to put that song back into the extras or remove it.
     */
    private EditMusicInfo serverMusicInfo;
    HashMap<String, Object> resourceMap;

    /**
     * Created once by loadWatermark and reused on later calls. onDestroy cancels it.
     */
    private NormalWatermarkTask watermarkLoader;

    /**
     * Handles music board and recorder actions by type code. The editor is fetched first because
     * several branches call it directly. Codes 10 and 11 and any unknown code are ignored by the
     * default branch.
     */
    private MusicBoardView.MusicBoardCallback musicBoardListener = new MusicBoardView.MusicBoardCallback() {
        @Override
        public void onMusicAction(int type, MusicBoardView.MusicBoardCallback.CallbackData data) {
            Logger.info("VideoEditComponent", "dev-edit type=" + type + ",data=" + data);
            if (mediaEditor == null) {
                mediaEditor = ((CameraVideoManager) ICoreManagerBase.instance(IShenquVideoCore.class)).getEditor();
            }
            switch (type) {
                case 1:
                    previewFragment.setVideoVolume(data.volume);
                    previewFragment.setBgmVolume(data.bgVolume);
                    mediaEditor.setOrgVolume(data.volume);
                    mediaEditor.setBgVolume(data.bgVolume);
                    // An original volume of exactly 0 removes song metadata through source 1 and
                    // re-sets the background music with the incoming volumes. Any other volume
                    // puts the server song back. For example, volume 0.0 with bgVolume 0.8 calls
                    // setBackgroundMusic(musicPath, 0.0, 0.8) on the editor.
                    if (data.volume == 0.0f) {
                        updateSongInfo(false, 1);
                        mediaEditor.setBackgroundMusic(musicPath, data.volume, data.bgVolume);
                    } else {
                        updateSongInfo(true, 1);
                    }
                    // Created on demand with type 1 so the volume state has somewhere to live. The
                    // stored rates come from the board's getters, not from data, and the board
                    // must be non-null for them to be stored.
                    if (editMusicInfo == null) {
                        editMusicInfo = new EditMusicInfo(1);
                    }
                    if (musicBoard != null) {
                        editMusicInfo.mOrginMusicOn = data.volume > 0.0f;
                        editMusicInfo.mOrginMusicRate = musicBoard.getOrgVolume();
                        editMusicInfo.mBkgMusicRate = musicBoard.getBgVolume();
                    }
                    break;
                case 2:
                    // 准备录音：静音并从头暂停预览
                    musicRecord.setTouchPoint(previewFragment.getVideoVolume(), previewFragment.getBgmVolume());
                    previewFragment.setLoop(true);
                    previewFragment.seekVideo(0L);
                    previewFragment.pauseVideo();
                    previewFragment.setVideoVolume(0.0f);
                    previewFragment.setBgmVolume(0.0f);
                    musicRecord.toggleRecordLayout();
                    break;
                case 3: {
                    // Falls back to 10.0 when there is no media info. Request code 2 routes the
                    // result to the cut-music branch of onActivityResult.
                    double duration = cameraSettings == null ? 10.0d : cameraSettings.duration;
                    NavigationUtils.openLocalMusic(activity, 2, duration);
                    break;
                }
                case 4:
                    previewFragment.setVideoVolume(data.volume);
                    previewFragment.setBgmVolume(data.bgVolume);
                    // clearAudio drops the background track before the volumes are set again.
                    // Handing the editor to the preview afterwards applies the change, and the
                    // board's music switch is turned off.
                    mediaEditor.clearAudio();
                    mediaEditor.setOrgVolume(data.volume);
                    mediaEditor.setBgVolume(data.bgVolume);
                    previewFragment.setVideoFilter(mediaEditor, false);
                    musicBoard.setBgMusicOn(false);
                    break;
                case 5:
                    previewFragment.resumeVideo();
                    break;
                case 6:
                    previewFragment.pauseVideo();
                    break;
                case 7: {
                    // The music type 2 is recorded both here and on the video session.
                    // editMusicInfo is rebuilt after setBackgroundMusic so that it stores the path
                    // just applied at full background rate. When data.enabled is set, finishEdit
                    // then reports and prepares the output path.
                    musicType = 2;
                    musicEffect = true;
                    ((ShortVideoCore) ICoreManagerBase.instance(IShenquCore.class)).getVideoSession().musicType = "2";
                    setBackgroundMusic(data.musicUrl, false);
                    previewFragment.resumeVideo();
                    editMusicInfo = new EditMusicInfo(musicType);
                    editMusicInfo.mEditMusicPath = musicPath;
                    editMusicInfo.mBkgMusicOn = true;
                    editMusicInfo.mBkgMusicRate = 1.0f;
                    if (data.enabled) {
                        finishEdit();
                    }
                    break;
                }
                case 8:
                    previewFragment.pauseOrResume();
                    mediaEditor.setOrgVolume(data.volume);
                    mediaEditor.setBgVolume(data.bgVolume);
                    previewFragment.setVideoVolume(data.volume);
                    previewFragment.setBgmVolume(data.bgVolume);
                    break;
                case 9: {
                    // Tagged music is applied with looping on. The tag also becomes the session's
                    // music id and is reported by finishEdit.
                    musicType = 3;
                    musicEffect = true;
                    tagNumber = data.tagNumber;
                    setBackgroundMusic(data.musicUrl, true);
                    ((ShortVideoCore) ICoreManagerBase.instance(IShenquCore.class)).getVideoSession().musicId = data.tagNumber;
                    break;
                }
                case 12:
                    previewFragment.seekVideo(0L);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Toggles the bottom bar when an edit chooser closes. A visible bar is hidden together with
     * the effect stub. A gone bar brings the stub back and restarts playback first: type 1 with a
     * non-zero param only sets looping, type 1 with 0 or type 2 resumes in place, and any other
     * type replays from the start. An INVISIBLE bar matches neither branch.
     */
    ChooserHideListener mChooserHideListener = new ChooserHideListener() {
        @Override
        public void onChooserHidden(int type, int param) {
            if (bottomLayout.getVisibility() == View.VISIBLE) {
                Logger.info("VideoEditComponent", "onHideEditChooserListener, mVideoEdit.getVisibility() == View.VISIBLE ");
                bottomLayout.setVisibility(View.GONE);
                effectContainerStub.setVisibility(View.GONE);
            } else if (bottomLayout.getVisibility() == View.GONE) {
                Logger.info("VideoEditComponent", "onHideEditChooserListener, mVideoEdit.getVisibility() == View.GONE ");
                effectContainerStub.setVisibility(View.VISIBLE);
                if (type == 1) {
                    if (param != 0) {
                        if (previewFragment != null) {
                            previewFragment.setLoop(true);
                        }
                    } else {
                        resumePreview();
                    }
                } else if (type == 2) {
                    resumePreview();
                } else {
                    replayVideo();
                }
                bottomLayout.setVisibility(View.VISIBLE);
            }
            // Runs whatever the bar state was, so the release page always re-reads its path after
            // a chooser closes.
            if (releaseCallback != null) {
                Logger.info("VideoEditComponent", "onHideEditChooserListener, iVideoRelease.onShowOrHidden ");
                releaseCallback.initVideoPath();
            }
        }
    };

    /**
     * Copies the chooser's visibility straight onto the bottom bar, then lets the release page
     * refresh its path.
     */
    ChooserVisibilityListener mChooserVisibilityListener = new ChooserVisibilityListener() {
        @Override
        public void onVisibilityChanged(int visibility) {
            bottomLayout.setVisibility(visibility);
            if (releaseCallback != null) {
                releaseCallback.initVideoPath();
            }
        }
    };

    /**
     * A non-empty list replaces the live list and refreshes the backup. Type 2 re-applies the
     * watermarks, and with an empty list it also empties the backup. Type 1 clears the editor and
     * the live list, then either restores from the backup or reloads only the default watermark.
     * Example: type 1, needReload true, and a backup of 2 items: the live list is emptied,
     * restoreWatermarks copies the 2 back, and applyWatermarks exports them.
     */
    WatermarkListListener mWatermarkListListener = new WatermarkListListener() {
        @Override
        public void onWatermarksChanged(Integer type, ArrayList<WaterMark> list, Boolean needReload) {
            if (watermarksBackup == null) {
                watermarksBackup = new ArrayList<>();
            }
            if (!CollectionUtils.isEmpty(list)) {
                watermarks = list;
                watermarksBackup.clear();
                watermarksBackup.addAll(watermarks);
            }
            if (type.intValue() == 2) {
                if (CollectionUtils.isEmpty(list)) {
                    watermarksBackup.clear();
                }
                applyWatermarks();
            } else if (type.intValue() == 1) {
                clearWatermarks();
                if (needReload) {
                    if (textLabelController != null && !CollectionUtils.isEmpty(watermarksBackup)) {
                        restoreWatermarks();
                    } else {
                        loadWatermark();
                    }
                } else {
                    loadWatermark();
                }
            }
        }
    };

    @Override
    public MusicBoardView getMusicEditor() {
        return musicBoard;
    }

    public VideoEditComponent(SmallVideoEditReleaseActivity videoEditReleaseActivity) {
        this.activity = videoEditReleaseActivity;
        ICoreManagerBase.addClient(this);
    }

    @Override
    public void setReleaseController(ReleasePage callback) {
        releaseCallback = callback;
    }

    /**
     * A saved bundle takes priority over the intent extras. The order that follows matters:
     * temporary state is cleared, saved watermarks and music go to the editor, media info is read,
     * the default watermark is queued, and the preview is created through the sketch path before
     * initData hands it to the controllers.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.info("VideoEditComponent", "onCreate");
        if (savedInstanceState != null) {

            resourceType = savedInstanceState.getString("key_resource_type");
            videoGuessWord = savedInstanceState.getString("key_video_guess_word");
            musicName = savedInstanceState.getString("key_music_name");
            textFilter = savedInstanceState.getBoolean("key_is_text_filter");
            musicEffect = savedInstanceState.getBoolean("key_is_music_effect");
            musicType = savedInstanceState.getInt("key_music_type");
            tagNumber = savedInstanceState.getString("key_tag_number");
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
        } else {
            Bundle extras = this.activity.getIntent().getExtras();
            if (extras != null) {
                videoPath = extras.getString("key_video_path");
                jumpToPath = extras.getString("key_jump_to_path");
                showOrgSoundBar = extras.getBoolean("key_show_org_sound_bar", true);
                musicName = extras.getString("key_music_name");
                videoGuessWord = extras.getString("key_video_guess_word");
                // The resource type is taken from the map only when its value is a String. Any
                // other value leaves resourceType null.
                resourceMap = (HashMap<String, Object>) extras.get("key_resource_map");
                if (resourceMap != null && resourceMap.size() > 0) {
                    Object objectResourceType = resourceMap.get("key_resource_type");
                    if (objectResourceType instanceof String) {
                        resourceType = (String) objectResourceType;
                    }
                }
            }
        }

        ((CameraVideoManager) ICoreManagerBase.instance(IShenquVideoCore.class)).clearTemp();


        // watermarks is non-null only when it came from the bundle, so a fresh start from the
        // intent skips this re-export.
        if (watermarks != null) {
            mediaEditor = ((CameraVideoManager) ICoreManagerBase.instance(IShenquVideoCore.class)).getEditor();
            for (WaterMark wm : watermarks) {
                ((CameraVideoManager) ICoreManagerBase.instance(IShenquVideoCore.class)).exportVideo(mediaEditor, wm.imagePath, wm.originX, wm.originY, wm.startTime, wm.endTime, true);
                Logger.info("VideoEditComponent", "dev-edit add watermark=" + wm);
            }
        }

        // musicUrl is only set at this point after a bundle restore. It re-applies the saved track
        // with the saved original and background volumes.
        if (!StringUtils.isEmpty(musicUrl)) {
            if (mediaEditor == null) {
                mediaEditor = ((CameraVideoManager) ICoreManagerBase.instance(IShenquVideoCore.class)).getEditor();
            }
            Logger.info("VideoEditComponent", "recover BackgroundMusic");
            mediaEditor.setBackgroundMusic(musicUrl, orgVolume, bgVolume);
            mediaEditor.setOrgVolume(orgVolume);
            mediaEditor.setBgVolume(bgVolume);
        }

        IChannelLinkCore channelLinkCore = ICoreManagerBase.instance(IChannelLinkCore.class);
        // Hangs up the channel link only when that core is available.
        if (channelLinkCore != null) {
            channelLinkCore.hangup();
        }
        ((CameraVideoManager) ICoreManagerBase.instance(IShenquVideoCore.class)).removeVideoById(videoPath);

        // Must be read before loadWatermark, which builds its task from it, and before initData,
        // which takes the duration from it.
        cameraSettings = (MediaInfo) ICoreManagerBase.instance(IShenquVideoCore.class).getMediaInfo(videoPath);

        // The preview fragment may not exist yet when the task's output arrives. doAddWaterMark
        // checks for that.
        loadWatermark();
        // If the sketch restore throws, playback falls back to a fresh preview so that initData
        // still finds a fragment.
        try {
            restoreEffectSketch();
        } catch (Throwable e) {
            Logger.error(this, "restoreEffectSketch error : " + e.getMessage());
            playVideo(true);
        }

        initData();
    }

    /**
     * initViews runs first because the views it finds (snapshot parent, label frame, preview area,
     * music radio) are passed into each controller built here. Each controller is given a ViewStub
     * from the activity.
     */
    private void initData() {
        initViews();

        textLabelController = new VideoLabelController(this.activity, (ViewStub) this.activity.findViewById(R.id.video_edit_text_container),
                videoPath, snapshotParent, previewFragment, labelFrame, previewArea, mChooserHideListener, mWatermarkListListener);

        specialEffect = new SpecialEffectComponentImpl(this.activity, (ViewStub) this.activity.findViewById(R.id.vsVideoSpecialEffect),
                videoPath, snapshotParent, previewFragment, labelFrame, previewArea, mChooserHideListener);

        musicBoard = new MusicBoardView(this.activity, (ViewStub) this.activity.findViewById(R.id.video_edit_music_board_container), musicRadio, this.musicBoardListener, this.mChooserVisibilityListener);
        // Same 10.0 fallback as the local-music action when there is no media info.
        double duration = this.cameraSettings == null ? 10.0d : this.cameraSettings.duration;
        musicRecord = new MusicRecordController(this.activity, (ViewStub) this.activity.findViewById(R.id.video_edit_music_record_container),
                this.activity.getHandler(), duration, this.musicBoardListener);

        ((CameraVideoManager) ICoreManagerBase.instance(IShenquVideoCore.class)).reportRecordProgress(1000, 0, 0L);

        initServerMusicInfo();
    }

    /**
     * Captures the song that was already in the upload extras so it can be restored or removed
     * later. A missing songID reads as empty and becomes "0" so Long.valueOf can parse it. A
     * non-numeric id throws and is swallowed, leaving serverMusicInfo with no name, which the
     * song-info methods treat as absent.
     */
    private void initServerMusicInfo() {
        if (this.activity == null) {
            return;
        }
        VideoInfo mVideoInfo = this.activity.getVideoInfo();
        if (mVideoInfo == null || mVideoInfo.uploadExtendInfo == null) {
            Logger.info("VideoEditComponent", "resetMusic videoInfo null or uploadExtendInfo is null");
            return;
        }
        try {
            this.serverMusicInfo = new EditMusicInfo(3);
            String songID = mVideoInfo.uploadExtendInfo.optString("songID");
            EditMusicInfo editMusicInfo = this.serverMusicInfo;
            if (songID.equals("")) {
                songID = "0";
            }
            editMusicInfo.mEditMusicId = Long.valueOf(songID);
            this.serverMusicInfo.mEditMusicName = mVideoInfo.uploadExtendInfo.optString("songName");
            this.serverMusicInfo.mEditMusicSinger = mVideoInfo.uploadExtendInfo.optString("artistName");
        } catch (Throwable th) {
        }
    }


    /**
     * Logs a page-load statistic each time. Playback is not resumed while the text board or the
     * effect bar is showing, so those panels keep control of the preview.
     */
    @Override
    public void onResume() {
        Logger.info("VideoEditComponent", "onResume");
        ICoreManagerBase.instance(IHiidoStatisticCore.class).statisPageLoad(LoginUtil.getUid(), "1101", "0019");
        if (textLabelController.isBoardShowing() || specialEffect.isBarShowing()) {
            return;
        }
        Logger.info("VideoEditComponent", "onResume start ");
        previewFragment.resumeVideo();
    }

    /**
     * With a usable sketch, the preview is created without the fresh flag and the sketch core
     * rebuilds the video from the snapshot directories. This component is passed as the
     * SketchView, and its showSketch dismisses the progress dialog shown here. Without a sketch,
     * playback starts fresh.
     */
    public void restoreEffectSketch() {
        SketchInfo currentSketch = getSketchInfo();
        if (currentSketch != null) {
            playVideo(false);
            ICoreManagerBase.instance(SketchCore.class).resortVideoToSketch(VideoInfo.getShenquRecordSnapshotDir(),
                    VideoInfo.getShenquRecordSnapshotCopyDir(),
                    ShenquUtils.getVideoSaveDir(),
                    currentSketch,
                    this);
            activity.getLinkDialog().showProgressDialog(this.activity, "正在处理中...", false, false);
        } else {
            playVideo(true);
        }
    }

    @Override
    public void clearSketch() {

    }

    /**
     * Restarts the preview from videoPath, dismisses the progress dialog, passes the sketch to the
     * release page and then rebuilds the edit UI from it.
     */
    @Override
    public void showSketch(SketchInfo sketchInfo) {
        if (previewFragment != null) {
            previewFragment.playFromUrl(videoPath);
            previewFragment.resumeVideo();
        }
        if (activity != null) {
            activity.getLinkDialog().dismissDialog();
        }
        if (null != releaseCallback) {
            releaseCallback.setSketchInfo(sketchInfo);
        }
        restoreUiFromSketch(sketchInfo);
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

    /**
     * Applies special effects, the effect board selection and music from the sketch. Music type 1
     * is replayed through onMusicSelected with a constructed intent. Type 2 sets the path
     * directly. Other types leave musicPath as it was but still map the volume flags.
     */
    public void restoreUiFromSketch(final SketchInfo info) {
        if (info == null) {
            return;
        }
        Logger.info(this, "restoreUIFromSketch [" + info.toString() + "]");
        specialEffect.setSpecialEffects(info.mSpecialEffectInfo);
        EditMusicInfo editMusicInfo = info.mEditMusicInfo;
        if (info != null && effectBoard != null && info.mVideoEffectBoardDataInfo != null) {
            effectBoard.selectEffect(info.mVideoEffectBoardDataInfo);
        }
        if (info.mSpecialEffectInfo != null && specialEffect != null) {
            specialEffect.refreshEffects(info.mSpecialEffectInfo);
        }
        if (editMusicInfo != null) {
            if (editMusicInfo.musicType == 1) {
                Intent intent = new Intent();
                MusicStoreInfoData musicBean = new MusicStoreInfoData();
                musicBean.id = editMusicInfo.mEditMusicId;
                musicBean.name = editMusicInfo.mEditMusicName;
                musicBean.musicPath = editMusicInfo.mEditMusicPath;
                musicBean.singer = editMusicInfo.mEditMusicSinger;
                intent.putExtra("music_path", musicBean);
                onMusicSelected(intent);
            } else if (editMusicInfo.musicType == 2) {
                this.musicType = 2;
                this.musicEffect = true;
                ((ShortVideoCore) ICoreManagerBase.instance(IShenquCore.class)).getVideoSession().musicType = "2";
                setBackgroundMusic(editMusicInfo.mEditMusicPath, false);
                this.previewFragment.resumeVideo();
            }
            this.editMusicInfo = editMusicInfo;
            // Volume mapping from the on/off flags (the arguments are background, then original):
            // both on uses both rates, original only gives a background of 0, and only background
            // uses its rate with the original at 0. The branch below is reached only with the
            // original off, so it means both are off and gives 0, 0. Example: original off,
            // background on at 0.6, which calls applyBackgroundMusic(path, 0.6, 0.0).
            if (this.editMusicInfo.mOrginMusicOn && this.editMusicInfo.mBkgMusicOn) {
                applyBackgroundMusic(this.musicPath, this.editMusicInfo.mBkgMusicRate, this.editMusicInfo.mOrginMusicRate);
            } else if (this.editMusicInfo.mOrginMusicOn && !this.editMusicInfo.mBkgMusicOn) {
                applyBackgroundMusic(this.musicPath, 0.0f, this.editMusicInfo.mOrginMusicRate);
            } else if (this.editMusicInfo.mOrginMusicOn || !this.editMusicInfo.mBkgMusicOn) {
                applyBackgroundMusic(this.musicPath, 0.0f, 0.0f);
            } else {
                applyBackgroundMusic(this.musicPath, this.editMusicInfo.mBkgMusicRate, 0.0f);
            }
        }
    }

    /**
     * Only pauses the preview. Resuming is left to onResume.
     */
    @Override
    public void onStop() {
        Logger.info("VideoEditComponent", "onPause");
        previewFragment.pauseVideo();
    }

    /**
     * These keys mirror the ones read back in the bundle branch of onCreate. jumpToPath,
     * resourceMap and musicPath are not written, so after recreation they start empty.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        Logger.info("VideoEditComponent", "dev-edit onSaveInstanceState");
        savedInstanceState.putString("key_resource_type", resourceType);
        savedInstanceState.putString("key_video_guess_word", videoGuessWord);
        savedInstanceState.putString("key_music_name", musicName);
        savedInstanceState.putString("key_video_path", videoPath);
        savedInstanceState.putString("param_video_filter_path", videoFilterPath);
        savedInstanceState.putFloatArray("key_effect_params", effectParams);
        savedInstanceState.putInt("key_music_type", musicType);
        savedInstanceState.putString("key_tag_number", tagNumber);
        savedInstanceState.putBoolean("key_is_text_filter", textFilter);
        savedInstanceState.putParcelableArrayList("key_watermark_list", watermarks);
        savedInstanceState.putString("key_music_url", musicUrl);
        savedInstanceState.putFloat("key_bg_volumn", bgVolume);
        savedInstanceState.putFloat("key_org_volumn", orgVolume);
        savedInstanceState.putBoolean("key_music_isloop", musicLoop);
        savedInstanceState.putBoolean("key_has_danmu", hasDanmu);
        savedInstanceState.putBoolean("key_show_org_sound_bar", showOrgSoundBar);
    }

    @Override
    public void applyRecordedMusic() {
        musicRecord.notifyRecordFinished();
    }

    @Override
    public String getMusicTitle() {
        return musicTitle;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info("VideoEditComponent", "dev-edit onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
        // Request 2 comes from the local-music action of the board. Only result code 1 applies the
        // returned music, and a cancelled result changes nothing.
        if (requestCode == 2) {//音乐停止录制
            if (resultCode == 1) {
                if (musicBoard != null) {
                    musicBoard.resetRecordButton();
                }

                String url = data.getStringExtra("KEY_RESULT_CUT_MUSIC_URL");
                Logger.info("VideoEditComponent", "dev-edit onActivityResult music url=" + url);
                ((ShortVideoCore) ICoreManagerBase.instance(IShenquCore.class)).getVideoSession().musicType = "1";
                // A cut track is applied without looping and marked as type 1 on both the session
                // and this component.
                setBackgroundMusic(url, false);
                musicType = 1;
                musicEffect = true;
            }
        } else if (requestCode == 3) {//音乐本地导入或者选择服务器音乐
            // Request 3 carries the chosen music in the "music_path" extra, which parseMusicData
            // reads.
            if (data != null) {
                onMusicSelected(data);
            }
        }
    }

    /**
     * 选择本地音乐file
     */
    private void onMusicSelected(Intent data) {
        // Parsing fills musicPath and editMusicInfo, which applyMusic needs. The title label is
        // then updated, and the video replays from the start so the new track lines up.
        parseMusicData(data);
        applyMusic();
        if (musicBoard.getMusicName() != null) {
            musicBoard.getMusicName().setText(musicTitle);
        }
        replayVideo();
    }

    /**
     * editMusicInfo is rebuilt as type 1 from the chosen item, and the workflow is fetched again
     * so updateSongInfo edits the current VideoInfo.
     */
    private void parseMusicData(Intent data) {
        MusicStoreInfoData musicBean = data.getParcelableExtra("music_path");
        // Without a music extra, all fields stay unchanged and applyMusic runs with the
        // previous path.
        if (musicBean != null) {
            musicFromLocal = musicBean.isFromLocal;
            musicPath = musicBean.musicPath;
            musicTitle = musicBean.name;
            cameraStrategy = activity.getWorkFlow();

            editMusicInfo = new EditMusicInfo(1);
            editMusicInfo.mEditMusicId = musicBean.id;
            editMusicInfo.mEditMusicName = musicBean.name;
            editMusicInfo.mEditMusicPath = musicBean.musicPath;
            editMusicInfo.mEditMusicSinger = musicBean.singer;
        }
    }

    /**
     * Unregisters from the core first so that no core event reaches this component while it is
     * being torn down. It then stops the preview, releases each controller that was created,
     * removes the video entry and cancels the watermark task.
     */
    @Override
    public void onDestroy() {
        if (!Logger.isLogLevelAboveDebug()) {
            Logger.debug("VideoEditComponent", "protest onDestroy()");
        }

        ICoreManagerBase.removeClient(this);

        if (previewFragment != null) {
            previewFragment.stopVideo();
        }
        if (textLabelController != null) {
            textLabelController.release();
        }
        if (specialEffect != null) {
            specialEffect.release();
        }
        if (effectBoard != null) {
            effectBoard.release();
        }
        ((CameraVideoManager) ICoreManagerBase.instance(IShenquVideoCore.class)).removeVideoById(videoPath);
        AsyncTaskManager.getInstance().cancel(watermarkLoader);
    }

    /**
     * Only cancels a visible recording layout. The method returns nothing, so it does not stop the
     * host from handling back.
     */
    @Override
    public void onBackPressed() {
        if (musicRecord != null && musicRecord.isRecordLayoutVisible()) {
            musicRecord.cancelRecord(true);
        }
    }

    @Override
    public String getMusicName() {
        return musicName;
    }

    /**
     * Rebuilds every overlay from scratch: the editor's overlays, stickers and filters are cleared
     * and each watermark is exported again by type. Because the default watermark is cleared too,
     * loadWatermark queues it again afterwards. The preview then picks up the editor, and the text
     * controller re-applies its image labels and updates its tag string.
     */
    private void applyWatermarks() {
        long start = System.currentTimeMillis();
        if (mediaEditor == null) {
            mediaEditor = ((CameraVideoManager) ICoreManagerBase.instance(IShenquVideoCore.class)).getEditor();
        }
        mediaEditor.clearOverlays();
        mediaEditor.clearStickers();
        mediaEditor.clearFilters();
        if (watermarks == null || watermarks.size() <= 0) {
            ((ShortVideoCore) ICoreManagerBase.instance(IShenquCore.class)).getVideoSession().tagsList = "0";
        } else {
            if (mediaEditor == null) {
                mediaEditor = ((CameraVideoManager) ICoreManagerBase.instance(IShenquVideoCore.class)).getEditor();
            }
            this.textFilter = true;
            for (WaterMark wm : watermarks) {
                // Type 1 is an image label, so it is also recorded in the text controller's
                // backup, which hasLabels counts.
                if (wm.type == 1) {
                    ((CameraVideoManager) ICoreManagerBase.instance(IShenquVideoCore.class)).exportVideo(mediaEditor, wm.imagePath, wm.originX, wm.originY, wm.startTime, wm.endTime, true);
                    textLabelController.addImageLabelBackup(wm);
                } else if (wm.type == 2) {
                    hasDanmu = true;
                    ((CameraVideoManager) ICoreManagerBase.instance(IShenquVideoCore.class)).exportVideoClip(mediaEditor, wm.imagePath, wm.originX, wm.speedX, wm.originY, wm.speedY, wm.startTime, wm.endTime);
                } else if (wm.type == 3) {
                    ((CameraVideoManager) ICoreManagerBase.instance(IShenquVideoCore.class)).exportVideo(mediaEditor, wm.imagePath, wm.originX, wm.originY, wm.startTime, wm.endTime, true);
                } else if (wm.type == 4) {
                    File[] fileArray;
                    ArrayList<String> imagePaths;
                    ArrayList<Double> intervalTimes;
                    // Type 4 treats imagePath as a directory of frames. wm.intervalTimes is
                    // indexed by file position, so it needs at least as many entries as the
                    // directory holds files. The segment length is endTime minus startTime, so 1.5
                    // to 4.0 gives 2.5.
                    if (CollectionUtils.isBlank(wm.imagePath)) {
                        continue;
                    }
                    fileArray = new File(wm.imagePath).listFiles();
                    if (!CollectionUtils.isArrayEmpty(fileArray)) {
                        imagePaths = new ArrayList<>();
                        intervalTimes = new ArrayList<>();
                        for (int i = 0; i < fileArray.length; i++) {

                            imagePaths.add(fileArray[i].getAbsolutePath());
                            intervalTimes.add(wm.intervalTimes[i]);
                        }
                        Collections.sort(imagePaths);
                        ((CameraVideoManager) ICoreManagerBase.instance(IShenquVideoCore.class)).exportVideoWithSegments(mediaEditor,
                                imagePaths,
                                wm.originX,
                                wm.originY,
                                wm.startTime,
                                intervalTimes,
                                wm.endTime - wm.startTime);
                    }
                }
                Logger.info("VideoEditComponent", "dev-edit add watermark=" + wm);
            }
        }

        loadWatermark();
        if (previewFragment != null) {
            previewFragment.setVideoFilter(mediaEditor, true);
        }
        textLabelController.reapplyImageLabels();
        textLabelController.updateTagString();
        if (!Logger.isLogLevelAboveDebug()) {
            Logger.debug("VideoEditComponent", "dev-test time=" + (System.currentTimeMillis() - start));
        }
    }

    /**
     * Looks up the views that initViews and the controllers rely on. It must run before any of
     * them is used.
     */
    private void findViews() {
        snapshotParent = (DynamicHeightFrameLayout) activity.findViewById(R.id.snapshot_parent);
        labelFrame = (AdvancedEditFrame) activity.findViewById(R.id.snapshot_label_parent);
        recordToText = (TextView) activity.findViewById(R.id.video_record_to_text);
        specialEffectRadio = (RadioButton) activity.findViewById(R.id.video_record_to_special_effect);
        effectRadio = (RadioButton) activity.findViewById(R.id.video_record_to_effect);
        musicRadio = (RadioButton) activity.findViewById(R.id.video_record_to_music);
        previewArea = (RelativeLayout) activity.findViewById(R.id.video_edit_preview_area);
        bottomLayout = (LinearLayout) activity.findViewById(R.id.video_edit_bottom);
        effectContainerStub = (ViewStub) activity.findViewById(R.id.video_effect_containter);

    }

    /**
     * Hides the bottom bar for resource type 2 from the stored field, or for type 3 from the
     * intent extra directly. Video type "4" gets an effect board and a one-time filter guide.
     * Other types get the play guide, which only acts when the bar is still visible.
     */
    private void initViews() {
        findViews();

        if ("2".equals(resourceType)) {
            bottomLayout.setVisibility(View.GONE);
        }

        if ("3".equals(activity.getIntent().getStringExtra("key_resource_type"))) {
            bottomLayout.setVisibility(View.GONE);
        }

        specialEffectTips = (YYImageView) activity.findViewById(R.id.ivSpecialEffectTips);
        if (activity.getVideoInfo() != null && "4".equals(activity.getVideoInfo().videoType)) {
            effectBoard = new VideoEffectBoard(2, activity, effectContainerStub, previewFragment);
            effectBoard.initEffects();
            tryToShowRecordFilterGuide();
        } else {
            showPlayGuide();
        }
        videoPreviewLayout = (RelativeLayout) activity.findViewById(R.id.video_edit_video_preview);

        // Tapping the preview area or the video dismisses an open record layout, but never while
        // recording is active.
        previewArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (musicRecord != null && musicRecord.isRecordLayoutVisible() && !musicRecord.isRecordingActive()) {
                    musicRecord.cancelRecord(true);
                }
            }
        });

        videoPreviewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (musicRecord != null && musicRecord.isRecordLayoutVisible() && !musicRecord.isRecordingActive()) {
                    musicRecord.cancelRecord(true);
                }
            }
        });

        recordToText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores clicks that come within 600 ms of the previous one before toggling the
                // text board.
                if (!ShenquCommonUtils.isRapidClickWithin(600L)) {
                    //文本点击
                    ((IHiidoStatisticCore) ICoreManagerBase.instance(
                            IHiidoStatisticCore.class)).statisPageLoad(LoginUtil.getUid(), "1105", "0002");
                    textLabelController.toggleBoard();
                }
            }
        });
        specialEffectRadio.setChecked(false);
        specialEffectRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ShenquCommonUtils.isRapidClickWithin(600L)) {
                    // Loading the effect list through its presenter is what the special-effects
                    // button triggers here.
                    specialEffect.getListPresenter().load();
                }
            }
        });
        // Only records a statistic and closes the music board if it is showing.
        effectRadio.setOnClickListener(new View.OnClickListener() {//点击按钮显示滤镜面板
            @Override
            public void onClick(View v) {
                ICoreManagerBase.instance(IHiidoStatisticCore.class).statisPageLoad(LoginUtil.getUid(), "1105", "0001");
                Logger.info("VideoEditComponent", "dev-edit click to show effect board");
                if (musicBoard.isBoardShowing()) {
                    musicBoard.toggleBoard(View.GONE);
                }
            }
        });
        effectRadio.setChecked(false);
        // Debounced by the listener itself and again by the 600 ms check. Rapid clicks that the
        // listener reports are ignored.
        musicRadio.setOnClickListener(new DebouncedClickListener() {
            @Override
            protected void onValidClick(View v) {
                if (!ShenquCommonUtils.isRapidClickWithin(600L)) {
                    //音乐编辑点击
                    ICoreManagerBase.instance(IHiidoStatisticCore.class).statisPageLoad(LoginUtil.getUid(), "1105", "0003");
                    Logger.info("VideoEditComponent", "dev-edit click to show music board");
                    musicBoard.toggleBoard(View.GONE);
                    if (!showOrgSoundBar) {
                        musicBoard.clearBorderColors();
                    }
                }
            }

            @Override
            protected void onRapidClick() {

            }
        });
        musicRadio.setChecked(false);
    }

    /**
     * The preference flag is set right after the first showing, so the guide appears once for as
     * long as the flag persists.
     */
    private void tryToShowRecordFilterGuide() {
        Logger.info("VideoEditComponent", "tryToShowRecordFilterGuide");
        if (!PreferenceManager.getInstance().getBoolean("PREF_HAS_SHOW_EDIT_EFFECT_GUIDE", false)) {
            //显示动画
            showFilterGuideDialog();
            PreferenceManager.getInstance().putBoolean("PREF_HAS_SHOW_EDIT_EFFECT_GUIDE", true);
        }
    }

    /**
     * Acts only when the bottom bar is visible. The tip shows until the flag is set, and either a
     * tap or the 3000 ms delayed hide sets it. The delayed hide runs even if a tap already hid the
     * tip.
     */
    private void showPlayGuide() {
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            if (!PreferenceManager.getInstance().getBoolean("key_has_show_edit_play_guide", false)) {
                specialEffectTips.setVisibility(View.VISIBLE);
            } else {
                specialEffectTips.setVisibility(View.GONE);
            }
            specialEffectTips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    specialEffectTips.setVisibility(View.GONE);
                    PreferenceManager.getInstance().putBoolean("key_has_show_edit_play_guide", true);
                }
            });

            specialEffectTips.postDelayed(new Runnable() {
                @Override
                public void run() {
                    specialEffectTips.setVisibility(View.GONE);
                    PreferenceManager.getInstance().putBoolean("key_has_show_edit_play_guide", true);
                }
            }, 3000L);
        }
    }

    /**
     * Reuses one dialog instance and does not show it again while it is already showing.
     */
    private void showFilterGuideDialog() {
        if (filterGuideDialog == null) {
            filterGuideDialog = VideoFilterGuideDialog.newInstance("上传视频可左右滑动切换滤镜哟~");
        }
        if (!filterGuideDialog.isShowing()) {
            filterGuideDialog.show(activity.getSupportFragmentManager(), "VideoFilterGuideDialog");
        }
    }

    /**
     * Delivered from the camera client because the constructor registered this component with the
     * core.
     */
    @CoreEvent(coreClientClass = ICameraClient.class)
    public void showRecordPlayGuide() {
        showPlayGuide();
    }

    /**
     * Skipped for resource type 2. Each call replaces the task's output listener and queues the
     * task with no delay, so repeated calls reuse the same task object.
     */
    private void loadWatermark() {
        if (!CollectionUtils.isEqual(resourceType, "2")) {
            // 资源类型为 2 时不加水印
            if (watermarkLoader == null) {
                // One task is created and reused across calls. The listener is replaced each time,
                // and onDestroy cancels the task.
                watermarkLoader = new NormalWatermarkTask(cameraSettings);
            }

            watermarkLoader.setOutputListener(new WatermarkTask.WatermarkOutputListener() {
                @Override
                public void onOutputReady(String pngPath, int centerX, int centerY, double timeStamp, double duration) {
                    doAddWaterMark(pngPath,
                            centerX, centerY, timeStamp, duration, false);
                }
            });
            AsyncTaskManager.getInstance().execute(watermarkLoader, 0L);
        }
    }

    /**
     * 添加水印.
     */
    private void doAddWaterMark(String imgPath, int originX, int originY, double disapearTime, double tillTime, boolean showLog) {
        Logger.info("VideoEditComponent", "doAddBrandWaterMark, imgPath: %s, x: %d, y: %d, start: %f, end: %f", imgPath, originX, originY, disapearTime, tillTime);
        ensureEditor();
        ((CameraVideoManager) ICoreManagerBase.instance(IShenquVideoCore.class)).exportVideo(mediaEditor, imgPath, originX, originY, disapearTime, tillTime, showLog);

        if (previewFragment != null) {
            previewFragment.setVideoFilter(mediaEditor, false);
        }
    }

    /**
     * Lazily fetches the shared editor. Each path that touches mediaEditor does this or the same
     * inline null check.
     */
    private void ensureEditor() {
        if (mediaEditor == null) {
            mediaEditor = ((CameraVideoManager) ICoreManagerBase.instance(IShenquVideoCore.class)).getEditor();
        }
    }

    /**
     * Does nothing when musicPath does not name an existing file. The board is reset before
     * setBackgroundMusic, which reads the board's switches and volumes. Song metadata is then
     * written from editMusicInfo through source 2.
     */
    @Override
    public void applyMusic() {
        if (MusicFileUtils.isExistingFile(musicPath)) {
            getMusicEditor().reset();
            musicEffect = true;
            musicType = 1;
            setBackgroundMusic(musicPath, false);
            updateSongInfo(true, 2);
            if (editMusicInfo != null) {
                editMusicInfo.mBkgMusicOn = true;
                editMusicInfo.mOrginMusicRate = 1.0f;
                editMusicInfo.mBkgMusicRate = 1.0f;
            }
        }
    }

    @Override
    public boolean hasMusicFile() {
        return MusicFileUtils.isExistingFile(musicPath);
    }

    @Override
    public int getMusicType() {
        return musicType;
    }

    /**
     * Only resets the type and the path. The editor's audio and the board are left untouched.
     */
    @Override
    public void clearMusic() {
        musicType = 0;
        musicPath = "";
    }

    /**
     * Same steps as board action 4, plus removing the song metadata through source 2 and marking
     * the edit music as off.
     */
    @Override
    public void turnOffBackgroundMusic(final float orignalMusicBarPos, final float musicBarPos) {
        previewFragment.setVideoVolume(orignalMusicBarPos);
        previewFragment.setBgmVolume(musicBarPos);

        mediaEditor.clearAudio();
        mediaEditor.setOrgVolume(orignalMusicBarPos);
        mediaEditor.setBgVolume(musicBarPos);

        previewFragment.setVideoFilter(mediaEditor, false);
        musicBoard.setBgMusicOn(false);

        updateSongInfo(false, 2);
        if (editMusicInfo != null) {
            editMusicInfo.mBkgMusicOn = false;
            editMusicInfo.mBkgMusicRate = 1.0f;
        }
    }

    /**
     * videoPath must be non-null here. Only paths ending in .mp4, in any case, get a preview;
     * others show a placeholder. The fragment is looked up by tag before one is created, so a
     * restored fragment is reused. Once previewFragment is set, later calls do nothing.
     */
    private void playVideo(boolean freshVideo) {
        if (videoPath.toLowerCase().endsWith(".mp4")) {
            activity.findViewById(R.id.novideo_default_tv).setVisibility(View.GONE);
            activity.findViewById(R.id.novideo_default_img).setVisibility(View.GONE);
            if (previewFragment == null) {
                previewFragment = (VideoFilterPreviewFragment) activity.getSupportFragmentManager()
                        .findFragmentByTag("com.yy.yyent.tag.VLCVideoFragment");
                if (previewFragment == null) {
                    previewFragment = VideoFilterPreviewFragment.newInstance(videoPath,
                            R.id.video_edit_video_preview, freshVideo);
                    activity.getSupportFragmentManager()
                            .beginTransaction()
                            .add(R.id.video_edit_video_preview, previewFragment, "com.yy.yyent.tag.VLCVideoFragment")
                            .commitAllowingStateLoss();
                }
                if (!Logger.isLogLevelAboveDebug()) {
                    Logger.debug("VideoEditComponent", "protest playVideo url = " + videoPath);
                }
                // The editor exists here only if onCreate already applied saved watermarks or
                // music, so the preview starts with those and with the saved volumes.
                if (mediaEditor != null) {
                    previewFragment.setVideoFilter(mediaEditor, false);
                    previewFragment.setBgmVolume(bgVolume);
                    previewFragment.setVideoVolume(orgVolume);
                }
            }
        } else {
            activity.findViewById(R.id.novideo_default_tv).setVisibility(View.VISIBLE);
            RecycleImageView ivImage = (RecycleImageView) activity.findViewById(R.id.novideo_default_img);
            ivImage.setVisibility(View.VISIBLE);
            ImageLoader2.loadResource(604111166, ivImage, ImageOptions.defaultOptions());
        }

    }

    /**
     * 添加音乐选择页面的数据上报
     */
    private void finishEdit() {
        if (musicType == 0) {
            ICoreManagerBase.instance(IHiidoStatisticCore.class).statisPageLoad(LoginUtil.getUid(), "1111", "0005");
        } else {
            Property property = new Property();

            if (musicType == 3) {
                property.putString("0003", tagNumber);
            } else if (musicType == 1) {
                property.putString("0001", "");
            } else if (musicType == 2) {
                property.putString("0002", "");
            }
            ((ShortVideoCore) ICoreManagerBase.instance(IShenquCore.class)).getVideoSession().musicType = String.valueOf(musicType);
            ICoreManagerBase.instance(IHiidoStatisticCore.class).statisEvent(LoginUtil.getUid(), "1111", "0005", property);
        }
        if (hasDanmu) {
            ((ShortVideoCore) ICoreManagerBase.instance(IShenquCore.class)).getVideoSession().isHasDanmu = "1";
            ICoreManagerBase.instance(IHiidoStatisticCore.class).statisPageLoad(LoginUtil.getUid(), "1120", "0003");
        }

        previewFragment.stopVideo();
        videoFilterPath = ShenquUtils.getVideoSaveDir() + File.separator + ShenquUtils.newVideoFileName();

        if ("2".equals(resourceType)) {
            videoFilterPath = videoPath;
        }

        ((CameraVideoManager) ICoreManagerBase.instance(IShenquVideoCore.class)).setWorkDir(videoPath);
        activity.getHandler().post(new Runnable() {
            @Override
            public void run() {
                activity.getLinkDialog().dismissDialog();
            }
        });
    }

    /**
     * Takes the volumes from the board. The original volume is the board's value when original
     * sound is on, otherwise 0, and a 0 with the switch on becomes 1. The background volume is the
     * board's value when background music is on, otherwise 1. Example: original on at 0 and
     * background off, which gives voice 1.0 and music 1.0. An empty URL keeps the previous
     * musicPath.
     */
    private void setBackgroundMusic(String musicUrl, boolean isLoop) {
        float musicVolume = 1.0f;
        float voiceVolume = 1.0f;
        if (mediaEditor == null) {
            mediaEditor = ((CameraVideoManager) ICoreManagerBase.instance(IShenquVideoCore.class)).getEditor();
        }

        voiceVolume = musicBoard.isOrgSoundOn() ? musicBoard.getOrgVolume() : 0.0f;
        //防止用户只开启bgm 原件打开了，实际原件音量为 0
        if (musicBoard.isOrgSoundOn() && voiceVolume == 0.0f) {
            voiceVolume = 1.0f;
        }
        musicVolume = musicBoard.isBgMusicOn() ? musicBoard.getBgVolume() : 1.0f;

        if (!StringUtils.isEmpty(musicUrl)) {
            this.musicUrl = musicUrl;
            this.musicPath = musicUrl;
        }
        this.musicLoop = isLoop;
        applyBackgroundMusic(this.musicPath, musicVolume, voiceVolume);
    }

    /**
     * Only values above 1 are capped; lower values pass through unchanged. The editor's
     * setBackgroundMusic takes the original volume before the background volume. The board's music
     * switch is set on even when the background volume is 0.
     */
    private void applyBackgroundMusic(String musicPath, float musicVolume, float voiceVolume) {
        if (musicVolume > 1.0f) {
            musicVolume = 1.0f;
        }
        if (voiceVolume > 1.0f) {
            voiceVolume = 1.0f;
        }
        if (mediaEditor == null) {
            mediaEditor = ((CameraVideoManager) ICoreManagerBase.instance(IShenquVideoCore.class)).getEditor();
        }
        this.bgVolume = musicVolume;
        this.orgVolume = voiceVolume;

        Logger.info("VideoEditComponent", "dev-edit setBgMusic volume=" + voiceVolume + ",bgVolume=" + musicVolume + ",isLoop=" + this.musicLoop);
        mediaEditor.setBackgroundMusic(musicPath, voiceVolume, musicVolume);
        mediaEditor.setOrgVolume(voiceVolume);
        mediaEditor.setBgVolume(musicVolume);

        previewFragment.setVideoFilter(mediaEditor, false);
        previewFragment.setBgmVolume(musicVolume);
        previewFragment.setVideoVolume(voiceVolume);
        musicBoard.setBgMusicOn(true);
    }


    /**
     * Source 2 works from the user's edit music and source 1 from the server song. Nothing happens
     * when the workflow, its VideoInfo or its upload extras are missing.
     */
    private void updateSongInfo(boolean isSelectLocal, int isFromEdit) {
        if (this.cameraStrategy == null) {
            cameraStrategy = activity.getWorkFlow();
        }

        if (this.cameraStrategy == null) {
            Logger.info("VideoEditComponent", "resetMusic mCameraStrategey null ");
            return;
        }
        VideoInfo mVideoInfo = this.cameraStrategy.getVideoInfo();
        if (mVideoInfo == null || mVideoInfo.uploadExtendInfo == null) {
            Logger.info("VideoEditComponent", "resetMusic videoInfo null or uploadExtendInfo is null");
            return;
        }

        if (isSelectLocal) {
            putSongInfo(mVideoInfo, isFromEdit);
        } else {
            removeSongInfo(mVideoInfo, isFromEdit);
        }

        Logger.info("VideoEditComponent", "resetMusic videoInfo " + mVideoInfo);
    }

    /**
     * 移除歌曲数据
     * @param mVideoInfo
     * @param isFromEdit
     */
    private void removeSongInfo(VideoInfo mVideoInfo, int isFromEdit) {
        try {
            if (isFromEdit == 2) {
                if (editMusicInfo != null && !StringUtils.isEmpty(editMusicInfo.mEditMusicName)
                        && editMusicInfo.mEditMusicName.equals(mVideoInfo.uploadExtendInfo.optString("songName"))) {
                    mVideoInfo.uploadExtendInfo.remove("songID");
                    mVideoInfo.uploadExtendInfo.remove("songName");
                    mVideoInfo.uploadExtendInfo.remove("artistName");

                    if (musicBoard.isOrgSoundOn()) {
                        putSongInfo(mVideoInfo, 1);
                    }
                }
            } else {
                if (serverMusicInfo != null && !StringUtils.isEmpty(serverMusicInfo.mEditMusicName)
                        && serverMusicInfo.mEditMusicName.equals(mVideoInfo.uploadExtendInfo.optString("songName"))) {
                    mVideoInfo.uploadExtendInfo.remove("songID");
                    mVideoInfo.uploadExtendInfo.remove("songName");
                    mVideoInfo.uploadExtendInfo.remove("artistName");
                }
            }
        } catch (Throwable th) {
            Logger.logException("VideoEditComponent", th);
        }
    }


    /**
     * 设置歌曲数据
     */
    private void putSongInfo(VideoInfo mVideoInfo, int isFromEdit) {
        try {
            if (isFromEdit == 2 && editMusicInfo != null && !StringUtils.isEmpty(editMusicInfo.mEditMusicName)) {
                if (musicFromLocal) {
                    mVideoInfo.uploadExtendInfo.remove("songID");
                    mVideoInfo.uploadExtendInfo.remove("songName");
                    mVideoInfo.uploadExtendInfo.remove("artistName");

                    if (musicBoard.isOrgSoundOn()) {
                        putSongInfo(mVideoInfo, 1);
                    }
                } else {
                    mVideoInfo.uploadExtendInfo.put("songID", String.valueOf(editMusicInfo.mEditMusicId));
                    mVideoInfo.uploadExtendInfo.put("songName", String.valueOf(editMusicInfo.mEditMusicName));
                    mVideoInfo.uploadExtendInfo.put("artistName", String.valueOf(editMusicInfo.mEditMusicSinger));
                }
            } else if (isFromEdit == 1 && serverMusicInfo != null && !StringUtils.isEmpty(serverMusicInfo.mEditMusicName)) {
                if (StringUtils.isEmpty(mVideoInfo.uploadExtendInfo.optString("songName"))) {
                    mVideoInfo.uploadExtendInfo.put("songID", String.valueOf(serverMusicInfo.mEditMusicId));
                    mVideoInfo.uploadExtendInfo.put("songName", String.valueOf(serverMusicInfo.mEditMusicName));
                    mVideoInfo.uploadExtendInfo.put("artistName", String.valueOf(serverMusicInfo.mEditMusicSinger));
                } else {
                    if (editMusicInfo == null || StringUtils.isEmpty(editMusicInfo.mEditMusicName)
                            || !editMusicInfo.mEditMusicName.equals(mVideoInfo.uploadExtendInfo.optString("songName"))) {
                        mVideoInfo.uploadExtendInfo.put("songID", String.valueOf(serverMusicInfo.mEditMusicId));
                        mVideoInfo.uploadExtendInfo.put("songName", String.valueOf(serverMusicInfo.mEditMusicName));
                        mVideoInfo.uploadExtendInfo.put("artistName", String.valueOf(serverMusicInfo.mEditMusicSinger));
                    }
                }
            }
        } catch (Throwable th) {
            Logger.logException("VideoEditComponent", th);
        }
    }

    /**
     * Seeks to the start and starts playback if it is paused. resumePreview is the same without
     * the seek.
     */
    private void replayVideo() {
        if (previewFragment != null) {
            previewFragment.setLoop(true);
            //恢复
            previewFragment.seekVideo(0L);
            if (!previewFragment.isVideoPlaying()) {
                previewFragment.pauseOrResume();
            }
        }
    }

    /**
     * Toggles playback only when the preview is not already playing, so a playing video is not
     * paused by mistake.
     */
    private void resumePreview() {
        if (previewFragment != null) {
            previewFragment.setLoop(true);
            //复原
            if (!previewFragment.isVideoPlaying()) {
                previewFragment.pauseOrResume();
            }
        }
    }

    /**
     * Refills only a list that exists and is empty. A non-empty list is left as it is and nothing
     * is re-applied.
     */
    public void restoreWatermarks() {
        if (watermarks != null && watermarks.size() <= 0) {
            watermarks.addAll(watermarksBackup);
            applyWatermarks();
        }
    }

    /**
     * The editor part is skipped if the editor was never fetched. The list is emptied in place,
     * which is the same object the listener last received.
     */
    private void clearWatermarks() {
        if (mediaEditor != null) {
            mediaEditor.clearOverlays();
            mediaEditor.clearStickers();
            mediaEditor.clearFilters();
            if (previewFragment != null) {
                previewFragment.setVideoFilter(mediaEditor, true);
            }
        }
        if (watermarks != null) {
            watermarks.clear();
        }
    }

    /**
     * Closes an open text board so it is not left showing, and pauses effect playback.
     */
    @Override
    public void onPause() {
        if (textLabelController.isBoardShowing()) {
            textLabelController.toggleBoard();
        }
        if (specialEffect != null) {
            specialEffect.pausePlayback();
        }
    }

    @Override
    public String getEffectFilterConfig() {
        return specialEffect.getFilterConfig();
    }

    @Override
    public VideoEffectBoard getEffectBoard() {
        return effectBoard;
    }

    @Override
    public SpecialEffectView getSpecialEditor() {
        return specialEffect;
    }

    @Override
    public VideoFilterPreviewFragment getFilterPreview() {
        return previewFragment;
    }

    @Override
    public EditMusicInfo getMusicInfo() {
        return editMusicInfo;
    }

    @Override
    public boolean hasEdits() {
        // True when any special effect exists or when the text controller holds any sticker or
        // image label.
        boolean hasEffects = specialEffect.hasEffects();
        boolean sketchMode = hasLabels();
        return hasEffects || sketchMode;
    }

    @Override
    public boolean hasLabels() {
        // Counts the text controller's backup lists. applyWatermarks adds image labels to one of
        // them.
        if (textLabelController.stickerBackup.size() > 0 || textLabelController.imageLabelBackup.size() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public SketchInfo getSketchInfo() {
        // A sketch is returned only when the page was opened from the intent with the sketch
        // marker in jumpToPath and the sketch is in handle mode. Otherwise null, and
        // restoreEffectSketch plays fresh.
        SketchInfo sketchInfo = ICoreManagerBase.instance(SketchCore.class).getCurrentSketch();
        if (null != sketchInfo && !StringUtils.isEmpty(jumpToPath)
                && jumpToPath.equals("vaule_form_sketch")
                && sketchInfo.isHandleMode()) {
            return sketchInfo;
        }
        return null;
    }

    /**
     * type and param choose how playback restarts when the bar comes back: type 1 with non-zero
     * param only loops, type 1 with 0 or type 2 resumes, and others replay from the start.
     */
    public interface ChooserHideListener {
        void onChooserHidden(int type, int param);
    }

    public interface ChooserVisibilityListener {
        void onVisibilityChanged(int visibility);
    }

    /**
     * Only types 1 and 2 are acted on. needReload matters only for type 1.
     */
    public interface WatermarkListListener {
        void onWatermarksChanged(Integer type, ArrayList<WaterMark> watermarks, Boolean needReload);
    }

}
