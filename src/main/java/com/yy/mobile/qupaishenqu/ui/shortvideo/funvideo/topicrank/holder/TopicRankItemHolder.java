/*
 * One feed row that holds a title and a horizontal list of popular users. The constructor builds
 * the inner RecyclerView once, with a horizontal layout, a divider and its own UserRankAdapter.
 * bind only swaps the title and the adapter's items, so a recycled row reuses the same inner list
 * and adapter.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo.funvideo.topicrank.holder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.smallvideo.funvideo.FunVideoData;
import com.yy.mobile.qupaishenqu.core.smallvideo.funvideo.RankModule;
import com.yy.mobile.qupaishenqu.ui.shortvideo.funvideo.topicrank.UserRankAdapter;

/**
 * 话题排行
 */
public class TopicRankItemHolder extends FunVideoItemHolder {
    /**
     * 标题View
     */
    TextView titleView;

    /**
     * 排行榜View
     */
    RecyclerView rankView;

    /**
     * 排行榜适配器
     */
    UserRankAdapter adapter;

    public TopicRankItemHolder(View itemView) {
        super(itemView);
        rankView = (RecyclerView) itemView.findViewById(R.id.rv_topic_rank);
        titleView = (TextView) itemView.findViewById(R.id.tv_topic);

        rankView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));

        VerticalDividerItemDecoration itemDecoration = new VerticalDividerItemDecoration.Builder(itemView.getContext())
                .color(0XFFF5F5F5)
                .sizeResId(R.dimen.divider_topic_popular_user)
                .marginResId(R.dimen.divider_topic_popular_user_margin)
                .build();
        rankView.addItemDecoration(itemDecoration);

        adapter = new UserRankAdapter();
        rankView.setAdapter(adapter);
    }

    @Override
    public void bind(FunVideoData data) {
        RankModule list = (RankModule) data.data;
        // A null rank name falls back to a fixed default title. The title that is shown also
        // becomes the page name the adapter reports in click statistics.
        String title = list.rankName == null ? "本周红人榜" : list.rankName;
        titleView.setText(title);
        // setItems refreshes the inner list. setFromPage only stores the name, which holders read
        // when a click happens, so calling it after setItems makes no difference.
        adapter.setItems(list.list);
        adapter.setFromPage(title);
    }
}
