/*
 * Callbacks the play presenter uses to report detail loading, show or hide the guess-word UI, and
 * signal deletion.
 */
package com.yy.mobile.qupaishenqu.core.smallvideoplayv2;

import com.yy.mobile.qupaishenqu.ui.camera.base.view.MvpView;

public interface SmallVideoPlayView extends MvpView {

    void showDetailLoaded();

    void showDetailLoadFailed();

    void showGuessWord();

    void hideGuessWord();

    void onGuessWordResult(boolean success);

    void onVideoDeleted();
}
