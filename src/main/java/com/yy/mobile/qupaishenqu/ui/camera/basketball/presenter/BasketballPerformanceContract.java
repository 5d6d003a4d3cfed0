/*
 * Pairs a view that shows a user's detail info and one of three score outcomes (win, lose or tie)
 * with a presenter typed to that view.
 */
package com.yy.mobile.qupaishenqu.ui.camera.basketball.presenter;

import com.yy.mobile.qupaishenqu.ui.camera.base.presenter.Presenter;
import com.yy.mobile.qupaishenqu.ui.camera.base.view.MvpView;
import com.garvato.core.user.UserInfo;

public interface BasketballPerformanceContract {
    public interface PerformanceView extends MvpView {

        void showUserInfo(long userInfo, UserInfo userInfo1);

        void onScoreWin();

        void onScoreLose();

        void onScoreTie();
    }

    public interface PerformancePresenter extends Presenter<PerformanceView> {}
}
