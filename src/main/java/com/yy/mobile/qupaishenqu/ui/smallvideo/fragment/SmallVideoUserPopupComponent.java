/*
 * Shows a dialog about one user: avatar, nickname, gender icon, role badge, fans count, total
 * likes, a follow button, and a child fragment placed in the content area. The uid comes from the
 * arguments, or from saved state, in onCreate, which also registers the component for @CoreEvent
 * callbacks. onViewCreated sends the role, follow, fans, profile and likes requests. Their answers
 * come back through the annotated handlers, and each handler ignores results for any uid other
 * than targetUid. Follow state is kept in isFollowed and isSubscribing, and updateFollowButton
 * redraws the button from those two fields whenever either changes.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideo.fragment;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.navigation.ShenquClientUtils;
import com.yy.mobile.qupaishenqu.ui.shortvideo.play.BaseBehaviorDialogFragment;
import com.yy.mobile.qupaishenqu.ui.smallvideo.widget2.PlayerControlView;
import com.yy.mobile.qupaishenqu.ui.videocommunity.VideoUserFloatFragment;
import com.yy.mobile.qupaishenqu.ui.widget.MaxHeightRelativeLayout;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.artist.IArtistClient;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.ent.EntError;
import com.garvato.core.profile.IProfileClient;
import com.garvato.core.profile.IProfileCore;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.shenqu.ShenquUtils;
import com.garvato.core.statistic.IHiidoStatisticCore;
import com.garvato.core.subscribe.IAttentionFriendClient;
import com.garvato.core.subscribe.ISubscribeClient;
import com.garvato.core.subscribe.ISubscribeCore;
import com.garvato.core.user.Gender;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.IUserCore;
import com.garvato.core.user.UserInfo;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * <p>小视频用户信息弹窗
 */

public class SmallVideoUserPopupComponent extends BaseBehaviorDialogFragment implements View.OnClickListener {

    /**
     * Log tag used by every MLog call in this class.
     */
    private static final String TAG = "SmallVideoUserPopupComponent";

    /**
     * Set by setTargetUid; when true, onLoginSucceed moves targetUid to the newly logged-in uid
     * before re-requesting data.
     */
    private boolean isSelf = false;
    /**
     * Most recent profile applied to the views; onCreateView replays it through
     * onRequestDetailUserInfo so that cached data appears before any network answer.
     */
    private UserInfo mUserInfo;
    /**
     * The uid every response handler compares against; a value of 0 disables the subscribe request
     * and makes the profile handler ignore all answers.
     */
    private long targetUid;
    private boolean isFollowed = false;
    /**
     * True from the follow tap until onSubscribeResult arrives; while it is true,
     * updateFollowButton shows the progress bar instead of the button.
     */
    private boolean isSubscribing = false;
    /**
     * Held locally so that a successful subscribe can add one to the count without querying again.
     */
    private int fansCount = 0;

    /**
     * Child fragment stored under tag "TAG_QUPAI" in the child fragment manager; it is reused when
     * that manager already holds it.
     */
    private Fragment floatFragment;

    private ViewGroup mRootView;
    private CircleImageView userRoleIcon;
    private TextView nicknameView;

    private TextView fansCountView;
    private TextView likesCountView;
    private TextView followView;
    private View closeView;
    private View dividerView;
    private ProgressBar followProgress;
    private CircleImageView portraitView;
    /* 标识订阅行为是不是自己请求的，而不是其他地方请求的订阅*/
    private boolean subscribeRequested;
    /**
     * Receives a maximum height in onCreateView so that the child fragment's content cannot grow
     * the dialog without limit.
     */
    private MaxHeightRelativeLayout contentLayout;

    /**
     * @param uid 用户id
     */
    public static SmallVideoUserPopupComponent newInstance(long uid) {
        // Stores the uid under "extra_uid", the same key that onCreate reads and
        // onSaveInstanceState writes.
        SmallVideoUserPopupComponent comp = new SmallVideoUserPopupComponent();
        Bundle args = new Bundle();
        args.putLong("extra_uid", uid);
        comp.setArguments(args);
        return comp;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "=onCreate()=");
        }
        // Registration for core events; it is paired with removeClient in onDestroy so that
        // callbacks stop once the fragment is gone.
        ICoreManagerBase.addClient(this);
        Bundle bundle = getArguments();
        // The arguments bundle wins, and saved state is read only when there are no arguments; for
        // example, newInstance(42) yields targetUid 42 whatever the saved state holds.
        if (bundle != null) {
            targetUid = getArguments().getLong("extra_uid", targetUid);
        } else {
            if (savedInstanceState != null) {
                targetUid = savedInstanceState.getLong("extra_uid", targetUid);
            }
        }
        // Only a positive uid goes through setTargetUid, so 0 or a negative value leaves isSelf
        // false and mUserInfo as it was.
        if (targetUid > 0) {
            setTargetUid(targetUid);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "=onCreateView()=");
        }
        // An inflation failure is logged and swallowed; mRootView then stays null, every view
        // lookup below is skipped, and null is returned as the view.
        try {
            mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_smallvideo_user_info_popup, container, false);
        } catch (Throwable e) {
            MLog.error(TAG, "exception occurs, e =" + e);
        }

        if (mRootView != null) {
            userRoleIcon = (CircleImageView) mRootView.findViewById(R.id.userRoleIv);
            contentLayout = (MaxHeightRelativeLayout) mRootView.findViewById(R.id.layout_content);
            portraitView = (CircleImageView) mRootView.findViewById(R.id.iv_portrait);
            nicknameView = (TextView) mRootView.findViewById(R.id.tv_nickname);
            likesCountView = (TextView) mRootView.findViewById(R.id.tv_likes_count);
            fansCountView = (TextView) mRootView.findViewById(R.id.tv_fans_count);
            followView = (TextView) mRootView.findViewById(R.id.tv_follow);
            followProgress = (ProgressBar) mRootView.findViewById(R.id.pb_following);
            closeView = mRootView.findViewById(R.id.ib_popup_close);
            dividerView = mRootView.findViewById(R.id.view_divider);
            portraitView.setOnClickListener(this);
            followView.setOnClickListener(this);
            closeView.setOnClickListener(this);
            contentLayout.setMaxHeight(getResources().getDimensionPixelOffset(R.dimen.video_user_info_layout_height));
            // Draws the button from the current flags before any follow answer has arrived.
            updateFollowButton();
            // When info is already known, the profile handler is reused with isLocalData true to
            // fill the nickname and avatar immediately.
            if (mUserInfo != null) {
                onRequestDetailUserInfo(mUserInfo.userId, mUserInfo, true, null);
            }
        }

        return mRootView;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "=onCreateDialog()=");
        }
        // The base dialog is kept, with its title feature removed and its window animation and
        // background set from resources.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置出场动画
        dialog.getWindow().setWindowAnimations(2131230725);
        dialog.getWindow().setBackgroundDrawableResource(2131427436);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Asks for the user's badge level; the answer is handled by onUserRoleRsp.
        ICoreManagerBase.getCore(IShenquCore.class).reqVideoUserRole(targetUid);

        // Runs here rather than earlier because it needs dividerView and getDialog(), both of
        // which exist once the view is created.
        attachFloatFragment();

        requestUserData();
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onUserRoleRsp(int result, Map<Uint32, Uint32> uidLevelMap) {
        // The map is keyed by Uint32, so targetUid is wrapped before the lookup; a non-zero result
        // or a missing uid leaves the badge untouched.
        if (result == 0 && uidLevelMap.containsKey(new Uint32(targetUid))) {
            ShenquClientUtils.setUserBadge(userRoleIcon, uidLevelMap.get(new Uint32(targetUid)).intValue());
        }
    }

    @Override
    public void onResume() {
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "=onResume()=");
        }
        super.onResume();
        // onResumeRefresh has an empty body, so resuming triggers no new requests.
        onResumeRefresh();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // When findBehavior returns a PlayerControlView, its onPlayClick is called while this
        // dialog is destroyed.
        if (findBehavior(PlayerControlView.class) != null) {
            findBehavior(PlayerControlView.class).onPlayClick();
        }

        ICoreManagerBase.removeClient(this);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets onCreate recover the uid when it is recreated without an arguments bundle.
        outState.putLong("extra_uid", targetUid);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Skips the base show call while the dialog is already visible, so a second show does not
        // add it twice.
        if (!isVisible()) {
            super.show(manager, tag);
        }
    }

    @Override
    public void showWithArgs(Bundle args) {
        if (!isVisible()) {
            super.showWithArgs(args);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_popup_close:
                super.dismissAllowingStateLoss();
                break;
            case R.id.iv_portrait:
                if (getActivity() != null) {
                    // Opens the profile page only while the activity is alive; isDestroyed exists
                    // only from API 17, so older devices check isFinishing alone.
                    if (!getActivity().isFinishing() && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && getActivity().isDestroyed())) {
                            CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toProfile(getActivity(),targetUid,0);
                    }
                }
                break;
            case R.id.tv_follow:
                // Tapping the button when isFollowed is true does nothing. When logged in, the
                // subscribe request is sent only for a non-zero uid, while the statistic event is
                // sent either way. When logged out, the login dialog appears instead.
                if (!isFollowed) {
                    if (LoginUtil.isLogined()) {
                        if (targetUid != 0) {
                            subscribeRequested = true;    // 设置订阅请求状态为由自己请求
                            ICoreManagerBase.getCore(ISubscribeCore.class).subscribe(targetUid);
                            // The flag is set after the request is sent; the delayed redraw below
                            // picks it up and shows the progress bar.
                            isSubscribing = true;
                        }
                        ICoreManagerBase.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "1118", "0002");
                        // Redraws the button after 500 ms rather than at once; if the subscribe
                        // result arrives first, the redraw shows the final state.
                        followView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                updateFollowButton();
                            }
                        }, 500);
                    } else {
                        showLoginDialogWithText("登录后才能使用该功能");
                    }
                }
                break;
            default:
                break;
        }
    }

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        MLog.info(TAG, "onLoginSucceed userId = " + uid);
        // Only a popup that shows the user's own profile follows the login to the new uid; data is
        // re-requested in both cases.
        if (isSelf) {
            targetUid = uid;
        }
        requestUserData();
    }

    @CoreEvent(coreClientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long uid, UserInfo userInfo, boolean isLocalData, CoreError error) {
        MLog.info(TAG, "onRequestDetailUserInfo userId=" + uid + ",isLocalData=" + isLocalData);
        // Accepts only an error-free, non-null answer for the current non-zero targetUid;
        // isLocalData is only logged, so cached and remote answers are treated the same way.
        if (targetUid == uid && targetUid != 0 && userInfo != null && error == null) {
            mUserInfo = userInfo;

            // Gender values other than female and male leave the nickname's drawable unchanged.
            if (userInfo.gender == Gender.Female) {
                nicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_video_user_female, 0);
            } else if (userInfo.gender == Gender.Male) {
                nicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_video_user_male, 0);
            }

            if (!CollectionUtils.isEmpty(userInfo.reserve1)) {
                //优先展示备用昵称
                nicknameView.setText(userInfo.reserve1);
            } else {
                nicknameView.setText(userInfo.nickName);
            }
            // The face key is kept as the portrait view's tag, so a repeated callback with the
            // same avatar, such as a local answer followed by a remote one, does not reload the
            // image; a null key skips loading.
            String iconDefaultKey = FaceHelperFactory.getFaceKey(userInfo.iconUrl_100_100, userInfo.iconIndex);
            if (iconDefaultKey != null && !iconDefaultKey.equals(portraitView.getTag())) {
                FaceHelperFactory.loadFace(userInfo.iconUrl_100_100, userInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace, portraitView, ImageOptions.defaultOptions(), 604111168);
                portraitView.setTag(iconDefaultKey);
            }
        }
    }

    /**
     * 当前目标用户的主播粉丝数
     */
    @CoreEvent(coreClientClass = IProfileClient.class)
    public void onQueryFansNum(int result, long anchorId, int num) {
        MLog.info(TAG, "onQueryFansNum result=" + result + ", anchorId=" + anchorId + ",count=" + num);
        // A negative count or a non-zero result is ignored; this handler and onUserFansNumRsp both
        // write fansCount, and whichever arrives last wins.
        if (result == 0 && anchorId == targetUid && num >= 0) {
            fansCount = num;
            updateFansCountText();
        }
    }

    @CoreEvent(coreClientClass = ISubscribeClient.class)
    public void onSubscribeResult(long anchorId, boolean success, String failResult) {
        MLog.info(TAG, "onSubscribeResult anchorUid=" + anchorId + ",success=" + success);
        // State is updated for any subscribe result about targetUid, including one started
        // elsewhere; toasts appear only when subscribeRequested shows that this popup made the
        // request.
        if (anchorId == targetUid && targetUid != 0) {
            // Example: with fansCount 10, a success sets it to 11 and updates the text, redraws
            // the button as followed, and sends reqVideoAddFollow for the anchor.
            if (success) {
                isFollowed = true;
                isSubscribing = false;
                fansCount++;
                updateFansCountText();
                updateFollowButton();
                ICoreManagerBase.getCore(IShenquCore.class).reqVideoAddFollow(anchorId);
                if (subscribeRequested) {
                    showToastResId(R.string.str_subscribe_succed);
                }
            } else {
                // On failure the server's message is shown when it is non-empty; otherwise the
                // generic failure string is shown.
                isSubscribing = false;
                updateFollowButton();
                if (subscribeRequested) {
                    if (!StringUtils.isEmpty(failResult)) {
                        showToastText(failResult);
                    } else {
                        showToastResId(R.string.str_subscribe_failed);
                    }
                }
            }
            subscribeRequested = false; // 已处理完订阅请求，恢复订阅请求状态为非由自己请求
        }
    }

    @CoreEvent(coreClientClass = IArtistClient.class)
    public void onUserFansNumRsp(int result, long uid, int fansNum) {
        MLog.info(TAG, "onUserFansNumRsp result=" + result + ",uid=" + uid + ",count=" + fansNum);
        // A second source for the fans count, with the same checks on result, uid and sign as
        // onQueryFansNum.
        if (result == 0 && uid == targetUid && fansNum >= 0) {
            fansCount = fansNum;
            updateFansCountText();
        }
    }

    @CoreEvent(coreClientClass = IAttentionFriendClient.class)
    public void onQueryBookAnchorBatchResult(long uid, Map<Long, Boolean> isFriendList) {
        MLog.info(TAG, "onQueryBookAnchorBatchResult uid:" + uid + ",friendList=" + isFriendList);
        // A batch is trusted only when it belongs to the current logged-in uid; if targetUid is
        // not among the keys, isFollowed keeps its value.
        if (uid != 0 && uid == LoginUtil.getUid() && isFriendList != null) {
            for (Map.Entry<Long, Boolean> entry : isFriendList.entrySet()) {
                if (entry.getKey() == targetUid) {
                    isFollowed = entry.getValue();
                    updateFollowButton();
                    break;
                }
            }
        }
    }

    /**
     * Does nothing before the views exist. Otherwise there are three states: hidden for the user's
     * own uid, progress bar while subscribing, and followed or unfollowed styling. Each resource
     * lookup is guarded by isAdded because getResources needs an attached fragment.
     */
    private void updateFollowButton() {
        if (followView != null) {
            // A logged-in user cannot follow themselves, so the button is removed from the layout.
            if (targetUid != 0 && targetUid == LoginUtil.getUid()) {
                followView.setVisibility(View.GONE);
            } else {
                if (isSubscribing) {
                    followProgress.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE keeps the button's space, so the progress bar
                    // takes its place without shifting the layout.
                    followView.setVisibility(View.INVISIBLE);
                } else {
                    if (isFollowed) {
                        followProgress.setVisibility(View.GONE);
                        followView.setText(604505544);
                        if (isAdded()) {
                            followView.setTextColor(getResources().getColor(604897387));
                        }
                        followView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        followView.setCompoundDrawablePadding(0);
                        followView.setBackgroundResource(2131427436);
                    } else {
                        followProgress.setVisibility(View.GONE);
                        followView.setText(604505548);
                        if (isAdded()) {
                            followView.setTextColor(getResources().getColor(2131427444));
                        }
                        followView.setCompoundDrawablesWithIntrinsicBounds(604111686, 0, 0, 0);
                        if (isAdded()) {
                            followView.setCompoundDrawablePadding(getResources().getDimensionPixelSize(604438827));
                        }
                        followView.setBackgroundResource(604111073);
                    }
                    // Horizontal padding is applied after setBackgroundResource, so this value is
                    // the one that stays on the button.
                    if (isAdded()) {
                        int padding = getResources().getDimensionPixelSize(604438828);
                        followView.setPadding(padding, 0, padding, 0);
                    }
                    followView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void updateFansCountText() {
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "updateFansCount() fansCount = " + fansCount);
        }
        // The count is formatted by ShenquUtils.formatCount and suffixed with "关注" for display.
        String fansText = ShenquUtils.formatCount(fansCount).toString();
        fansCountView.setText(fansText + "关注");
    }

    /**
     * Reuses the child fragment found under "TAG_QUPAI", otherwise creates one for targetUid. It
     * is re-attached if detached, added if not yet added, or shown if hidden; an already visible
     * fragment gets an empty transaction. Outside taps stop cancelling the dialog once the child
     * is present.
     */
    private void attachFloatFragment() {
        FragmentManager fm = getChildFragmentManager();
        floatFragment = fm.findFragmentByTag("TAG_QUPAI");
        if (floatFragment == null) {
            floatFragment = VideoUserFloatFragment.newInstance(targetUid);
        }

        if (floatFragment != null) {
            ((VideoUserFloatFragment) floatFragment).setDialogFragment(this);
            FragmentTransaction transaction = fm.beginTransaction();
            if (floatFragment.isDetached()) {
                transaction.attach(floatFragment);
            } else {
                if (!floatFragment.isAdded()) {
                    transaction.add(R.id.layout_content, floatFragment, "TAG_QUPAI");
                } else if (floatFragment.isHidden()) {
                    transaction.show(floatFragment);
                }
            }
            dividerView.setVisibility(View.VISIBLE);
            getDialog().setCanceledOnTouchOutside(false); // no tap outside to dismiss
            // Without addToBackStack, commit returns a negative number, so the pending
            // transactions run at once and the child is in place when this method returns.
            if (transaction.commitAllowingStateLoss() < 0) {
                fm.executePendingTransactions();
            }
        }
    }

    /**
     * Called from onViewCreated and onLoginSucceed. It refreshes follow state and fans count,
     * takes cached user info (possibly null), then asks for the full profile and the likes total.
     */
    private void requestUserData() {
        /*关注状态更新*/
        refreshFollowInfo();
        /*用户信息更新*/
        mUserInfo = ICoreManagerBase.getCore(IUserCore.class).getCachedUserInfo(targetUid);
        ICoreManagerBase.getUserCore().requestDetailUserInfo(targetUid, false); // 请求用户信息
        ICoreManagerBase.getCore(IShenquCore.class).reqShenquInfoByType(targetUid); // ShenquInfoReq2 -> onQueryVideoTotalLikeCount
    }

    private void refreshFollowInfo() {
        requestFollowInfo();
    }

    private void requestFollowInfo() {
        MLog.info(TAG, "requestFollowInfo mUid:" + targetUid);
        // Both queries use targetUid as it stands, so a value of 0 is sent unchanged.
        ICoreManagerBase.getCore(ISubscribeCore.class).queryBookAnchor(targetUid);
        ICoreManagerBase.getCore(IProfileCore.class).queryFansNum(targetUid);
    }

    private void onResumeRefresh() {
    }

    /**
     * The self check compares against the logged-in uid, or against the anonymous uid when logged
     * out. It also drops old user info and any pending subscribe state, so data for a previous uid
     * is not shown.
     */
    private void setTargetUid(long uid) {
        targetUid = uid;
        boolean isSelfNow;
        if (LoginUtil.isLogined()) {
            isSelfNow = (targetUid == LoginUtil.getUid());
        } else {
            isSelfNow = (targetUid == ICoreManagerBase.getAuthCore().getAnonymousUid());
        }
        isSelf = isSelfNow;
        mUserInfo = null;
        isSubscribing = false;
    }

    @CoreEvent(coreClientClass = ICameraClient.class)
    public void hidePopupDialog() {
        super.dismissAllowingStateLoss();
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryVideoTotalLikeError(EntError entError) {
        MLog.error(TAG, "onQueryVideoTotalLikeError entError = " + entError);
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryVideoTotalLikeCount(int result, long targetUid, int total_like, Map<String, String> info) {
        if (!MLog.isLogLevelAboveDebug()) {
            MLog.debug(TAG, "onQueryVideoTotalLikeCount result = " + result + " uid = " + targetUid + " tota_like = " + total_like);
        }
        if (result == 0 && targetUid == this.targetUid) {
            likesCountView.setText(ShenquUtils.formatCount(total_like) + "赞");
        }
    }

    @CoreEvent(coreClientClass = ISubscribeClient.class)
    public void onUnSubscribeResult(long uid, boolean result) {
        // An unsubscribe for this user re-queries follow state and fans count instead of updating
        // them locally.
        if (targetUid == uid) {
            refreshFollowInfo();
        }
    }

    @Override
    public void onDetach() {
        // Sets the support Fragment's private mChildFragmentManager field to null through
        // reflection after detach; if the field cannot be found or set, the error is logged and
        // ignored.
        super.onDetach();
        try {
            Field childFragmentManagerField = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManagerField.setAccessible(true);
            childFragmentManagerField.set(this, null);
        } catch (Throwable e) {
            MLog.error(TAG, "Error getting mChildFragmentManager field" + e);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the child's reference to this dialog once the view is destroyed;
        // attachFloatFragment sets it again the next time a view is created.
        if (floatFragment != null) {
            ((VideoUserFloatFragment) floatFragment).setDialogFragment(null);
        }
    }

}
