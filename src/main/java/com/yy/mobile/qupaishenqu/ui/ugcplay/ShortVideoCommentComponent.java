/*
 * Shows the comment panel under a short video: it loads a page of comments and the comment count
 * for the current video, shows the signed-in user's avatar and verification badge, and opens the
 * comment input. Requests go out through the shenqu core, and the answers come back later as
 * @CoreEvent callbacks on this object. resId is shared state across those callbacks: it must be
 * set before a request is made, and replies for any other resource are dropped. commentsHidden,
 * set from the controller's danmu state, keeps the count and list hidden even when data arrives.
 */
package com.yy.mobile.qupaishenqu.ui.ugcplay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.ShenquStatistics;
import com.yy.mobile.qupaishenqu.core.shenqu.b.ShortVideoController;
import com.yy.mobile.qupaishenqu.ui.ugcplay.listener.ProductionBehavior;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponentDimension;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.StringUtils;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.ShenquPersonInfoHandlerApi;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.authv.IAuthVClient;
import com.garvato.core.authv.IAuthVCore;
import com.garvato.core.ent.EntError;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.shenqu.ShenquCommentMarshall;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.shenqu.ShenquUtils;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.IHandlerCore;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class ShortVideoCommentComponent extends ShortVideoFirstBaseComponent implements View.OnClickListener {
    private ViewGroup danmuLayout;
    private ShortViewLinearLayout commentListView;
    private View noDanmuLayout;

    private ShortVideoCommentAdapter commentAdapter;

    private CircleImageView headIcon;

    private RecycleImageView authVBadge;

    private View inputContainerTip;

    private View inputTip;

    private ShenquDetailMarshall shenquDetail;
    /**
     * Zero means no video is known yet; comment requests are skipped in createContentView while it
     * stays zero.
     */
    private long resId = 0L;
    /**
     * Page requested from the server; it is reset to 0 after each add or delete so the refresh
     * shows the newest page.
     */
    private int pageIndex = 0;
    private boolean commentsHidden;

    /**
     * Each add-comment result takes one entry from the front, so entries must be queued in the
     * same order the add requests are sent.
     */
    private Queue<String> pendingComments = new LinkedList<String>();

    /**
     * Inflates the layout, takes the current video from the controller, then fetches comments and
     * starts the verification-badge request whose answer lands in onGetAuthVList.
     */
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        danmuLayout = (ViewGroup) inflater.inflate(R.layout.video_tanmu_layout, container, false);
        shenquDetail = ShortVideoController.getInstance().getDetailMarshall();
        if (!StringUtils.isNull(shenquDetail)) {
            resId = shenquDetail.resId.longValue();
        }
        initViews();
        hideTitle();
        loadUserIcon();
        showLoading(danmuLayout);
        // With no video yet, no request is sent and the loading state stays until
        // onShortVideoDataChanged supplies one.
        if (resId != 0L) loadComments(resId, pageIndex, 20);

        if (isLogined()) {
            IAuthVCore iAuthVCore = ICoreManagerBase.getCore(IAuthVCore.class);
            iAuthVCore.requestAuthVList(LoginUtil.getUid(), null);
        }
        return danmuLayout;
    }

    /**
     * Runs when the controller switches video: it either rebinds to the new resId and reloads, or
     * stops playback state when there is no current detail.
     */
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onShortVideoDataChanged() {
        shenquDetail = ShortVideoController.getInstance().getDetailMarshall();
        if (shenquDetail != null) {
            onPlayStart();
            resId = shenquDetail.resId.longValue();
            // danmu state 3 hides the comments
            commentsHidden = ShortVideoController.getInstance().getDanmuState() == 3;
            // resId is updated first so that replies for the previous video fail the resId check
            // in the result handlers.
            loadComments(resId, pageIndex, 20);
            setCommentEnabled(!commentsHidden);
        } else {
            onPlayStop();
        }
    }

    private void initViews() {
        titleText.setText(getString(R.string.video_danmu_title));

        noDanmuLayout = danmuLayout.findViewById(R.id.no_danmu_layout);

        headIcon = (CircleImageView) danmuLayout.findViewById(R.id.icon_head);
        headIcon.setOnClickListener(this);

        authVBadge = (RecycleImageView) danmuLayout.findViewById(R.id.img_auth_v_big);

        inputContainerTip = danmuLayout.findViewById(R.id.input_container_tip);
        inputTip = danmuLayout.findViewById(R.id.et_input_tip);
        inputTip.setOnClickListener(this);

        commentListView = (ShortViewLinearLayout) danmuLayout.findViewById(R.id.tanmu_list);
        // The adapter gets the resId known at creation; onQueryShenquCommentList later resets it
        // with setVideoId for each loaded list.
        commentAdapter = new ShortVideoCommentAdapter(getContext(), resId);
        commentAdapter.setTemplate(getTemplate());
    }


    /**
     * Sends two separate requests; their answers come back through onQueryShenquCommentList and
     * onQueryShenquCommentCount in no set order.
     */
    public void loadComments(long resId, int pageIndex, int pageSize) {
        ICoreManagerBase.getCore(IShenquCore.class).
                reqShenquCommentList(resId, pageIndex, pageSize);
        ICoreManagerBase.getCore(IShenquCore.class).
                reqShenquCommentCount(resId);
    }

    @Override
    protected ShortVideoSecondBaseComponent createSecondComponent() {
        return ShortVideoCommentSecondComponent.newInstance();
    }

    @Override
    protected String getReportCode() {
        return "0022";
    }

    public ComponentDimension getComponentDimension() {
        return null;
    }

    public static ShortVideoCommentComponent newInstance() {
        return new ShortVideoCommentComponent();
    }

    @CoreEvent(coreClientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        loadUserIcon();
    }


    /**
     * Only signed-in users get an avatar; the image is loaded when the user-info callback fires,
     * and onLoginSucceed calls this again after sign-in.
     */
    public void loadUserIcon() {
        if (isLogined()) {
            CoreApiManager.getInstance().getApi(ShenquPersonInfoHandlerApi.class).
                    requestUserInfo(LoginUtil.getUid(), new ShenquPersonInfoHandlerApi.UserInfoListener() {

                        @Override
                        public void onRetrieve(UserInfo userInfo) {
                            FaceHelperFactory.loadFace(userInfo.iconUrl_100_100, userInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace, headIcon, ImageOptions.faceOptions(), 604111168);
                        }
                    });

        }
    }

    @Override
    public void onClick(View v) {
        // Both clicks ask guests to log in first; the input tip also stops early when
        // checkNetToast reports no network.
        switch (v.getId()) {
            case R.id.icon_head:
                if (!isLogined()) {
                    showDefaultLoginDialog();
                } else {
                    ShenquStatistics.reportEvent("0004",
                            ShortVideoController.getInstance().getResId() ,ShortVideoController.getInstance().getOwnerId());
                    openUserProfile(LoginUtil.getUid());
                }
                break;
            case R.id.et_input_tip:
                if (!checkNetToast()) return;
                if (!isLogined()) {
                    showDefaultLoginDialog();
                } else {
                    openCommentInput();
                }
                break;
        }
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onAddShenquComment(int errCode, boolean refresh, boolean hasNext, Map<String, String> map) {
        Logger.info(this, "onAddShenquComment result=" + errCode);
        // poll removes the head or yields null on an empty queue; with null or empty text, a
        // success code neither broadcasts nor refreshes.
        String content = pendingComments.poll();
        if (errCode == 0 && !StringUtils.isNullOrEmpty(content)) {
            // Other IShenquClient listeners receive the sent text through onSendVideoComment.
            ICoreManagerBase.getCore(IHandlerCore.class).
                    notifyClients(IShenquClient.class, "onSendVideoComment", new Object[]{content});
            pageIndex = 0;
            String reason = map.get("reason");
            toast("消息已发送");
            // The refresh uses shenquDetail's resId, not the resId field, so it covers the video
            // detail this component last read.
            if (!StringUtils.isNull(shenquDetail)) {
                ICoreManagerBase.getCore(IShenquCore.class).
                        reqShenquCommentList(shenquDetail.resId.longValue(), pageIndex, 20);
                ICoreManagerBase.getCore(IShenquCore.class).
                        reqShenquCommentCount(shenquDetail.resId.longValue());
            }
        } else if (errCode == 1) {
            String reason = map.get("reason");
            if (!StringUtils.isNullOrEmpty(reason))
                toast(reason);
        }
    }

    /**
     * After a successful delete the count and first page are fetched again; any failure shows a
     * toast.
     */
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onDelShenquComment(int errCode) {
        Logger.info(this, "onDelShenquComment result=" + errCode);
        if (errCode == 0) {
            toast("评论已删除");
            pageIndex = 0;
            if (!StringUtils.isNull(shenquDetail)) {
                ICoreManagerBase.getCore(IShenquCore.class).
                        reqShenquCommentCount(shenquDetail.resId.longValue());
                ICoreManagerBase.getCore(IShenquCore.class).
                        reqShenquCommentList(shenquDetail.resId.longValue(), pageIndex, 20);
            }
        } else {
            toast("删除失败");
        }
    }


    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShenquCommentCount(int result, long resId, int comCount) {
        Logger.info(this, "onQueryShenquCommentCount result=" + result + ", resId=" + resId + ",comCount=" + comCount);
        // Replies that failed or belong to another resource are ignored, so a late answer for a
        // previous video cannot overwrite the title.
        if (result == 0 && resId == this.resId) {
            // A positive count while comments are hidden, or a negative count, leaves the title as
            // it is; for example 5 with commentsHidden true changes nothing.
            if (comCount > 0 && !commentsHidden) {
                titleMsgText.setVisibility(View.VISIBLE);
                titleMsgText.setText(ShenquUtils.formatCount(comCount) + "条评论");
            } else if (comCount == 0) {
                titleMsgText.setVisibility(View.GONE);
            }
        }
    }

    public void openCommentInput() {
        // Clears the fullscreen window flag before starting the production behavior, and does
        // nothing when no such component is found.
        if (findComponent(ProductionBehavior.class) != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            findComponent(ProductionBehavior.class).onPlayStart();
        }
    }

    /**
     * Enabling also shows the count text and arrow; disabling hides both, so setting it true can
     * show a count text left from an earlier video.
     */
    public void setCommentEnabled(boolean enabled) {
        if (enabled) {
            titleView.setEnabled(enabled);
            titleMsgText.setVisibility(View.VISIBLE);
            goIcon.setVisibility(View.VISIBLE);
        } else {
            titleView.setEnabled(enabled);
            titleMsgText.setVisibility(View.GONE);
            goIcon.setVisibility(View.GONE);
        }
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShenquCommentListError(EntError error) {
        // An error replaces the view with the empty state only when no comments are shown yet; an
        // already filled list stays.
        if (!StringUtils.isNull(commentAdapter) && commentAdapter.isEmpty()) {
            showNoComments();
        }
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShenquCommentList(int result, long lastResId, int endFlag, List<ShenquCommentMarshall> comments, Map<String, String> map) {
        Logger.info(this, "onQueryShenquCommentList result=" + result + ",resId=" + lastResId + ",mResId=" + resId + ",endFlag=" + endFlag + ", comments.size() = " + comments.size() + ", timestamp=" + map.get("timestamp"));
        // Replies are dropped while the panel is expanded or when lastResId differs from the
        // current resId.
        if (expanded || resId != lastResId) return;
        hideStatus();
        if (result == 0) {
            String stamp = map.get("timestamp");
            long timestamp = System.currentTimeMillis();
            if (stamp != null) {
                try {
                    // server timestamp is in seconds
                    long tempStamp = Long.parseLong(stamp);
                    // For example a stamp of 12 becomes 12000 ms; a missing or unparsable stamp
                    // falls back to the device clock.
                    timestamp = tempStamp * 1000;
                } catch (Exception e) {
                    timestamp = System.currentTimeMillis();
                }
            }

            // Hidden comments are treated like an empty list and show the empty state.
            if (!StringUtils.isEmptyList(comments) && !commentsHidden) {

                goIcon.setVisibility(View.VISIBLE);
                titleView.setEnabled(true);
                showTitle();
                inputContainerTip.setVisibility(View.VISIBLE);
                noDanmuLayout.setVisibility(View.GONE);
                commentListView.setVisibility(View.VISIBLE);
                // Clearing first makes each reply replace the shown comments rather than append to
                // them.
                commentAdapter.clearComments();
                commentAdapter.setVideoId(lastResId);
                // At most 10 comments are shown: with 25 returned, subList(0, 10) passes indexes 0
                // to 9.
                if (comments.size() > 10) {
                    List<ShenquCommentMarshall> toShowComents = comments.subList(0, 10);
                    commentAdapter.addComments(toShowComents, timestamp);
                } else {
                    commentAdapter.addComments(comments, timestamp);
                }
                commentListView.setAdapter(commentAdapter);

            } else {
                showNoComments();
            }
        } else if (!StringUtils.isNull(commentAdapter) && commentAdapter.isEmpty()) {
            showNoComments();
        }
    }

    @CoreEvent(coreClientClass = IAuthVClient.class)
    public void onGetAuthVList(int code, HashMap<Long, Uint32> authVMap, Map<String, String> fields) {
        if (code == 0) {
            // The badge changes only when the map holds the current user's uid; otherwise it keeps
            // its previous visibility.
            if (authVMap != null && authVMap.size() > 0 && authVMap.containsKey(LoginUtil.getUid())) {
                // Values 1 and 2 each load their own badge image; any other value hides the badge.
                if (authVMap.get(LoginUtil.getUid()).intValue() == 1) {
                    ImageLoader.loadImage(604111150, authVBadge, ImageOptions.iconOptions());
                    authVBadge.setVisibility(View.VISIBLE);
                } else if (authVMap.get(LoginUtil.getUid()).intValue() == 2) {
                    ImageLoader.loadImage(604111151, authVBadge, ImageOptions.iconOptions());
                    authVBadge.setVisibility(View.VISIBLE);
                } else {
                    authVBadge.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Keeps the input tip visible so a user can still write the first comment, while the arrow is
     * hidden and the title is disabled.
     */
    private void showNoComments(){
        goIcon.setVisibility(View.GONE);
        titleView.setEnabled(false);
        showTitle();
        inputContainerTip.setVisibility(View.VISIBLE);
        commentListView.setVisibility(View.GONE);
        noDanmuLayout.setVisibility(View.VISIBLE);
    }

}
