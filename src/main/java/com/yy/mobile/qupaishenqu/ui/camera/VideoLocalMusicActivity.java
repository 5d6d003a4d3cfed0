/*
 * Lists the device's local audio and lets the user pick one track. For tracks longer than the
 * recorded video, the user drags a start handle to choose a clip no longer than the video. The
 * choice is previewed in a looping MediaPlayer and returned to the caller as a cut WAV file.
 * onCreate reads the video length, fills localMusicList from the MediaStore and only then binds it
 * to the adapter. The selection state (selectedPosition, selectedPath, startTime, endTime) lives
 * on the activity and is written by the adapter's click and seek listeners. The confirm button
 * asks IShenquVideoCore to cut the clip, and the result arrives later through onTranscodeMusic,
 * which returns the output path with result code 1.
 */
package com.yy.mobile.qupaishenqu.ui.camera;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.BaseActivity;
import com.yy.mobile.qupaishenqu.ui.navigation.TimeFormatUtils;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.util.DensityUtils2;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.camera.IShenquVideoCore;
import com.garvato.core.camera.LocalMusicInfo;
import com.garvato.core.shenqu.ShenquUtils;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.io.File;
import java.util.ArrayList;

/**
 * State on the activity is shared with the inner adapter: the adapter reads videoTime and writes
 * the selection fields, and the confirm handler and onTranscodeMusic read them back.
 */
public class VideoLocalMusicActivity extends BaseActivity {

    private SimpleTitleBar titleBar;
    private ListView musicList;
    private MusicListAdapter musicAdapter;
    /**
     * Filled by loadLocalMusic before the adapter exists; the adapter indexes it directly, so a
     * row position is also an index into this list.
     */
    private ArrayList<LocalMusicInfo> localMusicList = new ArrayList<>();
    /**
     * Drag hint popup, created lazily by showTipPopup and reused.
     */
    private PopupWindow popupTipWindow;
    /**
     * Label over the start handle showing the clip start, created lazily by updateTime01Popup.
     */
    private PopupWindow popupTime01Window;
    /**
     * Label showing the clip end, created lazily by updateTime02Popup.
     */
    private PopupWindow popupTime02Window;
    private View noDataView;
    private View musicLabelView;
    private TextView confirmView;
    /**
     * One player reused for every preview: playMusic resets it before each new source, and
     * onDestroy releases and nulls it so the ticker and click handlers skip playback afterwards.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Row index of the open track, or -1 when none; the scroll listener compares it with the
     * visible range.
     */
    private int selectedPosition = -1;
    /**
     * An empty string means no track is chosen; the confirm button tests its length rather than
     * null.
     */
    private String selectedPath = "";
    /**
     * Video length in seconds from the intent, 0 if absent. It is compared with track lengths as
     * (int) videoTime * 1000, which truncates first, e.g. 15.7 s becomes 15000 ms.
     */
    private double videoTime;
    /**
     * Clip start in whole seconds, from integer division of the millisecond seek position, e.g.
     * 45678 ms becomes 45.0.
     */
    private double startTime;
    /**
     * Full track length in whole seconds, not the window end; the confirm handler caps the clip
     * with videoTime.
     */
    private double endTime;
    /**
     * True until the drag hint has been shown once for a track longer than the video.
     */
    private boolean showFirstTip = true;
    /**
     * True while the start handle is being dragged; it pauses the ticker and lets
     * onProgressChanged react only to the user, not to setProgress calls made during binding.
     */
    private boolean isTracking = false;
    private boolean isReady = false;
    private int pendingValue = 0;
    /**
     * Output path of the cut WAV, generated on confirm and handed back in onTranscodeMusic.
     */
    private String cutMusicPath;

    /**
     * Order matters: videoTime and the track list must be ready before initListView, because the
     * first adapter count decides whether the empty view shows.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_local_music);
        if (getIntent() != null) {
            videoTime = getIntent().getDoubleExtra("param_video_time", 0);
        }
        initTitleBar();
        loadLocalMusic();
        initListView();
    }

    private void initListView() {
        // Created before any row can be tapped, since the click and seek handlers only play when
        // the player is non-null.
        mediaPlayer = new MediaPlayer();
        musicAdapter = new MusicListAdapter(getContext());
        noDataView = findViewById(R.id.noDataView);
        musicLabelView = findViewById(R.id.label_music);
        musicList = (ListView) findViewById(R.id.local_muisc_list);
        musicList.setAdapter(musicAdapter);
        musicAdapter.notifyDataSetChanged();
        // The list is already filled at this point, so this single check chooses between the list
        // and the empty placeholder; it is not rerun later.
        if (musicAdapter.getCount() > 0) {
            musicLabelView.setVisibility(View.VISIBLE);
            musicList.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
        } else {
            musicLabelView.setVisibility(View.GONE);
            musicList.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }
        // When the open row leaves the screen, the popups anchored to its seek bar would float
        // loose, so they are dismissed and every pending handler callback, including the ticker,
        // is cancelled.
        musicList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override public void onScroll(AbsListView view, int visibleItem, int totalItemCount, int itemCount) {
                // visibleItem is the first visible index. With no selection (-1) this test always
                // fails, so any existing popups close on scroll.
                if (selectedPosition >= visibleItem && selectedPosition <= musicList.getLastVisiblePosition()) {
                    // 不处理
                } else {
                    // Both time popups exist only after a track has been opened once, which keeps
                    // early scrolls from touching the handler.
                    if (popupTime01Window != null && popupTime02Window != null) {
                        // A null token clears every runnable and message on the activity handler,
                        // not only the playback ticker.
                        getHandler().removeCallbacksAndMessages(null);
                        dismissPopups();
                    }
                }
            }
        });
    }

    /**
     * The left button leaves with no result set; the right confirm text starts white and turns
     * dark while a track is open.
     */
    private void initTitleBar() {
        titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftButton(604111503, new View.OnClickListener() {
            @Override public void onClick(View view) {
                ((IHiidoStatisticCore) ICoreManagerBase.getCore(IHiidoStatisticCore.class))
                        .sendEventStatistic(LoginUtil.getUserId(), "1113", "0001");
                // Finishing without setResult leaves the caller with the default cancelled result.
                finish();
            }
        });
        titleBar.setTitlte(getString(R.string.video_music));
        View rightView = getLayoutInflater().inflate(R.layout.layout_title_bar_right_tinyvideo_info, null);
        confirmView = (TextView) rightView.findViewById(R.id.title_bar_right_text);
        confirmView.setText(getString(R.string.video_confirm));
        confirmView.setTextColor(Color.WHITE);
        titleBar.setRightView(rightView);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ((IHiidoStatisticCore) ICoreManagerBase.getCore(IHiidoStatisticCore.class))
                        .sendEventStatistic(LoginUtil.getUserId(), "1113", "0002");
                // Confirm is always clickable; an empty selectedPath (no track open) makes it do
                // nothing.
                if (selectedPath.length() > 0) {
                    // Closing a row resets endTime to 0, so this also blocks confirming after
                    // deselection.
                    if (startTime >= 0 && endTime > 0) {
                        // Each confirm targets a fresh uniquely named .wav in the cache directory,
                        // kept in the field so onTranscodeMusic can return it.
                        cutMusicPath = ShenquUtils.getCacheDirPath() + File.separator + ShenquUtils.generateFileName() + ".wav";
                        // Clip length is the shorter of the rest of the track and the video, e.g.
                        // a 200 s track started at 30 s for a 15 s video gives min(170, 15) = 15
                        // s.
                        double cutMusicTime = endTime - startTime < videoTime ? endTime - startTime : videoTime;
                        // The dialog cannot be cancelled and stays until onTranscodeMusic
                        // dismisses it; setVideoCoords only starts the cut, and its outcome
                        // arrives later as an event.
                        getLinkDialog().showProgressDialog(VideoLocalMusicActivity.this, "处理中...", false, false);
                        ((IShenquVideoCore) ICoreManagerBase.getCore(IShenquVideoCore.class))
                                .setVideoCoords(selectedPath, cutMusicPath, startTime, cutMusicTime);
                    }
                }
            }
        });
    }

    /**
     * Receives the core's asynchronous result for the cut started on confirm. On success the path
     * goes back with result code 1 and the screen closes. On error a toast shows and the selection
     * stays, so the user can confirm again. If neither check holds, nothing changes and the dialog
     * stays up.
     */
    @CoreEvent(coreClientClass = ICameraClient.class)
    public void onTranscodeMusic(VideoRecordEventResult result) {
        Logger.info(this, "devuser-record onTranscodeMusic result=" + result);
        if (result.isSuccess()) {
            this.getLinkDialog().dismissDialog();
            Intent returnIntent = new Intent();
            returnIntent.putExtra("KEY_RESULT_CUT_MUSIC_URL", cutMusicPath);
            setResult(1, returnIntent);
            // Popups are anchored to list rows, so they are closed before finishing so that no
            // popup window outlives the activity.
            this.dismissPopups();
            finish();
        } else if (result.isError()) {
            this.getLinkDialog().dismissDialog();
            showToast("出错了!");
        }
    }

    /**
     * 销毁popupwindow
     */
    public void dismissPopups() {
        // Any popup may still be null if it was never created; dismissing one that is not showing
        // does nothing.
        if(popupTipWindow != null){
            popupTipWindow.dismiss();
        }
        if (popupTime01Window != null) {
            popupTime01Window.dismiss();
        }
        if (popupTime02Window != null) {
            popupTime02Window.dismiss();
        }
    }

    /**
     * Queries all external audio sorted by title. It keeps only rows flagged as music whose file
     * exists, has an .mp3, .wav or .wma extension and lasts over one second. It appends without
     * clearing, so each call adds every matching row again.
     */
    public void loadLocalMusic() {
        ContentResolver resolver = getContext().getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "title asc");
        // A null cursor leaves the list empty, which initListView turns into the empty view.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                LocalMusicInfo musicInfo = new LocalMusicInfo();
                long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                String tilte = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                String url = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                int music = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));
                musicInfo.setId(id);
                musicInfo.setTitle(tilte);
                musicInfo.setSinger(artist);
                musicInfo.setPath(url);
                // The raw duration in milliseconds becomes the seek bar maximum, so every seek
                // position in the adapter is in milliseconds.
                musicInfo.setMax_progress((int) duration);
                // The cast applies before the division, so the text shows whole seconds, e.g.
                // 215678 ms is formatted from 215.
                musicInfo.setDuration(TimeFormatUtils.formatDuration((int) duration / 1000));
                musicInfo.setIsMusic(music);
                // Filtering happens after the info is built, so a rejected row simply drops its
                // object.
                if (music != 0 && ShenquUtils.isFileExist(url) && isAudioFile(url)) {
                    //本地音乐也要大于1000毫秒
                    if (duration > 1000) {
                        localMusicList.add(musicInfo);
                    }
                }
            }
            cursor.close();
        }
    }

    /**
     * Extension check that ignores case; null or empty paths give false, e.g. SONG.MP3 passes and
     * song.m4a does not.
     */
    private boolean isAudioFile(String filString) {
        boolean isAudio = false;
        if (filString != null && filString.length() > 0) {
            filString = filString.toLowerCase();
            if (filString.endsWith(".mp3") || filString.endsWith(".wav") || filString.endsWith(".wma")) {
                isAudio = true;
            }
        }
        return isAudio;
    }

    /**
     * Popups close and the player is stopped and released; nulling it makes the ticker skip
     * playback if it is still posted.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        dismissPopups();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Rows expand into a trimming panel when their showMenu flag is set. At most one row is open,
     * because a tap clears the flag on every item with a different id. Binding an open row also
     * positions the time popups and starts a one-second ticker that mirrors playback on the end
     * bar.
     */
    private class MusicListAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        MusicListAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override public int getCount() {
            return localMusicList.size();
        }

        /**
         * Returns the index, not the LocalMusicInfo; code needing the track reads localMusicList
         * directly.
         */
        @Override public Object getItem(int position) {
            return position;
        }

        @Override public long getItemId(int position) {
            return position;
        }

        @Override public View getView(final int position, View convertView, ViewGroup parent) {
            final LocalMusicInfo info = localMusicList.get(position);
            // Recycled rows keep their ViewHolder in the tag, so lookups run only when a row is
            // first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_video_local_music, parent, false);
                ViewHolder newHolder = new ViewHolder();
                newHolder.upContent  = convertView.findViewById(R.id.up_content);
                newHolder.downContent = convertView.findViewById(R.id.down_content);
                newHolder.musicIcon = (ImageView) convertView.findViewById(R.id.music_icon);
                newHolder.videoName = (TextView) convertView.findViewById(R.id.video_name);
                newHolder.videoDuration = (TextView) convertView.findViewById(R.id.video_duration);
                newHolder.startTimeView = (TextView) convertView.findViewById(R.id.start_time);
                newHolder.endTimeView = (TextView) convertView.findViewById(R.id.end_time);
                newHolder.progressSeekBar = (SeekBar) convertView.findViewById(R.id.mediacontroller_progress);
                newHolder.endSeekBar = (SeekBar) convertView.findViewById(R.id.mediacontroller_progress2);
                convertView.setTag(newHolder);
            }
            final ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.videoName.setText(info.getTitle());
            holder.videoDuration.setText(info.getDuration());
            // Both bars share the track length in ms as their max, so their positions compare
            // directly.
            holder.progressSeekBar.setMax(info.getMax_progress());
            holder.endSeekBar.setMax(info.getMax_progress());

            if (info.showMenu) {
                // Drawable level 1 or 0 switches the icon between the open and closed look.
                holder.musicIcon.getDrawable().setLevel(1);
                holder.downContent.setVisibility(View.VISIBLE);
                holder.videoName.setTextColor(0xffffdd00);
                holder.endTimeView.setText(info.getDuration());
                // The hint shows only for the first opened track longer than the video, since
                // shorter tracks cannot be dragged.
                if (showFirstTip) {
                    if (info.getMax_progress() > (int) videoTime * 1000) {
                        showTipPopup(holder.progressSeekBar);
                        showFirstTip = false;
                    }
                }
                updateTime01Popup(holder.progressSeekBar, info.getProgress(), info.getMax_progress());
                // A track no longer than the video is used whole, so the end label sits at its
                // end. Otherwise it sits one video length after the start, e.g. start 30000 ms
                // with a 15 s video puts it at 45000 ms.
                if (info.getMax_progress() <= (int) videoTime * 1000) {
                    updateTime02Popup(holder.progressSeekBar, info.getMax_progress(), info.getMax_progress());
                } else {
                    updateTime02Popup(holder.progressSeekBar, info.getProgress() + (int) videoTime * 1000, info.getMax_progress());
                }
                // progressSeekBar is the start handle. endSeekBar marks the window end, and
                // its secondary progress shows playback.
                holder.progressSeekBar.setProgress(info.getProgress());
                // Same window rule as the end label, applied to the end bar.
                if (info.getMax_progress() <= (int) videoTime * 1000) {
                    holder.endSeekBar.setProgress(info.getMax_progress());
                } else {
                    holder.endSeekBar.setProgress(info.getProgress() + (int) videoTime * 1000);
                }
                // Rebinding resets the time text to the saved start; the ticker then overwrites it
                // with the playback position.
                holder.startTimeView.setText(TimeFormatUtils.formatDuration(info.getProgress() / 1000));
                //发送消息
                getHandler().post(new Runnable() {
                    // Ticker: once a second, unless the user is dragging, it copies the player's
                    // position into the end bar's secondary progress and the time text. It always
                    // reposts itself, so only removeCallbacksAndMessages stops it.
                    @Override public void run() {
                        if (!isTracking) {
                            if (mediaPlayer != null) {
                                int progress = mediaPlayer.getCurrentPosition();
                                // A position of 0 is skipped, so the saved start stays shown until
                                // playback moves.
                                if (progress > 0) {
                                    holder.endSeekBar.setSecondaryProgress(progress);
                                    holder.startTimeView.setText(TimeFormatUtils.formatDuration(progress / 1000));
                                }
                            }
                        }
                        getHandler().postDelayed(this, 1000);
                    }
                });
            } else {
                // A closed row hides its panel and restores the white title.
                holder.musicIcon.getDrawable().setLevel(0);
                holder.downContent.setVisibility(View.GONE);
                holder.videoName.setTextColor(Color.WHITE);
            }
            //处理点击事件
            holder.upContent.setOnClickListener(new View.OnClickListener() {
                // Toggling a row first closes every other row, then rebinds the list so only this
                // panel can be open.
                @Override public void onClick(View view) {
                    clearOtherMenus(info.id);
                    info.showMenu = !info.showMenu;
                    notifyDataSetChanged();
                    if (info.showMenu) {
                        //选中音乐时，拖动提示在第一次拖动时消失
                        if (showFirstTip) {
                            // 第一次不提示拖动可选片段
                        } else {
                            // 非第一次提示拖动可选片段，点击其他list item，就关闭提示窗
                            if (popupTipWindow != null) {
                                popupTipWindow.dismiss();
                            }
                        }
                        // These fields are what the confirm button reads, so they are set when a
                        // row opens and reset when it closes.
                        selectedPosition = position;
                        if (mediaPlayer != null) {
                            playMusic(info.getProgress(), info.getPath());
                        }
                        selectedPath = info.getPath();
                        // Integer division gives whole seconds, e.g. a 45678 ms start stores 45.0.
                        startTime = info.getProgress() / 1000;
                        endTime = info.getMax_progress() / 1000;
                        if (confirmView != null) {
                            // Dark text marks confirm as usable; white is restored when the row
                            // closes.
                            confirmView.setTextColor(0xff222222);
                        }
                    } else {
                        // Closing the open row stops the preview, clears the selection and hides
                        // the popups.
                        dismissPopups();
                        if (confirmView != null) {
                            confirmView.setTextColor(Color.WHITE);
                        }
                        if (mediaPlayer != null) {
                            stopMusic();
                        }
                        selectedPosition = -1;
                        selectedPath = "";
                        startTime = 0;
                        endTime = 0;
                        // Cancels the ticker together with anything else posted to the handler.
                        getHandler().removeCallbacksAndMessages(null);
                    }
                }
            });
            holder.progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only the open row reacts, and only during a user drag, so the setProgress
                    // calls made while binding do not move the popups.
                    if (info != null && info.isShowMenu()) {
                        if (isTracking) {
                            holder.startTimeView.setText(TimeFormatUtils.formatDuration(progress / 1000));
                            // The end bar follows the handle one video length later. Past the
                            // track end the value goes beyond max, and the bar shows full.
                            holder.endSeekBar.setProgress((int) videoTime * 1000 + progress);
                            updateTime01Popup(holder.progressSeekBar, seekBar.getProgress(), info.getMax_progress());
                            updateTime02Popup(holder.progressSeekBar, seekBar.getProgress() + (int) videoTime * 1000, info.getMax_progress());
                            // When the window would run past the track end the end label is
                            // hidden, e.g. for a 60000 ms track and a 15 s video, once the start
                            // passes 45000 ms.
                            if ((seekBar.getProgress() + (int) videoTime * 1000) > info.getMax_progress()) {
                                if (popupTime02Window != null) {
                                    popupTime02Window.dismiss();
                                }
                            }
                        }
                    }
                }

                // Starting a drag clears the playback marker and closes the hint.
                @Override public void onStartTrackingTouch(SeekBar seekBar) {
                    isTracking = true;
                    holder.endSeekBar.setSecondaryProgress(0);
                    if (popupTipWindow != null) {
                        popupTipWindow.dismiss();
                    }
                }

                // On release the new start is stored on the track info so later rebinds keep it,
                // and the preview restarts from there.
                @Override public void onStopTrackingTouch(SeekBar seekBar) {
                    isTracking = false;
                    startTime = seekBar.getProgress() / 1000;
                    info.setProgress(seekBar.getProgress());

                    if (mediaPlayer != null) {
                        playMusic(seekBar.getProgress(), info.getPath());
                    }
                }
            });
            // A track no longer than the video leaves no room to slide the window, so its start
            // handle is disabled.
            if (info.getMax_progress() <= (int) videoTime * 1000) {
                holder.progressSeekBar.setEnabled(false);
            } else {
                holder.progressSeekBar.setEnabled(true);
            }
            return convertView;
        }

        /**
         * Child views cached in the row's tag so recycled rows skip findViewById.
         */
        class ViewHolder {
            private View upContent, downContent;
            private ImageView musicIcon;
            private TextView videoName, videoDuration, startTimeView, endTimeView;
            private SeekBar progressSeekBar, endSeekBar;
        }

        /**
         * 提示弹窗
         */
        private void showTipPopup(View anchor) {
            // A new content view is inflated on each call and swapped into the single reused
            // window.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.popupwindow_local_music_tip, null);
            if (popupTipWindow == null) {
                popupTipWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            } else {
                popupTipWindow.setContentView(view);
            }
            // These setters override the focusable flag given to the constructor, so the hint
            // takes no touches and taps reach the list below.
            popupTipWindow.setFocusable(false);
            popupTipWindow.setOutsideTouchable(false);
            popupTipWindow.setTouchable(false);
            popupTipWindow.setAnimationStyle(0);
            popupTipWindow.setBackgroundDrawable(new BitmapDrawable());
            // Drops below the seek bar, 9 dp to the right of its left edge.
            popupTipWindow.showAsDropDown(anchor, (int) DensityUtils2.dpToPx(9, getContext()), 0);
        }

        /**
         * 提示选中的时间段popup
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        private void updateTime02Popup(View anchor, int progress2, int max) {
            // Built once and reused; later calls only change the text and position.
            if (popupTime02Window == null) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.popupwinow_local_music_time02_tip, null);
                popupTime02Window = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
                popupTime02Window.setContentView(view);
                popupTime02Window.setFocusable(false);
                popupTime02Window.setOutsideTouchable(false);
                popupTime02Window.setTouchable(false);
                popupTime02Window.setAnimationStyle(0);
                popupTime02Window.setBackgroundDrawable(new BitmapDrawable());
            }
            if (popupTime02Window != null) {
                TextView mParam = (TextView) popupTime02Window.getContentView().findViewById(R.id.time02);
                // Shows the window end in whole seconds.
                mParam.setText(TimeFormatUtils.formatDuration(progress2 / 1000));
                int[] location = new int[2];
                anchor.getLocationOnScreen(location);
                // At 0 or below the label is neither shown nor moved.
                if (progress2 > 0) {
                    // The horizontal offset is the track fraction times the bar width, e.g. 45000
                    // of 180000 ms on a 600 px bar gives 150 px.
                    double offsetPercent = (double) progress2 / max;
                    int seekBarWidth = getSeekBarWidth(anchor);
                    int offsetX = (int) (seekBarWidth * offsetPercent);
                    int offsetY;
                    // Nudges near the left edge: under 2% adds 17 dp, above 5% and under 10% adds
                    // 5 dp, 2% to 5% falls through to 14 dp, and 10% or more adds nothing.
                    if (offsetPercent < 0.02) {
                        offsetX +=  (int) DensityUtils2.dpToPx(17, getContext());
                    } else if (offsetPercent > 0.05 && offsetPercent < 0.1) {
                        offsetX +=  (int) DensityUtils2.dpToPx(5, getContext());
                    } else if (offsetPercent < 0.1) {
                        offsetX += (int) DensityUtils2.dpToPx(14, getContext());
                    }
                    // On API 16 and above the label is lifted by twice the thumb's intrinsic
                    // height plus 5 dp, since getThumb needs API 16. Older versions compute -(20
                    // dp) * 2 + 5 dp, which is -35 dp.
                    if (Build.VERSION.SDK_INT >= 16) {
                        offsetY = -((((SeekBar) anchor).getThumb().getIntrinsicHeight() * 2) + (int) DensityUtils2.dpToPx(5, getContext()));
                    } else {
                        offsetY = -(int) DensityUtils2.dpToPx(20, getContext()) * 2 + (int) DensityUtils2.dpToPx(5, getContext());
                    }
                    // A popup already showing is moved in place with update instead of being
                    // dismissed and shown again on every drag step.
                    if (popupTime02Window.isShowing()) {
                        popupTime02Window.update(anchor, offsetX, offsetY, popupTime02Window.getWidth(), popupTime02Window.getHeight());
                    } else {
                        popupTime02Window.showAsDropDown(anchor, offsetX, offsetY);
                    }
                }
            }
        }

        /**
         * 提示选中的时间段popup
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        private void updateTime01Popup(View anchor, int progress1, int max) {
            // Built once and reused like the end label; only text and position change afterwards.
            if (popupTime01Window == null) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.popupwinow_local_music_time01_tip, null);
                popupTime01Window = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
                popupTime01Window.setContentView(view);
                popupTime01Window.setFocusable(false);
                popupTime01Window.setOutsideTouchable(false);
                popupTime01Window.setTouchable(false);
                popupTime01Window.setAnimationStyle(0);
                popupTime01Window.setBackgroundDrawable(new BitmapDrawable());
            }
            if (popupTime01Window != null) {
                TextView mParam = (TextView) popupTime01Window.getContentView().findViewById(R.id.time01);
                mParam.setText(TimeFormatUtils.formatDuration(progress1 / 1000));
                int[] location = new int[2];
                anchor.getLocationOnScreen(location);
                if (progress1 > 0) {
                    int seekBarWidth = getSeekBarWidth(anchor);
                    if (!Logger.isAboveDebugLevel()) {
                        Logger.debug("VideoLocalMusicActivity", "mPopupTime01Window seekBarWith = " + seekBarWidth);
                    }
                    // Shifted 35 dp left of the computed point, e.g. 150 px along the bar at 3x
                    // density ends at 150 - 105 = 45 px.
                    int offsetX = (int) (seekBarWidth * ((double) progress1 / max)) - (int) DensityUtils2.dpToPx(35, getContext());
                    int offsetY;
                    if (Build.VERSION.SDK_INT >= 16) {
                        offsetY = -((((SeekBar) anchor).getThumb().getIntrinsicHeight() * 2) + (int) DensityUtils2.dpToPx(5, getContext()));
                    } else {
                        offsetY = -(int) DensityUtils2.dpToPx(20, getContext()) * 2 + (int) DensityUtils2.dpToPx(5, getContext());
                    }
                    if (popupTime01Window.isShowing()) {
                        popupTime01Window.update(anchor, offsetX, offsetY, popupTime01Window.getWidth(), popupTime01Window.getHeight());
                    } else {
                        popupTime01Window.showAsDropDown(anchor, offsetX, offsetY);
                    }
                } else { //当前cur值为0时，popup不想显示在初始位置
                    // At position 0 the label is parked left of the bar start by 10 dp plus half
                    // the thumb's intrinsic height, or plus half of 20 dp before API 16.
                    if (popupTime01Window.isShowing()) {
                        if (Build.VERSION.SDK_INT >= 16) {
                            popupTime01Window.update(anchor, -((int) DensityUtils2.dpToPx(10, getContext()) + (((SeekBar) anchor).getThumb().getIntrinsicHeight() / 2)),
                                    -((((SeekBar) anchor).getThumb().getIntrinsicHeight() * 2) + (int) DensityUtils2.dpToPx(5, getContext())),
                                    popupTime01Window.getWidth(), popupTime01Window.getHeight());
                        } else {
                            popupTime01Window.update(anchor, -((int) DensityUtils2.dpToPx(10, getContext()) + (int) DensityUtils2.dpToPx(20, getContext()) / 2),
                                    -((int) DensityUtils2.dpToPx(20, getContext()) * 2 + (int) DensityUtils2.dpToPx(5, getContext())),
                                    popupTime01Window.getWidth(), popupTime01Window.getHeight());
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= 16) {
                            popupTime01Window.showAsDropDown(anchor, -((int) DensityUtils2.dpToPx(10, getContext()) + (((SeekBar) anchor).getThumb().getIntrinsicHeight() / 2)),
                                    -((((SeekBar) anchor).getThumb().getIntrinsicHeight() * 2) + (int) DensityUtils2.dpToPx(5, getContext())));
                        } else {
                            popupTime01Window.showAsDropDown(anchor, -((int) DensityUtils2.dpToPx(10, getContext()) + (int) DensityUtils2.dpToPx(20, getContext()) / 2),
                                    -((int) DensityUtils2.dpToPx(20, getContext()) * 2 + (int) DensityUtils2.dpToPx(5, getContext())));
                        }
                    }
                }
            }
        }

        /**
         * Before layout the width is 0, so the bar is measured at the full screen width and 35 dp
         * is taken off, e.g. 1080 px at 3x density gives 975 px. After layout the real width is
         * returned unchanged.
         */
        protected int getSeekBarWidth(View seekBar) {
            int width = seekBar.getWidth();
            if (width == 0) {
                DisplayMetrics metrics = new DisplayMetrics();
                WindowManager wm = (WindowManager) seekBar.getContext().getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                display.getMetrics(metrics);
                seekBar.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.AT_MOST));
                width = seekBar.getMeasuredWidth() - (int) DensityUtils2.dpToPx(35, VideoLocalMusicActivity.this.getContext());
            }
            return width;
        }

        /**
         * 关闭其他已打开的View
         */
        private void clearOtherMenus(long id) {
            // Matches on the MediaStore id and leaves the tapped item's own flag for the caller to
            // toggle.
            for (LocalMusicInfo info : localMusicList) {
                if (info.id != id) {
                    info.showMenu = false;
                }
            }
        }

        /**
         * 播放音乐文件，从指定位置开始
         *
         * @param path url
         */
        private void playMusic(final int startPosition, String path) {
            // reset() lets one player switch sources, and prepare() buffers synchronously before
            // returning. The start position goes to both listeners so each playback and loop
            // begins at the chosen point. Any failure, such as an unreadable file, is logged and
            // the preview stays silent.
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare(); // 进行缓冲
                mediaPlayer.setOnPreparedListener(new PreparedListener(startPosition));
                mediaPlayer.setOnCompletionListener(new CompletionListener(startPosition));
            } catch (Exception e) {
                Log.e("VideoLocalMusicActivity", "Empty Catch on play", e);
            }
        }

        /**
         * 停止当前正在播放的音乐文件
         */
        private void stopMusic() {
            // Stops without reset; the next playMusic call resets the player before loading a
            // source.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        }

        private final class PreparedListener implements MediaPlayer.OnPreparedListener {
            private int startPosition;

            public PreparedListener(int position) {
                startPosition = position;
            }

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts first, then seeks when the start is past 0; position 0 needs no
                // seek.
                mediaPlayer.start(); // 开始播放
                if (startPosition > 0) {
                    mediaPlayer.seekTo(startPosition);
                }
            }
        }

        /**
         * 播放完成后，从指定位置进行重播-实现播放循环
         */
        private final class CompletionListener implements MediaPlayer.OnCompletionListener {
            private int startPosition;

            public CompletionListener(int position) {
                startPosition = position;
            }

            @Override
            public void onCompletion(MediaPlayer mp) {
                // The track rewinds to the chosen start, or plays on from the beginning when the
                // start is 0, then starts again, so the preview loops until it is stopped or
                // another track is played.
                if (startPosition > 0) {
                    mp.seekTo(startPosition);
                }
                mp.start();
            }
        }
    }

}
