/*
 * Shows who posted the short video that is playing: avatar, nickname, watch count, a follow
 * button, a verification badge, and a live-status indicator that opens the owner's channel.
 * @CoreEvent handlers drive it. onShortVideoDataChanged reads the detail from
 * SmallVideoController, records anchorId, and sends the profile, user-info, link-state, auth and
 * follow queries. The other handlers match their results against anchorId before touching any
 * view. The toTop flag and the logo override come in through newInstance's Bundle and are saved in
 * onSaveInstanceState. Tapping follow sets attentionPending, so a later successful subscribe
 * result plays the follow animation and sends a follow request.
 */
package com.yy.mobile.qupaishenqu.ui.smallvideo.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.HostStateChecker;
import com.yy.mobile.qupaishenqu.core.smallvideo.SmallVideoController;
import com.yy.mobile.qupaishenqu.core.statistic.FunVideoStatistic;
import com.yy.mobile.qupaishenqu.core.statistic.anchor.VideoPlayStatistic;
import com.yy.mobile.qupaishenqu.core.statistic.anchor.HiidoStatistic;
import com.yy.mobile.qupaishenqu.ui.shortvideo.play.BaseBehaviorFragment;
import com.yy.mobile.qupaishenqu.ui.smallvideo.widget2.PlayerControlView;
import com.yy.mobile.qupaishenqu.ui.smallvideo.widget2.FollowView;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.util.DensityUtils2;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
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
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.shenqu.ShenquUtils;
import com.garvato.core.subscribe.IAttentionFriendClient;
import com.garvato.core.subscribe.ISubscribeClient;
import com.garvato.core.subscribe.ISubscribeCore;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements FollowView so the host screen can switch this header between its overlay style and
 * its opaque style, fade its background and push an avatar. Its own OnClickListener handles the
 * avatar area and the follow button.
 */
public class SmallVideoUserInfoComponent extends BaseBehaviorFragment implements View.OnClickListener, FollowView {
    private View rootView;
    private RelativeLayout userInfoLayout;
    private RecycleImageView anchorAvatar;
    private TextView anchorNick;
    private TextView fanCount;
    private RecycleImageView attentionButton;
    private RelativeLayout attentionAnimLayout;
    private ImageView exitButton;
    private RecycleImageView authVIcon;

    /**
     * Detail of the video now playing, replaced on every onShortVideoDataChanged. It stays null
     * until the first event, so click and result handlers check for null before reading it.
     */
    private ShenquDetailMarshall videoDetail;
    /**
     * Set only when the user taps follow. updateAttentionButton consumes it, so the animation and
     * reqVideoAddFollow happen only after a user-started subscribe, not after a plain state query.
     */
    private boolean attentionPending;
    private View attentionAnimView;

    private ValueAnimator hideAnimator;
    private ValueAnimator showAnimator;

    private LinearLayout liveStatusLayout;
    private ImageView audioStreamIcon;
    private TextView liveStatusText;
    /**
     * Owner uid of the current video; 0 means none yet. The checks for anchorId > 0 keep an
     * unsubscribe from being sent before any owner was subscribed.
     */
    private long anchorId = 0;
    /**
     * Parsed from the video's watch count, not from a follower list.
     */
    private long fansCount = 0;
    private IDirectSeedingRoomStatusCore directSeedingRoomCore;
    private DirectSeedingRoomStatusInfo directSeedingStatus;
    /**
     * Starts as an empty object, is set to null when the owner changes, and is filled again by
     * onRequestProfile for the new owner.
     */
    private EntUserInfo anchorProfile = new EntUserInfo();

    /**
     * Logo override from the arguments or from showFollowToast. loadHeadIcon treats null or empty
     * as absent.
     */
    private String userLogoUrl=null;
    /**
     * -1 and 0 both count as no index, because loadHeadIcon tests for <= 0.
     */
    private int userLogoIndex=-1;


    private boolean toTop =true;

    /**
     * Packs the style flag and the logo override under the same keys that onCreateView and
     * onSaveInstanceState read and write.
     */
    public static SmallVideoUserInfoComponent newInstance(boolean videoTypeToTop,String userLogoUrl,int userLogoIndex){
        SmallVideoUserInfoComponent fragment = new SmallVideoUserInfoComponent();
        Bundle args = new Bundle();
        args.putBoolean("extra_video_type_to_top",videoTypeToTop);
        args.putString("extra_user_logo_url",userLogoUrl);
        args.putInt("extra_user_logo_index",userLogoIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.small_video_program_info_layout, container, false);
        // Arguments win over saved state. Because newInstance always sets arguments, the
        // saved-state branch is reached only for an instance built without them.
        if(getArguments()!=null){
            toTop=getArguments().getBoolean("extra_video_type_to_top",toTop);
            userLogoUrl=getArguments().getString("extra_user_logo_url",userLogoUrl);
            userLogoIndex=getArguments().getInt("extra_user_logo_index",userLogoIndex);
        }else if(savedInstanceState!=null){
            toTop=savedInstanceState.getBoolean("extra_video_type_to_top",toTop);
            userLogoUrl=savedInstanceState.getString("extra_user_logo_url",userLogoUrl);
            userLogoIndex=savedInstanceState.getInt("extra_user_logo_index",userLogoIndex);
        }

        anchorAvatar = (RecycleImageView) rootView.findViewById(R.id.img_anchor);
        anchorNick = (TextView) rootView.findViewById(R.id.anchor_nick);
        fanCount = (TextView) rootView.findViewById(R.id.fan_count);
        attentionButton = (RecycleImageView) rootView.findViewById(R.id.img_attention);
        attentionAnimLayout = (RelativeLayout) rootView.findViewById(R.id.attention_anim_layout);
        attentionButton.setOnClickListener(this);
        authVIcon = (RecycleImageView) rootView.findViewById(R.id.img_auth_v);
        userInfoLayout = (RelativeLayout) rootView.findViewById(R.id.user_info_layout);
        userInfoLayout.setOnClickListener(this);

        exitButton = (ImageView) rootView.findViewById(R.id.img_exit);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        // Must run after attentionAnimLayout is looked up, or the inflated animation view has no
        // parent to join.
        addAttentionAnimView();

        liveStatusLayout = (LinearLayout) rootView.findViewById(R.id.liveStatusLayout);
        audioStreamIcon = (ImageView) rootView.findViewById(R.id.iv_audio_stream);
        liveStatusText = (TextView) rootView.findViewById(R.id.liveStatus);

        liveStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A link-state result with type 3 or 4 takes precedence. The profile's living flag
                // is the fallback, and with neither the tap does nothing.
                if (directSeedingStatus != null &&
                        (directSeedingStatus.mType == 3 || directSeedingStatus.mType == 4)) {
                    navigateToChannel(directSeedingStatus.mTopCid,directSeedingStatus.mSubCid);
                } else if (anchorProfile != null && anchorProfile.isLiving == 1) {
                    navigateToChannel(anchorProfile.topId,anchorProfile.subId);
                }
            }
        });

        // The indicator starts hidden and appears only when a link-state or profile result says
        // so.
        hideLiveStatus();

        // toTop starts with a transparent root (alpha 0) and the alpha exit icon. Otherwise the
        // root is fully opaque white and the exit icon is the selector.
        setFollowEnabled(toTop);
        if(toTop){
            setFollowCount(0);
            exitButton.setImageResource(R.drawable.bg_small_video_exit_alpha_image);
        }else{
            setFollowCount(255);
            exitButton.setImageResource(R.drawable.bg_small_video_exit_selector);
        }
        // INVISIBLE rather than GONE, so the avatar row keeps its space in the layout.
        if(SmallVideoController.getInstance().isLocal()){
            userInfoLayout.setVisibility(View.INVISIBLE);
        }
        // Shows the avatar passed in the arguments right away, before any user data arrives.
        loadHeadIcon(userLogoUrl,userLogoIndex);
        return rootView;
    }

    /**
     * Packs the current video into a JSON extra under "TinyVideoData", opens the channel with
     * source "shortVideo", then reports the event with the video's resId, or "0" when there is no
     * detail yet.
     */
    private void navigateToChannel(long topId,long subId){
        Map<String, String> extras = new HashMap<>();
        if (videoDetail != null) {
            extras.put("TinyVideoData", buildVideoDataJson(videoDetail.resId.longValue(),videoDetail.videoUrl,videoDetail.getHeightRatio(),videoDetail.getOriginalSnapshotUrl()));
        }
        CoreApiManager.getInstance().getApi(NavigationUtilApi.class).universalToChannel(getContext(),String.valueOf(topId),String.valueOf(subId),"shortVideo",extras);
        FunVideoStatistic.reportSmallVideoEvent("53002", "0005", videoDetail != null ? videoDetail.resId.toString() : "0");
    }

    /**
     * The stored fields win over the parameters. If this.userLogoUrl is non-empty or
     * this.userLogoIndex > 0, the fields are loaded and the parameters are ignored, so cached user
     * info never replaces a logo set through newInstance or showFollowToast. For example, with
     * fields null and -1 and parameters (url, 5), the parameter branch loads url at index 5. The
     * two inner branches make the same loadFace call and differ only in their log line.
     * default_head50 is the placeholder.
     */
    private void loadHeadIcon(String userLogoUrl,int userLogoIndex) {
        // Null before onCreateView runs, and the user-info handlers can fire earlier.
        if (anchorAvatar == null) {
            return;
        }
        if (StringUtils.isNullOrEmpty(this.userLogoUrl) && this.userLogoIndex <=0) {
            if (StringUtils.isNullOrEmpty(userLogoUrl) && userLogoIndex <=0) {
                if (!Logger.isLogLevelAboveDebug()) {
                    Logger.debug("SmallVideoUserInfoComponent", "[initHeadIcon] default_portrait");
                }
                FaceHelperFactory.loadFace(userLogoUrl, userLogoIndex, FaceHelperFactory.FaceType.FriendFace, anchorAvatar, ImageOptions.faceOptions(), R.drawable.default_head50);
            } else {
                if (!Logger.isLogLevelAboveDebug()) {
                    Logger.debug("SmallVideoUserInfoComponent", "[initHeadIcon] userLogoUrl=" + userLogoUrl + ", userLogoIndex=" + userLogoIndex);
                }
                FaceHelperFactory.loadFace(userLogoUrl, userLogoIndex, FaceHelperFactory.FaceType.FriendFace, anchorAvatar, ImageOptions.faceOptions(), R.drawable.default_head50);
            }
        } else {
            if (!Logger.isLogLevelAboveDebug()) {
                Logger.debug("SmallVideoUserInfoComponent", "[initHeadIcon] mUserLogoUrl=" + this.userLogoUrl + ", mUserLogoIndex=" + this.userLogoIndex);
            }
            FaceHelperFactory.loadFace(this.userLogoUrl, this.userLogoIndex, FaceHelperFactory.FaceType.FriendFace, anchorAvatar, ImageOptions.faceOptions(), R.drawable.default_head50);
        }
    }

    /**
     * Builds a flat JSON object with the keys resId, videoUrl, dpi and coverUrl. navigateToChannel
     * passes the video's height ratio as dpi.
     */
    public  String buildVideoDataJson(long resId,String videoUrl,float dpi,String coverUrl) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("resId", resId);
        jsonObject.addProperty("videoUrl", videoUrl);
        jsonObject.addProperty("dpi", dpi);
        jsonObject.addProperty("coverUrl", coverUrl);
        return jsonObject.toString();
    }

    /**
     * Hides the indicator and stops the icon's frame animation. The cast assumes the icon's
     * drawable is an AnimationDrawable.
     */
    private void hideLiveStatus() {
        if (liveStatusLayout != null) {
            liveStatusLayout.setVisibility(View.INVISIBLE);
        }
        if (audioStreamIcon != null) {
            AnimationDrawable animationDrawable = (AnimationDrawable) audioStreamIcon.getDrawable();
            if (animationDrawable != null) {
                animationDrawable.stop();
            }
        }
    }

    /**
     * Reports the statistic on every call. A profile result and a link-state result can both call
     * this for the same owner, giving two reports.
     */
    private void showLiveStatus(){
        if (liveStatusLayout != null) {
            liveStatusLayout.setVisibility(View.VISIBLE);
            HiidoStatistic.reportOneValue("53002", "0004", SmallVideoController.getInstance().getResId());
        }
        if (audioStreamIcon != null) {
            AnimationDrawable animationDrawable = (AnimationDrawable) audioStreamIcon.getDrawable();
            if (animationDrawable != null) {
                animationDrawable.start();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the same three keys that onCreateView falls back to when the fragment has no
        // arguments.
        super.onSaveInstanceState(outState);
        outState.putBoolean("extra_video_type_to_top",toTop);
        outState.putString("extra_user_logo_url",userLogoUrl);
        outState.putInt("extra_user_logo_index",userLogoIndex);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 登陆成功重新刷一下
     */
    @CoreEvent(clientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        // Re-queries the follow state for the current anchorId now that LoginUtil has a uid.
        refreshSubscribeState();
    }

    @CoreEvent(clientClass = IShenquClient.class)
    public void onShortVideoDataChanged() {
        Logger.info("SmallVideoUserInfoComponent", "onShortVideoDataChanged");
        // The controller owns the detail. This handler only reads it on each change event.
        videoDetail = SmallVideoController.getInstance().getDetailMarshall();
        // With no detail or no owner, only the indicator is cleared. anchorId, the nickname and
        // the avatar keep the previous owner's values.
        if (videoDetail == null || videoDetail.ownerId.longValue() <= 0) {
            hideLiveStatus();
            return;
        }

        // safeParseLong turns the watch-count string into the number shown; what it returns on bad
        // input is up to StringUtils.
        fansCount = StringUtils.safeParseLong(videoDetail.getWatchCount());
        updateFansCount();
        // The subscriptions change only when the owner changes. Two videos by the same owner skip
        // the profile and link-state requests, but the nickname, follow state, avatar and auth
        // badge below still refresh.
        if (anchorId != videoDetail.ownerId.longValue()) {
            if (anchorId > 0 && !HostStateChecker.isHostState35()) {
                List<Long> uids = new ArrayList<>();
                uids.add(anchorId);
                if (getDirectSeedingRoomCore() != null) {
                    getDirectSeedingRoomCore().unsubscribeUserLinkState(uids);   //注销旧的主播
                }
            }

            // Cleared before the new owner's results arrive, so the indicator and its tap handler
            // cannot act on the previous owner's live room.
            directSeedingStatus = null;
            anchorProfile = null;
            hideLiveStatus();
            anchorId = videoDetail.ownerId.longValue();

            if (!HostStateChecker.isHostState35()) {
                // The profile answer arrives in onRequestProfile; the link-state answers arrive in
                // onImGetUserLinkStateRes.
                ICoreManagerBase.getCore(IProfileCore.class).requestProfile(anchorId);
                List<Long> uids = new ArrayList<>();
                uids.add(anchorId);
                if (getDirectSeedingRoomCore() != null) {
                    // Subscribe first to receive later changes, then query to get the current
                    // state at once.
                    getDirectSeedingRoomCore().subscribeUserLinkState(uids);
                    getDirectSeedingRoomCore().queryUserLinkState(uids);
                }

            }
        }

        anchorNick.setText(videoDetail.ownername);

        refreshSubscribeState();

        // Cached info is applied directly. On a cache miss the request is answered in
        // onRequestDetailUserInfo, which repeats the same nickname fallback.
        UserInfo info = ICoreManagerBase.getUserCore().getCachedUserInfo(anchorId);
        if (info != null) {
            loadHeadIcon(info.iconUrl_100_100, info.iconIndex);
            // The nickname from the user info replaces the one from the video only when the
            // video's owner name is empty or only whitespace.
            if (TextUtils.isEmpty(videoDetail.ownername) || TextUtils.isEmpty(videoDetail.ownername.trim())) {
                anchorNick.setText(info.nickName);
            }
        } else {
            ICoreManagerBase.getUserCore().requestDetailUserInfo(anchorId, false);
        }
        // Answered in onGetAuthVList, which sets the verification badge.
        ICoreManagerBase.getCore(IAuthVCore.class).requestAuthVList(anchorId, null);

        Logger.info("SmallVideoUserInfoComponent", "onShortVideoDataChanged mAnchorId = " + anchorId);
    }

    /**
     * Looks the core up once and keeps it in directSeedingRoomCore for later subscribe and
     * unsubscribe calls.
     */
    private IDirectSeedingRoomStatusCore getDirectSeedingRoomCore() {
        if (directSeedingRoomCore == null) {
            directSeedingRoomCore = ICoreManagerBase.getCore(IDirectSeedingRoomStatusCore.class);
        }
        return directSeedingRoomCore;
    }

    @CoreEvent(clientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long uid, UserInfo info, boolean fail, CoreError error) {
        // Only error-free results for the current owner are used. A late answer for an earlier
        // owner is dropped by the userId check.
        if (error == null) {
            if (info != null && info.userId == anchorId) {
                loadHeadIcon(info.iconUrl_100_100, info.iconIndex);
                if (videoDetail != null && (TextUtils.isEmpty(videoDetail.ownername) || TextUtils.isEmpty(videoDetail.ownername.trim()))) {
                    anchorNick.setText(info.nickName);
                }
            }
        }
    }

    @CoreEvent(clientClass = IDirectSeedingRoomStatusClient.class)
    public void onImGetUserLinkStateRes(long requestId, long webSign, final Map<Long, DirectSeedingRoomStatusInfo> userStatusInfo, String contextData) {
        // Results that are empty or that omit the current owner are ignored and leave the
        // indicator as it is.
        if (userStatusInfo == null || userStatusInfo.size() <= 0 || !userStatusInfo.containsKey(anchorId)) {
            return;
        }
        DirectSeedingRoomStatusInfo info = userStatusInfo.get(anchorId);
        Logger.info("SmallVideoUserInfoComponent", "onImGetUserLinkStateRes directSeedingRoomStatusInfo = " + info);
        // Types 3 and 4 store the info, which the indicator's tap handler then uses, and show the
        // indicator. Any other type hides it.
        if (info.mType == 3 || info.mType == 4) {
            directSeedingStatus = info;
            showLiveStatus();
        } else {
            hideLiveStatus();
        }
    }

    @CoreEvent(clientClass = IProfileClient.class)
    public void onRequestProfile(EntUserInfo userInfo) {
        if (userInfo != null) {
            if (!Logger.isLogLevelAboveDebug()) {
                Logger.debug(this, "onRequestProfile info = " + userInfo + " mAnchorId = " + anchorId);
            }
            if (anchorId == userInfo.uid) {
                anchorProfile = userInfo;

                if (userInfo.isLiving == 1) {
                    showLiveStatus();
                }
            }
        }
    }

    /**
     * 预定关注的动画View
     */
    private void addAttentionAnimView() {
        // Inflated with no parent and then added to the layout. playAttentionAnim later finds its
        // child views inside this view.
        attentionAnimView = LayoutInflater.from(getContext()).inflate(R.layout.short_video_attention_anim, null);
        if (attentionAnimView != null && attentionAnimLayout != null) {
            attentionAnimLayout.addView(attentionAnimView);
        }
    }

    /**
     * Widens followView from 0 to 70dp, waits 1000 ms, then narrows it back to 0, each step with
     * the default ValueAnimator duration. For example, at a density of 3 the width runs 0 to 210
     * px and back. When the hide step ends, the whole animation layout is hidden again.
     */
    private void playAttentionAnim(View v) {
        final View followView = v.findViewById(R.id.follow_view_new);
        final View aniLayout = v.findViewById(R.id.ani_layout_new);
        final View treasureGuide=v.findViewById(R.id.treasure_guide_rela);
        int maxForwardWidth = (int) DensityUtils2.dipToPx(70, getContext());
        AnimatorSet mAnimator = new AnimatorSet();
        hideAnimator = ObjectAnimator.ofInt(maxForwardWidth, 0);
        showAnimator = ObjectAnimator.ofInt(0, maxForwardWidth);

        hideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        showAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                // Changing the layout params alone does not resize the view; requestLayout makes
                // the new width take effect on the next pass.
                followView.getLayoutParams().width = value;
                followView.requestLayout();
            }
        });
        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                aniLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if(treasureGuide!=null){
                    treasureGuide.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (int) valueAnimator.getAnimatedValue();
                followView.getLayoutParams().width = value;
                followView.requestLayout();
            }


        });
        hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                aniLayout.setVisibility(View.VISIBLE);
                // Hides the guide while the view shrinks, because the show step revealed it when
                // it ended.
                treasureGuide.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                aniLayout.setVisibility(View.INVISIBLE);
                // Hides the container that updateAttentionButton made visible before starting the
                // animation.
                attentionAnimLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // Keeps the fully widened view on screen for one second before it shrinks.
        hideAnimator.setStartDelay(1000);
        mAnimator.playSequentially(showAnimator, hideAnimator);
        mAnimator.start();
    }

    /**
     * 关注用户,直接调用接口
     */
    protected void subscribeAnchor() {
        // The outcome arrives in onSubscribeResult, which checks the uid against anchorId.
        ICoreManagerBase.getCore(ISubscribeCore.class).subscribe(anchorId);
    }

    /**
     * When logged in, asks for the follow state of anchorId, answered in
     * onQueryBookAnchorBatchResult. When logged out, it shows the follow button at once.
     */
    private void refreshSubscribeState() {
        if (isLogined()) {
            List<Long> users = new ArrayList<>();
            users.add(anchorId);
            ICoreManagerBase.getCore(ISubscribeCore.class).queryBookAnchorBatch(LoginUtil.getUid(), users);
        } else {
            updateAttentionButton(false);  // 未登录认为是未关注
        }
    }

    @CoreEvent(clientClass = ISubscribeClient.class)
    public void onSubscribeResult(long anchorUid, boolean success, String error) {
        // Results for a different anchor are dropped, for example after the user swipes to the
        // next video.
        if (anchorUid != anchorId) {
            return;
        }

        if (success) {
            VideoPlayStatistic.getInstance().setFollow(1);
            // The follow request is sent only for a subscribe the user started, not for other
            // subscribe results for this anchor.
            if (attentionPending) {
                ICoreManagerBase.getCore(IShenquCore.class).reqVideoAddFollow(anchorUid);
            }
        } else {
            // Shows the server's error text when there is one, otherwise a fixed message.
            if (!StringUtils.isNullOrEmpty(error)) {
                toast(error);
            } else {
                Toast.makeText(getContext(), "关注失败，请再试试", Toast.LENGTH_SHORT).show();

            }
        }
        // On failure this shows the button again and clears attentionPending, so a retry starts
        // clean.
        updateAttentionButton(success);
    }

    /**
     * 查询关注列表的结果
     *
     * @param userId         当前用户
     * @param friendUserList 用户关注状态
     */
    @CoreEvent(clientClass = IAttentionFriendClient.class)
    public void onQueryBookAnchorBatchResult(long userId, Map<Long, Boolean> friendUserList) {
        if(friendUserList != null) {
            Logger.info(this, "onQueryBookAnchorBatchResult uid:" + userId + " userId:" + LoginUtil.getUid() +
                    " friendList:" + friendUserList);
            // Used only when the answer is for the logged-in user and includes the current owner.
            if (userId == LoginUtil.getUid() && friendUserList.containsKey(anchorId)) {
                Boolean isFriendUser = friendUserList.get(anchorId);
                if(isFriendUser != null) {
                    updateAttentionButton(isFriendUser);
                } else {
                    updateAttentionButton(false); //默认当作未关注
                }
            }
        }
    }

    private void updateAttentionButton(boolean isSelected) {
        // When the viewer owns the video, the button is always GONE. Otherwise it is hidden once
        // followed, and the animation plays only when the follow came from a tap.
        if (videoDetail == null || videoDetail.ownerId.longValue() != LoginUtil.getUid()) {
            attentionButton.setVisibility(isSelected ? View.INVISIBLE : View.VISIBLE);
            if (attentionPending && isSelected) {
                attentionAnimLayout.setVisibility(View.VISIBLE);
                playAttentionAnim(attentionAnimView);
            }
            attentionPending = false;
        } else {
            //主播自己
            attentionButton.setVisibility(View.GONE);
        }
    }

    private void updateFansCount() {
        Logger.info(this, "updateFansCount() fansCount = " + fansCount);
        // ShenquUtils.formatCount formats fansCount, which is inserted into the video_user_watch
        // string.
        fanCount.setText(getString(R.string.video_user_watch, ShenquUtils.formatCount(fansCount)));
    }

    @CoreEvent(clientClass = IAuthVClient.class)
    public void onGetAuthVList(int errorCode, HashMap<Long, Uint32> authOutBounds, Map<String, String> extendInfo) {
        // Results that fail any of these checks leave the badge unchanged. Values 1 and 2 each
        // pick a different icon, and any other value hides the badge.
        if (errorCode == 0 && authOutBounds != null && authOutBounds.size() > 0 && !HostStateChecker.isHostState35() && authOutBounds.containsKey(anchorId)) {
            if (authOutBounds.get(anchorId).intValue() == 1) {
                ImageLoader.loadImage(R.drawable.icon_auth_v_pr, authVIcon, ImageOptions.iconOptions());
                authVIcon.setVisibility(View.VISIBLE);
            } else if (authOutBounds.get(anchorId).intValue() == 2) {
                ImageLoader.loadImage(R.drawable.icon_auth_v_fl, authVIcon, ImageOptions.iconOptions());
                authVIcon.setVisibility(View.VISIBLE);
            } else {
                authVIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The avatar area opens the owner popup only when the popup exists and is not already
        // showing, and it calls onSeekStart on the player controls first. The click statistic is
        // reported either way.
        if(v.getId()==R.id.user_info_layout){
            if (videoDetail == null) {
                return;
            }
            SmallVideoUserPopupComponent userPopupFragment = findBehavior(SmallVideoUserPopupComponent.class);
            if (userPopupFragment != null && !findBehavior(SmallVideoUserPopupComponent.class).isDialogShowing()) {
                PlayerControlView controlView =findBehavior(PlayerControlView.class);
                if (controlView != null) {
                    controlView.onSeekStart();
                }

                Bundle arguments = new Bundle();
                arguments.putLong("extra_uid",videoDetail.ownerId.longValue());
                userPopupFragment.showWithArgs(arguments);
            }

            FunVideoStatistic.reportSmallVideoEvent("50406", "0001", SmallVideoController.getInstance().getResId() + "");
            return;
        }
        if (v.getId() == R.id.img_attention) {
            // checkNetToast runs first and stops the click on failure. After that, a logged-out
            // user gets the login dialog and a logged-in user triggers a subscribe.
            if (!checkNetToast()) {
                return;
            }
            if (!isLogined()) {
                showDefaultLoginDialog();
            } else if (isNetworkAvailable()) {
                attentionPending = true;
                subscribeAnchor();
            } else {
                toast(R.string.str_network_not_capable);
            }


            // Reported for every follow tap that passes the network check, whether or not a
            // subscribe was sent.
            FunVideoStatistic.reportSmallVideoEvent("50406", "0002", videoDetail != null ? videoDetail.resId.toString() : "0");
        }
    }

    @Override
    public void setFollowed(boolean toTop) {
        this.toTop = toTop;
        setFollowEnabled(toTop);
    }

    @Override
    public void showFollowToast(String userLogoUrl, int userLogoIndex) {
        this.userLogoUrl = userLogoUrl;
        this.userLogoIndex = userLogoIndex;
        if (!Logger.isLogLevelAboveDebug()) {
            Logger.debug("SmallVideoUserInfoComponent", "[setUserInfoLogo] userLogoUrl=" + userLogoUrl + ", userLogoIndex=" + userLogoIndex);
        }
        loadHeadIcon(this.userLogoUrl, this.userLogoIndex);
    }

    @Override
    public void setFollowEnabled(boolean toTop){
        if(toTop){
            if(userInfoLayout!=null){
                userInfoLayout.setBackgroundResource(R.drawable.bg_short_video_program_info);
            }
            if(anchorNick!=null){
                anchorNick.setTextColor(Color.parseColor("#FFFFFF"));
            }
            if(fanCount!=null){
                fanCount.setTextColor(Color.parseColor("#FFFFFF"));
            }
        }else{
            if(userInfoLayout!=null){
                userInfoLayout.setBackgroundDrawable(null);
            }
            if(anchorNick!=null){
                anchorNick.setTextColor(Color.parseColor("#1d1d1d"));
            }
            if(fanCount!=null){
                fanCount.setTextColor(Color.parseColor("#999999"));
            }
        }
    }

    @Override
    public void setFollowCount(int alpha) {
        if(rootView!=null){
            if(alpha<=0){
                alpha=0;
            }
            if(alpha>=255){
                alpha=255;
            }
            rootView.setBackgroundColor(Color.argb(alpha,255,255,255));
            if(alpha>204){
                exitButton.setImageResource(R.drawable.bg_small_video_exit_selector);
            }else{
                exitButton.setImageResource(R.drawable.bg_small_video_exit_alpha_image);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the link-state subscription for the last owner, using the same checks as the
        // owner-change path in onShortVideoDataChanged.
        if (anchorId > 0 && !HostStateChecker.isHostState35()) {
            List<Long> uids = new ArrayList<>();
            uids.add(anchorId);
            if (getDirectSeedingRoomCore() != null) {
                getDirectSeedingRoomCore().unsubscribeUserLinkState(uids);   //注销旧的主播
            }
        }
    }
}
