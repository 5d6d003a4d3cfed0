/*
 * Connects the app's short-video screens to a binary request/reply service. Most public methods
 * fill one ShenquProtocol request, converting Java ints and longs to the wire's unsigned types and
 * turning 1-based page numbers into offsets, then pass it to sendEntRequest and return without
 * waiting. Replies arrive later through the @CoreEvent handlers onReceive and
 * onReceiveWithContext, which match the service id and command id and forward decoded fields to
 * IShenquClient listeners by method name through notifyClients; onError does the same for failed
 * requests, keyed by the request's own command id. A few methods use HTTP through RequestManager
 * instead (content report, banner list) or open fragments and popups directly, and shared state
 * here includes the alert manager, the last activity JSON text, a banner cache and lazily created
 * helpers.
 */
package com.yy.mobile.qupaishenqu.core;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.RequestParamsImpl;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.qupaishenqu.HostStateChecker;
import com.yy.mobile.qupaishenqu.core.basketball.bean.BasketballGameShareEntity;
import com.yy.mobile.qupaishenqu.core.basketball.bean.BasketballGameStarShareEntity;
import com.yy.mobile.qupaishenqu.core.camera.CameraRecordRequest;
import com.yy.mobile.qupaishenqu.core.shenqu.VideoCacheManagerImpl;
import com.yy.mobile.qupaishenqu.core.smallvideo.QuizResult;
import com.yy.mobile.qupaishenqu.ui.ShenquShareManager;
import com.yy.mobile.qupaishenqu.ui.anchorinfo.AnchorShenquFragment;
import com.yy.mobile.qupaishenqu.ui.anchorinfo.AnchorShortVideoFragment;
import com.yy.mobile.qupaishenqu.ui.camera.base.ui.WrapperPopupCompoent;
import com.yy.mobile.qupaishenqu.ui.camera.basketball.BasketballGameSharePopupComponent;
import com.yy.mobile.qupaishenqu.ui.shenqu.ShenquSessionState;
import com.yy.mobile.qupaishenqu.ui.smallvideo.fragment.GuessWordSharePopupComponent;
import com.yy.mobile.sdkwrapper.login.LoginHelper;
import com.yy.mobile.util.DeviceUtils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.VersionUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.BlankUtil;
import com.yy.mobile.yyprotocol.core.Int64;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.alertmonitor.AlertEvent;
import com.garvato.core.alertmonitor.ProtocolAlertEvent;
import com.garvato.core.alertmonitor.ProxyAlertManager;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.ent.DefaultEntRetryPolicy;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.EntTimeoutError;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.IEntProtocol;
import com.garvato.core.ent.v2.EntContextV2;
import com.garvato.core.search.IBaseSearchCore;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.IVideoCacheManager;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.shenqu.ShenquTanmuInfo;
import com.garvato.core.statistic.IHiidoStatisticCore;
import com.garvato.core.truelove.TrueLoveInfo;
import com.garvato.core.user.UserInfo;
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
 * Results reach callers only through the notifyClients calls in the handlers below, not as return
 * values; even reqNewProductionList returns just what sendEntRequest gives back. Several fields
 * are public and mutable, so other classes can read or overwrite them directly.
 */
public class ShenquCoreImpl extends AbstractBaseCore implements ShortVideoCore {
    /**
     * Log tag used by the comment, like and camera methods. It is public and not final, so any
     * code can reassign it.
     */
    static public String TAG = "ShenquCoreImpl";

    /**
     * Written only by setActivityId and read only by getActivityId; nothing else in this class
     * uses it.
     */
    public long activityId;

    /**
     * Changed only through setReportErrlogEnabled. updateReportErrlogEnableState does not touch
     * it; it switches the alert manager's own enabled flag instead.
     */
    private boolean reportErrlogEnabled = false;

    /**
     * Built once, when the instance is created, from the backend base URL plus a fixed path.
     * reqReportShenqu posts its form parameters here.
     */
    private String reportUrl = com.garvato.core.BaseEnv.backendUrl() + "/report/submit";

    /**
     * Static, so it is shared by every instance. Only reqShenquEntryInfo updates it, storing the
     * wall-clock time in milliseconds just before that request is built.
     */
    public static long lastRequestTime = 0;

    /**
     * reqShenquDraft stores each topic as both key and value, so asking twice for the same topic
     * overwrites the entry and the map acts as a set. No code in this class removes entries.
     */
    public HashMap<String, String> requestedTopics = new HashMap<>();

    /**
     * Returns 127 only when the top byte of id is exactly 0x7F, and 15 for every other id.
     * reqShenquCommentList uses the 127 result to add an extra flag to its request.
     */
    public static int getTypeFlag(long id) {
        // The mask keeps the top byte, and the shift moves it down 56 bits. For example,
        // 0x7F00000000000005 gives 127, while 0x0100000000000000 gives 1 and so maps to 15. The
        // mask keeps the sign bit and >> is an arithmetic shift, so a top byte of 0x80 or more
        // gives a negative value (0xFF gives -1), which also maps to 15.
        long resTypeCode = (0xFF00000000000000L & id ) >> 56;
        if (127 == resTypeCode) {
            return 127;
        }
        return 15;
    }

    /**
     * Starts as an empty string. onReceive replaces it with the text of each ShenquStringRsp
     * before notifying listeners, so getActivityJsonStr returns whatever the latest such reply
     * carried.
     */
    public String activityJsonStr = "";

    /**
     * Returns the same instance as getProxyAlertManager, typed as Object so callers need no
     * alert-manager import.
     */
    public Object getAlertManagerObject() {
        return getProxyAlertManager();
    }

    /**
     * Registers this core with the core manager and has ShenquProtocol register its protocol
     * classes. The proxyAlertManager field initializer runs before this body, so the manager
     * already exists when the core is registered.
     */
    public ShenquCoreImpl() {
        ICoreManagerBase.registerCore(this);
        ShenquProtocol.registerProtocols();
    }

    /**
     * Records the send time in the static lastRequestTime, then sends a TimestampSyncRequest. The
     * request carries start as its timestamp, plus the device IMEI and MAC in extraParams.
     */
    public void reqShenquEntryInfo(long start) {
        lastRequestTime = System.currentTimeMillis();
        ShenquProtocol.TimestampSyncRequest requestInfo = new ShenquProtocol.TimestampSyncRequest();
        requestInfo.timestamp =  Int64.toUInt(start);
        requestInfo.extraParams.put("device_imei", DeviceUtils.getImei(getContext()));
        requestInfo.extraParams.put("device_mac", NetworkUtils.getMacAddress(getContext()));
        sendEntRequest((requestInfo));
    }

    public void reqShenquExtraInfo(long entId) {
        // Sends entId as the timestamp of a TimestampPushRequest and adds no device details,
        // unlike reqShenquEntryInfo.
        ShenquProtocol.TimestampPushRequest requestInfo = new ShenquProtocol.TimestampPushRequest();
        requestInfo.timestamp = Int64.toUInt(entId);
        sendEntRequest((requestInfo));
    }

    public void reqQueryShenquFavorCount(long uid) {
        // The debug line is built only in non-release builds, so release builds skip the string
        // concatenation.
        if (!Logger.isRelease()) {
            Logger.debug("sq", "reqQueryShenquFavorCount-->" + uid);
        }
        ShenquProtocol.ShenquSingleRequest requestInfo = new ShenquProtocol.ShenquSingleRequest();
        requestInfo.userId = Uint32.toUInt(uid);
        sendEntRequest((requestInfo));
    }

    @Override
    public void reqShenquInfoByType(long entId) {
        // The long entId is narrowed into the 32-bit type field. onError routes failures of
        // ShenquInfoReq2 to onQueryVideoTotalLikeError.
        ShenquProtocol.ShenquInfoReq2 requestInfo = new ShenquProtocol.ShenquInfoReq2();
        requestInfo.type = Uint32.toUInt(entId);
        sendEntRequest(requestInfo);
    }

    public void reqShenquCategory(long categoryId, int nCurrentPage, int nPageSize) {
        // The request's field names do not match what they carry. subCategoryId holds the item
        // offset and sortType holds the page size.
        ShenquProtocol.ShenquCategoryReq requestInfo = new ShenquProtocol.ShenquCategoryReq();
        requestInfo.categoryId = Uint32.toUInt(categoryId);
        // Offset = (page - 1) * size, so page 3 with size 20 sends 40. Callers pass 1-based pages;
        // page 0 would hand -20 to Uint32.toUInt. Many methods below repeat this formula.
        requestInfo.subCategoryId = Uint32.toUInt((nCurrentPage - 1) * nPageSize);
        requestInfo.sortType = Uint32.toUInt(nPageSize);
        sendEntRequest((requestInfo));
    }

    public void reqShenquRecord(long eventId, long resId) {
        // The arguments cross over: resId goes into the timestamp field and eventId into the
        // pageSize field.
        ShenquProtocol.ShenquRecordReq requestInfo = new ShenquProtocol.ShenquRecordReq();
        requestInfo.timestamp = Int64.toUInt(resId);
        requestInfo.pageSize = Uint32.toUInt(eventId);
        sendEntRequest((requestInfo));
    }

    @Override
    public void reqDetailPair(int nCurrentPage, int nPageSize) {
        // Sends an offset/count pair: firstId = (page - 1) * size and secondId = size, so page 2
        // with size 15 sends 15 and 15.
        ShenquProtocol.DetailPairRequest requestInfo = new ShenquProtocol.DetailPairRequest();
        requestInfo.firstId = Uint32.toUInt((nCurrentPage - 1) * nPageSize);
        requestInfo.secondId = Uint32.toUInt(nPageSize);
        sendEntRequest((requestInfo));
    }

    @Override
    public void reqCheckShenquMyFollow() {
        // The request has no fields set. A failure reaches listeners as
        // checkShenquMyFollowReqError, since onError matches MapOnlyRequest's command id.
        ShenquProtocol.MapOnlyRequest requestInfo = new ShenquProtocol.MapOnlyRequest();
        sendEntRequest((requestInfo));
    }

    public void reqShenquDetailList(long resId) {
        // resId is narrowed into the 32-bit pageIndex field, so ids that do not fit in 32 bits
        // lose their upper bits.
        ShenquProtocol.ShenquDetailListReq requestInfo = new ShenquProtocol.ShenquDetailListReq();
        requestInfo.pageIndex = Uint32.toUInt(resId);
        sendEntRequest((requestInfo));
    }

    @Override
    public void reqShenquPage(long option) {
        // Sends option as the cursor, with the device IMEI and MAC in extraInfo.
        ShenquProtocol.ShenquPageReq requestInfo = new ShenquProtocol.ShenquPageReq();
        requestInfo.cursor = Int64.toUInt(option);
        requestInfo.extraInfo.put("device_imei", DeviceUtils.getImei(getContext()));
        requestInfo.extraInfo.put("device_mac", NetworkUtils.getMacAddress(getContext()));
        sendEntRequest(requestInfo);
    }

    @Override
    public void reqShenquDraft(int index, int pageNo, int pageSize, String topic) {
        // index is sent as status, the offset as flags, the page size as version and the topic as
        // title. onError reports failures of ShenquDraftReq as onQueryShenquTimePointRankError.
        ShenquProtocol.ShenquDraftReq requestInfo = new ShenquProtocol.ShenquDraftReq();
        requestInfo.status = Uint32.toUInt(index);
        requestInfo.flags = Uint32.toUInt((pageNo - 1) * pageSize);
        requestInfo.version = Uint32.toUInt(pageSize);
        requestInfo.title = topic;
        // The topic is recorded before sending, so it stays in requestedTopics even when the
        // request later fails.
        requestedTopics.put(topic, topic);
        sendEntRequest((requestInfo));
    }

    public void reqShenquTopicList(int index, int pageNo, String topic, int pageSize, int pageIndex) {
        // thirdValue = (pageSize - 1) * pageIndex and fourthValue = pageIndex, so pageSize 3 with
        // pageIndex 20 sends 40 and 20, the same offset/count pair the other paging methods build.
        // The text is empty and paramMap is a fresh empty map. onError reports ShenquUpdateRequest
        // failures as onQueryVideoSquareListError.
        ShenquProtocol.ShenquUpdateRequest requestInfo = new ShenquProtocol.ShenquUpdateRequest();
        requestInfo.firstValue = Uint32.toUInt(index);
        requestInfo.text = "";
        requestInfo.secondValue = Uint32.toUInt(pageNo);
        requestInfo.thirdValue = Uint32.toUInt((pageSize - 1) * pageIndex);
        requestInfo.fourthValue = Uint32.toUInt(pageIndex);
        requestInfo.paramMap = new HashMap<>();
        sendEntRequest((requestInfo));
    }

    public void reqShenquRankPage(int index, int pageNo) {
        // firstValue = (index - 1) * pageNo and secondValue = pageNo; for example, index 2 with
        // pageNo 10 sends 10 and 10. onError routes ConfigQueryRequest failures to
        // onQueryVideoFollowListError.
        ShenquProtocol.ConfigQueryRequest requestInfo = new ShenquProtocol.ConfigQueryRequest();
        requestInfo.firstValue = Uint32.toUInt((index - 1) * pageNo);
        requestInfo.secondValue = Uint32.toUInt(pageNo);
        sendEntRequest((requestInfo));
    }

    public void reqShenquRankAll() {
        // Sends an empty ConfigRequest. onError routes its failures to onReqVideoRedDotError.
        ShenquProtocol.ConfigRequest requestInfo = new ShenquProtocol.ConfigRequest();
        sendEntRequest((requestInfo));
    }

    public void reqUserVideoCount(long uid) {
        // The uid is narrowed to 32 bits. Failures reach listeners as onQueryUserVideoCountError.
        ShenquProtocol.ActionStatRequest requestInfo = new ShenquProtocol.ActionStatRequest();
        requestInfo.value = Uint32.toUInt(uid);
        sendEntRequest((requestInfo));
    }

    @Override
    public void reqProductionList(long uid, int pageNo, int pageSize) {
        Logger.info(this, "reqProductionListReq uid = " + uid + " pageNo = " + pageNo + " pageSize = " + pageSize);
        ShenquProtocol.ShenquBatchRequest requestInfo = new ShenquProtocol.ShenquBatchRequest();
        requestInfo.firstValue = Uint32.toUInt(uid);
        requestInfo.secondValue = Uint32.toUInt((pageNo - 1) * pageSize);
        requestInfo.thirdValue = Uint32.toUInt(pageSize);
        sendEntRequest((requestInfo));
    }

    @Override
    public String reqNewProductionList(long uid, int pageNo, int pageSize){
        Logger.info(this, "reqNewProductionListReq uid = " + uid + " pageNo = " + pageNo + " pageSize = " + pageSize);
        ShenquProtocol.ShenquBatchRequest requestInfo = new ShenquProtocol.ShenquBatchRequest();
        requestInfo.firstValue = Uint32.toUInt(uid);
        requestInfo.secondValue = Uint32.toUInt((pageNo - 1) * pageSize);
        requestInfo.thirdValue = Uint32.toUInt(pageSize);
        requestInfo.paramMap.put("include_sq", "1");
        return sendEntRequest(requestInfo);
    }

    /**
     * Sends offset and page size in a TagQueryRequest. Failures come back as
     * onQueryShenquFollowerListError.
     */
    public void reqActiveFollowerList(int pageNo, int pageSize) {
        Logger.info(this, "reqActiveFollowerListReq pageNo = " + pageNo + " pageSize = " + pageSize);
        ShenquProtocol.TagQueryRequest requestInfo = new ShenquProtocol.TagQueryRequest();
        requestInfo.firstValue = Uint32.toUInt((pageNo - 1) * pageSize);
        requestInfo.secondValue = Uint32.toUInt(pageSize);
        sendEntRequest((requestInfo));
    }

    @Override
    public void reqUserLikedListAllRank(long uid, int pageNo, int pageSize) {
        Logger.info(this, "reqQueryShenquUserLikedListAllRank uid = " + uid + " pageNo = " + pageNo + " pageSize = " + pageSize);
        ShenquProtocol.ShenquCountRequest requestInfo = new ShenquProtocol.ShenquCountRequest();
        requestInfo.typeId = Uint32.toUInt(uid);
        requestInfo.pageNo = Uint32.toUInt((pageNo - 1) * pageSize);
        requestInfo.pageSize = Uint32.toUInt(pageSize);
        sendEntRequest((requestInfo));
    }

    /**
     * 查询视频赞列表
     *
     * @param uid 主播uid
     * @param pageNo 页码，从1开始
     * @param pageSize 页大小
     */
    @Override
    public void reqUserLikeList(long uid, int pageNo, int pageSize) {
        // Same request as reqUserLikedListAllRank, except for the video_like = 1 entry in extras.
        // That entry is the only thing telling the two apart on the wire.
        Logger.info(this, "reqUserLikeList uid = " + uid + " page = " + pageNo + " pageSize = "
                        + pageSize);
        ShenquProtocol.ShenquCountRequest requestInfo = new ShenquProtocol.ShenquCountRequest();
        requestInfo.typeId = Uint32.toUInt(uid);
        requestInfo.pageNo = Uint32.toUInt((pageNo - 1) * pageSize);
        requestInfo.pageSize = Uint32.toUInt(pageSize);
        requestInfo.extras.put("video_like", "1");
        sendEntRequest((requestInfo));
    }

    /**
     * 拉取群播主列表
     * @param offset 当前起点位置
     * @param count 拉取个数
     */
    public void reqVideoMasterUserList(int offset, int count) {
        // Unlike the page-based methods, offset and count are sent as given, with no (page - 1) *
        // size conversion. A failure is routed to onReqTinyVideoMasterUserListError.
        if (!Logger.isRelease()) {
            Logger.debug(this, "reqVideoMasterUserList offset = " + offset + ", count = " + count);
        }
        ShenquProtocol.PageQueryRequest requestInfo = new ShenquProtocol.PageQueryRequest();
        requestInfo.firstValue = Uint32.toUInt(offset);
        requestInfo.secondValue = Uint32.toUInt(count);
        sendEntRequest((requestInfo));
    }

    @CoreEvent(value = IEntClient.class)
    public void onReceiveWithContext(IEntProtocol protocol, EntContextV2 entContextV2) {
        if (protocol.getServiceId().equals(ShenquProtocol.ProtocolIds.MAIN_SERVICE_ID)
                && protocol.getCommandId().equals(ShenquProtocol.ShenquDetailResponse.sMinType)) {
            ShenquProtocol.ShenquDetailResponse rsp = (ShenquProtocol.ShenquDetailResponse) protocol;
            Logger.info(this, "PQueryShenquHotRankRsp  uid = " + rsp.secondValue.longValue() + " result = "
                    + rsp.firstValue.intValue() + " endflag = " + rsp.thirdValue.intValue() + " content .size = "
                    + rsp.detailList.size());
            // The end-of-list flag is true only when thirdValue equals 1; 0, 2 or any other value
            // gives false.
            notifyClients(IShenquClient.class, "onProductionListRsp", rsp.firstValue.intValue(), rsp.detailList,
                    rsp.thirdValue.equals(new Uint32(1)), entContextV2);
        }
    }

    /**
     * Routes by service id first (main, submit, query) and then through an else-if chain on
     * command id, so the first matching branch wins and unmatched commands are dropped without a
     * callback. Each branch casts to the class whose sMinType matched. Matching is by id alone, so
     * classes whose names say Request or Push are handled here as incoming messages. Throughout, a
     * Uint32 compared with new Uint32(1) becomes the boolean "last page" or "enabled" flag, and
     * any value other than 1 gives false.
     */
    @CoreEvent(value = IEntClient.class)
    public void onReceive(IEntProtocol protocol) {
        if (protocol.getServiceId().equals(ShenquProtocol.ProtocolIds.MAIN_SERVICE_ID)) {
            if (protocol.getCommandId().equals(ShenquProtocol.DetailListPageAckPush.sMinType)) {
                if (!Logger.isRelease()) {
                    Logger.debug(this, " == onReceive PQueryShenquHotRankRsp.sMinType == ");
                }
                ShenquProtocol.DetailListPageAckPush rsp = (ShenquProtocol.DetailListPageAckPush) protocol;
                // Forwards the page index, the detail list and the flag (true only when pageCount
                // equals 1) to onQueryShenquHotRank.
                notifyClients(IShenquClient.class, "onQueryShenquHotRank", rsp.pageIndex.intValue(), rsp.details,
                        rsp.pageCount.equals(new Uint32(1)));
            } else if (protocol.getCommandId().equals(ShenquProtocol.DetailListPageRequest.sMinType)) {
                ShenquProtocol.DetailListPageRequest rsp = (ShenquProtocol.DetailListPageRequest) protocol;
                notifyClients(IShenquClient.class, "onPQueryShenquHotRank", rsp.pageIndex.intValue(), rsp.details,
                        rsp.pageCount.equals(new Uint32(1)));
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquCommentStatusRsp.sMinType)) {
                ShenquProtocol.ShenquCommentStatusRsp rsp = (ShenquProtocol.ShenquCommentStatusRsp) protocol;
                // The like and comment flags come from helper methods on the reply rather than
                // from raw fields, so listeners receive ready booleans.
                notifyClients(IShenquClient.class, "onAddShenquShare", rsp.result.intValue(), rsp.extraInfo,
                        rsp.isLike(), rsp.isComment());
            } else if (protocol.getCommandId().equals(ShenquProtocol.DetailListPageAckSync.sMinType)) {
                ShenquProtocol.DetailListPageAckSync rsp = (ShenquProtocol.DetailListPageAckSync) protocol;
                notifyClients(IShenquClient.class, "onQueryShenquLatestRank", rsp.pageIndex.intValue(), rsp.details,
                        rsp.pageCount.equals(new Uint32(1)));
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquDetailRsp.sMinType)) {
                ShenquProtocol.ShenquDetailRsp rsp = (ShenquProtocol.ShenquDetailRsp) protocol;
                notifyClients(IShenquClient.class, "onQueryShenquInfo", rsp.result.intValue(), rsp.detail,
                        rsp.extraInfo);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquDetailPageRsp.sMinType)) {
                ShenquProtocol.ShenquDetailPageRsp rsp = (ShenquProtocol.ShenquDetailPageRsp) protocol;
                notifyClients(IShenquClient.class, "onQueryShenquSameSongPlay", rsp.result.intValue(), rsp.details);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ResultMapResponse.sMinType)) {
                ShenquProtocol.ResultMapResponse rsp = (ShenquProtocol.ResultMapResponse) protocol;
                // resultCode is widened to long here, unlike the intValue() used by most other
                // branches.
                notifyClients(IShenquClient.class, "onAddshenquWatchRecord", rsp.resultCode.longValue());
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquCategoryRsp.sMinType)) {
                ShenquProtocol.ShenquCategoryRsp rsp = (ShenquProtocol.ShenquCategoryRsp) protocol;
                // categoryId carries the page value and sortType the end flag. This matches the
                // field reuse in reqShenquCategory, where the same class names hold offset and
                // size.
                notifyClients(IShenquClient.class, "onQueryShenquFavorList", rsp.categoryId.intValue(), rsp.details,
                        rsp.sortType.equals(new Uint32(1)));
            } else if (protocol.getCommandId().equals(ShenquProtocol.QueryResultResponse.sMinType)) {
                ShenquProtocol.QueryResultResponse rsp = (ShenquProtocol.QueryResultResponse) protocol;
                notifyClients(IShenquClient.class, "onAddShenquFavor", rsp.resultCode.intValue(),
                        rsp.timestamp.longValue());
            } else if (protocol.getCommandId().equals(ShenquProtocol.QueryStatusRequest.sMinType)) {
                ShenquProtocol.QueryStatusRequest rsp = (ShenquProtocol.QueryStatusRequest) protocol;
                notifyClients(IShenquClient.class, "onCancelShenquFavor", rsp.resultCode.intValue(),
                        rsp.timestamp.longValue());
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquRecordRsp.sMinType)) {
                ShenquProtocol.ShenquRecordRsp rsp = (ShenquProtocol.ShenquRecordRsp) protocol;
                notifyClients(IShenquClient.class, "onShenquIsFavor", rsp.result.intValue(),
                        rsp.timestamp.longValue());
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquDetailListRsp2.sMinType)) {
                ShenquProtocol.ShenquDetailListRsp2 rsp = (ShenquProtocol.ShenquDetailListRsp2) protocol;
                // totalCount equal to 1 is passed as the end-of-list boolean, not as a count.
                notifyClients(IShenquClient.class, "onQueryMyFollowList", rsp.pageNo.intValue(), rsp.details,
                        rsp.totalCount.equals(new Uint32(1)));
            } else if (protocol.getCommandId().equals(ShenquProtocol.BoolStatusResponse.sMinType)) {
                ShenquProtocol.BoolStatusResponse rsp = (ShenquProtocol.BoolStatusResponse) protocol;
                notifyClients(IShenquClient.class, "onCheckShenquMyFollow", rsp.resultCode.intValue(), rsp.enabled,
                        rsp.extraParams);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquDetailListRsp.sMinType)) {
                ShenquProtocol.ShenquDetailListRsp rsp = (ShenquProtocol.ShenquDetailListRsp) protocol;
                notifyClients(IShenquClient.class, "onQueryAnthorShenquList", rsp.total.longValue(),
                        rsp.result.intValue(), rsp.details);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquCommentStatusRsp.sMinType)) {
                ShenquProtocol.ShenquCommentStatusRsp rsp = (ShenquProtocol.ShenquCommentStatusRsp) protocol;
                notifyClients(IShenquClient.class, "onAddShenquShare", rsp.result.intValue());
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquDetailListResponse2.sMinType)) {
                ShenquProtocol.ShenquDetailListResponse2 rsp = (ShenquProtocol.ShenquDetailListResponse2) protocol;
                // The end flag compares totalSize with the constant kindFirst from the reply class
                // rather than with 1, so its meaning follows that constant.
                notifyClients(IShenquClient.class, "onQueryShenquPublishedList", rsp.pageNo.longValue(),
                        rsp.resultCode.intValue(), rsp.details,
                        rsp.totalSize.equals(ShenquProtocol.ShenquDetailListResponse2.kindFirst));
            } else if (protocol.getCommandId().equals(ShenquProtocol.PAddShenquCommentRsp.sMinType)) {
                ShenquProtocol.PAddShenquCommentRsp rsp = (ShenquProtocol.PAddShenquCommentRsp) protocol;
                // Result codes 0 and 1 both count as normal. Any other code, for example 2, raises
                // a PROTOCOL_RESULT_ABNORMAL alert with detail "result:2," before listeners are
                // told, and the listeners are notified either way.
                if (rsp.result.intValue() != 0 && rsp.result.intValue() != 1) {
                    ProtocolAlertEvent event = new ProtocolAlertEvent(rsp.getServiceId().intValue(),
                            rsp.getCommandId().intValue(), AlertEvent.AlertEventErrorType.PROTOCOL_RESULT_ABNORMAL);
                    event.setDetail("result:" + String.valueOf(rsp.result.intValue()) + ",");
                    proxyAlertManager.reportAlert(event);
                }
                notifyClients(IShenquClient.class, "onAddShenquComment", rsp.result.intValue(), rsp.isShare(),
                        rsp.isLike(), rsp.extendInfo);
            } else if (protocol.getCommandId().equals(ShenquProtocol.PDelShenquCommentRsp.sMinType)) {
                ShenquProtocol.PDelShenquCommentRsp rsp = (ShenquProtocol.PDelShenquCommentRsp) protocol;
                notifyClients(IShenquClient.class, "onDelShenquComment", rsp.result.intValue());
            } else if (protocol.getCommandId().equals(ShenquProtocol.PQueryShenquCommentRsp.sMinType)) {
                ShenquProtocol.PQueryShenquCommentRsp rsp = (ShenquProtocol.PQueryShenquCommentRsp) protocol;
                notifyClients(IShenquClient.class, "onQueryShenquCommentList", rsp.result.intValue(),
                        rsp.resid.longValue(), rsp.total.intValue(), rsp.comments, rsp.extendInfo);
            } else if (protocol.getCommandId().equals(ShenquProtocol.CommentCountRsp.sMinType)) {
                ShenquProtocol.CommentCountRsp rsp = (ShenquProtocol.CommentCountRsp) protocol;
                notifyClients(IShenquClient.class, "onQueryShenquCommentCount", rsp.result.intValue(),
                        rsp.uid.longValue(), rsp.count.intValue());
            } else if (protocol.getCommandId().equals(ShenquProtocol.QueryShenquTanmuRsp.sMinType)) {
                ShenquProtocol.QueryShenquTanmuRsp rsp = (ShenquProtocol.QueryShenquTanmuRsp) protocol;
                // parseTanmuList returns null when the reply's content map is null, so listeners
                // must accept a null map. The same extendInfo is passed to the parser and to
                // listeners.
                notifyClients(IShenquClient.class, "onQueryShenquTanmu", rsp.result.intValue(),
                        parseTanmuList(rsp.content, rsp.extendInfo), rsp.extendInfo);
            } else if (protocol.getCommandId().equals(ShenquProtocol.PShenquTanmuListRsp.sMinType)) {
                ShenquProtocol.PShenquTanmuListRsp rsp = (ShenquProtocol.PShenquTanmuListRsp) protocol;
                // Per-item nick and uid come from parseBarrageList, which returns an empty map
                // rather than null for empty content.
                notifyClients(IShenquClient.class, "onQueryShenquBarrage", rsp.result.intValue(),
                        rsp.uid.longValue(), rsp.curIndex.intValue(), rsp.total.intValue(),
                        parseBarrageList(rsp.content, rsp.extendInfo), rsp.extendInfo);
            } else if (protocol.getCommandId().equals(ShenquProtocol.QueryShenquBottomTanmuRsp.sMinType)) {
                ShenquProtocol.QueryShenquBottomTanmuRsp rsp = (ShenquProtocol.QueryShenquBottomTanmuRsp) protocol;
                // parseBottomTanmuList scales durations to milliseconds and applies colors, so
                // this callback gets display-ready items, unlike the raw detail lists elsewhere.
                notifyClients(IShenquClient.class, "onQueryShenquBottomTanmu", rsp.timestamp.longValue(),
                        rsp.result.intValue(), parseBottomTanmuList(rsp.content, rsp.extraInfo), rsp.extraInfo);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquStatRsp2.sMinType)) {
                ShenquProtocol.ShenquStatRsp2 rsp = (ShenquProtocol.ShenquStatRsp2) protocol;
                notifyClients(IShenquClient.class, "onQueryShenquDynamicRank", rsp.pageNo.intValue(), rsp.details,
                        rsp.totalCount.equals(new Uint32(1)));
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquListRsp2.sMinType)) {
                ShenquProtocol.ShenquListRsp2 rsp = (ShenquProtocol.ShenquListRsp2) protocol;
                notifyClients(IShenquClient.class, "onQueryShenquRecommendRank", rsp.pageNo.intValue(), rsp.details,
                        rsp.totalCount.equals(new Uint32(1)));
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquTaskRsp.sMinType)) {
                ShenquProtocol.ShenquTaskRsp rsp = (ShenquProtocol.ShenquTaskRsp) protocol;
                notifyClients(IShenquClient.class, "onQueryShenquTagRank", rsp.pageNo.intValue(), rsp.details,
                        rsp.totalCount.equals(new Uint32(1)), rsp.extras);
            } else if (protocol.getCommandId().equals(ShenquProtocol.QueryShenquAllRankRsp.sMinType)) {
                ShenquProtocol.QueryShenquAllRankRsp rsp = (ShenquProtocol.QueryShenquAllRankRsp) protocol;
                notifyClients(IShenquClient.class, "onQueryShenquAllRank", rsp.resultCode.intValue(),
                        rsp.detailList, rsp.extendInfo);
            } else if (protocol.getCommandId().equals(ShenquProtocol.QueryTimePointRsp.sMinType)) {
                if (!Logger.isRelease()) {
                    Logger.debug("test", " == ShenquCoreImpl onReceive onQueryShenquTimePointRank == ");
                }
                ShenquProtocol.QueryTimePointRsp rsp = (ShenquProtocol.QueryTimePointRsp) protocol;
                // Argument order differs from the sibling rank branches: extendInfo comes before
                // the end flag.
                notifyClients(IShenquClient.class, "onQueryShenquTimePointRank", rsp.pageNo.intValue(), rsp.details,
                        rsp.extendInfo, rsp.totalCount.equals(new Uint32(1)));
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquMapRsp.sMinType)) {
                ShenquProtocol.ShenquMapRsp rsp = (ShenquProtocol.ShenquMapRsp) protocol;
                notifyClients(IShenquClient.class, "onQueryShenquMainPageAllRank", rsp.pageNo.intValue(),
                        rsp.details, rsp.extras, rsp.idMap);
            } else if (protocol.getCommandId().equals(ShenquProtocol.QueryShenquAllRankTimePointRsp.sMinType)) {
                ShenquProtocol.QueryShenquAllRankTimePointRsp rsp =
                        (ShenquProtocol.QueryShenquAllRankTimePointRsp) protocol;
                notifyClients(IShenquClient.class, "onQueryShenquTimePointAllRank", rsp.resultCode.intValue(),
                        rsp.detailList, rsp.extendInfo);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquSimpleRsp.sMinType)) {
                ShenquProtocol.ShenquSimpleRsp rsp = (ShenquProtocol.ShenquSimpleRsp) protocol;
                notifyClients(IShenquClient.class, "onQueryShenquLeaderBoardAllRank", rsp.pageNo.intValue(),
                        rsp.details, rsp.extras);
            } else if (protocol.getCommandId().equals(ShenquProtocol.LeaderBoardListRsp.sMinType)) {
                ShenquProtocol.LeaderBoardListRsp rsp = (ShenquProtocol.LeaderBoardListRsp) protocol;
                notifyClients(IShenquClient.class, "onQueryShenquLeaderBoardListRank", rsp.pageNo.longValue(),
                        rsp.details, rsp.extras, rsp.totalCount.equals(new Uint32(1)));
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquPageRsp.sMinType)) {
                ShenquProtocol.ShenquPageRsp rsp = (ShenquProtocol.ShenquPageRsp) protocol;
                // Passes four numbers and then the end flag, which is true only when pageSize
                // equals 1, followed by the details and extras.
                notifyClients(IShenquClient.class, "onQueryShenquVideoRankListRank", rsp.pageNo.intValue(),
                        rsp.totalCount.intValue(), rsp.cursor.intValue(), rsp.pageSize.equals(new Uint32(1)),
                        rsp.details, rsp.extras);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquNoticeRsp.sMinType)) {
                ShenquProtocol.ShenquNoticeRsp rsp = (ShenquProtocol.ShenquNoticeRsp) protocol;
                notifyClients(IShenquClient.class, "onQueryShenquActivityUrl", rsp.resultCode.intValue(), rsp.text);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquStringRsp.sMinType)) {
                ShenquProtocol.ShenquStringRsp rsp = (ShenquProtocol.ShenquStringRsp) protocol;
                // The text is stored before the notification, so a listener that calls
                // getActivityJsonStr inside onQueryActivityJSONStr already sees the new value.
                activityJsonStr = rsp.text;
                notifyClients(IShenquClient.class, "onQueryActivityJSONStr", rsp.text);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquIdListRsp.sMinType)) {
                ShenquProtocol.ShenquIdListRsp rsp = (ShenquProtocol.ShenquIdListRsp) protocol;
                notifyClients(IShenquClient.class, "onQueryShenquMainPageRankAllRank", rsp.pageNo.intValue(),
                        rsp.details, rsp.ids, rsp.extras);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ActivityRankRsp.sMinType)) {
                ShenquProtocol.ActivityRankRsp rsp = (ShenquProtocol.ActivityRankRsp) protocol;
                notifyClients(IShenquClient.class, "onQueryShenquActivityRank", rsp.pageIndex.intValue(),
                        rsp.details, rsp.pageCount.equals(new Uint32(1)));
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquFeedRsp.sMinType)) {
                ShenquProtocol.ShenquFeedRsp rsp = (ShenquProtocol.ShenquFeedRsp) protocol;
                notifyClients(IShenquClient.class, "onQueryAnchorComposition", rsp.resultCode.intValue(),
                        rsp.total.intValue(), rsp.getNowTimestamp(), rsp.extendInfo, rsp.detailList);
            } else if (protocol.getCommandId().equals(ShenquProtocol.QueryShenquListRsp.sMinType)) {
                ShenquProtocol.QueryShenquListRsp rsp = (ShenquProtocol.QueryShenquListRsp) protocol;
                notifyClients(IShenquClient.class, "onQueryAnchorDetailPage", rsp.resultCode.intValue(),
                        rsp.total.intValue(), rsp.getNowTimestamp(), rsp.extendInfo, rsp.detailList);
            } else if (protocol.getCommandId().equals(ShenquProtocol.QueryShenquTimeRsp.sMinType)) {
                ShenquProtocol.QueryShenquTimeRsp rsp = (ShenquProtocol.QueryShenquTimeRsp) protocol;
                notifyClients(IShenquClient.class, "onQueryNewAnchorDetailPage", rsp.resultCode.intValue(),
                        rsp.count.intValue(), rsp.offset.longValue(), rsp.total.intValue(), rsp.hasMore.intValue(),
                        rsp.getNowTimestamp(), rsp.extendInfo, rsp.detailList);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquRecordRsp2.sMinType)) {
                ShenquProtocol.ShenquRecordRsp2 rsp = (ShenquProtocol.ShenquRecordRsp2) protocol;
                // pageNo is passed as the result code. Any nonzero pageNo, say 4, raises an alert
                // whose detail reads "result:4,null", because the context text is null.
                alertResultAbnormal(rsp.getServiceId().intValue(), rsp.getCommandId().intValue(),
                        rsp.pageNo.intValue(), null);
                notifyClients(IShenquClient.class, "onQueryShenquTabListRank", rsp.pageNo.intValue(), rsp.records,
                        rsp.extras);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquStatRsp.sMinType)) {
                ShenquProtocol.ShenquStatRsp rsp = (ShenquProtocol.ShenquStatRsp) protocol;
                notifyClients(IShenquClient.class, "onShenquCommentAddLike", rsp.resultCode.intValue(),
                        rsp.valueA.longValue(), rsp.valueB.longValue(), rsp.extendInfo);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquRankRsp.sMinType)) {
                ShenquProtocol.ShenquRankRsp rsp = (ShenquProtocol.ShenquRankRsp) protocol;
                notifyClients(IShenquClient.class, "onQuerySameSongRank", rsp.resultCode.intValue(),
                        rsp.offset.intValue(), rsp.detailList, rsp.extendInfo, rsp.total.equals(new Uint32(1)));
            } else if (protocol.getCommandId().equals(ShenquProtocol.PQueryShenquCommentPageRsp.sMinType)) {
                ShenquProtocol.PQueryShenquCommentPageRsp rsp = (ShenquProtocol.PQueryShenquCommentPageRsp) protocol;
                notifyClients(IShenquClient.class, "onQueryShenquCommentList", rsp.result.intValue(),
                        rsp.resid.longValue(), rsp.total.intValue(), rsp.comments, rsp.extendInfo);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquDetailTimeRsp.sMinType)) {
                ShenquProtocol.ShenquDetailTimeRsp rsp = (ShenquProtocol.ShenquDetailTimeRsp) protocol;
                notifyClients(IShenquClient.class, "onPGetLatestHundredHot", rsp.resultCode.intValue(),
                        rsp.count.intValue(), rsp.total.intValue(), rsp.offset.equals(new Uint32(1)),
                        rsp.detailList, rsp.extendInfo);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquConfigRsp.sMinType)) {
                ShenquProtocol.ShenquConfigRsp rsp = (ShenquProtocol.ShenquConfigRsp) protocol;
                notifyClients(IShenquClient.class, "onQueryShareRecommend", rsp.result.intValue(), rsp.configA,
                        rsp.configB);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquListRsp.sMinType)) {
                ShenquProtocol.ShenquListRsp rsp = (ShenquProtocol.ShenquListRsp) protocol;
                notifyClients(IShenquClient.class, "onQueryShareRecommendList", rsp.result.intValue(), rsp.items,
                        rsp.extraInfo);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquInfoRsp.sMinType)) {
                ShenquProtocol.ShenquInfoRsp rsp = (ShenquProtocol.ShenquInfoRsp) protocol;
                notifyClients(IShenquClient.class, "onAddCompleteWatchList", rsp.result.intValue(),
                        rsp.timestamp.longValue(), rsp.extraInfo);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquInfoRsp2.sMinType)) {
                ShenquProtocol.ShenquInfoRsp2 rsp = (ShenquProtocol.ShenquInfoRsp2) protocol;
                if (!Logger.isRelease()) {
                    // The debug call uses a format string with the status as its argument, and it
                    // is built only outside release builds.
                    Logger.debug(this, "onPAddShenquWatchTimePercent result=%d", rsp.status.intValue());
                }
                notifyClients(IShenquClient.class, "onPAddShenquWatchTimePercent", rsp.status.intValue());
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquSquareResponse.sMinType)) {
                ShenquProtocol.ShenquSquareResponse rsp = (ShenquProtocol.ShenquSquareResponse) protocol;
                // The cursor and extras are passed through unconverted. The end flag is true only
                // when pageNo equals 1.
                notifyClients(IShenquClient.class, "onQueryVideoSquareList", rsp.resultCode.intValue(),
                        rsp.totalCount.intValue(), rsp.cursor, rsp.extras, rsp.pageNo.equals(new Uint32(1)));
            } else if (!protocol.getCommandId().equals(ShenquProtocol.ShenquDetailResponse.sMinType)) {
                // ShenquDetailResponse is handled in onReceiveWithContext
                if (protocol.getCommandId().equals(ShenquProtocol.ProductionCountRsp.sMinType)) {
                    ShenquProtocol.ProductionCountRsp rsp = (ShenquProtocol.ProductionCountRsp) protocol;
                    // Listeners receive the result code and the count, both as ints.
                    notifyClients(IShenquClient.class, "onProductionCountRsp", rsp.result.intValue(),
                            rsp.count.intValue());
                } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquTextResponse.sMinType)) {
                    ShenquProtocol.ShenquTextResponse rsp = (ShenquProtocol.ShenquTextResponse) protocol;
                    if (!Logger.isRelease()) {
                        Logger.debug(this, "onPReportErrlogRsp result=%d", rsp.firstValue.intValue());
                    }
                    // This reply does not notify any listener. It only decides whether the alert
                    // manager reports errors, based on the uid ranges in the reply text.
                    updateReportErrlogEnableState(rsp);
                } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquDetailPageResponse2.sMinType)) {
                    ShenquProtocol.ShenquDetailPageResponse2 rsp = (ShenquProtocol.ShenquDetailPageResponse2) protocol;
                    // Eleven arguments are passed in a fixed order: result, page, title, total,
                    // start, end, a flag true only when status is 1, owner, flags, details and
                    // extras. The listener method must take them in this order.
                    notifyClients(IShenquClient.class, "onQueryShenquDiscoverListRank", rsp.resultCode.intValue(),
                            rsp.pageNo.intValue(), rsp.title, rsp.totalCount.intValue(), rsp.startTime.intValue(),
                            rsp.endTime.intValue(), rsp.status.equals(new Uint32(1)), rsp.owner,
                            rsp.flags.intValue(), rsp.details, rsp.extras);
                } else if (protocol.getCommandId().equals(ShenquProtocol.VideoDetailResponse.sMinType)) {
                    ShenquProtocol.VideoDetailResponse videoDetailResponse =
                            (ShenquProtocol.VideoDetailResponse) protocol;
                    if (!Logger.isRelease()) {
                        Logger.debug("ShenquCoreImpl", "notify PVideoLikeIconStatusRsp");
                    }
                    // The reply's seven int codes, one long id and three maps are forwarded in
                    // declaration order. Listeners receive the int values, not the wire types.
                    notifyClients(IShenquClient.class, "onQueryPVideoLikeIconStatus",
                            videoDetailResponse.codeA.intValue(),
                            videoDetailResponse.codeB.intValue(),
                            videoDetailResponse.codeC.intValue(),
                            videoDetailResponse.codeD.intValue(),
                            videoDetailResponse.codeE.intValue(),
                            videoDetailResponse.bigId.longValue(),
                            videoDetailResponse.codeF.intValue(),
                            videoDetailResponse.codeG.intValue(),
                            videoDetailResponse.nameMapA,
                            videoDetailResponse.nameMapB,
                            videoDetailResponse.extraMap);
                } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquUserLikedRank.sMinType)) {
                    ShenquProtocol.ShenquUserLikedRank rsp = (ShenquProtocol.ShenquUserLikedRank) protocol;
                    notifyClients(IShenquClient.class, "onQueryShenquUserLikedListRank", rsp.resultCode.intValue(),
                            rsp.score.intValue(), rsp.pageNo.intValue(), rsp.totalCount.equals(new Uint32(1)),
                            rsp.items, rsp.extras);
                } else if (protocol.getCommandId().equals(ShenquProtocol.FollowerListRsp.sMinType)) {
                    ShenquProtocol.FollowerListRsp rsp = (ShenquProtocol.FollowerListRsp) protocol;
                    notifyClients(IShenquClient.class, "onQueryShenquFollowerList", rsp.resultCode.intValue(),
                            rsp.tagList, rsp.total.equals(new Uint32(1)));
                } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquSquareRsp.sMinType)) {
                    ShenquProtocol.ShenquSquareRsp rsp = (ShenquProtocol.ShenquSquareRsp) protocol;
                    // The result code is logged at info level before forwarding so it shows in
                    // release logs, unlike the debug lines elsewhere.
                    Logger.info(this, "onReceive: onQueryShenquSquare rsp.result = " + rsp.resultCode.intValue());
                    notifyClients(IShenquClient.class, "onQueryShenquSquare", rsp.resultCode.intValue(),
                            rsp.message, rsp.total.intValue(), rsp.cursor.intValue(), rsp.squares, rsp.extendInfo);
                } else if (protocol.getCommandId().equals(ShenquProtocol.MusicListRsp.sMinType)) {
                    ShenquProtocol.MusicListRsp rsp = (ShenquProtocol.MusicListRsp) protocol;
                    notifyClients(IShenquClient.class, "onQueryShenquMusic", rsp.resultCode.intValue(), rsp.cursor,
                            rsp.pageNo.intValue(), rsp.totalCount.intValue(), rsp.musics, rsp.extras);
                } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquInfoRsp3.sMinType)) {
                    ShenquProtocol.ShenquInfoRsp3 rsp = (ShenquProtocol.ShenquInfoRsp3) protocol;
                    notifyClients(IShenquClient.class, "onQueryVideoTotalLikeCount", rsp.result.intValue(),
                            rsp.status.longValue(), rsp.count.intValue(), rsp.extendInfo);
                } else if (protocol.getCommandId().equals(ShenquProtocol.ExtendListRsp.sMinType)) {
                    ShenquProtocol.ExtendListRsp rsp = (ShenquProtocol.ExtendListRsp) protocol;
                    notifyClients(IShenquClient.class, "onPokerUserListRsp", rsp.code.intValue(),
                            rsp.extendInfoList);
                } else if (protocol.getCommandId().equals(ShenquProtocol.CodeBatchExtendRsp.sMinType)) {
                    ShenquProtocol.CodeBatchExtendRsp rsp = (ShenquProtocol.CodeBatchExtendRsp) protocol;
                    notifyClients(IShenquClient.class, "onPokerUserPosUpdateRsp", rsp.code.intValue());
                } else if (protocol.getCommandId().equals(ShenquProtocol.CodeExtendRsp.sMinType)) {
                    ShenquProtocol.CodeExtendRsp rsp = (ShenquProtocol.CodeExtendRsp) protocol;
                    notifyClients(IShenquClient.class, "onDuanpaiMsgComing", rsp.code.intValue(), rsp.extendInfo);
                } else if (protocol.getCommandId().equals(ShenquProtocol.PageListResponse.sMinType)) {
                    ShenquProtocol.PageListResponse rsp = (ShenquProtocol.PageListResponse) protocol;
                    notifyClients(IShenquClient.class, "onReqTinyVideoMasterUserList", rsp.firstValue.intValue(),
                            rsp.pageList, rsp.paramMap, rsp.secondValue.equals(new Uint32(1)));
                } else if (protocol.getCommandId().equals(ShenquProtocol.CodeMapExtendRsp.sMinType)) {
                    ShenquProtocol.CodeMapExtendRsp rsp = (ShenquProtocol.CodeMapExtendRsp) protocol;
                    notifyClients(IShenquClient.class, "onUserRoleRsp", rsp.code.intValue(), rsp.codeMap);
                } else if (protocol.getCommandId().equals(ShenquProtocol.ThreeStatusExtRsp.sMinType)) {
                    ShenquProtocol.ThreeStatusExtRsp rsp = (ShenquProtocol.ThreeStatusExtRsp) protocol;
                    notifyClients(IShenquClient.class, "onShenquTagWorksCountRsp", rsp.statusA.intValue(),
                            rsp.statusB.intValue(), rsp.statusC.intValue(), rsp.extendInfo);
                } else if (protocol.getCommandId().equals(ShenquProtocol.TriStatusExtRsp.sMinType)) {
                    ShenquProtocol.TriStatusExtRsp rsp = (ShenquProtocol.TriStatusExtRsp) protocol;
                    notifyClients(IShenquClient.class, "onUGCAnchorCompositionsCountRsp", rsp.statusA.intValue(),
                            rsp.statusB.intValue(), rsp.statusC.intValue(), rsp.extendInfo);
                } else if (protocol.getCommandId().equals(ShenquProtocol.BatchDeleteVideoRsp.sMinType)) {
                    ShenquProtocol.BatchDeleteVideoRsp rsp = (ShenquProtocol.BatchDeleteVideoRsp) protocol;
                    notifyClients(IShenquClient.class, "onDeletedMeShortVideoResult", rsp.result, rsp.extendInfo);
                } else if (protocol.getCommandId().equals(ShenquProtocol.SubscribeAckRequest.sMinType)) {
                    ShenquProtocol.SubscribeAckRequest rsp = (ShenquProtocol.SubscribeAckRequest) protocol;
                    // Forwards the result code, the timestamp and the flags value to
                    // onQueryShenquFavorCount.
                    notifyClients(IShenquClient.class, "onQueryShenquFavorCount", rsp.resultCode.intValue(),
                            rsp.timestamp.longValue(), rsp.flags.intValue());
                }
            }
        } else if (protocol.getServiceId().equals(ShenquProtocol.ProtocolIds.CMD_SUBMIT_ID)) {
            // The second service id groups topic, group and barrage-config replies; as in the main
            // chain, unmatched command ids are ignored.
            if (protocol.getCommandId().equals(ShenquProtocol.PMobileZanHisRsp.sMinType)) {
                if (!Logger.isRelease()) {
                    Logger.debug("ShenquCoreImpl", "ShenquCoreImpl PMobileZanHisRsp");
                }
                ShenquProtocol.PMobileZanHisRsp rsp = (ShenquProtocol.PMobileZanHisRsp) protocol;
                // hasMore is forwarded as the reply holds it, not turned into a boolean.
                notifyClients(IShenquClient.class, "onQueryPraisesList", rsp.result.intValue(), rsp.hasMore,
                        rsp.total.intValue(), rsp.columnList, rsp.extraMap);
            } else if (protocol.getCommandId().equals(ShenquProtocol.TinyVideoTopicResponse.sMinType)) {
                ShenquProtocol.TinyVideoTopicResponse rsp = (ShenquProtocol.TinyVideoTopicResponse) protocol;
                // Any nonzero resultCode raises a PROTOCOL_RESULT_ABNORMAL alert. The reply is
                // then forwarded in full, so listeners still get the topic data and can check the
                // code themselves.
                alertResultAbnormal(rsp.getServiceId().intValue(), rsp.getCommandId().intValue(),
                        rsp.resultCode.intValue(), null);
                notifyClients(IShenquClient.class, "onQueryTinyVideoTopicList",
                        rsp.resultCode.intValue(),
                        rsp.topicId.longValue(),
                        rsp.coverUrl,
                        rsp.title,
                        rsp.description,
                        rsp.startTime.intValue(),
                        rsp.endTime.intValue(),
                        rsp.sortType.intValue(),
                        rsp.pageNo.intValue(),
                        rsp.items,
                        rsp.totalCount.intValue(),
                        rsp.nextKey,
                        rsp.hasMore.intValue(),
                        rsp.extras);
            } else if (protocol.getCommandId().equals(ShenquProtocol.VideoTopicGroupMemberResponse.sMinType)) {
                ShenquProtocol.VideoTopicGroupMemberResponse rsp =
                        (ShenquProtocol.VideoTopicGroupMemberResponse) protocol;
                notifyClients(IShenquClient.class, "onQueryVideoTopicGroupMemberList", rsp.resultCode.intValue(),
                        rsp.logo, rsp.members, rsp.extras);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquFlagResponse.sMinType)) {
                ShenquProtocol.ShenquFlagResponse rsp = (ShenquProtocol.ShenquFlagResponse) protocol;
                notifyClients(IShenquClient.class, "onQueryVideoTopicFollowRank", rsp.resultCode.intValue(),
                        rsp.name, rsp.enabled, rsp.extras);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquFlagNotify.sMinType)) {
                ShenquProtocol.ShenquFlagNotify rsp = (ShenquProtocol.ShenquFlagNotify) protocol;
                notifyClients(IShenquClient.class, "onQueryVideoTopicIsFollowRank", rsp.resultCode.intValue(),
                        rsp.name, rsp.enabled, rsp.extras);
            } else if (protocol.getCommandId().equals(ShenquProtocol.TopicGroupListExtRsp.sMinType)) {
                ShenquProtocol.TopicGroupListExtRsp rsp = (ShenquProtocol.TopicGroupListExtRsp) protocol;
                // total is forwarded as a count; valueC equal to 1 becomes the end flag.
                notifyClients(IShenquClient.class, "onMyTopicGroupListRsp", rsp.code.intValue(),
                        rsp.total.intValue(), rsp.topicGroups, rsp.valueC.equals(new Uint32(1)));
            } else if (protocol.getCommandId().equals(ShenquProtocol.TopicGroupListRsp.sMinType)) {
                ShenquProtocol.TopicGroupListRsp rsp = (ShenquProtocol.TopicGroupListRsp) protocol;
                notifyClients(IShenquClient.class, "onHotTopicGroupListRsp", rsp.code.intValue(), rsp.topicGroups,
                        rsp.valueC.equals(new Uint32(1)));
            } else if (protocol.getCommandId().equals(ShenquProtocol.ContractGroupRsp.sMinType)) {
                ShenquProtocol.ContractGroupRsp rsp = (ShenquProtocol.ContractGroupRsp) protocol;
                notifyClients(IShenquClient.class, "onContractGroupList", rsp.result.intValue(), rsp.message,
                        rsp.count.intValue(), rsp.topicId.longValue(), rsp.groupId.longValue(), rsp.extendInfo);
            } else if (protocol.getCommandId().equals(ShenquProtocol.TopicAdminRsp.sMinType)) {
                ShenquProtocol.TopicAdminRsp rsp = (ShenquProtocol.TopicAdminRsp) protocol;
                notifyClients(IShenquClient.class, "onTopicAdminList", rsp.result.intValue(), rsp.message,
                        rsp.count.intValue(), rsp.topicId.longValue(), rsp.adminUid.longValue(), rsp.extendInfo);
            } else if (protocol.getCommandId().equals(ShenquProtocol.TopicListRsp.sMinType)) {
                ShenquProtocol.TopicListRsp rsp = (ShenquProtocol.TopicListRsp) protocol;
                notifyClients(IShenquClient.class, "onTopicImageList", rsp.status.intValue(), rsp.topicName,
                        rsp.ownerId.longValue(), rsp.extendInfo);
            } else if (protocol.getCommandId().equals(ShenquProtocol.TopicInfoRsp.sMinType)) {
                ShenquProtocol.TopicInfoRsp rsp = (ShenquProtocol.TopicInfoRsp) protocol;
                notifyClients(IShenquClient.class, "onTopicReportList", rsp.status.intValue(), rsp.message,
                        rsp.count.intValue(), rsp.timestamp.longValue(), rsp.extendInfo);
            } else if (protocol.getCommandId().equals(ShenquProtocol.TopicStatRsp.sMinType)) {
                ShenquProtocol.TopicStatRsp rsp = (ShenquProtocol.TopicStatRsp) protocol;
                notifyClients(IShenquClient.class, "onTopicManagerList", rsp.status.intValue(), rsp.message,
                        rsp.extendInfo, rsp.startTime.longValue(), rsp.endTime.longValue(), rsp.flag.intValue());
            } else if (protocol.getCommandId().equals(ShenquProtocol.ConfigViewListRsp.sMinType)) {
                ShenquProtocol.ConfigViewListRsp rsp = (ShenquProtocol.ConfigViewListRsp) protocol;
                notifyClients(IShenquClient.class, "onQueryBarrageConfig", rsp.resultCode.intValue(),
                        rsp.configItems, rsp.extendInfo);
            }
        } else if (protocol.getServiceId().equals(ShenquProtocol.ProtocolIds.CMD_QUERY_ID)) {
            // Replies on the query service id: the video follow list and the red-dot status. Here
            // too the end flag or red-dot flag is true only for a value of 1.
            if (protocol.getCommandId().equals(ShenquProtocol.VideoFollowListRsp.sMinType)) {
                ShenquProtocol.VideoFollowListRsp rsp = (ShenquProtocol.VideoFollowListRsp) protocol;
                notifyClients(IShenquClient.class, "onQueryVideoFollowList", rsp.valueA.intValue(), rsp.detailList,
                        rsp.valueD.equals(new Uint32(1)));
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquStatusRsp.sMinType)) {
                ShenquProtocol.ShenquStatusRsp rsp = (ShenquProtocol.ShenquStatusRsp) protocol;
                notifyClients(IShenquClient.class, "onReqVideoRedDot", rsp.valueA.intValue(),
                        rsp.valueB.equals(new Uint32(1)));
            }
        }
    }

    /**
     * Called when a sent request fails. The protocol argument is the request itself, so branches
     * match the command ids of the request classes that the req methods build, and each forwards
     * the EntError to a listener method named after the request's purpose. Requests with no branch
     * produce no callback. The two request types that can show no reply at all also raise a
     * timeout alert first.
     */
    @CoreEvent(value = IEntClient.class)
    public void onError(IEntProtocol protocol, EntError entError) {
        if (protocol.getServiceId().equals(ShenquProtocol.ProtocolIds.MAIN_SERVICE_ID)) {
            if (protocol.getCommandId().equals(ShenquProtocol.PairIdsAckPush.sMinType)) {
                notifyClients(IShenquClient.class, "onQueryShenquHotRankError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.PairIdsRequest.sMinType)) {
                notifyClients(IShenquClient.class, "onPQueryShenquHotRankError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.QueryShenquAllRankReq.sMinType)) {
                notifyClients(IShenquClient.class, "onQueryShenquAllRankError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquSaveReq.sMinType)) {
                notifyClients(IShenquClient.class, "onQueryShenquTagRankError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquFlagReq.sMinType)) {
                notifyClients(IShenquClient.class, "onQueryShenquDynamicRankError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquPairReq.sMinType)) {
                notifyClients(IShenquClient.class, "onQueryShenquRecommendRankError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquDraftReq.sMinType)) {
                notifyClients(IShenquClient.class, "onQueryShenquTimePointRankError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquOptionReq.sMinType)) {
                notifyClients(IShenquClient.class, "onQueryShenquTimePointAllRankError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquExtraReq.sMinType)) {
                notifyClients(IShenquClient.class, "onQueryShenquLeaderBoardAllRankError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquStatusReq.sMinType)) {
                notifyClients(IShenquClient.class, "onQueryShenquLeaderBoardListRankError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquInfoReq3.sMinType)) {
                notifyClients(IShenquClient.class, "onQueryShenquVideoRankListRankError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquConfigReq2.sMinType)) {
                notifyClients(IShenquClient.class, "onQueryShenquMainPageAllRankError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquTagReq.sMinType)) {
                notifyClients(IShenquClient.class, "onQueryShenquMainPageRankAllRankError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.PairIdsAckRequest.sMinType)) {
                notifyClients(IShenquClient.class, "onQueryShenquActivityRankError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquLabelReq.sMinType)) {
                notifyClients(IShenquClient.class, "onQueryShenquTabListRankError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquPublishedListReq.sMinType)) {
                notifyClients(IShenquClient.class, "onQueryShenquPublishedListError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquTanmuPageReq.sMinType)) {
                notifyClients(IShenquClient.class, "onQueryShenquBottomTanmuError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.PShenquTanmuReq.sMinType)) {
                notifyClients(IShenquClient.class, "onQueryShenquTanmuError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquDetailReq.sMinType)) {
                notifyClients(IShenquClient.class, "onQueryShenquInfoError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquRecordReq2.sMinType)) {
                notifyClients(IShenquClient.class, "onQuerySameSongRankError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.LatestHundredHotReq.sMinType)) {
                notifyClients(IShenquClient.class, "onPGetLatestHundredHotError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.MapOnlyRequest.sMinType)) {
                // This listener name does not start with "on", so a listener must declare exactly
                // this name to receive it.
                notifyClients(IShenquClient.class, "checkShenquMyFollowReqError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.PairIdsAckSync.sMinType)) {
                notifyClients(IShenquClient.class, "onQueryShenquLatestRankError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquInfoReq.sMinType)) {
                notifyClients(IShenquClient.class, " onAddCompleteWatchListError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquSettingReq.sMinType)) {
                notifyClients(IShenquClient.class, "onQueryAnchorCompositionError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquUpdateRequest.sMinType)) {
                notifyClients(IShenquClient.class, "onQueryVideoSquareListError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ConfigQueryRequest.sMinType)) {
                notifyClients(IShenquClient.class, "onQueryVideoFollowListError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ConfigRequest.sMinType)) {
                notifyClients(IShenquClient.class, "onReqVideoRedDotError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquQueryRequest.sMinType)) {
                // The request sent by reqReportErrorlog only logs its failure, so the alert
                // manager keeps its current enabled state.
                Logger.errorWithException(this, "PReportErrlogRsp", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquBatchRequest.sMinType)) {
                notifyClients(IShenquClient.class, "onQueryUserVideoListError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ActionStatRequest.sMinType)) {
                notifyClients(IShenquClient.class, "onQueryUserVideoCountError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquStatusRequest.sMinType)) {
                notifyClients(IShenquClient.class, "onQueryShenquDiscoverListRankError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.PAddShenquCommentReq.sMinType)) {
                // The timeout alert comes before the listener call. alertEntTimeout ignores errors
                // other than EntTimeoutError, so other failures only notify.
                alertEntTimeout(protocol.getServiceId().intValue(), protocol.getCommandId().intValue(), entError, null);
                notifyClients(IShenquClient.class, "onQueryShenquCommentRankError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquCountRequest.sMinType)) {
                notifyClients(IShenquClient.class, "onQueryShenquUserLikedListRankError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.TagQueryRequest.sMinType)) {
                notifyClients(IShenquClient.class, "onQueryShenquFollowerListError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquSquareReq.sMinType)) {
                // The cast is safe because the command id matched. The request is logged with its
                // fields, which records the query text and paging values of the failed call.
                ShenquProtocol.ShenquSquareReq req = (ShenquProtocol.ShenquSquareReq) protocol;
                Logger.info(this, "onError: ShenquVideoSquareReq  = " + req.toString());
                notifyClients(IShenquClient.class, "onQueryShenquSquareError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquSquareRequest.sMinType)) {
                notifyClients(IShenquClient.class, "onQueryShenquMusicError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquActionReq.sMinType)) {
                notifyClients(IShenquClient.class, "onQueryAnchorDetailPageListError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquCounterReq.sMinType)) {
                notifyClients(IShenquClient.class, "onQueryNewAnchorDetailPageListError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquInfoReq2.sMinType)) {
                notifyClients(IShenquClient.class, "onQueryVideoTotalLikeError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.PageQueryRequest.sMinType)) {
                notifyClients(IShenquClient.class, "onReqTinyVideoMasterUserListError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ThreeValueExtendReq.sMinType)) {
                notifyClients(IShenquClient.class, "onMyTopicGroupListError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.TwoValueExtendReq.sMinType)) {
                notifyClients(IShenquClient.class, "onHotTopicGroupListError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.CodeExtendReq.sMinType)) {
                notifyClients(IShenquClient.class, "onPokerUserListError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.CodeBatchExtendReq.sMinType)) {
                notifyClients(IShenquClient.class, "onPokerUserPosUpdateError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.IdSetExtendReq.sMinType)) {
                notifyClients(IShenquClient.class, "onUserRoleRspError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquActionReq2.sMinType)) {
                notifyClients(IShenquClient.class, "onQueryShenquBarrageError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.SingleCodeExtendReq.sMinType)) {
                notifyClients(IShenquClient.class, "onShenquTagWorksCountError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.SimpleExtendReq.sMinType)) {
                notifyClients(IShenquClient.class, "onUGCAnchorCompositionsCountError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.PQueryShenquCommentReq.sMinType)) {
                // PQueryShenquCommentReq and PQueryShenquCommentPageReq both map to
                // onQueryShenquCommentListError, so a listener cannot tell which of the two
                // comment queries failed.
                notifyClients(IShenquClient.class, "onQueryShenquCommentListError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.BatchDeleteVideoReq.sMinType)) {
                notifyClients(IShenquClient.class, "onDeletedMeShortVideosError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.PQueryShenquCommentPageReq.sMinType)) {
                notifyClients(IShenquClient.class, "onQueryShenquCommentListError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquStatReq.sMinType)) {
                notifyClients(IShenquClient.class, "onShenquCommentAddLikeError", entError);
            }
        } else if (protocol.getServiceId().equals(ShenquProtocol.ProtocolIds.CMD_SUBMIT_ID)) {
            if (protocol.getCommandId().equals(ShenquProtocol.ShenquTextRequest.sMinType)) {
                // Both reqTinyVideoTopic and reqTinyVideoGroupList send ShenquTextRequest, so a
                // failure of either raises this timeout alert and reaches
                // onQueryTinyVideoTopicListError.
                alertEntTimeout(protocol.getServiceId().intValue(), protocol.getCommandId().intValue(), entError, null);
                notifyClients(IShenquClient.class, "onQueryTinyVideoTopicListError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquNoteRequest.sMinType)) {
                notifyClients(IShenquClient.class, "onQueryVideoGroupMemberError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquNameRequest.sMinType)) {
                notifyClients(IShenquClient.class, "onQueryVideoGroupFollowError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ShenquTitleRequest.sMinType)) {
                notifyClients(IShenquClient.class, "onQueryVideoGroupIsFollowError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ContractGroupReq.sMinType)) {
                notifyClients(IShenquClient.class, "onContractGroupError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.TopicAdminReq.sMinType)) {
                notifyClients(IShenquClient.class, "onTopicAdminReqError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.TopicImageReq.sMinType)) {
                notifyClients(IShenquClient.class, "onTopicImageReqError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.TopicVoteReq.sMinType)) {
                notifyClients(IShenquClient.class, "onTopicReportError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.TopicStatReq.sMinType)) {
                notifyClients(IShenquClient.class, "onTopicManagerError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.ConfigReq.sMinType)) {
                notifyClients(IShenquClient.class, "onQueryShenquBarrageConfigError", entError);
            } else if (protocol.getCommandId().equals(ShenquProtocol.SubscribeAckRequest.sMinType)) {
                notifyClients(IShenquClient.class, "onQueryShenquFavorCountRspError", entError);
            }
        }
    }

    /**
     * Reports PROTOCOL_NOT_ACK only when the error is an EntTimeoutError; other error kinds are
     * ignored here. The callers shown pass null for the detail text.
     */
    private void alertEntTimeout(int serviceId, int commandId, EntError entError,
                                 String entContextBeanStrimgJson) {
        if (entError instanceof EntTimeoutError) {
            ProtocolAlertEvent event = new ProtocolAlertEvent(serviceId, commandId,
                    AlertEvent.AlertEventErrorType.PROTOCOL_NOT_ACK);
            event.setDetail(entContextBeanStrimgJson);
            proxyAlertManager.reportAlert(event);
        }
    }

    /**
     * Result code 0 is treated as success and sends nothing. Otherwise the detail reads
     * "result:<code>,<context>", so code 7 with a null context gives "result:7,null".
     */
    private void alertResultAbnormal(int serviceId, int commandId, int resultCode, String entContextBeanStrimgJson) {
        if (resultCode != 0) {
            ProtocolAlertEvent event = new ProtocolAlertEvent(serviceId, commandId,
                    AlertEvent.AlertEventErrorType.PROTOCOL_RESULT_ABNORMAL);
            event.setDetail("result:" + String.valueOf(resultCode) + "," + entContextBeanStrimgJson);
            proxyAlertManager.reportAlert(event);
        }
    }

    @CoreEvent(value = IEntClient.class)
    public void onSvcConnectChange(IEntClient.SvcConnectState svcState) {
        if (!Logger.isRelease()) {
            Logger.debug(this, "onSvcConnectChange");
        }
        if (svcState != IEntClient.SvcConnectState.STATE_READY) {
            notifyClients(IShenquClient.class, "onQueryShenquPublishedListError", new EntError());
        }
        if (svcState == IEntClient.SvcConnectState.STATE_READY) {
            proxyAlertManager.onReady();
        }
    }

    /**
     * Sends an offset/count pair as a PairIdsRequest. onError routes its failures to
     * onPQueryShenquHotRankError.
     */
    public void reqActiveFollowList(int nCurrentPage, int nPageSize) {
        ShenquProtocol.PairIdsRequest requestInfo = new ShenquProtocol.PairIdsRequest();
        requestInfo.firstId = Uint32.toUInt((nCurrentPage - 1) * nPageSize);
        requestInfo.secondId = Uint32.toUInt(nPageSize);
        sendEntRequest((requestInfo));
    }

    /**
     * 获取神曲热门列表
     *
     * @param nCurrentPage 页码,从1开始
     * @param nPageSize
     */
    public void reqQueryShenquHotRank(int nCurrentPage, int nPageSize) {
        // Page 1 with size 20 sends firstId 0 and secondId 20. The request class is
        // PairIdsAckPush, whose failures onError reports as onQueryShenquHotRankError.
        Logger.info(this, "reqQueryShenquHotRank");

        ShenquProtocol.PairIdsAckPush requestInfo = new ShenquProtocol.PairIdsAckPush();
        requestInfo.firstId = Uint32.toUInt((nCurrentPage - 1) * nPageSize);
        requestInfo.secondId = Uint32.toUInt(nPageSize);
        sendEntRequest((requestInfo));
    }

    /**
     * 获取神曲最新列表
     *
     * @param nCurrentPage 页码,从1开始
     * @param nPageSize
     */
    @Override
    public void reqQueryShenquLatestRank(int nCurrentPage, int nPageSize) {
        // Built the same way as reqQueryShenquHotRank, but with PairIdsAckSync, whose failures
        // reach onQueryShenquLatestRankError.
        ShenquProtocol.PairIdsAckSync requestInfo = new ShenquProtocol.PairIdsAckSync();
        requestInfo.firstId = Uint32.toUInt((nCurrentPage - 1) * nPageSize);
        requestInfo.secondId = Uint32.toUInt(nPageSize);
        sendEntRequest((requestInfo));
    }

    @Override
    public void reqQueryShenquInfo(long shenquId) {
        // The id goes in the timestamp field through Int64.toUInt. The log line comes after
        // sendEntRequest, so it records that the request was handed over, not that it succeeded.
        ShenquProtocol.ShenquDetailReq requestInfo = new ShenquProtocol.ShenquDetailReq();
        requestInfo.timestamp = Int64.toUInt(shenquId);
        sendEntRequest((requestInfo));
        Logger.info(this, "reqQueryShenquInfo,shenquId=%d", shenquId);
    }

    public void reqShenquByKey(String key) {
        // Sends the key as the note of a ShenquNoteReq. onError has no branch for this class, so a
        // failure produces no listener callback.
        ShenquProtocol.ShenquNoteReq requestInfo = new ShenquProtocol.ShenquNoteReq();
        requestInfo.note = key;
        sendEntRequest((requestInfo));
    }

    @Override
    public void reqShenquActivity(long timesamp, String song) {
        // Unlike the other requests, the timestamp is wrapped with new Int64 rather than
        // Int64.toUInt, and only the MAC address is attached, not the IMEI.
        ShenquProtocol.TextTimestampRequest requestInfo = new ShenquProtocol.TextTimestampRequest();
        requestInfo.extraParams.put("device_mac", NetworkUtils.getMacAddress(getContext()));
        requestInfo.timestamp = new Int64(timesamp);
        requestInfo.text = song;
        sendEntRequest(requestInfo);
    }

    public void reqShenquFlag(int index, int pageSize) {
        // Offset and size go into fields named status and flags. Failures are reported as
        // onQueryShenquDynamicRankError.
        ShenquProtocol.ShenquFlagReq requestInfo = new ShenquProtocol.ShenquFlagReq();
        requestInfo.status = Uint32.toUInt((index - 1) * pageSize);
        requestInfo.flags = Uint32.toUInt(pageSize);
        sendEntRequest(requestInfo);
    }

    public void reqShenquPair(int index, int pageSize) {
        // Same layout as reqShenquFlag, with ShenquPairReq; its failures reach
        // onQueryShenquRecommendRankError.
        ShenquProtocol.ShenquPairReq requestInfo = new ShenquProtocol.ShenquPairReq();
        requestInfo.status = Uint32.toUInt((index - 1) * pageSize);
        requestInfo.flags = Uint32.toUInt(pageSize);
        sendEntRequest(requestInfo);
    }

    @Override
    public void reqShenquSave(long status, int pageIndex, int pageSize) {
        // status is sent as given, flags = (pageIndex - 1) * pageSize and version = pageSize.
        // onError maps ShenquSaveReq failures to onQueryShenquTagRankError.
        ShenquProtocol.ShenquSaveReq requestInfo = new ShenquProtocol.ShenquSaveReq();
        requestInfo.status = Uint32.toUInt(status);
        requestInfo.flags = Uint32.toUInt((pageIndex - 1) * pageSize);
        requestInfo.version = Uint32.toUInt(pageSize);
        sendEntRequest(requestInfo);

    }

    public void reqQueryShenquAllRank() {
        // Sends a request with no fields. Failures reach onQueryShenquAllRankError.
        ShenquProtocol.QueryShenquAllRankReq requestInfo = new ShenquProtocol.QueryShenquAllRankReq();
        sendEntRequest(requestInfo);
    }

    public void reqShenquOption() {
        // Sends an empty ShenquOptionReq. Failures reach onQueryShenquTimePointAllRankError.
        ShenquProtocol.ShenquOptionReq requestInfo = new ShenquProtocol.ShenquOptionReq();
        sendEntRequest(requestInfo);
    }

    public void reqShenquInfo(long shenquId) {
        // Sends the device IMEI and MAC together with the id. onError's ShenquInfoReq branch
        // reports failures under the complete-watch-list error name.
        ShenquProtocol.ShenquInfoReq requestInfo = new ShenquProtocol.ShenquInfoReq();
        requestInfo.extraInfo.put("device_imei", DeviceUtils.getImei(getContext()));
        requestInfo.extraInfo.put("device_mac", NetworkUtils.getMacAddress(getContext()));
        requestInfo.timestamp = Int64.toUInt(shenquId);
        sendEntRequest((requestInfo));
    }

    @Override
    public void reqShenquConfig() {
        ShenquProtocol.ShenquConfigReq requestInfo = new ShenquProtocol.ShenquConfigReq();
        sendEntRequest(requestInfo);
    }

    @Override
    public void reqShenquList() {
        ShenquProtocol.ShenquListReq requestInfo = new ShenquProtocol.ShenquListReq();
        // The version string is a fixed literal, not the installed version from getVersionName, so
        // it changes only when this line changes.
        requestInfo.extraInfo.put("version", "Android_3.12.0");
        sendEntRequest((requestInfo));
    }

    @Override
    public void reqShenquLabel() {
        // Like reqShenquList, it sends a fixed client_version literal. Failures of ShenquLabelReq
        // reach onQueryShenquTabListRankError.
        ShenquProtocol.ShenquLabelReq shenquLabelReq = new ShenquProtocol.ShenquLabelReq();
        shenquLabelReq.extras.put("client_version", "Android_3.12.0");
        sendEntRequest(shenquLabelReq);
    }

    public void reqPairIdsAck(int index, int pageSize) {
        // Same offset/count layout as the other PairIds requests. onError reports this class's
        // failures as onQueryShenquActivityRankError.
        ShenquProtocol.PairIdsAckRequest pairIdsAckRequest = new ShenquProtocol.PairIdsAckRequest();

        pairIdsAckRequest.firstId = Uint32.toUInt((index - 1) * pageSize);
        pairIdsAckRequest.secondId = Uint32.toUInt(pageSize);
        sendEntRequest(pairIdsAckRequest);
    }

    @Override
    public void reqShenquTag() {
        // Sends no parameters. Failures reach onQueryShenquMainPageRankAllRankError.
        ShenquProtocol.ShenquTagReq shenquTagReq = new ShenquProtocol.ShenquTagReq();
        sendEntRequest(shenquTagReq);
    }

    public void reqShenquConfig2() {
        // Sends no parameters. Failures reach onQueryShenquMainPageAllRankError.
        ShenquProtocol.ShenquConfigReq2 shenquConfigReq2 = new ShenquProtocol.ShenquConfigReq2();
        sendEntRequest(shenquConfigReq2);
    }

    public void reqQueryShenquLeaderBoard() {
        // Sends an empty ShenquExtraReq. Failures reach onQueryShenquLeaderBoardAllRankError.
        ShenquProtocol.ShenquExtraReq shenquExtraReq = new ShenquProtocol.ShenquExtraReq();
        sendEntRequest(shenquExtraReq);
    }

    @Override
    public void reqQueryShenquLeaderBoardList(int status, int index, int pageSize) {
        // status is sent raw, followed by the offset and page size. Failures reach
        // onQueryShenquLeaderBoardListRankError.
        ShenquProtocol.ShenquStatusReq shenquStatusReq = new ShenquProtocol.ShenquStatusReq();
        shenquStatusReq.status = Uint32.toUInt(status);
        shenquStatusReq.flags = Uint32.toUInt((index - 1) * pageSize);
        shenquStatusReq.version = Uint32.toUInt(pageSize);

        sendEntRequest(shenquStatusReq);
    }

    @Override
    public void reqShenquDiscoverList(int item, String title, int sortOrder, int pageNo, int pageSize) {
        // The offset goes into the field named pageSize and the page size into the field named
        // pageNo; for example, pageNo 3 with pageSize 10 sends pageSize 20 and pageNo 10. Failures
        // reach onQueryShenquDiscoverListRankError.
        final ShenquProtocol.ShenquStatusRequest shenquStatusRequest = new ShenquProtocol.ShenquStatusRequest();
        shenquStatusRequest.typeId = Uint32.toUInt(item);
        shenquStatusRequest.title = title;
        shenquStatusRequest.sortOrder = Uint32.toUInt(sortOrder);
        shenquStatusRequest.pageSize = Uint32.toUInt((pageNo - 1) * pageSize);
        shenquStatusRequest.pageNo = Uint32.toUInt(pageSize);
        sendEntRequest(shenquStatusRequest);
    }

    public void reqShenquVideoRankList(int index, int pageSize) {
        // Sends an offset/size pair in status and flags. Failures reach
        // onQueryShenquVideoRankListRankError.
        ShenquProtocol.ShenquInfoReq3 shenquInfoReq3 = new ShenquProtocol.ShenquInfoReq3();
        shenquInfoReq3.status = Uint32.toUInt((index - 1) * pageSize);
        shenquInfoReq3.flags = Uint32.toUInt(pageSize);
        sendEntRequest(shenquInfoReq3);
    }

    public void reqQueryShenquActivityUrl(long timestamp) {
        // The timestamp argument is sent in the request's coinCount field.
        ShenquProtocol.ShenquCoinReq shenquCoinReq = new ShenquProtocol.ShenquCoinReq();
        shenquCoinReq.coinCount = Int64.toUInt(timestamp);
        sendEntRequest(shenquCoinReq);

        if (!Logger.isRelease()) {
            Logger.debug(this, "reqQueryShenquActivityUrl,shenquId=%d", timestamp);
        }
    }

    public void noOpStub(String key, String value) {
    }

    public void setActivityId(long id) {
        this.activityId = id;
    }

    public long getActivityId() {
        return activityId;
    }

    public boolean isReportErrlogEnabled() {
        return reportErrlogEnabled;
    }

    public void setReportErrlogEnabled(boolean enabled) {
        reportErrlogEnabled = enabled;
    }

    /**
     * Returns the text most recently stored by onReceive from a ShenquStringRsp, or the empty
     * string before any has arrived.
     */
    public String getActivityJsonStr() {
        return activityJsonStr;
    }

    public void reqActivityJson(String json) {
        // Sends the given text as a ShenquStringReq. The debug log shows the full text only in
        // non-release builds.
        ShenquProtocol.ShenquStringReq shenquStringReq = new ShenquProtocol.ShenquStringReq();
        shenquStringReq.text = json;
        sendEntRequest(shenquStringReq);

        if (!Logger.isRelease()) {
            Logger.debug(this, "reqActivityJSONReq,jsonStr==" + json);
        }
    }

    public void reqQueryShenquPublishedList(long resId, int option, int index) {
        // resId is narrowed to 32 bits, valueB = (option - 1) * index and valueC = index.
        // Failures, and any connection state other than ready, reach
        // onQueryShenquPublishedListError.
        ShenquProtocol.ShenquPublishedListReq publishedListReq = new ShenquProtocol.ShenquPublishedListReq();
        publishedListReq.valueA = Uint32.toUInt(resId);
        publishedListReq.valueB = Uint32.toUInt((option - 1) * index);
        publishedListReq.valueC = Uint32.toUInt(index);
        sendEntRequest(publishedListReq);
    }

    @Override
    public void onChangeSongAndInfo(long shenquId, String shortTitle) {
        notifyClients(IShenquClient.class, "onChangeSongAndInfo", shenquId, shortTitle);
    }

    @Override
    public void reqAddShenquComment(long resId, long resType, int type, String comment,
                                    String shenquType, boolean isShare) {
        Logger.info(TAG, "reqAddShenquComment resId=" + resId + ",offset=" + type + ", comment="
                + comment + ", status=" + isShare);
        // A zero resId or a blank comment returns before any request is built, so no listener
        // callback follows.
        if (resId == 0 || StringUtils.isBlank(comment)) {
            Logger.info(TAG, "add null values");
            return;
        }
        ShenquProtocol.PAddShenquCommentReq requestInfo = new ShenquProtocol.PAddShenquCommentReq();
        requestInfo.resid = Uint64.toUInt(resId);
        requestInfo.offset = Uint32.toUInt(type);
        requestInfo.comment = comment;
        requestInfo.extendInfo.put("emoji_version", "Android_3.11.0");
        requestInfo.extendInfo.put("imei", DeviceUtils.getImei(getContext()));
        requestInfo.extendInfo.put("device_mac", NetworkUtils.getMacAddress(getContext()));
        if (!BlankUtil.isEmpty(shenquType)){
            // org.json's optString returns an empty string for missing keys. Only non-empty values
            // for "1000" and "1001" are copied, so absent keys leave extendInfo unchanged.
            try {
                JSONObject jo = new JSONObject(shenquType);
                if (!StringUtils.isEmpty(jo.optString("1000"))) {
                    requestInfo.extendInfo.put("1000", jo.optString("1000"));
                }
                if (!StringUtils.isEmpty(jo.optString("1001"))) {
                    requestInfo.extendInfo.put("1001", jo.optString("1001"));
                }
            } catch (Throwable e) {
                Logger.logException(TAG, e);
            }
        }
        // resType is wrapped in a Uint32 for the privilege check. Only privileged users get
        // privilege_comment = 1.
        if (TrueLoveInfo.MyTrueLoveInfo.isPrivilegeUser(new Uint32(resType))) {
            requestInfo.extendInfo.put("privilege_comment", "1");
        }
        if (isShare) {
            requestInfo.extendInfo.put("status", "bottom");
        }
        sendEntRequest((requestInfo));
    }

    @Override
    public void reqDelShenquComment(long comment, long resId, boolean status) {
        Logger.info(TAG, "reqDelShenquComment resId=" + resId + ", comment=" + comment);
        if (comment == 0 || resId == 0) {
            Logger.info(TAG, "del null comments");
            return;
        }

        ShenquProtocol.PDelShenquCommentReq requestInfo = new ShenquProtocol.PDelShenquCommentReq();
        requestInfo.resid = Uint64.toUInt(resId);
        requestInfo.commentId = Uint64.toUInt(comment);
        requestInfo.extendInfo.put("emoji_version", "Android_3.11.0");
        // Exactly one role marker is added: operate_by_anchor when status is true, otherwise
        // operate_by_normal_user.
        if (status) {
            requestInfo.extendInfo.put("operate_by_anchor", "1");
        } else {
            requestInfo.extendInfo.put("operate_by_normal_user", "1");
        }
        sendEntRequest((requestInfo));
        Logger.info(this, "del comment req:" + requestInfo);
    }

    @Override
    public void reqShenquCommentList(long resId, int nCurrentPage, int pageSize) {
        Logger.info(TAG, "reqShenquCommentList resId=" + resId + ", pageSize=" + pageSize
                        + ", curIndex=" + nCurrentPage + ", currentTime="
                        + System.currentTimeMillis()
        );
        // A zero page size or zero resId returns without sending or notifying anyone.
        if (pageSize == 0 || resId == 0) {
            Logger.info(TAG, "request shenqu comment list null");
            return;
        }
        ShenquProtocol.PQueryShenquCommentPageReq requestInfo = new ShenquProtocol.PQueryShenquCommentPageReq();
        requestInfo.extendInfo.put("emoji_version", "Android_3.11.0");
        // The extra flag is added only for ids whose top byte is 0x7F, as computed by getTypeFlag.
        if (127 == getTypeFlag(resId)) {
            requestInfo.extendInfo.put("hot_comment_flit", "Android_3.11.0");
        }
        requestInfo.extendInfo.put("order", "DESC");
        requestInfo.resid = Uint64.toUInt(resId);
        // nCurrentPage is sent as curIndex unchanged, with no (page - 1) * size conversion as in
        // the paged requests above.
        requestInfo.curIndex = Uint32.toUInt(nCurrentPage);
        requestInfo.pageSize = Uint32.toUInt(pageSize);
        sendEntRequest((requestInfo));
        Logger.info(this, "req comment list:" + requestInfo);
    }

    /**
     * 发送请求获取神曲comment总数
     *
     * @param resId 神曲请求id
     */
    @Override
    public void reqShenquCommentCount(long resId) {
        Logger.info(this, "req comment count resId=" + resId);
        // Any resId of zero or below returns after the log line, so negative ids are also ignored
        // here, unlike the zero-only checks in the other comment methods.
        if (resId <= 0) {
            return;
        }

        ShenquProtocol.QueryCommentCountReq requestInfo = new ShenquProtocol.QueryCommentCountReq();
        requestInfo.resId = Uint64.toUInt(resId);
        sendEntRequest((requestInfo));
    }

    /**
     * 获取主播的神曲列表
     *
     * @param resId    神曲id
     * @param anchorId 主播id
     */
    public void reqAnchorDetailPage(long resId, long anchorId, int offset, int count) {
        // anchorId is narrowed into the 32-bit actionType field, while offset and count are sent
        // as given. Failures reach onQueryAnchorDetailPageListError.
        Logger.info(this, "reqPQueryAnchorDetailPage resId=%d, anchorId=%d, offset=%d, count=%d", resId, anchorId, offset, count);
        ShenquProtocol.ShenquActionReq req = new ShenquProtocol.ShenquActionReq();
        req.shenquId = Uint64.toUInt(resId);
        req.actionType = Uint32.toUInt(anchorId);
        req.param1 = Uint32.toUInt(offset);
        req.param2 = Uint32.toUInt(count);
        sendEntRequest(req);
    }

    /**
     * 获取主播的新神曲列表
     */
    @Override
    public void reqNewAnchorDetailPage(long anchorId, int offset, int count) {
        // Sends anchor, offset and count in valueA, valueB and valueC. Failures reach
        // onQueryNewAnchorDetailPageListError.
        Logger.info(this, "reqPQueryNewAnchorDetailPage anchorId=%d, offset=%d, count=%d", anchorId, offset, count);
        ShenquProtocol.ShenquCounterReq req = new ShenquProtocol.ShenquCounterReq();
        req.valueA = Uint32.toUInt(anchorId);
        req.valueB = Uint32.toUInt(offset);
        req.valueC = Uint32.toUInt(count);
        sendEntRequest(req);
    }

    @Override
    public void reqVideoTotalLikeCount(long resId, int typeId) {
        // onError maps ShenquActionReq2 failures to onQueryShenquBarrageError, not to a like-count
        // error name.
        ShenquProtocol.ShenquActionReq2 req = new ShenquProtocol.ShenquActionReq2();
        req.shenquId = Uint64.toUInt(resId);
        req.actionType = Uint32.toUInt(typeId);
        sendEntRequest(req);
    }

    @Override
    public void reqBarrageConfig() {
        // Sends an empty ConfigReq. Failures come back as onQueryShenquBarrageConfigError.
        ShenquProtocol.ConfigReq configReq = new ShenquProtocol.ConfigReq();
        sendEntRequest(configReq);
    }

    public void reqAnchorComposition(long uid, int status, int version, String flags) {
        Logger.info(this, "reqPQueryAnchorDetailPage anchorId=%d, offset=%d, count=%d", uid, status, version);
        // uid, status and version become valueA to valueC, and flags is sent under arg_from.
        // Failures reach onQueryAnchorCompositionError.
        ShenquProtocol.ShenquSettingReq req = new ShenquProtocol.ShenquSettingReq();
        req.valueA = Uint32.toUInt(uid);
        req.valueB = Uint32.toUInt(status);
        req.valueC = Uint32.toUInt(version);
        req.extendInfo.put("arg_from", flags);
        sendEntRequest(req);
    }

    /**
     * 获取同名神曲列表
     *
     * @param resId    神曲id
     */
    public void reqSameSongRank(long resId, long confType, String flags, int status, int version) {
        Logger.info(this, "reqQuerySameSongRankReq resId=%d, anchorId=%d, songName=%s,pageNo=%d, pageSize=%d", resId, confType, flags, status, version);
        // status is used as the 1-based page and version as the page size, so status 2 with
        // version 20 sends param1 20 and param2 20. Failures reach onQuerySameSongRankError.
        ShenquProtocol.ShenquRecordReq2 req = new ShenquProtocol.ShenquRecordReq2();
        req.shenquId = Uint64.toUInt(resId);
        req.type = Uint32.toUInt(confType);
        req.content = flags;
        req.param1 = Uint32.toUInt((status - 1) * version);
        req.param2 = Uint32.toUInt(version);
        sendEntRequest(req);
    }

    public void reqShenquTanmuBottom(long shenquId) {
        // Sends the id as a 64-bit seqId. Failures of PShenquTanmuReq reach
        // onQueryShenquTanmuError.
        ShenquProtocol.PShenquTanmuReq req = new ShenquProtocol.PShenquTanmuReq();
        req.extendInfo.put("emoji_version", "Android_3.11.0");
        req.seqId = Int64.toUInt(shenquId);
        sendEntRequest(req);
    }

    public void reqShenquBottomTanmu(long seqId) {
        // Sends seqId as the cursor. Failures of ShenquTanmuPageReq reach
        // onQueryShenquBottomTanmuError.
        ShenquProtocol.ShenquTanmuPageReq req = new ShenquProtocol.ShenquTanmuPageReq();
        req.extraInfo.put("emoji_version", "Android_3.11.0");
        req.cursor = Int64.toUInt(seqId);
        sendEntRequest(req);
    }

    @Override
    public void reqShenquCommentAddLike(long resId, long commentId) {
        Logger.info(TAG, "[reqShenquCommentAddLike] resId=" + resId + ", commentid=" + commentId);
        // Both ids are sent as unsigned 64-bit values. Failures reach onShenquCommentAddLikeError.
        ShenquProtocol.ShenquStatReq req = new ShenquProtocol.ShenquStatReq();
        req.valueA = Uint64.toUInt(resId);
        req.valueB = Uint64.toUInt(commentId);
        sendEntRequest(req);
    }

    @Override
    public void reqLatestHundredHot(int pageNo, int pageSize) {
        // Page 2 with size 50 sends offset 50 and count 50. Failures reach
        // onPGetLatestHundredHotError.
        ShenquProtocol.LatestHundredHotReq req = new ShenquProtocol.LatestHundredHotReq();
        req.offset = Uint32.toUInt((pageNo - 1) * pageSize);
        req.count = Uint32.toUInt(pageSize);
        sendEntRequest(req);
    }

    /**
     * Turns the reply's map of segment key to marshalled items into a map from int key to display
     * items; a null input gives null. A key whose entry or content list is null gets no map entry
     * at all, and null items are skipped. Items are built in list order, and a later rule can
     * override the color an earlier rule set.
     */
    private Map<Integer, List<ShenquTanmuInfo>> parseBottomTanmuList(Map<Uint32, ShenquProtocol.ShenquTanmuMarshall> tanmu, Map<String, String> extendInfo) {
        Map<Integer, List<ShenquTanmuInfo>> retList = null;
        if (tanmu == null) {
            return retList;
        }
        retList = new HashMap<>();
        Set<Uint32> set = tanmu.keySet();
        Iterator<Uint32> iterator = set.iterator();
        if (iterator != null) {
            while (iterator.hasNext()) {
                List<ShenquTanmuInfo> tmanInfosList = new ArrayList<>();
                Uint32 key = iterator.next();
                ShenquProtocol.ShenquTanmuMarshall s = tanmu.get(key);
                if (s == null) {
                    continue;
                }
                List<ShenquProtocol.ShenquTanmuInfoMarshall> tanmuInfos = s.content;
                if (tanmuInfos == null) {
                    continue;
                }
                for (int i = 0; i < tanmuInfos.size(); i ++) {
                    ShenquTanmuInfo tmanInfo = new ShenquTanmuInfo();
                    ShenquProtocol.ShenquTanmuInfoMarshall shenquTanmuInfoMarshall = tanmuInfos.get(i);
                    if (shenquTanmuInfoMarshall == null) {
                        continue;
                    }
                    tmanInfo.duration = shenquTanmuInfoMarshall.duration.intValue();
                    // Durations above zero are multiplied by 1000, so 5 becomes 5000. Zero or
                    // negative values are kept as they are. The other two parsers do not scale
                    // durations.
                    if (tmanInfo.duration > 0) {
                        tmanInfo.duration = tmanInfo.duration * 1000;
                    }
                    tmanInfo.content = shenquTanmuInfoMarshall.content;

                    String danmu = shenquTanmuInfoMarshall.extendInfo.get("danmu_count");
                    // A count is added only when the value is all digits and above 1. For "3" the
                    // suffix is " x3", appended only when the content is not empty; a count of 1
                    // adds nothing.
                    if (danmu != null && TextUtils.isDigitsOnly(danmu)) {
                        if (Integer.parseInt(danmu) > 1) {
                            tmanInfo.danmuCount = " x" + danmu;
                            if (tmanInfo.content.length() > 0) {
                                tmanInfo.content = tmanInfo.content + tmanInfo.danmuCount;
                            }
                        }
                    }

                    String likely = shenquTanmuInfoMarshall.extendInfo.get("danmu_most_likely");
                    // The value must equal the key name itself to set isGod and the fixed color.
                    if (likely != null && "danmu_most_likely".equals(likely)) {
                        tmanInfo.isGod = true;
                        tmanInfo.color = 0xFFFFFF00;
                    }

                    String office = shenquTanmuInfoMarshall.extendInfo.get("office_comment");
                    if (office != null && "office".equals(office)) {
                        tmanInfo.isOfficial = true;
                    }

                    // A "1001" value of "1" sets a different color and highlights the item. This
                    // check runs after the previous one, so an item with both flags ends up with
                    // this color.
                    if (shenquTanmuInfoMarshall.extendInfo.containsKey("1001")
                            && shenquTanmuInfoMarshall.extendInfo.get("1001").equals("1")) {
                        if (!Logger.isRelease()) {
                            Logger.debug(this, "parseShenquBottomTanmuListItem truelove");
                        }
                        tmanInfo.color = 0xFFFF8900;
                        tmanInfo.isHighlighted = true;
                    }

                    tmanInfosList.add(tmanInfo);
                }

                retList.put(key.intValue(), tmanInfosList);
            }
        }

        return retList;
    }

    /**
     * Same structure as parseBottomTanmuList, but durations are kept as sent and every item gets
     * the velocity taken from the reply-level danmu_velocity. That velocity is 0 when extendInfo
     * is null or the value is not all digits.
     */
    private Map<Integer, List<ShenquTanmuInfo>> parseTanmuList(Map<Uint32, ShenquProtocol.ShenquTanmuMarshall> tanmu, Map<String, String> extendInfo) {
        Map<Integer, List<ShenquTanmuInfo>> retList = null;
        if (tanmu == null) {
            return retList;
        }
        String single_velocity_str;
        int single_velocity = 0;
        if (extendInfo != null) {
            single_velocity_str = extendInfo.get("danmu_velocity");
            if (single_velocity_str != null && TextUtils.isDigitsOnly(single_velocity_str)) {
                single_velocity = Integer.parseInt(single_velocity_str);
            }
        }

        retList = new HashMap<>();
        Set<Uint32> set = tanmu.keySet();
        Iterator<Uint32> iterator = set.iterator();
        if (iterator != null) {
            while (iterator.hasNext()) {
                List<ShenquTanmuInfo> tmanInfosList = new ArrayList<>();
                Uint32 key = iterator.next();
                ShenquProtocol.ShenquTanmuMarshall s = tanmu.get(key);
                if (s == null) {
                    continue;
                }
                List<ShenquProtocol.ShenquTanmuInfoMarshall> tanmuInfos = s.content;
                if (tanmuInfos == null) {
                    continue;
                }
                for (int i = 0; i < tanmuInfos.size(); i ++) {
                    ShenquTanmuInfo tmanInfo = new ShenquTanmuInfo();
                    ShenquProtocol.ShenquTanmuInfoMarshall shenquTanmuInfoMarshall = tanmuInfos.get(i);
                    if (shenquTanmuInfoMarshall == null) {
                        continue;
                    }
                    tmanInfo.duration = shenquTanmuInfoMarshall.duration.intValue();
                    tmanInfo.content = shenquTanmuInfoMarshall.content;
                    tmanInfo.velocity = single_velocity;

                    String danmu = shenquTanmuInfoMarshall.extendInfo.get("danmu_count");
                    if (danmu != null && TextUtils.isDigitsOnly(danmu)) {
                        if (Integer.parseInt(danmu) > 1) {
                            tmanInfo.danmuCount = " x" + danmu;
                        }
                    }

                    // The count suffix is appended whenever it is non-empty, even when the content
                    // is empty, unlike the bottom parser.
                    if (tmanInfo.danmuCount.length() > 0) {
                        tmanInfo.content = tmanInfo.content + tmanInfo.danmuCount;
                    }

                    String likely = shenquTanmuInfoMarshall.extendInfo.get("danmu_most_likely");
                    if (likely != null && "danmu_most_likely".equals(likely)) {
                        // isGod is set here without a color change; only the "1001" rule below
                        // changes the color.
                        tmanInfo.isGod = true;
                    }

                    if (shenquTanmuInfoMarshall.extendInfo.containsKey("1001")
                            && shenquTanmuInfoMarshall.extendInfo.get("1001").equals("1")) {
                        tmanInfo.color = 0xFFFF8900;
                        tmanInfo.isHighlighted = true;
                    }

                    tmanInfosList.add(tmanInfo);
                }
                retList.put(key.intValue(), tmanInfosList);
            }
        }
        return retList;
    }

    /**
     * Builds display items with nick and uid copied from each item's extendInfo. There are no god
     * or highlight flags here, and an empty content map gives an empty result map rather than
     * null.
     */
    private Map<Integer, List<ShenquTanmuInfo>> parseBarrageList(Map<Uint32, ShenquProtocol.ShenquTanmuMarshall> content, Map<String, String> extendInfo) {
        Map<Integer, List<ShenquTanmuInfo>> retList = new HashMap<>();
        Set<Uint32> set = content.keySet();
        Iterator<Uint32> iterator = set.iterator();
        if (iterator != null) {
            while (iterator.hasNext()) {
                List<ShenquTanmuInfo> tmanInfosList = new ArrayList<>();
                Uint32 key = iterator.next();
                ShenquProtocol.ShenquTanmuMarshall s = content.get(key);
                if (s == null) {
                    continue;
                }
                List<ShenquProtocol.ShenquTanmuInfoMarshall> tanmuInfos = s.content;
                if (tanmuInfos == null) {
                    continue;
                }
                for (int i = 0; i < tanmuInfos.size(); i ++) {
                    ShenquTanmuInfo tmanInfo = new ShenquTanmuInfo();
                    ShenquProtocol.ShenquTanmuInfoMarshall shenquTanmuInfoMarshall = tanmuInfos.get(i);
                    if (shenquTanmuInfoMarshall == null) {
                        continue;
                    }
                    tmanInfo.duration = shenquTanmuInfoMarshall.duration.intValue();
                    tmanInfo.content = shenquTanmuInfoMarshall.content;

                    String danmu = shenquTanmuInfoMarshall.extendInfo.get("danmu_count");
                    if (danmu != null && TextUtils.isDigitsOnly(danmu)) {
                        if (Integer.parseInt(danmu) > 1) {
                            tmanInfo.danmuCount = " x" + danmu;
                        }
                    }

                    if (tmanInfo.danmuCount.length() > 0) {
                        tmanInfo.content = tmanInfo.content + tmanInfo.danmuCount;
                    }

                    if (shenquTanmuInfoMarshall.extendInfo.containsKey("nick")) {
                        tmanInfo.nick = shenquTanmuInfoMarshall.extendInfo.get("nick");
                    }

                    if (shenquTanmuInfoMarshall.extendInfo.containsKey("uid")) {
                        // The uid text is converted with StringUtils.parseLong; nick and uid are
                        // set only when their keys are present.
                        tmanInfo.uid = StringUtils.parseLong(shenquTanmuInfoMarshall.extendInfo.get("uid"));
                    }

                    tmanInfosList.add(tmanInfo);
                }
                retList.put(key.intValue(), tmanInfosList);
            }
        }
        return retList;
    }

    public void reqPAddShenquWatchTimePercent(long resId, int timePercent) {
        // The percent is sent as given, together with the device IMEI and MAC. The reply reaches
        // listeners as onPAddShenquWatchTimePercent with its status.
        Logger.info(this, "reqPAddShenquWatchTimePercentReq resId=%d,time_percent=%d", resId, timePercent);
        ShenquProtocol.WatchTimePercentReq req = new ShenquProtocol.WatchTimePercentReq();
        req.resid = Uint64.toUInt(resId);
        req.percent = Uint32.toUInt(timePercent);
        req.imei = DeviceUtils.getImei(getContext());
        req.mac = NetworkUtils.getMacAddress(getContext());
        sendEntRequest(req);
    }

    /**
     * Reports content over HTTP rather than the binary channel. It posts the web token, the
     * reporter's ids, the device IMEI and IP, and the resource and time range to reportUrl.
     * Success forwards the server's code and res_id strings to responseReportCode; a failure calls
     * responseReportError with no arguments.
     */
    public void reqReportShenqu(final String resId, final String type, final String subType, String startTime, String endTime) {
        UserInfo userInfo = ICoreManagerBase.getUserCore().getUserInfo();
        String yyno = "";
        // When no user info is loaded, report_yyno is sent as an empty string rather than left
        // out.
        if (userInfo != null) {
            yyno = String.valueOf(userInfo.yyId);
        }

        RequestParams params = new RequestParamsImpl();
        params.put("ticket", LoginHelper.Holder.getInstance().getWebToken());
        params.put("report_yyno", yyno);
        params.put("report_uid", String.valueOf(LoginUtil.getUid()));
        params.put("report_imei", DeviceUtils.getImei(AppConfig.getInstance().getContext()));
        params.put("report_ip", ICoreManagerBase.getNetworkCore().getIp());
        params.put("res_id", resId);
        params.put("res_type", type);
        params.put("report_type", subType);
        params.put("report_stime", startTime);
        params.put("report_etime", endTime);

        Logger.info("shenqu_report", "res_id=" + resId + " report_yyno=" + yyno
                        + " report_uid=" + String.valueOf(LoginUtil.getUid())
                        + " report_ip=" + ICoreManagerBase.getNetworkCore().getIp()
                        + " report_imei=" + DeviceUtils.getImei(AppConfig.getInstance().getContext())
        );
        Logger.info("shenqu_report", "songType=" + type + " wrongType=" + subType
                        + " startTime=" + startTime + " endTime=" + endTime
        );

        RequestManager.getInstance().post(reportUrl, params, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.info("shenqu_report", "sendReport on response =" + response);

                // The body is read as a top-level JSON object, and "code" and "res_id" are both
                // read as strings.
                JsonObject node = new JsonParser().parse(response).getAsJsonObject();
                String responseCode = node.get("code").getAsString();
                String id = node.get("res_id").getAsString();

                Logger.info("shenqu_report", "sendReport responseCode=" + responseCode);
                notifyClients(IShenquClient.class, "responseReportCode", responseCode, id);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                Logger.error("shenqu_report", "sendReport error = " + error);
                // The HTTP status is logged only when the error carries response data. Listeners
                // get no details about the failure.
                if (error != null && error.responseData != null) {
                    Logger.error("shenqu_report", "sendReport error.responseData.statusCode = "
                                    + error.responseData.statusCode);
                }
                notifyClients(IShenquClient.class, "responseReportError");
            }
        }, new ProgressListener() {
            @Override
            public void onProgress(ProgressInfo progressInfo) {
                Logger.info("shenqu_report", " sendReport onProgress = " + progressInfo.getPercent());
            }
        });
    }

    public ProxyAlertManager getProxyAlertManager() {
        return proxyAlertManager;
    }

    /**
     * Declared after its first uses, but instance field initializers run before the constructor
     * body, so it is never null once construction finishes.
     */
    private ProxyAlertManager proxyAlertManager = new ProxyAlertManager();

    public void reqReportErrorlog() {
        // Sends an empty ShenquQueryRequest. If it fails, onError only logs it.
        Logger.info(this, "reqReportErrorlogReq");
        ShenquProtocol.ShenquQueryRequest req = new ShenquProtocol.ShenquQueryRequest();
        sendEntRequest(req);
    }

    // Enables error-log reporting when the last two digits of the uid fall into one of the "start-end" ranges
    private void updateReportErrlogEnableState(final ShenquProtocol.ShenquTextResponse rsp) {
        Logger.info(this, "[Shenqu].[ShenquCoreImpl].[updateReportErrlogEnableState]");
        if (rsp == null) return;

        // Worked example: uid 123457 gives 57, and the text "0-9,50-59" matches the second range,
        // so alerts are enabled; uid 123480 matches neither, so they are disabled. A nonzero
        // firstValue leaves the state unchanged. Empty text disables, and pieces that do not split
        // into exactly two parts are skipped.
        long uid = LoginUtil.getUid();
        int lastNumber = (int) (uid % 100);
        if (rsp.firstValue.intValue() == 0) {
            String rank = rsp.text;
            if (!Logger.isRelease()) {
                Logger.debug(this, "updateReportErrlogEnableState : lastNumber = "
                                + lastNumber + ", sendRank = " + rank);
            }
            if (BlankUtil.isEmpty(rank)) {
                getProxyAlertManager().setEnabled(false);
            } else {
                boolean isOk = false;
                String[] arrayRank = rank.split(",");
                if (!BlankUtil.isEmptyArray(arrayRank)) {
                    for (String r : arrayRank) {
                        String[] arrayInt = r.split("-");
                        if (!BlankUtil.isEmptyArray(arrayInt) && arrayInt.length == 2) {
                            int start = Integer.valueOf(arrayInt[0]);
                            int end = Integer.valueOf(arrayInt[1]);
                            if (lastNumber >= start && lastNumber <= end) {
                                isOk = true;
                                break;
                            }
                        }
                    }

                    getProxyAlertManager().setEnabled(isOk);
                } else {
                    getProxyAlertManager().setEnabled(false);
                }
            }
        }
    }

    private IVideoCacheManager videoCacheManager;

    /**
     * Creates the cache manager on first call and returns the same one afterwards.
     */
    @Override
    public IVideoCacheManager getVideoCacheManager() {
        if (videoCacheManager == null) {
            videoCacheManager = new VideoCacheManagerImpl();
        }
        return videoCacheManager;
    }

    public void reqVideoLikeIconStatus(long resid, int offset, int count) {
        // Offset and count are sent as given, and resid as an unsigned 64-bit id.
        Logger.info(this, "reqPVideoLikeIconStatusReq resid=%d,offset=%d,count=%d", resid, offset, count);
        ShenquProtocol.VideoStatRequest req = new ShenquProtocol.VideoStatRequest();
        req.bigId = Uint64.toUInt(resid);
        req.firstValue = Uint32.toUInt(offset);
        req.secondValue = Uint32.toUInt(count);
        sendEntRequest(req);
    }

    public void reqMobileZanHistory(long resids, int page, int pageSize) {
        // page is sent as given, with no zero-based or offset conversion, unlike
        // reqTinyVideoTopic.
        Logger.info(this, "reqPMobileZanHisReq resids=%d,page=%d,pageSize=%d", resids, page, pageSize);
        ShenquProtocol.DianZanRequest req = new ShenquProtocol.DianZanRequest();
        req.bigId = Uint64.toUInt(resids);
        req.firstValue = Uint32.toUInt(page);
        req.secondValue = Uint32.toUInt(pageSize);
        sendEntRequest(req);
    }

    public void reqTinyVideoTopic(String tagId, int pageNo, int pageSize, int topictype) {
        // The 1-based pageNo becomes 0-based, so page 1 sends 0. pageSize goes in typeId and the
        // topic type in version. A null or empty tagId becomes "", which fails the length test and
        // is sent as empty text. A 19-digit numeric string goes to extras as topicId, while a name
        // such as "dance" goes to text.
        Logger.info(this, "QueryTinyVideoTopicReq topic_name=%s,pageNo=%d,pageSize=%d,topic_type=%d", tagId, pageNo, pageSize, topictype);
        ShenquProtocol.ShenquTextRequest req = new ShenquProtocol.ShenquTextRequest();
        req.pageNo = Uint32.toUInt(pageNo - 1);
        req.typeId = Uint32.toUInt(pageSize);
        req.version = Uint32.toUInt(topictype);
        String tagId_t = StringUtils.isEmpty(tagId) ? "" : tagId;
        // a long all-digit key is a topic id, anything else is a topic name
        if ((tagId_t.length() >= 19) && TextUtils.isDigitsOnly(tagId_t)) {
            req.extras.put("topicId", tagId_t);
        } else {
            req.text = tagId_t;
        }
        putAppType(req.extras);
        sendEntRequest(req);
    }

    @Override
    public void reqTinyVideoGroupList(String tagId, int pageNo, int pageSize, int topicType) {
        // Builds exactly the same request as reqTinyVideoTopic, so its replies and errors go
        // through the same onReceive and onError branches.
        Logger.info(this, "reqTinyVideoGroupList topic_name=%s,pageNo=%d,pageSize=%d,topic_type=%d", tagId, pageNo, pageSize, topicType);
        ShenquProtocol.ShenquTextRequest req = new ShenquProtocol.ShenquTextRequest();
        req.pageNo = Uint32.toUInt(pageNo - 1);
        req.typeId = Uint32.toUInt(pageSize);
        req.version = Uint32.toUInt(topicType);
        String tagId_t = StringUtils.isEmpty(tagId) ? "" : tagId;
        if ((tagId_t.length() >= 19) && TextUtils.isDigitsOnly(tagId_t)) {
            req.extras.put("topicId", tagId_t);
        } else {
            req.text = tagId_t;
        }
        putAppType(req.extras);
        sendEntRequest(req);
    }

    /**
     * Sets apptype to "1" when HostStateChecker.isHostState35 returns true, otherwise to "0". The
     * key is always written, overwriting any earlier value.
     */
    private void putAppType(Map<String, String> map) {
        if (HostStateChecker.isHostState35()) {
            map.put("apptype", "1");
        } else {
            map.put("apptype", "0");
        }
    }

    @Override
    public void reqVideoGroupMember(String topicName) {
        // Sends the topic name as a ShenquNoteRequest. Failures reach
        // onQueryVideoGroupMemberError.
        ShenquProtocol.ShenquNoteRequest shenquNoteRequest = new ShenquProtocol.ShenquNoteRequest();
        shenquNoteRequest.note = topicName;
        sendEntRequest((shenquNoteRequest));
    }

    @Override
    public void reqVideoGroupFollow(String reason) {
        // Sent as ShenquTitleRequest, whose failures onError reports as
        // onQueryVideoGroupIsFollowError.
        ShenquProtocol.ShenquTitleRequest shenquTitleRequest = new ShenquProtocol.ShenquTitleRequest();
        shenquTitleRequest.title = reason;
        sendEntRequest((shenquTitleRequest));
    }

    @Override
    public void reqVideoGroupIsFollow(String reason, int typeId) {
        // Sent as ShenquNameRequest, whose failures onError reports as
        // onQueryVideoGroupFollowError.
        ShenquProtocol.ShenquNameRequest shenquNameRequest = new ShenquProtocol.ShenquNameRequest();
        shenquNameRequest.name = reason;
        shenquNameRequest.typeId = Uint32.toUInt(typeId);
        sendEntRequest((shenquNameRequest));
    }

    @Override
    public void reqSquareList(String queryKey, int start, int offset) {
        // Device ids are read inside a try, so a failure there is only logged, and the request
        // still goes out, possibly without them. When an ent client exists, the request is sent
        // through it with its own DefaultEntRetryPolicy instead of sendEntRequest's default
        // handling.
        Logger.info(this, "reqSquareList queryKey=%s,start=%d,offset=%d", queryKey, start, offset);
        ShenquProtocol.ShenquSquareReq shenquSquareReq = new ShenquProtocol.ShenquSquareReq();
        shenquSquareReq.text = queryKey;
        shenquSquareReq.pageNum = new Uint32(start);
        shenquSquareReq.pageSize = new Uint32(offset);
        try {
            shenquSquareReq.extendInfo.put("imei",
                    ICoreManagerBase.getCore(IHiidoStatisticCore.class).getImei());
            shenquSquareReq.extendInfo.put("mac", NetworkUtils.getMacAddress(getContext()));
        } catch (Throwable e) {
            Logger.logException(this, e);
        }

        if (ICoreManagerBase.getEntClient() != null) {
            ICoreManagerBase.getEntClient().sendRequest(shenquSquareReq, new DefaultEntRetryPolicy(5 * 1000, 2, 0.5f, false));
        } else {
            sendEntRequest(shenquSquareReq);
        }
    }

    /**
     * Filled by the banner response in setCurrentVideoId. It is recreated there if it is ever
     * null.
     */
    private BannerItemList squareBannerCache = new BannerItemList();

    /**
     * Holds the value from setAutoPlay and is returned by isAutoPlay; nothing else reads it.
     */
    private boolean squareBannerFlag = false;

    /**
     * Adds the installed version name, which getVersionName reads once and then caches.
     */
    private void putVersionParam(RequestParams params) {
        params.put("version", getVersionName());
    }

    @Override
    public void setCurrentVideoId(long videoId) {

        if (squareBannerCache == null) {
            squareBannerCache = new BannerItemList();
        }
        RequestParams params = CommonParamUtil.getCommonParams();
        putVersionParam(params);

        RequestManager.getInstance().get(ServerUrls.bannersUrl, params, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.info(this, "reqSquareBanner get response=" + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int errCode = jsonObject.getInt("code");
                    if (errCode == 0) {
                        squareBannerCache.clearItems();

                        JSONArray arrayResult = jsonObject.getJSONArray("data");
                        if (arrayResult != null && arrayResult.length() > 0) {
                            // Each element needs id, imgUrl and jumpUrl. A missing one throws
                            // JSONException, which ends the loop with earlier items already cached
                            // and skips the listener call.
                            for (int i = 0; i < arrayResult.length(); i++) {
                                JSONObject idJson = arrayResult.getJSONObject(i);
                                JSONObject imgUrlJson = arrayResult.getJSONObject(i);
                                JSONObject jumpUrlJson = arrayResult.getJSONObject(i);

                                int id = idJson.getInt("id");
                                String imgUrl = imgUrlJson.getString("imgUrl");
                                String jumpUrl = jumpUrlJson.getString("jumpUrl");

                                squareBannerCache.addItem(id, imgUrl, jumpUrl);
                            }
                        }
                    }

                    notifyClients(IShenquClient.class, "onQueryShenquSquareBanner", errCode);
                } catch (JSONException e) {
                    Logger.error(this, e.toString());
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                String errMsg = "reqSquareBanner error:" + error + ",responseData=" + String.valueOf(error.responseData);
                Logger.error(this, errMsg + " code = " + (error.responseData != null ? error.responseData.statusCode : 0));
                // A network failure empties the cache and reports -1, so listeners can tell it
                // apart from a server code.
                squareBannerCache.clearItems();
                notifyClients(IShenquClient.class, "onQueryShenquSquareBanner", -1);
            }
        });
    }

    /**
     * 获取音乐列表
     *
     * @param queryKey query key
     * @param start    start
     * @param offset   offset
     */
    public void reqMusicList(String queryKey, int start, int offset) {
        // queryKey is sent as name, start as typeId and offset as pageNo, all unconverted.
        // Failures reach onQueryShenquMusicError.
        Logger.info(this, "reqMusicList queryKey=%s,start=%d,offset=%d", queryKey, start, offset);
        ShenquProtocol.ShenquSquareRequest musicReq = new ShenquProtocol.ShenquSquareRequest();
        musicReq.name = queryKey;
        musicReq.typeId = new Uint32(start);
        musicReq.pageNo = new Uint32(offset);
        sendEntRequest(musicReq);
    }

    /**
     * 获取我的话题组列表
     */
    public void reqMyTopicGroupList(int flag, int page, int pageSize) {
        // page goes into valueC and pageSize into valueB, not in argument order. Failures reach
        // onMyTopicGroupListError.
        Logger.info(this, "reqMyTopicGroupList flag=%s, page=%d, pageSize=%d", flag, page, pageSize);
        ShenquProtocol.ThreeValueExtendReq req = new ShenquProtocol.ThreeValueExtendReq();
        req.valueA = new Uint32(flag);
        req.valueC = new Uint32(page);
        req.valueB = new Uint32(pageSize);
        sendEntRequest(req);
    }

    /**
     * 获取热门话题组列表
     *
     * @param start    start
     * @param offset   offset
     */
    @Override
    public void reqHotTopicGroupList(int start, int offset) {
        // start goes into valueB and offset into valueA. Failures reach onHotTopicGroupListError.
        Logger.info(this, "reqTopicHotGroupList page=%d, pageSize=%d", start, offset);
        ShenquProtocol.TwoValueExtendReq req = new ShenquProtocol.TwoValueExtendReq();
        req.valueB = new Uint32(start);
        req.valueA = new Uint32(offset);
        sendEntRequest(req);
    }

    /**
     * 获取斗牌用户列表
     */
    public void reqVideoPokerUserList(int needBigId) {
        // Sends the value as a single code. Failures reach onPokerUserListError.
        Logger.info(this, "reqVideoPokerUserList count=%d", needBigId);
        ShenquProtocol.CodeExtendReq req = new ShenquProtocol.CodeExtendReq();
        req.code = new Uint32(needBigId);
        sendEntRequest(req);
    }

    /**
     * 修改玩家位置
     * @param pos
     * @param head
     */
    public void updatePokerPos(int pos, String head) {
        // The position is sent as code and head under the "from" key. Failures reach
        // onPokerUserPosUpdateError.
        Logger.info(this, "updatePokerPos pos=%d, from=%s", pos, head);
        ShenquProtocol.CodeBatchExtendReq req = new ShenquProtocol.CodeBatchExtendReq();
        req.code = new Uint32(pos);
        req.extendInfo.put("from", head);
        sendEntRequest(req);
    }

    @Override
    public void reqVideoUserRole(long uid) {
        // Wraps the single uid in a new one-element set, because the request takes a set of ids.
        // Failures reach onUserRoleRspError.
        Logger.info(this, "reqVideoUserRole uid=%d", uid);
        ShenquProtocol.IdSetExtendReq req = new ShenquProtocol.IdSetExtendReq();
        Set<Uint32> uids = new HashSet<>();
        uids.add(new Uint32(uid));
        req.idSet = uids;
        sendEntRequest(req);
    }

    /**
     * 关注群播主
     * @param uid
     */
    @Override
    public void reqVideoAddFollow(long uid) {
        // The uid is narrowed into a Uint32. onError has no branch for this request class, so
        // failures send no listener callback.
        Logger.info(this, "reqVideoAddFollowReq uid = " + uid);
        ShenquProtocol.VideoAddFollowReq req = new ShenquProtocol.VideoAddFollowReq();
        req.uid = new Uint32(uid);
        sendEntRequest(req);
    }

    @Override
    public void reqContractGroupList(long topicId, long longValue) {
        // Only topicId is put into the request. Failures reach onContractGroupError.
        ShenquProtocol.ContractGroupReq contractGroupReq = new ShenquProtocol.ContractGroupReq();
        contractGroupReq.topicId = new Uint64(topicId);
        sendEntRequest(contractGroupReq);
    }

    @Override
    public void reqTopicAdminList(long topicId) {
        // Sends the topic id as a Uint64. Failures reach onTopicAdminReqError.
        ShenquProtocol.TopicAdminReq topicAdminReq = new ShenquProtocol.TopicAdminReq();
        topicAdminReq.topicId = new Uint64(topicId);
        sendEntRequest(topicAdminReq);
    }

    @Override
    public void reqTopicImage(String topicName, long imageSize, String longValue, String bannerUrl, String topicIcon) {
        Logger.info(this, "reqTopicImage topicName == " + topicName + " topicId = " + imageSize + " topicDesc = " + longValue + " bannerUrl = " + bannerUrl + " topicIcon = " + topicIcon);
        // imageSize is sent as the topic id and longValue as the description, matching the labels
        // in the log line above.
        ShenquProtocol.TopicImageReq topic = new ShenquProtocol.TopicImageReq();
        topic.topicName = topicName;
        topic.topicId = new Uint64(imageSize);
        topic.topicDesc = longValue;
        topic.bannerUrl = bannerUrl;
        topic.topicIcon = topicIcon;
        sendEntRequest(topic);
    }

    @Override
    public void reqTopicReport(long topicId, String longValue, long year) {
        // longValue becomes the vote text and year the user id. Failures reach onTopicReportError.
        ShenquProtocol.TopicVoteReq topic = new ShenquProtocol.TopicVoteReq();
        topic.topicId = new Uint64(topicId);
        topic.voteText = longValue;
        topic.userId = new Uint64(year);

        sendEntRequest(topic);
    }

    @Override
    public void reqTopicSearch(String keyWord) {
        Logger.info(this, "reqTopicSearch searchKey = " + keyWord);
        // Does not use the binary channel; it calls the search core with a fixed type code, so
        // results come through that core's own callbacks.
        ICoreManagerBase.getCore(IBaseSearchCore.class).search(keyWord, 115);
    }

    public void reqTopicManager(long topicId, long reason, int source) {
        Logger.info(this, "reqTopicManager topicId = " + topicId + " resId = " + reason + " flag = " + source);
        // reason is sent as userId and source as pageNum. Failures reach onTopicManagerError.
        ShenquProtocol.TopicStatReq topic = new ShenquProtocol.TopicStatReq();
        topic.topicId = new Uint64(topicId);
        topic.userId = new Uint64(reason);
        topic.pageNum = new Uint32(source);

        sendEntRequest(topic);
    }

    @Override
    public void reqShenquTagWorksCount(int id) {
        Logger.info(this, "reqShenquTagWorksCount tagId = " + id);
        // Sends the tag id as a single code. Failures reach onShenquTagWorksCountError.
        ShenquProtocol.SingleCodeExtendReq countReq = new ShenquProtocol.SingleCodeExtendReq();
        countReq.code = new Uint32(id);
        sendEntRequest(countReq);
    }

    @Override
    public void reqUgcAnchorCompositionsCount(long uid) {
        Logger.info(this, "reqUgcAnchorCompositionsCount anchorId = " + uid);
        // The uid is narrowed into a Uint32 code. Failures reach
        // onUGCAnchorCompositionsCountError.
        ShenquProtocol.SimpleExtendReq sReq = new ShenquProtocol.SimpleExtendReq();
        sReq.code = new Uint32(uid);
        sendEntRequest(sReq);
    }

    public void showShenquDetail(Context context, ShenquDetailMarshall detail, TextView shenquDetailMarshall, BaseAdapter adapter) {
        // Hands everything to ShenquShareManager and sends nothing from this core.
        ShenquShareManager.getInstance().shareWithCountAndAdapter(context, detail, shenquDetailMarshall, adapter);
    }

    @Override
    public void showShenquLink(String shareUrl) {
        // Stores the URL in the ShenquSessionState singleton, replacing any earlier value.
        ShenquSessionState.getInstance().setValue(shareUrl);
    }

    public void showAnchorShenquFragment(FragmentManager fragmentManager, LinearLayout containerId, long uid) {
        // The tag used for lookup must match the tag used in add below; otherwise every call would
        // add another fragment instead of refreshing the existing one.
        AnchorShenquFragment fragment = (AnchorShenquFragment) fragmentManager.findFragmentByTag("anchorShenquView");
        if (fragment == null) {
            FragmentTransaction tran = fragmentManager.beginTransaction();
            AnchorShenquFragment rankingFragment = AnchorShenquFragment.newInstance(uid);
            tran.add(containerId.getId(), rankingFragment, "anchorShenquView");
            // commitAllowingStateLoss does not throw when state has already been saved, but the
            // addition can then be lost if the activity is restored.
            tran.commitAllowingStateLoss();
        } else {
            fragment.refresh();
        }
    }

    public void showAnchorShortVideoFragment(FragmentManager fragmentManager, LinearLayout containerId, long uid) {
        // Same find-or-add pattern as showAnchorShenquFragment, with its own tag, so both
        // fragments can sit in the same manager.
        AnchorShortVideoFragment fragment = (AnchorShortVideoFragment) fragmentManager.findFragmentByTag("anchorShortVideoView");
        if (fragment == null) {
            FragmentTransaction tran = fragmentManager.beginTransaction();
            AnchorShortVideoFragment rankingFragment = AnchorShortVideoFragment.newInstance(uid);
            tran.add(containerId.getId(), rankingFragment, "anchorShortVideoView");
            tran.commitAllowingStateLoss();
        } else {
            fragment.refresh();
        }
    }

    @Override
    public void setPreloadUrls(List<String> uidList) {
        // A null list sends nothing. Each string is parsed with StringUtils.parseLong, and
        // duplicates collapse in the set. For an empty list, req.uids is never assigned, and the
        // request still goes out with its default uids. Replies reach onDeletedMeShortVideoResult.
        if (uidList != null) {
            ShenquProtocol.BatchDeleteVideoReq req = new ShenquProtocol.BatchDeleteVideoReq();
            Set<Uint64> uidSet = new HashSet<>();
            for (String uidStr : uidList) {
                uidSet.add(new Uint64(StringUtils.parseLong(uidStr)));
                req.uids = uidSet;
            }
            Logger.info(this, "dev deletedMeShortVideos " + req.toString());
            sendEntRequest(req);
        }
    }

    private VideoPublishHiidoInfo shenquSquareBanner;

    @Override
    public VideoPublishHiidoInfo getVideoSession() {
        // Created on first call and reused afterwards, so every caller shares one session info
        // object.
        if (shenquSquareBanner == null) {
            shenquSquareBanner = new VideoPublishHiidoInfo();
        }
        return shenquSquareBanner;
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        squareBannerFlag = autoPlay;
    }

    @Override
    public boolean isAutoPlay() {
        return squareBannerFlag;
    }

    private String versionName;

    public String getVersionName() {
        // An empty result from the version lookup is not cached, so the lookup repeats on each
        // call until it yields a name.
        if (TextUtils.isEmpty(versionName)) {
            versionName = VersionUtils.of(AppConfig.getInstance().getContext()).getVersionName();
        }
        return versionName;
    }


    public void showGuessWordShare(FragmentManager fm, String srcType, String targetType, String type, String continueCount, String maxCount) {
        // srcType becomes address, targetType answer, type rightCount and maxCount defeatRate. An
        // empty continueCount gives ranking "0". The shareType is fixed before the popup is shown
        // under its own tag.
        Logger.info("ShenquCore", "[showGuessWordShare] address=" + srcType + ", answer=" + targetType + ", rightCount=" + type + ", defeatRate=" + maxCount);
        QuizResult result = new QuizResult();
        result.address = srcType;
        result.answer = targetType;
        result.rightCount = type;
        result.ranking = StringUtils.isEmpty(continueCount) ? "0" : continueCount;
        result.defeatRate = maxCount;
        result.shareType = "guess_word_share_ranking";
        final GuessWordSharePopupComponent component = GuessWordSharePopupComponent.newInstance(result);
        component.show(fm, "GuessWordSharePopupComponent");
    }

    public void showBasketballGameShare(FragmentManager fragmentManager, int type, String json) {
        Logger.info("ShenquCore", "[showBasketballGameShare] json=" + json + ", type=" + type);
        // Type 1 parses a game-share entity and type 2 a star-share entity, and both open the same
        // popup class. Any other type does nothing. Parse or display errors are caught and logged
        // at info level, so the caller never sees them.
        try {
            if (type == 1) {
                BasketballGameShareEntity shareEntity = new Gson().fromJson(json, BasketballGameShareEntity.class);
                WrapperPopupCompoent.createFragmentWithItem(BasketballGameSharePopupComponent.class, shareEntity)
                        .show(fragmentManager, "BusketballGameSharePopupComponent");
            } else if (type == 2) {
                BasketballGameStarShareEntity shareEntity = new Gson().fromJson(json, BasketballGameStarShareEntity.class);
                WrapperPopupCompoent.createFragmentWithItem(BasketballGameSharePopupComponent.class, shareEntity)
                        .show(fragmentManager, "BusketballGameSharePopupComponent");
            }
        } catch (Throwable tr) {
            Logger.info("ShenquCore", "[showBasketballGameShare] ex=" + tr);
        }
    }

    @Override
    public void reqAnchorCanUseCamera() {
        final CameraRecordRequest.PTinyVideoPrivilegeCheckReq req = new CameraRecordRequest.PTinyVideoPrivilegeCheckReq();
        String model = null;
        // A null or empty model becomes "", and spaces become hyphens, so "ABC 12 X" is sent as
        // "ABC-12-X". The IMEI and upload_size_config = 1 are added before sending.
        model = Build.MODEL;
        if (StringUtils.isEmpty(model)) {
            model = "";
        }
        req.extendInfo.put("mobile_mode", model.replace(" ", "-"));
        String imei = DeviceUtils.getImei(AppConfig.getInstance().getContext());
        req.extendInfo.put("imei", imei);
        req.extendInfo.put("upload_size_config", "1");
        sendEntRequest(req);

        Logger.info(TAG, "camera-record requestAnchorCanUseCamera: req = " + req.toString());
    }

    /**
     * 停止query任务
     */
    @Override
    public void stopQueryTask() {
        // Sends no request; it only tells ICameraClient listeners to stop their query task.
        ICoreManagerBase.notifyClients(ICameraClient.class, "onStopQueryTask");
    }

    public void reqShenquFeedback(long timestamp) {
        // Sends the timestamp through Int64.toUInt as a QueryTimestampRequest.
        ShenquProtocol.QueryTimestampRequest request = new ShenquProtocol.QueryTimestampRequest();
        request.timestamp = Int64.toUInt(timestamp);
        sendEntRequest(request);
    }
}
