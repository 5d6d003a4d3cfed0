/*
 * Overlay shown for a video whose upload failed; it can size itself to a height-to-width ratio and
 * handles clicks according to the VideoInfo set on it. With a positive ratio, onMeasure takes the
 * width from the parent's spec and derives the height from it. It then measures every child to
 * exactly that size, and onLayout pins each child to the top-left corner. A click retries the
 * upload, through a custom listener or through the video core. When the video can't be retried, it
 * shows a dialog whose OK deletes the video. reset clears the video, re-enables touch and hides
 * the view so it can be reused.
 */
package com.yy.mobile.qupaishenqu.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.camera.CameraVideoManager;
import com.yy.mobile.qupaishenqu.core.sketch.SketchCore;
import com.yy.mobile.qupaishenqu.core.statistic.FunVideoStatistic;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.util.pref.PreferenceManager;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.camera.VideoInfo;
import com.garvato.core.camera.IShenquVideoCore;

public class UploadFailedView extends ViewGroup implements View.OnClickListener {
    private double heightRatio;

    public UploadFailedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeightRatio(double heightRatio) {
        // Layout is requested only when the ratio actually changes.
        if (heightRatio != this.heightRatio) {
            this.heightRatio = heightRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (heightRatio > 0.0) {
            int widthMode = MeasureSpec.EXACTLY;
            int widthSize = measureWidth(0, widthMeasureSpec);
            // Height is width times the ratio, truncated: a 1080 px width with ratio 0.5625 gives
            // 607, since 607.5 is cut down.
            int heightSize = (int)(widthSize * heightRatio);

            for (int i = 0; i < getChildCount(); i++) {
                int desiredWidth = MeasureSpec.makeMeasureSpec(widthSize, widthMode);
                int desiredHeight = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);

                getChildAt(i).measure(desiredWidth, desiredHeight);
            }
            setMeasuredDimension(widthSize, heightSize);
        } else {
            // A ratio of zero or less, including the default 0, falls back to the plain ViewGroup
            // measurement.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int childHeight = child.getMeasuredHeight();
            child.layout(0, 0, child.getMeasuredWidth(), childHeight);
        }
    }

    /**
     * Returns the spec size for AT_MOST and EXACTLY, and the given fallback for UNSPECIFIED;
     * onMeasure passes 0, so an unbounded parent gives a width of 0 and a height of 0.
     */
    private int measureWidth(int size, int measureSpec) {
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = size;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                result = specSize;
        }
        return result;
    }

    public interface OnRetryClickListener {
        void onRetryClick(View view);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.setOnClickListener(this);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While touch is disabled every event is refused with false, so clicks never reach
        // onClick.
        return canTouch ? super.onTouchEvent(event) : canTouch;
    }

    private boolean canTouch = true;

    @Override
    public void onClick(View view) {
        if (videoInfo != null) {
            if (videoInfo.retryAble) {
                if (customClickListener != null) {
                    customClickListener.onRetryClick(view);
                } else {
                    // Without a custom listener, a video with positive duration and size is
                    // deleted through the camera video manager; otherwise it is saved again with
                    // the private flag set. The instance behind IShenquVideoCore must be a
                    // CameraVideoManager for the cast to work. In both cases the video's id is
                    // then stored under the retry-upload preference key.
                    if (videoInfo.duration > 0 && videoInfo.size > 0) {
                        ((CameraVideoManager) ICoreManagerBase.instance(IShenquVideoCore.class)).deleteVideo(videoInfo);
                    } else {
                        ((CameraVideoManager) ICoreManagerBase.instance(IShenquVideoCore.class)).saveVideoPrivacy(videoInfo, true);
                    }
                    PreferenceManager.instance().putString("key_rety_upload_id", videoInfo.videoId);
                }
            } else {
                showErrorDialog(videoInfo.videoId, videoInfo.dialogType);
            }
        }
    }

    public void setCanTouch(boolean canTouch){
        this.canTouch = canTouch;
    }

    private VideoInfo videoInfo;
    private OnRetryClickListener customClickListener;

    public void reset() {
        videoInfo = null;
        canTouch = true;
        setVisibility(GONE);
    }

    public void setVideoinfo(VideoInfo videoinfo) {
        this.videoInfo = videoinfo;
    }

    private void showErrorDialog(final String videoId, int dialogType) {
        String title = getResources().getString(R.string.video_error_tips);
        String content = getResources().getString(R.string.video_error_content_tips);
        // Dialog type 1 swaps in the second pair of title and content strings and reports a
        // statistics event; any other type keeps the default strings.
        if (dialogType == 1) {
            title = getResources().getString(R.string.video_error_tips1);
            content = getResources().getString(R.string.video_error_content_tips1);
            FunVideoStatistic.reportSmallVideoEvent("53021", "0005", videoInfo.videoId);
        }
        VideoDialogManager dialog = new VideoDialogManager(getContext());
        dialog.showOkDialog(title, content, getResources().getString(R.string.video_confirm),
                false, false, new DialogLinkManager.OkDialogListener() {
                    @Override
                    public void onOk() {
                        // Confirming sets the video's save mode to 2, deletes the video by id and
                        // notifies camera clients of a status change.
                        ICoreManagerBase.instance(SketchCore.class).updateSaveMode(videoId, 2);
                        ICoreManagerBase.instance(IShenquVideoCore.class).deleteVideoById(videoId);
                        ICoreManagerBase.notifyClients(ICameraClient.class, "onVideoStatusNotify", "", -1, -1);
                    }
                });
    }


    public void setCustomOnClickListener(OnRetryClickListener customClickListener) {
        this.customClickListener = customClickListener;
    }
}
