/*
 * Shows the comment list for the current short video as a pull-to-refresh list whose header holds
 * the user's avatar, a tap-to-comment tip and an auth-V badge. Comments come in pages of 20.
 * requestComments sends the request through the core, and the answer arrives later in
 * onQueryShenquCommentList. The fields commentOffset, resId and isEndOfList are shared by every
 * request path: resume, data change, pull-down, endless scroll, and the add or delete callbacks.
 * Any path that sets commentOffset to 0 makes the next accepted response replace the list instead
 * of adding to it. The response handler ignores answers for another resId and answers that arrive
 * while the fragment is not resumed.
 */
package com.yy.mobile.qupaishenqu.ui.ugcplay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.shenqu.b.ShortVideoController;
import com.yy.mobile.qupaishenqu.ui.ugcplay.listener.ProductionBehavior;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.ActivityUtils;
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
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.shenqu.ShenquCommentMarshall;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.IHandlerCore;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class ShortVideoCommentSecondComponent extends ShortVideoSecondBaseComponent implements View.OnClickListener {
    /**
     * Count of comments already loaded, used as the offset of the next page; 0 means the next
     * accepted response clears the adapter first.
     */
    private int commentOffset = 0;
    private PullToRefreshListView commentList;
    private ShortVideoCommentAdapter commentAdapter;
    private StatusLayout statusLayout;
    private EndlessListScrollListener endlessScrollListener;
    /**
     * Copied from endFlag of the last successful response; while true, shouldLoadData refuses
     * further endless-scroll loads.
     */
    private boolean isEndOfList;
    /**
     * Id of the video whose comments are shown; onQueryShenquCommentList drops responses carrying
     * any other id.
     */
    private long resId = 0;
    private CircleImageView headIcon;
    private View headerView;
    private View inputTip;
    private RecycleImageView authVIcon;
    private ShenquDetailMarshall videoDetail;
    private View rootView;
    /**
     * Each successful add polls one entry; poll yields null on an empty queue, and that value is
     * still forwarded to onSendVideoComment.
     */
    private Queue<String> pendingComments = new LinkedList<>();

    public static ShortVideoCommentSecondComponent newInstance() {
        return new ShortVideoCommentSecondComponent();
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ugc_tanmu, container, false);
        // The header is inflated without a parent because initViews attaches it to the list as a
        // header view.
        headerView = inflater.inflate(R.layout.video_tanmu_head, null, false);
        authVIcon = (RecycleImageView) headerView.findViewById(R.id.img_auth_v_big);
        // Must run after rootView and headerView are inflated, because initViews looks up its
        // views in both.
        initViews();
        if (isLogined()) {
            // The answer arrives in onGetAuthVList, which shows or hides the badge in the header.
            ICoreManagerBase.getCore(IAuthVCore.class).queryAuthV(LoginUtil.getUid(), null);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isNetworkAvailable()) {
            showLoading(rootView);
            loadUserIcon();
            videoDetail = ShortVideoController.getInstance().getDetailMarshall();
            if (videoDetail != null) {
                resId = videoDetail.resId.longValue();
                requestComments(resId, commentOffset, 20);
            }
        } else {
            showReload(rootView, 0, 0);
        }
    }

    @CoreEvent(IShenquClient.class)
    public void onShortVideoDataChanged() {
        // A new video detail resets the offset to 0, so the response for the new resId replaces
        // the old comments.
        videoDetail = ShortVideoController.getInstance().getDetailMarshall();
        if (videoDetail != null) {
            commentOffset = 0;
            resId = videoDetail.resId.longValue();
            requestComments(resId, commentOffset, 20);
        }
    }

    @CoreEvent(IAuthClient.class)
    public void onLoginSucceed(long uid) {
        loadUserIcon();
    }

    /**
     * Asynchronous: the avatar is drawn into headIcon only when the user info callback fires, so
     * headIcon must already be set by initViews.
     */
    public void loadUserIcon() {
        if (isLogined()) {
            ShenquPersonInfoHandlerApi infoHandlerApi = CoreApiManager.getInstance().getApi(ShenquPersonInfoHandlerApi.class);
            infoHandlerApi.requestUserInfo(LoginUtil.getUid(), new ShenquPersonInfoHandlerApi.UserInfoListener() {
                @Override
                public void onRetrieve(UserInfo myUserInfo) {
                    FaceHelperFactory.loadFace(myUserInfo.iconUrl_100_100, myUserInfo.iconIndex, FaceHelperFactory.FaceType.FriendFace, headIcon, ImageOptions.getHeadOptions(), R.drawable.icon_default_user);
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ActivityUtils.hideKeyboard(getActivity());
        commentOffset = 0;
        requestComments(resId, commentOffset, 20);
    }

    public void initViews() {
        headTitleView.setText(getString(R.string.video_danmu_title));
        headIcon = (CircleImageView) headerView.findViewById(R.id.icon_head);
        headIcon.setOnClickListener(this);
        inputTip = headerView.findViewById(R.id.et_input_tip);
        inputTip.setOnClickListener(this);
        statusLayout = (StatusLayout) rootView.findViewById(R.id.status_container);
        commentList = (PullToRefreshListView) rootView.findViewById(R.id.pull_list);
        // Only pull-down refresh is enabled, which is why onPullUpToRefresh is empty; older pages
        // load through the endless scroll listener instead.
        commentList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        commentList.setScrollingWhileRefreshingEnabled(true);
        // The header is added before setAdapter, which older ListView versions require.
        commentList.getRefreshableView().addHeaderView(headerView);
        commentList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                commentOffset = 0;
                requestComments(resId, commentOffset, 20);
                checkNetToast();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        endlessScrollListener = new EndlessListScrollListener(statusLayout);
        endlessScrollListener.setListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
                // Requests the next page starting at the count already loaded.
                requestComments(resId, commentOffset, 20);
                // Stop the loading indicators if no response arrives in time
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        commentList.onRefreshComplete();
                        endlessScrollListener.finishLoading();
                    }
                }, 10 * 1000);
            }

            @Override
            public boolean shouldLoadData() {
                // At the end of the list no request is sent, but the indicators are still cleared
                // after 10 seconds.
                if (isEndOfList) {
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            commentList.onRefreshComplete();
                            endlessScrollListener.finishLoading();
                        }
                    }, 10 * 1000);
                    return false;
                }
                return true;
            }
        });
        commentList.setOnScrollListener(new PauseOnScrollListener(true, true, endlessScrollListener));
        // resId is usually still 0 here; the adapter gets the real id through setVideoId when a
        // response is accepted.
        commentAdapter = new ShortVideoCommentAdapter(getActivity(), resId);
        commentAdapter.setTemplate(getTemplate());
        commentList.setAdapter(commentAdapter);
    }

    /**
     * Does nothing if the activity is invalid or the template has no ProductionBehavior; otherwise
     * it leaves fullscreen before the production behavior starts.
     */
    public void showCommentPanel() {
        if (checkActivityValid()
                && getTemplate().findBehavior(ProductionBehavior.class) != null) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getTemplate().findBehavior(ProductionBehavior.class).onPlayStart();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.icon_head) {
            if (!isLogined()) {
                showDefaultLoginDialog();
            } else {
                openUserProfile(LoginUtil.getUid());
            }
        } else if (v.getId() == R.id.et_input_tip) {
            if (!isLogined()) {
                showDefaultLoginDialog();
            } else {
                showCommentPanel();
            }
        }
    }

    /**
     * Fire-and-forget: the result comes back only through the onQueryShenquCommentList event.
     */
    public void requestComments(long resId, int offset, int limit) {
        IShenquCore shenquCore = ICoreManagerBase.getCore(IShenquCore.class);
        shenquCore.reqShenquCommentList(resId, offset, limit);
    }

    @CoreEvent(IShenquClient.class)
    public void onAddShenquComment(int err, boolean hasDuplicate, boolean hasDirtyWord, Map<String, String> extend) {
        Logger.info(this, "onAddShenquComment result=" + err);
        if (err == 0) {
            String pending = pendingComments.poll();
            ICoreManagerBase.getCore(IHandlerCore.class).invokeClientMethod(IShenquClient.class, "onSendVideoComment", new Object[]{pending});
            commentOffset = 0;
            String content = extend.get("reason");
            toast("消息已发送");
            videoDetail = ShortVideoController.getInstance().getDetailMarshall();
            if (!StringUtils.isNull(videoDetail)) {
                final IShenquCore shenquCore = ICoreManagerBase.getCore(IShenquCore.class);
                shenquCore.reqShenquCommentList(videoDetail.resId.longValue(), commentOffset, 20);
                shenquCore.reqQueryShenquInfo(videoDetail.resId.longValue());

            }
        } else if (err == 1) {
            String reason = extend.get("reason");
            if (!StringUtils.isEmpty(reason))
                toast(reason);
        }
    }

    @CoreEvent(IShenquClient.class)
    public void onDelShenquComment(int err) {
        Logger.info(this, "onDelShenquComment result=" + err);
        if (err == 0) {
            toast("评论已删除");
            commentOffset = 0;
            videoDetail = ShortVideoController.getInstance().getDetailMarshall();
            if (!StringUtils.isNull(videoDetail)) {
                final IShenquCore shenquCore = ICoreManagerBase.getCore(IShenquCore.class);
                shenquCore.reqQueryShenquInfo(videoDetail.resId.longValue());
                shenquCore.reqShenquCommentList(videoDetail.resId.longValue(), commentOffset, 20);
            }
        } else {
            toast("删除失败");
        }
    }

    @CoreEvent(IShenquClient.class)
    public void onQueryShenquCommentList(int err, long resId, int endFlag, List<ShenquCommentMarshall> comments, Map<String, String> extend) {
        Logger.info(this,
                "onQueryShenquCommentList result=" + err + ",resId=" + resId + ",mResId=" + resId + ",endFlag=" + endFlag
                        + ", comments.size() = " + comments.size() + ", timestamp=" + extend.get("timestamp"));
        // The parameter resId shadows the field, so this.resId is the currently shown video and
        // resId is the one the response belongs to.
        if (this.resId != resId) {
            return;
        }

        if (!isResumed())
            return;

        // Indicators are stopped before err is checked, so failed responses also end the pull and
        // endless-load spinners.
        hideStatus();
        commentList.onRefreshComplete();
        endlessScrollListener.finishLoading();
        if (err == 0) {
            // The server timestamp is in seconds and is turned into milliseconds, e.g. "120"
            // becomes 120000. If it is absent or fails to parse, the current time is used.
            String timestampStr = extend.get("timestamp");
            long timestamp;
            if (timestampStr != null) {
                try {
                    timestamp = Long.parseLong(timestampStr) * 1000l;
                } catch (Exception e) {
                    timestamp = System.currentTimeMillis();
                }
            } else {
                timestamp = System.currentTimeMillis();
            }
            // Offset 0 means a fresh first page, so old comments are dropped before the new ones
            // are added.
            if (commentOffset == 0) {
                commentAdapter.clearComments();
            }
            commentAdapter.setVideoId(resId);
            commentAdapter.addComments(comments, timestamp);
            if (endFlag == 1)
                isEndOfList = true;
            else
                isEndOfList = false;

            // The offset advances by at most 20. For example, a full page of 20 moves it from 20
            // to 40, 7 comments move it by 7, and 25 are capped at 20.
            if (comments.size() > 20) {
                commentOffset += 20;
            } else {
                commentOffset += comments.size();
            }
        }

    }

    @CoreEvent(IAuthVClient.class)
    public void onGetAuthVList(int result, HashMap<Long, Uint32> authVMap, final Map<String, String> extend) {
        if (result == 0) {
            if (authVMap != null && authVMap.size() > 0) {
                if (authVMap.containsKey(LoginUtil.getUid())) {
                    if (authVMap.get(LoginUtil.getUid()).intValue() == 1) {
                        ImageLoader.loadImage(R.drawable.img_bang_v_big, authVIcon, ImageOptions.getAuthVOptions());
                        authVIcon.setVisibility(View.VISIBLE);
                    } else if (authVMap.get(LoginUtil.getUid()).intValue() == 2) {
                        ImageLoader.loadImage(R.drawable.img_wyv_big, authVIcon, ImageOptions.getAuthVOptions());
                        authVIcon.setVisibility(View.VISIBLE);
                    } else {
                        authVIcon.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
