/*
 * Shows up to two rows of an anchor's short videos as a grid inside the anchor info page. The
 * fragment registers as a core client in onCreate and asks IShenquCore for one page of the
 * anchor's production list whenever its view is created. onProductionListRsp copies a successful
 * answer into videoList, and showList then sizes the grid and binds it. Tapping a grid item sends
 * a statistic and opens that video. Tapping the header opens the full production page once videos
 * have loaded.
 */
package com.yy.mobile.qupaishenqu.ui.anchorinfo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.StringUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.ent.v2.EntContextV2;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AnchorShortVideoFragment extends Fragment {

    /**
     * The page requested is always 1 with size 4; refresh repeats that same request.
     */
    private int pageIndex = 1;
    private int pageSize = 4;
    private GridView gridView;
    private TextView titleView;
    private TextView countView;
    private TextView moreArrow;
    private TextView noDataView;
    private FrameLayout layout;
    private ShortVideoAdapter adapter;
    /**
     * The id passed to newInstance, kept in the fragment arguments.
     */
    private long anchorId;
    private List<ShenquDetailMarshall> videoList = new ArrayList<>();
    /**
     * True from requestData until a successful answer is handled. An answer with a non-zero code
     * leaves it true, so a later successful answer is still taken.
     */
    private boolean requesting = false;

    public static AnchorShortVideoFragment newInstance(long anchorId) {
        AnchorShortVideoFragment anchorShortVideoFragment = new AnchorShortVideoFragment();
        Bundle args = new Bundle();
        args.putLong("anchorId", anchorId);
        anchorShortVideoFragment.setArguments(args);
        return anchorShortVideoFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            anchorId = getArguments().getLong("anchorId");
        }
        // Paired with removeClient in onDestroy; the CoreEvent handler below is reached between
        // those two calls.
        ICoreManagerBase.addClient(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.shortvideo_anchor_info, container, false);
        View titleView = v.findViewById(R.id.title_anchor_page_short_video);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ICoreManagerBase.getCore(IHiidoStatisticCore.class).
                        sendEventStatistic(LoginUtil.getUid(), "0903", "0004");
                openMore();
            }
        });

        this.titleView = titleView.findViewById(R.id.tv_title_info_name);
        this.titleView.setText(R.string.anchor_page_title_short_video);
        countView = titleView.findViewById(R.id.tv_content_count);
        moreArrow = titleView.findViewById(R.id.more_arrow);
        layout = v.findViewById(R.id.layout_short_video);
        gridView = v.findViewById(R.id.short_video_grid);
        noDataView = v.findViewById(R.id.tv_no_data);
        requestData();
        return v;
    }

    private void openMore() {
        if(!videoList.isEmpty()) {
            NavigationUtils.openProduction(getActivity(), anchorId);
        }
    }

    private void requestData() {
        requesting = true;
        ICoreManagerBase.getCore(IShenquCore.class).
                reqProductionList(anchorId, pageIndex, pageSize);
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onProductionListRsp(int rspCode, List<ShenquDetailMarshall> list, boolean hasMoreData, EntContextV2 entContext) {
        if(!MLog.isLogLevelAboveDebug()) MLog.debug("ly", "onProductionListRsp==anchorId=" + anchorId);
        // No anchor id is checked here, so any successful production-list answer while a request
        // is pending replaces videoList.
        if(requesting && rspCode == 0) {
            requesting = false;
            videoList.clear();
            if(!StringUtils.isEmpty(list)) {
                if(!MLog.isLogLevelAboveDebug()) MLog.debug("ly", "onProductionListRsp list.size()" + list.size());
                videoList.addAll(list);
            }
            showList(videoList);
        }

    }

    private void showList(List<ShenquDetailMarshall> list) {
        // showList is only called with the videoList field, so the list captured by the click
        // listener below is that same field and reflects its later contents.
        if(list != null && !list.isEmpty()) {
            layout.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            moreArrow.setVisibility(View.VISIBLE);
            // Built once from the first list; later calls reuse it and push the new data through
            // setData.
            if(adapter == null) {
                adapter = new ShortVideoAdapter(
                        getActivity(), list);
            }
            // measure one item to size the grid for one or two rows
            View itemView = View.inflate(getActivity(), R.layout.shenqu_short_video_item, null);
            // measure(0, 0) passes unspecified specs, so itemHeight is the item's natural height
            // from its layout.
            itemView.measure(0, 0);
            int itemHeight = itemView.getMeasuredHeight();
            // Three or four videos need two rows: for an itemHeight of 200 px and an
            // anchor_pading2 of 16 px, the grid is 416 px tall. One or two videos get a single row
            // of itemHeight. More than four leaves the earlier layout params in place.
            if(list.size() > 2 && list.size() <= 4) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        (int) (itemHeight * 2 + getActivity().getResources().getDimension(R.dimen.anchor_pading2)));
                gridView.setLayoutParams(lp);

            } else if(list.size() > 0 && list.size() <= 2) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        itemHeight);
                gridView.setLayoutParams(lp);
            }
            // Setting the adapter on every call rebinds the grid even when the adapter instance is
            // unchanged.
            gridView.setAdapter(adapter);
            adapter.setData(list);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ICoreManagerBase.getCore(IHiidoStatisticCore.class).
                            sendEventStatistic(LoginUtil.getUid(), "0903", IHiidoStatisticCore.ANCHOR_SHORT_VIDEO_ITEM_LABELS[position]);
                    ShenquDetailMarshall marshall = list.get(position);
                    if (marshall != null) {
                        HashMap<String, Object> params = new HashMap<>();
                        // This play-source extra is passed to the video page along with the
                        // resource id, URL, height ratio, snapshot URL and the tapped view.
                        params.put("extra_key_play_from", 6);
                        NavigationUtils.openShenquVideo(
                                getContext(), marshall.resId.longValue(),
                                marshall.videoUrl,
                                marshall.getHeightRatio(),
                                params,
                                marshall.getOriginalSnapshotUrl(),
                                view
                        );
                    }
                }
            });
        }  else {
            // Empty or null lists hide the whole grid container and the header arrow, leaving only
            // the no-data text.
            gridView.setVisibility(View.GONE);
            layout.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
            moreArrow.setVisibility(View.GONE);
        }
    }

    public void refresh(){
        requestData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ICoreManagerBase.removeClient(this);
    }
}
