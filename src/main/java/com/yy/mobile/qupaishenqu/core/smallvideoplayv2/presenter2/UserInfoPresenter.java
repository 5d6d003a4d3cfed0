/*
 * Presenter that fetches, for the owner of the current small video, the verification type, follow
 * state, live state and detailed user info, and pushes each result to the attached UserInfoView2.
 * Public methods send requests through core services obtained from ICoreManagerBase. Replies come
 * back as @CoreEvent callbacks, which check that the view is still attached and that the event's
 * uid matches the owner id read from playInfo. playInfo is shared state: setPlayInfo must supply
 * it before any query, because a null playInfo yields owner id 0 and every request method then
 * sends nothing. Callbacks also write follow state, channel ids and logo back into it. detachView
 * cancels the live-state subscription opened by checkIsLiving before the view is detached.
 */
package com.yy.mobile.qupaishenqu.core.smallvideoplayv2.presenter2;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.qupaishenqu.HostStateChecker;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.yy.mobile.qupaishenqu.core.statistic.anchor.VideoPlayStatistic;
import com.yy.mobile.qupaishenqu.ui.camera.base.presenter.BasePresenter;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.log.Logger;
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
     * Set only through setPlayInfo and null until then. It supplies the owner id every callback
     * filters on, and it receives the follow state, top/sub channel ids and logo learned from
     * replies.
     */
    private SmallVideoPlayInfo playInfo;
    /**
     * Filled lazily by getRoomStatusCore; read it through that method rather than directly.
     */
    private IDirectSeedingRoomStatusCore roomStatusCore;

    /**
     * 请求某个用户的v认证类型
     */
    public void checkAuthV(long uid) {
        Logger.info(TAG, "checkAuthV: %d", uid);
        // Zero means no owner, so no query is sent. The answer arrives in onGetAuthVList.
        if (uid != 0) {
            ICoreManagerBase.getCore(IAuthVCore.class).queryAuthV(uid, null);
        }
    }

    /**
     * 检查某个用户是否关注状态
     */
    public void checkHasFollow(long uid) {
        Logger.info(TAG, "checkHasFollow, uid: %d", uid);
        if (uid != 0) {
            // The batch API takes a list, so a single-element list is built. The logged-in uid is
            // sent as the first argument, and onQueryBookAnchorBatchResult accepts the reply only
            // when its first argument equals that same uid.
            List<Long> uids = new ArrayList<>();
            uids.add(uid);
            ICoreManagerBase.getCore(ISubscribeCore.class).queryBookAnchorBatch(LoginUtil.getUid(), uids);
        }
    }

    /**
     * 关注某个用户
     */
    public void followAnchor(long uid) {
        // Only positive ids are sent, which is stricter than checkHasFollow, which rejects only 0.
        // The outcome is reported through onSubscribeResult.
        if (uid > 0) {
            Logger.info(TAG, "follow anchor, uid: %d", uid);
            ICoreManagerBase.getCore(ISubscribeCore.class).subscribe(uid);
        } else {
            Logger.info(TAG, "follow anchor, invalid uid: %d, do nothing", uid);
        }
    }

    /**
     * Two live-state sources are started: the profile answer in onRequestProfile, and the
     * link-state query plus an ongoing subscription answered in onImGetUserLinkStateRes. The
     * subscription stays open until stopCheckIsLiving runs.
     */
    public void checkIsLiving() {
        long uid = getAnchorId();
        if (uid != 0) {
            Logger.info(TAG, "checkIsLiving, uid: %d", uid);
            // When isHostState35 returns true, nothing at all is requested and the view's live
            // state is never updated by this method.
            if (!HostStateChecker.isHostState35()) {
                ICoreManagerBase.getCore(IProfileCore.class).requestProfile(uid);
                List<Long> uids = new ArrayList<>();
                uids.add(uid);
                // If the core lookup gives null, only the profile request goes out.
                if (getRoomStatusCore() != null) {
                    getRoomStatusCore().queryUserLinkState(uids);
                    getRoomStatusCore().subscribeUserLinkState(uids);
                }
            }
        }
    }

    /**
     * The subscription to cancel is located by the current owner id. It must therefore run before
     * setPlayInfo switches to another video; afterwards the earlier owner's subscription is not
     * cancelled by this call.
     */
    public void stopCheckIsLiving() {
        long uid = getAnchorId();
        Logger.info(TAG, "stopCheckIsLiving, uid: %d", uid);
        if (uid != 0) {
            if (!HostStateChecker.isHostState35()) {
                List<Long> uids = new ArrayList<>();
                uids.add(uid);
                if (getRoomStatusCore() != null) {
                    getRoomStatusCore().unsubscribeUserLinkState(uids);
                }
            }
        }
    }

    public void queryUserInfoDetail() {
        long uid = getAnchorId();
        Logger.info(TAG, "queryUserInfoDetail, uid: %d", uid);
        // Unlike checkIsLiving, negative ids are skipped here as well as 0. The reply is handled
        // in onRequestDetailUserInfo.
        if (uid > 0) {
            ICoreManagerBase.getUserCore().requestDetailUserInfo(uid, false);
        }
    }

    /**
     * 关注结果
     *
     * @param uid   需要关注的uid
     * @param ret   关注结果
     * @param error 错误信息
     */
    @CoreEvent(coreClientClass = ISubscribeClient.class)
    public void onSubscribeResult(long uid, boolean ret, String error) {
        // Subscribe events reach every registered presenter, so results for any uid other than the
        // current owner are ignored.
        if (isViewAttached() && uid == getAnchorId()) {
            if (ret) {
                // On success the play statistic is marked, the server is told about the follow,
                // and playInfo and the view are updated. playInfo is used without a null check,
                // relying on the owner-id match above.
                VideoPlayStatistic.getInstance().setFollow(1);
                ICoreManagerBase.getCore(IShenquCore.class).reqVideoAddFollow(getAnchorId());
                playInfo.isFollowing = true;
                view.setFollowing(true);
            } else {
                view.showFollowError(error);
            }
        }
    }

    /**
     * 取消关注结果
     *
     * @param uid 取消关注的uid
     * @param ret 取消关注的结果
     */
    @CoreEvent(coreClientClass = ISubscribeClient.class)
    public void onUnSubscribeResult(long uid, boolean ret) {
        if (isViewAttached() && uid == getAnchorId()) {
            if (ret) {
                playInfo.isFollowing = false;
                view.setFollowing(false);
            } else {
                view.showFollowError("取消关注失败！");
            }
        }
    }

    /**
     * 登陆成功
     * 有user登陆成功，需要刷新关注状态
     */
    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        // Reacts only to the login of the current user. If that user is not logged in despite the
        // match, the view is reset to not following.
        if (isViewAttached() && uid == LoginUtil.getUid()) {
            if (LoginUtil.isLoggedIn()) {
                // 检查某个用户是否关注状态
                checkHasFollow(getAnchorId());
            } else {
                view.setFollowing(false);
            }
        }
    }

    /**
     * 批量检查关注状态回调
     */
    @CoreEvent(coreClientClass = IAttentionFriendClient.class)
    public void onQueryBookAnchorBatchResult(long dummyUid, Map<Long, Boolean> friendList) {
        // A null map is dropped before any other check.
        if (friendList == null) {
            return;
        }
        if (isViewAttached() && hasPlayInfo()) {
            Logger.info(this, "onQueryBookAnchorBatchResult uid:" + dummyUid + " userId:" + LoginUtil.getUid() + " friendList:" + friendList);
            // The reply must belong to the logged-in uid and contain the owner. A missing key
            // leaves the view unchanged, while a null value sets not-following without touching
            // playInfo.
            if (dummyUid == LoginUtil.getUid() && friendList.containsKey(getAnchorId())) {
                Boolean isFollowing = friendList.get(getAnchorId());
                if (isFollowing != null) {
                    view.setFollowing(isFollowing);
                    playInfo.isFollowing = isFollowing;
                } else {
                    view.setFollowing(false);
                }
            }
        }
    }

    /**
     * 查询某个用户的V认证状态结果
     */
    @CoreEvent(coreClientClass = IAuthVClient.class)
    public void onGetAuthVList(int ret, HashMap<Long, Uint32> authVMap, Map<String, String> extendInfo) {
        // A null or empty map is ignored. For an owner missing from the map, authVType becomes -1
        // and the badge is hidden; for example {owner: 2} passes true with the second constant.
        if (isViewAttached() && !CollectionUtils.isEmpty(authVMap)) {
            Uint32 uint32 = authVMap.get(getAnchorId());
            int authVType = uint32 == null ? -1 : uint32.intValue();
            if (authVType == 1) {
                view.showAuthV(true, 604111150);
            } else if (authVType == 2) {
                view.showAuthV(true, 604111151);
            } else {
                view.showAuthV(false, 0);
            }
            Logger.info(TAG, "onGetAuthVList, auth v value: %d", authVType);
        }
    }

    /**
     * 查询用户信息详情
     */
    @CoreEvent(coreClientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long userId, UserInfo userInfo, boolean result, CoreError coreError) {
        // 目前用到的是userInfo.iconUrl_100_100；userInfo.iconIndex
        if (coreError == null && userInfo != null && userInfo.userId == getAnchorId()) {
            // Logo fields are copied into playInfo even when the view is detached, so they survive
            // a later re-attach.
            Logger.info(TAG, "onRequestDetailUserInfo, user: %s", userInfo);
            updateUserLogo(userInfo);
            if (isViewAttached()) {
                view.showUserInfo(userInfo);
            }
        } else {
            // Also logs replies that are fine but belong to a different user, since any failed
            // condition above lands here.
            Logger.error(TAG, "onRequestDetailUserInfo failed, error: " + coreError);
        }
    }

    /**
     * 检查主播是否开播回调
     */
    @CoreEvent(coreClientClass = IDirectSeedingRoomStatusClient.class)
    public void onImGetUserLinkStateRes(long transId, long topCid, Map<Long, DirectSeedingRoomStatusInfo> directSeedingRoomStatusInfoMap, String text) {
        if (isViewAttached()) {
            long ownerId = getAnchorId();
            // Only a non-empty map that has an entry for the owner is acted on; otherwise the
            // view's live state stays as it was.
            if (CollectionUtils.size(directSeedingRoomStatusInfoMap) > 0 && directSeedingRoomStatusInfoMap.containsKey(ownerId)) {
                DirectSeedingRoomStatusInfo directSeedingRoomStatusInfo = directSeedingRoomStatusInfoMap.get(ownerId);
                Logger.info(TAG, "onImGetUserLinkStateRes directSeedingRoomStatusInfo = " + directSeedingRoomStatusInfo);
                // Types 3 and 4 count as live and copy the channel ids into playInfo. Type 2
                // triggers a profile request whose answer decides through onRequestProfile. Any
                // other type counts as not live.
                if (directSeedingRoomStatusInfo.mType == 3 || directSeedingRoomStatusInfo.mType == 4) {
                    view.setLiving(true);
                    if (playInfo != null) {
                        playInfo.topCid = directSeedingRoomStatusInfo.mTopCid;
                        playInfo.subCid = directSeedingRoomStatusInfo.mSubCid;
                    }
                } else if (directSeedingRoomStatusInfo.mType == 2) {
                    Logger.info(TAG, "onImGetUserLinkStateRes, mType is 2, requestProfile, uid: %", ownerId);
                    ICoreManagerBase.getCore(IProfileCore.class).requestProfile(ownerId);
                } else {
                    view.setLiving(false);
                }
            }
        }
    }

    @CoreEvent(coreClientClass = IProfileClient.class)
    public void onRequestProfile(EntUserInfo info) {
        if (info != null && isViewAttached()) {
            long ownerId = getAnchorId();
            Logger.info(TAG, "onRequestProfile info = " + info + " mAnchorId = " + ownerId);
            // Channel ids are copied whether or not the owner is live. Only isLiving equal to 1
            // counts as live.
            if (ownerId == info.uid) {
                if (playInfo != null) {
                    playInfo.topCid = info.topId;
                    playInfo.subCid = info.subId;
                }
                if (info.isLiving == 1) {
                    view.setLiving(true);
                } else {
                    view.setLiving(false);
                }
            }
        }
    }

    /**
     * Does nothing when playInfo is null, so the logo is simply not recorded.
     */
    private void updateUserLogo(UserInfo userInfo) {
        if (playInfo != null) {
            playInfo.userLogoUrl = userInfo.iconUrl_100_100;
            playInfo.userLogoIndex = userInfo.iconIndex;
        }
    }

    /**
     * Sends no requests; callers invoke the query methods after this. Replacing playInfo changes
     * which events the callbacks accept.
     */
    public void setPlayInfo(SmallVideoPlayInfo playInfo) {
        this.playInfo = playInfo;
    }

    private boolean hasPlayInfo() {
        return playInfo != null;
    }

    /**
     * 0 stands for no owner. The request methods skip on it, and callbacks then match only events
     * carrying uid 0.
     */
    private long getAnchorId() {
        return playInfo != null ? playInfo.ownerId : 0L;
    }

    /**
     * Fetched once and cached. A null result is not cached, so the lookup is retried on the next
     * call.
     */
    private IDirectSeedingRoomStatusCore getRoomStatusCore() {
        if (roomStatusCore == null) {
            roomStatusCore = ICoreManagerBase.getCore(IDirectSeedingRoomStatusCore.class);
        }
        return roomStatusCore;
    }

    @Override
    public void detachView() {
        // Must run while playInfo is still set so the owner's live-state subscription can be
        // found. After super.detachView, isViewAttached guards the callbacks.
        stopCheckIsLiving();
        super.detachView();
    }
}
