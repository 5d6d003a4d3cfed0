/*
 * Turns horizontal swipes over the small-video page into showing or hiding an overlay layout, and
 * reports stats for each swipe. onCreateView inflates the layout and configures a
 * SwipeDetectorView, whose animator listeners and the SwipeLoadingCallback methods here feed back
 * into this class. The dismissed flag records whether the overlay is swiped away. onOffsetChanged
 * sets it from the swipe direction, onConfigurationChanged applies it to the overlay's visibility
 * and translation, and bindSwipeView and onDestroyView sync it with the detector's own dismiss
 * flag.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideo.fragment;

import android.animation.Animator;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.shortvideo.play.BaseBehaviorFragment;
import com.yy.mobile.qupaishenqu.ui.smallvideo.widget2.SmallVideoView;
import com.yy.mobile.qupaishenqu.ui.smallvideo.widget.SmallVideoTouchInterceptRelativeLayout;
import com.yy.mobile.qupaishenqu.ui.swipeloadingview.SwipeDetectorView;
import com.yy.mobile.qupaishenqu.ui.swipeloadingview.SwipeLoadingCallback;
import com.yy.mobile.util.DensityUtils2;
import com.yy.mobile.util.log.Logger;

public class SmallVideoTouchComponent extends BaseBehaviorFragment implements SmallVideoView, SwipeLoadingCallback {

    /**
     * Reports swipe progress to this fragment as the SwipeLoadingCallback and animates the overlay
     * sideways.
     */
    private SwipeDetectorView swipeDetectorView;

    /**
     * Every use is null-checked, and while it is null a finished swipe only resets dismissed to
     * false.
     */
    private SmallVideoTouchInterceptRelativeLayout dismissLayout;

    private View rootView = null;

    /**
     * Set when the overlay is swiped off in direction 2 and cleared by direction 0.
     */
    private boolean dismissed = false;

    /**
     * Read once during setup to choose the landscape or portrait swipe limits.
     */
    private int orientation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached to the container here, because the fragment returns it to be
        // attached.
        rootView = inflater.inflate(R.layout.fragment_small_video_touch, container, false);
        swipeDetectorView = (SwipeDetectorView) rootView.findViewById(R.id.swipe_detector_view);
        // Setup runs before the view is returned, so thresholds, listeners and the swipe callback
        // are in place before any touch arrives.
        setupSwipeView();
        return rootView;
    }

    /**
     * 初始化滑动相关的View
     */
    public void setupSwipeView() {
        swipeDetectorView.setWorkingMode(2);
        // For a 1920 px tall display the minimum threshold is 192 and the maximum is 2020. If the
        // activity is not valid the height is 0, giving 0 and 100.
        swipeDetectorView.setMinimumLandScapeThreshold(getScreenHeight() / 10);
        swipeDetectorView.setMaximumLandScapeThreshold(getScreenHeight() + 100);
        // Without a context the vertical limits are left unset and the orientation keeps its
        // previous value.
        if (getContext() != null) {
            int swipeHeight = getResources().getDimensionPixelSize(R.dimen.swipe_info_height);
            orientation = getContext().getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                /* 滑动范围的最大高度是整个视频区域高度 */
                swipeDetectorView.setBottomLimitSwipeHeight(DensityUtils2.getDisplayHeight(getContext()));
                // The top limit is a quarter of swipe_info_height in landscape and a third in
                // portrait, so 300 px gives 75 or 100.
                swipeDetectorView.setTopLimitSwipeHeight(swipeHeight / 4);
            } else {
                /* 滑动范围的最大高度是屏幕高度减去互动展开区域高度 */
                int bottomLimitSwipeHeight= (DensityUtils2.getDisplayHeight(getContext()) -
                        getResources().getDimensionPixelSize(R.dimen.swipe_interactive_expand_height));
                // With a 1920 px display and a 600 px expand area, swipes are limited to 1320 px
                // from the top.
                swipeDetectorView.setBottomLimitSwipeHeight(bottomLimitSwipeHeight);
                swipeDetectorView.setTopLimitSwipeHeight(swipeHeight / 3);
            }
        }

        // Registering a listener marks the view clickable, so it consumes taps even though the
        // handler does nothing.
        swipeDetectorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Left slide: "lsse" is reported as a view stat when the animation starts, if the overlay
        // exists, and as a plain stat when it ends or is cancelled.
        swipeDetectorView.setTranslateXLeftAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (dismissLayout != null) {
                    reportViewStat("lsse", dismissLayout);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                reportStat("lsse");
                Logger.info("ShortVideoTouchComponent","setTranslateXLeftAnimatorListener onAnimationEnd");
                if (!dismissed) {
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                reportStat("lsse");
                Logger.info("ShortVideoTouchComponent","setTranslateXLeftAnimatorListener onAnimationCancel");
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // Right slide uses the same pattern with "lhse".
        swipeDetectorView.setTranslateXRightAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (dismissLayout != null) {
                    reportViewStat("lhse", dismissLayout);
                }

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                reportStat("lhse");
                Logger.info("ShortVideoTouchComponent","setTranslateXRightAnimatorListener onAnimationEnd");
                if (!dismissed) {
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                reportStat("lhse");
                Logger.info("ShortVideoTouchComponent","setTranslateXRightAnimatorListener onAnimationCancel");
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // Binding comes last, so the swipe callback is attached only after all thresholds and
        // listeners are configured.
        bindSwipeView();
    }


    /**
     * If the detector still holds a dismiss flag from an earlier view, it is moved into dismissed
     * and cleared on the detector, so it is carried over once.
     */
    public void bindSwipeView() {
        if (swipeDetectorView != null) {
            swipeDetectorView.setOnSwipeListener(this);
            if (dismissLayout != null) {
                if (swipeDetectorView.getBModuleIsDimiss()) {
                    dismissed = true;
                    swipeDetectorView.setBModuleIsDimiss(false);
                }
                swipeDetectorView.setmTranslateView(dismissLayout);
            } else {
                Logger.info("ShortVideoTouchComponent","onCreateSwipeDetectorView touchInterceptRelativeLayout is null");
            }
        }
    }

    /**
     * Returns 0 when the activity is not valid, which makes both landscape thresholds in
     * setupSwipeView fall back to small values.
     */
    private int getScreenHeight() {
        return checkActivityValid() ? DensityUtils2.getDisplayHeight(getContext()) : 0;
    }

    /**
     * Called from onRefreshStart only while the activity is valid; it does nothing here.
     */
    public void onSwipeDirectionChosen(int swipeDirection) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (checkActivityValid()) {
            checkDismissLayoutPosition();
        }
    }

    /**
     * If dismissed, the overlay is hidden and, when it sits at 0, pushed right by the display
     * width (1080 without a context). Otherwise it is shown and snapped back to 0 only if shifted
     * right, so a negative offset is kept.
     */
    private void checkDismissLayoutPosition() {
        if (dismissLayout != null) {
            int dimissLayoutX = 1080;
            if (getContext() != null) {
                dimissLayoutX = DensityUtils2.getDisplayWidth(getContext());
            }
            if (dismissed) {
                dismissLayout.setVisibility(View.GONE);
                if (dismissLayout.getTranslationX() == 0) {
                    dismissLayout.setTranslationX(dimissLayoutX);
                }
                // The message is built only when debug logging is enabled, which avoids string
                // concatenation otherwise.
                if (!Logger.isLogLevelAboveDebug()) {
                    Logger.debug("ShortVideoTouchComponent"," checkDimissLayoutPosition dimissLayout.setVisibility(View.GONE) dimissLayoutX == " + dismissLayout.getTranslationX());
                }
            } else {
                dismissLayout.setVisibility(View.VISIBLE);
                if (dismissLayout.getTranslationX() > 0) {
                    dismissLayout.setTranslationX(0);
                }
                if (!Logger.isLogLevelAboveDebug()) {
                    Logger.debug("ShortVideoTouchComponent", "checkDimissLayoutPosition dimissLayout.setVisibility(View.VISIBLE)  dimissLayoutX == " + dismissLayout.getTranslationX());
                }
            }
        }
    }

    @Override
    public void onStateChanged(int state) {
        Logger.info("ShortVideoTouchComponent","onSwipeStart direction " + state);
    }

    @Override
    public void onProgress(float progressPercent, int direction) {
        Logger.info("ShortVideoTouchComponent","onSwiping direction ==" + direction);
    }

    @Override
    public void onPullStart(int swipeDirection) {
        Logger.info("ShortVideoTouchComponent", "onPostSwipe direction ==" + swipeDirection);
    }

    @Override
    public void onRefreshStart(int swipeDirection) {
        Logger.info("ShortVideoTouchComponent", "onSwipeFinished direction ==" + swipeDirection);
        // Both the start and the end of a refresh report the same "lswipe" stat.
        reportStat("lswipe");
        if (checkActivityValid()) {
            onSwipeDirectionChosen(swipeDirection);
        }
    }

    @Override
    public void onRefreshEnd(int swipeDirection) {
        Logger.info("ShortVideoTouchComponent", "onSwipeCanceled direction ==" + swipeDirection);
        reportStat("lswipe");
    }

    @Override
    public void onOffsetChanged(int swipeDirection) {
        Logger.info("ShortVideoTouchComponent","onSwipeLandScape direction ==" + swipeDirection);
        if (dismissLayout != null) {
            // Touch interception is turned off as soon as a swipe settles.
            dismissLayout.setInterceptTouch(false);
            // Direction 0 restores the overlay and direction 2 dismisses it. Any other direction
            // leaves the flag unchanged.
            if (swipeDirection == 0 && dismissed) {
                dismissed = false;
            }

            if (swipeDirection == 2 && !dismissed) {
                dismissed = true;
            }

        } else {
            dismissed = false;
        }
    }

    @Override
    public void onLoadingVisible(boolean isLoadingVisible) {
        Logger.info("ShortVideoTouchComponent","setSwipeIntercetpTouch isInterceptTouch ==" + isLoadingVisible);
        if (dismissLayout != null) {
            // The overlay intercepts touches exactly while the loading view is visible.
            dismissLayout.setInterceptTouch(isLoadingVisible);
        }
    }

    @Override
    public void onDragDistance(float distance) {
        // Logged only at debug level, because this fires on every drag step.
        if (!Logger.isLogLevelAboveDebug()) {
            Logger.debug("ShortVideoTouchComponent", "[onSwipeDistance] distance=" + distance);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both flags makes the next bindSwipeView start with the overlay shown.
        if (dismissed) {
            dismissed = false;

            if (swipeDetectorView != null) {
                swipeDetectorView.setBModuleIsDimiss(dismissed);
            }
        }
    }
}
