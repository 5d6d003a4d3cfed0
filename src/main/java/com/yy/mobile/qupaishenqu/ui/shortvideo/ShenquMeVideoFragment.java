/*
 * Lists short videos for the uid from LoginUtil in a pull-to-refresh staggered grid, merging
 * server pages with videos held by the local video core, and deletes selected videos on request
 * from an external edit bar. reloadList resets page to 1, asks IShenquCore for a page and arms a
 * five-second timeout. onProductionListRsp arrives as a core event and is applied only while
 * isQueryingVideos is set; it wraps each item in a holder, appends it and advances page. Scrolling
 * near the end fetches further pages until the server reports the end, and pulling down restarts
 * at page 1. Edit commands come through the FavorVideoEditor methods keyed by
 * "tag_my_release_video", and selection counts and finished deletions go back through the listener
 * given to setEditListener.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.handmark.pulltorefresh.library.extras_view.StaggeredGridView;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.HostStateChecker;
import com.yy.mobile.qupaishenqu.core.ShortVideoCore;
import com.yy.mobile.qupaishenqu.core.sketch.SketchCore;
import com.yy.mobile.qupaishenqu.core.smallvideo.MeLocalShortVideo;
import com.yy.mobile.qupaishenqu.core.smallvideo.ShenquDetailHolder;
import com.yy.mobile.qupaishenqu.ui.shenqu.ShenquPagerFragment;
import com.yy.mobile.qupaishenqu.ui.shortvideo.favorvideo.FavorVideoEditor;
import com.yy.mobile.qupaishenqu.ui.shortvideo.favorvideo.FavorEditListener;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.ValidUtils;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.camera.VideoInfo;
import com.garvato.core.camera.IShenquVideoCore;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.v2.EntContextV2;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 *
 * 我的小视频列表
 */
public class ShenquMeVideoFragment extends ShenquPagerFragment implements FavorVideoEditor {

    /**
     * No arguments are set here, so getArguments() is null in onCreateView and the statistic
     * report there is skipped unless the caller attaches a bundle.
     */
    public static ShenquMeVideoFragment newInstance() {
        return new ShenquMeVideoFragment();
    }

    private PullToRefreshStaggeredGridView pullToRefreshList;
    private ShenquMeSquareAdapter adapter;

    /**
     * Set by whoever starts a query: true for a pull-down and false for endless scrolling; on page
     * 1, onProductionListRsp uses it to choose between clearVideos and clearVideosSilently and
     * which local video set to load.
     */
    private boolean isPullDownToRefresh;
    /**
     * Set just before each request and cleared by the first reply that follows; replies arriving
     * while it is false are dropped. The timeout does not clear it, so a late reply is still
     * applied.
     */
    private boolean isQueryingVideos = false;
    /**
     * Copy of isEnd from the latest successful reply; while it is true, shouldLoadData refuses to
     * request more pages.
     */
    private boolean isLastPage;
    /**
     * 1-based page number for the next request. reloadList resets it to 1, and it grows only when
     * a reply brings at least one item, so a page that came back empty is requested again.
     */
    private int page = 1;
    private int pageSize = 10;

    private EndlessListScrollListener endlessScrollListener;
    private View noDataView;

    private SimpleTitleBar titleBar;
    private String title = "我的小视频";

    private TextView awardText;
    private FavorEditListener selectionBar;
    private String deleteButtonFormat = "删除(%d)";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent, so the root view does not receive layout params from container.
        View view = View.inflate(getContext(), R.layout.fragment_me_shenqu_video, null);

        // The statistic is reported only when the caller passed the jump-from argument.
        if (getArguments() != null && getArguments().getString("shenqu_me_video_jump_from") != null) {
            ICoreManagerBase.getCore(IHiidoStatisticCore.class)
                    .statisContent(LoginUtil.getUid(), "50407", "0002");
        }

        initViews(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first load shows the loading overlay. When offline, the notify handler is called
        // directly with state -1, which falls into its default branch: it shows the network toast
        // and loads the local set from getVideoInfoMap(false).
        reloadList(true);
        if(!isNetworkAvailable()){
            onVideoStatusNotify("",-1,-1);
        }
    }

    private void initViews(View view) {

        titleBar = view.findViewById(R.id.title_bar);
        titleBar.setRightLayout(R.layout.layout_me_video_right_text);
        titleBar.setTitlte(title);

        ViewStub vsNoData = view.findViewById(R.id.vs_none_data);
        // The host state decides which empty-state layout the stub inflates.
        if (HostStateChecker.isHostState35()) {
            vsNoData.setLayoutResource(R.layout.view_me_shenqu_none_data_werewolf);
        } else {
            vsNoData.setLayoutResource(R.layout.view_me_shenqu_none_data);
        }
        // The stub is inflated right away and then hidden, so noDataView is non-null after
        // initViews and later code only toggles its visibility.
        noDataView = vsNoData.inflate();
        noDataView.setVisibility(View.GONE);

        pullToRefreshList = view.findViewById(R.id.shenqutypeList);

        adapter = new ShenquMeSquareAdapter(getActivity());

        // The endless listener wraps the status container. It is attached to the list only in
        // initListeners, behind PauseOnScrollListener.
        endlessScrollListener = new EndlessListScrollListener((StatusLayout) view.findViewById(R.id.statustype_container));
        pullToRefreshList.setAdapter(adapter);
        awardText = view.findViewById(R.id.tv_sketch_award);

        // The left button finishes the hosting activity, but only while the activity is still
        // valid and attached.
        titleBar.setLeftImageBtn(604111503, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkActivityValid() || getActivity() == null) {
                    return;
                }
                getActivity().finish();
            }
        });

        // Must run last, because the listeners use endlessScrollListener and pullToRefreshList,
        // which are assigned above.
        initListeners();
    }

    private void queryShortVideo() {
        // Set before the request goes out so that onProductionListRsp accepts the reply.
        isQueryingVideos = true;
        Logger.info("ShenquMeVideoFragment", "queryShortVideo mShortVideoPage = " + page + " mShortVideoPageSize = " + pageSize);
        ICoreManagerBase.getCore(IShenquCore.class).reqNewProductionList(LoginUtil.getUid(), page, pageSize);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The badge is recomputed on every resume from the SketchCore list size. For example, 150
        // shows "99+", 7 shows "7", and 0 hides the badge.
        int size = ICoreManagerBase.getCore(SketchCore.class).getSketchList().size();
        if (size > 0) {
            awardText.setVisibility(View.VISIBLE);
            String text = size > 99 ? "99+" : String.valueOf(size);
            awardText.setText(text);
        } else {
            awardText.setVisibility(View.GONE);
        }
    }

    /**
     * Turns on edit mode and redraws all rows; enterEditMode relies on this.
     */
    public void refreshAdapter() {
        if (adapter != null) {
            adapter.setEditMode(true);
            adapter.notifyDataSetChanged();
        }
    }

    private void clearLocalSelection() {

    }

    private void deleteSelectedVideos() {
        if (adapter == null) {
            return;
        }
        // Deletion needs network even when only local videos are selected; when offline, a failure
        // toast is shown and nothing changes.
        if (isNetworkAvailable()) {
            List<String> images = adapter.getSelectedVideoIds();
            List<String> localVideoIds = adapter.getSelectedLocalVideoIds();

            // 服务器已处理好的小视频
            if (images.size() > 0) {
                ((ShortVideoCore) ICoreManagerBase.getCore(IShenquCore.class)).setPreloadUrls(images);
            } else if (localVideoIds.size() > 0) {
                // Deleting local videos finishes here without waiting for a server reply: each id
                // is removed from the video core, then the rows are dropped, edit mode is left and
                // the edit bar is told.
                for (String videoId : localVideoIds) {
                    ICoreManagerBase.getCore(IShenquVideoCore.class).deleteVideoById(videoId);
                }
                adapter.removeSelectedItems();
                clearLocalSelection();
                refreshEmptyState();
                if (selectionBar != null) {
                    selectionBar.onEditModeChanged("tag_my_release_video", false);
                }
                toast("成功刪除本地小视频");
            }
        } else {
            toast("删除失败,网络异常");
        }
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onProductionListRsp(int code, List<ShenquDetailMarshall> list, boolean isEnd, EntContextV2 contextV2) {
        Logger.info("ShenquMeVideoFragment", "onProductionListRsp result = " + code + " list.size "
                + list.size() + " isEnd = " + isEnd + " mShortVideoPage = " + page +
                " isAnchorShortVideoRequest = " + isQueryingVideos + " mIsPullDownToRefresh = " + isPullDownToRefresh);
        // A reply with no outstanding query is ignored. Otherwise the status view is hidden and
        // the pending timeout is cancelled before the result is examined.
        if (isQueryingVideos) {
            hideStatus();
            isQueryingVideos = false;
            getHandler().removeCallbacks(timeoutRunnable);
        } else {
            return;
        }

        // Only code 0 changes the list, page or isLastPage.
        if (code == 0) {
            isLastPage = isEnd;
            List<ShenquDetailHolder> shortVideoEntities = new ArrayList<>();
            // A null or empty list yields no holders, so page stays where it is.
            if (!ValidUtils.isEmpty(list)) {
                for (ShenquDetailMarshall entity : list) {
                    ShenquDetailHolder holder = new ShenquDetailHolder();
                    holder.detail = entity;
                    shortVideoEntities.add(holder);
                }
            }
            // A reply for page 1 replaces the content. The adapter is cleared, and when logged in,
            // local videos are loaded first: getVideoInfoMap(true) after a pull-down, false
            // otherwise. Server items are appended after that.
            if (page == 1) {
                if (isPullDownToRefresh) {
                    adapter.clearVideos();
                    if (isLogined()) {
                        loadLocalVideos(true);
                    }
                } else {
                    adapter.clearVideosSilently();
                    if (isLogined()) {
                        loadLocalVideos(false);

                    }
                }
            }

            if (shortVideoEntities.size() > 0) {
                adapter.addVideos(shortVideoEntities);
                // For example, a reply to page 1 with 10 items makes page 2, while an empty reply
                // leaves page at 1.
                page++;
            }
            endlessScrollListener.onLoadComplete();
            pullToRefreshList.onRefreshComplete();

            // The empty view reflects the count after server and local items are merged; a count
            // of zero shows it.
            if (adapter.getVideoCount() > 0) {
                if (noDataView.getVisibility() == View.VISIBLE) {
                    noDataView.setVisibility(View.GONE);
                }
            } else {
                noDataView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initListeners() {
        endlessScrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {

            @Override
            public boolean shouldLoadData() {
                // On the last page the load is refused, and the listener's loading state is ended
                // 500 ms later through a Handler on the calling thread's looper.
                if (isLastPage) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            endlessScrollListener.onLoadComplete();
                        }
                    }, 500);
                    return false;
                }
                return true;
            }

            @Override
            public void onLoadData() {
                // When checkNetToast returns false, no request is made and only the refresh
                // indicator is closed.
                if (checkNetToast()) {
                    isPullDownToRefresh = false;
                    queryShortVideo();
                } else {
                    pullToRefreshList.onRefreshComplete();
                }
            }
        });

        // Scroll events reach the endless listener through PauseOnScrollListener, which wraps it.
        pullToRefreshList.setOnScrollListener(new PauseOnScrollListener(false, false, endlessScrollListener));
        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                if (checkNetToast()) {
                    isPullDownToRefresh = true;
                    // The flag is set before reloading so the page-1 reply clears the adapter with
                    // notification. No loading overlay is shown because the pull indicator is
                    // already visible.
                    reloadList(false);
                } else {
                    pullToRefreshList.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {

            }
        });
    }

    /**
     * Leaves edit mode, clears the selection and refreshes the rows. It shows the empty view when
     * no videos remain but never hides it.
     */
    private void refreshEmptyState() {
        if (adapter != null) {
            adapter.setEditMode(false);
            adapter.setEditMode(false);
            adapter.clearSelection();
            adapter.refreshItems();
            if (adapter.getVideoCount() == 0 && noDataView != null) {
                noDataView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadLocalVideos(boolean isAnchor) {
        // The flag picks which local set the video core returns; a null map leaves the adapter
        // untouched.
        Map<String, VideoInfo> map = ICoreManagerBase.getCore(IShenquVideoCore.class).getVideoInfoMap(isAnchor);
        if (map != null) {
            List<VideoInfo> videoInfoList = new ArrayList<>(map.values());
            // Sorted by VideoInfo's natural ordering, which Collections.sort requires.
            Collections.sort(videoInfoList);
            handleLocalVideoInfos(videoInfoList);
        }
    }

    /**
     * Turns each local VideoInfo into a holder marked detailLoaded, so no detail fetch is needed,
     * and passes the list to adapter.removeHiddenItems. The list it returns is only logged here.
     */
    private void handleLocalVideoInfos(List<VideoInfo> videoInfoList) {
        if (adapter == null) {
            return;
        }
        List<ShenquDetailHolder> newLocalVideoLis = new LinkedList<>();
        for (VideoInfo videoInfo : videoInfoList) {
            MeLocalShortVideo localVideoEntity = new MeLocalShortVideo();
            localVideoEntity.setHeightRatio(videoInfo.dpi);
            localVideoEntity.ownername = videoInfo.ownername;
            // Local videos have no likes yet, so the count is fixed at "0". The state text comes
            // from VideoInfo.mapStateString.
            localVideoEntity.setLikeCount("0");
            localVideoEntity.state = VideoInfo.mapStateString(videoInfo.state);
            // Both ids are wrapped in Uint64 to match the fields of the server entries.
            localVideoEntity.resId = new Uint64(videoInfo.resId);
            localVideoEntity.ownerId = new Uint64(videoInfo.ownerId);
            localVideoEntity.setVideoOnWord(videoInfo.describe);
            localVideoEntity.snapshoturl = videoInfo.screenShot;
            localVideoEntity.videoId = videoInfo.videoId;

            ShenquDetailHolder holder = new ShenquDetailHolder();
            holder.detail = localVideoEntity;
            holder.detailLoaded = true;
            newLocalVideoLis.add(holder);
        }

        List<ShenquDetailHolder> shortVideoEntities = adapter.removeHiddenItems(newLocalVideoLis);
        Logger.info("ShenquMeVideoFragment", "handleLocalVideoInfos newLocalVideoLis.size = "
                + newLocalVideoLis.size() + " shortVideoEntities.size " + shortVideoEntities.size());
    }

    //当我删除我的作品时回掉该方法
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onPlayVideoDeleted(long deleteVideo) {
        Logger.info("ShenquMeVideoFragment", "onPlayVideoDeletedy deleteVideo=" + deleteVideo);
        // An id of 0 is ignored. Errors from removal are logged and swallowed so they do not
        // propagate out of the event handler.
        if (deleteVideo != 0 && adapter != null) {
            try {
                adapter.removeItemByResId(deleteVideo);
            } catch (Throwable e) {
                Logger.error("ShenquMeVideoFragment", e);
            }
        }
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onDeletedMeShortVideoResult(int code, Map<String, String> extendInfo) {
        Logger.info("ShenquMeVideoFragment", "onDeletedMeShortVideoResult code=" + code + " extendInfo = " + extendInfo);
        String s;
        // On success, the selected local videos are also deleted from the video core before all
        // selected rows are removed and edit mode is left. Both branches show the same success
        // message.
        if (code == 0) {
            if (adapter != null) {
                List<String> ids = adapter.getSelectedLocalVideoIds();
                for (String localVideoId : ids) {
                    ICoreManagerBase.getCore(IShenquVideoCore.class).deleteVideoById(localVideoId);
                }
                adapter.removeSelectedItems();
                clearLocalSelection();
                refreshEmptyState();
            }
            if (selectionBar != null) {
                selectionBar.onEditModeChanged("tag_my_release_video", false);
                s = "删除小视频成功!";
            } else {
                s = "删除小视频成功!";
            }
        } else {
            s = "删除小视频失败!";
        }
        toast(s);
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onDeletedMeShortVideosError(EntError entError) {
        Logger.info("ShenquMeVideoFragment", "[onDeletedMeShortVideosError] entError=" + entError);
        String s = "删除小视频失败!";
        toast(s);
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void updateSelectedNumber() {
        // Counts local and server selections together; for example, 2 local plus 3 server reports
        // 5 to the edit bar.
        int selectedCount = adapter.getSelectedLocalVideoIds().size() + adapter.getSelectedVideoIds().size();
        if (selectionBar != null) {
            selectionBar.onSelectedCountChanged("tag_my_release_video", selectedCount, false);
        }
    }

    @CoreEvent(coreClientClass = ICameraClient.class)
    public void onVideoStatusNotify(String localId, long localResId, int state) {

        Logger.info("ShenquMeVideoFragment", "onVideoStatusNotify videoId=%s,resId=%d,status=%d ", localId, localResId, state);

        // Called for the toast it shows; the result is ignored.
        checkNetToast();

        if (adapter == null) {
            return;
        }

        // State 99 starts a full server reload without the overlay, state 15 loads the local set
        // from getVideoInfoMap(true), and any other state loads it with false.
        if (state == 99) {
            reloadList(false);
        } else if (state == 15) {
            loadLocalVideos(true);
        } else {
            loadLocalVideos(false);
        }
    }

    /**
     * Clears the selection and restarts from page 1; showLoading decides between the loading
     * overlay and a hidden status view.
     */
    private void reloadList(boolean showLoading) {
        if (adapter != null) {
            adapter.clearSelection();
            adapter.notifyDataSetChanged();
        }
        page = 1;
        if (showLoading) {
            showLoading();
        } else {
            hideStatus();
        }
        queryShortVideo();
        // Any earlier timeout is removed before a new one is posted, so at most one is pending; it
        // fires after 5 * 1000 = 5000 ms.
        getHandler().removeCallbacks(timeoutRunnable);
        getHandler().postDelayed(timeoutRunnable, 5 * 1000);
    }

    /**
     * Runs when no reply cancels it within five seconds. It closes both refresh indicators and the
     * status view, and shows the empty view when nothing is listed.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            isPullDownToRefresh = false;
            endlessScrollListener.onLoadComplete();
            pullToRefreshList.onRefreshComplete();
            hideStatus();
            if (adapter == null || adapter.getVideoCount() == 0) {
                noDataView.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void enterEditMode(String tag) {
        // Tags other than the release-video tag are ignored here and in the other editor methods.
        if (isReleaseVideoTag(tag)) {
            refreshAdapter();
        }
    }

    @Override
    public void exitEditMode(String tag) {
        if (isReleaseVideoTag(tag)) {
            clearLocalSelection();
            if (adapter != null) {
                adapter.setEditMode(false);
                adapter.clearSelection();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void selectAll(String tag, boolean selectedAll) {
        if (!isReleaseVideoTag(tag)) {
            return;
        }
    }

    @Override
    public void deleteSelected(String tag) {
        if (isReleaseVideoTag(tag)) {
            // The statistic is recorded before deletion starts, whether or not the deletion later
            // succeeds.
            ICoreManagerBase.getCore(IHiidoStatisticCore.class)
                    .statisContent(LoginUtil.getUid(), "50407", "0004");
            deleteSelectedVideos();
        }
    }

    private boolean isReleaseVideoTag(String tag) {
        // A null or empty tag returns false without calling equals.
        return !StringUtils.isEmpty(tag) && tag.equals("tag_my_release_video");
    }

    @Override
    public void onTagEvent(String tag, String event) {

    }

    @Override
    public void setEditListener(FavorEditListener listener) {
        // The listener is kept for the deletion paths and updateSelectedNumber, each of which
        // checks it for null before use.
        selectionBar = listener;
    }

}
