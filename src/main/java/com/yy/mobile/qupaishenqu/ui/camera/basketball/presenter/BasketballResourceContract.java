/*
 * Pairs a view that receives resource download progress with a presenter that checks whether
 * resources are present and ready, and that starts their download.
 */
package com.yy.mobile.qupaishenqu.ui.camera.basketball.presenter;

import com.yy.mobile.qupaishenqu.ui.camera.base.presenter.Presenter;
import com.yy.mobile.qupaishenqu.ui.camera.base.view.MvpView;

public interface BasketballResourceContract {
    public interface ResourceView extends MvpView {

        void onResourceProgress(boolean isSuccess, long progress, String message);
    }

    public interface ResourcePresenter extends Presenter<ResourceView> {

        boolean hasResource();

        void downloadResource();

        boolean isResourceReady();
    }
}
