/*
 * Uploads a local video file to cloud storage in parts of up to 256 KiB, as a chain of
 * asynchronous steps. The caller creates it with a Handler, sets a listener and calls startUpload.
 * The chain then fetches an id and storage tokens, reads the file's state on the server, gets or
 * resumes an upload id, sends chunks in order, and commits the part count, checking the returned
 * ETag against the file's SHA-1. Each step is posted, records itself in currentStep and first
 * fills its host through the shared GetDnsTask when none is cached in uploadInfo.
 */
package com.yy.mobile.qupaishenqu.core.camera;

import android.os.Handler;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.guid.GuidManager;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.HttpParams;
import com.yy.mobile.http.FileUploadRequest;
import com.yy.mobile.http.BaseRequest;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.http.PostRequest;
import com.yy.mobile.http.GetRequest;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.qupaishenqu.core.ServerUrls;
import com.yy.mobile.qupaishenqu.core.statistic.UploadStatistic;
import com.yy.mobile.statistic.StatisticManager;
import com.yy.mobile.util.asynctask.AsyncTaskManager;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.HandlerUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.BitmapUtils;
import com.yy.mobile.util.log.Logger;
import com.garvato.core.camera.VideoUploadEnv;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance drives one upload at a time, because startUpload replaces uploadInfo and
 * retryCounts. Intermediate results reach the listener on the thread HandlerUtil posts to, while
 * the finished and error results are posted to the Handler given to the constructor.
 */
public class UploadZalsaZaRequest {
    /**
     * Part size in bytes, 256 * 1024 = 262144. sendChunk ends each part at the next multiple of
     * this value, and the same value bounds the start offset and the final part-number check.
     */
    public static long CHUNKSIZE = 256 * 1024;

    /**
     * Fills the host and ip fields of one step and then re-enters that step. The ip is set to the
     * host name itself, so no lookup happens here; once the field is non-empty, the step's fetch
     * method goes straight to its query. One instance is shared and reconfigured before each use.
     */
    public class GetDnsTask implements Runnable {
        private String host;
        /**
         * Step type: 0 file state, 1 upload id, 2 progress, 3 chunk, 4 cvodid; onDnsResolved maps
         * the same numbers back to the request methods.
         */
        private int type;
        private UploadInfo uploadInfo;
        /**
         * Only read for type 3; configure leaves whatever an earlier configureWithRange stored
         * here.
         */
        private long startIndex;
        private int partnumber;

        public GetDnsTask() {
        }

        /**
         * Used for chunk uploads, where the offset and part number must survive the trip through
         * onDnsResolved back to uploadChunk.
         */
        public void configureWithRange(String host, int type, long startIndex, UploadInfo uploadInfo, int partnumber) {
            this.startIndex = startIndex;
            this.partnumber = partnumber;
            configure(host, type, uploadInfo);
        }

        public void configure(String host, int type, UploadInfo uploadInfo) {
            this.host = host;
            this.type = type;
            this.uploadInfo = uploadInfo;
        }

        @Override
        public void run() {
            String ip = host;
            String methodName = "";
            Logger.info("UploadZalsaZaRequest", "[GetDNSTask] type=" + type);
            // Maps the type to the retryCounts key of that step.
            switch (type) {
                case 0:
                    methodName = "getBSFileState";
                    break;
                case 1:
                    methodName = "getUploadid";
                    break;
                case 2:
                    methodName = "getBSFileProgress";
                    break;
                case 3:
                    methodName = "uploadVideoChunk";
                    break;
                case 4:
                    methodName = "getCvodid";
                    break;
            }
            int retryTime = 0;
            if (retryCounts.get(methodName) != null) {
                retryTime = retryCounts.get(methodName) - 1;
            }
            // Stores the host in the field pair of the step, so the next fetch finds a non-empty
            // ip and sends its query.
            switch (type) {
                case 0:
                    uploadInfo.stateHost = host;
                    uploadInfo.stateIp = ip;
                    break;
                case 1:
                    uploadInfo.uploadidHost = host;
                    uploadInfo.uploadidIp = ip;
                    break;
                // Follows the branch in fetchBsFileProgress: without a zone the progress pair is
                // filled, with a zone the chunk pair, so the later query finds the field it
                // checks.
                case 2:
                    if (StringUtils.isEmpty(UploadZalsaZaRequest.this.uploadInfo.zone)) {
                        uploadInfo.progressHost = host;
                        uploadInfo.progressIp = ip;
                    } else {
                        uploadInfo.uploadChunkHost = host;
                        uploadInfo.uploadChunkIp = ip;
                    }
                    break;
                case 3:
                    uploadInfo.uploadChunkHost = host;
                    uploadInfo.uploadChunkIp = ip;
                    break;
                case 4:
                    uploadInfo.cvodidHost = host;
                    uploadInfo.cvodidIp = ip;
                    break;
                default:
                    break;
            }
            // startIndex and partnumber are passed for every type; only type 3 uses them.
            onDnsResolved(uploadInfo, type, startIndex, partnumber);
        }
    }

    /**
     * stateCode tells the kind of result: 1 id obtained, 2 file state, 3 resume point, 4 upload
     * id, 5 byte progress, 7 token refresh, 9 error, 27 finished.
     */
    public interface UploadResultListener {
        void onResult(UploadResult result);
    }

    /**
     * Each constructor fills only the fields of its kind; callers set cvodid, and for errors
     * uploadInfo, after construction.
     */
    public class UploadResult {
        public int stateCode;
        public int errorCode;
        public String message;
        public long progress;
        public long total;
        public UploadInfo uploadInfo;
        public String resUrl;
        public int idType;
        public String cvodid;

        /**
         * Error result with stateCode 9; errorCode is an HTTP status, -2 when the error carries no
         * response data, or a local code such as -1, -3, -4, -6, -7 or 403.
         */
        public UploadResult(int stateCode, int errorCode, String message, int idType) {
            this.stateCode = stateCode;
            this.errorCode = errorCode;
            this.message = message;
            this.idType = idType;
        }

        /**
         * Progress result with stateCode 5; progress is the absolute byte offset reached and total
         * the file length.
         */
        public UploadResult(int stateCode, long progress, long total, int idType) {
            this.stateCode = stateCode;
            this.progress = progress;
            this.total = total;
            this.idType = idType;
        }

        /**
         * Finished result with stateCode 27, carrying the download URL.
         */
        public UploadResult(int stateCode, int idType, String resurl) {
            this.stateCode = stateCode;
            this.idType = idType;
            this.resUrl = resurl;
        }

        /**
         * Informational result for the steps reported as 1, 2, 3, 4 and 7.
         */
        public UploadResult(int stateCode, String message, int idType) {
            this.stateCode = stateCode;
            this.message = message;
            this.idType = idType;
        }

        public String toString() {
            return "UploadResult{stateCode=" + this.stateCode + ", errorCode=" + this.errorCode + ", message='" + this.message + '\'' + ", progress=" + this.progress + ", total=" + this.total + ", idType=" + this.idType + ", resurl='" + this.resUrl + '\'' + '}';
        }
    }

    /**
     * The first block is set by startUpload, the second is filled from server replies, and each
     * host and ip pair caches the endpoint of one step; clearing an ip sends the next fetch of
     * that step through GetDnsTask again.
     */
    public class UploadInfo {
        public String appid;
        public String token;
        public int idType;
        public boolean autoTrans;
        public String contentType;

        public String cvodid;
        public String bucketname;
        public String zone;
        public String filename;
        public String uploadid;
        public String bs2GetToken;
        public String bs2PostToken;
        public String bs2PutToken;
        /**
         * Filled from the upload id reply; sendChunk sizes parts by CHUNKSIZE, not by this field.
         */
        public long chunk;
        /**
         * Overwritten by every query with the URL it built; it travels with the uploadInfo
         * attached to error results.
         */
        public String url;

        public String cvodidHost;
        public String cvodidIp;
        public String stateHost;
        public String stateIp;
        public String uploadidHost;
        public String uploadidIp;
        public String progressHost;
        public String progressIp;
        public String uploadChunkHost;
        public String uploadChunkIp;

        public UploadInfo() {
        }

        // 日志中不输出token原文
        private String mask(String value) {
            // A non-null secret prints as three stars, so logs show whether a token was present
            // but not its value.
            return value == null ? null : "***";
        }

        public String toString() {
            return "UploadInfo{contentType='" + contentType + '\'' + ", appid='" + appid + '\'' + ", token='" + mask(token) + '\'' + ", idType=" + idType + ", autoTrans=" + autoTrans + ", cvodid='" + cvodid + '\'' + ", bucketname='" + bucketname + '\'' + ", zone='" + zone + '\'' + ", filename='" + filename + '\'' + ", uploadid='" + uploadid + '\'' + ", bs2GetToken='" + mask(bs2GetToken) + '\'' + ", bs2PostToken='" + mask(bs2PostToken) + '\'' + ", bs2PutToken='" + mask(bs2PutToken) + '\'' + ", chunk=" + chunk + ", url='" + url + '\'' + ", getCvodidHost='" + cvodidHost + '\'' + ", getCvodidIp='" + cvodidIp + '\'' + ", getStateHost='" + stateHost + '\'' + ", getStateIp='" + stateIp + '\'' + ", getUploadidHost='" + uploadidHost + '\'' + ", getUploadidIp='" + uploadidIp + '\'' + ", getProgressHost='" + progressHost + '\'' + ", getProgressIp='" + progressIp + '\'' + ", uploadChunkHost='" + uploadChunkHost + '\'' + ", uploadChunkIp='" + uploadChunkIp + '\'' + '}';
        }
    }

    /**
     * Absolute byte offset of the last progress report; it throttles reports to 1% steps and is
     * lowered when a chunk starts before it.
     */
    private long lastProgress = 0;

    /**
     * Active step: 21 id, 22 file state, 23 progress, 24 upload id, 25 chunk, 26 commit, 27
     * finished, 28 ended after an error. Each callback returns early unless this still equals its
     * own step, which drops replies from steps the chain has left.
     */
    private int currentStep;
    private String uploadPath;
    private String fileSha1;
    /**
     * With the defaults, a step key may be retried 6 times, 5 seconds apart; debuggable builds
     * replace these three values in startUpload.
     */
    private boolean retryEnabled = true;
    private int maxRetryCounts = 6;
    private int retryIntervalSeconds = 5;

    /**
     * Set by pauseUpload and release; only sendChunk reads it.
     */
    private boolean isPaused = false;
    /**
     * When a pause holds a chunk back, its offset and part number are kept in the next two fields
     * so resumeUpload can restart at the same place.
     */
    private boolean chunkPending = false;
    private long pendingStartIndex;
    private int pendingPartnumber;
    private UploadInfo uploadInfo;
    private Handler mainHandler;
    /**
     * Attempts per step key plus the key tokenExpired; counts are not reset when a step succeeds,
     * so each limit covers the whole upload.
     */
    private Map<String, Integer> retryCounts;
    private UploadResultListener listener;
    private GetDnsTask dnsTask;

    /**
     * The handler receives the finished and error callbacks; the shared GetDnsTask is created once
     * here.
     */
    public UploadZalsaZaRequest(Handler handler) {
        this.mainHandler = handler;
        dnsTask = new GetDnsTask();
    }

    /**
     * Checks the file, computes its SHA-1 when none is given and starts the chain with
     * requestCvodid. A missing file reports -6 and a hashing failure -1, and in both cases no
     * request is sent. The method returns before any network request is made.
     */
    public void startUpload(String uploadPath, String appid, String token, int idType, boolean autoTrans, String contentType, String fileSha1,final String cvodid) {
        this.uploadPath = uploadPath;
        this.fileSha1 = fileSha1;
        uploadInfo = new UploadInfo();
        uploadInfo.appid = appid;
        uploadInfo.token = token;
        uploadInfo.idType = idType;
        uploadInfo.autoTrans = autoTrans;
        uploadInfo.contentType = contentType;
        uploadInfo.cvodid = cvodid;
        // A fresh map per upload, so every retry budget starts at zero.
        retryCounts = new HashMap<>();
        // Debug builds take the retry switch, count and interval from VideoUploadEnv; other builds
        // keep the field defaults.
        if (AppConfig.getInstance().isDebuggable()) {
            retryEnabled = VideoUploadEnv.INSTANCE.getUploadVideoRetry();
            maxRetryCounts = VideoUploadEnv.INSTANCE.getVideoUploadRetryCounts();
            retryIntervalSeconds = VideoUploadEnv.INSTANCE.getVideoUploadRetryInterval();
        }


        if (!BitmapUtils.isFileExist(this.uploadPath)) {
            Logger.warn("UploadZalsaZaRequest", "jdoe-uploadvideo upload2YYCloud mUploadPath not exist: " + this.uploadPath);
            notifyUploadError(-6, "jdoe-uploadvideo upload2YYCloud mUploadPath not exist: " + this.uploadPath);
            return;
        } else {
            // The hash is later compared with the ETag of the commit reply, so a value passed in
            // must match what that header will hold; passing one avoids reading the whole file
            // here.
            if (StringUtils.isEmpty(this.fileSha1)) {
                try {
                    this.fileSha1 = FileUtils.getSha1(this.uploadPath);
                } catch (Exception e) {
                    Logger.error("UploadZalsaZaRequest", "jdoe-uploadvideo upload2YYCloud get sha1 error", e);
                    notifyUploadError(-1, "jdoe-uploadvideo upload2YYCloud get sha1 error:" + e);
                    return;
                }
            }
        }

        if (!Logger.isDebugLogDisabled()) {
            Logger.debug("UploadZalsaZaRequest", "jdoe-upload2YYCloud");
        }

        requestCvodid();
    }

    /**
     * If sendChunk held a chunk back, it is posted again with the saved offset and part number;
     * otherwise the chain is still moving and clearing the flag is enough.
     */
    public void resumeUpload() {
        isPaused = false;
        if (chunkPending) {
            chunkPending = false;
            uploadChunk(pendingStartIndex, pendingPartnumber);
        }
    }

    /**
     * A chunk already submitted keeps going; the pause takes effect when the next sendChunk runs
     * and stores its arguments instead of sending.
     */
    public void pauseUpload() {
        isPaused = true;
    }

    /**
     * Stops this upload for good: later steps are paused and no more results are reported.
     */
    public void release() {
        // isPaused stops the next chunk send; other steps still run, but with listener null their
        // results are not delivered.
        isPaused = true;
        listener = null;
    }

    public void setListener(UploadResultListener listener) {
        this.listener = listener;
    }


    /**
     * Each request method posts its step; when the post runs it sets currentStep and calls the
     * fetch method, which either resolves the host first or sends the query.
     */
    private void requestCvodid() {
        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                if (!Logger.isDebugLogDisabled()) {
                    Logger.debug("UploadZalsaZaRequest", "jdoe-uploadvideo gettingCVodid()");
                }
                currentStep = 21;
                fetchCvodid();
            }
        });
    }

    private void requestBsFileState() {
        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                currentStep = 22;
                fetchBsFileState();
            }
        });
    }

    private void requestBsFileProgress() {
        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                currentStep = 23;
                fetchBsFileProgress();
            }
        });
    }

    private void requestUploadId() {
        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                currentStep = 24;
                fetchUploadId();
            }
        });
    }

    private void uploadChunk(final long startIndex, final int partnumber) {
        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                currentStep = 25;
                dispatchChunk(startIndex, partnumber);
            }
        });
    }

    /**
     * Runs directly instead of posting; currentStep is 26 before commitBsFile submits, so the
     * commit callbacks pass their check.
     */
    private void requestCommit(int partnumber) {
        this.currentStep = 26;
        commitBsFile(partnumber);
    }

    /**
     * Reports the upload statistic, then posts stateCode 27 to mainHandler. The listener is read
     * again inside the main-thread runnable, so a release between the two posts suppresses the
     * result.
     */
    private void notifyUploadFinished(final String resurl) {
        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                currentStep = 27;
                /**
                 * 通知统计上传结果
                 */
                UploadStatistic statistic = StatisticManager.getInstance().getStatistic(UploadStatistic.class);
                statistic.reportUploadFinished();
                if (listener != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            UploadResult result = new UploadResult(27, uploadInfo.idType, resurl);
                            result.cvodid = uploadInfo.cvodid;
                            UploadResultListener currentListener = listener;
                            if (currentListener != null) {
                                currentListener.onResult(result);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Step 28 matches no callback, so any request still in flight is ignored when it answers.
     */
    private void markFinished() {

        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                currentStep = 28;
            }
        });
    }

    /**
     * The file state step is posted before the listener hears stateCode 1; both happen in this one
     * runnable.
     */
    private void onCvodidReceived() {
        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                Logger.info("UploadZalsaZaRequest", "jdoe-uploadvideo got cvodid, start to getBSFileState");
                // 成功获取到转码id后,向BS2发起请求
                requestBsFileState();
                if (listener != null) {
                    UploadResult result = new UploadResult(1, "jdoe-uploadvideo got cvodid, start to getBSFileState", uploadInfo.idType);
                    result.cvodid = uploadInfo.cvodid;
                    listener.onResult(result);
                }
            }
        });
    }


    /**
     * queryBsFileState only passes 0, 2 or -1 here; each value picks the next step, and the
     * listener then gets stateCode 2 with the value in its message.
     */
    private void onFileStateReceived(final int stateCode) {

        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                String msg = "jdoe-uploadvideo got filestate statecode=" + stateCode;
                Logger.info("UploadZalsaZaRequest", msg);
                if (stateCode == 0) {
                    // 文件状态: 已上传成功,直接走完成流程
                    onUploadComplete();
                } else if (stateCode == 2) {
                    // 文件状态: 已上传到一半,请求结果继续传
                    requestBsFileProgress();
                } else if (stateCode == -1) {
                    // 文件状态: 未上传,开始上传
                    if (StringUtils.isEmpty(uploadInfo.uploadid)) {
                        // 没有上次中断的uploadid,需要先申请新的再实际上传
                        requestUploadId();
                    } else {
                        // An upload id kept from an earlier pass is reused and the upload restarts
                        // at offset 0 with part 0.
                        uploadChunk(0, 0);
                    }
                }
                if (listener != null) {
                    UploadResult result = new UploadResult(2, msg, uploadInfo.idType);
                    result.cvodid = uploadInfo.cvodid;
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * A new upload id always starts at offset 0, part 0, then the listener gets stateCode 4.
     */
    private void onUploadIdReceived() {

        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                Logger.info("UploadZalsaZaRequest", "jdoe-uploadvideo got uploadid, now begin to upload one chunk");
                //从头开始上传
                uploadChunk(0, 0);
                if (listener != null) {
                    UploadResult result = new UploadResult(4, "jdoe-uploadvideo got uploadid, now begin to upload one chunk", uploadInfo.idType);
                    result.cvodid = uploadInfo.cvodid;
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * Resumes at the server's byte count with the part after the last one stored; a reply with
     * partnumber 1 and currentsize 524288 arrives here as (524288, 2).
     */
    private void onProgressReceived(final long startIndex, final int partnumber) {

        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                String msg = "jdoe-uploadvideo got lastprogress startIndex=" + startIndex + ", partnumber=" + partnumber;
                Logger.info("UploadZalsaZaRequest", msg);
                //拿到已上传的文件进度，继续上传
                uploadChunk(startIndex, partnumber);

                if (listener != null) {
                    UploadResult result = new UploadResult(3, msg, uploadInfo.idType);
                    result.cvodid = uploadInfo.cvodid;
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * Only forwards the numbers computed in the chunk progress listener as a stateCode 5 result.
     */
    private void onChunkProgress(final long progress, final long total) {

        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    UploadResult result = new UploadResult(5, progress, total, uploadInfo.idType);
                    result.cvodid = uploadInfo.cvodid;
                    listener.onResult(result);
                }
            }
        });
    }

    /**
     * On a 403 the chain restarts at the id step to get fresh tokens, keeping the cached id host.
     * Because uploadInfo.cvodid is set by now, queryCvodid asks for that same id unless idType is
     * 2. This counter ignores retryEnabled; once maxRetryCounts refreshes have been made, the next
     * 403 ends the upload with code 403.
     */
    private void handleTokenExpired() {

        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                String msg = "jdoe-uploadvideo token expired, try to get token again with cvodid=" + uploadInfo.cvodid;
                Logger.warn("UploadZalsaZaRequest", msg);
                Integer expiredCount = retryCounts.get("tokenExpired");
                int expired = expiredCount == null ? 0 : expiredCount;
                if (expired >= maxRetryCounts) {
                    notifyUploadError(403, msg);
                    return;
                }
                // The refresh is counted before it starts, so with the default of 6 the seventh
                // 403 is final.
                retryCounts.put("tokenExpired", expired + 1);
                requestCvodid();
                if (listener != null) {
                    UploadResult result = new UploadResult(7, msg, uploadInfo.idType);
                    result.cvodid = uploadInfo.cvodid;
                    listener.onResult(result);
                }

            }
        });
    }

    /**
     * Used when the server reports the file already stored and after a commit whose ETag matches;
     * the URL is built from bucketname and filename in uploadInfo.
     */
    private void onUploadComplete() {
        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                String resurl = "http://" + uploadInfo.bucketname + ".bs2dl.videocloud.example/" + uploadInfo.filename;
                //上传完成
                notifyUploadFinished(resurl);
            }
        });
    }

    /**
     * Ends the chain: markFinished moves currentStep to 28 and the error result, with uploadInfo
     * attached, is posted to mainHandler, where the listener is read again as in
     * notifyUploadFinished.
     */
    private void dispatchError(final int code, final String msg) {

        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                markFinished();
                if (listener != null) {

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            UploadResult result = new UploadResult(9, code, msg, uploadInfo.idType);
                            result.uploadInfo = uploadInfo;
                            result.cvodid = uploadInfo.cvodid;
                            UploadResultListener currentListener = listener;
                            if (currentListener != null) {
                                currentListener.onResult(result);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Re-enters the step that asked for a host; its field is now filled, so the fetch method takes
     * the query branch this time.
     */
    private void onDnsResolved(final UploadInfo uploadInfo, final int type, final long startIndex, final int partnumber) {

        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                if (!Logger.isDebugLogDisabled()) {
                    Logger.debug("UploadZalsaZaRequest", "[onGetDns] type=" + type);
                }
                // Every shown caller configures the task with this.uploadInfo, so this stores the
                // same object.
                UploadZalsaZaRequest.this.uploadInfo = uploadInfo;
                switch (type) {
                    case 0:
                        requestBsFileState();
                        break;
                    case 1:
                        requestUploadId();
                        break;
                    case 2:
                        requestBsFileProgress();
                        break;
                    case 3:
                        uploadChunk(startIndex, partnumber);
                        break;
                    case 4:
                        requestCvodid();
                        break;
                    default:
                }
            }
        });
    }

    /**
     * 获取云端的转码token
     */
    private void fetchCvodid() {
        Logger.info("UploadZalsaZaRequest", "jdoe-uploadvideo getCvodid mUploadInfo.getCvodidIp=" + uploadInfo.cvodidIp);
        // The id host is parsed from ServerUrls.cvodUrl and cached in cvodidIp by GetDnsTask.
        if (StringUtils.isEmpty(uploadInfo.cvodidIp)) {
            try {
                String host = new URL(ServerUrls.cvodUrl).getHost();
                dnsTask.configure(host, 4, uploadInfo);
                AsyncTaskManager.getInstance().execute(dnsTask, 0);
            } catch (MalformedURLException e) {
                Logger.warn("UploadZalsaZaRequest", "jdoe-uploadvideo getCvodid error:" + e);
            }
        } else {
            queryCvodid();
        }
    }

    /**
     * GET with the caller's token for an id and the three storage tokens. The path is
     * /cvodid/<appid>, plus /<cvodid> when one is known and idType is not 2; idtype is p for 2 and
     * v otherwise, autotr is t or f, and each call adds a new traceid.
     */
    private void queryCvodid() {
        Logger.info("UploadZalsaZaRequest", "jdoe-uploadvideo getCvodid0 uploadinfo=" + uploadInfo);
        String url = "https://" + uploadInfo.cvodidIp + "/cvodid/" + uploadInfo.appid;
        if (!StringUtils.isEmpty(uploadInfo.cvodid) && uploadInfo.idType != 2) {
            url += "/" + uploadInfo.cvodid;
        }
        RequestParams param = new HttpParams();
        if (uploadInfo.idType == 2) {
            param.put("idtype", "p");
        } else {
            param.put("idtype", "v");
        }
        if (uploadInfo.autoTrans) {
            param.put("autotr", "t");
        } else {
            param.put("autotr", "f");
        }
        String traceid = GuidManager.getInstance().getGuid();
        param.put("traceid", traceid);
        String fullUrl = RequestManager.buildUrl(url, param);
        Logger.info("UploadZalsaZaRequest", "jdoe-uploadvideo getCvodid0 url=" + fullUrl + ",uploadInfo=" + uploadInfo);

        uploadInfo.url = fullUrl;
        final GetRequest cvodidRequest = new GetRequest(RequestManager.getInstance().getCache(), fullUrl,
                null, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                Logger.info("UploadZalsaZaRequest", "jdoe-uploadvideo getCvodid0 onErrorResponse=" + error);
                if (currentStep != 21) {
                    return;
                }
                String errmsg = "jdoe-uploadvideo getCvodid0 error:" + error + ",upload type=" + uploadInfo.idType + ",responseData=" + error.responseData;
                // -2 stands for an error that carries no response data.
                int errcode = error.responseData != null ? error.responseData.statusCode : -2;
                retryOrNotifyError(errcode, errmsg, "getCvodid", new Runnable() {
                    @Override
                    public void run() {
                        // Clearing the ip makes the retry parse the host from the configured URL
                        // again.
                        uploadInfo.cvodidIp = null;
                        requestCvodid();
                    }
                });
            }
        });
        cvodidRequest.setResponseListener(new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                Logger.info("UploadZalsaZaRequest", "jdoe-uploadvideo getCvodid0 onResponse");
                if (currentStep != 21) {
                    return;
                }
                try {
                    Logger.info("UploadZalsaZaRequest", "jdoe-uploadvideo getCvodid0 response received");
                    JSONObject jsonObj = new JSONObject(response);
                    String appId = jsonObj.getString("appId");
                    // A reply naming another appid ends the upload with -3 and no retry.
                    if (uploadInfo.appid.equals(appId)) {
                        uploadInfo.bs2GetToken = jsonObj.getString("bs2GetToken");
                        uploadInfo.bs2PostToken = jsonObj.getString("bs2PostToken");
                        uploadInfo.bs2PutToken = jsonObj.getString("bs2PutToken");
                        uploadInfo.bucketname = jsonObj.getString("bucketname");
                        uploadInfo.filename = jsonObj.getString("filename");
                        uploadInfo.cvodid = jsonObj.getString("cvodid");

                        onCvodidReceived();

                    } else {
                        String errMsg = "jdoe-uploadvideo getCvodid0 get other appid:" + appId;
                        notifyUploadError(-3, errMsg);
                    }
                } catch (JSONException e) {
                    String errMsg = "jdoe-uploadvideo getCvodid0 parse json error:" + e;
                    if ((cvodidRequest.getResponse() != null) && (cvodidRequest.getResponse().networkResponse) != null) {
                        errMsg += ",httpresponse" + cvodidRequest.getResponse().networkResponse;
                    }
                    // A body that is not the expected JSON is retried like a network failure, with
                    // code -1.
                    retryOrNotifyError(-1, errMsg, "getCvodid", new Runnable() {
                        @Override
                        public void run() {
                            uploadInfo.cvodidIp = null;
                            requestCvodid();
                        }
                    });
                }

            }
        });
        cvodidRequest.getHeaders().put("Referer", "duanpai_android");
        // The caller's token authorizes only this step; the later steps use the storage tokens
        // from this reply.
        cvodidRequest.getHeaders().put("Authorization", uploadInfo.token);
        cvodidRequest.getHeaders().put("Content-Type", uploadInfo.contentType);
        RequestManager.getInstance().submit(cvodidRequest);
    }

    /**
     * 向服务器获取文件状态
     */

    private void fetchBsFileState() {

        if (StringUtils.isEmpty(uploadInfo.stateIp)) {
            // The state host is built from the bucket name returned by the id step.
            String host = uploadInfo.bucketname + ".bs2dl.videocloud.example";
            dnsTask.configure(host, 0, uploadInfo);
            AsyncTaskManager.getInstance().execute(dnsTask, 0);
        } else {
            queryBsFileState();
        }
    }

    private void queryBsFileState() {
        if (!Logger.isDebugLogDisabled()) {
            Logger.debug("UploadZalsaZaRequest", "jdoe-uploadvideo getBSFileState0 uploadinfo=" + uploadInfo);
        }
        // GET of the file's information with the read token; a 403 triggers a token refresh, other
        // failures retry this step with the host cleared.
        String url = "https://" + uploadInfo.stateIp + "/" + uploadInfo.filename + "?fileinformationv2";
        Logger.info("UploadZalsaZaRequest", "jdoe-uploadvideo getBSFileState0 url=" + url);
        uploadInfo.url = url;
        final GetRequest stateRequest = new GetRequest(RequestManager.getInstance().getCache(), url,
                null, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                //只有访问过期（403）才去重新获取cvodid
                if (currentStep != 22) {
                    return;
                }
                String errmsg = "jdoe-uploadvideo getBSFileState error:" + error + ",upload type=" + uploadInfo.idType + ",responseData=" + error.responseData;
                if (error.responseData != null && error.responseData.statusCode == 403) {
                    handleTokenExpired();
                } else {
                    int errcode = error.responseData != null ? error.responseData.statusCode : -2;
                    retryOrNotifyError(errcode, errmsg, "getBSFileState", new Runnable() {
                        @Override
                        public void run() {
                            uploadInfo.stateIp = null;
                            requestBsFileState();

                        }
                    });
                }
            }
        });
        stateRequest.setResponseListener(new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                if (currentStep != 22) {
                    return;
                }
                Logger.info("UploadZalsaZaRequest", "jdoe-uploadvideo getBSFileState get response=" + response);
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    int filestate = jsonObj.getInt("filestatus");
                    // Only 0 (stored), 2 (partly uploaded) and -1 (not started) are handled; any
                    // other value ends with -4 and no retry.
                    if (filestate != 0 && filestate != 2 && filestate != -1) {
                        String errMsg = "jdoe-uploadvideo getBSFileState unknown filestatus:" + filestate;
                        notifyUploadError(-4, errMsg);
                    } else {
                        onFileStateReceived(filestate);
                    }
                } catch (JSONException e) {
                    String errMsg = "jdoe-uploadvideo getBSFileState parse json error:" + e;
                    if ((stateRequest.getResponse() != null) && stateRequest.getResponse().networkResponse != null) {
                        errMsg += ",httpresponse" + stateRequest.getResponse().networkResponse;
                    }
                    retryOrNotifyError(-1, errMsg, "getBSFileState", new Runnable() {
                        @Override
                        public void run() {
                            uploadInfo.stateIp = null;
                            requestBsFileState();
                        }
                    });
                }

            }
        });
        stateRequest.getHeaders().put("Referer", "duanpai_android");
        stateRequest.getHeaders().put("Authorization", uploadInfo.bs2GetToken);
        RequestManager.getInstance().submit(stateRequest);
    }

    /**
     * 获取视频上传id
     */
    private void fetchUploadId() {
        if (StringUtils.isEmpty(uploadInfo.uploadidIp)) {
            // The upload id host is also built from the bucket name, separate from the state host.
            String host = uploadInfo.bucketname + ".bs2ul.videocloud.example";
            dnsTask.configure(host, 1, uploadInfo);
            AsyncTaskManager.getInstance().execute(dnsTask, 0);
        } else {
            queryUploadId();
        }
    }

    private void queryUploadId() {
        if (!Logger.isDebugLogDisabled()) {
            Logger.debug("UploadZalsaZaRequest", "jdoe-uploadvideo getUploadid0 uploadinfo=" + uploadInfo);
        }
        // Asks for a new multipart upload id with the post token; the reply also sets zone, which
        // later names the chunk host.
        String url = "https://" + uploadInfo.uploadidIp + "/" + uploadInfo.filename + "?uploads";
        HttpParams param = new HttpParams();

        Logger.info("UploadZalsaZaRequest", "jdoe-uploadvideo getUploadid0 url=" + url);
        uploadInfo.url = url;
        final BaseRequest uploadRequest = new BaseRequest(url, param, null, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                //只有访问过期（403）才去重新获取cvodid
                if (currentStep != 24) {
                    return;
                }
                String errmsg = "jdoe-uploadvideo getUploadid error:" + error + ",upload type=" + uploadInfo.idType + ",responseData=" + error.responseData;
                if (error.responseData != null && error.responseData.statusCode == 403) {
                    handleTokenExpired();
                } else {
                    int errcode = error.responseData != null ? error.responseData.statusCode : -2;
                    retryOrNotifyError(errcode, errmsg, "getUploadid", new Runnable() {
                        @Override
                        public void run() {
                            uploadInfo.uploadidIp = null;
                            requestUploadId();
                        }
                    });
                }
            }

        });
        uploadRequest.setResponseListener(new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                if (currentStep != 24) {
                    return;
                }
                try {
                    Logger.info("UploadZalsaZaRequest", "jdoe-uploadvideo getUploadid response=" + response);
                    JSONObject jsonObj = new JSONObject(response);
                    uploadInfo.zone = jsonObj.getString("zone");
                    uploadInfo.uploadid = jsonObj.getString("uploadid");
                    uploadInfo.chunk = jsonObj.getLong("chunk");
                    // Set when queryBsFileProgress ran without an upload id; the progress query is
                    // now sent directly, and onUploadIdReceived still starts the chunk step at
                    // offset 0.
                    if (progressPending) {
                        queryBsFileProgress();
                        progressPending = false;
                    }

                    onUploadIdReceived();

                } catch (JSONException e) {
                    String errMsg = "jdoe-uploadvideo getUploadid parse json error:" + e;
                    if ((uploadRequest.getResponse() != null) && (uploadRequest.getResponse().networkResponse) != null) {
                        errMsg += ",httpresponse" + uploadRequest.getResponse().networkResponse;
                    }
                    retryOrNotifyError(-1, errMsg, "getUploadid", new Runnable() {
                        @Override
                        public void run() {
                            uploadInfo.uploadidIp = null;
                            requestUploadId();
                        }
                    });
                }

            }
        });
        Logger.info("UploadZalsaZaRequest", "jdoe-uploadvideo getUploadid url=" + url + ",param=" + param + ",uploadInfo=" + uploadInfo);
        uploadRequest.getHeaders().put("Authorization", uploadInfo.bs2PostToken);
        uploadRequest.getHeaders().put("Content-Type", uploadInfo.contentType);
        uploadRequest.getHeaders().put("Referer", "duanpai_android");
        RequestManager.getInstance().submit(uploadRequest);


    }

    /**
     * 获取已上传的文件进度
     */

    private void fetchBsFileProgress() {
        // Without a zone, a progress host built from the bucket name fills progressIp; with one,
        // the zone itself fills uploadChunkIp, matching the type 2 branch of GetDnsTask.
        if (StringUtils.isEmpty(uploadInfo.zone)) {
            if (StringUtils.isEmpty(uploadInfo.progressIp)) {
                String host = uploadInfo.bucketname + ".bs2.videocloud.example";
                dnsTask.configure(host, 2, uploadInfo);
                AsyncTaskManager.getInstance().execute(dnsTask, 0);
            } else {
                queryBsFileProgress();
            }
        } else {
            if (StringUtils.isEmpty(uploadInfo.uploadChunkIp)) {
                String host = uploadInfo.zone;
                dnsTask.configure(host, 2, uploadInfo);
                AsyncTaskManager.getInstance().execute(dnsTask, 0);
            } else {
                queryBsFileProgress();
            }
        }
    }

    private void queryBsFileProgress() {
        if (!Logger.isDebugLogDisabled()) {
            Logger.debug("UploadZalsaZaRequest", "jdoe-uploadvideo getBSFileProgress0 uploadinfo=" + uploadInfo);
        }
        // The chunk host over http is used when known, otherwise the progress host over https;
        // getlastpart and the uploadid parameter are then added.
        String url = "http://" + uploadInfo.uploadChunkIp + "/" + uploadInfo.filename;
        String url4state = url;
        if (StringUtils.isEmpty(uploadInfo.uploadChunkIp)) {
            url4state = "https://" + uploadInfo.progressIp + "/" + uploadInfo.filename;
        }
        url4state += "?getlastpart";
        RequestParams param = new HttpParams();
        // Without an upload id no request is sent; progressPending is set and the upload id step
        // runs first.
        if (!StringUtils.isEmpty(uploadInfo.uploadid)) {
            param.put("uploadid", uploadInfo.uploadid);
            url4state = RequestManager.buildUrl(url4state, param);
            Logger.info("UploadZalsaZaRequest", "jdoe-uploadvideo getBSFileProgress0 url=" + url4state);
            uploadInfo.url = url4state;

            final GetRequest progressRequest = new GetRequest(RequestManager.getInstance().getCache(), url4state,
                    null, new ErrorListener() {
                @Override
                public void onErrorResponse(RequestError error) {
                    //只有访问过期（403）才去重新获取cvodid
                    if (currentStep != 23) {
                        return;
                    }
                    String errmsg = "jdoe-uploadvideo getBSFileProgress error:" + error + ",upload type=" + uploadInfo.idType + ",responseData=" + error.responseData;
                    if (error.responseData != null && error.responseData.statusCode == 403) {
                        handleTokenExpired();
                    } else {
                        int errcode = error.responseData != null ? error.responseData.statusCode : -2;
                        // 400 and 507 retry from the file state step instead of this query; once
                        // their retries are used up, retryOrNotifyError requests a new upload id
                        // instead of failing.
                        if (errcode == 400 || errcode == 507) {
                            retryOrNotifyError(errcode, errmsg, "getBSFileProgress", new Runnable() {
                                @Override
                                public void run() {
                                    if (StringUtils.isEmpty(uploadInfo.zone)) {
                                        uploadInfo.progressIp = null;
                                    } else {
                                        uploadInfo.uploadChunkIp = null;
                                    }
                                    requestBsFileState();
                                }
                            });
                        } else {
                            retryOrNotifyError(errcode, errmsg, "getBSFileProgress", new Runnable() {
                                @Override
                                public void run() {
                                    if (StringUtils.isEmpty(uploadInfo.zone)) {
                                        uploadInfo.progressIp = null;
                                    } else {
                                        uploadInfo.uploadChunkIp = null;
                                    }
                                    requestBsFileProgress();
                                }
                            });
                        }

                    }
                }
            });
            progressRequest.setResponseListener(new ResponseListener<String>() {
                @Override
                public void onResponse(String response) {
                    if (currentStep != 23) {
                        return;
                    }
                    Logger.info("UploadZalsaZaRequest", "jdoe-uploadvideo getBSFileProgress get response=" + response);
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        // The reply replaces bucket, filename, zone and upload id, so later chunk
                        // and commit URLs follow the server's values.
                        uploadInfo.bucketname = jsonObj.getString("bucket");
                        uploadInfo.filename = jsonObj.getString("filename");
                        int partnumber = jsonObj.getInt("partnumber");
                        long currentsize = jsonObj.getLong("currentsize");
                        uploadInfo.zone = jsonObj.getString("zone");
                        uploadInfo.uploadid = jsonObj.getString("uploadid");

                        // A size of zero or below resumes from the start of the file.
                        if (currentsize <= 0) {
                            currentsize = 0;
                        }

                        // partnumber is the last stored part, so the next one sent is one higher.
                        onProgressReceived(currentsize, partnumber + 1);

                    } catch (JSONException e) {
                        String errMsg = "getBSFileProgress parse json error:" + e;
                        if ((progressRequest.getResponse() != null) && (progressRequest.getResponse().networkResponse) != null) {
                            errMsg += ",httpresponse" + progressRequest.getResponse().networkResponse;
                        }
                        retryOrNotifyError(-1, errMsg, "getBSFileProgress", new Runnable() {
                            @Override
                            public void run() {
                                if (StringUtils.isEmpty(uploadInfo.zone)) {
                                    uploadInfo.progressIp = null;
                                } else {
                                    uploadInfo.uploadChunkIp = null;
                                }

                                requestBsFileProgress();
                            }
                        });
                    }

                }
            });

            progressRequest.getHeaders().put("Referer", "duanpai_android");
            progressRequest.getHeaders().put("Authorization", uploadInfo.bs2GetToken);
            RequestManager.getInstance().submit(progressRequest);
        } else {
            // Picked up by queryUploadId once the new id is stored.
            progressPending = true;
            fetchUploadId();
        }
    }

    /**
     * True while a progress query waits for an upload id.
     */
    boolean progressPending = false;


    /**
     * Reached through uploadChunk for a first or resumed chunk, and directly from the chunk
     * response for each next one.
     */
    private void dispatchChunk(long startIndex, int partnumber) {
        //先确认是否有返回上传的IP
        if (StringUtils.isEmpty(uploadInfo.uploadChunkIp)) {
            // The zone from the upload id or progress reply names the chunk host.
            final String host = uploadInfo.zone;
            dnsTask.configureWithRange(host, 3, startIndex, uploadInfo, partnumber);
            AsyncTaskManager.getInstance().execute(dnsTask, 0);
        } else {
            sendChunk(startIndex, partnumber);
        }

    }

    /**
     * Sends bytes startIndex to endIndex of the file as one part, or commits once startIndex has
     * reached the end.
     */
    private void sendChunk(final long startIndex, final int partnumber) {
        Logger.info("UploadZalsaZaRequest", "jdoe-uploadvideo uploadVideoChunk0 uploadinfo=" + uploadInfo + " ,startIndex = " + startIndex + " ,partnumber = " + partnumber);
        // The arguments are kept so resumeUpload can send this exact part later.
        if (isPaused) {
            pendingStartIndex = startIndex;
            pendingPartnumber = partnumber;
            chunkPending = true;
            return;
        }

        // A missing file returns here after the log line; nothing is reported to the listener.
        if (!BitmapUtils.isFileExist(uploadPath)) {
            Logger.info("UploadZalsaZaRequest", "jdoe-uploadvideo uploadVideoChunk0 file not exist mUploadPath error: " + uploadPath);
            return;
        }

        File file = new File(uploadPath);
        final long fileLen = file.length();
        Logger.info("UploadZalsaZaRequest", "jdoe-uploadvideo uploadVideoChunk0 fileLen = " + fileLen);

        // Negative offsets, or offsets more than two parts past the end, restart at 0 with the
        // same part number; for a 600000-byte file the limit is 600000 + 524288 = 1124288.
        if (startIndex < 0 || startIndex > (fileLen + 2 * CHUNKSIZE)) {//起始位置越界时从第一块重新上传
            sendChunk(0, partnumber);
            return;
        }
        // Lowering the mark keeps the 1% throttle reporting when the upload restarts earlier in
        // the file.
        if (startIndex < lastProgress) {
            lastProgress = startIndex;
        }

        int pn = partnumber;
        // Part numbers below 0 or above fileLen fall back to 0.
        if (partnumber < 0 || partnumber > fileLen) {
            pn = 0;
        }
        // Ends at the next multiple of CHUNKSIZE: start 0 or 100000 gives 262144, start 262144
        // gives 524288; for a 600000-byte file, start 524288 gives 786432, which the next check
        // lowers to 600000.
        long endIndex = CHUNKSIZE - startIndex % CHUNKSIZE + startIndex;
        if (startIndex <= fileLen && endIndex > fileLen) {
            endIndex = fileLen;
        }

        int nextparnumber = pn + 1;
        Logger.info("UploadZalsaZaRequest", "jdoe-uploadvideo uploadVideoChunk fileLen=" + fileLen + ",startIndex=" + startIndex + ",endIndex=" + endIndex + ",partnumber=" + pn);

        // An empty file ends the upload with -6.
        if (fileLen <= 0 || endIndex <= 0) {
            Logger.warn("UploadZalsaZaRequest", "jdoe-uploadvideo uploadVideoChunk chunk error fileLen or endIndex is 0");
            notifyUploadError(-6, "jdoe-uploadvideo uploadVideoChunk chunk error fileLen or endIndex is 0");
            return;
        }

        //将文件分块

        if (startIndex < fileLen && endIndex <= fileLen) {

            // While data remains, one part is sent with its partnumber and uploadid in the query.
            String fullUrl = "http://" + uploadInfo.uploadChunkIp + "/" + uploadInfo.filename;
            RequestParams param = new HttpParams();
            param.put("partnumber", String.valueOf(pn));
            param.put("uploadid", uploadInfo.uploadid);
            fullUrl = RequestManager.buildUrl(fullUrl, param);
            Logger.info("UploadZalsaZaRequest", "jdoe-uploadvideo uploadVideoChunk url=" + fullUrl);
            uploadInfo.url = fullUrl;

            // The next call starts where this part ends with the part number one higher; a
            // 600000-byte file sends parts 0, 1 and 2, and the call with start 600000 and part 3
            // commits.
            final long nextStartIndex = endIndex;
            final int nextPartnumber = nextparnumber;
            FileUploadRequest chunkUpload = new FileUploadRequest(fullUrl, null,
                    new ResponseListener<String>() {
                        @Override
                        public void onResponse(String s) {
                            handleChunkSuccess(s);
                        }

                        public void handleChunkSuccess(String response) {
                            if (currentStep != 25) {
                                return;
                            }
                            Logger.info("UploadZalsaZaRequest", "jdoe-uploadvideo upload one chunk success, now go to next chunk");
                            //本片上传成功，继续上传下一片
                            dispatchChunk(nextStartIndex, nextPartnumber);
                        }
                    }, new ErrorListener() {
                @Override
                public void onErrorResponse(RequestError error) {
                    if (currentStep != 25) {
                        return;
                    }

                    //只有访问过期（403）才去重新获取cvodid
                    String errmsg = "jdoe-uploadvideo uploadVideoChunk error:" + error + ",upload type=" + uploadInfo.idType + ",responseData=" + error.responseData;
                    if (error.responseData != null && error.responseData.statusCode == 403) {
                        handleTokenExpired();
                    } else {
                        int errcode = error.responseData != null ? error.responseData.statusCode : -2;
                        // Chunk failures clear the chunk host and return to the file state step,
                        // so the resume point is read from the server again.
                        retryOrNotifyError(errcode, errmsg, "uploadVideoChunk", new Runnable() {
                            @Override
                            public void run() {
                                uploadInfo.uploadChunkIp = null;
                                requestBsFileState();
                            }
                        });
                    }
                }
            }, new ProgressListener() {
                @Override
                public void onProgress(ProgressInfo progressInfo) {
                    if (currentStep != 25) {
                        return;
                    }
                    //每上传1%进度调用一次
                    if ((progressInfo.getProgress() + startIndex - lastProgress) >= (0.01 * fileLen)) {
                        lastProgress = progressInfo.getProgress() + startIndex;
                        onChunkProgress(lastProgress, fileLen);
                    }

                }
            }, new File(uploadPath));

            // Request-level retries, counted apart from the step counters in retryCounts.
            chunkUpload.setRetryCount(2);
            chunkUpload.getHeaders().put("Content-Type", uploadInfo.contentType);
            // Only this range of the file goes into the request body.
            chunkUpload.setStartIndex(startIndex);
            chunkUpload.setEndIndex(endIndex);
            chunkUpload.getHeaders().put("Referer", "duanpai_android");
            chunkUpload.getHeaders().put("Authorization", uploadInfo.bs2PutToken);
            RequestManager.getInstance().submit(chunkUpload);
        } else {

            // At the end pn equals the number of parts sent. It must be above 0 and below twice (1
            // + fileLen / CHUNKSIZE): for 600000 bytes the bound is (1 + 2) * 2 = 6, so pn 3
            // commits, while pn 0 or a larger value retries from the file state step.
            long unknowErr = (1 + fileLen / CHUNKSIZE) * 2;
            if (pn > 0 && pn < unknowErr) {
                requestCommit(pn);
            } else {
                retryOrNotifyError(-6, "jdoe-uploadvideo uploadVideoChunk unknow error fileLen=" + fileLen + ",startIndex=" + startIndex + ",endIndex=" + endIndex + ",partnumber=" + pn + ",topLimit=" + unknowErr, "uploadVideoChunk", new Runnable() {
                    @Override
                    public void run() {
                        uploadInfo.uploadChunkIp = null;
                        requestBsFileState();
                    }
                });

            }

        }
    }

    /**
     * Completes the multipart upload with the post token. Success needs the ETag header, read as
     * Etag and then ETag, to equal fileSha1; a missing or different value ends with -7 and no
     * retry.
     */
    private void commitBsFile(int partnumber) {

        if (!Logger.isDebugLogDisabled()) {
            Logger.debug("UploadZalsaZaRequest", "jdoe-uploadvideo commitBSFile uploadinfo=" + uploadInfo);
        }
        String url = "http://" + uploadInfo.uploadChunkIp + "/" + uploadInfo.filename + "?uploadid=" + uploadInfo.uploadid;

        HttpParams param = new HttpParams();
        JSONObject json = new JSONObject();
        try {

            Logger.info("UploadZalsaZaRequest", "jdoe-uploadvideo commitBSFile url=" + url + ",param=" + param + ",uploadInfo=" + uploadInfo + ",partcount=" + partnumber);

            uploadInfo.url = url;
            // The part count goes into the JSON body as a string, for example "3".
            json.put("partcount", String.valueOf(partnumber));

            final PostRequest commitRequest = new PostRequest(url, param, null, new ErrorListener() {

                @Override
                public void onErrorResponse(RequestError error) {
                    //只有访问过期（403）才去重新获取cvodid
                    if (currentStep != 26) {
                        return;
                    }

                    String errmsg = "jdoe-uploadvideo commitBSFile error:" + error + ",upload type=" + uploadInfo.idType + ",responseData=" + error.responseData;
                    if (error.responseData != null && error.responseData.statusCode == 403) {
                        handleTokenExpired();
                    } else {
                        int errcode = error.responseData != null ? error.responseData.statusCode : -2;
                        // Commit failures share the uploadVideoChunk retry counter with chunk
                        // sends and restart from the file state step.
                        retryOrNotifyError(errcode, errmsg, "uploadVideoChunk", new Runnable() {
                            @Override
                            public void run() {
                                uploadInfo.uploadChunkIp = null;
                                requestBsFileState();
                            }
                        });
                    }
                }
            });
            commitRequest.getHeaders().put("Referer", "duanpai_android");
            commitRequest.getHeaders().put("Authorization", uploadInfo.bs2PostToken);
            commitRequest.getHeaders().put("Content-Type", uploadInfo.contentType);
            commitRequest.setBody(json.toString());

            commitRequest.setResponseListener(new ResponseListener() {

                @Override
                public void onResponse(Object response) {
                    if (currentStep != 26) {
                        return;
                    }
                    Logger.info("UploadZalsaZaRequest", "jdoe-uploadvideo commitBSFile response=" + response);
                    boolean isok = false;
                    if ((commitRequest.getResponse() != null) && (commitRequest.getResponse().networkResponse != null)) {
                        Map<String, String> headers = commitRequest.getResponse().networkResponse.headers;
                        String sha1 = headers.get("Etag");
                        if (StringUtils.isEmpty(sha1)) {
                            sha1 = headers.get("ETag");
                        }

                        Logger.info("UploadZalsaZaRequest", "jdoe-uploadvideo commitBSFile response sha1=" + sha1 + ", responseHeaders=" + headers);
                        if (!StringUtils.isEmpty(sha1) && sha1.equals(fileSha1)) {
                            onUploadComplete();
                            isok = true;
                        }
                    }
                    if (!isok) {
                        String errMsg = "jdoe-uploadvideo commitBSFile sha1 error mFileSha1=" + fileSha1;
                        notifyUploadError(-7, errMsg);
                    }
                }
            });

            RequestManager.getInstance().submit(commitRequest);

        } catch (JSONException e) {
            // Only reached if the part count cannot be put into the JSON body; ends with -1.
            notifyUploadError(-1, "jdoe-uploadvideo commitBSFile build partcount json JSONException=" + e);
        }
    }

    /**
     * Every final error passes through here, is logged and goes to dispatchError.
     */
    private void notifyUploadError(final int code, final String msg) {
        Logger.warn("UploadZalsaZaRequest", "jdoe-uploadvideo notifyUploadError code=" + code + ",message=" + msg);
        dispatchError(code, msg);
    }

    /**
     * Counts attempts per methodName. While retries are enabled and the count is below
     * maxRetryCounts, it increments and schedules the runnable after retryIntervalSeconds * 1000,
     * 5000 with the defaults; with 6 allowed, the seventh failure of a key is final. A final
     * failure reports the code, except 400 or 507 from the progress query, which fall back to a
     * new upload id.
     */
    private void retryOrNotifyError(final int code, final String msg, final String methodName, final Runnable runnable) {
        Logger.info("UploadZalsaZaRequest", "jdoe-uploadvideo retryOrNotifyError code=" + code + ",msg=" + msg + ",methodName=" + methodName);
        int retry = 0;
        if (retryCounts.get(methodName) == null) {
            retry = 0;
        } else {
            retry = retryCounts.get(methodName);
        }
        Logger.info("UploadZalsaZaRequest", "jdoe-uploadvideo retryOrNotifyError retryCounts=%d,mRetryTimes=%d", retry, maxRetryCounts);

        if (retryEnabled && retry < maxRetryCounts) {
            retryCounts.put(methodName, ++retry);
            if (AppConfig.getInstance().isDebuggable()) {
            }
            // The runnable runs on AsyncTaskManager; each one calls a request method, which posts
            // the step again.
            AsyncTaskManager.getInstance().execute(runnable, retryIntervalSeconds * 1000);
        } else {
            if ((code == 400 || code == 507) && "getBSFileProgress".equals(methodName)) {
                requestUploadId();
            } else {
                notifyUploadError(code, msg);
            }
        }
    }


}
