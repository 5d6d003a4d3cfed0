/*
 * Adapter for the mixed fun feed. Each FunVideoData's type chooses one of three layout and holder
 * pairs (topic, banner or rank), and anything else falls to an error holder. The fragment fills it
 * with setData for a first page and appendData for later pages. Every bind stamps the item's
 * current list position into the item before handing it to its holder.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo.funvideo.topicrank;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.smallvideo.funvideo.FunVideoData;
import com.yy.mobile.qupaishenqu.core.smallvideo.funvideo.FunVideoType;
import com.yy.mobile.qupaishenqu.ui.shortvideo.funvideo.topicrank.holder.BannerItemHolder;
import com.yy.mobile.qupaishenqu.ui.shortvideo.funvideo.topicrank.holder.EmptyItemHolder;
import com.yy.mobile.qupaishenqu.ui.shortvideo.funvideo.topicrank.holder.FunVideoItemHolder;
import com.yy.mobile.qupaishenqu.ui.shortvideo.funvideo.topicrank.holder.TopicRankItemHolder;
import com.yy.mobile.qupaishenqu.ui.shortvideo.funvideo.topicrank.holder.TopicViewHolder;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc:短视频 - 首页 - 趣视频列表
 */
public class FunVideoAdapter extends RecyclerView.Adapter {
    private static final String TAG = "FunTabAdapter";
    /**
     * Returned for null items or unrecognised types. onCreateViewHolder's default branch maps it
     * to EmptyItemHolder, so the row still renders.
     */
    private static final int TYPE_ERROR = -1;
    private static final int TYPE_TOPIC = 1;
    private static final int TYPE_BANNER = 2;
    private static final int TYPE_RANK = 3;
    private final List<FunVideoData> items = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // All holders share the FunVideoItemHolder type, which lets onBindViewHolder cast every
        // holder and call bind.
        FunVideoItemHolder holder;
        switch (viewType) {
            case TYPE_TOPIC:
                holder = new TopicViewHolder(inflater.inflate(R.layout.item_fun_video_topic, parent, false));
                break;
            case TYPE_BANNER:
                holder = new BannerItemHolder(inflater.inflate(R.layout.item_fun_video_banner, parent, false));
                break;
            case TYPE_RANK:
                holder = new TopicRankItemHolder(inflater.inflate(R.layout.item_fun_video_rank, parent, false));
                break;
            default:
                Logger.warn(TAG, "FunTabAdapter, onCreateViewHolder with error view type: " + viewType);
                holder = new EmptyItemHolder(inflater.inflate(R.layout.item_fun_video_error, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FunVideoData item = getItem(position);
        if (item != null) {
            // The position is written into the data object itself and refreshed on every bind, so
            // it follows the item's current place in the list.
            item.position = position;
        }
        ((FunVideoItemHolder) holder).bind(item);
    }

    @Override
    public int getItemViewType(int position) {
        int ret = TYPE_ERROR;
        FunVideoData item = getItem(position);
        if (item != null) {
            // Checks run in order and the first match wins.
            if (FunVideoType.isTopic(item.type)) {//话题
                ret = TYPE_TOPIC;
            } else if (FunVideoType.isBanner(item.type)) { //轮播图
                ret = TYPE_BANNER;
            } else if (FunVideoType.isRank(item.type)) { //排行榜
                ret = TYPE_RANK;
            } else {
                Logger.warn(TAG, "getItemViewType with unknown type: " + item.type);
            }
        }
        return ret;
    }

    public FunVideoData getItem(int index) {
        // An index outside the list throws IndexOutOfBoundsException. The null checks in the
        // callers only handle null elements.
        return items.get(index);
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(items);
    }

    public boolean isEmpty() {
        return CollectionUtils.isEmpty(items);
    }

    public void setData(List<FunVideoData> funVideos) {
        items.clear();
        // A null or empty input simply clears the list.
        if (CollectionUtils.size(funVideos) > 0) {
            items.addAll(funVideos);
        }
        notifyDataSetChanged();
    }

    public void appendData(List<FunVideoData> funVideos) {
        // An empty page leaves the list unchanged and triggers no redraw. A non-empty one redraws
        // the whole list rather than just the inserted range.
        if (CollectionUtils.size(funVideos) > 0) {
            items.addAll(funVideos);
            notifyDataSetChanged();
        }
    }
}
