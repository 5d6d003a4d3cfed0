/*
 * Stateless utilities for the small-video screens. They cover a centering offset, pulling '#tag#'
 * topics out of text, short count labels in units of 万, the current user id from HostStore,
 * filtering feed lists, and picking a label icon by label type.
 */
package com.yy.mobile.qupaishenqu.core.smallvideo;

import android.support.annotation.Nullable;

import com.yy.mobile.bizmodel.login.Account;
import com.yy.mobile.model.store.HostState;
import com.yy.mobile.model.store.HostStore;
import com.yy.mobile.qupaishenqu.R;
import com.yy.mobile.qupaishenqu.core.shenqu.AttentionInfo;
import com.yy.mobile.qupaishenqu.ui.shortvideo.FeedItem;
import com.yy.mobile.qupaishenqu.ui.smallvideo.adapter.ItemMeta;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class SmallVideoHelper {

    /**
     * spaceNum is count/num rounded, minus 1, and each space is num wide. For example, num 4,
     * count 10 and width 100 give a rounded 2.5 of 3, so spaceNum is 2, and the result is
     * (100-8)/2+1 = 47.
     */
    public static int calcCenteredOffset(int num, int count, int width) {
        int spaceNum = Math.round(count * 1.0f / num) - 1;
        int spaceWidth = num;
        return (width - spaceNum * spaceWidth) / 2 + 1;
    }

    /**
     * 提取#标签#并重新拼接
     */
    public static String normalizeTopicTags(String topic) {
        // Non-tag text and a trailing unpaired '#' are dropped. For example, "a#x#b#y" gives
        // "#x#", and "##" gives "##".
        StringBuilder builder = new StringBuilder();
        if (CollectionUtils.isNullOrEmpty(topic) || StringUtils.isBlank(topic)) {
            return builder.toString();
        }
        ItemMeta itemMeta = null;
        int hashCount = 0;
        // width holds the index of the opening '#', and height is one past the closing '#'.
        // hashCount goes back to 0 after each pair.
        for (int i = 0; i < topic.length(); i++) {
            String character = String.valueOf(topic.charAt(i));
            if (character.equals("#")) {
                hashCount += 1;
                if (hashCount == 1) {
                    itemMeta = new ItemMeta();
                    itemMeta.width = i;
                } else if (hashCount == 2) {
                    if (itemMeta != null) {
                        itemMeta.height = i + 1;
                        itemMeta.imageUrl = topic.substring(itemMeta.width + 1, itemMeta.height - 1);
                        //拼接标签
                        builder.append("#").append(itemMeta.imageUrl).append("#");
                    }
                    hashCount = 0;
                }
            }
        }
        return builder.toString();
    }

    /**
     * 解析#***#格式的话题标签
     */
    public static List<String> parseTopicTags(String topic) {
        // Same pairing as normalizeTopicTags, but returns the inner texts. For example, "#a#
        // #b#c#" gives ["a", "b"], and "##" gives one empty string. A blank or empty input gives
        // an empty list.
        List<String> tags = new ArrayList<String>();
        if (CollectionUtils.isNullOrEmpty(topic) || StringUtils.isBlank(topic))
            return tags;

        ItemMeta itemMeta = null;
        int hashCount = 0;
        for (int i = 0; i < topic.length(); i++) {
            String character = String.valueOf(topic.charAt(i));
            if (character.equals("#")) {
                hashCount += 1;
                if (hashCount == 1) {
                    itemMeta = new ItemMeta();
                    itemMeta.width = i;
                } else if (hashCount == 2) {
                    if (itemMeta != null) {
                        itemMeta.height = i + 1;
                        itemMeta.imageUrl = topic.substring(itemMeta.width + 1, itemMeta.height - 1);
                        tags.add(itemMeta.imageUrl);
                    }
                    hashCount = 0;
                }
            }
        }
        return tags;
    }

    public static String formatCount(int count) {
        // Below 10000, the plain number is returned, including negatives. Up to 999999, the value
        // is rounded up to 0.1万, so 12001 gives "1.3万" and 999999 gives "100.0万". Above that, it
        // rounds to whole 万, so 1234567 gives "123万". Locale.CHINA keeps '.' as the decimal point.
        String countStr = "";
        if (count < 10000) {
            countStr += count;
        } else if (count >= 10000 && count < 1000000) {
            double value = Math.ceil(count / 1000.0) / 10.0;
            countStr = String.format(Locale.CHINA, "%.1f", value) + "万";
        } else {
            int value = Math.round(count / 10000.0f);
            countStr = value + "万";
        }
        return countStr;
    }

    public static long getCurrentUserId() {
        // Returns 0 when no account is in the host state.
        HostState hostSt = HostStore.INSTANCE.getState();
        Account account = hostSt.getAccount();
        return account == null ? 0 : account.userId;
    }

    /**
     * 去掉列表里的关注栏
     */
    public static List<FeedItem> removeAttentionInfos(List<FeedItem> feedItemList) {
        // Works on a copy, so the caller's list is never modified. Only AttentionInfo items with
        // type 0 are removed. An input that isEmpty reports as empty is returned as the same
        // reference.
        if (CollectionUtils.isEmpty(feedItemList)) {
            return feedItemList;
        }
        List<FeedItem> feedItems = new ArrayList<>(feedItemList);
        Iterator<FeedItem> itemIterator = feedItems.iterator();
        while (itemIterator.hasNext()) {
            FeedItem feedItem = itemIterator.next();
            if (feedItem instanceof AttentionInfo
                    && ((AttentionInfo) feedItem).type == 0) {
                itemIterator.remove();
            }
        }
        return feedItems;
    }

    @Nullable
    public static Integer getLabelIconRes(long type) {
        if (type == SmallVideoLabelType.Guess.getValue()) {
            return R.drawable.smallvideo_label_type;
        } else if (type == SmallVideoLabelType.CO_PLAY.getValue()) {
            return R.drawable.small_video_label_co_play;
        } else if (type == SmallVideoLabelType.BasketballGame.getValue()) {
            return R.drawable.small_video_basketball_game_label;
        } else if (type == SmallVideoLabelType.SCRIPT_PLAY.getValue()) {
            return R.drawable.small_video_joyscript_label;
        } else if (type == SmallVideoLabelType.PK_PLAY.getValue()) {
            return R.drawable.small_video_basketball_game_label;
        } else {
            return null;
        }
    }
}
