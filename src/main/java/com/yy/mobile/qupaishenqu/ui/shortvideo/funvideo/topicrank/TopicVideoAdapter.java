/*
 * Adapter for the row of videos inside a topic card. setData copies the list and precomputes each
 * VideoInfo's cover size: a fixed 156dp height, with the width taken from the aspect ratio in the
 * item's dpi string. Each holder applies that size when it binds. Tapping an item reports a click
 * with the topic name and fromType, which must be set beforehand through the two setters. It then
 * opens the video either in the short-video player, together with the whole list, or through
 * generic navigation.
 */
package com.yy.mobile.qupaishenqu.ui.shortvideo.funvideo.topicrank;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.memoryrecycle.views.YYTextView;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.smallvideo.SmallVideoHelper;
import com.yy.mobile.qupaishenqu.core.smallvideo.funvideo.TopicModule;
import com.yy.mobile.qupaishenqu.core.smallvideo.funvideo.VideoInfo;
import com.yy.mobile.qupaishenqu.core.statistic.FunVideoStatistic;
import com.yy.mobile.qupaishenqu.core.util.FontUtils;
import com.yy.mobile.qupaishenqu.ui.navigation.ImageLoadUtils;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.qupaishenqu.ui.navigation.ShenquCommonUtils;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.shenqu.ShenquUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @desc:短视频 - 首页 - 话题视频列表
 */
public class TopicVideoAdapter extends RecyclerView.Adapter<TopicVideoAdapter.TopicVideoHolder> {
    public static final String TAG = "TopicVideoAdapter";
    private final List<VideoInfo> videoInfos = new ArrayList<>();
    /**
     * Loaded once in the constructor and shared by all holders. A null value leaves the default
     * font in place.
     */
    private Typeface typeface;
    private Context context;
    /**
     * Used only to tag click statistics.
     */
    private int fromType;
    private TopicModule topicModule;

    public TopicVideoAdapter(Context context) {
        this.context = context;
        typeface = FontUtils.getTypeface(context, FontUtils.FontType.DIN_MITTELSCHRIFT_ALTERNATE);
    }

    public void setData(List<VideoInfo> videoInfos) {
        this.videoInfos.clear();
        if (CollectionUtils.size(videoInfos) > 0) {
            this.videoInfos.addAll(videoInfos);
        }
        // Sizes are filled in before notifying, so every bind reads computed values.
        computeItemSizes();
        notifyDataSetChanged();
    }

    private void computeItemSizes() {
        if(CollectionUtils.size(videoInfos)>0) {
            // Every item gets the same height, so only the width varies between covers.
            int itemViewHeight = DensityUtils.dipToPx(AppConfig.getInstance().getContext(), 156.0f);
            for (VideoInfo videoInfo : videoInfos) {
                // Width is height divided by the height-to-width ratio. With a 468 px height and a
                // 4:3 ratio, 468 / 1.3333 gives 351 px.
                int itemViewWidth = (int) (itemViewHeight / getRatio(videoInfo.dpi));
                videoInfo.itemViewHeight = itemViewHeight;
                videoInfo.itemViewWidth = itemViewWidth;
            }
        }
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public void setTopicModule(TopicModule topicModule) {
        this.topicModule = topicModule;
    }

    @Override
    public TopicVideoAdapter.TopicVideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(TopicVideoAdapter.TopicVideoHolder holder, int position) {
        bindHolder(holder, position);
    }

    public TopicVideoHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fun_video_topic_inner, parent, false);
        return new TopicVideoHolder(view);
    }

    public void bindHolder(TopicVideoHolder holder, int position) {
        VideoInfo info = getItem(position);
        holder.bind(info);
    }

    public VideoInfo getItem(int index) {
        return videoInfos.get(index);

    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(videoInfos);
    }

    //dpi 形如 宽*高，返回高宽比，解析失败时默认4:3
    private float getRatio(String dpi) {
        float ratio = 4.0f/3.0f;
        try {
            // For "1080*1920", split[0] is the width (1080) and split[1] is the height (1920),
            // giving a ratio of about 1.7778.
            String[] split = dpi.split("\\*");
            float i = Float.parseFloat(split[0]);
            float j = Float.parseFloat(split[1]);
            ratio = j / i;
            //有些16:9，显示成4：3
            if ((ratio >= 1.7910448f && ratio <= 1.7647059f)
                    || ratio >= 1.7613636f && ratio <= 1.7910448f) {
               ratio = 4.0f/3.0f;
            }
        } catch (Throwable e) {
            Logger.error(TAG, "getRatio failed: %s", e);
        }
        return ratio;
    }

    class TopicVideoHolder extends RecyclerView.ViewHolder {

        /**
         * Taken from the item view, shadowing the adapter's field, and used for navigation.
         */
        Context context;
        RecycleImageView cover;
        /**
         * Set on each bind, so a click always acts on the item last bound to this holder.
         */
        VideoInfo videoInfo;
        YYTextView watchCountView;

        TopicVideoHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            cover = (RecycleImageView) itemView.findViewById(R.id.iv_video_cover);
            watchCountView = (YYTextView) itemView.findViewById(R.id.tv_watch_count);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoPlayVideo();
                }
            });
        }

        private void gotoPlayVideo() {
            // Guards a click that arrives before any bind.
            if (videoInfo == null) {
                Logger.warn(TAG, "gotoPlayVideo failed, mVideoInfo is null");
                return;
            }
            Logger.info(TAG, "gotoPlayVideo: %s", videoInfo);
            // The topic name falls back to an empty string when the module or its topicInfo is
            // missing.
            String topicName = topicModule != null && topicModule.topicInfo != null ? topicModule.topicInfo.name : "";
            FunVideoStatistic.reportVideoClick(videoInfo.resid, topicName, fromType);
            HashMap<String, Object> extras = new HashMap<>();
            extras.put("extra_key_play_from", 18);
            // The adapter's own list object is put into the map, not a copy.
            extras.put("key_small_video_list_for_scroll", videoInfos);
            //不修改参数就跳转
            if (ShenquCommonUtils.isDetailUri(videoInfo.playUrl)) {
                NavigationUtils.openShortVideoByUrl(context, videoInfo.playUrl, ShenquUtils.getRatioFromDpi(videoInfo.dpi), extras, videoInfo.snapshoturl, itemView);
            } else {
                if (context instanceof Activity) {
                    CoreApiManager.getInstance().getApi(NavigationUtilApi.class).navTo((Activity) context, videoInfo.playUrl);
                } else {
                    Logger.warn(TAG, "gotoPlayVideo, context is not activity");
                }
            }
        }

        void bind(VideoInfo videoInfo) {
            this.videoInfo = videoInfo;
            //视频截图
            ImageLoadUtils.loadImageScaled(cover, videoInfo.snapshoturl, R.drawable.bg_holder_def_shape);
            //观看数量
            if (typeface != null) {
                watchCountView.setTypeface(typeface);
            }
            watchCountView.setText(formatWatchCount(videoInfo.watchCount));
            updateImgWidth(videoInfo);
        }

        private void updateImgWidth(VideoInfo videoInfo) {
            ViewGroup.LayoutParams layoutParams = cover.getLayoutParams();
            // Only the width is compared, because the height is the same for every item after
            // computeItemSizes. Layout params are reset only when the width actually differs.
            if (layoutParams.width != videoInfo.itemViewWidth) {
                layoutParams.width = videoInfo.itemViewWidth;
                layoutParams.height = videoInfo.itemViewHeight;
                cover.setLayoutParams(layoutParams);
            } else if(!Logger.isLogLevelAboveDebug()){
                Logger.debug(TAG, "updateImgWidth, skip set params");
            }
        }

        private String formatWatchCount(int num) {
            return SmallVideoHelper.formatCount(num);
        }
    }
}
