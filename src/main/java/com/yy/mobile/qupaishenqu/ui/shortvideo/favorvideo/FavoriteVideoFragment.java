/*
 * Shows the user's favorited short videos in a pull-to-refresh staggered grid and lets a host
 * screen edit them through FavorVideoEditor. onCreateView builds the grid and requests page 0.
 * FavoriteVideoCore answers asynchronously through the @CoreEvent method onQueryMyFavorTinyVideo,
 * which uses the isRefreshing and isLoadingMore flags to choose between replacing and appending.
 * Editor calls take effect only with the tag "tag_my_favor_video" and only after the adapter
 * exists. A successful delete reported to onDelMyFavorTinyVideo reloads page 0 and, when a
 * listener is set, tells it that edit mode has ended.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo.favorvideo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.handmark.pulltorefresh.library.extras_view.StaggeredGridView;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.HostStateChecker;
import com.yy.mobile.qupaishenqu.core.smallvideo.favorite.FavorTinyVideoDetail;
import com.yy.mobile.qupaishenqu.core.smallvideo.favorite.IFavorTinyVideoClient;
import com.yy.mobile.qupaishenqu.core.smallvideo.favorite.FavoriteVideoCore;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.qupaishenqu.ui.shenqu.ShenquPagerFragment;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoriteVideoFragment extends ShenquPagerFragment implements FavorVideoEditor {
    private ViewGroup rootView;

    private PullToRefreshStaggeredGridView videoListView;
    private FavoriteVideoAdapter adapter;
    private EndlessListScrollListener endlessScrollListener;

    /**
     * Index of the last page appended. requestNextPage asks for currentPage + 1, and only the
     * matching response increments it, so a response that never arrives leaves it unchanged and
     * the same page is asked for again.
     */
    private int currentPage = 0;
    /**
     * Number of items requested per page, passed with every query.
     */
    private int pageSize = 30;

    /**
     * Mark which kind of request the next query response answers; isRefreshing is checked first.
     */
    private boolean isRefreshing = false;
    private boolean isLoadingMore = false;

    private FavorEditListener editListener;

    public static FavoriteVideoFragment newInstance(Bundle args) {
        FavoriteVideoFragment fragment = new FavoriteVideoFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_favor_small_video, null, false);

        initListView();
        initData();

        return rootView;
    }

    private void initListView() {
        videoListView = (PullToRefreshStaggeredGridView) rootView.findViewById(R.id.list_favor_tiny_video);
        adapter = new FavoriteVideoAdapter(getContext());
        videoListView.setAdapter(adapter);
        // Both pull directions reload from page 0, and paging forward is left to the endless
        // scroll listener. Without network no request is sent, so the pull indicator is released
        // at once.
        videoListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                Logger.info("FavoriteVideoFragment", "[onPullDownToRefresh]");
                if(checkNetToast()){
                    requestFirstPage();
                }else{
                    videoListView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                Logger.info("FavoriteVideoFragment", "[onPullUpToRefresh]");
                if(checkNetToast()){
                    requestFirstPage();
                }else{
                    videoListView.onRefreshComplete();
                }
            }
        });
        videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Logger.info("FavoriteVideoFragment", "[onItemClick]");
                // In edit mode a tap toggles the video's selection and reports the new count.
                // Otherwise the tap opens the player, passing the snapshot, the uploader logo and
                // the label type as extras.
                FavorTinyVideoDetail itemVideo = (FavorTinyVideoDetail) adapter.getItem(position);
                if(adapter.isEditMode()){
                    adapter.toggleSelected(itemVideo.resid);
                    updateSelectedCount();
                }else {
                    HashMap<String, Object> extParams = new HashMap<>();
                    extParams.put("extra_key_play_snapshort_url", itemVideo.snapshoturl);
                    extParams.put("extra_key_play_from", 19);
                    extParams.put("extra_key_play_user_logo_url", itemVideo.logo_url);
                    extParams.put("extra_key_play_label_type", itemVideo.resource_type);
                    NavigationUtils.openShenquVideo(getActivity(), itemVideo.resid,
                            itemVideo.resurl, itemVideo.ratio, extParams, itemVideo.snapshoturl, view);


                }
            }
        });
        endlessScrollListener = new EndlessListScrollListener((StatusLayout) rootView.findViewById(R.id.status_container));
        endlessScrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {

            @Override
            public boolean shouldLoadData() {
                // Always allows loading more, so reaching the end of the list keeps requesting
                // further pages.
                return true;
            }

            @Override
            public void onLoadData() {
                Logger.info("FavoriteVideoFragment", "[EndlessListScrollListener onLoadData]");
                if(checkNetToast()){
                    requestNextPage();
                }else{
                    // Without network no request is sent, so the loading state is ended here.
                    endlessScrollListener.onLoadComplete();
                }
            }
        });
        videoListView.setOnScrollListener(new PauseOnScrollListener(false,false,endlessScrollListener));
    }

    private void initData() {
        // The loading state stays until the first response calls hideStatus.
        showLoading();
        requestFirstPage();
    }

    /**
     * Resets to page 0 and marks the next response as a replacement. For example, after browsing
     * to currentPage 3, a pull down asks for page 0 and the response swaps the whole list.
     */
    private void requestFirstPage() {
        currentPage = 0;
        isRefreshing = true;
        ICoreManagerBase.getCore(FavoriteVideoCore.class).queryMyFavorTinyVideo(currentPage, pageSize);
    }

    /**
     * Asks for the page after currentPage without changing it: with currentPage 0 it requests page
     * 1, and currentPage becomes 1 only when that response is appended.
     */
    private void requestNextPage() {
        isLoadingMore = true;
        ICoreManagerBase.getCore(FavoriteVideoCore.class).queryMyFavorTinyVideo(currentPage + 1, pageSize);
    }


    @CoreEvent(coreClientClass = IFavorTinyVideoClient.class)
    public void onQueryMyFavorTinyVideo(int result, boolean isEnd, List<FavorTinyVideoDetail> tinyVideoDetailList, Map<String, String> ext) {
        // tinyVideoDetailList is used without a null check, both here and in setData or
        // appendData.
        Logger.info("FavoriteVideoFragment", "[onQueryMyFavorTinyVideo] result=" + result + ", isEnd=" + isEnd
                + ", tinyVideoDetailList size=" + tinyVideoDetailList.size());

        if (adapter != null) {
            // A refresh response hides the loading or empty status. On success it replaces the
            // list and shows the empty view when there are zero items; on failure the old items
            // stay.
            if(isRefreshing){
                isRefreshing = false;
                hideStatus();
                if(result == 0){
                    adapter.setData(tinyVideoDetailList);
                    if(tinyVideoDetailList.size() == 0){
                        showEmptyView();
                    }
                }
            }else if(isLoadingMore){
                // The page is appended whatever the result code, and the page counter advances
                // even when the page is empty.
                adapter.appendData(tinyVideoDetailList);
                isLoadingMore = false;
                ++currentPage;
            }
        }
        // Both indicators are released after every response, whichever request it answered.
        if (videoListView != null) {
            videoListView.onRefreshComplete();
        }
        if(endlessScrollListener != null) {
            endlessScrollListener.onLoadComplete();
        }
    }

    @CoreEvent(coreClientClass = IFavorTinyVideoClient.class)
    public void onDelMyFavorTinyVideo(int result, Map<String, String> res){
        if(result == 0){
            toast("选中的小视频删除成功");
            // The reload and the edit-mode report happen only when a listener is set. The adapter
            // itself stays in edit mode until exitEditMode is called with the favorite tag.
            if(editListener != null) {
                requestFirstPage();
                editListener.onEditModeChanged("tag_my_favor_video", false);
            }
        }else{
            toast("删除失败");
        }
    }

    @Override
    public void onTagEvent(String clickFrom, String statisticType) {

    }

    protected void showEmptyView(){
        // The empty-state picture depends on the host state check; the text is the same in both
        // cases.
        if(HostStateChecker.isHostState35()){
            showNoData(R.drawable.img_wolf_no_live_data, getString(R.string.str_favor_video_no_data));
        }else {
            showNoData(R.drawable.img_no_live_data, getString(R.string.str_favor_video_no_data));
        }
    }

    private void updateSelectedCount(){
        // Reports how many ids are selected; isSelectAll is always passed as false.
        List<Uint64> selectedIds = adapter.getSelectedIds();
        if(editListener != null) {
            editListener.onSelectedCountChanged("tag_my_favor_video", selectedIds.size(), false);
        }
    }

    @Override
    public void enterEditMode(String fromTag) {
        // Ignored for other tags, and before onCreateView has created the adapter.
        if(isMyFavorTag(fromTag) && adapter != null){
            adapter.setEditMode(true);
        }
    }

    @Override
    public void exitEditMode(String fromTag) {
        if(isMyFavorTag(fromTag) && adapter != null){
            adapter.setEditMode(false);
        }
    }

    @Override
    public void selectAll(String fromTag, boolean isSelected) {
        if(isMyFavorTag(fromTag) && adapter != null){
            adapter.selectAll(isSelected);
        }
    }

    @Override
    public void deleteSelected(String fromTag) {
        if(isMyFavorTag(fromTag) && adapter != null){
            // Sends the selected ids to FavoriteVideoCore, and the outcome arrives later in
            // onDelMyFavorTinyVideo. With nothing selected, the list sent is empty.
            FavoriteVideoCore favoriteVideoCore = ICoreManagerBase.getCore(FavoriteVideoCore.class);
            favoriteVideoCore.delMyFavorTinyVideo(adapter.getSelectedIds());
        }
    }

    private boolean isMyFavorTag(String fromTag){
        // Returns false for a null or empty tag, so equals is never called on null.
        return !StringUtils.isNullOrEmpty(fromTag) && fromTag.equals("tag_my_favor_video");
    }

    @Override
    public void setEditListener(FavorEditListener listener) {
        // Only one listener is kept: a later call replaces it, and passing null stops the count
        // and edit-mode reports.
        editListener = listener;
    }
}
