// Stand-in for the host app's statistics core: events are recorded to the log (see StatisticCore).
package com.garvato.core.statistic;

import com.garvato.core.IBaseCore;

public interface IHiidoStatisticCore extends IBaseCore {

    /** Labels of the anchor page's short-video items, by position. */
    String[] ANCHOR_SHORT_VIDEO_ITEM_LABELS = {"0001", "0002", "0003", "0004", "0005", "0006", "0007", "0008"};

    /** property: a Property, a Map or any object whose text is recorded. */
    void sendEventStatistic(long uid, String eventId, String label, Object property);

    String getGuid();

    String getHdid();

    String getImei();

    /** uid as text (0 when it is no number). */
    default void sendEventStatistic(String uid, String eventId, String label) {
        sendEventStatistic(com.yy.mobile.util.valid.BlankUtil.safeParseLong(uid), eventId, label, null);
    }

    // the same recording under the other names the code uses

    default void sendEventStatistic(long uid, String eventId, String label) {
        sendEventStatistic(uid, eventId, label, null);
    }

    default void reportEvent(long uid, String eventId, String label) {
        sendEventStatistic(uid, eventId, label, null);
    }

    default void reportStatistic(long uid, String eventId, String label) {
        sendEventStatistic(uid, eventId, label, null);
    }

    default void report(long uid, String eventId, String label) {
        sendEventStatistic(uid, eventId, label, null);
    }

    default void sendEventStatisticWithProperty(long uid, String eventId, String label, Object property) {
        sendEventStatistic(uid, eventId, label, property);
    }

    default void reportEvent(long uid, String eventId, String label, Object property) {
        sendEventStatistic(uid, eventId, label, property);
    }

    default void reportEventWithProperty(long uid, String eventId, String label, Object property) {
        sendEventStatistic(uid, eventId, label, property);
    }

    default void reportStatistic(long uid, String eventId, String label, Object property) {
        sendEventStatistic(uid, eventId, label, property);
    }

    default void report(long uid, String eventId, String label, Object property) {
        sendEventStatistic(uid, eventId, label, property);
    }

    default void sendEventStatisticWithProperties(long uid, String eventId, String label) {
        sendEventStatistic(uid, eventId, label, null);
    }

    default void sendEventStatisticWithProperties(long uid, String eventId, String label, Object property) {
        sendEventStatistic(uid, eventId, label, property);
    }

    default void sendHiidoStat(long uid, String eventId, String label) {
        sendEventStatistic(uid, eventId, label, null);
    }

    default void sendHiidoStat(long uid, String eventId, String label, Object property) {
        sendEventStatistic(uid, eventId, label, property);
    }

    default void sendStatistic(long uid, String eventId, String label) {
        sendEventStatistic(uid, eventId, label, null);
    }

    default void sendStatistic(long uid, String eventId, String label, Object property) {
        sendEventStatistic(uid, eventId, label, property);
    }

    default void statReport(long uid, String eventId, String label) {
        sendEventStatistic(uid, eventId, label, null);
    }

    default void statReport(long uid, String eventId, String label, Object property) {
        sendEventStatistic(uid, eventId, label, property);
    }

    default void statisContent(long uid, String eventId, String label) {
        sendEventStatistic(uid, eventId, label, null);
    }

    default void statisContent(long uid, String eventId, String label, Object property) {
        sendEventStatistic(uid, eventId, label, property);
    }

    default void statisEvent(long uid, String eventId, String label) {
        sendEventStatistic(uid, eventId, label, null);
    }

    default void statisEvent(long uid, String eventId, String label, Object property) {
        sendEventStatistic(uid, eventId, label, property);
    }

    default void statisPageLoad(long uid, String eventId, String label) {
        sendEventStatistic(uid, eventId, label, null);
    }

    default void statisPageLoad(long uid, String eventId, String label, Object property) {
        sendEventStatistic(uid, eventId, label, property);
    }

    default void statisticEvent(long uid, String eventId, String label) {
        sendEventStatistic(uid, eventId, label, null);
    }

    default void statisticEvent(long uid, String eventId, String label, Object property) {
        sendEventStatistic(uid, eventId, label, property);
    }
}
