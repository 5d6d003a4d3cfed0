package com.yy.mobile.qupaishenqu.ui.camera.basketball.presenter;

import com.yy.mobile.qupaishenqu.core.basketball.bean.BasketballBaseEntity;
import com.yy.mobile.qupaishenqu.ui.camera.base.presenter.Presenter;
import com.yy.mobile.qupaishenqu.ui.camera.base.view.MvpView;

/*

游戏资源的view 和presenter 层
 */
public interface GameResourceContract {
    /**
     * Receives the loaded game resource entity; the presenter adds no methods of its own.
     */
    public interface GameResourceView extends MvpView {
        void onResourceLoaded(BasketballBaseEntity response);

    }

    public interface GameResourcePresenter extends Presenter<GameResourceView> {
    }
}
