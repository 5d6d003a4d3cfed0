/*
 * Fetches one page of fun-video feed items over HTTP and delivers them to IFunVideoClient
 * listeners. queryFunVideos wraps requestFunVideoData in an RxJava Observable that bridges the
 * HTTP callbacks to an emitter, applies a five-second timeout and moves results to the Android
 * main thread. A successful body goes through handleFunVideoResponse, which parses it and uses
 * parseFunVideoData to turn each item's payload into a banner, topic or rank module before
 * notifying success. Every failure path, whether an HTTP error, a timeout or a parse exception,
 * ends in onRequestFailed and a failure notification.
 */
package com.yy.mobile.qupaishenqu.core.funvideo;

import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestConfig;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.RequestParam;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.qupaishenqu.core.ServerUrls;
import com.yy.mobile.qupaishenqu.core.smallvideo.SmallVideoHelper;
import com.yy.mobile.qupaishenqu.core.smallvideo.funvideo.BannerModule;
import com.yy.mobile.qupaishenqu.core.smallvideo.funvideo.FunVideoData;
import com.yy.mobile.qupaishenqu.core.smallvideo.funvideo.FunVideoType;
import com.yy.mobile.qupaishenqu.core.smallvideo.funvideo.RankModule;
import com.yy.mobile.qupaishenqu.core.smallvideo.funvideo.TopicModule;
import com.yy.mobile.qupaishenqu.core.smallvideo.funvideo.request.FunVideoRequestData;
import com.yy.mobile.qupaishenqu.core.smallvideo.funvideo.request.FunVideoResponseData;
import com.yy.mobile.qupaishenqu.core.util.HttpResponseHelper;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.foundation.ILocationCore;
import com.garvato.core.foundation.LocationCache;
import com.garvato.core.utils.CommonParamUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * @description 好玩的短视频Core实现
 */

public class FunVideoCoreImpl extends AbstractBaseCore implements FunVideoCore {

    private static final String MLOG_TAG_FUN_VIDEO = "FunVideoCoreImpl";

    /**
     * Milliseconds allowed between subscribing and the HTTP reply before the stream fails with a
     * timeout error.
     */
    private static final long REQ_TIMEOUT = 5000L;

    /**
     * Turns any stream error into a message for failure listeners. A RequestError yields its
     * response data text, or a fixed marker when that data is null. Any other throwable, such as
     * the TimeoutException raised after REQ_TIMEOUT, uses its toString().
     */
    private void handleRequestError(@NonNull Throwable throwable) {
        String errorMsg = "";
        if (throwable instanceof RequestError) {
            RequestError error = (RequestError) throwable;
            if (error.responseData == null) {
                errorMsg = "null error.responseData";
            } else {
                errorMsg = error.responseData.toString();
            }
        } else {
            errorMsg = throwable.toString();
        }
        Logger.info(MLOG_TAG_FUN_VIDEO, "onRequestFunVideoRspFailed:" + errorMsg);
        onRequestFailed(errorMsg);
    }

    /**
     * The request is sent when subscribe() runs, on the caller's thread because no subscribeOn is
     * applied; the reply comes back through the HTTP listeners in requestFunVideoData. The
     * returned Disposable is not kept, so the request cannot be cancelled from here and the wait
     * ends only on a reply, an error or the timeout.
     */
    @Override
    public void queryFunVideos(final int startIndex, final int pageSize) {
        // When no item arrives within REQ_TIMEOUT the chain errors and disposes the emitter, which
        // is why the error listener in requestFunVideoData checks isDisposed before forwarding.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(@NonNull ObservableEmitter<String> emitter) throws Exception {
                requestFunVideoData(startIndex, pageSize, emitter);
            }

        }).timeout(REQ_TIMEOUT, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(@NonNull String response) throws Exception {
                handleFunVideoResponse(response);
            }

        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable throwable) throws Exception {
                handleRequestError(throwable);
            }

        });
    }

    /**
     * 数据请求
     */
    private void requestFunVideoData(final int startIndex, final int pageSize,
                                     final ObservableEmitter<String> emitter) {
        final String url = ServerUrls.topicIndexUrl;
        Logger.info(MLOG_TAG_FUN_VIDEO, "requestFunVideoData, start: %d, pageSize: %d, url: %s", startIndex, pageSize, url);

        FunVideoRequestData requestData = new FunVideoRequestData();
        // Location fields are filled only when a cached location exists; with a null cache they
        // keep FunVideoRequestData's defaults. Coordinates are sent as one string, so latitude
        // 30.5 and longitude 114.3 become "30.5,114.3".
        LocationCache cache = ICoreManagerBase.getCore(ILocationCore.class).getLocationCache();
        if (cache != null) {
            requestData.coords = cache.latitude + "," + cache.longitude;
            requestData.province = cache.province;
            requestData.city = cache.city;
            requestData.district = cache.district;
            requestData.street = cache.street;
        }
        // The user id is sent as a decimal string; see getUid.
        requestData.uid = getUid();
        requestData.startIndex = startIndex;
        requestData.pageSize = pageSize;

        // The whole request object is serialized to JSON and sent as the single "data" form field,
        // added on top of the common parameters.
        String jsonParam = JsonParser.toJson(requestData);
        Logger.info(MLOG_TAG_FUN_VIDEO, "requestFunVideoData, param:" + jsonParam);
        RequestParam params = CommonParamUtil.createCommonParams();
        params.put("data", jsonParam);
        params.setConfig(new RequestConfig());
        // Success pushes the body and completes the stream. An error is forwarded only while the
        // emitter is live, since a timeout may already have disposed it.
        RequestManager.instance().submitRequest(url, params, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                emitter.onNext(response);
                emitter.onComplete();
            }

        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError requestError) {
                if (!emitter.isDisposed()) {
                    emitter.onError(requestError);
                } else {
                    Logger.info(MLOG_TAG_FUN_VIDEO, "requestFunVideoDataInner onErrorResponse, emitter isDisposed, do nothing");
                }
            }

        });
    }

    /**
     * 数据解析
     */
    private void handleFunVideoResponse(String response) {
        Logger.info(MLOG_TAG_FUN_VIDEO, "onRequestFunVideoRsp:" + response);
        // Any exception while parsing or converting is caught, including one from a null parse
        // result reaching .list, and is reported as a failure with the raw response text as the
        // message.
        try {
            FunVideoResponseData responseData = HttpResponseHelper.parseResponse(response, FunVideoResponseData.class);
            List<FunVideoData> resultList = responseData.list;
            parseFunVideoData(resultList);
            // A null or empty list still counts as success and is passed on as is.
            notifyRequestSuccess(resultList);
        } catch (Exception ex) {
            Logger.error(MLOG_TAG_FUN_VIDEO, "onRequestFunVideoRsp error, ex: %s \n, response: %s", ex, response);
            onRequestFailed(response);
        }
    }

    /**
     * Rewrites the list in place, so the list must support Iterator.remove. Each item's data is
     * first serialized back to JSON, then re-parsed into the class its type selects: a banner-type
     * item becomes a BannerModule and a topic-type item a TopicModule. Null items, and items whose
     * data ends up null, are dropped.
     */
    private void parseFunVideoData(List<FunVideoData> resultList) {
        if (CollectionUtils.isEmpty(resultList)) {
            return;
        }
        Iterator<FunVideoData> iterator = resultList.iterator();
        while (iterator.hasNext()) {
            FunVideoData itemFunVideoData = iterator.next();
            if (itemFunVideoData == null) {
                Logger.warn(MLOG_TAG_FUN_VIDEO, "parseFunVideoData with null list item, remove");
                iterator.remove();
                continue;
            }
            String dataJson = JsonParser.toJson(itemFunVideoData.data);
            if (FunVideoType.isBanner(itemFunVideoData.type)) {
                itemFunVideoData.data = JsonParser.fromJson(dataJson, BannerModule.class);
            } else if (FunVideoType.isTopic(itemFunVideoData.type)) {
                itemFunVideoData.data = JsonParser.fromJson(dataJson, TopicModule.class);
            } else if (FunVideoType.isRank(itemFunVideoData.type)) {
                itemFunVideoData.data = JsonParser.fromJson(dataJson, RankModule.class);
            } else {
                // An unrecognized type keeps its data as first parsed, so the item survives unless
                // that data is null.
                Logger.warn(MLOG_TAG_FUN_VIDEO, "parseFunVideoData, unknown video type: " + itemFunVideoData.type);
            }
            // Drops items whose payload was absent or converted to null, so listeners only receive
            // items with non-null data.
            if (itemFunVideoData.data == null) {
                iterator.remove();
                Logger.warn(MLOG_TAG_FUN_VIDEO, "parseFunVideoData, data is null, remove, FunVideoData: %s, dataJson: %s", itemFunVideoData, dataJson);
            }
        }
    }

    /**
     * 请求失败处理
     */
    private void onRequestFailed(String error) {
        Logger.warn(MLOG_TAG_FUN_VIDEO, "onRequestFunVideosFailed: " + error);
        notifyRequestFailed(error);
    }


    /***** 通知 *****/
    private void notifyRequestFailed(String error) {
        Logger.info(MLOG_TAG_FUN_VIDEO, "notifyRequestFunVideosFailed:" + error);
        // The callback is named by a string, so renaming the IFunVideoClient method also requires
        // changing this literal.
        notifyClients(IFunVideoClient.class, "onQueryFunVideosFailed", error);
    }

    private void notifyRequestSuccess(List<FunVideoData> resultList) {
        Logger.info(MLOG_TAG_FUN_VIDEO, "notifyRequestFunVideosSuccess:" + (CollectionUtils.size(resultList)));
        notifyClients(IFunVideoClient.class, "onQueryFunVideosSuccess", resultList);
    }

    private String getUid() {
        // Converts the numeric current user id to a string for the request body.
        return String.valueOf(SmallVideoHelper.getCurrentUserId());
    }

}
