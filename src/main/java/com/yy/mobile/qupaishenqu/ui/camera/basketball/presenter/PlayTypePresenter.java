/*
 * Presenter for the play-type screen. It relays camera core events about the upload quota and
 * script permission to the view. initBasketballResource asks the basketball model to load the game
 * resources and posts each success, error and progress callback to the main thread before touching
 * the view. remainingCount is public state set from the latest upload count event.
 */
package com.yy.mobile.qupaishenqu.ui.camera.basketball.presenter;

import android.view.View;
import android.widget.Toast;

import com.yy.mobile.qupaishenqu.core.basketball.BasketballModel;
import com.yy.mobile.qupaishenqu.core.basketball.LoadCallback;
import com.yy.mobile.qupaishenqu.core.basketball.bean.BasketballGameResInfo;
import com.yy.mobile.qupaishenqu.ui.camera.base.presenter.BasePresenter;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.taskexecutor.TaskExecutor;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.ICameraClient;

public class PlayTypePresenter extends BasePresenter<PlayTypeContract.View2> implements PlayTypeContract.Presenter {
    /**
     * Total minus current from the last onGetUploadCount; it stays 0 until that event arrives and
     * goes negative if current exceeds total.
     */
    public int remainingCount;

    /**
     * 获取剩余上传次数失败
     */
    @CoreEvent(coreClientClass = ICameraClient.class)
    public void onGetUploadCountError() {
        Logger.error("PlayTypePresenter", "onGetUploadCountError ");
    }

    /**
     * 获取剩余上传次数
     */
    @CoreEvent(coreClientClass = ICameraClient.class)
    public void onGetUploadCount(int currentCount, int totalCount) {
        Logger.info("PlayTypePresenter", "onGetUploadCount currentCount=%d,totalCount=%d", currentCount, totalCount);
        // For example, totalCount 10 and currentCount 3 give 7.
        remainingCount = totalCount - currentCount;
        view.showRemainingCount(remainingCount);
    }

    /**
     * 请求脚本权限回调
     */
    @CoreEvent(coreClientClass = ICameraClient.class)
    public void checkVideoScriptPermission(boolean isPass) {
        Logger.info("PlayTypePresenter", "checkVideoScriptPermission isPass = " + isPass);
        view.showScriptPermission(isPass);
    }


    /**
     * targetView is passed back to the view with each progress call so the view knows which widget
     * to update, and its context is used for the error toast. Every callback is posted to the main
     * thread before the view is touched.
     */
    public void initBasketballResource(final View targetView) {
        System.out.println("thread1:" + Thread.currentThread().toString());
        ((BasketballModel) ICoreManagerBase.getCore(BasketballModel.class)).loadGameRes(new LoadCallback() {
            @Override
            public void onSuccess(Object resourceObj) {
                // The loaded resource is cast but not otherwise used; success is reported only as
                // finished progress.
                handleResource((BasketballGameResInfo) resourceObj);
            }

            public void handleResource(final BasketballGameResInfo resourceObj) {
                TaskExecutor.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            // 100 with isFinished true marks completion; no null check guards
                            // targetView itself.
                            view.showResourceProgress(targetView, 100, true);
                        }
                        System.out.println("thread2:" + Thread.currentThread().toString());
                    }
                }, 0);
            }

            @Override
            public void onError(final String errorMsg) {
                TaskExecutor.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            // -2 is outside normal progress values, so the view can tell a failure
                            // from a download still running.
                            view.showResourceProgress(targetView, -2, false);
                        }
                        Logger.info("PlayTypePresenter", "[initBasketballResource] onFailure:" + errorMsg);
                        // The toast is shown even when no view is attached, since it needs only
                        // targetView's context.
                        Toast.makeText(targetView.getContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG).show();
                    }
                }, 0);
            }

            @Override
            public void onProgress(final long progress) {
                TaskExecutor.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            // Progress is forwarded exactly as the model reports it, with
                            // isFinished false; only the success path marks it finished.
                            view.showResourceProgress(targetView, progress, false);
                        }
                        Logger.info("PlayTypePresenter", "[initBasketballResource] progress=" + progress);
                    }
                }, 0);
            }
        });
    }
}
