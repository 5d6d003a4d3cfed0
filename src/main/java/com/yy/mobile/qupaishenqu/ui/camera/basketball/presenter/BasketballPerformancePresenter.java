/*
 * Requests a user's detail info through the user core and forwards each answer that has user info
 * to the attached view. Separately, it compares two scores and tells the view whether the local
 * player won, lost or tied.
 */
package com.yy.mobile.qupaishenqu.ui.camera.basketball.presenter;

import com.yy.mobile.qupaishenqu.ui.camera.base.presenter.BasePresenter;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.IUserCore;
import com.garvato.core.user.UserInfo;

public class BasketballPerformancePresenter extends BasePresenter<BasketballPerformanceContract.PerformanceView> implements  BasketballPerformanceContract.PerformancePresenter{
    /**
     * Only sends a detail-info request with false as its second argument; the result comes back
     * later through onRequestDetailUserInfo.
     */
    public  void followUser(long uid) {
        ((IUserCore) ICoreManagerBase.getCore(IUserCore.class)).requestDetailUserInfo(uid, false);
    }


    @CoreEvent(coreClientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long userId, UserInfo userInfo, boolean isFromNet, CoreError coreError) {
        Logger.info("BallGameRetForJoinPerformancePresenter", "[onRequestDetailUserInfo] userId =" + userId+",userinfo="+(userInfo != null ? userInfo.userId : null)+ ",isLocalData=" + isFromNet + "CoreError=" + coreError);
        // Answers are dropped when no view is attached or the user info is null; a core error is
        // only logged.
        if (view != null && userInfo != null) {
            view.showUserInfo(userId,userInfo);
        }
    }

    /**
     * Scores 12 and 9 call onScoreWin, 9 and 9 call onScoreTie, and 7 and 9 call onScoreLose. The
     * view is not null-checked, so this must be called while a view is attached.
     */
    public void updateScoreState(int myScore, int peerScore) {
        if (myScore == peerScore) {
            view.onScoreTie();
        } else if (myScore > peerScore) {
            view.onScoreWin();
        } else {
            view.onScoreLose();
        }
    }

}
