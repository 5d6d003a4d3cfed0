/*
 * Shows one user's profile in a dialog popup: avatar, nickname with gender icon, fan and like
 * counts, a role badge and a follow button, for the uid passed in through the arguments. onCreate
 * reads that uid and registers the component for core events. onViewCreated then sends the role,
 * user info, follow-state and fan-count requests and attaches a child fragment below the header.
 * Replies arrive asynchronously through the @CoreEvent methods, most of which compare the reported
 * uid with mUid before changing the shared fields (isFollowing, isUpdateFollow, fansCount,
 * mUserInfo) and redrawing views. onDestroy unregisters the component and asks a host
 * ShortVideoUserInfoBehavior to hide its user info.
 */
package com.yy.mobile.qupaishenqu.ui.videocommunity;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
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
import com.yy.mobile.qupaishenqu.ui.BaseActivity;
import com.yy.mobile.qupaishenqu.ui.navigation.ShenquClientUtils;
import com.yy.mobile.qupaishenqu.ui.ugcplay.ShortVideoUserInfoBehavior;
import com.yy.mobile.qupaishenqu.ui.widget.MaxHeightRelativeLayout;
import com.yy.mobile.ui.basicchanneltemplate.component.PopupComponent;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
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
import java.util.Iterator;
import java.util.Map;

/**
 * 社区用户信息的基本组件
 */
public class VideoUserInfoPopupComponent extends PopupComponent implements View.OnClickListener {

    private static final String TAG = "VideoUserInfoPopupComponent";

    /**
     * Bundle key for the uid, used both for the creation arguments and for saved instance state.
     */
    private static final String ARGS_UID = "extra_uid";

    //当前查看信息的用户uid
    private long mUid;
    //判断是否在查看自己的信息
    private boolean isSelfProfile = false;
    //是否关注
    private boolean isFollowing = false;
    /**
     * True while a subscribe request is in flight; updateFollowView then shows followProgress in
     * place of the button. onClick sets it, and onSubscribeResult or initUid clears it.
     */
    private boolean isUpdateFollow = false;
    //显示关注按钮请求结果
    private boolean isShowingFollowTip;
    //粉丝数
    private int fansCount = 0;

    /**
     * Cached profile: requestUserData fills it from the user core's local store, and
     * onRequestDetailUserInfo replaces it with each accepted reply; onCreateView replays it if it
     * is already set.
     */
    private UserInfo mUserInfo;
    /**
     * Child fragment placed in layout_content under the tag "TAG_QUPAI"; it holds a back-reference
     * to this dialog, which onDestroyView clears.
     */
    private Fragment floatFragment;
    private ViewGroup rootView;
    private CircleImageView portraitView;
    private CircleImageView userRoleView;
    private TextView nicknameView;
    private TextView fansCountView;
    private TextView likesCountView;
    private TextView followView;
    private ProgressBar followProgress;
    private View closeView;
    private View dividerView;
    private MaxHeightRelativeLayout contentLayout;

    /**
     * Puts the uid in the arguments rather than a field so it is still there when the framework
     * recreates the fragment; onCreate reads it back.
     */
    public static VideoUserInfoPopupComponent newInstance(long uid){
        VideoUserInfoPopupComponent component = new VideoUserInfoPopupComponent();
        Bundle args = new Bundle();
        args.putLong(ARGS_UID, uid);
        component.setArguments(args);
        return component;
    }

    /**
     * Public no-argument constructor, which the framework needs to recreate the fragment; the uid
     * comes from the arguments instead.
     */
    public VideoUserInfoPopupComponent() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!Logger.isLogLevelAboveDebug()){
            Logger.debug(TAG, "=onCreate()=");
        }
        // Makes the @CoreEvent methods below receive events; onDestroy undoes this with
        // unregisterClient.
        ICoreManagerBase.registerClient(this);
        // Arguments take priority over saved state; savedInstanceState is read only when there are
        // no arguments.
        if(getArguments()!=null){
            mUid = getArguments().getLong(ARGS_UID, mUid);
        } else if(savedInstanceState != null){
            mUid = savedInstanceState.getLong(ARGS_UID, mUid);
        }
        // A uid of zero or below skips initUid, so isSelfProfile stays false and the flags keep
        // their defaults.
        if(mUid>0){
            initUid(mUid);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!Logger.isLogLevelAboveDebug()) {
            Logger.debug(TAG, "=onCreateView()=");
        }
        // If inflation throws, the error is logged, rootView stays null, all view binding below is
        // skipped and null is returned.
        try {
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_video_user_info_popup, container, false);
        } catch (Exception e) {
            Logger.error(TAG, "exception occurs, e =" + e);
        }

        if (rootView != null) {
            userRoleView = (CircleImageView)rootView.findViewById(R.id.userRoleIv);
            contentLayout = (MaxHeightRelativeLayout) rootView.findViewById(R.id.layout_content);
            portraitView = (CircleImageView) rootView.findViewById(R.id.iv_portrait);
            nicknameView = (TextView) rootView.findViewById(R.id.tv_nickname);
            likesCountView = (TextView) rootView.findViewById(R.id.tv_likes_count);
            fansCountView = (TextView) rootView.findViewById(R.id.tv_fans_count);
            followView = (TextView) rootView.findViewById(R.id.tv_follow);
            followProgress = (ProgressBar) rootView.findViewById(R.id.pb_following);
            closeView = rootView.findViewById(R.id.iv_close);
            dividerView = rootView.findViewById(R.id.view_divider);

            portraitView.setOnClickListener(this);
            followView.setOnClickListener(this);
            closeView.setOnClickListener(this);

            // Caps the content area at a fixed dimension, so the hosted child fragment cannot grow
            // the dialog past it.
            contentLayout.setMaxHeight(getResources().getDimensionPixelOffset(R.dimen.video_user_info_layout_height));
            // Draws the follow button from the current flags before any reply has arrived.
            updateFollowView();
            // If profile data is already cached, it is replayed through the reply handler as local
            // data with no error, so the nickname and portrait appear before the network answers.
            if (mUserInfo != null) {
                onRequestDetailUserInfo(mUserInfo.userId, mUserInfo, true, null);
            }
        }
        return rootView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (!Logger.isLogLevelAboveDebug()) {
            Logger.debug(TAG, "=onCreateDialog()=");
        }
        // The dialog comes from the superclass; here its title bar is removed and its window
        // animation and background are set from resource ids.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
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
        // Requests are sent here rather than in onCreate because their replies write straight into
        // views that onCreateView binds.
        ICoreManagerBase.getCore(IShenquCore.class).reqShenquInfoByType(mUid);
        // Needs getDialog() and dividerView, so it can only run once both the dialog and the view
        // exist.
        attachFloatFragment();
        requestUserData();
    }

    @CoreEvent(value = IShenquClient.class)
    public void onUserRoleRsp(int err, Map<Uint32, Uint32> roleMap) {
        // The badge is set only when err is 0 and the map holds an entry for the current user,
        // looked up with a Uint32 built from mUid.
        if(err == 0){
            if(roleMap.containsKey(new Uint32(mUid))){
                ShenquClientUtils.setUserBadge(userRoleView, roleMap.get(new Uint32(mUid)).intValue());
            }
        }
    }

    @Override
    public void onResume() {
        if (!Logger.isLogLevelAboveDebug()) {
            Logger.debug(TAG, "=onResume()=");
        }
        super.onResume();
        onResumeExtra();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Tells the host's ShortVideoUserInfoBehavior component, when the host and component
        // exist, to hide its user info before this component stops receiving events.
        if (getPopupHost() != null) {
            if (getPopupHost().findComponent(ShortVideoUserInfoBehavior.class) != null) {
                getPopupHost().findComponent(ShortVideoUserInfoBehavior.class).hideUserInfo();
            }
        }
        ICoreManagerBase.unregisterClient(this);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the uid under the same key that onCreate reads when it has no arguments.
        outState.putLong(ARGS_UID, mUid);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Does nothing while the dialog is already visible, so repeated calls do not show the same
        // fragment twice.
        if (!isVisible()) {
            super.show(manager, tag);
        }
    }

    @Override
    public void showDialog(Bundle args) {
        if (!isVisible()) {
            super.showDialog(args);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_follow: //关注
                // Acts only while not following; tapping while following does nothing. A logged-in
                // tap marks the request as coming from this button (for the result toast), sends
                // the subscribe, marks it in flight and reports a statistic. A logged-out tap
                // prompts for login through the host BaseActivity.
                if (!isFollowing) {
                    if(LoginUtil.isLogin()){
                        isShowingFollowTip = true;
                        ICoreManagerBase.getCore(ISubscribeCore.class).subscribe(mUid);
                        isUpdateFollow = true;
                        ICoreManagerBase.getCore(IHiidoStatisticCore.class).reportStatistic(LoginUtil.getLoginUid(), "1118", "0002");
                        // The redraw waits 500 ms; if the result has already arrived,
                        // isUpdateFollow is false by then and the call just redraws the final
                        // state instead of showing progress.
                        followView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                updateFollowView();
                            }
                        }, 500);
                    } else {
                        ((BaseActivity)getActivity()).showLoginDialogWithText("登录后才能使用该功能");
                    }
                }
                break;
            case R.id.iv_portrait: //个人主页
                // Opens the profile page only while the activity is alive; isDestroyed exists only
                // from API 17 (JELLY_BEAN_MR1), so older versions check isFinishing alone.
                if (getActivity() != null && !getActivity().isFinishing()
                        && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !getActivity().isDestroyed())) {
                     CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toProfile(getActivity(), mUid, 0);
                 }
                break;
            case R.id.iv_close:
                // Allowing state loss lets the close button work even after the host has saved its
                // state.
                super.dismissAllowingStateLoss();
                break;
            default:

                break;
        }
    }

    @CoreEvent(value = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        Logger.info(TAG, "onLoginSucceed userId = "+ uid);
        // When the popup shows the user's own profile, it switches to the newly logged-in uid;
        // every request is then sent again because follow state depends on who is logged in.
        if(isSelfProfile){
            mUid = uid;
        }
        requestUserData();
    }

    @CoreEvent(value = IUserClient.class)
    public void onRequestDetailUserInfo(long userId, final UserInfo userInfo, boolean isLocal, CoreError error) {
        Logger.info(TAG, "onRequestDetailUserInfo userId="+userId+",isLocalData="+isLocal);
        // Replies for other users are dropped, as are replies with uid 0, no data or an error. A
        // gender that is neither Female nor Male leaves the nickname drawable as it was.
        if (mUid == userId) {
            if (mUid != 0 && userInfo != null && error == null) {
                mUserInfo = userInfo;

                if(userInfo.gender == Gender.Female){
                    nicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_video_user_female, 0);
                } else if(userInfo.gender == Gender.Male) {
                    nicknameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_video_user_male, 0);
                }
                nicknameView.setText(userInfo.nickName);
                String faceTag = FaceHelperFactory.getFaceTag(userInfo.iconUrl_100_100, userInfo.iconIndex);
                // The face tag is stored on portraitView, so a second reply with the same icon url
                // and index (e.g. a cached replay followed by the network answer) loads the image
                // only once.
                if (faceTag != null && !faceTag.equals(portraitView.getTag())) {
                    FaceHelperFactory.loadFace(userInfo.iconUrl_100_100, userInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace, portraitView, ImageOptions.defaultOptions(), 604111168);
                    portraitView.setTag(faceTag);
                }
            }
        }
    }


    @CoreEvent(value = IProfileClient.class)
    public void onQueryFansNum(int resultCode, long uid, int fansNum) {
        Logger.info(TAG, "onQueryFansNum result="+resultCode+", anchorId="+uid+",count="+fansNum);
        // Success code 0, matching uid and a non-negative count are required; a count of -1 is
        // ignored and the shown number is kept.
        if (resultCode == 0 && uid == mUid && fansNum >= 0) {
            fansCount = fansNum;
            refreshFansCount();
        }
    }

    @CoreEvent(value = ISubscribeClient.class)
    public void onSubscribeResult(long anchorUid, boolean isSuccess, String errMessage) {
        Logger.info(TAG, "onSubscribeResult anchorUid="+anchorUid+",success="+isSuccess);
        // Only results for the shown user with a non-zero uid are handled. On success the count
        // goes up locally by one (e.g. 99 to 100) instead of being fetched again, and the follow
        // is also reported to the shenqu core. A toast is shown only when isShowingFollowTip marks
        // the request as sent from this popup's button; results from elsewhere update silently.
        if (anchorUid == mUid && mUid != 0) {
            // Results arriving once the popup has no activity are dropped, and the follow flags keep
            // their earlier values.
            if (getActivity() != null) {
                if (isSuccess) {
                    isFollowing = true;
                    isUpdateFollow = false;
                    fansCount++;
                    refreshFansCount();
                    updateFollowView();
                    ICoreManagerBase.getCore(IShenquCore.class).reqVideoAddFollow(anchorUid);
                    if (isShowingFollowTip) {
                        ((BaseActivity)getActivity()).showToast(R.string.str_subscribe_succed);
                    }
                } else {
                    isUpdateFollow = false;
                    updateFollowView();
                    if (isShowingFollowTip) {
                        // A non-empty server message is shown as is; otherwise a generic failure
                        // string is used.
                        if (!StringUtils.isEmpty(errMessage)) {
                            ((BaseActivity)getActivity()).showToast(errMessage);
                        } else {
                            ((BaseActivity)getActivity()).showToast(R.string.str_subscribe_failed);
                        }
                    }
                }
                // Reset after either outcome, so a later result not started from this popup shows
                // no toast.
                isShowingFollowTip = false;
            }
        }
    }

    @CoreEvent(value = IArtistClient.class)
    public void onUserFansNumRsp(int resultCode, long uid, int fansNum) {
        Logger.info(TAG, "onUserFansNumRsp result="+resultCode+",uid="+uid+",count="+fansNum);
        // A second source of fan counts with the same checks as onQueryFansNum; whichever reply
        // comes last sets fansCount.
        if (resultCode == 0 && uid == mUid && fansNum >= 0) {
            fansCount = fansNum;
            refreshFansCount();
        }
    }

    @CoreEvent(value = ICameraClient.class)
    public void hidePopupDialog(){
        // Closes the popup on this camera event, whatever the uid.
        super.dismissAllowingStateLoss();
    }

    @CoreEvent(value = IShenquClient.class)
    public void onQueryVideoTotalLikeError(EntError entError){
        Logger.error(TAG, "onQueryVideoTotalLikeError entError = "+ entError);
    }

    @CoreEvent(value = IShenquClient.class)
    public void onQueryVideoTotalLikeCount(int resultCode, long uid, int total_like, Map<String, String> info) {
        if(!Logger.isLogLevelAboveDebug()){
            Logger.debug(TAG, "onQueryVideoTotalLikeCount result = "+resultCode+ " uid = "+uid+" tota_like = "+total_like);
        }
        // The like count is shown only for a successful reply about the shown user; the format is
        // the formatted count with a suffix.
        if(resultCode == 0){
            if(mUid == uid){
                likesCountView.setText(ShenquUtils.formatCount(total_like) + "赞");
            }
        }
    }

    @CoreEvent(value = IAttentionFriendClient.class)
    public void onQueryBookAnchorBatchResult(long uid, Map<Long, Boolean> friendList) {
        Logger.info(TAG, "onQueryBookAnchorBatchResult uid:" + uid + ",friendList=" + friendList);
        // Handles only batch follow states for the logged-in user. The scan stops at the first
        // entry for mUid; if there is none, isFollowing is left unchanged.
        if (uid != 0 && uid == LoginUtil.getLoginUid()) {
            if (friendList != null) {
                Iterator<Map.Entry<Long, Boolean>> iterator = friendList.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Long, Boolean> entry = iterator.next();
                    if (entry.getKey().longValue() == mUid) {
                        isFollowing = entry.getValue().booleanValue();
                        updateFollowView();
                        break;
                    }
                }
            }
        }
    }

    @CoreEvent(value = ISubscribeClient.class)
    public void onUnSubscribeResult(long subScribeUid, boolean isSuccess) {
        // Whether the unsubscribe succeeded or failed, the fan count and follow state are queried
        // again from the server rather than changed locally.
        if (mUid == subScribeUid) {
            IProfileCore profiletCore = ICoreManagerBase.getCore(IProfileCore.class);
            profiletCore.queryFansCount(mUid);
            refreshFollowInfo();
        }
    }

    private void updateFollowView() {
        if (followView == null) {
            return;
        }
        // On the user's own profile the button is hidden; a uid of 0 is never treated as the
        // user's own. While a request is in flight the button is INVISIBLE, so it keeps its space
        // while the progress bar shows.
        if (mUid != 0 && mUid == LoginUtil.getLoginUid()) {
            followView.setVisibility(View.GONE);
        } else {
            if (isUpdateFollow) {
                followProgress.setVisibility(View.VISIBLE);
                followView.setVisibility(View.INVISIBLE);
            } else {
                if (isFollowing) { //已关注
                    followProgress.setVisibility(View.GONE);

                    followView.setText(604505544);
                    // getResources() throws when the fragment is not attached, so each resource
                    // lookup is guarded by isAdded(); when detached, only text, drawables and
                    // background change.
                    if (isAdded()) {
                        followView.setTextColor(getResources().getColor(604897387));
                    }
                    followView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    followView.setCompoundDrawablePadding(0);
                    followView.setBackgroundResource(2131427436);

                } else { //未关注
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
                if (isAdded()) {
                    int paddingH = getResources().getDimensionPixelSize(604438828);
                    followView.setPadding(paddingH, 0, paddingH, 0);
                }
                followView.setVisibility(View.VISIBLE);
            }
        }
    }


    private void refreshFansCount() {
        if (!Logger.isLogLevelAboveDebug()) {
            Logger.debug(TAG, "updateFansCount() fansCount = "+fansCount);
        }
        // The fan count is formatted by ShenquUtils and shown with a suffix.
        String fansCountStr = ShenquUtils.formatCount(fansCount).toString();
        fansCountView.setText(fansCountStr + "关注");
    }

    private void attachFloatFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        // Looks the child up by tag first, so a recreated dialog reuses the existing fragment
        // instead of adding a second one.
        floatFragment = fragmentManager.findFragmentByTag("TAG_QUPAI");
        if (floatFragment == null) {
            floatFragment = VideoUserFloatFragment.newInstance(mUid);
        }

        if (floatFragment != null) {
            ((VideoUserFloatFragment)floatFragment).setDialogFragment(this);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // A detached child is reattached, a new one is added to layout_content, a hidden one
            // is shown; an attached, visible child leaves the transaction empty.
            if (floatFragment.isDetached()) {
                ft.attach(floatFragment);
            } else if (!floatFragment.isAdded()) {
                ft.add(R.id.layout_content, floatFragment, "TAG_QUPAI");
            } else if (floatFragment.isHidden()) {
                ft.show(floatFragment);
            }
            dividerView.setVisibility(View.VISIBLE);

            // Once the child fragment is attached, touching outside the dialog no longer closes
            // it.
            getDialog().setCanceledOnTouchOutside(false);
            // The transaction is not put on the back stack, so commit returns a negative id and
            // the pending transactions run at once, making the child available synchronously.
            int count = ft.commitAllowingStateLoss();
            if (count < 0) {
                fragmentManager.executePendingTransactions();
            }
        }
    }

    /**
     * Sends the follow and fan-count queries, reads the cached profile synchronously, then asks
     * the server for fresh info and the user's role. The cached value is not drawn here; it is
     * shown only when onCreateView replays it or a reply arrives.
     */
    private void requestUserData() {
        refreshFollowInfo();
        IUserCore userInfoCore = ICoreManagerBase.getCore(IUserCore.class);
        mUserInfo = userInfoCore.getUserInfo(mUid);
        ICoreManagerBase.getUserClient().requestUserInfo(mUid, true);
        ICoreManagerBase.getCore(IShenquCore.class).reqVideoUserRole(mUid);
    }

    private void refreshFollowInfo() {
        requestFollowInfo();
    }

    private void requestFollowInfo(){
        Logger.info(TAG, "requestFollowInfo mUid:" + mUid);
        ICoreManagerBase.getCore(ISubscribeCore.class).querySubscribeState(mUid);
        ICoreManagerBase.getCore(IProfileCore.class).queryFansCount(mUid);
    }

    private void onResumeExtra() {
    }

    private void initUid(long uid) {
        mUid = uid;
        if (LoginUtil.isLogin()) {
            // When logged in, isSelfProfile compares with the login uid; when logged out, with the
            // auth core's default uid. The cache and in-flight flag are reset so nothing from a
            // previous uid carries over.
            isSelfProfile = (mUid == LoginUtil.getLoginUid());
        } else {
            isSelfProfile = (mUid == ICoreManagerBase.getAuthCore().getDefaultUid());
        }
        mUserInfo = null;
        isUpdateFollow = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Sets the support Fragment's private mChildFragmentManager field to null by reflection
        // after detaching; if that fails, for example because the field is missing, the error is
        // only logged.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (Throwable t) {
            Logger.error(TAG, "Error getting mChildFragmentManager field" + t);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the child's back-reference so it no longer points at this dialog once the view is
        // gone.
        if (floatFragment != null) {
            ((VideoUserFloatFragment) floatFragment).setDialogFragment(null);
        }
    }
}
