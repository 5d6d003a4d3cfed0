/*
 * Builds paged topic video requests and records which videos were exposed or clicked. Pending ids
 * are attached to the next page request or posted as a separate statistics report. Two pairs of
 * sets share this state: the pending sets hold ids not yet sent, and the sent sets remember every
 * id recorded since the last full reset, so each id is queued at most once. A first-page request
 * or a statistics report resets all four sets, while later pages only empty the pending pair.
 * Topic lookup by name posts the name and notifies clients with an entity on both success and
 * failure.
 */
package com.yy.mobile.qupaishenqu.core.smallvideo.hottopic;

import android.text.TextUtils;

import com.yy.mobile.http.RequestError;
import com.yy.mobile.qupaishenqu.HostStateChecker;
import com.yy.mobile.qupaishenqu.core.ServerUrls;
import com.yy.mobile.qupaishenqu.core.ShenquProtocol;
import com.yy.mobile.qupaishenqu.core.request.PostRequestV2;
import com.yy.mobile.qupaishenqu.core.request.ResponseCallback;
import com.yy.mobile.qupaishenqu.core.request.HotTopicVideoStatisticRequest;
import com.yy.mobile.qupaishenqu.core.request.HotTopicVideosRequest;
import com.yy.mobile.qupaishenqu.core.smallvideo.VideoTopicEntity;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.shenqu.IShenquClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class HotTopicCoreImpl extends AbstractBaseCore implements HotTopicCore {

    private static final String TAG = "HotTopicCoreImpl";

    // 本次请求的统计数据
    private Set<Long> clickResIds = new LinkedHashSet<>();
    private Set<Long> exposeResIds = new LinkedHashSet<>();

    // 统计数据缓存(保证已曝光和已点击过的不再曝光和点击)
    private Set<Long> sentClickIds = new LinkedHashSet<>();
    /**
     * LinkedHashSet keeps insertion order, so ids are serialized in the order they were recorded;
     * add() returning false is how a repeat is detected.
     */
    private Set<Long> sentExposeIds = new LinkedHashSet<>();

    @Override
    public void requestHotTopicVideos(HotTopicVideosRequest data) {
        Logger.info(TAG, "requestHotTopicVideos, data: %s", data);
        ShenquProtocol.ShenquTextRequest textRequest = new ShenquProtocol.ShenquTextRequest();
        // 注意：topic服务器的page从0开始
        textRequest.pageNo = Uint32.toUInt(data.pageNum - 1);
        // 注意暂时用的是typeId字段
        textRequest.typeId = Uint32.toUInt(data.pageSize);

        // topic type
        textRequest.version = Uint32.toUInt(data.topicType);

        // topic text
        String topicText = StringUtils.isEmpty(data.topicName) ? "" : data.topicName;

        // 19位及以上的纯数字按topicId检索
        if (topicText.length() >= 19 && TextUtils.isDigitsOnly(topicText)) {
            // For example, a 19-digit string goes into extras as topicId and text is left unset;
            // "123" or any name containing a letter is sent as search text.
            textRequest.extras.put("topicId", topicText);
        } else {
            textRequest.text = topicText;
        }

        putAppType(textRequest.extras);
        // The pending ids are read here, before the stats are cleared below, so they travel with
        // this request and are then dropped.
        textRequest.extras.put("exposeResidList", getExposeResidList());
        textRequest.extras.put("clickResidList", getClickResidList());

        sendEntRequest(textRequest);

        // 如果本次是第一页的请求，则清除所有统计数据
        boolean isFirstPage = data.pageNum == 1;
        // Resetting the sent sets on page 1 means videos shown again after a refresh count again;
        // on later pages the sent sets survive, so an id already reported is not queued a second
        // time.
        if (isFirstPage) {
            clearAllStats();
        } else { // 否则只需要清除单次统计数据，已发送过的数据不再统计
            clearRequestStats();
        }

    }

    @Override
    public void exposeVideo(long resId) {
        // Set.add returns false for a repeat, so an id is queued only the first time since the
        // last full reset; the debug log is skipped when the log level is above debug.
        if (sentExposeIds.add(resId)) {
            if (!Logger.isLogLevelAboveDebug()) {
                Logger.debug(TAG, "exposeVideo, resId: %d", resId);
            }
            exposeResIds.add(resId);
        } else {
            if (!Logger.isLogLevelAboveDebug()) {
                Logger.debug(TAG, "exposeVideo, resId already sent, skip: %d", resId);
            }
        }
    }

    @Override
    public void clickVideo(long resId) {
        // Same once-per-reset rule as exposeVideo, applied to clicks and logged at info level.
        if (sentClickIds.add(resId)) {
            Logger.info(TAG, "clickVideo, resId: %d", resId);
            clickResIds.add(resId);
        } else {
            Logger.info(TAG, "clickVideo, resId already sent, skip: %d", resId);
        }

    }

    @Override
    public void sendExposeStatistics(long topicId) {
        Logger.info(TAG, "sendExposeStatistics, clicks: %s, expose: %s", clickResIds, exposeResIds);
        HotTopicVideoStatisticRequest request = new HotTopicVideoStatisticRequest();
        request.topicId = topicId;
        // The pending sets are copied into new lists for the request body, so the replacement sets
        // created by clearAllStats do not touch it.
        request.exposeResidList = new ArrayList<>(exposeResIds);
        request.clickResidList = new ArrayList<>(clickResIds);

        PostRequestV2 postRequestV2 = new PostRequestV2(ServerUrls.topicExposureUrl, request, new ResponseCallback<Object>(Object.class) {
            @Override
            public void onSuccess(Object response) {
            }

            @Override
            public void onFailure(RequestError error) {
            }
        });
        postRequestV2.send();

        // Runs right after send() without waiting for either callback, so these ids will not also
        // be attached to a later page request.
        clearAllStats();
    }

    /**
     * Swaps in new empty pending sets instead of clearing them; the old contents are only logged.
     */
    private void clearRequestStats() {
        Logger.info(TAG, "clearPerRequestStatData, old clicks: %s, old expose: %s",
                clickResIds, exposeResIds);
        clickResIds = new LinkedHashSet<>();
        exposeResIds = new LinkedHashSet<>();
    }

    private void clearAllStats() {
        Logger.info(TAG, "clearAllStatData");
        clickResIds = new LinkedHashSet<>();
        exposeResIds = new LinkedHashSet<>();
        sentClickIds = new LinkedHashSet<>();
        sentExposeIds = new LinkedHashSet<>();
    }

    private String getClickResidList() {
        String result = toIdListString(clickResIds);
        Logger.info(TAG, "getClicks: %s", result);
        return result;
    }

    private String getExposeResidList() {
        String result = toIdListString(exposeResIds);
        Logger.info(TAG, "getExposes: %s", result);
        return result;
    }

    /**
     * Produces a bracketed comma list with no spaces, e.g. {5, 9} gives "[5,9]" and an empty set
     * gives "[]"; the comma is left off after the last element by comparing a running index to the
     * size.
     */
    private String toIdListString(Set<Long> ids) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        int size = CollectionUtils.size(ids);
        int curIndex = 0;
        for (Long id : ids) {
            long value = id;
            curIndex++;
            sb.append(value);
            if (curIndex < size) {
                sb.append(",");
            }
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Sets apptype to "1" only when isHostState35 holds and isHostStateAnd does not; every other
     * case gets "0".
     */
    private void putAppType(Map<String, String> extra) {
        if (HostStateChecker.isHostStateAnd()) {
            extra.put("apptype", "0");
        } else if (HostStateChecker.isHostState35()) {
            extra.put("apptype", "1");
        } else {
            extra.put("apptype", "0");
        }
    }

    @Override
    public void getTopicInfoByName(String topicName) {
        Logger.info(TAG, "[getTopicInfoByName] topicName=" + topicName);
        // The name is posted as the single "name" field of the request body.
        Map<String, String> postMap = new HashMap<>();
        postMap.put("name", topicName);
        PostRequestV2 postRequestV2 = new PostRequestV2(ServerUrls.topicInfoByNameUrl, postMap, new ResponseCallback<TopicViewWrapper>(TopicViewWrapper.class) {
            @Override
            public void onSuccess(TopicViewWrapper data) {
                handleTopicInfo(data);
            }

            public void handleTopicInfo(TopicViewWrapper data) {
                Logger.info(TAG, "[getTopicInfoByName->onSuccess] result=" + data);
                VideoTopicEntity info;
                // A null wrapper or a missing topicView is replaced by a new empty entity, so
                // listeners of onGetTopicInfoByNameInfo receive an entity object rather than null.
                if (data == null || data.topicView == null) {
                    // 容错处理
                    info = new VideoTopicEntity();
                } else {
                    info = data.topicView;
                }
                ICoreManagerBase.notifyClients(IShenquClient.class, "onGetTopicInfoByNameInfo", info);
            }

            @Override
            public void onFailure(RequestError e) {
                Logger.error(TAG, "[getTopicInfoByName onError] error=" + e);
                // 容错处理
                VideoTopicEntity info = new VideoTopicEntity();
                ICoreManagerBase.notifyClients(IShenquClient.class, "onGetTopicInfoByNameInfo", info);
            }
        });
        postRequestV2.send();
    }
}
