/*
 * Shows one author's works in a staggered grid inside a popup and pages through them from the
 * shenqu core. requestProductionList sends a page request for authorUid, and the answer comes back
 * through the onProductionListRsp or onQueryUserVideoListError core events, which merge pages into
 * productionList. ProductionAdapter rebuilds its item beans from that list on every
 * notifyDataSetChanged. Pull-down refresh and the retry listener restart at page 1 and clear the
 * list, while the endless scroll listener appends the next page until isEnd is set. Loading and
 * no-data states are child fragments swapped into one container, and tapping an item closes the
 * host dialog, if one was set, and opens the player.
 */
package com.yy.mobile.qupaishenqu.ui.videocommunity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.handmark.pulltorefresh.library.extras_view.DynamicHeightImageView;
import com.handmark.pulltorefresh.library.extras_view.StaggeredGridView;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.PlayVideoInfo;
import com.yy.mobile.qupaishenqu.core.ShenquCoreImpl;
import com.yy.mobile.qupaishenqu.core.smallvideo.SmallVideoHelper;
import com.yy.mobile.qupaishenqu.core.statistic.FunVideoStatistic;
import com.yy.mobile.qupaishenqu.ui.ShenquBaseFragment;
import com.yy.mobile.qupaishenqu.ui.navigation.ImageLoadUtils;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.ui.common.LoadingFragment;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.DensityUtils2;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.StringUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.v2.EntContextV2;
import com.garvato.core.shenqu.IPlayVideoInfo;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Popup page listing one author's works in a staggered grid, with pull-down refresh and load-more
 * on scroll. The author uid is held by each instance of this fragment.
 */
public class VideoUserFloatFragment extends ShenquBaseFragment {

    /**
     * Sets the uid on the new instance only, so instances already shown keep their own author.
     */
    public static VideoUserFloatFragment newInstance(long uid) {
        VideoUserFloatFragment fragment = new VideoUserFloatFragment();
        fragment.authorUid = uid;
        return fragment;
    }

    /**
     * Host dialog, set through setDialogFragment; it may stay null, and then an item tap navigates
     * without dismissing anything.
     */
    private DialogFragment dialogFragment;
    /**
     * 视频作者uid
     */
    private long authorUid;
    private PullToRefreshStaggeredGridView productionListView;
    private EndlessListScrollListener endlessScrollListener;
    private ProductionAdapter adapter;
    private View rootView;
    /**
     * 当前页索引
     */
    private int pageIndex = 1;
    /**
     * Cleared the first time a successful response leaves one or two items, so the popup height is
     * adjusted at most once per instance.
     */
    private boolean needAdjustHeight = true;
    /**
     * 是否刷新操作
     */
    private boolean isRefresh;
    /**
     * Set from the response or by an empty page; while true, shouldLoadData refuses further
     * load-more and the footer is shown.
     */
    private boolean isEnd;
    private boolean isSelf;
    private List<ShenquDetailMarshall> productionList;
    /**
     * 底部view
     */
    private View footerView;
    /**
     * True from requestProductionList until the next successful response; a result of 0 received
     * while it is false leaves the list untouched.
     */
    private boolean isRequesting = false;
    /**
     * Default play source, replaced in onCreateView by the extra_key_play_from argument when
     * arguments exist, and passed on with every opened video.
     */
    private int playFrom = 4;

    /**
     * 是否已加载请求
     */
    private boolean hasLoaded;

    public void setDialogFragment(DialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The restored uid replaces the field only when it is positive.
            long curAuthorUid = savedInstanceState.getLong("TAG_UID");
            if (curAuthorUid > 0) {
                authorUid = curAuthorUid;
            }
        }
        // Computed once here from this instance's uid.
        isSelf = authorUid == LoginUtil.getUid();
        productionList = new ArrayList<>();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Keeps productionList non-null before the response handler and the adapter read it.
        if(productionList == null) {
            productionList = new ArrayList<>();
        }
    }

    /**
     * Retry action handed to the loading and no-data child fragments: it restarts from page 1 as a
     * refresh, so the next successful response replaces the list, and it shows the loading
     * fragment again.
     */
    public View.OnClickListener getLoadListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 1;
                isRefresh = true;
                requestProductionList(true);
            }
        };
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // hasLoaded is set only when the network check passes, so an offline first attempt shows
        // reload and a later onActivityCreated on the same instance tries again; once loaded, a
        // recreated activity does not refetch.
        if (!hasLoaded) {
            if (checkNetToast()) {
                hasLoaded = true;
                pageIndex = 1;
                requestProductionList(true);
            } else {
                showReload();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root has layout params only once it is attached;
        // setViewHeight therefore checks them for null.
        rootView = View.inflate(getContext(), R.layout.fragment_video_user_float, null);
        Bundle args = getArguments();
        if (null != args) {
            playFrom = args.getInt("extra_key_play_from", 4);
        }
        // The footer must exist before initViews adds it to the grid.
        initFooterView();
        initViews(rootView);
        return rootView;
    }

    private void initFooterView() {
        // Created once per instance and reused when the view is recreated.
        if (footerView == null) {
            footerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_video_user_float_listfoot, null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A zero uid is not saved, so restore keeps whatever value the instance already holds.
        if (authorUid > 0) {
            outState.putLong("TAG_UID", authorUid);
        }
    }


    /**
     * 请求作品列表
     *
     * @param isNotify 是否显示加载状态
     */
    private void requestProductionList(boolean isNotify) {
        if (isNotify) {
            // Pull-down and load-more pass false, so only the initial load and the retry listener
            // put the loading fragment in the container.
            showLoading();
        }
        isRequesting = true;
        // Page size is fixed at 10; pageIndex starts at 1 and only a successful, non-final,
        // non-empty response advances it.
        ICoreManagerBase.getCore(IShenquCore.class).reqNewProductionList(authorUid, pageIndex, 10);
    }

    /**
     * Core event carrying one page; the list changes only if the fragment is resumed, result is 0
     * and a request is outstanding. Example: page 1 returns 10 items with isEnd false, so the list
     * holds 10, pageIndex becomes 2 and the footer stays hidden; page 2 then returns 4 items with
     * isEnd true, so the list holds 14, pageIndex stays 2 and the footer appears.
     */
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onProductionListRsp(int result, List<ShenquDetailMarshall> list, boolean isEnd, EntContextV2 context) {
        Logger.info("VideoUserInfoPopupComponent", "onProductionListRsp result=" + result + " list.size() = " + list.size() + " isEnd = " + isEnd + " isResumed() = " + isResumed());
        // Runs for every response, before the resumed check.
        hideStatus();
        if (isResumed() ) {
            if (result == 0 && isRequesting ) {
                isRequesting = false;
                // A refresh clears the list, also when its page is empty.
                if (isRefresh) {
                    productionList.clear();
                }
                if (list.size() > 0) {
                    productionList.addAll(list);
                    this.isEnd = isEnd;
                    pageIndex = this.isEnd ? pageIndex : pageIndex + 1;
                    adapter.notifyDataSetChanged();
                    if (this.isEnd) {
                        footerView.setVisibility(View.VISIBLE);
                    }else {
                        footerView.setVisibility(View.GONE);
                    }
                    // One or two items leave the grid short, so the popup is shrunk once; example:
                    // a recorded image height of 300 px plus 83 dp at density 2.0 (166 px) gives
                    // 466 px.
                    if (productionList != null && productionList.size() < 3 && productionList.size() > 0 && needAdjustHeight) {
                        needAdjustHeight = false;
                        // Passing -1 never raises the stored maximum, so this only reads the
                        // tallest image height recorded by getView, which is 0 if no bound row had
                        // been laid out yet.
                        int maxMeasuredHeight = adapter.updateMaxMeasuredHeight(-1);
                        if (maxMeasuredHeight == 0) {
                            adjustViewHeight();
                        } else {
                            setViewHeight((maxMeasuredHeight + (int) DensityUtils2.dip2px(83f, getContext())));
                        }
                    }
                } else {
                    // An empty page is the last one.
                    this.isEnd = true;
                    adapter.notifyDataSetChanged();
                    if (productionList.isEmpty()) {
                        showNoData();
                    }
                }
            }
            // Both indicators are finished whenever the fragment is resumed, even when the
            // response was ignored or its result was not 0.
            endlessScrollListener.onLoadComplete();
            productionListView.onRefreshComplete();
        }
    }

    /**
     * Error event: it ends both indicators and rebuilds the adapter from the current list, and
     * shows the no-data page only if nothing was loaded before, so pages already shown stay
     * visible.
     */
    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryUserVideoListError(EntError error) {
        Logger.error("VideoUserInfoPopupComponent", " == onQueryUserVideoListError == ");
        hideStatus();
        endlessScrollListener.onLoadComplete();
        productionListView.onRefreshComplete();
        adapter.notifyDataSetChanged();
        if(adapter.isEmpty()) {
            showNoData();
        }
    }

    public void adjustViewHeight() {
        // Uses the grid's last measured height; example: 900 px gives 600 px, and a zero
        // measurement, as before the first layout, leaves the height unchanged.
        int staggerGridViewHeight = productionListView.getMeasuredHeight();
        Logger.info("VideoUserInfoPopupComponent", "setViewHeight staggerGridViewHeight = " + staggerGridViewHeight);
        if (staggerGridViewHeight > 0) {
            setViewHeight(staggerGridViewHeight * 2 / 3);
        }
    }

    /**
     * Applies an absolute pixel height to the root and asks the root and its parent to lay out
     * again so the popup resizes; without layout params only the relayout is requested.
     */
    public void setViewHeight(int height) {
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        if (params != null) {
            params.height = height;
            rootView.setLayoutParams(params);
            Logger.info("VideoUserInfoPopupComponent", "setVideoUserViewHeight  height == " + height);
        }
        rootView.requestLayout();
        if (rootView.getParent() != null) {
            rootView.getParent().requestLayout();
        }
    }


    /**
     * 作者动态
     */
    class ProductionAdapter extends BaseAdapter {

        private int maxMeasuredHeight = 0;
        /**
         * Display beans, one per entry of productionList, in the same order as playVideoInfoList,
         * so one position indexes both lists.
         */
        private List<ProductionBean> productionBeans;
        /**
         * Raw items used when a tapped item's type flag is 127, which opens the player from this
         * list instead of from the bean.
         */
        private List<IPlayVideoInfo> playVideoInfoList;

        public ProductionAdapter() {
            productionBeans = new ArrayList<>();
            playVideoInfoList = new ArrayList<>();
        }

        @Override
        public int getCount() {
            return productionBeans.size();
        }

        public boolean isEmpty() {
            return productionBeans.size() <= 0;
        }

        public void addProductions(List<ShenquDetailMarshall> list) {
            if (null != list && list.size() > 0) {
                for (ShenquDetailMarshall info : list) {
                    playVideoInfoList.add(info);
                    ProductionBean bean = new ProductionBean();
                    bean.resId = info.resId.longValue();
                    bean.videoUrl = info.videoUrl;
                    bean.videoPicUrl = info.snapshoturl;
                    bean.ratio = info.getHeightRatio();
                    bean.videoEditContent = info.getVideoOneWord();
                    bean.append = info.getWatchCount();
                    bean.videoLikeCount = info.getLikeCount();
                    bean.videoWatchCount = info.getWatchCount();
                    bean.videoName = info.songname;
                    bean.videoLabelType = info.getVideoLabelType();
                    bean.videoLabelTypeName = info.getVideoLabelName();
                    productionBeans.add(bean);
                }
            }
        }

        public ProductionBean getProductionBean(int index) {
            // Returns null for an empty list; a non-empty list is indexed directly.
            if (productionBeans != null && productionBeans.size() > 0) {
                return productionBeans.get(index);
            }
            return null;
        }

        @Override
        public Object getItem(int position) {
            return getProductionBean(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void notifyDataSetChanged() {
            // productionList is the only source: each notify rebuilds both lists from it, so after
            // a refresh-clear or an append the adapter matches the fragment's list; the cost grows
            // with the whole list, not the new page.
            productionBeans.clear();
            playVideoInfoList.clear();
            addProductions(productionList);
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // With no beans nothing is bound and the incoming view is returned as it is.
            if (!StringUtils.isNullOrEmpty(productionBeans)) {
                ViewHolder holder = null;
                // Children are looked up once per inflated row and cached in the tag, so recycled
                // rows skip findViewById.
                if (view == null) {
                    view = View.inflate(getContext(), R.layout.video_user_float_item_view, null);
                    holder = new ViewHolder();
                    holder.videoPicIv = (DynamicHeightImageView) view.findViewById(R.id.videoPicIv);
                    holder.editContentTv = (TextView) view.findViewById(R.id.videoEditContentTv);
                    holder.likeCountsTv = (TextView) view.findViewById(R.id.videoLikeCountsTv);
                    holder.videoNameTv = (TextView) view.findViewById(R.id.video_name);
                    holder.labelTypeIv = (ImageView) view.findViewById(R.id.tv_video_label_type);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }
                final ProductionBean bean = getProductionBean(i);
                // 图片类型使用原始宽高比
                if (ShenquCoreImpl.getTypeFlag(bean.resId) == 127) {
                    holder.videoPicIv.setHeightRatio(bean.ratio);
                } else {
                    holder.videoPicIv.setHeightRatio(0.625);
                }

                // getHeight is the size from the last layout pass, so a newly inflated row records
                // 0 and a recycled row records its previous height; the adapter keeps only the
                // largest value for the height adjustment.
                bean.measuredHeight = holder.videoPicIv.getHeight();
                updateMaxMeasuredHeight(bean.measuredHeight);
                ImageLoadUtils.loadImageScaled(holder.videoPicIv, bean.videoPicUrl, 604112112);
                if (bean.videoEditContent != null && bean.videoEditContent.length() > 0) {
                    holder.editContentTv.setVisibility(View.VISIBLE);
                    holder.editContentTv.setText(RichTextManager.getInstance().getSpannableString(getContext(), bean.videoEditContent, features));
                } else {
                    holder.editContentTv.setVisibility(View.GONE);
                }
                // 图片类型不显示视频名字
                if (ShenquCoreImpl.getTypeFlag(bean.resId) == 127) {
                    holder.videoNameTv.setText("");
                } else {
                    holder.videoNameTv.setText(bean.videoName);
                }
                holder.likeCountsTv.setText(bean.videoWatchCount);
                Integer iconResId = SmallVideoHelper.getLabelIconRes(bean.videoLabelType);
                if (iconResId != null) {
                    holder.labelTypeIv.setVisibility(View.VISIBLE);
                    holder.labelTypeIv.setImageResource(iconResId);
                } else {
                    holder.labelTypeIv.setVisibility(View.GONE);
                }
                // A new listener is set on every bind and captures this row's bean and position i,
                // so a recycled row opens the item it currently shows.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The host dialog is closed first, allowing state loss so the tap still
                        // works after state has been saved.
                        if (dialogFragment != null) {
                            dialogFragment.dismissAllowingStateLoss();
                        }
                        ICoreManagerBase.getCore(IHiidoStatisticCore.class).sendEventStatistic(LoginUtil.getUid(), "1118", "0003");
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("extra_key_play_from", playFrom);
                        params.put("extra_key_play_label_type", bean.videoLabelType);
                        params.put("extra_key_play_label_name", bean.videoLabelTypeName);
                        // The adapter's bean list goes into the map as it is; its elements are
                        // Serializable ProductionBean instances.
                        params.put("key_small_video_list_for_scroll", productionBeans);
                        params.put("KEY_AUTHOR_UID", authorUid);
                        if (ShenquCoreImpl.getTypeFlag(bean.resId) == 127) { //如果是视频图片 加载视频播放列表
                            // The raw item at the same position is converted; if the conversion
                            // yields null nothing opens, but the statistic below is still
                            // reported.
                            PlayVideoInfo info = PlayVideoInfo.toPlayVideoInfo(playVideoInfoList.get(i));
                            if (info != null) {
                                NavigationUtils.openShenquVideo(getContext(),
                                        info.resId, info.resurl, info.ratio, params, info.snapshoturl, v);
                            }
                            FunVideoStatistic.reportSmallVideoEvent("53007", "0001", bean.resId + "");

                        } else {
                            // Other items open from the bean's own url, ratio and picture.
                            NavigationUtils.openShenquVideo(getContext(),
                                    bean.resId, bean.videoUrl, bean.ratio, params, bean.videoPicUrl, v);
                        }
                    }
                });
            }
            return view;
        }

        /**
         * Keeps a running maximum that is never lowered, even after a refresh replaces the list.
         */
        public int updateMaxMeasuredHeight(int measuredHeight) {
            if (measuredHeight > maxMeasuredHeight) {
                maxMeasuredHeight = measuredHeight;
            }
            return maxMeasuredHeight;
        }
    }

    private class ViewHolder {
        DynamicHeightImageView videoPicIv;
        TextView editContentTv;
        TextView likeCountsTv;
        TextView videoNameTv;
        ImageView labelTypeIv;
    }

    /**
     * Flattened copy of one work for display and for the player; addProductions replaces the field
     * initializers with the item's values, except measuredHeight, which getView fills.
     */
    public static class ProductionBean implements Serializable {
        int measuredHeight;
        public String videoPicUrl;
        public String videoEditContent;
        public String append = "0";
        public String videoLikeCount;
        public String videoWatchCount;
        public String videoName = "";
        public String videoUrl = "";
        public long resId = 0;
        public float ratio = 0.75f;
        public long videoLabelType;
        public String videoLabelTypeName;
    }

    /**
     * Replaces whatever is in the status container with a loading fragment under the shared
     * STATUS_TAG, so loading and no-data pages displace each other instead of stacking;
     * commitAllowingStateLoss lets this run after state is saved.
     */
    @Override
    public void showLoading() {
        if (checkActivityValid()) {
            if (getView() == null) {
                Logger.error("VideoUserInfoPopupComponent", "dev, showNoData view is NULL");
                return;
            }
            View layout = getView().findViewById(604963040);
            // The container's id is the replace target, so it must be positive.
            if (layout.getId() <= 0) {
                Logger.error("VideoUserInfoPopupComponent", "dev, had not set layout id ");
                return;
            }

            LoadingFragment loadingFragment = LoadingFragment.newInstance(0, 0, 0);
            loadingFragment.setLoadListener(getLoadListener());
            getChildFragmentManager().beginTransaction()
                    .replace(layout.getId(), loadingFragment, "STATUS_TAG")
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Uses the same container and tag as showLoading, with a no-data fragment that also retries
     * through getLoadListener.
     */
    @Override
    public void showNoData() {
        if (checkActivityValid()) {
            if (getView() == null) {
                Logger.error("VideoUserInfoPopupComponent", "dev, showNoData view is NULL");
                return;
            }
            View layout = getView().findViewById(604963040);
            if (layout.getId() <= 0) {
                Logger.error("VideoUserInfoPopupComponent", "dev, had not set layout id ");
                return;
            }
            VideoUserInfoNoDataFragment fragment = new VideoUserInfoNoDataFragment();
            fragment.setLoadListener(getLoadListener());
            getChildFragmentManager().beginTransaction()
                    .replace(layout.getId(), fragment, "STATUS_TAG")
                    .commitAllowingStateLoss();
        }
    }


    private void initViews(View view) {
        productionListView = (PullToRefreshStaggeredGridView) view.findViewById(R.id.shenqutypeList);
        adapter = new ProductionAdapter();
        // The footer is added before setAdapter and stays hidden until a response reports the last
        // page.
        productionListView.getRefreshableView().addFooterView(footerView);// 添加底部提示布局。
        footerView.setVisibility(View.GONE);
        productionListView.setAdapter(adapter);
        productionListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StaggeredGridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                // Page 1 is fetched as a refresh without the loading fragment; offline, the pull
                // indicator is closed at once.
                isRefresh = true;
                if (checkNetToast()) {
                    pageIndex = 1;
                    requestProductionList(false);
                } else {
                    productionListView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
            }
        });

        StatusLayout statusLayout = (StatusLayout) view.findViewById(R.id.statustype_container);
        endlessScrollListener = new EndlessListScrollListener(statusLayout);
        endlessScrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
                // Appends the page at the current pageIndex, which the last successful response
                // already advanced; offline nothing is requested.
                if (checkNetToast()) {
                    isRefresh = false;
                    requestProductionList(false);
                }
            }

            @Override
            public boolean shouldLoadData() {
                // At the end no request is made, and the listener's loading state is cleared 500
                // ms later on the thread that created the Handler.
                if (isEnd) {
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
        });
        // The same listener triggers load-more and receives onLoadComplete from both response
        // handlers.
        productionListView.setOnScrollListener(endlessScrollListener);

    }

}
