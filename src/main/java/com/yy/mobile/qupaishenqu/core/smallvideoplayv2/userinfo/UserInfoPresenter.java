/*
 * Loads and tracks the video owner's user card in the small-video player: authentication-V status,
 * whether the logged-in user follows the owner, live state and detailed user info. Request methods
 * send core requests, and the annotated handlers receive the results. The handlers keep only
 * results for the owner id from the shared play info, update that play info (follow flag, avatar,
 * channel ids) and push state into the attached view. The play info must be set before the check
 * methods, because without it the owner id is 0 and they skip. The live-state registration made by
 * checkIsLiving is undone by stopCheckIsLiving, which onDestroy calls.
 */
package com.yy.mobile.qupaishenqu.core.smallvideoplayv2.userinfo;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.qupaishenqu.HostStateMatcher;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.yy.mobile.qupaishenqu.ui.camera.base.mvp.presenter.BasePresenter;
import com.yy.mobile.util.ListUtils;
import com.yy.mobile.util.log.YLog;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.authv.IAuthVClient;
import com.garvato.core.authv.IAuthVCore;
import com.garvato.core.foundation.DirectSeedingRoomStatusInfo;
import com.garvato.core.foundation.IDirectSeedingRoomStatusClient;
import com.garvato.core.foundation.IDirectSeedingRoomStatusCore;
import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.profile.IProfileClient;
import com.garvato.core.profile.IProfileCore;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.subscribe.IAttentionFriendClient;
import com.garvato.core.subscribe.ISubscribeClient;
import com.garvato.core.subscribe.ISubscribeCore;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoPresenter extends BasePresenter<UserInfoView2> {
    private static final String TAG = "UserInfoPresenter";

    /**
     * 小视频播放信息
     */
    private SmallVideoPlayInfo playInfo;
    /**
     * Filled lazily by getSeedingRoomCore.
     */
    private IDirectSeedingRoomStatusCore seedingRoomStatusCore;

    public void checkAuthV(long userid) {
        YLog.info(TAG, "checkAuthV: %d", userid);
        // An id of 0 is skipped; the answer is handled in onGetAuthVList.
        if (userid != 0) {
            IAuthVCore authVCore = ICoreManagerBase.getCore(IAuthVCore.class);
            authVCore.requestAuthVList(userid, null);
        }
    }

    public void checkHasFollow(long userId) {
        YLog.info(TAG, "checkHasFollow, uid: %d", userId);
        if (userId != 0) {
            List<Long> list = new ArrayList<>();
            list.add(userId);
            ISubscribeCore subscribeCore = ICoreManagerBase.getCore(ISubscribeCore.class);
            // Queries with the current login uid and a one-element list;
            // onQueryBookAnchorBatchResult accepts only answers whose userId equals that login
            // uid.
            subscribeCore.queryBookAnchorBatch(LoginUtil.getUid(), list);
        }
    }

    public void followAnchor(long sid) {
        // Only positive ids are followed; the result comes to onSubscribeResult, which ignores any
        // sid other than the owner's.
        if (sid > 0) {
            YLog.info(TAG, "follow anchor, uid: %d", sid);
            ISubscribeCore core = ICoreManagerBase.getCore(ISubscribeCore.class);
            core.subscribe(sid);
        } else {
            YLog.info(TAG, "follow anchor, invalid uid: %d, do nothing", sid);
        }
    }

    /**
     * 检查主播是否正在直播
     */
    public void checkIsLiving() {
        long uid = getOwnerId();
        if (uid != 0) {
            YLog.info(TAG, "checkIsLiving, uid: %d", uid);
            // When isYym35and() is true, neither the profile request nor the link-state requests
            // are sent.
            if (!HostStateMatcher.isYym35and()) {
                IProfileCore profileCore = ICoreManagerBase.getCore(IProfileCore.class);
                // Live state can come from two sources: this profile request, handled in
                // onRequestProfile, and the link-state query, handled in onImGetUserLinkStateRes.
                profileCore.requestProfile(uid);
                List<Long> list = new ArrayList<>();
                list.add(uid);
                if (getSeedingRoomCore() != null) {
                    // The query fetches the current state, and the registration asks for later
                    // updates; the registration must be undone with unregisterUserLinkState for
                    // the same id.
                    getSeedingRoomCore().queryUserLinkState(list);
                    getSeedingRoomCore().registerUserLinkState(list);
                }
            }
        }
    }

    public void stopCheckIsLiving() {
        // The owner id is read at call time, so the unregistration matches the earlier
        // registration only if the play info still holds the same owner.
        long uid = getOwnerId();
        YLog.info(TAG, "stopCheckIsLiving, uid: %d", uid);
        if (uid != 0) {
            if (!HostStateMatcher.isYym35and()) {
                List<Long> list = new ArrayList<>();
                list.add(uid);
                if (getSeedingRoomCore() != null) {
                    getSeedingRoomCore().unregisterUserLinkState(list);
                }
            }
        }
    }

    /**
     * 查询主播的详细用户信息
     */
    public void queryUserInfoDetail() {
        long uid = getOwnerId();
        YLog.info(TAG, "queryUserInfoDetail, uid: %d", uid);
        // Unlike the other checks, this one requires a positive id, so negative ids are skipped as
        // well.
        if (uid > 0) {
            ICoreManagerBase.getUserCore().requestDetailUserInfo(uid, false);
        }
    }

    @CoreEvent(coreClientClass = ISubscribeClient.class)
    public void onSubscribeResult(long sid, boolean success, String tips) {
        if(!isViewAttached()) {
            return;
        }
        // Results for any id other than the owner's are ignored.
        if (sid == getOwnerId()) {
            if (success) {
                IShenquCore shenquCore = ICoreManagerBase.getCore(IShenquCore.class);
                // On success it notifies the shenqu core, updates the view, and then marks the
                // play info as following.
                shenquCore.reqVideoAddFollow(getOwnerId());
                view.onFollowSuccess();
                playInfo.isFollowing = true;
            } else {
                view.showFollowError(tips);
            }
        }
    }

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        // Reacts only to the uid that is currently logged in: it re-queries the follow state when
        // logged in, and otherwise shows the owner as not followed.
        if (isViewAttached() && uid == LoginUtil.getUid()) {
            if (LoginUtil.isLogined()) {
                checkHasFollow(getOwnerId());
            } else {
                view.showFollowState(false);
            }
        }
    }

    @CoreEvent(coreClientClass = IAttentionFriendClient.class)
    public void onQueryBookAnchorBatchResult(long userId, Map<Long, Boolean> friendList) {
        // Without play info there is no owner to match, so the result is dropped.
        if (friendList == null || !isViewAttached() || !hasPlayInfo()) {
            return;
        }
        YLog.info(this, "onQueryBookAnchorBatchResult uid:" + userId + " userId:" + LoginUtil.getUid() + " friendList:" + friendList);
        if (userId == LoginUtil.getUid()) {
            // If the owner is absent from the map, the view is left as it is; a null value shows
            // not followed and leaves playInfo.isFollowing unchanged.
            if (friendList.containsKey(getOwnerId())) {
                Boolean followed = friendList.get(getOwnerId());
                if (followed != null) {
                    view.showFollowState(followed);
                    playInfo.isFollowing = followed;
                } else {
                    view.showFollowState(false);
                }

            }
        }
    }

    @CoreEvent(coreClientClass = IAuthVClient.class)
    public void onGetAuthVList(int requestId, HashMap<Long, Uint32> usersAuthvStatus, Map<String, String> attach) {
        if (!isViewAttached()) {
            return;
        }
        if (!ListUtils.isEmpty(usersAuthvStatus)) {
            Uint32 status = usersAuthvStatus.get(getOwnerId());
            // A missing status becomes -1. Example: a map of {owner: 2} gives
            // showAuthVStatus(true, authv_yy_personal); 1 gives authv_yy; any other value hides
            // the badge.
            int index = status == null ? -1 : status.intValue();
            if (index == 1) {
                view.showAuthVStatus(true, R.string.authv_yy);
            } else if (index == 2) {
                view.showAuthVStatus(true, R.string.authv_yy_personal);
            } else {
                view.showAuthVStatus(false, 0);
            }
            YLog.info(TAG, "onGetAuthVList, auth v value: %d", index);
        }
    }

    @CoreEvent(coreClientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long reqId, UserInfo userInfo, boolean isFromCache, CoreError error) {
        // An error, a null user or another user's info is only logged.
        if (error != null || userInfo == null || userInfo.userId != getOwnerId()) {
            YLog.error(TAG, "onRequestDetailUserInfo failed, error: " + error);
        } else {
            YLog.info(TAG, "onRequestDetailUserInfo, user: %s", userInfo);
            // The avatar on the play info is updated even when no view is attached.
            updatePlayInfoUser(userInfo);
            if(isViewAttached()) {
                view.showUserInfo(userInfo);
            }
        }
    }

    @CoreEvent(coreClientClass = IDirectSeedingRoomStatusClient.class)
    public void onImGetUserLinkStateRes(long requestId, long mUid, Map<Long, DirectSeedingRoomStatusInfo> map, String str) {
        if(!isViewAttached()) {
            return;
        }
        final long anchorId = getOwnerId();
        if (ListUtils.size(map) > 0) {
            // Only entries for the current owner are handled; other ids in the map are ignored.
            if (map.containsKey(anchorId)) {
                DirectSeedingRoomStatusInfo directSeedingRoomStatusInfo = map.get(anchorId);
                YLog.info(TAG, "onImGetUserLinkStateRes directSeedingRoomStatusInfo = " + directSeedingRoomStatusInfo);
                //正在直播
                if (directSeedingRoomStatusInfo.mType == 3 || directSeedingRoomStatusInfo.mType == 4) {
                    view.showLiveState(true);
                    if (this.playInfo != null) {
                        // The channel ids are saved on the play info only for types 3 and 4.
                        this.playInfo.topCid = directSeedingRoomStatusInfo.mTopCid;
                        this.playInfo.subCid = directSeedingRoomStatusInfo.mSubCid;
                    }
                } else if (directSeedingRoomStatusInfo.mType == 2) {
                    YLog.info(TAG, "onImGetUserLinkStateRes, mType is 2, requestProfile, uid: %d", anchorId);
                    IProfileCore profileCore = ICoreManagerBase.getCore(IProfileCore.class);
                    profileCore.requestProfile(anchorId);
                } else {
                    view.showLiveState(false);
                }
            }
        }
    }

    @CoreEvent(coreClientClass = IProfileClient.class)
    public void onRequestProfile(EntUserInfo info) {
        if (info == null || !isViewAttached()) {
            return;
        }
        long anchorId = getOwnerId();
        YLog.info(TAG, "onRequestProfile info = " + info + " mAnchorId = " + anchorId);
        // Channel ids are copied for the owner even when not living; only isLiving equal to 1
        // counts as living.
        if (anchorId == info.uid) {
            if (this.playInfo != null) {
                this.playInfo.topCid = info.topId;
                this.playInfo.subCid = info.subId;
            }
            if (info.isLiving == 1) {
                view.showLiveState(true);
            } else {
                view.showLiveState(false);
            }
        }
    }

    /**
     * Copies the 100x100 icon url and the icon index; nothing happens without play info.
     */
    private void updatePlayInfoUser(UserInfo userInfo) {
        if (playInfo != null) {
            playInfo.userLogoUrl = userInfo.iconUrl_100_100;
            playInfo.userLogoIndex = userInfo.iconIndex;
        }
    }

    public void setPlayInfo(SmallVideoPlayInfo playInfo) {
        this.playInfo = playInfo;
    }

    private boolean hasPlayInfo() {
        return this.playInfo != null;
    }

    /**
     * Returns 0 without play info, which makes the callers' id checks skip their requests.
     */
    private long getOwnerId() {
        if (hasPlayInfo()) {
            return this.playInfo.ownerId;
        }
        return 0L;
    }

    private IDirectSeedingRoomStatusCore getSeedingRoomCore() {
        // If getCore returns null, the lookup is tried again on the next call.
        if (seedingRoomStatusCore == null) {
            seedingRoomStatusCore = ICoreManagerBase.getCore(IDirectSeedingRoomStatusCore.class);
        }
        return seedingRoomStatusCore;
    }

    @Override
    public void onDestroy() {
        // Runs before super.onDestroy, while the play info still holds the owner id that was
        // registered.
        stopCheckIsLiving();
        super.onDestroy();
    }
}
