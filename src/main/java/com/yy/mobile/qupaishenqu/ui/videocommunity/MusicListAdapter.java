/*
 * Adapts a list of ShenquMusicInfo entries to list rows of two kinds, normal music rows and
 * recommend rows, chosen per item by its SquareMusicType. createItemView inflates the layout for
 * the item's type and stores two tags on the row: a view holder as the default tag and an
 * ItemClickListener under a keyed tag. getView then uses those tags to bind the current item to
 * the row. The listener's musicInfo is reassigned on every bind, so a recycled row reports and
 * plays whatever item it last showed. A click sends a statistic event and then calls the item's
 * play method.
 */
package com.yy.mobile.qupaishenqu.ui.videocommunity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.util.valid.StringUtils;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.shenqu.ShenquUtils;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.util.List;

public class MusicListAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied: changes the caller makes show up here after
     * notifyDataSetChanged, and click statistics look up indexes in this same list.
     */
    private List<ShenquMusicInfo> musicList;
    private Context context;

    @Override
    public Object getItem(int position) {
        return getMusicInfo(position);
    }

    MusicListAdapter(Context context, List<ShenquMusicInfo> data) {
        this.context = context;
        musicList = data;
    }

    @Override
    public int getCount() {
        return musicList.size();
    }

    @Override
    public int getViewTypeCount() {
        return ShenquMusicInfo.SquareMusicType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions fall back to type 0 rather than throwing.
        if (position < musicList.size() && position > -1) {
            return musicList.get(position).getMusicType().ordinal();
        }
        return 0;
    }

    public ShenquMusicInfo getMusicInfo(int position) {
        // Returns null only when the list is empty; otherwise the position goes straight to
        // List.get.
        return musicList.size() > 0 ? musicList.get(position) : null;
    }


    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when items move in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShenquMusicInfo musicInfo = getMusicInfo(position);

        // New rows are built for this item's type; a reused row already carries both the holder
        // tag and the listener tag.
        if (convertView == null) {
            convertView = createItemView(musicInfo);
        }

        Object viewHolder = convertView.getTag();
        // The item's type picks which holder the default tag is cast to, so it must match the
        // layout that createItemView chose.
        if (musicInfo.getMusicType() == ShenquMusicInfo.SquareMusicType.NORMAL_MUSIC) {

            NormalViewHolder holder = (NormalViewHolder) viewHolder;
            ShenquMusicInfo.NormalMusicInfo info = (ShenquMusicInfo.NormalMusicInfo) musicInfo;

            // Fields are bound as they stand: path goes to the large picture, and coverUrl with
            // type goes to the round face image. size, formatted by ShenquUtils.formatCount, goes
            // to the play count, and tag, title and author go to the song, user and music-tag
            // texts.
            ImageLoader.loadImage(info.path, holder.videoPicView, ImageOptions.defaultOptions(),
                    604111335);
            FaceHelperFactory.loadFace(info.coverUrl, info.type, FaceHelperFactory.FaceType.FriendFace,
                    holder.userPicView, ImageOptions.faceOptions(), 604111168);


            holder.playCountsView.setText(ShenquUtils.formatCount(info.size));
            holder.songNameView.setText(info.tag);
            holder.userNameView.setText(info.title);
            holder.musicTagView.setText(info.author);
        } else {
            RecommendViewHolder recommendViewHolder = (RecommendViewHolder) viewHolder;

            if (!StringUtils.isEmpty(musicInfo.name)) {
                recommendViewHolder.recommendText.setVisibility(View.VISIBLE);
                recommendViewHolder.recommendText.setText(musicInfo.name);
                // The duration value, cast to int, is used as the ARGB background colour of the
                // label. It is set again here because a recycled row may still carry the previous
                // item's colour.
                recommendViewHolder.recommendText.setBackgroundColor((int) musicInfo.duration);
            } else {
                // 固定占位
                recommendViewHolder.recommendText.setVisibility(View.INVISIBLE);
            }


            ImageLoader.loadImage(musicInfo.path, recommendViewHolder.picView, ImageOptions.defaultOptions(),
                    604111335);
        }
        // The listener lives under a keyed tag because the default tag already holds the view
        // holder.
        ItemClickListener itemClickListener =
                (ItemClickListener/** mark tag **/) convertView.getTag(R.layout.shenqu_music_item_view);
        itemClickListener.musicInfo = getMusicInfo(position);
        return convertView;
    }

    private class RecommendViewHolder {
        RecycleImageView picView;
        TextView recommendText;
    }

    private class NormalViewHolder {
        CircleImageView userPicView;
        TextView musicTagView, userNameView, songNameView, playCountsView;
        RecycleImageView videoPicView;
    }

    /**
     * Builds the row for the item's type and attaches both tags. The key
     * R.layout.shenqu_music_item_view is used for the listener on both kinds of row.
     */
    private View createItemView(ShenquMusicInfo musicInfo) {
        View convertView;
        if (musicInfo.getMusicType() == ShenquMusicInfo.SquareMusicType.NORMAL_MUSIC) {
            convertView = View.inflate(context, R.layout.shenqu_music_item_view, null);
            NormalViewHolder holder = new NormalViewHolder();
            holder.videoPicView = (RecycleImageView) convertView.findViewById(R.id.videoPicIv);
            holder.userPicView = (CircleImageView) convertView.findViewById(R.id.userPicIv);
            holder.musicTagView = (TextView) convertView.findViewById(R.id.musicTag);
            holder.userNameView = (TextView) convertView.findViewById(R.id.userName);
            holder.songNameView = (TextView) convertView.findViewById(R.id.songName);
            holder.playCountsView = (TextView) convertView.findViewById(R.id.playCountsTv);

            convertView.setTag(holder);
        } else {
            convertView = View.inflate(context, R.layout.shenqu_music_recommend_item_view, null);
            RecommendViewHolder recommendViewHolder = new RecommendViewHolder();

            recommendViewHolder.picView = (RecycleImageView) convertView.findViewById(R.id.recommendPicIv);
            recommendViewHolder.recommendText = (TextView) convertView.findViewById(R.id.recommendTv);
            // Initial colour from duration; getView sets it again on each bind.
            recommendViewHolder.recommendText.setBackgroundColor((int) musicInfo.duration);

            convertView.setTag(recommendViewHolder);
        }

        ItemClickListener itemClickListener = new ItemClickListener();
        convertView.setOnClickListener(itemClickListener);
        convertView.setTag(R.layout.shenqu_music_item_view, itemClickListener);   /** mark tag **/

        return convertView;
    }

    private class ItemClickListener implements View.OnClickListener {
        /**
         * Set by getView on each bind; each row view has its own listener.
         */
        ShenquMusicInfo musicInfo;

        @Override
        public void onClick(View v) {

            // Stores the item's current index in the list as a string under "0001"; an item no
            // longer in the list gives "-1". The event is then sent with "0002" for normal music
            // and "0003" for any other type, and playback starts last.
            musicInfo.statProperty.putString("0001", musicList.indexOf(musicInfo) + "");
            if (musicInfo.getMusicType() == ShenquMusicInfo.SquareMusicType.NORMAL_MUSIC) {
                ICoreManagerBase
                        .getCore(IHiidoStatisticCore.class)
                        .sendEventStatistic(LoginUtil.getUid(),
                                "1122",
                                "0002",
                                musicInfo.statProperty
                        );
            } else {
                ICoreManagerBase
                        .getCore(IHiidoStatisticCore.class)
                        .sendEventStatistic(LoginUtil.getUid(),
                                "1122",
                                "0003",
                                musicInfo.statProperty
                        );
            }
            musicInfo.play(context, v);
        }
    }
}
