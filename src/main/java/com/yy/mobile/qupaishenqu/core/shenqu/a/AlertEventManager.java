/*
 * Collects alert events off the caller's thread and batches them into HTTP reports. Public add and
 * remove calls post runnables to AsyncTaskManager. Events are cached per event key with a counter.
 * Once any key has been seen at least twice, or an event demands immediate triggering, every key
 * with two or more events becomes a report group keyed by alert key and moves to waitingReports. A
 * single report runnable is then rescheduled so sends are spaced by the policy's expire delay.
 * When it fires, the waiting groups are serialized with device fields into one JSON body,
 * submitted and cleared, while expirable events get a timer that removes them again.
 */
package com.yy.mobile.qupaishenqu.core.shenqu.a;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.HttpRequest;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.util.asynctask.AsyncTaskManager;
import com.yy.mobile.util.ChannelUtil;
import com.yy.mobile.util.DeviceUtils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.StringUtils;
import com.garvato.core.UriProvider;
import com.garvato.core.alertmonitor.AlertEvent;
import com.garvato.core.utils.CommonParamUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all alert state in plain collections; every mutation happens inside runnables posted to
 * AsyncTaskManager, never directly in the public methods.
 */
public class AlertEventManager {
    private static final String TAG = AlertEventManager.class.getSimpleName();
    /**
     * Sent as the "version" field of each report body.
     */
    private static int reportVersion = 2;
    /**
     * Pending events per event key; a key's list is dropped whole when it is reported or removed.
     */
    private Map<String, List<AlertEvent>> cachedEvents;
    /**
     * Occurrence count per event key; a count of 2 or more makes the key reportable and triggers a
     * report.
     */
    private Map<String, Integer> eventCounts;
    /**
     * Pending expiry runnables per event key, indexed by event id so a single event's timer can be
     * cancelled.
     */
    private Map<String, Map<Long, Runnable>> expireTasks;
    /**
     * Groups queued for the next HTTP send; additions through addToWaitingReports keep them unique
     * by alert key.
     */
    private List<AlertReportGroup> waitingReports;
    /**
     * One reused instance, so scheduleReport can cancel the pending run before reposting it.
     */
    private Runnable reportRunnable;
    /**
     * Uptime of the last report run, 0 until the first run; the next send waits until the policy
     * interval has passed since this value.
     */
    private long lastReportUptime;
    private AlertPolicy policy;
    private boolean ready = true;

    public AlertEventManager() {
        cachedEvents = new HashMap<>();
        eventCounts = new HashMap<>();
        expireTasks = new HashMap<>();
        waitingReports = new ArrayList<>();
        policy = new AlertPolicy();
    }

    /**
     * Delegates to AlertPolicy with the application context; reportByHttp checks it again just
     * before sending.
     */
    public boolean shouldReport() {
        return policy.shouldReport(AppConfig.getInstance().getAppContext());
    }

    /**
     * Returns at once; caching, counting and any report triggering run later on AsyncTaskManager
     * with no delay.
     */
    public void addAlertEvent(AlertEvent alertEvent) {
        Logger.info(TAG, "[Shenqu].[AlertEventManager].[addAlertEvent]  alertEvent = " + alertEvent);

        if(!StringUtils.isNull(alertEvent)) {
            AddAlertEventRunnable eventRunnable = new AddAlertEventRunnable(alertEvent);
            AsyncTaskManager.getInstance().execute(eventRunnable, 0);
        }
    }

    /**
     * Also applied asynchronously; RemoveAlertEventRunnable drops the cached list for the event
     * key and lowers its count by one.
     */
    public void removeAlertEvent(AlertEvent alertEvent) {
        Logger.info(TAG, "[Shenqu].[AlertEventManager].[removeAlertEvent] alertEvent = " + alertEvent);

        if(!StringUtils.isNull(alertEvent)) {
            RemoveAlertEventRunnable eventRunnable = new RemoveAlertEventRunnable(alertEvent);
            AsyncTaskManager.getInstance().execute(eventRunnable, 0);
        }
    }

    /**
     * Immediate events bypass the cache. Others are counted per event key, and the second
     * occurrence of any key flushes all repeated keys. Example: two events with key K arrive; the
     * first leaves the count at 1 and sends nothing, and the second makes it 2, so triggerAlert
     * moves both of K's events into a report group.
     */
    private void addAlertEventInternal(AlertEvent alertEvent) {
        if(alertEvent.isTriggerImmediately()) {
            triggerAlertImmediately(alertEvent);
        }else {
            String eventKey = alertEvent.getEventKey();
            List<AlertEvent> alertEvents = cachedEvents.get(eventKey);
            if(alertEvents == null) {
                alertEvents = new ArrayList<AlertEvent>();
            }
            alertEvents.add(alertEvent);
            cachedEvents.put(eventKey, alertEvents);

            // A missing key starts from 0, so the first event for a key stores 1.
            int eventCount = eventCounts.containsKey(eventKey) ? eventCounts.get(eventKey) : 0;
            eventCounts.put(eventKey,  ++ eventCount);

            if(!Logger.isLogLevelAboveDebug()) {
                Logger.debug(TAG, "addAlertEventInternal : eventKey = " + eventKey + ", eventCount = " + eventCount);
            }

            // Expiry lets a single occurrence leave the cache before a second one can make the key
            // reportable.
            if(alertEvent.isExpirable()) {
                scheduleExpire(eventKey, alertEvent);
            }

            printCacheSize("addAlertEventInternal");

            // Checks every key, not only the one just added.
            if(hasRepeatedEvent()) {
                triggerAlert();
            }
        }
    }

    /**
     * Flushes any repeated cached keys first, then merges this event into the waiting group for
     * its alert key, so the immediate event and pending repeats go out in the same send.
     */
    private void triggerAlertImmediately(AlertEvent alertEvent) {
        if(!Logger.isLogLevelAboveDebug()) {
            Logger.debug(TAG, "triggerAlertImmediately : eventKey = " + alertEvent.getEventKey());
        }

        addToWaitingReports(takeReportGroups());
        addToWaitingList(alertEvent);
        scheduleReport();
    }

    /**
     * Flushes repeated keys to waitingReports and reschedules the send.
     */
    private void triggerAlert() {
        if(!Logger.isLogLevelAboveDebug()) {
            Logger.debug(TAG, "triggerAlert");
        }

        addToWaitingReports(takeReportGroups());
        scheduleReport();
    }

    private void scheduleReport() {
        if(null == reportRunnable) {
            reportRunnable = new ReportAlertRunnable();
        }

        // remove already exist
        AsyncTaskManager.getInstance().removeRunnable(reportRunnable);
        // Reposting restarts the timer, so a burst of triggers inside the interval collapses into
        // one send.
        AsyncTaskManager.getInstance().execute(reportRunnable, getReportDelay());
    }

    /**
     * Returns null when no key is repeated or building fails. The repeated keys are removed from
     * the cache and their expiry timers cancelled even if building threw.
     */
    private List<AlertReportGroup> takeReportGroups() {
        List<AlertReportGroup> toReportDatas = null;
        List<String> toReportKeys = getReportableKeys();
        if(StringUtils.isEmpty(toReportKeys)) {
            if(!Logger.isLogLevelAboveDebug()) {
                Logger.debug(TAG, "doAlert but waiting report alert event lists size 0");
            }
        }else {
            try {
                toReportDatas = buildReportGroups(toReportKeys);
            } catch (Exception e) {
                Logger.error(this, "triggerAlert : error ", e);
            }

            if(!Logger.isLogLevelAboveDebug()) {
                Logger.debug(this, "triggerAlert : toReportDatas.size = " + (null == toReportDatas ? 0 : toReportDatas.size()));
            }

            // Runs after building so the groups read the cached lists before they are dropped.
            removeCachedEvents(toReportKeys);
            printCacheSize("reportAlertEventInternal");
        }
        return toReportDatas;
    }

    /**
     * Makes one group per key with a non-empty list; all events under one event key are grouped
     * under the first event's alert key.
     */
    private List<AlertReportGroup> buildReportGroups(List<String> reportableKeys) {
        List<AlertReportGroup> alertReportGroups = null;
        if(!StringUtils.isEmpty(reportableKeys)) {
            alertReportGroups = new ArrayList<>();
            for(String alertKey : reportableKeys) {
                List<AlertEvent> alertEvents = cachedEvents.get(alertKey);
                if(!StringUtils.isEmpty(alertEvents)) {
                    AlertReportGroup reportGroup = new AlertReportGroup();
                    reportGroup.alertKey = alertEvents.get(0).getAlertKey();
                    for(AlertEvent event : alertEvents) {
                        AlertEventDetail detail = new AlertEventDetail();
                        detail.description = event.description;
                        detail.content = event.getContent();
                        reportGroup.addDetail(detail);
                    }
                    alertReportGroups.add(reportGroup);
                }
            }
        }
        return alertReportGroups;
    }

    /**
     * Returns the part of the policy interval still left since lastReportUptime, floored at 0.
     * Example on mobile data (300000 ms): a last report 100000 ms ago gives 200000 ms, and one
     * 400000 ms ago gives 0.
     */
    private long getReportDelay() {
        long curUptime = SystemClock.uptimeMillis();
        return Math.max(0, policy.getExpireDelay(AppConfig.getInstance().getAppContext()) - (curUptime - lastReportUptime));
    }

    /**
     * Null or empty input is ignored. A group whose alert key equals one already waiting is
     * skipped whole, since AlertReportGroup equality compares alert keys only.
     */
    private void addToWaitingReports(List<AlertReportGroup> reportGroups) {
        if(!StringUtils.isEmpty(reportGroups)) {
            for(AlertReportGroup reportGroup : reportGroups) {
                if(!waitingReports.contains(reportGroup)) {
                    waitingReports.add(reportGroup);
                }
            }
        }
    }

    /**
     * Unlike addToWaitingReports, this merges the event's detail into an existing group with the
     * same alert key, or appends a new group; events with an empty alert key are dropped.
     */
    private void addToWaitingList(AlertEvent alertEvent) {
        if(!StringUtils.isNull(alertEvent)) {
            try {
                String alertKey = alertEvent.getAlertKey();
                if(!TextUtils.isEmpty(alertKey)) {
                    AlertEventDetail alertEventDetail = new AlertEventDetail();
                    alertEventDetail.content = alertEvent.getContent();
                    alertEventDetail.description = alertEvent.description;

                    boolean hasAlertReportExist = false;
                    for(AlertReportGroup alertReportGroup : waitingReports) {
                        if(TextUtils.equals(alertReportGroup.alertKey, alertKey)) {
                            alertReportGroup.addDetail(alertEventDetail);
                            hasAlertReportExist = true;
                            break;
                        }
                    }

                    if(!hasAlertReportExist) {
                        AlertReportGroup alertReportGroup = new AlertReportGroup();
                        alertReportGroup.alertKey = alertKey;
                        alertReportGroup.addDetail(alertEventDetail);
                        waitingReports.add(alertReportGroup);
                    }
                }
            } catch (RuntimeException e) {
                // Failures while reading the event are logged and the event is dropped, so the
                // report still goes ahead.
                Logger.error(this, "addToWaitingReportList error", e);
            }
        }
    }

    /**
     * Clears each key's events and count, then cancels the expiry timer of each removed event so
     * none fires for an event already reported.
     */
    private void removeCachedEvents(List<String> alertKeys) {
        if(!StringUtils.isEmpty(alertKeys)) {
            for(String alertKey : alertKeys) {
                List<AlertEvent> alertEvents = cachedEvents.remove(alertKey);
                eventCounts.remove(alertKey);
                cancelExpireAll(alertEvents);
            }
        }
    }

    /**
     * Runs on the report timer. When the policy forbids sending, the queue is discarded rather
     * than kept; when the JSON is blank, the queue stays for the next run.
     */
    private void reportByHttp() {
        if(!Logger.isLogLevelAboveDebug()) {
            Logger.debug(TAG, "reportByHttp");
        }

        String reportJson = "";
        if(!shouldReport()) {
            clearWaitingReports();
            if(!Logger.isLogLevelAboveDebug()) {
                Logger.debug(TAG, "reportByHttp but should not report");
            }
        }else {
            reportJson = buildReportJson();
            if(StringUtils.isBlank(reportJson)) {
                if(!Logger.isLogLevelAboveDebug()) {
                    Logger.debug(TAG, "reportByHttp but report content null");
                }
            }else {
                RequestParams requestParams = new RequestParams();
                HttpRequest request = new HttpRequest(UriProvider.ALERT_REPORT_URL, requestParams, new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(!Logger.isLogLevelAboveDebug()) {
                            Logger.debug(TAG, "reportByHttp : onResponse : " + response);
                        }
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        Logger.warn(TAG, "reportByHttp : onErrorResponse" + error);
                    }
                });
                request.setContentType("application/json");
                request.setBody(reportJson);

                if(!Logger.isLogLevelAboveDebug()) {
                    Logger.debug(TAG, "reportByHttp : reportJson.len = " + reportJson.length() + ", reportJson = " + reportJson);
                }

                RequestManager.getInstance().submitRequest(request);
                // The queue is cleared right after submission, independent of the response, so
                // failed sends are not retried.
                clearWaitingReports();
            }
        }
    }

    private void clearWaitingReports() {
        waitingReports.clear();
    }

    /**
     * Returns null if any field lookup or JSON step throws.
     */
    private String buildReportJson() {
        String json = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("os", "android");
            jsonObject.put("osVersion", Build.VERSION.RELEASE);
            jsonObject.put("yyVersion", VersionUtil.getLocalVersion(AppConfig.getInstance().getAppContext()).getVersionName());
            jsonObject.put("ispType", String.valueOf(CommonParamUtil.getIspType()));
            jsonObject.put("netType", String.valueOf(CommonParamUtil.getNetType()));
            jsonObject.put("model", CommonParamUtil.getModel());
            jsonObject.put("channel", ChannelUtil.getChannel(AppConfig.getInstance().getAppContext()));
            jsonObject.put("uid", String.valueOf(LoginUtil.getUid()));
            jsonObject.put("imei", DeviceUtils.getImei(AppConfig.getInstance().getAppContext()));
            jsonObject.put("version", reportVersion);
            // Only the first maxReportCount serializable groups are included.
            jsonObject.put("alertevents", buildAlertEventsJson());
            json = jsonObject.toString();
        } catch (Exception e) {
            Logger.error(TAG, "buildReportJson", e);
        }

        return json;
    }

    /**
     * Groups whose toJson is blank do not count toward the cap. Example: with a cap of 15 and 20
     * waiting groups, the first 15 are sent; reportByHttp still clears all 20 after submission.
     */
    private JSONArray buildAlertEventsJson() throws JSONException {
        int maxReportCount = policy.getMaxReportCount();
        JSONArray alertEventsJson = new JSONArray();
        int curReportCount = 0;
        for(AlertReportGroup reportGroup : waitingReports) {
            if(curReportCount >= maxReportCount) {
                break;
            }

            String json = reportGroup.toJson();
            if(!StringUtils.isBlank(json)) {
                alertEventsJson.put(new JSONObject(json));
                curReportCount ++;
            }
        }
        return alertEventsJson;
    }

    /**
     * Logs the sizes of the four collections, for debugging only.
     */
    private void printCacheSize(String msg) {
        int cacheAlertEventSize = cachedEvents.size();
        int alertEventCountSize = eventCounts.size();
        int expireRunnableSize = expireTasks.size();
        int waitingReportAlertSize = waitingReports.size();

        if(!Logger.isLogLevelAboveDebug()) {
            Logger.debug(TAG, "printCacheSize : " + msg + " : cacheAlertEventSize = " + cacheAlertEventSize
                    + ", alertEventCountSize = " + alertEventCountSize + ", expireRunnableSize = " + expireRunnableSize
                    + ", waitingReportAlertSize = " + waitingReportAlertSize);
        }
    }

    /**
     * Iterates over a copy of eventCounts and returns the keys seen at least twice, in HashMap
     * order.
     */
    private List<String> getReportableKeys() {
        List<String> results = new ArrayList<>();
        Map<String, Integer> eventCountClone = new HashMap<>(eventCounts);
        for(String key : eventCountClone.keySet()) {
            int count = eventCountClone.get(key);
            if(count >= 2) {
                results.add(key);
            }
        }
        return results;
    }

    /**
     * True when any event key has 2 or more occurrences.
     */
    private boolean hasRepeatedEvent() {
        for(String key : eventCounts.keySet()) {
            if(eventCounts.get(key) >= 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Posts a RemoveExpireAlertEventRunnable after the event's expire time and records it under
     * event key and event id so cancelExpire can find it. A second event with the same id replaces
     * the recorded runnable.
     */
    private void scheduleExpire(String eventKey, AlertEvent alertEvent) {
        if(!Logger.isLogLevelAboveDebug()) {
            Logger.debug(TAG, "scheduleExpire() : eventKey = " + eventKey + ", event.id = " + alertEvent.getId());
        }

        if(alertEvent.isExpirable()) {
            RemoveExpireAlertEventRunnable removeExpireAlertEventRunnable = new RemoveExpireAlertEventRunnable(alertEvent);
            Map<Long, Runnable> taskExpireRunnables = expireTasks.get(eventKey);
            if(null == taskExpireRunnables) {
                taskExpireRunnables = new HashMap<>();
            }
            taskExpireRunnables.put(alertEvent.getId(), removeExpireAlertEventRunnable);
            expireTasks.put(eventKey, taskExpireRunnables);
            AsyncTaskManager.getInstance().execute(removeExpireAlertEventRunnable, alertEvent.getExpireTime());

            printCacheSize("scheduleExpire");
        }
    }


    /**
     * Cancels and forgets the timer for this event's id, and drops the event key's map once it is
     * empty; unknown keys or ids are ignored.
     */
    private void cancelExpire(AlertEvent alertEvent) {
        if(!Logger.isLogLevelAboveDebug()) {
            Logger.debug(TAG, "cancelExpire : eventKey = " + alertEvent.getEventKey() + ", event.id = " + alertEvent.getId());
        }

        String eventKey = alertEvent.getEventKey();
        if(expireTasks.containsKey(eventKey)) {
            Map<Long, Runnable> taskExpireRunnables = expireTasks.get(eventKey);
            if(null != taskExpireRunnables) {
                 Runnable runnable = taskExpireRunnables.remove(alertEvent.getId());
                if(null != runnable) {
                    AsyncTaskManager.getInstance().removeRunnable(runnable);
                }

                if(taskExpireRunnables.size() == 0) {
                    expireTasks.remove(eventKey);
                }
            }else {
                expireTasks.remove(eventKey);
            }
        }

        printCacheSize("cancelExpire");
    }

    /**
     * Null or empty lists are ignored, which covers keys that had no cached events.
     */
    private void cancelExpireAll(List<AlertEvent> alertEvents) {
        if(!StringUtils.isEmpty(alertEvents)) {
            for(AlertEvent event : alertEvents) {
                cancelExpire(event);
            }
        }
    }

    /**
     * Report entry for one alert key. Equality and hash use the alert key alone, which lets
     * waitingReports reject a second group for the same key.
     */
    private static class AlertReportGroup {
        String alertKey;
        List<AlertEventDetail> details;

        public AlertReportGroup() {
        }

        public void addDetail(AlertEventDetail alertEventDetail) {
            if(null == details) {
                details = new ArrayList<>();
            }
            details.add(alertEventDetail);
        }

        /**
         * Returns null when both key and details are empty. "content" is a string, not a nested
         * JSON array: unique details joined by commas inside brackets. "count" is the total
         * including duplicates. Example: details A, A, B give content "[{A},{B}]" and count 3.
         */
        public String toJson() throws JSONException {
            String json = null;
            boolean validKey = !StringUtils.isBlank(alertKey);
            boolean validDetails = !StringUtils.isEmpty(details);
            if(validKey || validDetails) {
                JSONObject jsonObject = new JSONObject();
                if(validKey) {
                    jsonObject.put("alert_key", alertKey);
                }
                if(validDetails) {

                    // Tracks details already written, using AlertEventDetail equality on
                    // description and content.
                    Set<AlertEventDetail> contains = new HashSet<>();
                    StringBuilder detailBuilder = new StringBuilder();
                    detailBuilder.append("[");
                    Iterator<AlertEventDetail> iterator = details.iterator();
                    while (iterator.hasNext()) {
                        AlertEventDetail detail = iterator.next();
                        if(contains.contains(detail)) {
                            continue;
                        }
                        // A comma precedes every written detail except the first.
                        if(!contains.isEmpty()) {
                            detailBuilder.append(",");
                        }
                        detailBuilder.append(detail.toDetailString());
                        contains.add(detail);
                    }
                    detailBuilder.append("]");
                    jsonObject.put(("content"), detailBuilder.toString());

                    contains.clear();

                    jsonObject.put("count", details.size());
                }
                json = jsonObject.toString();
            }

            return json;
        }

        @Override
        public boolean equals(Object o) {
            boolean equals = false;
            if(null != o) {
                if(o == this) {
                    equals = true;
                }else if(getClass() == o.getClass()) {
                    AlertReportGroup alertReportGroup = (AlertReportGroup) o;
                    equals = TextUtils.equals(alertKey, alertReportGroup.alertKey);
                }
            }
            return equals;
        }

        @Override
        public int hashCode() {
            return 31 + (null == alertKey ? 0 : alertKey.hashCode());
        }
    }

    /**
     * Holds one event's description and content; two details are equal when both strings match.
     */
    private static class AlertEventDetail {
        String description;
        String content;

        /**
         * Builds brace-wrapped text with the description labelled and the content appended as is,
         * or returns null when both are blank. Example: description "timeout" and content "code:5"
         * give "{description:timeout,code:5}".
         */
        public String toDetailString() {
            boolean validDescription = !StringUtils.isBlank(description);
            boolean validContent = !StringUtils.isBlank(content);

            String detailString = null;
            if(validDescription || validContent) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("{");
                if(validDescription) {
                    stringBuilder.append("description").append(":").append(description);
                }

                if(validContent) {
                    if(validDescription) {
                        stringBuilder.append(",");
                    }
                    stringBuilder.append(content);
                }
                stringBuilder.append("}");
                detailString = stringBuilder.toString();
            }

            return detailString;
        }

        @Override
        public boolean equals(Object o) {
            boolean equals = false;
            if(null != o) {
                if(o == this) {
                    equals = true;
                }else if(getClass() == o.getClass()) {
                    AlertEventDetail alertEventDetail = (AlertEventDetail) o;
                    equals = TextUtils.equals(description, alertEventDetail.description)
                            && TextUtils.equals(content, alertEventDetail.content);
                }
            }
            return equals;
        }

        @Override
        public int hashCode() {
            // Hashes the concatenated strings with null treated as empty, so details equal under
            // equals always share a hash.
            StringBuilder hashBuilder = new StringBuilder();
            hashBuilder.append("").append((null == description ? "" : description))
                    .append((null == content ? "" : content));
            return 31 + hashBuilder.toString().hashCode();
        }
    }

    /**
     * Carries an event onto AsyncTaskManager so addAlertEventInternal runs there.
     */
    private class AddAlertEventRunnable implements Runnable {
        AlertEvent alertEvent;

        public AddAlertEventRunnable(AlertEvent alertEvent) {
            this.alertEvent = alertEvent;
        }

        @Override
        public void run() {
            addAlertEventInternal(alertEvent);
        }
    }

    /**
     * Drops the whole cached list for the key but lowers the count by only one, removing the count
     * at 1 or below; expiry timers of the dropped events are not cancelled here.
     */
    private class RemoveAlertEventRunnable implements Runnable {
        AlertEvent alertEvent;

        public RemoveAlertEventRunnable(AlertEvent alertEvent) {
            this.alertEvent = alertEvent;
        }

        @Override
        public void run() {
            printCacheSize("RemoveAlertEventRunnable before");
            String eventKey = alertEvent.getEventKey();
            cachedEvents.remove(eventKey);
            if(eventCounts.containsKey(eventKey)) {
                int eventCount = eventCounts.get(eventKey);
                if(eventCount > 1) {
                    eventCounts.put(eventKey, eventCount - 1);
                }else {
                    eventCounts.remove(eventKey);
                }
            }
            printCacheSize("RemoveAlertEventRunnable after");
        }
    }

    /**
     * lastReportUptime is set after every run, whether or not anything was sent, so the next delay
     * is measured from here.
     */
    private class ReportAlertRunnable implements Runnable {

        @Override
        public void run() {
            reportByHttp();
            lastReportUptime = SystemClock.uptimeMillis();
        }
    }

    /**
     * Fires after an event's expire time. It queues the removal asynchronously through
     * removeAlertEvent, then clears its own entry in expireTasks.
     */
    private class RemoveExpireAlertEventRunnable implements Runnable {
        AlertEvent alertEvent;

        public RemoveExpireAlertEventRunnable(AlertEvent alertEvent) {
            this.alertEvent = alertEvent;
        }

        @Override
        public void run() {
            if(!Logger.isLogLevelAboveDebug()) {
                Logger.debug(TAG, "RemoveExpireAlertEventRunnable run");
            }
            removeAlertEvent(alertEvent);
            cancelExpire(alertEvent);

            printCacheSize("RemoveExpireAlertEventRunnable");
        }
    }
}
