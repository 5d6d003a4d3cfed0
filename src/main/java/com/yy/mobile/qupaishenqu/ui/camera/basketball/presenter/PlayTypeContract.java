/*
 * Contract for the play-type screen: the presenter adds nothing to the base Presenter, and the
 * view shows the upload quota, script permission and resource progress.
 */
package com.yy.mobile.qupaishenqu.ui.camera.basketball.presenter;

import android.view.View;

import com.yy.mobile.qupaishenqu.ui.camera.base.view.MvpView;

public interface PlayTypeContract {
    interface Presenter extends com.yy.mobile.qupaishenqu.ui.camera.base.presenter.Presenter<View2> {
    }

    interface View2 extends MvpView {
        void showRemainingCount(int count);

        void showScriptPermission(boolean isPass);

        /**
         * The presenter sends 100 with isFinished true on success and -2 with false on failure.
         */
        void showResourceProgress(View targetView, long progress, boolean isFinished);
    }
}
