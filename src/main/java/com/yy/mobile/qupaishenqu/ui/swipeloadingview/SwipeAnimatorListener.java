package com.yy.mobile.qupaishenqu.ui.swipeloadingview;

import com.yy.mobile.qupaishenqu.ui.animation.SimpleAnimatorListener;

/**
 * Listener for the loading view's slide animations; callbacks may receive a null Animator when the
 * view jumps without animating.
 */
public class SwipeAnimatorListener extends SimpleAnimatorListener {
}
