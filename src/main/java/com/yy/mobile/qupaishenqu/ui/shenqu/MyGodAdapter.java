/*
 * Binds a list of shenqu video records to list rows in a BaseAdapter. Callers feed records through
 * appendItems or clear, and the overridden notifyDataSetChanged copies them into displayItems,
 * which getCount and getItem read. getView inflates or reuses a row and caches its views in a
 * ViewHolder. It then fills in the author, relative time, play count, rank and rank change, and
 * loads the snapshot and avatar images. A per-row touch listener tints the row while it is pressed
 * and fires the row's click on release; that click sends a statistic event and opens the video
 * through NavigationUtils, while tapping the avatar or the name opens the owner's profile.
 */
package com.yy.mobile.qupaishenqu.ui.shenqu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.image.ImageOptions;
import com.yy.mobile.imageloader.ImageLoader;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.ui.navigation.NavigationUtils;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.profile.IProfileCore;
import com.garvato.core.shenqu.IPlayVideoInfo;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyGodAdapter extends BaseAdapter {

    /**
     * Used for resource lookups in formatTimeBefore and for the press tint colour in
     * TouchHighlightListener.
     */
    private Context context;
    /**
     * Master list that callers grow; rows never read it directly, only through the displayItems
     * copy made on each notify.
     */
    private List<com.garvato.core.shenqu.ShenquDetailMarshall> items = new ArrayList<>();
    /**
     * Only its context is used, as the starting point for navigation when a row is clicked.
     */
    private MyGodFragment fragment;
    /**
     * Sent with the click statistic event; it stays empty unless setSourceTag is called.
     */
    private String sourceTag = "";

    public MyGodAdapter(Context context, MyGodFragment myGodFragment) {
        this.context = context;
        this.fragment = myGodFragment;

    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    /**
     * Rebuilds displayItems from items before telling the list view, so a change to items only
     * becomes visible after this call; appendItems and clear already make it.
     */
    @Override
    public void notifyDataSetChanged() {
        displayItems.clear();
        displayItems.addAll(items);
        super.notifyDataSetChanged();
    }

    /**
     * Empties both lists; the notify call then re-copies the now-empty items, leaving getCount at
     * 0.
     */
    public void clear() {
        items.clear();
        displayItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Adds records after those already held, with no duplicate check; a null list makes
     * ArrayList.addAll throw.
     */
    public void appendItems(List<com.garvato.core.shenqu.ShenquDetailMarshall> julycontest) {
        items.addAll(julycontest);
        notifyDataSetChanged();
    }

    /**
     * Stored in the row's tag so a recycled row skips the findViewById lookups.
     */
    class ViewHolder {
        TextView timeBefore, authorName, title, songRank, description;
        TextView hotDegree;
        RecycleImageView newTagImage;
        TextView watchCount;
        RecycleImageView videoSnapshot;
        RecycleImageView authorIcon;
        RecycleImageView songType;
        View itemView;
        TextView status;
    }

    /**
     * The list the adapter actually serves. It holds the same objects as items, which can be added
     * here because ShenquDetailMarshall is an IPlayVideoInfo.
     */
    private List<com.garvato.core.shenqu.IPlayVideoInfo> displayItems = new ArrayList<>();

    @Override
    public int getCount() {
        return displayItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a position outside displayItems rather than throwing.
        if(position >= 0 && position < displayItems.size()) {
            return displayItems.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A fresh row. Inflation errors are caught and logged, which leaves convertView and holder
        // null, so nothing is bound and that null view is returned.
        if (convertView == null) {
            try {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_shenqu_mygod_item, parent, false);
            } catch (Throwable e) {
                Logger.error("MyGodAdapter","mInflater.inflate error=" + e.getMessage());
            }
            if (convertView != null) {
                holder = new ViewHolder();
                holder.timeBefore = (TextView) convertView.findViewById(R.id.timeBefore);
                holder.authorName = (TextView) convertView.findViewById(R.id.authorName);
                holder.title = (TextView) convertView.findViewById(R.id.shenquTitle);
                holder.songRank = (TextView) convertView.findViewById(R.id.song_rank);
                holder.description = (TextView) convertView.findViewById(R.id.shenquDesc);
                holder.hotDegree = (TextView) convertView.findViewById(R.id.hot_degree);
                holder.newTagImage = (RecycleImageView) convertView.findViewById(R.id.shenqu_new_tag_img);
                holder.watchCount = (TextView) convertView.findViewById(R.id.shenqu_watchcount);
                holder.videoSnapshot = (RecycleImageView) convertView.findViewById(R.id.videoSnapshot);
                holder.authorIcon = (RecycleImageView) convertView.findViewById(R.id.authorIcon);
                holder.songType = (RecycleImageView) convertView.findViewById(R.id.song_type);
                holder.itemView = convertView.findViewById(R.id.shenquItemView);
                holder.status = (TextView) convertView.findViewById(R.id.status);

                // One listener per row serves both the snapshot and the row container, so pressing
                // either one tints the same snapshot and clicks the same container.
                TouchHighlightListener mPressHighlightListener = new TouchHighlightListener();
                mPressHighlightListener.coverView = holder.videoSnapshot;
                mPressHighlightListener.pressTarget = holder.itemView;
                holder.videoSnapshot.setOnTouchListener(mPressHighlightListener);
                holder.itemView.setOnTouchListener(mPressHighlightListener);
                convertView.setTag(holder);
            }
        } else {
            // Recycled row: the holder saved by setTag comes back with its touch listener already
            // attached.
            holder = (ViewHolder) convertView.getTag();
        }

        if (holder != null) {
            // Rows are cast back to ShenquDetailMarshall, the type that appendItems accepts.
            final com.garvato.core.shenqu.ShenquDetailMarshall videoInfo = (com.garvato.core.shenqu.ShenquDetailMarshall) getItem(position);
            // margin is passed on as minutes; for example, 3000 becomes 50 hours and is shown as 2
            // days.
            String timeBeforeStr = formatTimeBefore(videoInfo.margin.intValue());
            holder.timeBefore.setVisibility(View.VISIBLE);
            holder.authorName.setText(videoInfo.ownername);
            holder.timeBefore.setText(timeBeforeStr);

            holder.watchCount.setText(formatPlayCount(Integer.valueOf(videoInfo.getWatchCount())));
            long rank = videoInfo.getTodayRank();
            // Rank change is yesterday's rank minus today's, so moving from 50 to 20 gives a
            // positive 30.
            long degree = videoInfo.getYestdayRank() - rank;
            holder.title.setText(videoInfo.songname);
            holder.description.setText(videoInfo.resdesc);
            bindRankAndDegree(rank, degree, holder);
            holder.songType.setVisibility(View.GONE);
            // Listeners are recreated on every bind because each one captures this row's
            // videoInfo; the ones left on a recycled row would otherwise open the previous item.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ICoreManagerBase.getCore(IHiidoStatisticCore.class).sendEventStatistic(
                            LoginUtil.getUid(), "ShenQuZPClick", sourceTag);
                    HashMap<String, Object> statMap = new HashMap<>();
                    statMap.put("extra_key_play_from", 6);
                    NavigationUtils.openShenquVideo(fragment.getContext(), videoInfo.resId.longValue(), videoInfo.videoUrl,
                            videoInfo.getHeightRatio(), statMap,videoInfo.getOriginalSnapshotUrl(),v);
                }
            });
            holder.authorIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Non-positive owner ids open nothing; the name click below applies the same
                    // rule.
                    if (videoInfo.ownerId.longValue() > 0) {
                        com.garvato.core.ICoreManagerBase.getCore(IProfileCore.class)
                                .showUserProfile(videoInfo.ownerId.longValue());
                    }
                }
            });
            holder.authorName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoInfo.ownerId.longValue() > 0) {
                        com.garvato.core.ICoreManagerBase.getCore(IProfileCore.class)
                                .showUserProfile(videoInfo.ownerId.longValue());
                    }
                }
            });
            holder.status.setVisibility(View.GONE);

            // Each load passes image options and a placeholder drawable for its view.
            ImageLoader.loadImage(videoInfo.snapshoturl, holder.videoSnapshot,
                    ImageOptions.snapshotOptions(),R.drawable.live_video_16_9);
            ImageLoader.loadImage(videoInfo.getAnchorLogoUrl(), holder.authorIcon,
                    ImageOptions.avatarOptions(),R.drawable.default_icon_min);
        }

        return convertView;
    }

    /**
     * Press feedback for a row: it tints the cover image and darkens the target's background while
     * a finger is down, then restores both and triggers the target's click on release.
     */
    private class TouchHighlightListener implements View.OnTouchListener {

        private ImageView coverView;

        private View pressTarget;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // ACTION_MASK strips the pointer-index bits, so multi-touch variants of these actions
            // still match.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                // Returning true from DOWN claims the gesture, so UP and CANCEL reach this
                // listener. SRC_ATOP colours only the pixels the snapshot drawable actually draws.
                case MotionEvent.ACTION_DOWN: // 改变背景,或者其他动画效果
                    try {
                        // Any exception in this block is only logged, and the method still returns
                        // true.
                        coverView.getDrawable().setColorFilter(
                                context.getResources().getColor(R.color.shenqu_ta_work_press)
                                , PorterDuff.Mode.SRC_ATOP);
                        pressTarget.setBackgroundColor(Color.parseColor("#1A000000"));
                    } catch (Exception e) {
                        Log.e("MyGodAdapter", "Empty Catch on onTouch", e);
                    }
                    return true;
                // Because DOWN consumed the gesture, the views' own click handling never runs.
                // This performClick on the container is therefore what fires the row's
                // OnClickListener, including for taps that land on the snapshot.
                case MotionEvent.ACTION_UP: // 恢复状态
                    try {
                        // Only UP checks for a missing drawable before clearing the filter.
                        if (coverView.getDrawable() != null) {
                            coverView.getDrawable().clearColorFilter();
                        }
                        coverView.invalidate();
                        pressTarget.setBackgroundColor(Color.parseColor("#0a000000"));
                        pressTarget.performClick();
                    } catch (Exception e) {
                        Log.e("MyGodAdapter", "Empty Catch on onTouch", e);
                    }
                    break;
                // A cancelled gesture restores the look without clicking.
                case MotionEvent.ACTION_CANCEL:// 恢复状态
                    try {
                        coverView.getDrawable().clearColorFilter();
                        coverView.invalidate();
                        pressTarget.setBackgroundColor(Color.parseColor("#0a000000"));
                    } catch (Exception e) {
                        Log.e("MyGodAdapter", "Empty Catch on onTouch", e);
                    }
                    break;
            }
            // UP, CANCEL and any other action report the event as unhandled.
            return false;
        }
    }

    /**
     * Sets three views from today's rank and the change since yesterday. total equals yesterday's
     * rank, since degree is yesterday minus today.
     */
    private void bindRankAndDegree(long rank, long degree, ViewHolder holder) {
        // Hidden first because a recycled row may still show the new tag from an earlier item.
        holder.newTagImage.setVisibility(View.GONE);
        long total = rank + degree;
        // The daily rank label appears only for ranks 1 to 99.
        if (0 < rank && rank < 100) {
            holder.songRank.setVisibility(View.VISIBLE);
            holder.songRank.setText("日榜 : " + String.valueOf(rank) + "名");
        } else {
            holder.songRank.setVisibility(View.GONE);
        }
        // This branch applies when the song climbed, or when it ranks today with no positive rank
        // yesterday. Yesterday 50 and today 20 shows "30". Yesterday 0 and today 15 gives total 0,
        // so the new tag shows instead. Yesterday 10 and today 20 gives degree -10, which hides
        // both.
        if (degree > 0 || (total <= 0 && rank > 0)) {
            if (total <= 0) {
                holder.hotDegree.setVisibility(View.GONE);
                holder.newTagImage.setVisibility(View.VISIBLE);
            } else {
                // Changes of 1000 or more are capped and shown as "999+".
                if (degree < 1000) {
                    holder.hotDegree.setText(String.valueOf(degree));
                    holder.hotDegree.setVisibility(View.VISIBLE);
                } else {
                    holder.hotDegree.setText("999+");
                    holder.hotDegree.setVisibility(View.VISIBLE);
                }
            }
        } else {
            holder.hotDegree.setVisibility(View.GONE);
        }
    }

    /**
     * Below 10000 the label shows the raw number. From 10000 it counts ten-thousands with 万, and
     * from 100000000 it counts hundred-millions with 亿, each truncated to one decimal. For
     * example, 123456 gives "12.3万" after the prefix.
     */
    private String formatPlayCount(int count) {
        StringBuffer formatCount = new StringBuffer("播放 : ");
        if (count >= 100000000) {
            formatCount.append(divideToDecimal(count, 100000000));
            formatCount.append("亿");
        } else {
            if (count >= 10000) {
                formatCount.append(divideToDecimal(count, 10000));
                formatCount.append("万");
            } else {
                formatCount.append(count);
            }
        }
        return formatCount.toString();
    }

    private String divideToDecimal(int a, int b) {
        BigDecimal bigA = new BigDecimal(a);
        BigDecimal bigB = new BigDecimal(b);
        // Scale 1 with ROUND_DOWN truncates toward zero: 19999 / 10000 gives "1.9", and an exact
        // 100000000 / 100000000 gives "1.0".
        BigDecimal bigC = bigA.divide(bigB, 1, BigDecimal.ROUND_DOWN);
        return bigC.toString();
    }

    /**
     * Picks one unit using truncating integer division. Under 60 minutes the value stays in
     * minutes. Otherwise it is converted to hours and shown as hours up to 23, days from 24,
     * months above 720 hours (30 days) and years above 8760 hours (365 days). For example, 90
     * minutes gives 1 hour and 800 hours gives 1 month.
     */
    private String formatTimeBefore(int minute) {
        String timeBefore;

        if (minute > 59) {
            int times = minute / 60;
            if (times > 8760) {
                timeBefore = times / 8760 + context.getString(R.string.year_before);
            } else if (times > 720) {
                timeBefore = times / 720 + context.getString(R.string.month_before);
            } else if (times > 23) {
                timeBefore = times / 24 + context.getString(R.string.day_before);
            } else {
                timeBefore = times + context.getString(R.string.hr_before);
            }
        } else {
            timeBefore = minute + context.getString(R.string.min_before);
        }
        return timeBefore;
    }

    //富文本解析
    private List<RichTextManager.Feature> richTextFeatures = new ArrayList<RichTextManager.Feature>() {
        {
            add(RichTextManager.Feature.EMOTICON);
        }
    };
}
