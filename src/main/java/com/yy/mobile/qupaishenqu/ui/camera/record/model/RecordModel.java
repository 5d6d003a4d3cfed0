/*
 * Shared, mutable recording-screen state kept in public fields that other classes read and write
 * directly. It holds the play type, a stack of shadow picture paths, the views, animation and
 * bitmap behind the shadow overlay, the guess-word view states, several flags and a list of sketch
 * point times. VideoRecordPresenter writes mMusicPath, which this class inherits from
 * BaseRecordModel.
 */
package com.yy.mobile.qupaishenqu.ui.camera.record.model;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.qupaishenqu.ui.camera.VideoConstants;
import com.yy.mobile.qupaishenqu.ui.camera.CameraActivityHost;
import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 拍摄所需的变量
 */
@DontProguardClass
public class RecordModel extends BaseRecordModel implements Serializable {

    /**
     * Starts as NORMAL. VideoRecordPresenter's stop handling saves a sketch only for NORMAL and
     * finishes a script segment only for JOY_SCRIPT_PLAY.
     */
    public VideoConstants.VideoPlayType mVideoPlayType = VideoConstants.VideoPlayType.NORMAL;

    /**
     * Last in, first out: the most recently pushed shadow picture path is on top.
     */
    public Stack<String> mShadowPicturePaths = new Stack<>();

    public AnimationSet mAnimationSet;

    public Bitmap mCurrentShadowBitmap;

    public RecycleImageView mIvShadow;

    public LinearLayout mVideoTypeSelectionEntry;

    public CameraActivityHost mCameraStrategey;
    public int mGuessWordViewIconState;
    public int mGuessWordViewState;
    public int mGuessWordIconTipsViewState;
    public boolean isPlayTypeComponentShow;
    public String nickName = "";
    public boolean availableRecord = true;
    public View mGuessEntryView;
    public View mGuessTipsInfo;
    public boolean mIsFirstPlay = false;
    public boolean mIsStoped = false;
    public boolean mNeedReport = false;
    public boolean mBeautyFlag = false;
    public boolean mIsBuffered = false;

    public ImageView focusView;

    public List<String> mPointSketchTime = new ArrayList<>();

}
