/*
 * Declares the contract between the video edit screen's host and its editing implementation. The
 * host forwards its lifecycle, back-press and activity-result callbacks through the first group of
 * methods. The remaining methods expose the music, filter-effect, special-effect and label state,
 * so that other parts, such as the release page passed to setReleaseController, can query or apply
 * the current edits without touching the views directly.
 */
package com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit;

import android.content.Intent;
import android.os.Bundle;

import com.yy.mobile.qupaishenqu.core.mode.SketchInfo;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.VideoFilterPreviewFragment;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.a.VideoEffectBoard;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.music.MusicBoardView;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.music.mode.EditMusicInfo;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.edit.special.SpecialEffectView;
import com.yy.mobile.qupaishenqu.ui.camera.editrelease.release.ReleasePage;

/**
 * <p>
 * 编辑页面接口
 */
public interface EditPageView {

    /**
     * Activity onCreate
     *
     * @param savedInstanceState 保存的数据
     */
    void onCreate(Bundle savedInstanceState);

    /**
     * Like onCreate, these mirror the hosting Activity's callbacks of the same name, so an
     * implementation only sees them if the host forwards each one.
     */
    void onSaveInstanceState(Bundle bundle);

    void onResume();

    void onPause();

    void onStop();

    /**
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data
     */

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onDestroy();

    boolean hasMusicFile();

    int getMusicType();

    void applyMusic();

    void applyRecordedMusic();

    /**
     * @param orgVolume 原声音量
     * @param bgVolume  配乐音量
     */
    void turnOffBackgroundMusic(float orgVolume, float bgVolume);

    String getMusicName();

    void clearMusic();

    /**
     * 音乐编辑器
     */
    MusicBoardView getMusicEditor();

    String getMusicTitle();

    void setReleaseController(ReleasePage releasePage);

    String getEffectFilterConfig();

    VideoEffectBoard getEffectBoard();

    SpecialEffectView getSpecialEditor();

    VideoFilterPreviewFragment getFilterPreview();

    EditMusicInfo getMusicInfo();

    boolean hasEdits();

    boolean hasLabels();

    SketchInfo getSketchInfo();
}
