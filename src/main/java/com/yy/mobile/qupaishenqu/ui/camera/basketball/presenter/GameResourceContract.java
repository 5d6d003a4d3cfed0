/*
 * Declares the contract for the game resource screen. The view receives the loaded resource
 * entity. The presenter shares an image path to a platform, saves a bitmap to a file path,
 * captures a view as a bitmap, and requests basic info for a list of user ids.
 */
package com.yy.mobile.qupaishenqu.ui.camera.basketball.presenter;

import android.graphics.Bitmap;
import android.view.View;

import com.yy.mobile.share.SharePlatform;

import java.util.List;

import com.yy.mobile.qupaishenqu.core.basketball.bean.BasketballBaseEntity;
import com.yy.mobile.qupaishenqu.ui.camera.base.presenter.Presenter;
import com.yy.mobile.qupaishenqu.ui.camera.base.view.MvpView;

/*

游戏资源的view 和presenter 层
 */
public interface GameResourceContract {
    /**
     * Receives the loaded game resource entity.
     */
    public interface GameResourceView extends MvpView {
        void onResourceLoaded(BasketballBaseEntity response);

    }

    public interface GameResourcePresenter extends Presenter<GameResourceView> {
        void sharePic(String path, SharePlatform sharePlatform, int shareFrom);

        boolean saveBitmapToSdCard(Bitmap bitmap, String filePath);

        Bitmap getCacheBitmapFromView(View view);

        void requestBasicUserInfo(List<Long> userIdList);
    }
}
