/*
 * Shows the owner of the short video now playing: avatar, nickname, fan count, verification badge
 * and a follow button. onShortVideoDataChanged reads the detail from ShortVideoController, stores
 * anchorUid and starts asynchronous queries for the fan number, follow state, avatar and badge.
 * The answers come back through the @CoreEvent methods, which drop results for other uids. The
 * follow button's look and click action are set together by updateSubscribeButton; a tap runs
 * subscribeAnchor, whose outcome arrives in onSubscribeResult. subscribeAnchor raises
 * needShenquNotify and showSubscribeToast and onSubscribeResult clears them, so only follows the
 * user starts get a toast and a Shenqu follow report.
 */
package com.yy.mobile.qupaishenqu.ui.ugcplay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.ShenquStatistics;
import com.yy.mobile.qupaishenqu.core.shenqu.b.ShortVideoController;
import com.yy.mobile.qupaishenqu.ui.BaseActivity;
import com.yy.mobile.qupaishenqu.ui.videocommunity.VideoUserInfoPopupComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponentDimension;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.ShenquPersonInfoHandlerApi;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.authv.IAuthVClient;
import com.garvato.core.authv.IAuthVCore;
import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.profile.IProfileClient;
import com.garvato.core.profile.IProfileCore;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.shenqu.ShenquUtils;
import com.garvato.core.subscribe.IAttentionFriendClient;
import com.garvato.core.subscribe.ISubscribeClient;
import com.garvato.core.subscribe.ISubscribeCore;
import com.garvato.core.subscribe.SubscribedNotifyOpenPushPermissionManager;
import com.garvato.core.user.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户信息组件
 */

public class ShortVideoUserInfoComponent extends ShortVideoFirstBaseComponent implements View.OnClickListener {

    private static final String TAG = "ShortVideoUserInfoComponent";

    private RecycleImageView avatarView; //头像
    private TextView nickView; //昵称
    private TextView fansCountView; //粉丝数
    private View subscribeContainer;  //关注条
    private RecycleImageView followHeartView; //关注按钮
    private TextView followTxtView; //关注文字
    private TextView followedTxtView; //关注文字
    private RecycleImageView authVView;  //认证

    private ShenquDetailMarshall videoDetail; //视频数据
    /**
     * Stays 0 until video data arrives; the callbacks compare incoming uids against it.
     */
    private long anchorUid = 0; //用户的uid
    /**
     * Local copy of the fan count, replaced by query and broadcast results and raised by one after
     * a successful follow.
     */
    private long fansCount = 0;
    /**
     * Set only by subscribeAnchor; while it is true, a successful follow is also reported through
     * IShenquCore.reqVideoAddFollow.
     */
    private boolean needShenquNotify; //是否需要存到神圈中
    private boolean showSubscribeToast; //是否需要显示关注结果的toast


    @Override
    protected ShortVideoSecondBaseComponent createSecondComponent() {
        return null;
    }

    @Override
    protected String getReportCode() {
        return null;
    }

    public ComponentDimension getComponentDimension() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the caller adds the returned view. Only the avatar
        // gets a listener here; the follow container's listener is set later by
        // updateSubscribeButton or onShortVideoDataChanged.
        View rootView = inflater.inflate(R.layout.video_userinfo_layout, container, false);
        avatarView = (RecycleImageView) rootView.findViewById(R.id.anchor_logo);
        avatarView.setOnClickListener(this);
        nickView = (TextView) rootView.findViewById(R.id.anchor_nick);
        fansCountView = (TextView) rootView.findViewById(R.id.new_fans_count);
        subscribeContainer = rootView.findViewById(R.id.subscribe_container);
        followHeartView = (RecycleImageView) rootView.findViewById(R.id.follow_heart);
        followTxtView = (TextView) rootView.findViewById(R.id.follow_txt);
        followedTxtView = (TextView) rootView.findViewById(R.id.followed_txt);
        authVView = (RecycleImageView) rootView.findViewById(R.id.img_auth_v_big);

        return rootView;
    }

    /**
     * 更新关注按钮状态
     *
     * @param isFollow true 显示followTxtView， false 显示followedTxtView
     */
    public void updateFollowState(boolean isFollow) {
        // true means the user is not following yet: the heart and the follow text are shown so the
        // button invites a follow.
        if (isFollow) {
            followHeartView.setVisibility(View.VISIBLE);
            followTxtView.setVisibility(View.VISIBLE);
            followedTxtView.setVisibility(View.GONE);
            subscribeContainer.setBackgroundResource(R.drawable.btn_short_video_follow_bg);
        } else {
            // In the followed state the listener is removed, so tapping the container does nothing
            // until updateSubscribeButton(false) installs one again.
            followHeartView.setVisibility(View.GONE);
            followTxtView.setVisibility(View.GONE);
            followedTxtView.setVisibility(View.VISIBLE);
            subscribeContainer.setBackgroundResource(R.drawable.bg_followed_txt);
            subscribeContainer.setOnClickListener(null);
        }
    }

    public static ShortVideoUserInfoComponent newInstance() {
        return new ShortVideoUserInfoComponent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Follow state can change while the screen is away, so it is queried again each time the
        // component resumes.
        refreshSubscribeState();
    }

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        // A login changes the viewer's uid, so follow state is fetched again for that uid.
        refreshSubscribeState();
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onShortVideoDataChanged() {
        // Reads the shared controller's current detail; when it is null, nothing is playing and
        // the component only calls onPlayStop.
        videoDetail = ShortVideoController.getInstance().getDetailMarshall();
        if (videoDetail != null) {
            onPlayStart();
            anchorUid = videoDetail.ownerId.longValue();
            nickView.setText(videoDetail.ownername);

            //刷新粉丝数
            requestProfileInfo(anchorUid);

            //刷新订阅状态
            refreshSubscribeState();

            // A batch query for this one anchor; the answer arrives in
            // onQueryBookAnchorBatchResult, which sets the follow button.
            List<Long> uids = new ArrayList<>();
            uids.add(anchorUid);
            ISubscribeCore core = ICoreManagerBase.getCore(ISubscribeCore.class);
            core.queryBookAnchorBatch(LoginUtil.getUid(), uids);

            // A guest who taps follow is sent to the login dialog; this listener stays until
            // updateSubscribeButton replaces it.
            if (!isLogined()) {
                subscribeContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDefaultLoginDialog();
                    }
                });
            }

            // Avatar and badge requests are skipped when the uid is not positive; the avatar loads
            // in the callback, with the default icon drawable as fallback.
            if (anchorUid > 0) {
                CoreApiManager.getInstance().getApi(ShenquPersonInfoHandlerApi.class).requestUserInfo(anchorUid, new ShenquPersonInfoHandlerApi.UserInfoListener() {
                    @Override
                    public void onRetrieve(UserInfo result) {
                        FaceHelperFactory.loadFace(result.iconUrl_100_100, result.iconIndex, FaceHelperFactory.FaceType.FriendFace,
                                avatarView
                                , ImageOptions.faceImageOptions(), R.drawable.common_iv_default_icon);
                    }
                });
                // 获取认证者列表
                IAuthVCore authVCore = ICoreManagerBase.getCore(IAuthVCore.class);
                authVCore.queryAuthVList(anchorUid, null);
            }
        } else {
            onPlayStop();
        }
    }

    /**
     * 关注主播
     */
    protected void subscribeAnchor() {
        // Asks for the owner's account type first, because the follow call depends on it: userType
        // 1 uses subscribe, userType 0 uses addFriendAttention, and any other value sends nothing.
        CoreApiManager.getInstance().getApi(ShenquPersonInfoHandlerApi.class).requestEntUserInfo(((BaseActivity) getActivity()).getLinkDialog(), false, anchorUid, new ShenquPersonInfoHandlerApi.EntInfoListener() {
            @Override
            public void onRetrieve(EntUserInfo result) {
                if (null != result) {
                    // Raised before the follow request so that onSubscribeResult treats the
                    // outcome as user-started; if no request is sent, they stay raised until the
                    // next result for anchorUid.
                    needShenquNotify = true;
                    showSubscribeToast = true;
                    Logger.info(TAG, "subscribeUid anchorUid = " + anchorUid + " userType = " + result.userType);
                    if (result.userType == 1) {
                        ISubscribeCore core = ICoreManagerBase.getCore(ISubscribeCore.class);
                        core.subscribe(anchorUid);
                    } else if (result.userType == 0) {
                        ISubscribeCore core = ICoreManagerBase.getCore(ISubscribeCore.class);
                        core.addFriendAttention(anchorUid);
                    }
                }
            }
        });
    }

    /**
     * 刷新主播关注按钮状态，每次进入的时候需要刷新
     */
    private void refreshSubscribeState() {
        // A guest gets no query, and the button keeps whatever state and listener it already had.
        if (isLogined()) {
            // A viewer watching their own video is shown as already following, which leaves the
            // button with no click action.
            if (LoginUtil.getUid() != anchorUid) {
                CoreApiManager.getInstance().getApi(ShenquPersonInfoHandlerApi.class).requestEntUserInfo(((BaseActivity) getActivity()).getLinkDialog(), false, anchorUid, new ShenquPersonInfoHandlerApi.EntInfoListener() {
                    @Override
                    public void onRetrieve(EntUserInfo result) {
                        if (null != result) {
                            // Same userType split as in subscribeAnchor: type 1 calls
                            // querySubscribe, and type 0 calls queryAttentionFriendBatch for the
                            // viewer and this one uid.
                            if (result.userType == 1) {
                                ISubscribeCore core = ICoreManagerBase.getCore(ISubscribeCore.class);
                                core.querySubscribe(anchorUid);
                            } else if (result.userType == 0) {
                                ISubscribeCore core = ICoreManagerBase.getCore(ISubscribeCore.class);
                                List<Long> uids = new ArrayList<>();
                                uids.add(anchorUid);
                                core.queryAttentionFriendBatch(LoginUtil.getUid(), uids);
                            }
                        }
                    }
                });
            } else {
                updateSubscribeButton(true);
            }
        }
    }

    @CoreEvent(coreClientClass = ISubscribeClient.class)
    public void onSubscribeResult(long uid, boolean success, String errorMsg) {
        Logger.info(this, "onSubscribeResult uid = " + uid + " success = " + success + "isMe = " + showSubscribeToast + " errorMsg = " + errorMsg);
        // Results for any other uid are ignored entirely, including the flag reset, so the flags
        // stay raised.
        if (uid == anchorUid) {
            if (success) {
                // Example: fansCount 99 becomes 100 at once, without waiting for a fresh
                // fan-number query.
                fansCount++;
                updateFansCountView();
                if (needShenquNotify) {
                    IShenquCore core = ICoreManagerBase.getCore(IShenquCore.class);
                    core.reqVideoAddFollow(uid);
                }
                if (showSubscribeToast) {
                    Toast.makeText(getContext(), "关注成功!", Toast.LENGTH_SHORT).show();

                    SubscribedNotifyOpenPushPermissionManager.onSubscribeSuccess(ShortVideoUserInfoComponent.this, anchorUid, nickView != null ? nickView.getText().toString() : "");
                }
            } else {
                if (showSubscribeToast) {
                    if (!StringUtils.isNullOrEmpty(errorMsg)) {
                        toast(errorMsg);
                    } else {
                        Toast.makeText(getContext(), "关注失败，请再试试", Toast.LENGTH_SHORT).show();
                    }
                    SubscribedNotifyOpenPushPermissionManager.onSubscribeFailed(anchorUid);
                }
            }
            // The flags are reset on success and on failure alike, so later results for the same
            // uid show no toast.
            showSubscribeToast = false;
            needShenquNotify = false;
            // A failed follow leaves the button in the unfollowed state with its click action
            // restored, so the user can try again.
            updateSubscribeButton(success);
        }
    }

    private void requestProfileInfo(long uid) {
        IProfileCore core = ICoreManagerBase.getCore(IProfileCore.class);
        core.queryFansNum(uid);
    }

    @CoreEvent(coreClientClass = IAttentionFriendClient.class)
    public void onQueryBookAnchorBatchResult(long uid, Map<Long, Boolean> friendList) {
        Logger.info(this, "onQueryBookAnchorBatchResult uid:" + uid + " uid2" + LoginUtil.getUid() + " friendList:" + friendList.toString());
        // Only answers for the logged-in viewer that mention anchorUid are used; such an answer
        // also triggers a fresh fan-count query.
        if (uid == LoginUtil.getUid()) {
            if (friendList.containsKey(anchorUid)) {
                requestProfileInfo(anchorUid);
                // A key mapped to null is treated as not followed.
                Boolean isSubscribed = friendList.get(anchorUid);
                if (isSubscribed != null) {
                    updateSubscribeButton(isSubscribed);
                } else {
                    updateSubscribeButton(false);
                }
            }
        }
    }

    private void updateSubscribeButton(boolean isSubscribed) {
        // Followed hides the prompt and drops the click action. Not followed shows the prompt and
        // installs a click action that reports event "0009", then follows if the network is up or
        // shows a no-network toast otherwise.
        if (isSubscribed) {
            updateFollowState(false);
        } else {
            updateFollowState(true);
            subscribeContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 关注主播
                    ShenquStatistics.reportEvent("0009", ShortVideoController.getInstance().getResId(), ShortVideoController.getInstance().getOwnerId());
                    if (isNetworkAvailable()) {
                        subscribeAnchor();
                    } else {
                        toast(R.string.str_network_not_capable);
                    }
                }
            });
        }
    }

    @CoreEvent(coreClientClass = IProfileClient.class)
    public void onBroadcastFanNum(long anchorId, long fanNum) {
        // Stores the broadcast fanNum as fansCount and redraws it.
        Logger.info(this, "onBroadcastFanNum uid=%d, count=%d", anchorId, fanNum);
        // A broadcast for another uid is ignored; a matching one overwrites any locally
        // incremented count.
        if (anchorId == anchorUid) {
            fansCount = fanNum;
            updateFansCountView();
        }
    }

    @CoreEvent(coreClientClass = IProfileClient.class)
    public void onQueryFansNum(int result, long anchorId, int count) {
        Logger.info(this, "onQueryFansNum result=%d,anchorId=%d,count=%d", result, anchorId, count);
        // Only result code 0 for the current anchor is applied; any other result leaves the shown
        // count as it is.
        if (result == 0 && anchorId == anchorUid) {
            fansCount = count;
            updateFansCountView();
        }
    }

    private void updateFansCountView() {
        Logger.info(this, "updateFansCount() fansCount = " + fansCount);
        // formatCount turns the raw number into display text, which fills the video_user_follow
        // string template.
        fansCountView.setText(getString(R.string.video_user_follow, ShenquUtils.formatCount(fansCount)));
    }

    @CoreEvent(coreClientClass = IAuthVClient.class)
    public void onGetAuthVList(int code, HashMap<Long, Uint32> anchorInfo, Map<String, String> authvInfo) {
        // A value of 1 shows the personal badge, 2 shows the organizational one, and any other
        // value hides the badge. A non-zero code or an answer without anchorUid leaves the badge
        // unchanged.
        if (code == 0 && anchorInfo != null && anchorInfo.size() > 0 && anchorInfo.containsKey(anchorUid)) {
            if (anchorInfo.get(anchorUid).intValue() == 1) {
                ImageLoader.loadImage(R.drawable.icon_v_personal, authVView, ImageOptions.iconImageOptions());
                authVView.setVisibility(View.VISIBLE);
            } else if (anchorInfo.get(anchorUid).intValue() == 2) {
                ImageLoader.loadImage(R.drawable.icon_v_organizational, authVView, ImageOptions.iconImageOptions());
                authVView.setVisibility(View.VISIBLE);
            } else {
                authVView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only avatar taps are handled, and only after video data has arrived, since the popup
        // needs the owner's uid.
        if (v.getId() == R.id.anchor_logo && videoDetail != null) {
            ShenquStatistics.reportEvent("0004", ShortVideoController.getInstance().getResId(), ShortVideoController.getInstance().getOwnerId());

            // Play length is recorded before the popup opens.
            ShortVideoController.getInstance().statisticsPlayLength();
            if (getTemplate() != null
                    && getTemplate().<VideoUserInfoPopupComponent>getComponent(VideoUserInfoPopupComponent.class) != null) {
                Bundle bundle = new Bundle();
                bundle.putLong("extra_uid", videoDetail.ownerId.longValue());
                // The popup is shown only when its fragment exists, is not yet added and is not
                // showing, so repeated taps do not open it twice.
                if (getTemplate().<VideoUserInfoPopupComponent>getComponent(VideoUserInfoPopupComponent.class).getFragment() != null
                        && !getTemplate().<VideoUserInfoPopupComponent>getComponent(VideoUserInfoPopupComponent.class).getFragment().isAdded()
                        && !getTemplate().<VideoUserInfoPopupComponent>getComponent(VideoUserInfoPopupComponent.class).isShowing()) {
                    getTemplate().<VideoUserInfoPopupComponent>getComponent(VideoUserInfoPopupComponent.class).showDialog(bundle);
                }
            }
            // Apart from the popup, a ShortVideoUserInfoBehavior component, when one is present,
            // is also told to show the user info.
            if (findComponent(ShortVideoUserInfoBehavior.class) != null) {
                findComponent(ShortVideoUserInfoBehavior.class).showUserInfo();
            }
        }
    }
}
