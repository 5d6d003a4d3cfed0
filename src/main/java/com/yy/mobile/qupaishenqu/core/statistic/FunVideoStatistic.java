/*
 * Static reporting helpers for the discovery pages. Each method builds a fresh map of string
 * parameters named key1, key2 and so on, and passes it with an event id and event value to the
 * IHiidoStatisticCore obtained from CoreFactory, usually under the logged-in uid from LoginUtil.
 * Refresh and load-more timing share two static start timestamps, so startRefresh must run before
 * endRefresh and startLoadMore before endLoadMore; the end methods cap implausible durations
 * through elapsedSince. The go-to-topic methods all route through reportGoToTopic, which tags the
 * source page and converts the position to one-based.
 */
package com.yy.mobile.qupaishenqu.core.statistic;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.qupaishenqu.core.smallvideo.SmallVideoHelper;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.CoreFactory;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.util.HashMap;
import java.util.Map;

/**
 * 发现页面的统计，将会在多个页面使用
 */

public class FunVideoStatistic {

    private static final String TAG = "FunVideoStatistic";
    /**
     * Written by startRefresh and read by endRefresh; being static, it is shared by every caller.
     * It stays 0 until the first startRefresh, in which case endRefresh measures from the epoch
     * and elapsedSince reduces the result to 5000.
     */
    private static long refreshStartMillis;
    /**
     * Same pairing, for startLoadMore and endLoadMore.
     */
    private static long loadMoreStartMillis;

    public static void reportAbTest(int abTestValue) {
        Logger.info(TAG, "statABTest, abTestValue: %d", abTestValue);
        final Map<String, String> params = new HashMap<>();
        params.put("key1", "1");
        params.put("key2", String.valueOf(abTestValue));
        CoreFactory.getCore(IHiidoStatisticCore.class)
                .report(LoginUtil.getUid(), "53018", "0001", params);
    }

    /**
     * The uid argument is the followed user and goes into key1; the reporting uid is still the
     * logged-in user.
     */
    public static void reportPopularUserFollowClick(long uid, String dataSource) {
        Logger.info(TAG, "clickPopularUserFollow, uid: %d", uid);
        final Map<String, String> params = new HashMap<>();
        params.put("key1", String.valueOf(uid));
        params.put("key2", dataSource);
        CoreFactory.getCore(IHiidoStatisticCore.class)
                .report(LoginUtil.getUid(), "53017", "0004", params);
    }

    /**
     * Same parameters as the follow click, distinguished only by the event value.
     */
    public static void reportPopularUserClick(long uid, String dataSource) {
        Logger.info(TAG, "clickPopularUser, uid: %d", uid);
        final Map<String, String> params = new HashMap<>();
        params.put("key1", String.valueOf(uid));
        params.put("key2", dataSource);
        CoreFactory.getCore(IHiidoStatisticCore.class)
                .report(LoginUtil.getUid(), "53017", "0003", params);
    }

    public static void reportTopicRankClick(String topicId) {
        Logger.info(TAG, "clickTopicRank, topic: %s", topicId);
        final Map<String, String> params = new HashMap<>();
        params.put("key1", topicId);
        CoreFactory.getCore(IHiidoStatisticCore.class)
                .report(LoginUtil.getUid(), "53017", "0002", params);
    }

    /**
     * Callers pass a zero-based index and it is shifted here, so position 0 is reported as key3
     * "1".
     */
    public static void reportVideoClick(long vid, String topicId, int position) {
        position += 1;
        Logger.info(TAG, "clickVideo, resId: %d, topic: %s, pos: %d", vid, topicId, position);
        final Map<String, String> params = new HashMap<>();
        params.put("key1", String.valueOf(vid));
        params.put("key2", topicId);
        params.put("key3", String.valueOf(position));
        CoreFactory.getCore(IHiidoStatisticCore.class)
                .report(LoginUtil.getUid(), "53017", "0001", params);
    }

    /**
     * Only key5 varies with input; key1 to key4 are fixed, key3 being an empty string.
     */
    public static void reportSlideRightToRecord(String topicId) {
        Logger.info(TAG, "slideRightToRecord, topic: %s", topicId);
        final Map<String, String> params = new HashMap<>();
        params.put("key1", "3");
        params.put("key2", "1");
        params.put("key3", "");
        params.put("key4", "0");
        params.put("key5", topicId);
        CoreFactory.getCore(IHiidoStatisticCore.class)
                .report(LoginUtil.getUid(), "50405", "0012", params);
    }




    /**
     * 首页率推荐条幅跳转到topic页
     */
    public static void reportGoToTopicFromSix(String topicId, int position) {
        reportGoToTopic("6", topicId, position);
    }

    /**
     * 来源4跳转到topic页
     */
    public static void reportGoToTopicFromFour(String topicId, int position) {
        reportGoToTopic("4", topicId, position);
    }

    /**
     * 首页热门话题跳转到topic页
     */
    public static void reportGoToTopicFromFive(String topicId, int position) {
        reportGoToTopic("5", topicId, position);
    }

    /**
     * 从某页跳转到topic页
     *
     * @param from from: 1-首页视频信息流 2-广场页 3-发现页 4-topic页（推荐） 5-话题 6-推荐条幅 7-发现页条幅
     */
    private static void reportGoToTopic(String from, String topicId, int position) {
        // Every caller passes a zero-based position, so the increment happens once, here; e.g.
        // position 2 from reportGoToTopicFromFive is sent as key3 "3" with key1 "5".
        position += 1;
        Logger.info(TAG, "statGoToTopic, from: %s, topic: %s, position: %d", from, topicId, position);
        final Map<String, String> params = new HashMap<>();
        params.put("key1", from);
        params.put("key2", topicId);
        params.put("key3", String.valueOf(position));
        CoreFactory.getCore(IHiidoStatisticCore.class)
                .report(LoginUtil.getUid(), "53009", "0005", params);
    }

    /**
     * Unlike reportVideoClick and reportGoToTopic, the position is sent as given, without adding
     * one.
     */
    public static void reportBannerClick(int position) {
        Logger.info(TAG, "clickBanner, bannerId: %d", position);
        final Map<String, String> params = new HashMap<>();
        params.put("key1", String.valueOf(position));
        CoreFactory.getCore(IHiidoStatisticCore.class)
                .report(LoginUtil.getUid(), "53017", "0009", params);
    }

    /**
     * Calling it again before endRefresh simply restarts the interval.
     */
    public static void startRefresh() {
        Logger.info(TAG, "startRefresh");
        refreshStartMillis = System.currentTimeMillis();
    }

    /**
     * The start time is not cleared, so a second endRefresh without a new startRefresh measures
     * from the same start.
     */
    public static void endRefresh() {
        long duration = elapsedSince(refreshStartMillis);
        Logger.info(TAG, "refreshEnd, duration: %d", duration);
        final Map<String, String> params = new HashMap<>();
        params.put("key1", String.valueOf(duration));
        CoreFactory.getCore(IHiidoStatisticCore.class)
                .report(LoginUtil.getUid(), "53017", "0008", params);
    }

    public static void startLoadMore() {
        Logger.info(TAG, "startLoadMore");
        loadMoreStartMillis = System.currentTimeMillis();
    }

    public static void endLoadMore() {
        long duration = elapsedSince(loadMoreStartMillis);
        Logger.info(TAG, "loadMoreEnd, duration: %d", duration);
        final Map<String, String> params = new HashMap<>();
        params.put("key1", String.valueOf(duration));
        CoreFactory.getCore(IHiidoStatisticCore.class)
                .report(LoginUtil.getUid(), "53017", "0007", params);
    }

    /**
     * Returns now minus startMillis, but any duration above 7000 ms is replaced by 5000: 7000 is
     * kept, while 7001 becomes 5000. Negative results, from a clock set backwards, pass through
     * unchanged.
     */
    private static long elapsedSince(long startMillis) {
        final long end = System.currentTimeMillis();
        long duration = end - startMillis;
        if (duration > 7000) {
            Logger.warn(TAG, "duration error, duration: %d, fix duration to 50000", duration);
            duration = 5000;
        }
        return duration;
    }

    /**
     * Prefix that marks a deep link as a topic link; the text after it is taken as the topic id.
     */
    private static final String TOPIC_DEEPLINK = "garvato://Shenqu/VT/D/";

    /**
     * Reports with source "7" only when the deep link carries the topic prefix; any other link is
     * ignored without logging. bannerId is used as the position and becomes one-based in
     * reportGoToTopic.
     */
    public static void reportGotoTopicFromFunBanner(String deepLink, int bannerId) {
        String topic = parseTopicFromUrl(deepLink);
        if (topic != null) {
            Logger.info(TAG, "gotoTopicFromFunBanner, url: %s, position: %d", deepLink, bannerId);
            reportGoToTopic("7", topic, bannerId);
        }
    }

    /**
     * Same as the banner variant, but with source "2".
     */
    public static void reportGotoTopicFromSquareTopic(String deepLink, int position) {
        String topic = parseTopicFromUrl(deepLink);
        if (topic != null) {
            Logger.info(TAG, "gotoTopicFromSquareTopic, url: %s, position: %d", deepLink, position);
            reportGoToTopic("2", topic, position);
        }
    }

    private static String parseTopicFromUrl(String deepLink) {
        boolean isTopicScheme = deepLink != null && deepLink.startsWith(TOPIC_DEEPLINK);
        return (isTopicScheme) ? deepLink.replace(TOPIC_DEEPLINK, "") : null;
    }

    /**
     * Generic one-parameter report for callers that supply their own event id and value;
     * reportEventSingleKey does the same.
     */
    public static void reportEvent(String eventId, String eventValue, String key1) {
        final Map<String, String> params = new HashMap<>();
        params.put("key1", key1);
        CoreFactory.getCore(IHiidoStatisticCore.class)
                .report(LoginUtil.getUid(), eventId, eventValue, params);
    }

    /**
     * Behaves exactly like reportEventTwoKeysSecondary.
     */
    public static void reportEventTwoKeys(String eventId, String eventValue, String key1, String key2) {
        final Map<String, String> params = new HashMap<>();
        params.put("key1", key1);
        params.put("key2", key2);
        CoreFactory.getCore(IHiidoStatisticCore.class)
                .report(LoginUtil.getUid(), eventId, eventValue, params);
    }

    public static void reportEventTwoKeysSecondary(String eventId, String eventValue, String key1, String key2) {
        final Map<String, String> params = new HashMap<>();
        params.put("key1", key1);
        params.put("key2", key2);
        CoreFactory.getCore(IHiidoStatisticCore.class)
                .report(LoginUtil.getUid(), eventId, eventValue, params);
    }

    /**
     * The two values trade places: the key1 argument is sent under key2 and the key2 argument
     * under key1.
     */
    public static void reportEventKeysSwapped(String eventId, String eventValue, String key1, String key2) {
        final Map<String, String> params = new HashMap<>();
        params.put("key1", key2);
        params.put("key2", key1);
        CoreFactory.getCore(IHiidoStatisticCore.class)
                .report(LoginUtil.getUid(), eventId, eventValue, params);
    }

    /**
     * Reports under the user id from SmallVideoHelper instead of LoginUtil.
     */
    public static void reportSmallVideoEvent(String eventId, String eventValue, String key1) {
        final Map<String, String> params = new HashMap<>();
        params.put("key1", key1);
        CoreFactory.getCore(IHiidoStatisticCore.class)
                .report(SmallVideoHelper.getCurrentUserId(), eventId, eventValue, params);
    }

    public static void reportEventSingleKey(String eventId, String eventValue, String key1) {
        final Map<String, String> params = new HashMap<>();
        params.put("key1", key1);
        CoreFactory.getCore(IHiidoStatisticCore.class)
                .report(LoginUtil.getUid(), eventId, eventValue, params);
    }
}
