/*
 * Shows the author of the current small video: a shortened nickname, the avatar, a verification
 * badge and a follow button. updateData stores the play info, hands it to UserInfoPresenter and
 * draws the local fields. When asked, it also triggers refreshData, which requests follow state,
 * the badge, user details and live status from the presenter. The presenter answers through the
 * UserInfoView2 callbacks (setFollowing, showAuthV, showUserInfo, showFollowError), which read the
 * shared playInfo field. The presenter is attached on window attach or registerPresenter, and
 * detached on window detach or stopPresenter.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideov2.subview;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.presenter2.UserInfoPresenter;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.presenter2.UserInfoView2;
import com.yy.mobile.qupaishenqu.core.statistic.FunVideoStatistic;
import com.yy.mobile.qupaishenqu.ui.navigation.ShenquCommonUtils;
import com.yy.mobile.qupaishenqu.ui.smallvideov2.SmallVideoInteractor;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.user.UserInfo;

/**
 * 投稿的用户基本信息，包括头像，昵称，关注等
 *
 */
public class UserInfoView extends FrameLayout implements View.OnClickListener, UserInfoView2 {
    /**
     * Kept so onUserInfoClick can open the profile page with it.
     */
    private Context context;
    /**
     * 存放当前展示的视频结果信息
     */
    private SmallVideoPlayInfo playInfo;

    /**
     * Must be set through setActivityInteractor before checkHasFollow or onFollowClick run,
     * because both call it without a null check.
     */
    private SmallVideoInteractor activityInteractor;
    private UserInfoPresenter followPresenter;
    private TextView anchorNick;
    //查看作者基本信息
    private RecycleImageView anchorImage;
    //认证v
    private RecycleImageView authVImage;

    private ImageView attentionButton;

    /**
     * True from a follow click until the next setFollowing callback, so that result is shown as
     * the follow animation rather than as a plain status update.
     */
    private boolean followPending = false;

    public UserInfoView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public UserInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserInfoView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_small_video_user_info, this);
        followPresenter = new UserInfoPresenter();
        anchorNick = findViewById(R.id.anchor_nick);
        attentionButton = findViewById(R.id.btn_attention);
        attentionButton.setOnClickListener(this);
        anchorImage = findViewById(R.id.img_anchor);
        anchorImage.setOnClickListener(this);
        authVImage = findViewById(R.id.img_auth_v);
    }

    public void setActivityInteractor(SmallVideoInteractor activityInteractor) {
        this.activityInteractor = activityInteractor;
    }

    /**
     * 刷新界面显示
     *
     * @param playInfo    当前播放的视频
     * @param needRefresh 是否需要重新加载数据、如关注状态等
     */
    public void updateData(SmallVideoPlayInfo playInfo, boolean needRefresh) {
        if (playInfo == null) {
            Logger.warn("UserInfoView", "updateData, play info is null");
            return;
        }
        // Drops a click still pending from the previous video, so the next follow result for this
        // video is treated as plain status.
        this.followPending = false;
        this.playInfo = playInfo;
        followPresenter.setPlayInfo(playInfo);
        if (!CollectionUtils.isEmpty(playInfo.ownerName)) {
            StringBuilder nickBuilder = new StringBuilder();
            // Names of up to 10 characters are shown whole; a 12-character name becomes its first
            // 9 characters plus "...", for 12 shown.
            if (playInfo.ownerName.length() <= 10) {
                nickBuilder.append(playInfo.ownerName);
            } else {
                nickBuilder.append(playInfo.ownerName.substring(0, 9)).append("...");
            }
            anchorNick.setText(nickBuilder.toString());
        } else {
            anchorNick.setText("吃瓜小视频");
        }
        // Draws at once from the play info; showUserInfo may later supply a better avatar.
        loadHeadIcon(playInfo.resId, playInfo.userLogoUrl, playInfo.userLogoIndex);
        updateWatchCount(playInfo.watchCount);
        updateAuthV(playInfo);
        // With false, only the local fields are redrawn and the follow and badge state stay as
        // they were.
        if (needRefresh) {
            refreshData();
        }
    }

    /**
     * 绑定presenter
     */
    public void registerPresenter() {
        followPresenter.attachView(this);
    }

    private void refreshData() {
        // Runs first so the button is shown or hidden before the async follow result arrives.
        checkHasFollow();
        queryFollowStatus();
        followPresenter.queryUserInfoDetail();
        followPresenter.checkIsLiving();
    }

    /**
     * 查询认证
     */
    private void queryFollowStatus() {
        followPresenter.checkAuthV(getOwnerId());
    }

    /**
     * 解绑presenter，并停止直播状态查询
     */
    public void stopPresenter() {
        followPresenter.detachView();
        followPresenter.stopCheckIsLiving();
    }

    /**
     * Only logs the count; nothing on screen changes.
     */
    private void updateWatchCount(long newCount) {
        Logger.info(this, "updateWatchCount() watchCount = " + newCount);
    }


    private void loadHeadIcon(long resId, String url, int logoIndex) {
        // With no URL and logoIndex <= 0, nothing is loaded and the previous avatar stays.
        if (!CollectionUtils.isEmpty(url) || logoIndex > 0) {
            // The tag holds the resId whose avatar was last loaded, or -1 if none yet.
            long currentResId = anchorImage.getTag(
                    com.yy.mobile.qupaishenqu.R.id.tag_video_id_of_image) == null ? -1L : ((Long) anchorImage.getTag
                    (com.yy.mobile.qupaishenqu.R.id.tag_video_id_of_image)).longValue();
            // Skips reloading for the same video. Because showUserInfo passes getResId(), its
            // avatar is ignored whenever updateData already loaded one for this resId.
            if (currentResId != resId) {
                anchorImage.setTag(com.yy.mobile.qupaishenqu.R.id.tag_video_id_of_image, resId);
                FaceHelperFactory.loadFace(url, logoIndex, FaceHelperFactory.FaceType.FriendFace,
                        anchorImage, ImageOptions.faceOptions(), 604111168);
            } else {
                Logger.info("UserInfoView", "initHeadIcon, has load image");
            }
        }
    }

    private void showFollowButton() {
        // Listener is set again because updateFollowButton removes it after a successful follow.
        attentionButton.setOnClickListener(this);
        attentionButton.setBackgroundResource(R.drawable.btn_attention1_nor);
        attentionButton.setVisibility(View.VISIBLE);
    }

    private void updateFollowButton(boolean isFollow) {
        if (followPending) {
            followPending = false;
            // Only a successful follow with the button visible shows the followed drawable, blocks
            // further clicks and hides the button after 1000 ms.
            if (isFollow && attentionButton.getVisibility() == VISIBLE) {
                attentionButton.setOnClickListener(null);
                attentionButton.setBackgroundResource(R.drawable.btn_attention2_pre);
                // Captured so that if the user moved to another author within that second, the
                // delayed task leaves the new button alone.
                final long followedOwnerId = getOwnerId();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (followedOwnerId == getOwnerId()) {
                            attentionButton.setVisibility(GONE);
                        }
                    }
                }, 1000);
            }
        } else {
            // Plain status result: hide when already following, otherwise offer the button.
            if (isFollow) {
                attentionButton.setVisibility(GONE);
            } else {
                showFollowButton();
            }
        }
    }

    private long getOwnerId() {
        // Returns 0 when no play info is set yet.
        return playInfo == null ? 0 : playInfo.ownerId;
    }

    private long getResId() {
        return playInfo == null ? 0 : playInfo.resId;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-attaches whenever the view enters a window, so callbacks resume after a detach.
        followPresenter.attachView(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        followPresenter.detachView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_anchor:
                onUserInfoClick();
                break;
            case R.id.btn_attention:
                onFollowClick();
                break;
            default:

                break;
        }
    }

    /**
     * 查询是否已经关注
     */
    private void checkHasFollow() {
        // Own videos hide the button. A logged-out user leaves the button as it was, and no follow
        // query is made.
        if (this.playInfo == null) {
            Logger.info("UserInfoView", "checkHasFollow, play info is null");
        } else if (getOwnerId() == LoginUtil.getUid()) {
            //自己看自己不显示
            attentionButton.setVisibility(GONE);
        } else {
            if (activityInteractor.isLoggedIn()) {
                showFollowButton();
                followPresenter.checkHasFollow(getOwnerId());
            }
        }
    }

    private void onUserInfoClick() {
        long ownerId = getOwnerId();
        Logger.info("UserInfoView", "onUserInfoClick, ownerId: %d", ownerId);
        // Owner id 0, the value when no play info is set, and negative ids open nothing.
        if (ownerId > 0L) {
            CoreApiManager.getInstance().getApi(NavigationUtilApi.class)
                    .toProfile(context, ownerId, 0);
        }
    }

    private void onFollowClick() {
        Logger.info("UserInfoView", "onFollowClick");
        // These two guards return before followPending is set and before the statistic is sent.
        if (!activityInteractor.checkNetworkAndToast()) {
            return;
        }

        if (ShenquCommonUtils.isRapidClick()) return;

        // Set before branching, so the login-dialog and offline paths also leave it set until the
        // next setFollowing consumes it.
        followPending = true;

        if (!activityInteractor.isLoggedIn()) {
            activityInteractor.showLoginDialog();
        } else if (activityInteractor.isNetworkAvailable()) {
            followPresenter.followAnchor(getOwnerId());
        } else {
            activityInteractor.showToast(com.yy.mobile.qupaishenqu.R.string.str_network_not_capable);
        }

        // Reported for every click that passed the guards, whichever branch ran.
        FunVideoStatistic.reportSmallVideoEvent("50406", "0002", getResId() + "");
    }

    @Override
    public void setFollowing(boolean following) {
        // Viewing one's own video always hides the button, whatever the result.
        if (getOwnerId() == LoginUtil.getUid()) {
            attentionButton.setVisibility(GONE);
        } else {
            updateFollowButton(following);
        }
    }

    @Override
    public void showFollowError(String msg) {
        // An empty or null message falls back to a generic failure toast.
        if (!StringUtils.isEmpty(msg)) {
            activityInteractor.showToast(msg);
        } else {
            Toast.makeText(getContext(), "关注失败，请再试试", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void showAuthV(boolean isAuthV, int authVResId) {

        Logger.info("UserInfoView", "onCheckAuthVResult, showV: %b", isAuthV);

            // Stored in the play info so a later updateData with the same object redraws the badge
            // without a new query.
            if (this.playInfo != null) {
                this.playInfo.authVResId = authVResId;
                this.playInfo.isAuthV = isAuthV;
            }
            // With no play info, updateAuthV does nothing.
            updateAuthV(this.playInfo);
    }

    @Override
    public void setLiving(boolean living) {

    }

    /**
     * userInfo is dereferenced directly, so the presenter must not pass null.
     */
    @Override
    public void showUserInfo(UserInfo userInfo) {
        //通过userinfo 回调头像
            loadHeadIcon(getResId(), userInfo.iconUrl_100_100, userInfo.iconIndex);
    }

    private void updateAuthV(SmallVideoPlayInfo playInfo) {
        if (playInfo != null) {
            // Badge image comes from authVResId only when isAuthV is true; otherwise the view is
            // removed from layout.
            if (playInfo.isAuthV) {
                authVImage.setVisibility(VISIBLE);
                ImageLoader.loadImage(playInfo.authVResId, authVImage, ImageOptions.badgeOptions());
            } else {
                authVImage.setVisibility(GONE);
            }
        }
    }
}
