/*
 * Answers resource questions through the BasketballModel core and relays its download callbacks to
 * the view as progress reports. Present means the model reports a non-empty game directory; ready
 * is whatever isGameReady returns.
 */
package com.yy.mobile.qupaishenqu.ui.camera.basketball.presenter;

import com.yy.mobile.qupaishenqu.core.basketball.BasketballModel;
import com.yy.mobile.qupaishenqu.core.basketball.LoadCallback;
import com.yy.mobile.qupaishenqu.core.basketball.bean.BasketballGameResInfo;
import com.yy.mobile.qupaishenqu.ui.camera.base.presenter.BasePresenter;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.ICoreManagerBase;

public class BasketballResourcePresenter extends BasePresenter<BasketballResourceContract.ResourceView> implements BasketballResourceContract.ResourcePresenter {
    @Override
    public boolean hasResource() {
        BasketballModel model = ICoreManagerBase.getCore(BasketballModel.class);
        String path = model.getGameDirectory();
        Logger.info("BasketballGameResourcePresenter", "path=" + path);

        // A null or empty directory counts as no resource.
        return !StringUtils.isNullOrEmpty(path);
    }

    @Override
    public void downloadResource() {
        BasketballModel model = ICoreManagerBase.getCore(BasketballModel.class);
        // Success reports (true, 100, "onSuccess") and progress reports (false, progress,
        // "onProgress"). An error also reports true as its first flag, so a view can tell an error
        // from success only by the progress value -1 or the message.
        model.loadGameRes(new LoadCallback() {
            @Override
            public void onSuccess(Object obj) {
                // The result object must be a BasketballGameResInfo, or this cast throws;
                // notifySuccess does not read its contents.
                notifySuccess((BasketballGameResInfo) obj);
            }

            public void notifySuccess(BasketballGameResInfo gameResInfo) {
                if (view != null) {
                    view.onResourceProgress(true, 100L, "onSuccess");
                }
            }

            @Override
            public void onError(String message) {
                if (view != null) {
                    view.onResourceProgress(true, -1L, "onFailure=" + message);
                }
            }

            @Override
            public void onProgress(long progress) {
                if (view != null) {
                    view.onResourceProgress(false, progress, "onProgress");
                }
            }
        });
    }

    @Override
    public boolean isResourceReady() {
        BasketballModel model = ICoreManagerBase.getCore(BasketballModel.class);
        // A missing model is treated as not ready.
        if (model != null) {
            return model.isGameReady();
        }
        return false;
    }

}
