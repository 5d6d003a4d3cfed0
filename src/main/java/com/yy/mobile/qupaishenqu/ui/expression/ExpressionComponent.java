/*
 * Shows one category of stickers ("expressions") as a grid with a fixed "none" cell first, and
 * drives choosing, downloading and applying them through ExpressionCore. The category id comes
 * from the fragment arguments. The list is requested once the view exists and the page is visible,
 * and the onExpressionSuccess core event fills the adapter when it arrives. Tapping a cell in
 * state 1 starts a download that DownloadCallback follows through to decompressing. Tapping a cell
 * in state 3 applies or cancels that sticker. The current selection lives in ExpressionCore as an
 * index plus a category id, and every getView reads it back from there.
 */
package com.yy.mobile.qupaishenqu.ui.expression;

import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.ShortVideoCore;
import com.yy.mobile.qupaishenqu.core.ShortVideoRecordCore;
import com.yy.mobile.qupaishenqu.core.expression.ExpressionInfo;
import com.yy.mobile.qupaishenqu.core.expression.ExpressionCore;
import com.yy.mobile.qupaishenqu.core.expression.ExpressionExtInfo;
import com.yy.mobile.qupaishenqu.core.expression.IExpressionClient;
import com.yy.mobile.qupaishenqu.ui.camera.VideoConstants;
import com.yy.mobile.qupaishenqu.ui.camera.music.RoundProgressbarWithProgress;
import com.yy.mobile.ui.BaseLinkFragment;
import com.yy.mobile.util.LooperHandler;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.shenqu.IShenquCore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 表情列表
 */
public class ExpressionComponent extends BaseLinkFragment {

    /**
     * Pull-to-refresh is switched off in onCreateView, so this serves only as a holder for the
     * inner GridView.
     */
    private PullToRefreshGridView expressionGrid;
    private ExpressionAdapter adapter;
    /**
     * Category id, "1" unless the arguments carry "type_key". It is compared with the selected
     * category id in ExpressionCore and with the numeric type passed to onExpressionSuccess.
     */
    private String expressionType = "1";
    /**
     * userVisible and viewCreated must both be true before the first load. dataLoaded becomes true
     * once loadExpressions finds no cached list, so later visibility changes do not request again.
     */
    private boolean userVisible;
    private boolean viewCreated;
    private boolean dataLoaded;

    private View contentView;
    private LooperHandler mainHandler = new LooperHandler(Looper.getMainLooper());

    /**
     * Arguments are read in onCreateView, where "type_key" picks the category.
     */
    public static ExpressionComponent newInstance(Bundle args){
        ExpressionComponent sticker = new ExpressionComponent();
        sticker.setArguments(args);
        return sticker;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The type must be known before the adapter is built, because the adapter is seeded with
        // the cached list for that type.
        Bundle args = getArguments();
        if (args != null) {
            expressionType = args.getString("type_key", "1");
        }
        contentView = inflater.inflate(R.layout.fragment_expression_layout, container, false);
        expressionGrid = (PullToRefreshGridView) contentView.findViewById(R.id.expression_list);
        expressionGrid.getRefreshableView().setSelector(R.drawable.transparent_color);
        // Seeded with whatever ExpressionCore already holds. A null or empty list leaves only the
        // "none" cell until onExpressionSuccess delivers data.
        adapter = new ExpressionAdapter(ICoreManagerBase.getCore(ExpressionCore.class).getExpressionList(expressionType));
        expressionGrid.setAdapter(adapter);
        expressionGrid.setMode(PullToRefreshBase.Mode.DISABLED);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The visibility hint can arrive before the view exists, so both this method and
        // setUserVisibleHint check. viewCreated is set only after this check, and from then on the
        // hint callback starts the load.
        if (!dataLoaded && userVisible) {
            loadExpressions(true);
        }
        viewCreated = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        if (!dataLoaded && viewCreated && userVisible) {
            loadExpressions(true);
        }
    }

    /**
     * Sends a request only when the core has no cached list for this category; the answer comes
     * back through onExpressionSuccess. dataLoaded is set even when checkNetToast returns false,
     * so a page opened offline does not retry on later visibility changes.
     */
    private void loadExpressions(boolean showLoadingStatus) {
        List<ExpressionInfo> expressionList = ICoreManagerBase.getCore(ExpressionCore.class).getExpressionList(expressionType);
        if (null == expressionList || expressionList.size() <= 0) {
            dataLoaded = true;
            if (checkNetToast()) {
                if (showLoadingStatus) {
                    showLoading();
                } else {
                    hideStatus();
                }
                ICoreManagerBase.getCore(ExpressionCore.class).requestExpressionList(expressionType);
            }
        }
    }

    /**
     * position counts the "none" cell, so sticker i is at i+1. Only on-screen cells are touched:
     * with firstVis 4 and position 6 the child index is 2. Off-screen cells pick up the new state
     * in their next getView.
     */
    public void refreshItem(int position, ExpressionInfo expInfo) {
        int firstVis = expressionGrid.getRefreshableView().getFirstVisiblePosition();
        int lastVis = expressionGrid.getRefreshableView().getLastVisiblePosition();
        if (position >= firstVis && position <= lastVis) {
            View view = expressionGrid.getRefreshableView().getChildAt(position - firstVis);
            // Updates only status, progress and alpha, not a full rebind, so it is cheap for
            // frequent progress callbacks.
            adapter.updateItemState(view, expInfo);
        }
    }

    public ExpressionAdapter getAdapter() {
        return adapter;
    }


    class ExpressionAdapter extends BaseAdapter {
        class ViewHolder {
            RelativeLayout itemLayout;
            RecycleImageView thumbView;
            ImageView selectedView;
            ImageView statusView;
            ImageView voiceView;
            RoundProgressbarWithProgress progressView;
        }

        /**
         * The adapter keeps its own list. Null or empty input never replaces content that is
         * already there.
         */
        private List<ExpressionInfo> expressionList = new ArrayList<>();

        /**
         * Both fields are overwritten from ExpressionCore on every getView, so they only mirror
         * the core's selection.
         */
        private int selectedIndex;
        private String selectedType;

        public ExpressionAdapter(List<ExpressionInfo> expressions) {
            if (null != expressions && expressions.size() > 0) {
                expressionList.clear();
                expressionList.addAll(expressions);
            }
        }

        /**
         * An empty result is ignored, so the grid keeps its previous items and onExpressionSuccess
         * decides from getCount whether to show the no-data state.
         */
        public void setExpressions(List<ExpressionInfo> expressions) {
            if (null != expressions && expressions.size() > 0) {
                expressionList.clear();
                expressionList.addAll(expressions);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            // One extra cell for the "none" entry at position 0. With 5 stickers the count is 6.
            return 1 + expressionList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            View view = convertView;
            if (null == convertView) {//首次运行时没有可以重用的view,才需要创建新的view
                view = LayoutInflater.from(getContext()).inflate(R.layout.expression_vertical_item, null);
                viewHolder = new ViewHolder();
                viewHolder.itemLayout = (RelativeLayout) view.findViewById(R.id.face_sticker_item_layout_one);
                viewHolder.thumbView = (RecycleImageView) view.findViewById(R.id.face_sticker_item_thumb_one);
                viewHolder.selectedView = (ImageView) view.findViewById(R.id.face_sticker_item_selected_one);
                viewHolder.statusView = (ImageView) view.findViewById(R.id.face_sticker_item_status_one);
                viewHolder.voiceView = (ImageView) view.findViewById(R.id.face_sticker_item_voice_one);
                viewHolder.progressView = (RoundProgressbarWithProgress) view.findViewById(R.id.prog_express_download);
                view.setTag(viewHolder);//将view和数据对应好，重用convertView
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // Read on each bind so that selection changes made by click handlers show after
            // notifyDataSetChanged.
            selectedIndex = ICoreManagerBase.getCore(ExpressionCore.class).getSelectedTypeIndex();
            selectedType = ICoreManagerBase.getCore(ExpressionCore.class).getSelectedTypeId();
            // Position 0 is the "none" cell: it shows a fixed icon, never shows download state,
            // and clears the current sticker.
            if (position == 0) {
                viewHolder.voiceView.setVisibility(View.GONE);
                viewHolder.statusView.setVisibility(View.GONE);
                viewHolder.progressView.setVisibility(View.GONE);
                viewHolder.thumbView.setImageDrawable(getResources().getDrawable(R.drawable.expression_disabled));
                viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // While a sticker is still being applied, clearing is refused and only a
                        // toast appears.
                        if(ICoreManagerBase.getCore(ExpressionCore.class).isSketchEnabled()) {
                            Toast.makeText(getActivity(), "贴纸正在处理，请稍后", Toast.LENGTH_SHORT).show();
                        } else {
                            ExpressionInfo expInfo = ICoreManagerBase.getCore(ExpressionCore.class).getCurrentExpression();
                            // "0" is sent to the cancelFaceSticker clients when no sticker is
                            // current; otherwise the current sticker's operation type is sent.
                            String operationType = "0";
                            if (null != expInfo) {
                                operationType = expInfo.operationType;
                            }
                            ICoreManagerBase.getCore(ExpressionCore.class).setCurrentExpression(null);
                            // Index 0 with type "-1" marks the "none" cell as checked, because
                            // that cell tests only the index. Cancelling by tapping the selected
                            // sticker uses -1 instead, so no cell is checked.
                            ICoreManagerBase.getCore(ExpressionCore.class).setSelectedTypeInfo(0, "-1");
                            notifyDataSetChanged();
                            ICoreManagerBase.notifyClients(IExpressionClient.class, "cancelFaceSticker", operationType);
                        }
                    }
                });
                if (selectedIndex == 0) {
                    viewHolder.selectedView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.selectedView.setVisibility(View.GONE);
                }
            } else {
                // Guards against positions past the list. Position p maps to list index p-1.
                if(expressionList.size() >= position) {
                    ExpressionInfo expInfo = expressionList.get(position - 1);
                    // Clears a reused cell's image first, so a recycled view does not show the
                    // previous sticker while the new thumbnail loads.
                    viewHolder.thumbView.setImageDrawable(null);
                    viewHolder.thumbView.setImageResource(0);
                    viewHolder.itemLayout.setOnClickListener(new ExpressionClickListener(expInfo, position));
                    // Both index and category must match, because every category fragment numbers
                    // its cells from 1, and the same index in another tab must not show as checked
                    // here.
                    if (selectedIndex == position && expressionType.equals(selectedType)) {
                        viewHolder.selectedView.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.selectedView.setVisibility(View.GONE);
                    }
                    // This sets alpha to 254 or 77 first. For a disabled music sticker, the
                    // dimming to 102 below then overrides it.
                    updateDownloadState(expInfo, viewHolder);
                    // Types "1" and "2" get a music badge, with a different drawable each. Every
                    // other type hides the badge.
                    if (!StringUtils.isNullOrEmpty(expInfo.operationType) &&
                            (expInfo.operationType.equals("1") || expInfo.operationType.equals("2"))) {
                        if (!StringUtils.isNullOrEmpty(expInfo.operationType) &&
                                expInfo.operationType.equals("1")) {
                            viewHolder.voiceView.setImageResource(R.drawable.icon_exp_with_music);
                        } else if (!StringUtils.isNullOrEmpty(expInfo.operationType) &&
                                expInfo.operationType.equals("2")) {
                            viewHolder.voiceView.setImageResource(R.drawable.icon_exp_change_music);
                        }

                        // Later checks overwrite earlier ones, so the logged value names the last
                        // matching reason. For example, with current tab 1 and a restored sketch,
                        // the value is 3.
                        int disableCount = 0;
                        if (ICoreManagerBase.getCore(ShortVideoRecordCore.class).getPlayType() == VideoConstants.VideoPlayType.JOINPERFORMANCE_PLAY) {
                            disableCount = 1;
                        }
                        if (ICoreManagerBase.getCore(ShortVideoRecordCore.class).getCurrentTab() > 0) {
                            disableCount = 2;
                        }
                        if (ICoreManagerBase.getCore(ExpressionCore.class).isSketchRestored()) {
                            disableCount = 3;
                        }
                        if(disableCount > 0) {
                            Logger.info("ExpressionComponent", "[getView] music expression disable, musicExpresionDisableType=" +
                                disableCount + ", imgId=" + expInfo.mImgId);
                            // Removes the click handler from a disabled cell. An enabled sticker
                            // cell gets its listener back at each bind, so a recycled view does
                            // not stay unclickable.
                            viewHolder.itemLayout.setOnClickListener(null);
                            setImageAlphaCompat(viewHolder.thumbView, 102);
                            setImageAlphaCompat(viewHolder.voiceView, 102);
                        }
                        viewHolder.voiceView.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.voiceView.setVisibility(View.GONE);
                    }

                    // The thumbnail is loaded last, after the reused image was cleared above.
                    ImageLoader.loadImage(expInfo.mThumbnailUrl, viewHolder.thumbView, ImageOptions.defaultOptions(), 0);
                }
            }

            return view;
        }

        /**
         * The tag check skips views that were not built by getView.
         */
        public void updateItemState(View view, ExpressionInfo expInfo) {
            if (null != view && view.getTag() instanceof ViewHolder) {
                updateDownloadState(expInfo, (ViewHolder) view.getTag());
            }
        }
    }

    /**
     * State codes per the inline notes: 1 not downloaded, 2 downloading, 3 downloaded, 4
     * unpacking. Any other value is only logged and leaves the views as they were.
     */
    private void updateDownloadState(ExpressionInfo expressionInfo, ExpressionAdapter.ViewHolder vh) {
        if (expressionInfo.downloadState == 2
                || expressionInfo.downloadState == 4) {//下载中和解压时
            vh.statusView.setVisibility(View.GONE);
            vh.progressView.setVisibility(View.VISIBLE);
            vh.progressView.setProgress(expressionInfo.downloadProgress);
            setImageAlphaCompat(vh.voiceView, 77);
            setImageAlphaCompat(vh.thumbView, 77);
        } else if (expressionInfo.downloadState == 3) {//下载完成
            vh.statusView.setVisibility(View.GONE);
            vh.progressView.setVisibility(View.GONE);
            setImageAlphaCompat(vh.voiceView, 254);
            setImageAlphaCompat(vh.thumbView, 254);
        } else if (expressionInfo.downloadState == 1) {//未下载
            vh.statusView.setVisibility(View.VISIBLE);
            vh.statusView.setImageResource(R.drawable.expression_download);
            vh.progressView.setVisibility(View.GONE);
            setImageAlphaCompat(vh.voiceView, 254);
            setImageAlphaCompat(vh.thumbView, 254);
        } else {
            Logger.info(this, "sticker download status error");
        }
    }

    /**
     * Accepts alpha from 0 to 255; out-of-range values and a null view are ignored. Below API 16,
     * the older ImageView.setAlpha(int) is used, because setImageAlpha exists only from API 16.
     * Errors are logged, not rethrown.
     */
    public void setImageAlphaCompat(ImageView imageView, int alpha) {
        if (null == imageView || alpha < 0 || alpha > 255) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                imageView.setAlpha(alpha);
            } else {
                imageView.setImageAlpha(alpha);
            }
        } catch (Throwable t) {
            Logger.error("ExpressionComponent", t);
        }
    }

    /**
     * Captures the item and its adapter position at bind time. The position is what gets stored as
     * the selected index.
     */
    class ExpressionClickListener implements View.OnClickListener {
        private final ExpressionInfo expressionInfo;
        private final int position;

        public ExpressionClickListener(ExpressionInfo expressionInfo,int position){
            this.expressionInfo = expressionInfo;
            this.position = position;

        }

        @Override
        public void onClick(View v) {
            Logger.info("ExpressionComponent", "[onClick->ExpressionInfo] expInfo="+expressionInfo);
            ((ShortVideoCore) ICoreManagerBase.getCore(IShenquCore.class)).getVideoSession().imgId = expressionInfo.mImgId;
            switch (expressionInfo.downloadState) {
                case 1://点击下载表情
                    //设置选中标识
                    ICoreManagerBase.getCore(ExpressionCore.class).setSelectedTypeInfo(position ,expressionType);
                    ICoreManagerBase.getCore(ExpressionCore.class).setCurrentExpression(expressionInfo);
                    // Setting state 2 locally lets the next rebind show the progress ring before
                    // the first progress callback arrives.
                    expressionInfo.downloadState = 2;
                    adapter.notifyDataSetChanged();
                    //下载贴纸
                    ICoreManagerBase.getCore(ExpressionCore.class).downloadStickerFile(expressionInfo, new DownloadCallback(expressionInfo, position, ExpressionComponent.this));
                    break;
                case 3://点击使用表情，只有在贴纸下载完成后才能使用贴纸
                    if(ICoreManagerBase.getCore(ExpressionCore.class).isSketchEnabled()) {
                        Toast.makeText(getActivity(), "表情正在处理，请稍候", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    //判断要点击的项是不是当前已经选中的表情以及所处的TAB页面是否一致
                    if (position == ICoreManagerBase.getCore(ExpressionCore.class).getSelectedTypeIndex()
                            && expressionType.equals(ICoreManagerBase.getCore(ExpressionCore.class).getSelectedTypeId())) {//点击当前已经选择的表情
                        //取消贴纸效果
                        ICoreManagerBase.notifyClients(IExpressionClient.class, "cancelFaceSticker", expressionInfo.operationType);
                        //重置贴纸选择标识
                        ICoreManagerBase.getCore(ExpressionCore.class).setSelectedTypeInfo(-1, "-1");
                        ICoreManagerBase.getCore(ExpressionCore.class).setCurrentExpression(null);
                        ICoreManagerBase.getCore(ExpressionCore.class).setSketchEnabled(false);
                        adapter.notifyDataSetChanged();
                    } else {
                        // State 4 dims the cell and shows the ring until
                        // decompressFaceStickerFileSuccess triggers a rebind. sketchEnabled blocks
                        // other taps and the "none" cell in the meantime.
                        expressionInfo.downloadState = 4;
                        ICoreManagerBase.getCore(ExpressionCore.class).setCurrentExpression(expressionInfo);
                        ICoreManagerBase.getCore(ExpressionCore.class).setSketchEnabled(true);
                        ICoreManagerBase.getCore(ExpressionCore.class).setSelectedTypeInfo(position ,expressionType);
                        //使用贴纸
                        ICoreManagerBase.getCore(ExpressionCore.class).decompressAndUseFaceStickerFile(expressionInfo);
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }

        }
    }

    /**
     * Listens to one sticker download. The weak reference lets the fragment be collected while the
     * download is still running.
     */
    public class DownloadCallback implements ProgressListener, ErrorListener, ResponseListener{
        final WeakReference<ExpressionComponent> componentRef;
        final ExpressionInfo expressionInfo;
        final int position;

        public DownloadCallback(ExpressionInfo expressionInfo, int position, ExpressionComponent component){
            this.componentRef = new WeakReference<ExpressionComponent>(component);
            this.expressionInfo = expressionInfo;
            this.position = position;
        }
        @Override
        public void onResponse(Object o) {
            // After a download, decompressing and applying start right away without another tap.
            // Only this item's visible views are refreshed.
            expressionInfo.downloadState = 4;
            ICoreManagerBase.getCore(ExpressionCore.class).decompressAndUseFaceStickerFile(expressionInfo);
            if (null != componentRef && null != componentRef.get()) {
                componentRef.get().refreshItem(position, expressionInfo);
            }
        }

        @Override
        public void onErrorResponse(RequestError requestError) {
            Logger.warn(this, "Face Sticker Download error : "+requestError);
            // On failure the state goes back to 1, so the cell shows the download icon again and a
            // new tap retries the download.
            expressionInfo.downloadState = 1;
            if (null != componentRef && null != componentRef.get() && null != componentRef.get().getAdapter()) {
                componentRef.get().getAdapter().notifyDataSetChanged();
            }
        }
        @Override
        public void onProgress(ProgressInfo progress) {
            if(!Logger.isDebug()){
                Logger.debug(this, progress.toString());
            }
            long current = progress.getProgress();
            long total = progress.getTotal();
            // No percentage is computed until some bytes have arrived and the total is known.
            if (current > 0 && total > 0) {
                // Uses long arithmetic, multiplying before dividing, so large byte counts do not
                // overflow. For example, 300 of 1200 bytes gives 25.
                expressionInfo.downloadProgress = (int) (current * 100L / total);
                if (null != componentRef && null != componentRef.get()) {
                    componentRef.get().refreshItem(position, expressionInfo);
                }
            }
        }
    }

    /**
     * Called through the core client mechanism when a category list arrives. hideStatus runs
     * before the type check, so a response for any category clears this page's loading status.
     * Lists for other categories are otherwise ignored.
     */
    @CoreEvent(coreClientClass = IExpressionClient.class)
    public void onExpressionSuccess(ArrayList<ExpressionInfo> expList, int type){
        Logger.info("ExpressionComponent", "onExpressionSuccess");
        hideStatus();
        if(!expressionType.equals(String.valueOf(type))) {
            return;
        }
		adapter.setExpressions(expList);
		// A count of 1 or less means only the "none" cell remains, so the empty state is shown.
		if (adapter.getCount() <= 1) {
			showNoData(R.drawable.nodata_content_live, "暂无数据");
		}
	}

    /**
     * 解压成功后使用贴纸，更新UI
     *
     * @param ok 是否使用贴纸
     * @param faceStickerInfo faceStickerInfo
     */
    @CoreEvent(coreClientClass = IExpressionClient.class)
    public void decompressFaceStickerFileSuccess(boolean ok, ExpressionExtInfo faceStickerInfo) {
        // Rebinds the whole grid so that selection, badges and unpack state reflect the decompress
        // outcome.
        Logger.info(this, "decompressFaceStickerFileSuccess shouldUse=" + ok + ", mExpressionExtInfo=" + faceStickerInfo);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
