/*
 * Runs the gift side of the shenqu feature: it sends a gift-config request with a timed resend,
 * sorts incoming protocol messages by service id and message type, and passes the decoded results
 * to IShenquGiftClient listeners through notifyClients. The constructor registers the manager as a
 * core client and registers the gift protocols, which onReceive needs in order to receive these
 * messages. A money-confirm request is either turned into a MoneyConfirmInfo at once or sent
 * through ConfirmUrlHttpQuery, which fetches, decrypts and parses a JSON reply into a
 * UrlConfirmResult. queryGiftConfig, the retry task and the config-response handler share
 * mainHandler and retryCount.
 */
package com.yy.mobile.qupaishenqu.core.shenqu;

import android.os.Handler;
import android.os.Looper;

import com.yy.mobile.app.AppConfig;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.ResponseErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.qupaishenqu.core.shenqu.GiftProtocols.GiftServiceIds;
import com.yy.mobile.qupaishenqu.core.shenqu.GiftProtocols.MoneyConfirmReq;
import com.yy.mobile.qupaishenqu.core.shenqu.GiftProtocols.QueryFirstGiftInfoRsp;
import com.yy.mobile.qupaishenqu.core.shenqu.GiftProtocols.SendGiftRsp;
import com.yy.mobile.util.CryptoUtils;
import com.yy.mobile.util.LooperHandler;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.yyprotocol.core.Uint16;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.BaseEnv;
import com.garvato.core.CoreBase;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.IEntProtocol;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShenquGiftManager extends CoreBase implements ShenquGiftService {

    /**
     * Bound to the main looper, so the retry task always runs on the main thread.
     */
    private Handler mainHandler = new LooperHandler(Looper.getMainLooper());

    public ShenquGiftManager() {
        CoreManager.addClient(this);
        // Protocols must be registered before any reply arrives, or onReceive gets nothing typed
        // to cast.
        GiftProtocols.registerProtocols();
    }

    @Override
    public void queryGiftConfig() {
        GiftProtocols.GiftConfigReq req = new GiftProtocols.GiftConfigReq();
        this.sendEntRequest(req);
        Logger.info(this, "[shenqu Gift] [queryGiftConfig] req=" + req);

        // Removing before posting keeps a single pending retry, even if callers invoke this
        // repeatedly.
        mainHandler.removeCallbacks(queryGiftConfigRetryTask);
        mainHandler.postDelayed(queryGiftConfigRetryTask, 1000 * 5);
    }

    /**
     * Counts automatic resends for the whole life of the manager; only the retry task changes it.
     */
    private int retryCount = 0;

    private Runnable queryGiftConfigRetryTask = new Runnable() {

        @Override
        public void run() {
            Logger.info(this, "[sehnqu gift][mQueryGiftConfigRetryTask] run(), count = " + retryCount);
            mainHandler.removeCallbacks(queryGiftConfigRetryTask);
            // Post-increment caps automatic resends at two: runs see 0 and 1 and resend, and the
            // third run sees 2 and stops. For example, with no reply at all, requests go out at
            // about 0 s, 5 s and 10 s.
            if (retryCount++ < 2) {
                queryGiftConfig();
            }
        }
    };


    @CoreEvent(coreClientClass = IEntClient.class)
    public void onReceive(IEntProtocol proto) {
        // Messages are matched first on service id, then on message type; any pair that is not
        // listed is ignored.
        if (proto.getServiceId().equals(GiftServiceIds.SERVICE_ID)) {
            Uint32 msgType = proto.getMsgType();
            if (msgType.equals(GiftProtocols.GiftConfigRsp.MSG_TYPE)) {
                onGiftConfigRspReceive(proto);
            } else if (msgType.equals(GiftProtocols.SendGiftRsp.MSG_TYPE)) {
                onSendGiftRspReceive(proto);
            } else if (msgType.equals(GiftProtocols.MoneyConfirmReq.MSG_TYPE)) {
                onMoneyConfirmReqReceive(proto);
            }
        } else if (proto.getServiceId().equals(GiftProtocols.GiftServiceIds.SUB_SERVICE_ID)) {
            Logger.debug(this, "shenqu gift PQueryFirstGiftInfoRsp");
            if (proto.getMsgType().equals(QueryFirstGiftInfoRsp.MSG_TYPE)) {
                onQueryFirstGiftInfoReceive(proto);
            }
        }
    }

    private void onQueryFirstGiftInfoReceive(IEntProtocol proto) {
        // The instanceof guard keeps a message with the right ids but the wrong class from causing
        // a ClassCastException.
        if (proto instanceof QueryFirstGiftInfoRsp) {
            QueryFirstGiftInfoRsp rsp = (QueryFirstGiftInfoRsp) proto;
            Logger.info(this, "[shenqu Gift] [onQueryFirstGiftInfoReceive] rsp = " + rsp);
            ShenquGiftContainer.GiftFirstInfo firstInfo = new ShenquGiftContainer.GiftFirstInfo();
            firstInfo.fromId = rsp.fromId.longValue();
            firstInfo.resId = rsp.resId.longValue();
            firstInfo.giftData = rsp.giftData;
            // The entry is keyed by resId, so a later reply for the same resource replaces the
            // stored one before listeners are told.
            ShenquGiftContainer.getInstance().putFirstGiftInfo(rsp.resId.longValue(), firstInfo);
            notifyClients(IShenquGiftClient.class, "onQueryFirstGiftInfo", rsp.fromId.longValue(), rsp.resId.longValue(), rsp.giftData);
        }
    }

    private void onMoneyConfirmReqReceive(IEntProtocol proto) {
        if (proto instanceof MoneyConfirmReq) {
            MoneyConfirmReq req = (MoneyConfirmReq) proto;
            Logger.info(this, "[shenqu Gift] [onMoneyConfirmReqReceive] MoneyConfirmReq = " + req);
            // Both branches end in the same onMoneyMinConfirm callback. With no confirm URL,
            // listeners get a MoneyConfirmInfo at once; otherwise they get a UrlConfirmResult only
            // after the HTTP round trip.
            if (StringUtils.isEmpty(req.confirmUrl)) {
                notifyClients(IShenquGiftClient.class, "onMoneyMinConfirm", new MoneyConfirmInfo(req));
            } else {
                confirmUrlQuery.forwardMoneyConfirm(req.orderId , req.moneyType.intValue(), req.money.intValue(), req.notifyText, req.confirmUrl, req);
            }

        }
    }

    private void onSendGiftRspReceive(IEntProtocol proto) {
        if (proto instanceof SendGiftRsp) {
            SendGiftRsp rsp = (SendGiftRsp) proto;
            Logger.info(this, "[shenqu Gift] [onSendGiftRspReceive] rsp = " + rsp);
            // For result code 5 the actual result code is carried in detailInfo under key "2"
            if (rsp.result.equals(SendGiftRsp.RESULT_CODE_5)) {
                // A missing, empty or non-numeric value gives 0, which keeps result code 5. For
                // example, "7" turns the reported result into 7.
                int dRet = parseIntSafe(rsp.detailInfo.get("2"));
                if (dRet != 0) {
                    rsp.result = new Uint16(dRet);
                }
            }
            notifyClients(IShenquGiftClient.class, "onSendPaidGift", rsp.result.intValue(), rsp.type.intValue(), rsp.num.intValue());
        }
    }

    private void onGiftConfigRspReceive(IEntProtocol proto) {
        if (proto instanceof GiftProtocols.GiftConfigRsp) {
            // A reply cancels the pending resend, which stops the retry chain.
            mainHandler.removeCallbacks(queryGiftConfigRetryTask);
            GiftProtocols.GiftConfigRsp rsp = (GiftProtocols.GiftConfigRsp) proto;
            Logger.info(this, "[shenqu Gift] [onGiftConfigRspReceive] rsp: " + rsp);
            // Only the string under key "109" goes to the parser; any other entries in giftInfo
            // are not used.
            String data = rsp.giftInfo.get("109");
            ShenquGiftConfigParser.getInstance().parse(data);
        }
    }

    /**
     * Returns 0 both for null or empty input and for text that fails to parse, for example "12"
     * gives 12 and "abc" gives 0. Callers therefore cannot tell a real 0 from a failure.
     */
    private int parseIntSafe(String String) {
        int ret = 0;
        if (String != null && String.length() != 0) {
            try {
                ret = Integer.valueOf(String);
            } catch (Exception e) {
                Logger.debug(this, "safeParseInt " + String);
            }
        }

        return ret;
    }

    /**
     * Protected, so code in the same package or a subclass can replace how confirm URLs are
     * fetched.
     */
    protected ConfirmUrlHttpQuery confirmUrlQuery = new ConfirmUrlHttpQuery();
    public class ConfirmUrlHttpQuery{
        /**
         * Any failure in decrypting, in JSON parsing or in a listener is caught and logged, and in
         * that case no callback is sent.
         */
        private void onConfirmUrlResult(String data, MoneyConfirmReq req) {
            try {
                Logger.info(this, "[shenqu money confirm] [httpQuery] onConfirmUrlResult undecode data = " + data);
                String decodeData = CryptoUtils.decrypt(data, "DECRYPT_KEY_PLACEHOLDER");
                Logger.info(this, "[shenqu money confirm] [httpQuery] onConfirmUrlResult data = " + decodeData);
                JSONObject jsonObject = new JSONObject(decodeData);
                UrlConfirmResult result = new UrlConfirmResult(jsonObject);
                // The original request is attached so listeners can link the server answer back to
                // its order.
                result.moneyConfirmReq = req;
                notifyClients(IShenquGiftClient.class, "onMoneyMinConfirm", result);
            } catch (Exception e) {
                Logger.logThrowable(this, e);
            }
        }

        // Only the confirm URL and the request are used here
        private void forwardMoneyConfirm(String orderId, int moneyType, int money, String desc, String confirmUrl, final MoneyConfirmReq req) {
            requestMoneyConfirm(confirmUrl, req);
        }

        private void requestMoneyConfirm(String url, final MoneyConfirmReq req) {
            if (!StringUtils.isEmpty(url)) {
                // The suffix is appended as raw text, so the URL it receives must already carry a
                // query string for the parameter to be well formed.
                url += "&t=7";
                // Under the Dev service setting, the production pay host is swapped for the test
                // host before the request is sent.
                if (BaseEnv.getInstance().getSvcSetting() == BaseEnv.SvcSetting.Dev) {
                    url = url.replace("inf.pay.example", "testmobile.pay.example");
                }
                Logger.info(ShenquGiftManager.this, "[shenqu money confirm] [httpQuery] onMoneyConfirm = " + url);
                RequestManager.instance().submitStringRequest(url, null, new ResponseListener<String>() {
                            @Override
                            public void onResponse(String response) {
                                onConfirmUrlResult(response, req);
                            }
                        }, new ResponseErrorListener() {
                            @Override
                            public void onErrorResponse(RequestError error) {
                                // A failed HTTP request is only logged, so listeners never hear
                                // about it.
                                Logger.error(this, "[shenqu money confirm] [httpQuery] onMoneyConfirm error! " + error);
                            }
                        }
                );
            }
        }
    }

    //公用class
    public abstract class ConfirmBase {
        /**
         * Shared by both confirm result types, so listeners of onMoneyMinConfirm can always reach
         * the source request and a message to show.
         */
        public MoneyConfirmReq moneyConfirmReq;
        public String message;
    }

    public class UrlConfirmResult extends ConfirmBase {
        //消息相关
        public String callbackAddr;
        public int coinBalance;
        public int commission;
        public boolean success;
        public int code;
        public String urlKey;
        public String urlType;

        protected ShenquExtraHolder extraInfo = new ShenquExtraHolder();

        public UrlConfirmResult(JSONObject json) {
            try {
                success = json.optBoolean("success");
                code = json.optInt("code");
                callbackAddr = json.optString("callbackAddr");
                coinBalance = json.optInt("duowanb");
                commission = json.optInt("commission");
                urlKey = json.optString("urlKey");
                urlType = json.optString("urlType");

                // A code of 1 selects displayMessage as the text to show; any other code uses
                // info.
                if (code == 1) {
                    message = json.optString("displayMessage");
                } else {
                    message = json.optString("info");
                }
            } catch (Exception e) {
                // Falls back to a fixed app string resource when reading the JSON throws.
                message = AppConfig.getInstance().getAppContext().getString(2131165515);
                Logger.logThrowable(this, e);
            }
        }
    }

    public class MoneyConfirmInfo extends ConfirmBase {
        public String orderId;
        public Uint32 uid;
        public String notifyText;
        public byte[] appData;
        /**
         * Starts as an empty map, so a null request still leaves a non-null extendInfo.
         */
        public Map<String, String> extendInfo = new HashMap<>();

        public MoneyConfirmInfo(MoneyConfirmReq moneyConfirmReq) {
            if (moneyConfirmReq != null) {
                orderId = moneyConfirmReq.orderId;
                uid = moneyConfirmReq.uid;
                appData = moneyConfirmReq.appData;
                notifyText = moneyConfirmReq.notifyText;
                // An empty notifyText is replaced by the same fallback resource string that
                // UrlConfirmResult uses.
                message = StringUtils.isEmpty(moneyConfirmReq.notifyText) ? AppConfig.getInstance().getAppContext().getString(2131165515) : moneyConfirmReq.notifyText;
                // The request's own map is assigned by reference, so changes made through either
                // object show in both.
                extendInfo = moneyConfirmReq.extendInfo;
                this.moneyConfirmReq = moneyConfirmReq;
            }
        }
    }

    public class ShenquExtraHolder {
    }

}
