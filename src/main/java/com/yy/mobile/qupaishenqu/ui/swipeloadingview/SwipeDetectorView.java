/*
 * Turns single-finger drags on this view into vertical and horizontal swipes that move two views
 * supplied from outside: a loading view slid along Y and a translate view slid along X.
 * onTouchEvent records the down point and waits until the movement passes a dead zone. It then
 * fixes a direction and feeds per-event deltas to the TouchEventProxy built in initView. On
 * release the proxy uses the swipe ratio, or the Y fling speed, to decide whether to finish the
 * swipe or snap back, animating with ObjectAnimator and reporting each stage to the
 * SwipeLoadingCallback. The touch handler and the proxy share direction, currentPosition, the two
 * ratios and the animating flag, so direction must be set before the proxy's pre-touch calls, and
 * ratios must be computed on move before release reads them.
 */
package com.yy.mobile.qupaishenqu.ui.swipeloadingview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.util.DensityUtils2;
import com.yy.mobile.util.log.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Draws nothing of its own beyond View; it acts as the touch surface and only repositions the
 * views handed in through setLoadingView and setmTranslateView.
 */
public class SwipeDetectorView extends View {
    /**
     * Bound to the main looper, so the refresh-start callback runs on the main thread after the
     * show animation's end callback has returned.
     */
    private Handler mainHandler;

    private static final String TAG = "SwipeDetectorLayout";

    /**
     * Built only when getContext() is non-null; while it is null, a finished vertical swipe
     * reports no refresh start. It reads the direction field when it runs, not when it is posted.
     */
    private Runnable swipeFinishRunnable;

    /**
     * Stays false until the first onDraw, which parks the loading view one view-height below and
     * then sets it.
     */
    AtomicBoolean initialized = new AtomicBoolean();
    View loadingView;
    View translateView;
    TouchEventProxy touchEventProxy;
    SwipeLoadingCallback onSwipeListener;
    private GestureDetector gestureDetector;
    /**
     * Attached to each animation toward screenWidth (direction 0); the right listener goes on each
     * animation toward 0 (direction 2).
     */
    private Animator.AnimatorListener translateXLeftListener;
    private Animator.AnimatorListener translateXRightListener;
    /**
     * Written by onTouchOffsetX/Y on every move and read on release against 0.2 (X) and 0.25 (Y);
     * 0 means not dragged in, 1 means fully in place.
     */
    float swipeXRatio;
    float swipeYRatio;
    private float swipeXRatioThreshold;
    private float swipeYRatioThreshold;
    /**
     * A vertical swipe starts only on a move whose distance from the down point lies between these
     * two values inclusive, so a move already past threshold cannot start one.
     */
    int minimumThreshold;
    int threshold;
    /**
     * A down whose Y is at or above the top limit, or below the bottom limit, is consumed without
     * tracking, so no swipe starts from those bands.
     */
    int topLimitSwipeHeight;
    int bottomLimitSwipeHeight;
    private int animationDuration;
    private int workingMode;
    private boolean enabled;
    private boolean horizontalTouchEnable;
    private boolean verticalTouchEnable;
    /**
     * Pixel window on X distance from the down point within which a horizontal swipe may start.
     */
    int minimumLandScapeThreshold;
    int maximumLandScapeThreshold;
    /**
     * -1 at first; set to the direction of the last completed horizontal swipe, or to 2 when the
     * translate view is parked off to the right. Left drags are ignored while it equals 0.
     */
    private int currentPosition;

    int screenWidth;
    int screenHeight;

    /**
     * Obtained on the first tracked down and reused afterwards; velocities are in pixels per
     * second because moves call computeCurrentVelocity(1000).
     */
    private VelocityTracker velocityTracker;
    /**
     * A vertical release faster than this in Y completes the swipe even when the ratio is below
     * its threshold.
     */
    int flingVelocityThreshold;

    /**
     * Set and cleared only by the listeners that onPostTouch passes to the show and hide calls;
     * while true, vertical moves neither start nor continue a swipe.
     */
    private boolean animating;//防止动画有几率不播放完就调第二下。
    /**
     * When true, setmTranslateView and a left drag on a hidden translate view park it at
     * screenWidth, make it visible and set currentPosition to 2.
     */
    private boolean bModuleIsDimiss = false;

    /**
     * lastY is refreshed at the end of each handled move, so the offsets sent to the proxy are
     * per-event deltas, not totals from downY.
     */
    float lastY;
    float downY;
    // -1 无，0 左滑，1 上滑，2 右滑，3 下滑
    int direction;
    /**
     * Once one of the two swiping flags is set in a gesture, the other axis is blocked until
     * release; touchTracking is true only after a down outside the limit bands.
     */
    boolean verticalSwiping;
    boolean touchHandled;
    boolean touchTracking;
    boolean horizontalSwiping;
    private float downX;
    private float lastX;


    public SwipeDetectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SwipeDetectorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Hard-coded pixel values are fallbacks; when a context is present, the dp-based thresholds,
     * bottom limit and screen width replace them.
     */
    private void initView() {
        mainHandler = new Handler(Looper.getMainLooper());
        initialized.set(false);
        swipeXRatioThreshold = 0.2f;
        swipeYRatioThreshold = 0.25f;
        minimumThreshold = 100;
        threshold = 200;
        topLimitSwipeHeight = 0;
        bottomLimitSwipeHeight = 0;
        animationDuration = 200;
        workingMode = 2;
        enabled = true;
        horizontalTouchEnable = true;
        verticalTouchEnable = true;
        minimumLandScapeThreshold = 20;
        maximumLandScapeThreshold = 1080;
        currentPosition = -1;
        flingVelocityThreshold = 3000;
        direction = -1;

        screenWidth = 1080;
        screenHeight = 1920;

        // Read before the context check, so resources are used even on the fallback path.
        topLimitSwipeHeight = getResources().getDimensionPixelSize(R.dimen.swipe_info_height);

        if (getContext() != null) {
            // The vertical start window runs from this dead zone up to the threshold set on the
            // next line.
            minimumThreshold = (int) DensityUtils2.dip2px(20, getContext());//滑动死区
            threshold = (int) DensityUtils2.dip2px(70, getContext());
            // The band between this value and the bottom of the screen, one
            // swipe_interactive_expand_height tall, cannot start swipes.
            bottomLimitSwipeHeight = DensityUtils2.getScreenHeight(getContext()) - getResources().getDimensionPixelSize(R.dimen.swipe_interactive_expand_height);
            screenWidth = DensityUtils2.getScreenWidth(getContext());
            swipeFinishRunnable = new Runnable() {
                @Override
                public void run() {
                    if (onSwipeListener != null) {
                        onSwipeListener.onRefreshStart(direction);
                    }
                }
            };
        }


        // Runs inside this view and reads its fields. Each method's direction parameter shadows
        // the field, so calls to onSwipeListener use SwipeDetectorView.this.direction, which
        // onTouchEvent set just before.
        touchEventProxy = new TouchEventProxy() {

            @Override
            public int getMinimumThreshold() {
                Logger.info(TAG, "[getThreshold] mMinimumThreshold =" + minimumThreshold);
                return minimumThreshold;
            }

            @Override
            public int getThreshold() {
                Logger.info(TAG, "[getThreshold] threshold =" + threshold);
                return threshold;
            }

            // An up swipe (1) starts with the loading view parked below and a down swipe (3) with
            // it parked above, so it slides in from the side the finger moves away from.
            @Override
            public void onPreTouch(int direction) {
                Logger.info(TAG, "[onPreTouch] start swipe, direction = " + direction);
                if (direction == 1) {
                    resetLoadingViewPosition(2);
                }
                if (direction == 3) {
                    resetLoadingViewPosition(0);
                }
                if (onSwipeListener != null) {
                    onSwipeListener.onLoadingVisible(true);
                    onSwipeListener.onStateChanged(SwipeDetectorView.this.direction);
                }
            }

            // Adds the delta to the current Y translation. The ratio is taken from the translation
            // before this delta: with height 1000, an up swipe at translation 1000 gives 0 and at
            // 400 gives 0.6; a down swipe at -1000 gives 0 and at -250 gives 0.75.
            @Override
            public void onTouchOffsetY(float offsetY, int direction) {
                if (loadingView == null) {
                    Logger.warn(TAG, "[onTouchOffsetY] mLoadingView is null");
                    return;
                }
                float targetTranslationY = loadingView.getTranslationY() + offsetY;
                if (direction == 1) {
                    swipeYRatio = 1 - (loadingView.getTranslationY() * 1.0f) / getTotalHeight();
                    if (!Logger.isLogLevelAboveDebug()) {
                        Logger.debug(TAG, "[onTouchOffsetY] direction =" + direction);
                    }
                    if (!Logger.isLogLevelAboveDebug()) {
                        Logger.debug(TAG, "[onTouchOffsetY] mSwipeRatio =" + swipeYRatio);
                    }
                    if (!Logger.isLogLevelAboveDebug()) {
                        Logger.debug(TAG, "[onTouchOffsetY] offsetY =" + offsetY + " mLoadingView.getTranslationY() = " + loadingView.getTranslationY()
                                + " targetTranslationY=" + targetTranslationY);
                    }
                    // Moving up past the rest position snaps the view to 0 and skips the progress
                    // report; the down branch mirrors this for moves past 0 downward.
                    if (offsetY < 0 && targetTranslationY < 0) {
                        Logger.info(TAG, "[onTouchOffsetY] can not continue swipe up!");
                        resetLoadingViewPosition(1);
                        return;
                    }
                } else {
                    swipeYRatio = loadingView.getTranslationY() / getTotalHeight() + 1;
                    if (!Logger.isLogLevelAboveDebug()) {
                        Logger.debug(TAG, "[onTouchOffsetY] direction =" + direction);
                    }
                    if (!Logger.isLogLevelAboveDebug()) {
                        Logger.debug(TAG, "[onTouchOffsetY] mSwipeRatio =" + swipeYRatio);
                    }
                    if (!Logger.isLogLevelAboveDebug()) {
                        Logger.debug(TAG, "[onTouchOffsetY] offsetY =" + offsetY + " mLoadingView.getTranslationY() = " + loadingView.getTranslationY()
                                + " targetTranslationY=" + targetTranslationY);
                    }
                    if (offsetY > 0 && targetTranslationY > 0) {
                        Logger.info(TAG, "[onTouchOffsetY] can not continue swipe down!");
                        resetLoadingViewPosition(1);
                        return;
                    }
                }
                // Moves are not clamped here; overshoot past the far end is caught on release by
                // onPostTouch.
                translateLoadingView(targetTranslationY);
                if (!Logger.isLogLevelAboveDebug()) {
                    Logger.debug(TAG, "[onTouchOffsetY] Notify swipe event's progress.");
                }
                if (onSwipeListener != null) {
                    onSwipeListener.onProgress(swipeYRatio, SwipeDetectorView.this.direction);
                }
            }

            // Runs once on release of a vertical swipe. Past either end the view is parked
            // off-screen and ended at once; otherwise it either completes to 0 and posts refresh
            // start, or slides back off-screen and reports refresh end.
            @Override
            public void onPostTouch(int direction) {
                if (loadingView == null) {
                    Logger.warn(TAG, "[onPostTouch] mLoadingView is null");
                    return;
                }
                if (onSwipeListener != null) {
                    onSwipeListener.onLoadingVisible(false);
                }
                // A translation beyond the view's height in either sign means the finger dragged
                // it fully off the far side.
                if (loadingView.getTranslationY() > getTotalHeight()) {
                    Logger.info(TAG, "[onPostTouch] below the bottom end");
                    resetLoadingViewPosition(2);
                    if (onSwipeListener != null) {
                        onSwipeListener.onRefreshEnd(SwipeDetectorView.this.direction);
                    }
                } else if (loadingView.getTranslationY() < -getTotalHeight()) {
                    Logger.info(TAG, "[onPostTouch] above the top end");
                    resetLoadingViewPosition(0);
                    if (onSwipeListener != null) {
                        onSwipeListener.onRefreshEnd(SwipeDetectorView.this.direction);
                    }
                } else {
                    // Uses the Y velocity from the last move; with height 1000, an up swipe
                    // released from translation 700 has ratio 0.3, which is at least 0.25, so it
                    // completes even at low speed.
                    if (swipeYRatio >= swipeYRatioThreshold || (velocityTracker != null && Math.abs(velocityTracker.getYVelocity()) >= flingVelocityThreshold)) {
                        if (onSwipeListener != null) {
                            onSwipeListener.onPullStart(SwipeDetectorView.this.direction);
                        }
                        // Passes the parameter direction, so showLoadingView animates from
                        // wherever the drag left the view to 0.
                        showLoadingView(true, direction, new SwipeAnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                animating = true;
                                super.onAnimationStart(animation);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                animating = false;
                                Logger.info(TAG, "[onPostTouch] Swipe Finish");
                                // Removing before posting keeps at most one queued refresh start
                                // when swipes finish in quick succession.
                                if (onSwipeListener != null && swipeFinishRunnable != null) {
                                    mainHandler.removeCallbacks(swipeFinishRunnable);
                                    mainHandler.post(swipeFinishRunnable);
                                }
                            }
                        });
                    } else {
                        // Animates back to +height for an up swipe and to -height otherwise, then
                        // reports refresh end.
                        hideLoadingView(true, direction, new SwipeAnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                animating = true;
                                super.onAnimationStart(animation);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                animating = false;
                                Logger.info(TAG, "[onPostTouch] Swipe Cancel");
                                if (onSwipeListener != null) {
                                    onSwipeListener.onRefreshEnd(SwipeDetectorView.this.direction);
                                }
                            }
                        });
                    }
                }
            }

            // Both reached-callbacks forward a position code to onOffsetChanged: 0 after a
            // completed left swipe, 2 after a right one.
            @Override
            public void onSwipeLeftReached() {
                if (onSwipeListener != null) {
                    onSwipeListener.onOffsetChanged(0);
                }
            }

            @Override
            public void onSwipeRightReached() {
                if (onSwipeListener != null) {
                    onSwipeListener.onOffsetChanged(2);
                }
            }

            // Called once when a horizontal swipe starts; it refreshes screenWidth, places the
            // translate view at the side it will move from, shows it and reports the state change.
            @Override
            public void onPreTouchX(int direction) {
                if (translateView != null) {
                    if (onSwipeListener != null) {
                        onSwipeListener.onLoadingVisible(true);
                    }
                    if (getContext() != null) {
                        screenWidth = DensityUtils2.getScreenWidth(getContext());
                    } else {
                        screenWidth = getMeasuredWidth();
                    }

                    // A left swipe slides the view in from the right, so it must start at
                    // screenWidth unless the last completed swipe was already a left one.
                    if (direction == 0) {
                        if (translateView != null && (translateView.getVisibility() == View.INVISIBLE
                                || translateView.getVisibility() == View.GONE) && getBModuleIsDimiss()) {
                            currentPosition = 2;
                            resetTranslateViewPosition(3, false);
                            translateView.setVisibility(View.VISIBLE);
                            if (!Logger.isLogLevelAboveDebug()) {
                                Logger.debug(this, "[user01] resetTraslateViewPosition");
                            }
                        }
                        // With currentPosition 0 the view is kept where it is, which is 0 after a
                        // completed left swipe.
                        if (currentPosition != direction) {
                            if (translateView.getTranslationX() > 0) {
                                resetTranslateViewPosition(3, false);
                                if (!Logger.isLogLevelAboveDebug()) {
                                    Logger.debug(this, "[user01] resetTraslateViewPosition");
                                }
                            }
                        }
                    }
                    // A right swipe pushes the view out from 0, so it starts at 0 unless the last
                    // completed swipe was a right one.
                    if (direction == 2) {
                        if (translateView != null && (translateView.getVisibility() == View.INVISIBLE
                                || translateView.getVisibility() == View.GONE)) {
                            translateView.setVisibility(View.VISIBLE);
                        }
                        if (currentPosition != direction) {
                            if (translateView.getTranslationX() <= screenWidth) {
                                resetTranslateViewPosition(4, false);
                            }
                        }
                    }
                    if (!Logger.isLogLevelAboveDebug()) {
                        Logger.debug(TAG, "[onPreTouchX] [1] translate mTranslateView, mTranslateView.getTranslationX()== "
                                + translateView.getTranslationX() + "direction == " + direction);
                    }
                    if (onSwipeListener != null) {
                        onSwipeListener.onStateChanged(SwipeDetectorView.this.direction);
                    }
                }
            }

            // Applies a per-event X delta and sets swipeXRatio before translating, so the ratio
            // can change even on a move that leaves the view in place.
            @Override
            public void onTouchOffsetX(float offsetX, int direction) {
                if (translateView != null) {
                    if (direction == 0) {
                        // Left ratio grows as the view comes in: with screenWidth 1000,
                        // translation 1000 and delta -300 give 0.3.
                        swipeXRatio = 1 - (Math.abs(translateView.getTranslationX() + offsetX) / (screenWidth * 1.0f));
                        // At 0 or below the view is fully in, so further left movement does
                        // nothing.
                        if (translateView.getTranslationX() <= 0) {
                            return;
                        }

                        translateView(translateView, translateView.getTranslationX() + offsetX, direction);

                        // Drag distances of 2 px or less per event are not reported.
                        if (onSwipeListener != null && Math.abs(offsetX) > 2) {
                            onSwipeListener.onDragDistance(translateView.getTranslationX() + offsetX);
                        }

                    }
                    // Right ratio grows as the view leaves: with screenWidth 1000, translation 0
                    // and delta 150 give 0.15.
                    if (direction == 2) {
                        swipeXRatio = Math.abs(translateView.getTranslationX() + offsetX) / (screenWidth * 1.0f);
                        // At or beyond screenWidth the view is fully out, so further right
                        // movement does nothing.
                        if (translateView.getTranslationX() >= screenWidth) {
                            return;
                        }

                        translateView(translateView, translateView.getTranslationX() + offsetX, direction);
                        if (onSwipeListener != null && Math.abs(offsetX) > 2) {
                            onSwipeListener.onDragDistance(translateView.getTranslationX() + offsetX);
                        }


                    }
                }
            }

            // Runs once on release of a horizontal swipe; a ratio under 0.2 snaps the view back to
            // where the swipe began, otherwise it animates to the far side and fires the reached
            // callback.
            @Override
            public void onPostTouchX(int direction) {
                if (direction == 0) {
                    // A left release at ratio 0.15 slides back to screenWidth; at 0.3 it animates
                    // to 0 and currentPosition becomes 0.
                    if (swipeXRatio < swipeXRatioThreshold) {
                        if (!Logger.isLogLevelAboveDebug()) {
                            Logger.debug(TAG, "[onPostXTouch] [4] translate mTranslateView, direction== " + direction
                                    + "mSwipeXRatio< mSwipeXRatioThreshold");
                        }
                        if (onSwipeListener != null) {
                            onSwipeListener.onLoadingVisible(false);
                        }
                        resetTranslateViewPosition(3, true);

                    } else {
                        if (!Logger.isLogLevelAboveDebug()) {
                            Logger.debug(TAG, "[onPostXTouch] [4] translate mTranslateView, direction== " + direction
                                    + "mSwipeXRatio > mSwipeXRatioThreshold");
                        }
                        // Sets currentPosition after the reached callback, so the callback still
                        // sees the previous position.
                        resetTranslateViewPosition(4, true);
                        touchEventProxy.onSwipeLeftReached();
                        currentPosition = SwipeDetectorView.this.direction;
                    }
                }
                if (direction == 2) {
                    // A right release under the threshold animates back to 0; otherwise the view
                    // animates off to screenWidth and currentPosition becomes 2.
                    if (swipeXRatio < swipeXRatioThreshold) {
                        if (onSwipeListener != null) {
                            onSwipeListener.onLoadingVisible(false);
                        }
                        if (!Logger.isLogLevelAboveDebug()) {
                            Logger.debug(TAG, "[onPostXTouch] [4] translate mTranslateView, direction== " + direction
                                    + "mSwipeXRatio< mSwipeXRatioThreshold");
                        }
                        resetTranslateViewPosition(4, true);


                    } else {
                        if (!Logger.isLogLevelAboveDebug()) {
                            Logger.debug(TAG, "[onPostXTouch] [4] translate mTranslateView, direction== " + direction
                                    + "mSwipeXRatio > mSwipeXRatioThreshold");
                        }
                        resetTranslateViewPosition(3, true);
                        touchEventProxy.onSwipeRightReached();
                        currentPosition = SwipeDetectorView.this.direction;
                    }
                }
            }
        };

    }


    /**
     * Lets callers set the horizontal position code that decides whether a left drag is allowed
     * and where onPreTouchX places the view.
     */
    public void setCurrentPosition(int position) {
        this.currentPosition = position;
    }

    /**
     * Sets Y translation with no bounds check; callers enforce the range.
     */
    private void translateLoadingView(float translate) {
        if (loadingView == null) {
            Logger.warn(TAG, "[translateLoadingView] mLoadingView is null");
            return;
        }
        if (!Logger.isLogLevelAboveDebug()) {
            Logger.debug(TAG, "[translateLoadingView] translate mLoadingView, translate= " + translate);
        }

        ViewCompat.setTranslationY(loadingView, translate);
    }

    /**
     * 偏移translateView
     *
     * @param translate
     * @param direction
     */
    public void translateView(View translateView, float translate, int direction) {
        // Targets outside 0 to screenWidth are dropped, not clamped: with screenWidth 1000,
        // translation 30 plus delta -50 gives -20, so the view stays at 30.
        if (translateView == null) {
            Logger.warn(TAG, "[translateView] translateView is null");
            return;
        }

        if (!(translate >= 0 && translate <= screenWidth)) {
            return;
        }
        ViewCompat.setTranslationX(translateView, translate);
        if (!Logger.isLogLevelAboveDebug()) {
            Logger.debug(TAG, "[translateView] [3] translate translateView, translate= " + translate + " direction == " + direction);
        }

    }

    /**
     * 通过动画偏移translateView
     *
     * @param translate
     * @param direction
     */
    public void animateTranslateView(View translateView, float translate, int direction) {
        // The end point comes from direction, not from translate: 2 animates to 0, 0 animates to
        // screenWidth, and any other direction starts no animation. Duration is a fixed 180 ms,
        // independent of animationDuration.
        if (translateView == null) {
            Logger.warn(TAG, "[translateView] translateView is null");
            return;
        }
        if (!Logger.isLogLevelAboveDebug()) {
            Logger.debug(TAG, "[translateView] [3] translate translateView, translate= " + translate + " direction == " + direction);
        }
        if (direction == 2) {
            ObjectAnimator translateAnimation = ObjectAnimator.ofFloat(translateView, "translationX", translateView.getTranslationX(), 0);
            translateAnimation.setDuration(180);
            if (translateXRightListener != null) {
                translateAnimation.addListener(translateXRightListener);
            }
            translateAnimation.start();
        }
        if (direction == 0) {
            ObjectAnimator translateAnimation = ObjectAnimator.ofFloat(translateView, "translationX", translateView.getTranslationX(), screenWidth);
            translateAnimation.setDuration(180);
            if (translateXLeftListener != null) {
                translateAnimation.addListener(translateXLeftListener);
            }
            translateAnimation.start();
        }
    }


    /**
     * Moves the loading view off-screen: below for direction 1 or -1, above for any other value.
     * On the instant paths the listener's start and end are called directly with a null Animator,
     * so listener code must accept null.
     */
    public void hideLoadingView(boolean isShowAnimation, int direction, SwipeAnimatorListener animatorListener) {
        if (loadingView == null) {
            Logger.warn(TAG, "[hideLoadingView] mLoadingView is null");
            return;
        }
        if (!Logger.isLogLevelAboveDebug()) {
            Logger.debug(TAG, "[hideLoadingView] isShowAnimation = " + isShowAnimation + " direction= " + direction);
        }
        // Direction -1 always hides at once, even when isShowAnimation is true.
        if (direction == -1) {
            if (animatorListener != null) {
                animatorListener.onAnimationStart(null);
            }
            resetLoadingViewPosition(2);
            if (animatorListener != null) {
                animatorListener.onAnimationEnd(null);
            }
        } else {
            float targetY;
            if (direction == 1) {
                if (!isShowAnimation) {
                    if (animatorListener != null) {
                        animatorListener.onAnimationStart(null);
                    }
                    resetLoadingViewPosition(2);
                    if (animatorListener != null) {
                        animatorListener.onAnimationEnd(null);
                    }
                    return;
                } else {
                    targetY = getTotalHeight();
                }
            } else {
                if (!isShowAnimation) {
                    if (animatorListener != null) {
                        animatorListener.onAnimationStart(null);
                    }
                    resetLoadingViewPosition(0);
                    if (animatorListener != null) {
                        animatorListener.onAnimationEnd(null);
                    }
                    return;
                } else {
                    targetY = -getTotalHeight();
                }
            }
            // Starts from the current translation, so a partial drag animates only the remaining
            // distance to the edge.
            ObjectAnimator translateAnimation = ObjectAnimator.ofFloat(loadingView, "translationY", loadingView.getTranslationY(), targetY);
            translateAnimation.setDuration(animationDuration);
            translateAnimation.addListener(new SwipeAnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }
            });
            if (animatorListener != null) {
                translateAnimation.addListener(animatorListener);
            }
            translateAnimation.start();

        }
    }

    /**
     * Moves the loading view to its rest position 0, at once or animated over animationDuration;
     * the listener gets null-Animator calls on the instant path.
     */
    public void showLoadingView(boolean isShowAnimation, int direction, SwipeAnimatorListener animatorListener) {
        if (loadingView == null) {
            Logger.warn(TAG, "[showLoadingView] mLoadingView is null");
            return;
        }
        if (!Logger.isLogLevelAboveDebug()) {
            Logger.debug(TAG, "[showLoadingView] isShowAnimation = " + isShowAnimation + " direction= " + direction);
        }
        // Direction -1 first snaps the view to 0; the isShowAnimation branch below still runs
        // afterwards.
        if (direction == -1) {
            if (animatorListener != null) {
                animatorListener.onAnimationStart(null);
            }
            resetLoadingViewPosition(1);
            if (animatorListener != null) {
                animatorListener.onAnimationEnd(null);
            }
        }

        // The animated branch starts from the current translation, so a drag left at 300 animates
        // from 300 to 0.
        if (!isShowAnimation) {
            if (animatorListener != null) {
                animatorListener.onAnimationStart(null);
            }
            resetLoadingViewPosition(1);
            if (animatorListener != null) {
                animatorListener.onAnimationEnd(null);
            }
        } else {
            ObjectAnimator translateAnimation = ObjectAnimator.ofFloat(loadingView, "translationY", loadingView.getTranslationY(), 0);
            translateAnimation.setDuration(animationDuration);
            translateAnimation.addListener(new SwipeAnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }
            });
            if (animatorListener != null) {
                translateAnimation.addListener(animatorListener);
            }
            translateAnimation.start();

        }
    }

    /**
     * 重设loadingView位置：0 移到上方，1 归位，2 移到下方
     *
     * @param type
     */
    private void resetLoadingViewPosition(int type) {
        // Offsets use this view's measured height, which is 0 before the first measure, so all
        // three types land at 0 until layout has run.
        if (loadingView == null) {
            Logger.warn(TAG, "[resetLoadingViewPosition] mLoadingView is null");
            return;
        }
        switch (type) {
            case 0:
                ViewCompat.setTranslationY(loadingView, -getTotalHeight());
                break;
            case 1:
                ViewCompat.setTranslationY(loadingView, 0);
                break;
            case 2:
                ViewCompat.setTranslationY(loadingView, getTotalHeight());
                break;
            default:
                break;
        }
    }

    /**
     * 重设translateView位置
     *
     * @param type
     */
    private void resetTranslateViewPosition(int type, boolean isShowAnim) {
        // Type 3 puts the translate view at screenWidth and type 4 at 0; any other type does
        // nothing. The animated path also fires the matching left or right animator listener.
        if (translateView == null) {
            Logger.warn(TAG, "[resetTraslateViewPosition] mTranslateView is null");
            return;
        }
        if (!Logger.isLogLevelAboveDebug()) {
            Logger.debug(TAG, "[resetTraslateViewPosition] [5] mode == " + type + "isShowAnim == "
                    + isShowAnim + "mTranslateView.getTranslationX() ==" + translateView.getTranslationX());
        }
        switch (type) {
            case 3:
                if (isShowAnim) {
                    animateTranslateView(translateView, screenWidth, 0);
                } else {
                    translateView(translateView, screenWidth, 0);
                }
                break;
            case 4:
                if (isShowAnim) {
                    animateTranslateView(translateView, 0F, 2);
                } else {
                    translateView(translateView, 0F, 2);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uses this view's height, not the loading view's, as the travel distance and as the divisor
     * of swipeYRatio.
     */
    private int getTotalHeight() {
        return getMeasuredHeight();
    }

    /**
     * The first draw comes after measure, so the loading view is parked one full height below
     * instead of at 0.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!initialized.get()) {
            hideLoadingView(false, -1, null);
            initialized.set(true);
        }
    }

    /**
     * Handles one pointer at a time, with all coordinates taken from pointer 0. DOWN and MOVE
     * build the gesture, and every other action, such as up or cancel, ends it in the default
     * branch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event, including multi-touch ones and those arriving while
        // swiping is disabled.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        // Events with more than one pointer are consumed and ignored, so a second finger neither
        // starts nor ends a swipe.
        if (event.getPointerCount() > 1) {
            return true;
        }
        if (!enabled) {
            return super.onTouchEvent(event);
        }
        if (touchEventProxy == null) {
            return super.onTouchEvent(event);
        }
        // getAction() is compared as-is; multi-pointer actions never reach here because of the
        // pointer count check above.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                logEventInfo("ACTION_DOWN", event);

                downY = event.getY(0);
                lastY = event.getY(0);
                downX = event.getX(0);
                lastX = event.getX(0);

                // Returning true keeps receiving this gesture's events, but with touchTracking
                // false from the last release, moves go to super and nothing swipes.
                if ((downY <= getTopLimitSwipeHeight())
                        || downY > getBottomLimitSwipeHeight()) {
                    return true;
                }

                // A reused tracker is cleared so velocity covers only this gesture.
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                } else {
                    velocityTracker.clear();
                    velocityTracker.addMovement(event);
                }

                // Resets per-gesture state; a direction set through setDirection is discarded
                // here.
                direction = -1;
                verticalSwiping = false;
                touchTracking = true;
                horizontalSwiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                logEventInfo("ACTION_MOVE", event);
                // Moves are ignored until a down outside the limit bands has been tracked.
                if (!touchTracking) {
                    return super.onTouchEvent(event);
                }
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                    velocityTracker.computeCurrentVelocity(1000);
                }

                // Continues an active vertical swipe with the delta since the previous move.
                if (verticalSwiping && !horizontalSwiping && !animating) {//横向滑动时，不该处理横向的纵向滑动。
                    if (!verticalTouchEnable) {
                        if (!Logger.isLogLevelAboveDebug()) {
                            Logger.debug(TAG, "[user02 mVerticalTouchEnable] mVerticalTouchEnable == " + verticalTouchEnable);
                        }
                        break;
                    }
                    touchEventProxy.onTouchOffsetY(event.getY(0) - lastY, direction);
                } else if (Math.abs(event.getY(0) - downY) >= touchEventProxy.getMinimumThreshold() && Math.abs(event.getY(0) - downY) <= touchEventProxy.getThreshold() && !horizontalSwiping && !animating) {


                    // Reached when vertical distance from the down point is within the start
                    // window and no horizontal swipe or animation is running; with downY 500, a
                    // window of 60 to 210 and a move to 430, a swipe starts.
                    if (!verticalTouchEnable) {
                        if (!Logger.isLogLevelAboveDebug()) {
                            Logger.debug(TAG, "[user02 mVerticalTouchEnable] first mVerticalTouchEnable == " + verticalTouchEnable);
                        }
                        break;
                    }
                    horizontalSwiping = false;

                    // Mode 2 accepts both directions, mode 0 only up and any other mode only down;
                    // in modes 0 and other, a move the wrong way sets nothing, so a horizontal
                    // swipe can still start.
                    if (workingMode == 2) {
                        if (event.getY(0) <= downY) {
                            direction = 1;
                            touchEventProxy.onPreTouch(direction);
                        } else {
                            direction = 3;
                            touchEventProxy.onPreTouch(direction);
                        }
                        verticalSwiping = true;
                        touchEventProxy.onTouchOffsetY(event.getY(0) - lastY, direction);
                    } else if (workingMode == 0) {
                        if (event.getY(0) <= downY) {
                            direction = 1;
                            touchEventProxy.onPreTouch(direction);
                            verticalSwiping = true;
                            touchEventProxy.onTouchOffsetY(event.getY(0) - lastY, direction);
                        }
                    } else {
                        if (event.getY(0) > downY) {
                            direction = 3;
                            touchEventProxy.onPreTouch(direction);
                            verticalSwiping = true;
                            touchEventProxy.onTouchOffsetY(event.getY(0) - lastY, direction);
                        }
                    }

                }

                // Vertical is checked first, so when one move crosses both start windows the
                // vertical swipe wins and this branch is skipped.
                if (!verticalSwiping && horizontalSwiping) {//纵向滑动时，不该处理纵向的横向滑动。
                    if (!horizontalTouchEnable) {
                        if (!Logger.isLogLevelAboveDebug()) {
                            Logger.debug(TAG, "[user02 mHorizontalTouchEnable] mHorizontalTouchEnable == " + horizontalTouchEnable);
                        }
                        break;
                    }
                    // Right drags always apply; left drags apply only while currentPosition is not
                    // 0, that is, while the view is not already swiped in.
                    if (direction == 2) {
                        touchEventProxy.onTouchOffsetX(event.getX(0) - lastX, direction);
                    } else if (currentPosition != direction) {
                        touchEventProxy.onTouchOffsetX(event.getX(0) - lastX, direction);
                    }
                } else if (Math.abs(event.getX(0) - downX) >= minimumLandScapeThreshold && Math.abs(event.getX(0) - downX) <= maximumLandScapeThreshold && !verticalSwiping) {


                    // A horizontal swipe starts when X distance from the down point is within the
                    // landscape thresholds; unlike vertical, a running animation does not block
                    // it.
                    if (!horizontalTouchEnable) {
                        if (!Logger.isLogLevelAboveDebug()) {
                            Logger.debug(TAG, "[user02 mHorizontalTouchEnable] first mHorizontalTouchEnable == " + horizontalTouchEnable);
                        }
                        break;
                    }

                    // Finger right of the down point means a right swipe (2), otherwise a left
                    // swipe (0); the two tests are exclusive, so only one runs.
                    if (event.getX(0) > downX) {
                        direction = 2;
                        touchEventProxy.onPreTouchX(direction);
                        horizontalSwiping = true;
                        touchEventProxy.onTouchOffsetX(event.getX(0) - lastX, direction);
                    }
                    if (event.getX(0) <= downX) {
                        direction = 0;
                        touchEventProxy.onPreTouchX(direction);
                        horizontalSwiping = true;
                        touchEventProxy.onTouchOffsetX(event.getX(0) - lastX, direction);
                    }

                }
                // The breaks above for a disabled axis skip this update, so the next delta is
                // measured from an older point.
                lastX = event.getX(0);
                lastY = event.getY(0);
                break;
            // Any action other than down and move ends the gesture; the horizontal release is
            // handled before the flags are cleared because onPostTouchX needs direction.
            default:
                Logger.info(TAG, "Action = " + event.getAction());
                logEventInfo("ACTION_OTHERS", event);

                // The direction test limits this to the horizontal codes even though
                // horizontalSwiping alone already implies one of them.
                if ((direction == 2 || direction == 0) && horizontalSwiping) {
                    touchEventProxy.onPostTouchX(direction);
                }
                downY = 0;
                lastY = 0;
                downX = 0;
                touchTracking = false;
                // The flag is cleared before onPostTouch runs; returning true here skips the
                // tracker clear below, so the velocity from the last move stays readable until the
                // next down clears it.
                if (verticalSwiping) {
                    verticalSwiping = false;
                    touchEventProxy.onPostTouch(direction);

                    return true;
                }
                // A horizontal release was already handled above; only the flag is cleared here.
                if (horizontalSwiping) {
                    horizontalSwiping = false;

                    return true;
                }
                // Reached only when no swipe started in this gesture.
                if (velocityTracker != null) {
                    velocityTracker.clear();
                }
                break;
        }
        return super.onTouchEvent(event);
    }


    /**
     * The detector is fed each event before any filtering in onTouchEvent.
     */
    public void setGestureDetector(GestureDetector detector) {
        this.gestureDetector = detector;
    }

    public GestureDetector getGestureDetector() {
        return this.gestureDetector;
    }

    private void logEventInfo(String action, MotionEvent event) {
        if (!Logger.isLogLevelAboveDebug()) {
            Logger.debug(TAG, "[onTouchEvent][logEventInfo] " + action + " getY= " + event.getY(0) + "; getRawY=" + event.getRawY());
        }
    }

    /**
     * 设置loadingview
     *
     * @param loadingView
     */
    public void setLoadingView(View loadingView) {
        // Positioning is done on the first onDraw; a view set after that keeps its translation
        // until a swipe moves it.
        this.loadingView = loadingView;
    }

    /**
     * 设置字段translateview
     *
     * @param translateView
     */
    public void setmTranslateView(View translateView) {
        // When the module is dismissed, the view is shown and parked at screenWidth with no
        // animation, and currentPosition becomes 2.
        this.translateView = translateView;
        if (translateView != null && getBModuleIsDimiss()) {
            currentPosition = 2;
            translateView.setVisibility(View.VISIBLE);
            resetTranslateViewPosition(3, false);
        }
    }

    /**
     * 设置向左移动监听
     *
     * @param translateXLeftListener
     */
    public void setTranslateXLeftAnimatorListener(Animator.AnimatorListener translateXLeftListener) {
        this.translateXLeftListener = translateXLeftListener;
    }

    /**
     * 设置向右移动监听
     *
     * @param translateXRightListener
     */
    public void setTranslateXRightAnimatorListener(Animator.AnimatorListener translateXRightListener) {
        this.translateXRightListener = translateXRightListener;
    }

    /**
     * 设置滑动监听
     *
     * @param onSwipeListener
     */
    public void setOnSwipeListener(SwipeLoadingCallback onSwipeListener) {
        this.onSwipeListener = onSwipeListener;
    }

    /**
     * 设置方向，这里应该是设置滑动的方向
     */
    public void setDirection(int direction) {
        // The value lasts only until the next tracked down resets it to -1, or a swipe start
        // overwrites it.
        this.direction = direction;
    }


    public int getDirection() {
        return direction;
    }


    /**
     * 设置动画时间
     *
     * @param animationDuration
     */
    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
    }

    /**
     * 设置纵向滑动的模式：2 为上下，0 为仅向上，其它为仅向下
     *
     * @param workingMode
     */
    public void setWorkingMode(int workingMode) {
        this.workingMode = workingMode;
    }

    /**
     * 设置是否可以滑动
     *
     * @param enabled
     */
    public void setEnable(boolean enabled) {
        // When false, events go to super, but the gesture detector still sees them and multi-touch
        // events are still consumed.
        this.enabled = enabled;
    }

    /**
     * 设置横向是否可以滑动
     *
     * @param enabled
     */
    public void setHorizontalTouchEnable(boolean enabled) {
        this.horizontalTouchEnable = enabled;
    }

    public void setVerticalTouchEnable(boolean enabled) {
        this.verticalTouchEnable = enabled;
    }

    /**
     * Both landscape thresholds are pixel distances on X from the down point, not ratios.
     */
    public void setMinimumLandScapeThreshold(int threshold) {
        this.minimumLandScapeThreshold = threshold;
    }

    public void setMaximumLandScapeThreshold(int threshold) {
        this.maximumLandScapeThreshold = threshold;
    }


    /**
     * Returns the internal proxy; calling it directly drives the same state changes and callbacks
     * as real touches.
     */
    public TouchEventProxy getTouchEventProxy() {
        return touchEventProxy;
    }


    public SwipeLoadingCallback getOnSwipeListener() {
        return onSwipeListener;
    }


    /**
     * Vertical calls run onPreTouch, then onTouchOffsetY for each move, then onPostTouch;
     * horizontal calls run onPreTouchX, onTouchOffsetX and onPostTouchX, which may fire
     * onSwipeLeftReached or onSwipeRightReached. The two threshold getters bound the vertical
     * start window.
     */
    public interface TouchEventProxy {
        int getMinimumThreshold();

        int getThreshold();

        void onPreTouch(int direction);

        void onTouchOffsetY(float offsetY, int direction);

        void onPostTouch(int direction);

        void onSwipeLeftReached();

        void onSwipeRightReached();

        void onPreTouchX(int direction);

        void onTouchOffsetX(float offsetX, int direction);

        void onPostTouchX(int direction);
    }


    /**
     * Both limit getters log on each call, which happens on every tracked down.
     */
    public int getTopLimitSwipeHeight() {
        Logger.info(TAG, "[getLimitSwipeHeight] mTopLimitSwipeHeight =" + topLimitSwipeHeight);
        return topLimitSwipeHeight;
    }

    public int getBottomLimitSwipeHeight() {
        Logger.info(TAG, "[getLimitSwipeHeight] mBottomLimitSwipeHeight =" + bottomLimitSwipeHeight);
        return bottomLimitSwipeHeight;
    }


    public void setTopLimitSwipeHeight(int swipeHeight) {
        topLimitSwipeHeight = swipeHeight;
    }

    public void setBottomLimitSwipeHeight(int swipeHeight) {
        bottomLimitSwipeHeight = swipeHeight;
    }


    /**
     * Read by setmTranslateView and onPreTouchX to decide whether to park the translate view at
     * screenWidth.
     */
    public boolean getBModuleIsDimiss() {
        return bModuleIsDimiss;
    }

    public void setBModuleIsDimiss(boolean disMiss) {
        bModuleIsDimiss = disMiss;
    }

    /**
     * Recomputes screen width and the swipe limit bands for the orientation now in the resources;
     * orientations other than landscape and portrait leave them unchanged.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Any Throwable is logged and swallowed, so fields assigned before the failure keep their
        // new values.
        try {
            super.onConfigurationChanged(newConfig);
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (getContext() != null) {
                    screenWidth = DensityUtils2.getScreenWidth(getContext());
                    // Landscape uses a quarter of swipe_info_height as the top band and the full
                    // screen height as the bottom limit, so no bottom band blocks swipes.
                    topLimitSwipeHeight = getResources().getDimensionPixelSize(R.dimen.swipe_info_height) / 4;
                    bottomLimitSwipeHeight = DensityUtils2.getScreenHeight(getContext());
                } else {
                    screenWidth = getMeasuredWidth();
                    topLimitSwipeHeight = getResources().getDimensionPixelSize(R.dimen.swipe_info_height) / 4;
                    bottomLimitSwipeHeight = getMeasuredHeight();

                }
                if (!Logger.isLogLevelAboveDebug()) {
                    Logger.debug(TAG, "user02 onConfigurationChanged Configuration.ORIENTATION_LANDSCAPE screenWidth ==" + screenWidth);
                }
            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (getContext() != null) {
                    screenWidth = DensityUtils2.getScreenWidth(getContext());
                    // Portrait uses a third of swipe_info_height, smaller than the full value
                    // initView sets, and restores the bottom band of one
                    // swipe_interactive_expand_height.
                    topLimitSwipeHeight = getResources().getDimensionPixelSize(R.dimen.swipe_info_height) / 3;
                    bottomLimitSwipeHeight = DensityUtils2.getScreenHeight(getContext()) - getResources().getDimensionPixelSize(R.dimen.swipe_interactive_expand_height);
                } else {
                    screenWidth = getMeasuredWidth();
                    topLimitSwipeHeight = getResources().getDimensionPixelSize(R.dimen.swipe_info_height) / 3;
                    bottomLimitSwipeHeight = getMeasuredHeight() - getResources().getDimensionPixelSize(R.dimen.swipe_interactive_expand_height);
                }
                if (!Logger.isLogLevelAboveDebug()) {
                    Logger.debug(TAG, "user02 onConfigurationChanged Configuration.ORIENTATION_PORTRAIT screenWidth ==" + screenWidth);
                }
            }
        } catch (Throwable e){
            Logger.error(TAG, "user02 onConfigurationChanged error");
        }
    }

}
