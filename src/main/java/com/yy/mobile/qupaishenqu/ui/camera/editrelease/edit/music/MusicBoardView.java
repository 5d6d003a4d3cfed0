/*
 * Drives the video editor's music panel: it switches original sound and background music on and
 * off, maps one seek bar to a pair of volumes, and reports volume changes and record requests
 * through MusicBoardCallback. None of the panel's views exist until toggleBoard or showBoard
 * inflates the ViewStub and runs initViews, which also restores the switches and bar position from
 * the edit module's saved music info. The two switch flags and the seek bar progress are the
 * shared state; switch changes are followed by updateState and updateBgMusicButton to restyle
 * labels, icons and the bar. Applying, clearing or turning off music is delegated to the host
 * activity's edit module, so the activity must be a SmallVideoEditReleaseActivity.
 */
package com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.music;

import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.music.MusicBoardView.MusicBoardCallback.CallbackData;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.ShortVideoCore;
import com.yy.mobile.qupaishenqu.core.shenqu.a.AlertEventManager;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.SmallVideoEditReleaseActivity;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.VideoEditComponent;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.music.mode.EditMusicInfo;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.util.ScreenUtil;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.mobilelive.IMobileLiveCore;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐选择面板
 */
public class MusicBoardView {

    private SeekBar volumeSeekBar;
    /**
     * Plain bar that updateState shows only when both sound sources are off, tinted with orgColor
     * or bgColor in the other cases before being hidden.
     */
    private ProgressBar unusedProgress;
    /**
     * Stays null until the stub is inflated; toggleBoard and showBoard use that null to decide
     * whether to inflate.
     */
    private View musicBoard;
    private Activity activity;

    private View recordContainer;
    private RecycleImageView recordIcon;
    private TextView recordText;
    private View noOrgContainer;
    private TextView noOrgText;
    private RecycleImageView noOrgImage;
    private View noBgContainer;
    private TextView noBgText;
    private RecycleImageView noBgImage;
    private View localContainer;
    private View barContainer;
    private RelativeLayout musicList;

    private ViewStub stub;
    private Animation hideAnim;
    private Animation showAnim;

    private RadioButton toggleButton;
    private ImageView closeButton;
    private ImageView completeButton;

    private TextView orgText;
    private TextView bgText;
    /**
     * Each entry gets a fully transparent border in clearBorderColors; no entries are added
     * anywhere in this class.
     */
    private List<CircleImageView> borderViews = new ArrayList<CircleImageView>();
    private int orgColor;
    private int bgColor;

    /**
     * Original sound starts on and background music off, the same pair that reset restores.
     */
    private boolean orgSoundOn = true;
    private boolean bgMusicOn = false;

    /**
     * Written only just before turnOffBackgroundMusic is called, to pass the volumes in force at
     * that moment; the progress listener uses locals of the same name instead.
     */
    private float orgVolume;
    private float bgVolume;

    /**
     * The bar runs 0..20 with 10 as its midpoint; at the midpoint both getOrgVolume and
     * getBgVolume return 1.0.
     */
    private int maxProgress = 20;
    private int midProgress = maxProgress / 2;
    private MusicBoardCallback callback;
    private TextView musicName;
    private AlertEventManager volumeController;

    private VideoEditComponent.ChooserVisibilityListener editCallback;

    /**
     * Stores collaborators only; views are looked up later in initViews, after the stub has been
     * inflated.
     */
    public MusicBoardView(Activity act, ViewStub stub, RadioButton tb, MusicBoardCallback cb, VideoEditComponent.ChooserVisibilityListener editCallback) {
        this.activity = act;
        this.stub = stub;
        this.toggleButton = tb;
        callback = cb;
        volumeController = new AlertEventManager();
        // Kept for tinting the plain progress bar in updateState: orgColor when only original
        // sound is on, bgColor when only background music is on.
        orgColor = Color.parseColor("#ff9323");
        bgColor = Color.parseColor("#19c2ec");
        this.editCallback = editCallback;
    }

    public TextView getMusicName() {
        return musicName;
    }

    /**
     * Both animations share animListener, which tells them apart by identity in onAnimationEnd, so
     * the fields must hold these exact instances.
     */
    private void loadAnimations() {
        hideAnim = AnimationUtils.loadAnimation(activity, R.anim.video_editing_for_y_rotate_hide);
        showAnim = AnimationUtils.loadAnimation(activity, R.anim.video_editing_for_y_rotate_show);
        hideAnim.setDuration(500);
        showAnim.setDuration(500);
        showAnim.setAnimationListener(animListener);
        hideAnim.setAnimationListener(animListener);
    }

    /**
     * Needs the stub already inflated, because every lookup goes through the activity and would
     * otherwise find nothing.
     */
    private void initViews() {
        recordIcon = (RecycleImageView) activity.findViewById(R.id.video_edit_music_icon_record_img);
        musicBoard = activity.findViewById(R.id.video_edit_music_board);
        // Starts hidden so the first toggleBoard or showBoard call sees the board as not showing
        // and opens it.
        musicBoard.setVisibility(View.GONE);

        closeButton = (ImageView) activity.findViewById(R.id.music_store_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close hides the board and then reset discards the music choices; the complete
                // button only hides, keeping them.
                toggleBoard(0);
                reset();
            }
        });
        completeButton = (ImageView) activity.findViewById(R.id.music_store_complete);
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBoard(0);
            }
        });
        musicName = (TextView) activity.findViewById(R.id.music_name);
        recordText = (TextView) activity.findViewById(R.id.video_edit_music_record_text);
        // This cast requires the host activity to be a SmallVideoEditReleaseActivity, otherwise
        // initViews throws.
        musicName.setText(((SmallVideoEditReleaseActivity) activity).editModule.getMusicName());
        barContainer = activity.findViewById(R.id.video_edit_music_bar_container);

        musicList = (RelativeLayout) activity.findViewById(R.id.video_edit_music_list);
        orgText = (TextView) activity.findViewById(R.id.video_edit_music_org_tv);
        bgText = (TextView) activity.findViewById(R.id.video_edit_music_oth_tv);

        volumeSeekBar = (SeekBar) activity.findViewById(R.id.video_edit_music_progress);
        unusedProgress = (ProgressBar) activity.findViewById(R.id.video_edit_music_progress_unuse);
        volumeSeekBar.setMax(maxProgress);
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic setProgress calls arrive with fromUser false, so only user drags
                // send a callback here.
                if (fromUser) {
                    // A source that is switched off is reported at 0 whatever the bar position;
                    // e.g. at progress 15 with both on, the callback gets volume 1.0 and bgVolume
                    // 0.5.
                    float bgVolume = 0f;
                    if (bgMusicOn) {
                        bgVolume = getBgVolume();
                    }
                    float vocal = 0f;
                    if (orgSoundOn) {
                            vocal = getOrgVolume();
                        }
                    if (callback != null) {
                        CallbackData data = new CallbackData();
                        data.volume = vocal;
                        data.bgVolume = bgVolume;
                        // action 1: volume changed
                        callback.onMusicAction(1, data);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        noOrgContainer = activity.findViewById(R.id.video_edit_music_icon_noorg_container);
        noOrgText = (TextView) activity.findViewById(R.id.video_edit_music_icon_noorg_txt);
        noOrgImage = (RecycleImageView) activity.findViewById(R.id.video_edit_music_icon_noorg_img);
        noOrgContainer.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                Logger.info(this, "jdoe-musicboard mOpenOrgSound="+orgSoundOn+",mOpenBgMusic="+bgMusicOn);
                // The new switch value is also copied to the core video session as "1" or "0" so
                // other code reading the session sees it.
                orgSoundOn = !orgSoundOn;
                ((ShortVideoCore) ICoreManagerBase.getCore(IShenquCore.class)).getVideoSession().orgSoundSwitch = orgSoundOn ? "1" : "0";
                if (orgSoundOn) {
                    noOrgText.setText("原声开");
                    noOrgText.setTextColor(Color.parseColor("#ff9323"));
                    noOrgImage.setImageResource(R.drawable.video_edit_music_org_open_selector);
                    notifyVolumeChanged();
                } else {
                    noOrgText.setText("原声关");
                    noOrgText.setTextColor(Color.parseColor("#ffffff"));
                    noOrgImage.setImageResource(R.drawable.video_edit_music_org_close_selector);
                    // A bar left at the maximum stays there; any other position is moved to the
                    // midpoint, and since this is programmatic no progress callback fires, so the
                    // volumes are sent below.
                    if (volumeSeekBar != null && volumeSeekBar.getProgress() != maxProgress) {
                        volumeSeekBar.setProgress(midProgress);
                    }
                    float bgVolume = 0f;
                    if (bgMusicOn) {
                        bgVolume = getBgVolume();
                    }
                    if (callback != null) {
                        CallbackData data = new CallbackData();
                        // Original sound is now off, so the callback gets 0 for it while
                        // background music keeps its bar-derived level.
                        data.volume = 0f;
                        data.bgVolume = bgVolume;
                        callback.onMusicAction(1, data);
                    }
                }
                updateState();
                Property p = new Property();
                p.putString("0001", "");
                // Statistics event sent on every tap, whichever way the switch went.
                ICoreManagerBase.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "1115", "0001", p);
            }
        });
        noBgContainer = activity.findViewById(R.id.video_edit_music_icon_nobg_container);
        noBgText = (TextView) activity.findViewById(R.id.video_edit_music_icon_nobg_txt);
        noBgImage = (RecycleImageView) activity.findViewById(R.id.video_edit_music_icon_nobg_img);
        noBgContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no music file and music type 0, the tap only logs and neither the
                // switch nor the UI changes.
                if (!((SmallVideoEditReleaseActivity) activity).editModule.hasMusicFile() && ((SmallVideoEditReleaseActivity) activity).editModule.getMusicType() == 0) {
                    Logger.info(this, "jdoe-musicboard checkYYMusic is false");
                } else {
                    // Turning on only asks the edit module to apply music for type 1 (chosen
                    // music) or type 2 (recording); other types just flip the flag.
                    bgMusicOn = !bgMusicOn;
                    if (bgMusicOn) {
                        if (1 == ((SmallVideoEditReleaseActivity) activity).editModule.getMusicType()) {
                            ((SmallVideoEditReleaseActivity) activity).editModule.applyMusic();
                        } else if (2 == ((SmallVideoEditReleaseActivity) activity).editModule.getMusicType()) {
                            ((SmallVideoEditReleaseActivity) activity).editModule.applyRecordedMusic();
                        }
                    } else {
                        bgMusicOn = false;
                        if (orgSoundOn) {
                            // Captures the current original-sound level (0 when that sound is off)
                            // so background music is switched off without changing it.
                            orgVolume = getOrgVolume();
                        } else {
                            orgVolume = 0f;
                        }
                        bgVolume = 0f;
                        ((SmallVideoEditReleaseActivity) activity).editModule.turnOffBackgroundMusic(orgVolume, bgVolume);
                    }
                    // Either way the bar is moved to the midpoint, where both bar-derived volumes
                    // are 1.0.
                    volumeSeekBar.setProgress(midProgress);
                    updateState();
                    updateBgMusicButton();
                }
            }
        });
        recordContainer = activity.findViewById(R.id.video_edit_music_icon_record_container);
        recordContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The board opens and recording starts only with the audio permission; otherwise
                // a toast is shown and nothing else happens.
                if (!ICoreManagerBase.getCore(IMobileLiveCore.class).isHasAudioPermission()) {
                    Toast.makeText(activity, activity.getString(R.string.camera_no_audio_authority), Toast.LENGTH_SHORT).show();
                } else {
                    // showBoard opens without animation here, so animListener does not run and
                    // editCallback is not notified.
                    showBoard();
                    Property p = new Property();
                    p.putString("0002", "");
                    ICoreManagerBase.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "1115", "0001", p);
                  Logger.info(this,"jdoe-musicboard mToRecord mCallback="+callback);
                    if (callback != null) {
                        // action 2: start recording
                        callback.onMusicAction(2, null);
                    }
                }
            }
        });
        localContainer = activity.findViewById(R.id.video_edit_music_icon_local_container);
        localContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the music store from the activity, passing a fixed argument.
                NavigationUtils.openMusicStore(activity, 3);
            }
        });
        // Called after every container has been looked up, since it changes the record and
        // background-music containers' layout params.
        adjustLayout();
        EditMusicInfo mMusicInfo = ((SmallVideoEditReleaseActivity) activity).editModule.getMusicInfo();
        // With saved music info the switches come from it; without it the bar goes to the maximum,
        // which gives full original sound and no background music.
        if (mMusicInfo != null) {
            orgSoundOn = mMusicInfo.mOrginMusicOn;
            bgMusicOn = mMusicInfo.mBkgMusicOn;
            if (mMusicInfo.mOrginMusicOn) {
                noOrgText.setText("原声开");
                noOrgText.setTextColor(Color.parseColor("#ff9323"));
                noOrgImage.setImageResource(R.drawable.video_edit_music_org_open_selector);

            } else {
                noOrgText.setText("原声关");
                noOrgText.setTextColor(Color.parseColor("#ffffff"));
                noOrgImage.setImageResource(R.drawable.video_edit_music_org_close_selector);
            }
            // Inverts the volume mapping: with rates org 1.0 and bg 0.5, progress is 10 * (1.0 +
            // 0.5) = 15, and getBgVolume then returns (20 - 15) / 10 = 0.5. The int cast
            // truncates, so the bar can land one step short.
            if (mMusicInfo.mBkgMusicRate < 1.0f) {
                volumeSeekBar.setProgress((int) (midProgress * (mMusicInfo.mOrginMusicRate + Math.abs(1.0f - mMusicInfo.mBkgMusicRate))));
            } else {
                // With a full background rate the bar sits at or left of the midpoint; an org rate
                // of 0.4 gives progress 4, which reads back as org 0.4 and bg 1.0.
                volumeSeekBar.setProgress((int) (midProgress * mMusicInfo.mOrginMusicRate));
            }
            updateState();
            updateBgMusicButton();
        } else {
            volumeSeekBar.setProgress(maxProgress);
        }
    }

    /**
     * 适配布局
     */
    public void adjustLayout() {
        // The gap is a third of the width left after 192dp; e.g. a 1080px screen at density 3
        // gives (1080 - 576) / 3 = 168px, with integer division dropping any remainder.
        int realWidth = activity.getResources().getDisplayMetrics().widthPixels;//这里表示获取屏幕的宽度
        int gap = (realWidth - DensityUtils.dpToPixel(activity,192f))/3;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recordContainer.getLayoutParams();
        // Places the record container to the right of the original-sound container, separated by
        // the gap.
        params.addRule(RelativeLayout.RIGHT_OF,R.id.video_edit_music_icon_noorg_container);
        params.setMargins(gap,0,0,0);
        recordContainer.setLayoutParams(params);
        recordContainer.requestLayout();

        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) noBgContainer.getLayoutParams();
        // Mirrors the record container on the other side: background-music container left of the
        // local container, with the gap as its right margin.
        params1.addRule(RelativeLayout.LEFT_OF,R.id.video_edit_music_icon_local_container);
        params1.setMargins(0,0,gap,0);
        noBgContainer.setLayoutParams(params1);
        noBgContainer.requestLayout();


    }

    /**
     * Sends action 1 with the bar-derived original volume whether or not original sound is on;
     * only background music is zeroed when switched off.
     */
    private void notifyVolumeChanged() {
        float vocal = getOrgVolume();
        float bgVolume = 0f;
        if (bgMusicOn) {
           bgVolume = getBgVolume();
        }
        if (callback != null) {
            CallbackData data = new CallbackData();
            data.volume = vocal;
            data.bgVolume = bgVolume;
            callback.onMusicAction(1, data);
        }
    }

    /**
     * Start makes the board visible for both animations; at the end the board and the editor's
     * chooser take opposite visibilities, so one of them is hidden while the other is shown.
     */
    private Animation.AnimationListener animListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            musicBoard.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (animation == showAnim) {
                musicBoard.setVisibility(View.VISIBLE);
                editCallback.onVisibilityChanged(View.GONE);
            } else if (animation == hideAnim) {
                musicBoard.setVisibility(View.GONE);
                editCallback.onVisibilityChanged(View.VISIBLE);
            }
        }
    };


    /**
     * Switches back to original sound on, background music off and a full bar, so getOrgVolume
     * returns 1.0 and getBgVolume 0.
     */
    public void reset() {
        orgSoundOn = true;
        bgMusicOn = false;
        noOrgText.setText("原声开");
        noOrgText.setTextColor(Color.parseColor("#ff9323"));
        noOrgImage.setImageResource(R.drawable.video_edit_music_org_open_selector);
        volumeSeekBar.setProgress(maxProgress);
        // The music is cleared and background music turned off only when the music type is not 0.
        if (((SmallVideoEditReleaseActivity) activity).editModule.getMusicType() != 0) {
            musicName.setText(((SmallVideoEditReleaseActivity) activity).editModule.getMusicName());
            ((SmallVideoEditReleaseActivity) activity).editModule.clearMusic();
            orgVolume = getOrgVolume();
            bgVolume = 0f;
            ((SmallVideoEditReleaseActivity) activity).editModule.turnOffBackgroundMusic(orgVolume, bgVolume);
        }
        notifyVolumeChanged();
        updateState();
        updateBgMusicButton();
    }

    public void clearBorderColors() {
        for (CircleImageView iv : borderViews) {
            iv.setBorderColor(Color.parseColor("#00000000"));
        }
    }

    /**
     * Each view is checked for null, so before the stub is inflated this does nothing. A later
     * adjustLayout call would replace the 20dp margin set here.
     */
    public void hideViews() {
        if (noOrgContainer != null) {
            noOrgContainer.setVisibility(View.GONE);
        }
        if (recordContainer != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) recordContainer.getLayoutParams();
            lp.leftMargin = ScreenUtil.dpToPx(activity, 20f);
            recordContainer.setLayoutParams(lp);
        }
        if (barContainer != null) {
            barContainer.setVisibility(View.GONE);
        }
    }

    public boolean isOrgSoundOn() {
        return orgSoundOn;
    }

    public boolean isBgMusicOn() {
        return bgMusicOn;
    }

    /**
     * Progress is capped at the midpoint and scaled by 10: progress 4 gives 0.4, and anything from
     * 10 to 20 gives 1.0. Before the bar exists it returns 0.1.
     */
    public float getOrgVolume() {
        int curPro = 1;
        if (volumeSeekBar != null) {
            curPro = volumeSeekBar.getProgress();
        }

        if (curPro > midProgress) {
            curPro = midProgress;
        }
        return (float) curPro / 10;
    }

    public float getBgVolume() {
        // Mirrors getOrgVolume from the right end: progress 15 gives 5, i.e. 0.5, while progress 4
        // gives 16, capped to 10, i.e. 1.0.
        int vol = volumeSeekBar.getMax() - volumeSeekBar.getProgress();
        if (vol > midProgress) {
            vol = midProgress;
        }
        return (float) vol / 10;
    }

    private void updateState() {
        // Does nothing until initViews has run, because the seek bar is found there.
        if (volumeSeekBar != null) {
            if (orgSoundOn && bgMusicOn) {//原声开,配乐开
                unusedProgress.setVisibility(View.GONE);
                orgText.setTextColor(Color.parseColor("#ffffff"));
                bgText.setTextColor(Color.parseColor("#ffffff"));
                // With music type 2 the background track is the recording, so the record button is
                // highlighted instead of showing a music path.
                if (2 == ((SmallVideoEditReleaseActivity) activity).editModule.getMusicType()) {
                    musicName.setText("录音");
                    recordIcon.setImageResource(R.drawable.video_edit_to_music_record_selected);
                    recordText.setTextColor(Color.parseColor("#ff9323"));
                } else {
                    musicName.setText(((SmallVideoEditReleaseActivity) activity).editModule.getMusicTitle());
                }

            } else if (orgSoundOn) {//原声开,配乐关
                orgText.setTextColor(Color.parseColor("#ffffff"));
                bgText.setTextColor(activity.getResources().getColor(R.color.shenqu_local_upload_press));
                unusedProgress.setProgressDrawable(new ColorDrawable(orgColor));
                unusedProgress.setVisibility(View.GONE);
                musicName.setText(((SmallVideoEditReleaseActivity) activity).editModule.getMusicName());
            } else if (bgMusicOn) {//原声关,配乐开
                orgText.setTextColor(activity.getResources().getColor(R.color.shenqu_local_upload_press));
                bgText.setTextColor(Color.parseColor("#ffffff"));
                unusedProgress.setProgressDrawable(new ColorDrawable(bgColor));
                unusedProgress.setVisibility(View.GONE);
                if (2 == ((SmallVideoEditReleaseActivity) activity).editModule.getMusicType()) {
                    musicName.setText("录音");
                    recordIcon.setImageResource(R.drawable.video_edit_to_music_record_selected);
                    recordText.setTextColor(Color.parseColor("#ff9323"));
                } else {
                    musicName.setText(((SmallVideoEditReleaseActivity) activity).editModule.getMusicTitle());
                }
            } else {//原声关，配乐关
                orgText.setTextColor(activity.getResources().getColor(R.color.shenqu_local_upload_press));
                bgText.setTextColor(activity.getResources().getColor(R.color.shenqu_local_upload_press));
                // Only when both sources are off is the plain bar shown in place of the seek bar,
                // which updateSeekBarStyle hides in this case.
                unusedProgress.setProgressDrawable(activity.getResources().getDrawable(R.color.shenqu_local_upload_press));
                unusedProgress.setVisibility(View.VISIBLE);
                musicName.setText("");
            }
            // Restyling the seek bar last lets it match the switch combination just applied to the
            // labels.
            updateSeekBarStyle();
        }
    }


    /**
     * Moving the bar to the midpoint gives both sources full volume. Because the move is
     * programmatic, no volume callback is sent from here.
     */
    public void setBgMusicOn(boolean bgMusicOn) {
        this.bgMusicOn = bgMusicOn;

        if (bgMusicOn) {
            if (volumeSeekBar != null) {
                volumeSeekBar.setProgress(midProgress);
            }
        }

        updateState();
        updateBgMusicButton();
    }

    /**
     * Turning the switch off also restores the record button's default text color and icon,
     * undoing the highlight updateState gives for recorded music.
     */
    public void updateBgMusicButton() {
        if (bgMusicOn) {
            // Null until the stub is inflated, so calls made before that leave the button
            // untouched.
            if (noBgText != null) {
                noBgText.setText("配乐开");
                noBgText.setTextColor(Color.parseColor("#ff9323"));
                noBgImage.setImageResource(R.drawable.shot_btn_peimusic_nor);
            }
        } else {
            if (noBgText != null) {
                noBgText.setText("配乐关");
                noBgText.setTextColor(Color.parseColor("#ffffff"));
                recordText.setTextColor(Color.parseColor("#ffffff"));
                noBgImage.setImageResource(R.drawable.video_edit_no_bgmusic_selector);
                recordIcon.setImageResource(R.drawable.video_edit_to_music_record_selector);
            }

        }
    }

    public void resetRecordButton() {
        if (recordText != null && recordIcon != null) {
            recordText.setTextColor(Color.parseColor("#ffffff"));
            recordIcon.setImageResource(R.drawable.video_edit_to_music_record_selector);
        }
    }

    private void updateSeekBarStyle() {
        // The bar is hidden when both sources are off; the other three cases each pick a different
        // progress drawable.
        if (!bgMusicOn && !orgSoundOn) {
            volumeSeekBar.setVisibility(View.GONE);
        } else {
            volumeSeekBar.setBottom(10);
            if (bgMusicOn && !orgSoundOn) {
                volumeSeekBar.setVisibility(View.VISIBLE);
                Drawable draw = activity.getResources().getDrawable(R.drawable.video_music_progress_gray_background_style);
                volumeSeekBar.setProgressDrawable(draw);
            } else if (!bgMusicOn && orgSoundOn) {
                volumeSeekBar.setVisibility(View.VISIBLE);
                Drawable draw = activity.getResources().getDrawable(R.drawable.video_music_progress_gray_progress_style);
                volumeSeekBar.setProgressDrawable(draw);
            } else {
                volumeSeekBar.setVisibility(View.VISIBLE);
                volumeSeekBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.video_music_progress_style));
            }
        }
    }

    public boolean isBoardShowing() {
        // Reports false before inflation. While the hide animation runs the board is still
        // visible, because GONE is set only when that animation ends.
        return musicBoard != null && musicBoard.getVisibility() != View.GONE;
    }

    /**
     * The first call inflates the stub and initializes views, animations and state in this order,
     * then opens the board. Later calls alternate between the show and hide animations.
     */
    public void toggleBoard(int position) {
        if (musicBoard == null) {
            stub.inflate();
            initViews();
            loadAnimations();
            updateState();
            updateBgMusicButton();
        }

        if (!isBoardShowing()) {
            musicBoard.setVisibility(View.VISIBLE);
            musicBoard.startAnimation(showAnim);
        } else {
            // Unchecks the toggle button as the board closes so it matches the panel.
            toggleButton.setChecked(false);
            musicBoard.startAnimation(hideAnim);
        }

    }

    /**
     * Same lazy setup and open/close decision as toggleBoard, but the visibility changes at once
     * with no animation, so editCallback is not told.
     */
    public void showBoard(){
        if (musicBoard == null) {
            stub.inflate();
            initViews();
            loadAnimations();
            updateState();
            updateBgMusicButton();
        }

        if (!isBoardShowing()) {
            musicBoard.setVisibility(View.VISIBLE);
        } else {
            toggleButton.setChecked(false);
            musicBoard.setVisibility(View.GONE);
        }
    }

    public interface MusicBoardCallback {
        /**
         * Action 1 carries volume and bgVolume, both in 0..1. Action 2 asks for recording and
         * passes null data, so implementations must accept a null argument.
         */
        void onMusicAction(int action, CallbackData data);

        public static class CallbackData {
            @Override
            public String toString() {
                // Only volume, bgVolume and musicUrl appear in the text; the other fields are left
                // out.
                return "CallbackData{" +
                        "volume=" + volume +
                        ", bgVolume=" + bgVolume +
                        ", musicUrl='" + musicUrl + '\'' +
                        '}';
            }

            /**
             * Set by this class as the original-sound level; background music level goes in
             * bgVolume.
             */
            public float volume;
            public float bgVolume;
            public String musicUrl;
            /**
             * Never written by this class; it stays false unless other code sets it.
             */
            public boolean enabled;
            public String musicTitle;
            public String tagNumber;
        }
    }
}
