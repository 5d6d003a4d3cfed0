/*
 * Shows up to four of an anchor's published works as a list inside the anchor info page. The
 * fragment registers as a core client in onCreate and requests the first page from IShenquCore
 * each time its view is created. The answer arrives through the CoreEvent methods, which fill
 * shenquList and call showList to switch between the list and the no-data view. The requesting
 * flag ties each answer to an outstanding request. Tapping the header opens the full works page
 * only once some works have loaded.
 */
package com.yy.mobile.qupaishenqu.ui.anchorinfo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.StringUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.ent.EntError;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.IShenquCore;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AnchorShenquFragment extends Fragment {

    private int pageIndex = 0;
    /**
     * Page size sent with the request; showList separately caps the display at four, so raising
     * this alone would not show more rows.
     */
    private int pageSize = 4;
    private ListView listView;
    private TextView titleView;
    private TextView countView;
    private TextView moreArrow;
    private TextView noDataView;
    private WorksHotlistAdapter adapter;
    /**
     * Per instance, restored from the fragment arguments set by newInstance.
     */
    private long anchorId;
    private List<ShenquDetailMarshall> shenquList = new ArrayList<>();
    /**
     * Set by requestData and cleared by the first matching answer, so answers that arrive with no
     * request pending are ignored.
     */
    private boolean requesting = false;

    public static AnchorShenquFragment newInstance(long anchorId) {
        AnchorShenquFragment anchorShenquFragment = new AnchorShenquFragment();
        Bundle args = new Bundle();
        args.putLong("anchorId", anchorId);
        anchorShenquFragment.setArguments(args);
        return anchorShenquFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            anchorId = getArguments().getLong("anchorId");
        }
        // Paired with removeClient in onDestroy; the IShenquClient handlers below are reached
        // between those two calls.
        ICoreManagerBase.addClient(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.shenqu_anchor_info, container, false);
        // This local header view shadows the titleView field; the field is then set to a text view
        // found inside this header.
        View titleView = v.findViewById(R.id.title_anchor_page_shenqu);
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ICoreManagerBase.getCore(IHiidoStatisticCore.class).
                    sendEventStatistic(LoginUtil.getUid(), "0903", "0006");
                openMore();
            }
        });

        this.titleView = titleView.findViewById(R.id.tv_title_info_name);
        this.titleView.setText(R.string.anchor_page_title_shenqu);
        countView = titleView.findViewById(R.id.tv_content_count);
        moreArrow = titleView.findViewById(R.id.more_arrow);
        listView = v.findViewById(R.id.list_anchor_info_works);
        noDataView = v.findViewById(R.id.tv_shenqu_no_data);
        requestData();
        return v;
    }

    private void openMore() {
        // Nothing opens until a successful answer has filled shenquList, so a tap before data
        // arrives does nothing.
        if(!shenquList.isEmpty()) {
            NavigationUtils.openMyShenquInfo(getActivity(), anchorId);
        }

    }

    private void requestData() {
        requesting = true;
        ICoreManagerBase.getCore(IShenquCore.class).
                reqNewAnchorDetailPage(anchorId, pageIndex, pageSize);
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryNewAnchorDetailPage(int code, int pageIndex, long queryAnchorId, int currLen, int totalLen, long timestamp, Map<String, String> productionMaxHeightRadio, List<ShenquDetailMarshall> videoList) {
        if(!MLog.isLogLevelAboveDebug())MLog.debug("ly", "onQueryShenquPublishedList==anchorId=" + anchorId + ",anchorUId=" + queryAnchorId);
        // Answers for other anchors are skipped and leave requesting set. When code is non-zero,
        // the old shenquList is kept and shown again rather than cleared.
        if(requesting && queryAnchorId == anchorId) {
            requesting = false;
            if (code == 0) {
                shenquList.clear();
                if(!StringUtils.isEmpty(videoList)) {
                    shenquList.addAll(videoList);
                }
            }
            showList(shenquList);
        }
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onQueryShenquPublishedListError(EntError error) {
        if(!MLog.isLogLevelAboveDebug())MLog.debug("ly", "onQueryShenquPublishedListError");
        if(requesting) {
            requesting = false;
            shenquList.clear();
            showList(shenquList);
        }
    }

    private void showList(List<ShenquDetailMarshall> shenquList) {
        List<ShenquDetailMarshall> list = new ArrayList<>();
        // Copies at most four items; for example, seven results give a displayed list of four.
        int min = Math.min(4, shenquList.size());
        for(int i = 0; i < min; i ++) {
            list.add(shenquList.get(i));
        }
        if(list != null && !list.isEmpty()) {
            listView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            moreArrow.setVisibility(View.VISIBLE);
            // The adapter is built once. Later calls push new data through updateData and
            // attach it to a recreated ListView.
            if(adapter == null) {
                adapter = new WorksHotlistAdapter(
                        getActivity(),
                        list);
            }
            if(listView.getAdapter() != adapter) {
                listView.setAdapter(adapter);
            }
            adapter.updateData(list);
            updateListHeight();
        }  else {
            listView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
            moreArrow.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the ListView height to the adapter's count times the item-height dimension; for
     * example, 3 rows at 120 px give 360 px. Returns early until showList has built the adapter.
     */
    public void updateListHeight(){
        if (listView == null || adapter == null) {
            return;
        }
        int totalHeight = (int) (adapter.getCount() * getActivity().getResources().getDimension(R.dimen.shenqu_item_height));
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView .setLayoutParams(params);
    }

    /**
     * Re-sends the same first-page request, since pageIndex never changes.
     */
    public void refresh(){
        requestData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ICoreManagerBase.removeClient(this);
    }
}
