package com.yy.mobile.qupaishenqu.ui.camera.record.model;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.memoryrecycle.views.YYImageView;
import com.yy.mobile.memoryrecycle.views.YYRelativeLayout;
import com.zalsaza.api.videorecord.VideoSurfaceView;

import java.util.Stack;

/**
 * State of the recorder screen shared by its components: the views they look up, the segments
 * recorded so far (count, end times in ms, total and last segment in ms), the limits of one
 * recording (ms), the chosen speed, countdown and music, the output folder and file name, and the
 * recorder's flags.
 */
public class BaseRecordModel {
    public int CAPTURE_MAX_TIME = 15000;
    public int CAPTURE_MIN_TIME = 5000;

    public YYRelativeLayout mRootView;
    public RecycleImageView mRecordPlayGuide;
    public LinearLayout mRecordToNormal;
    public View InterceptToucheventLayout;
    public View functionLayoutContainer;
    public LinearLayout mExpressionBtn;
    public YYImageView mExpressionIcon;
    public YYImageView mShootMusicIcon;
    public RecycleImageView mCaptureBtn;
    public RecycleImageView mCaptureCircleRingBtn;
    public ProgressBar mCapturingProgress;
    public RecycleImageView mFinishBtn;
    public View mTitle;
    public RecycleImageView mRecordClose;
    public RecycleImageView mCountDown;
    public RecycleImageView mRecordLocal;
    public RecycleImageView mRecordFlash;
    public RecycleImageView mCameraSwitchBtn;
    public LinearLayout mBtnOpenBeautyface;
    public VideoSurfaceView mPreviewGLSurfaceView;
    public View mLocalVideoLayout;
    public RelativeLayout mReadlyLayout;
    public LinearLayout mSpeedLayout;
    public LinearLayout mMusicstoreicon;
    public ViewStub mVideoEffectStub;
    public TextView mTvVideoSlow;
    public TextView mTvVideoMoreSlow;
    public TextView mTvVideoStandard;
    public TextView mTvVideoMoreFast;
    public TextView mTvVideoFast;
    public RelativeLayout mCaptureContorlLayout;
    public RecycleImageView mDeleteVideoBtn;
    public ViewGroup mPointArea;
    public View mLeastPoint;

    public String mFromPath;
    public String mSaveVideoPath;
    public String mSaveVideoFileName;

    /** Countdown seconds before recording starts (0, 3, 6 or 9). */
    public int mCaptureReadyMode;
    public int mBreakPoints;
    public Stack<Integer> mBreakPointTimes = new Stack<>();
    public boolean mDeleteSelected;
    public long mCaptureDuration;
    public long mLastNoticeTime;
    public long mLastTime;
    public long millSecond;
    public float mSpeed = 1f;

    public String mMusicPath;
    public String mMusicName;
    public String mMusicSinger;
    public long mMusicId;

    public boolean isFront;
    public boolean isFlashOn;
    public boolean openCameraSucceed;
    public boolean mIsHasRecordPermission = true;
    // true while no segment is being recorded (a new take may start)
    public boolean mHasStopped = true;
    public boolean mIsFinsh;
    public boolean mIsLongPressedAction;
    public boolean mStartPlayFlag;
    public boolean mNeedShowDialog;
}
