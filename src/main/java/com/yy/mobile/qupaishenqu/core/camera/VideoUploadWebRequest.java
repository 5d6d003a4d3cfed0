/*
 * Sends two upload requests to the server: one fetches an appid and token, the other posts the
 * metadata of an uploaded video. Each reply becomes a WebResult that is posted to a single
 * UploadCallback on the caller's Handler. Both requests fail the same way: a reply that cannot be
 * parsed, or a transport error, goes to scheduleRetry. scheduleRetry counts attempts per method
 * name and reruns the request after a delay until the limit is reached, then reportFailure posts a
 * failed WebResult. Request code 1 marks the web-info call and 2 the video-info call, and
 * setCallback must be called first, because results are dropped while callback is null.
 */
package com.yy.mobile.qupaishenqu.core.camera;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.guid.GuidFactory;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.DefaultRequestParam;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.RequestParam;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.qupaishenqu.core.ServerUrls;
import com.yy.mobile.sdkwrapper.login.LoginHelper;
import com.yy.mobile.util.asynctask.AsyncTaskManager;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.DeviceUtils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.valid.BlankUtil;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.camera.ICameraClient;
import com.garvato.core.camera.VideoInfo;
import com.garvato.core.camera.VideoUploadEnv;
import com.garvato.core.foundation.ILocationCore;
import com.garvato.core.foundation.LocationCache;
import com.garvato.core.statistic.IHiidoStatisticCore;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoUploadWebRequest {
    /**
     * Results are posted through this Handler, so UploadCallback.onResult runs on the Handler's
     * thread and not on the thread that delivered the network reply.
     */
    private Handler handler;
    //是否需要重试
    private boolean uploadRetry = true;
    // 最大重试次数
    private int maxRetryCount = 6;
    // 重试间隔 s
    private int retryInterval = 5;
    //每个接口重试次数记录 key为方法名 value为重试次数
    private Map<String, Integer> retryCounts;

    public VideoUploadWebRequest(Handler handler) {
        this.handler = handler;
        initRetryConfig();
    }

    /**
     * Only debuggable builds take their retry settings from VideoUploadEnv; other builds keep the
     * field defaults of up to 6 retries 5 seconds apart. It also replaces retryCounts with an
     * empty map, so calling it again resets the counter of every method.
     */
    public void initRetryConfig() {
        if (AppConfig.getInstance().isDebuggable()) {
            uploadRetry = VideoUploadEnv.INSTANCE.getUploadVideoRetry();
            maxRetryCount =VideoUploadEnv.INSTANCE.getVideoUploadRetryCounts();
            retryInterval =VideoUploadEnv.INSTANCE.getVideoUploadRetryInterval();
        }
        retryCounts = new HashMap<>();
    }

    /**
     * Sends the session web token, uid, app version, guid and IMEI to the authority URL. Result 0
     * yields a successful WebResult with requestCode 1 and a WebInfo. Any other result is
     * delivered at once as a failure and is not retried. Only malformed JSON or a transport error
     * schedules a retry, and the retry calls this method again.
     */
    public void requestWebInfo() {
        RequestParam requestParam =
                new DefaultRequestParam();
        requestParam.put("token",
                LoginHelper.LoginSessionHolder.getInstance().getWebToken());
        requestParam.put("uid", String.valueOf(LoginUtil.getUid()));
        requestParam
                .put("version", VersionUtil.getLocalVersion(AppConfig.getInstance().getAppContext())
                        .getVersionName());
        requestParam.put("guid", GuidFactory.getInstance().getGuid());
        requestParam.put("imei", DeviceUtils.getImei(AppConfig.getInstance()
                .getAppContext()));

        Logger.info(this, "jdoe-uploadvideo getWebInfo url=" + ServerUrls.uploadAuthorityUrl + ", param=" + requestParam);
        RequestManager.instance().submitStringRequest(ServerUrls.uploadAuthorityUrl, requestParam, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                parseWebInfoResponse(response);
            }

            public void parseWebInfoResponse(String response) {
                // 响应中含上传token，不写入日志
                Logger.info(this, "jdoe-uploadvideo getWebInfo get response");
                try {
                    JSONObject jo = new JSONObject(response);
                    // getInt throws JSONException when "result" is absent, and so do the appid and
                    // token reads below when result is 0; such replies take the retry path with
                    // code -101.
                    int result = jo.getInt("result");
                    WebResult webResult = null;
                    if (result == 0) {
                        WebInfo webInfo = new WebInfo();
                        webInfo.appid = jo.getString("appid");
                        webInfo.token = jo.getString("token");
                        // The argument order of this constructor differs from the other two:
                        // success first, then requestCode, then the WebInfo.
                        webResult = new WebResult(true, 1, webInfo);
                    } else {
                        String errorMsg = "jdoe-uploadvideo getWebInfo error response=" + response;
                        // errorCode carries the server's own result value; a reply {"result":3}
                        // gives requestCode 1, errorCode 3 and success false.
                        webResult = new WebResult(1, result, errorMsg, false);
                        //错误信息
                        String message = jo.optString("alert");
                        // optString returns an empty string for a missing key, so alert stays null
                        // unless the server sends non-empty text.
                        if (!TextUtils.isEmpty(message)) {
                            webResult.alert = message;
                        }
                    }
                    dispatchResult(webResult);
                } catch (JSONException e) {
                    String errorMsg = "jdoe-uploadvideo getWebInfo parse json error:" + e;
                    // -101 marks a parse failure; the key "getWebInfo" names the retry counter
                    // that this path shares with the transport-error path below.
                    scheduleRetry(1, -101, errorMsg, "getWebInfo", new Runnable() {
                        @Override
                        public void run() {
                            requestWebInfo();
                        }
                    });
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                String errorMsg = "jdoe-uploadvideo getWebInfo get appid token error:" + error + ",responseData=" + error.responseData;
                // -102 is kept when the error carries no response data; otherwise the HTTP status
                // code of the reply becomes errorCode.
                int errorCode = -102;
                if (error.responseData != null) {
                    errorCode = error.responseData.statusCode;
                }
                Logger.error(this, errorMsg + errorCode);
                scheduleRetry(1, errorCode, errorMsg, "getWebInfo", new Runnable() {
                    @Override
                    public void run() {
                        requestWebInfo();
                    }
                });
            }
        });
    }

    /**
     * Builds the form fields from the VideoInfo and device state, then submits them asynchronously
     * to the video-message URL with request code 2. It always returns true; the real outcome
     * arrives through the callback. Each retry calls this method again with the same info, so
     * every field is rebuilt, including the encoded description.
     */
    public boolean postVideoInfo(final VideoInfo info) {
        Logger.info("ShenquWebRequest", "jdoe-uploadvideo postVideoInfo2Web info = " + info);

        RequestParam requestParam = new DefaultRequestParam();
        requestParam.put("uid", String.valueOf(LoginUtil.getUid()));
        requestParam.put("token", LoginHelper.LoginSessionHolder.getInstance().getWebToken());
        requestParam.put("cvodid", info.cvodid);
        requestParam.put("name", info.name);
        // The encoded text is kept in a local, so the extendInfo title below gets the
        // URL-encoded form, not the raw description.
        String describe = encodeParam(info.describe);
        requestParam.put("desc", describe);
        requestParam.put("axis", info.axis);
        requestParam.put("videoId", info.videoId);
        requestParam.put("title", info.title);
        requestParam.put("dpi", info.dpi);
        requestParam.put("snapshotaddr", info.snapshotaddr);
        requestParam.put("resurl", info.resurl);
        requestParam.put("videoType", info.videoType);
        requestParam.put("duration", String.valueOf(info.duration));
        requestParam.put("Bitrate", String.valueOf(info.Bitrate));
        requestParam.put("size", String.valueOf(info.size));
        requestParam.put("machine", Build.MODEL);
        requestParam.put("version", VersionUtil.getLocalVersion(AppConfig.getInstance().getAppContext()).getVersionName());
        requestParam.put("imei", DeviceUtils.getImei(AppConfig.getInstance().getAppContext()));
        requestParam.put("guid", GuidFactory.getInstance().getGuid());
        requestParam.put("resourceType", info.resourceType);

        requestParam.put("hdid", ICoreManagerBase.getCore(IHiidoStatisticCore.class).getHdid());
        // prevResid is sent only when resourceType is exactly "2" and a join resource id is
        // present.
        if ("2".equals(info.resourceType) && !BlankUtil.isBlank(info.mJoinResId)) {
            requestParam.put("prevResid", info.mJoinResId);
        }

        if (!BlankUtil.isBlank(info.answer)) {
            requestParam.put("answer", info.answer);
        }

        // Any Throwable from the location lookup is caught, so a failure there only drops the four
        // location fields and the post still goes out.
        try {
            LocationCache locationCache = ICoreManagerBase.getCore(ILocationCore.class).getCacheLocation();
            if (locationCache != null) {
                requestParam.put("province", locationCache.province);
                requestParam.put("city", locationCache.city);
                requestParam.put("district", locationCache.district);
                requestParam.put("street", locationCache.street);
            }
        } catch (Throwable e) {
            Logger.error("ShenquWebRequest", "postVideoInfo2Web exeption e:" + e.getMessage());
        }

        // The coords key is always present; an empty value is sent as an empty string.
        if (!StringUtils.isEmpty(info.coords)) {
            requestParam.put("coords", info.coords);
        } else {
            requestParam.put("coords", "");
        }
        requestParam.put("isEdited", "1");
        requestParam.put("finalsign", info.finalsign);
        requestParam.put("orisign", info.orisign);

        try {
            // When info.uploadInfo is set, this is that same object, so the default isWhitening
            // value of 0 is written into the VideoInfo's own JSON and not into a copy.
            JSONObject jsonObject = info.uploadInfo;
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            if (!jsonObject.has("isWhitening")) {
                jsonObject.put("isWhitening", 0);
            }
            requestParam.put("uploadInfo", jsonObject.toString());
        } catch (JSONException e) {
            Logger.errorWithThrowable(this, "jdoe-uploadvideo error", e);
        }
        try {
            // The same in-place defaulting applies here: both basketball keys get 0 when the
            // extend info does not already hold them.
            JSONObject jsonObject = info.uploadExtendInfo;
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            if (!jsonObject.has("basketballGameCombo")) {
                jsonObject.put("basketballGameCombo", 0);
            }
            if (!jsonObject.has("basketballGameScore")) {
                jsonObject.put("basketballGameScore", 0);
            }
            requestParam.put("uploadExtendInfo", jsonObject.toString());
        } catch (JSONException e) {
            Logger.errorWithThrowable(this, "jdoe-uploadvideo error", e);
        }

        // When extendInfo is present, its performanceWorks title, cover and video URLs are filled
        // from this post's fields, and its Gson form is put under the same uploadExtendInfo key
        // that the JSON above used.
        if (info.extendInfo != null) {
            info.extendInfo.performanceWorks.title = describe;
            info.extendInfo.performanceWorks.coverUrl = info.snapshotaddr;
            info.extendInfo.performanceWorks.videoUrl = info.resurl;

            requestParam.put("uploadExtendInfo", new Gson().toJson(info.extendInfo));
        }
        Logger.info("ShenquWebRequest", "jdoe-uploadvideo postVideoInfo2Web url=" + ServerUrls.uploadVideoMsgUrl);
        RequestManager.instance().submitStringRequest(ServerUrls.uploadVideoMsgUrl, requestParam, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                parsePostVideoInfoResponse(response);
            }

            public void parsePostVideoInfoResponse(String response) {
                try {
                    Logger.info("ShenquWebRequest", "jdoe-uploadvideo postVideoInfo2Web onResponse:" + response);
                    JSONObject jo = new JSONObject(response);
                    long resid = 0;
                    // resid arrives as a string and is parsed as a long; a non-numeric value
                    // throws NumberFormatException, which the outer catch sends to the retry path
                    // with -101.
                    if (jo.has("resid")) {
                        resid = Long.valueOf(jo.getString("resid"));
                    }
                    int result = jo.getInt("result");
                    WebResult webResult = null;
                    // Both 100 and 207 count as success, and only these two results set resid.
                    if (result == 100 || result == 207) {
                        webResult = new WebResult(2, true);
                        webResult.resid = resid;
                    } else {
                        String errorMsg = "jdoe-uploadvideo postVideoInfo2Web error response=" + response;
                        webResult = new WebResult(2, result, errorMsg, false);
                        //错误信息
                        String message = jo.optString("msg");
                        if (!TextUtils.isEmpty(message)) {
                            webResult.message = message;
                        }
                        String alert = jo.optString("alert");
                        if (!TextUtils.isEmpty(alert)) {
                            webResult.alert = alert;
                        }
                    }
                    // retryAble falls back to true when the reply lacks a boolean retryAble field;
                    // the value only goes to the callback, because this class never reads it.
                    try {
                    //是否需要重试
                    webResult.retryAble = jo.getBoolean("retryAble");
                    } catch (Exception e) {
                        webResult.retryAble = true;
                    }
                    dispatchResult(webResult);
                } catch (Exception e) {
                    String errorMsg = "jdoe-uploadvideo postVideoInfo2Web parse json error=" + e;
                    scheduleRetry(2, -101, errorMsg, "postVideoInfo2Web", new Runnable() {
                        @Override
                        public void run() {
                            postVideoInfo(info);
                        }
                    });
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                String errorMsg = "jdoe-uploadvideo postVideoInfo2Web error=" + error + ",responseData=" + error.responseData;
                int errorCode = -102;
                if (error.responseData != null) {
                    errorCode = error.responseData.statusCode;
                }
                scheduleRetry(2, errorCode, errorMsg, "postVideoInfo2Web", new Runnable() {
                    @Override
                    public void run() {
                        postVideoInfo(info);
                    }
                });
            }
        });
        return true;
    }

    /**
     * Encodes the text as UTF-8 form data, for example "a b" becomes "a+b"; if the encoding is
     * reported as unsupported, the input is returned unchanged.
     */
    private String encodeParam(String param) {
        String encodeString = param;
        try {
            encodeString = URLEncoder.encode(param, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodeString;
    }

    /**
     * Posts the result to the handler only when a callback is set; otherwise the result is
     * discarded.
     */
    private void dispatchResult(final WebResult result) {
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(result);
                }
            });
        }

    }

    /**
     * With the defaults, the first failure of "getWebInfo" finds no counter, so it stores 1 and
     * runs the request again after 5000 ms. The seventh failure in a row finds 6, which is not
     * below 6, and reports a failure: 7 attempts in all. Counters are not cleared when a request
     * succeeds; only initRetryConfig resets them. With uploadRetry false, the first failure is
     * reported at once.
     */
    private void scheduleRetry(final int requestCode,
                               final int errorCode, final String message,
                               String requestMethod, Runnable runnable) {
        int retryCount = retryCounts.get(requestMethod) == null ? 0 : retryCounts.get(requestMethod);
        if (uploadRetry && retryCount < maxRetryCount) {
            retryCount++;
            retryCounts.put(requestMethod, retryCount);
            // 提示重试信息
            if (AppConfig.getInstance().isDebuggable()) {
                String errorHint = retryInterval + "秒后重试，重试次数：" + retryCount + ",错误信息：" + message;
                ICoreManagerBase.notifyClients(ICameraClient.class, "alertCameraUploadMsg", errorHint);
            }
            // retryInterval is in seconds and the executor takes milliseconds; the rerun is handed
            // to AsyncTaskManager, not to the result handler.
            AsyncTaskManager.getInstance().execute(runnable, retryInterval * 1000);
        } else {
            reportFailure(requestCode, errorCode, message);
        }
    }

    /**
     * Logs the final error, then builds a failed WebResult inside the posted runnable with the
     * request code, error code and message of the last attempt.
     */
    private void reportFailure(final int requestCode,
                               final int errorCode, final String message) {
        Logger.error(this, "jdoe-uploadvideo requestCode=" + requestCode + ",errorCode=" + errorCode + ",message=" + message);
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    WebResult result = new WebResult(requestCode, errorCode, message, false);
                    callback.onResult(result);
                }
            });
        }
    }

    /**
     * Set through setCallback; while it is null, dispatchResult and reportFailure post nothing.
     */
    private UploadCallback callback;

    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }

    public interface UploadCallback {
        void onResult(WebResult result);
    }

    /**
     * Holds the appid and token from a successful web-info reply. It is an inner, non-static
     * class, so creating one needs an enclosing VideoUploadWebRequest.
     */
    public class WebInfo {
        public String appid;
        public String token;

        @Override
        public String toString() {
            return "WebInfo{" +
                    "appid='" + appid + '\'' +
                    ", token='" + token + '\'' +
                    '}';
        }
    }

    /**
     * One outcome of either request: requestCode 1 is web info and 2 is video info. webInfo is set
     * only by a web-info success, resid only by a video-info success, and errorCode stays 0 on
     * both success paths.
     */
    public class WebResult {
        //请求类型
        public int requestCode;
        //错误类型
        public int errorCode;
        public String message;
        //是否成功
        public boolean success;
        //错误信息
        public String alert;
        //是否需要重试
        public boolean retryAble = true;
        public WebInfo webInfo;
        public long resid;

        /**
         * Used for every failure, whether the server rejected the request, the retries ran out or
         * the reply could not be parsed.
         */
        public WebResult(int requestCode, int errorCode, String message, boolean success) {
            this.requestCode = requestCode;
            this.errorCode = errorCode;
            this.message = message;
            this.success = success;
        }

        /**
         * Used for a video-info success; the caller fills resid afterwards.
         */
        public WebResult(int requestCode, boolean success) {
            this.requestCode = requestCode;
            this.success = success;
        }

        public WebResult(boolean success, int requestCode, WebInfo webInfo) {
            this.success = success;
            this.requestCode = requestCode;
            this.webInfo = webInfo;
        }

        /**
         * retryAble is not included in this text.
         */
        @Override
        public String toString() {
            return "ShenquWebResult{" +
                    "requestCode=" + requestCode +
                    ", errorCode=" + errorCode +
                    ", message='" + message + '\'' +
                    ", success=" + success +
                    ", webInfo=" + webInfo +
                    ", alert='" + alert + '\'' +
                    ", resid=" + resid +
                    '}';
        }
    }
}
