/*
 * Fetches the gift configuration and handles the gift service's replies: config data, paid-gift
 * results, first-gift info and money-confirm requests. A config request goes out on each cache
 * event. A 5-second timer on the main looper repeats it until a config response cancels the timer.
 * Replies arrive through onReceive, which dispatches on service id and then command id. Each
 * result reaches IShenquGiftClient listeners through notifyClients. A money confirm is delivered
 * to clients at once when it has no confirm URL. Otherwise it goes through an HTTP query whose
 * encrypted reply is decrypted and parsed as JSON first.
 */
package com.yy.mobile.qupaishenqu.core.shenqu;

import android.os.Handler;
import android.os.Looper;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestManager;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.CryptoUtils;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.MainHandler;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.yyprotocol.core.Uint16;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.BaseEnv;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.IEntProtocol;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles shenqu gift config queries, paid gift results and money confirmation.
 */
public class ShenquGiftCore extends AbstractBaseCore implements VideoCacheEventListener {

	private Handler mainHandler = new MainHandler(Looper.getMainLooper());
	/**
	 * Counts retries over the object's whole life; only the retry task changes it.
	 */
	private int queryRetryCount = 0;
	private Runnable queryRetryTask = new Runnable() {
		@Override
		public void run() {
			Logger.debug(this, "[sehnqu gift][mQueryGiftConfigRetryTask] run(), count = " + queryRetryCount);
			mainHandler.removeCallbacks(queryRetryTask);
			// Post-increment check retries at most twice: counts 0 and 1 call onCacheEvent, and
			// count 2 stops.
			if (queryRetryCount++ < 2)
				onCacheEvent();
		}
	};

	/**
	 * Registering with the core manager and the gift protocols here is what lets onReceive get
	 * gift-service events.
	 */
	public ShenquGiftCore() {
		ICoreManagerBase.registerCore(this);
		GiftProtocols.registerProtocols();
	}

	@Override
	public void onCacheEvent() {
		GiftProtocols.GiftConfigReq req = new GiftProtocols.GiftConfigReq();
		sendEntRequest(req);
		Logger.debug(this, "[shenqu Gift] [queryGiftConfig] req=" + req);
		// Removing before posting keeps at most one retry pending, so repeated cache events
		// restart the 5-second wait rather than stacking timers.
		mainHandler.removeCallbacks(queryRetryTask);
		mainHandler.postDelayed(queryRetryTask, 5 * 1000L);
	}

	@CoreEvent(IEntClient.class)
	public void onReceive(IEntProtocol protocol) {
		// Unmatched service or command ids are ignored.
		if (protocol.getServiceId().equals(GiftProtocols.GiftServiceIds.giftServiceId)) {
			Uint32 commandId = protocol.getCommandId();
			if (commandId.equals(GiftProtocols.GiftConfigRsp.commandId)) {
				onGiftConfigRspReceive(protocol);
			} else if (commandId.equals(GiftProtocols.SendGiftRsp.commandId)) {
				onSendGiftRspReceive(protocol);
			} else if (commandId.equals(GiftProtocols.MoneyConfirmReq.commandId)) {
				onMoneyConfirmReqReceive(protocol);
			}
		} else if (protocol.getServiceId().equals(GiftProtocols.GiftServiceIds.firstGiftServiceId)) {
			/**
			 * 首个礼物
			 */
			if (!Logger.isLogEnabled()) {
				Logger.warn(this, "shenqu gift PQueryFirstGiftInfoRsp");
			}
			if (protocol.getCommandId().equals(GiftProtocols.QueryFirstGiftInfoRsp.commandId))
				onQueryFirstGiftInfoReceive(protocol);
		}
	}

	/**
	 * 首个礼物
	 */
	private void onQueryFirstGiftInfoReceive(IEntProtocol protocol) {
		if (protocol instanceof GiftProtocols.QueryFirstGiftInfoRsp) {
			GiftProtocols.QueryFirstGiftInfoRsp rsp = (GiftProtocols.QueryFirstGiftInfoRsp) protocol;
			Logger.debug(this, "[shenqu Gift] [onQueryFirstGiftInfoReceive] rsp = " + rsp);
			ShenquGiftContainer.GiftFirstInfo info = new ShenquGiftContainer.GiftFirstInfo();
			info.fromId = rsp.fromId.longValue();
			info.resId = rsp.resId.longValue();
			info.giftData = rsp.giftData;
			// The info is stored in the container, keyed by resource id, before clients are
			// notified, so a listener can already read it there.
			ShenquGiftContainer.getInstance().putGiftFirstInfo(rsp.resId.longValue(), info);
			notifyClients(IShenquGiftClient.class, "onQueryFirstGiftInfo",
					rsp.fromId.longValue(),
					rsp.resId.longValue(), rsp.giftData);
		}
	}

	protected MoneyConfirmQuery moneyConfirmQuery = new MoneyConfirmQuery();

	private void onMoneyConfirmReqReceive(IEntProtocol protocol) {
		if (protocol instanceof GiftProtocols.MoneyConfirmReq) {
			GiftProtocols.MoneyConfirmReq req = (GiftProtocols.MoneyConfirmReq) protocol;
			Logger.debug(this, "[shenqu Gift] [onMoneyConfirmReqReceive] MoneyConfirmReq = " + req);
			// With no confirm URL, clients get a MoneyConfirmEvent right away. Otherwise they get
			// a MoneyConfirmResult later through the same callback name, or nothing if the query
			// fails.
			if (CollectionUtils.isEmpty(req.confirmUrl))
				notifyClients(IShenquGiftClient.class, "onMoneyMinConfirm", new MoneyConfirmEvent(req));
			else {
				moneyConfirmQuery.requestMoneyConfirm(req.orderId, req.moneyType.intValue(), req.money.intValue(),
						req.notifyText, req.confirmUrl, req);

			}
		}
	}

	private void onSendGiftRspReceive(IEntProtocol protocol) {
		if (protocol instanceof GiftProtocols.SendGiftRsp) {
			GiftProtocols.SendGiftRsp rsp = (GiftProtocols.SendGiftRsp) protocol;
			Logger.debug(this, "[shenqu Gift] [onSendGiftRspReceive] rsp = " + rsp);

			// Only result code 5 consults the detail map. For example, detail "2" = "13" turns the
			// result into 13, while a missing, empty or non-numeric value parses to 0 and keeps
			// code 5.
			if (rsp.result.equals(GiftProtocols.SendGiftRsp.resultCode5)) {
				int detailResult = safeParseInt(rsp.detailInfo.get("2"));
				if (detailResult != 0) {
					rsp.result = new Uint16(detailResult);
				}
			}
			notifyClients(IShenquGiftClient.class, "onSendPaidGift", rsp.result.intValue(), rsp.type.intValue(),
					rsp.num.intValue());
		}
	}

	private void onGiftConfigRspReceive(IEntProtocol protocol) {
		if (protocol instanceof GiftProtocols.GiftConfigRsp) {
			// A config response of the right type cancels the pending retry, whatever its payload.
			mainHandler.removeCallbacks(queryRetryTask);
			GiftProtocols.GiftConfigRsp rsp = (GiftProtocols.GiftConfigRsp) protocol;
			Logger.debug(this, "[shenqu Gift] [onGiftConfigRspReceive] rsp: " + rsp);
			// Only the entry under key "109" is passed on; if it is absent, the parser gets null.
			String data = rsp.giftInfo.get("109");
			ShenquGiftConfigParser.getInstance().checkGiftConfig(data);
		}
	}

	public class ExtraInfo {

	}

	/**
	 * Shared by both payloads sent with "onMoneyMinConfirm", so listeners can reach the message
	 * and the originating request from either one.
	 */
	public abstract class MoneyConfirmBase {
		public String message;
		public GiftProtocols.MoneyConfirmReq request;
	}

	public class MoneyConfirmResult extends MoneyConfirmBase {
		public boolean success;
		public int code;
		public String callbackAddr;
		public int duowanAmount;
		public int commission;
		public String urlKey;
		public String urlType;
		protected ShenquGiftCore.ExtraInfo extra;

		public MoneyConfirmResult(JSONObject jsonObject) {
			super();
			this.extra = new ExtraInfo();
			try {
				this.success = jsonObject.optBoolean("success");
				this.code = jsonObject.optInt("code");
				this.callbackAddr = jsonObject.optString("callbackAddr");
				this.duowanAmount = jsonObject.optInt("duowanb");
				this.commission = jsonObject.optInt("commission");
				this.urlKey = jsonObject.optString("urlKey");
				this.urlType = jsonObject.optString("urlType");
				// Code 1 takes its text from "displayMessage"; any other code takes it from
				// "info".
				if (this.code == 1)
					this.message = jsonObject.optString("displayMessage");
				else
					this.message = jsonObject.optString("info");
			} catch (Exception e) {
				// On failure the message falls back to an app string resource; fields set before
				// the failure keep their values.
				this.message = AppConfig.getInstance().getResources().getString(604504346);
				Logger.error(this, e);
			}
		}

	}

	public class MoneyConfirmEvent extends MoneyConfirmBase {
		public String url;
		public Uint32 seqId;
		public byte[] payload;
		public String confirmKey;
		public Map<String, String> params;

		public MoneyConfirmEvent(GiftProtocols.MoneyConfirmReq moneyConfirmReq) {
			super();
			// The params map starts empty, and a null request leaves every other field null.
			this.params = new HashMap<String, String>();
			if (moneyConfirmReq != null) {
				// The order id is stored in url and the uid in seqId, as the fields stand.
				this.url = moneyConfirmReq.orderId;
				this.seqId = moneyConfirmReq.uid;
				this.payload = moneyConfirmReq.appData;
				this.confirmKey = moneyConfirmReq.confirmUrl;
				if (CollectionUtils.isEmpty(moneyConfirmReq.notifyText))
					this.message = AppConfig.getInstance().getResources()
							.getString(604504346);
				else
					this.message = moneyConfirmReq.notifyText;
				this.params = moneyConfirmReq.extendInfo;
				this.request = moneyConfirmReq;
			}
		}
	}

	/**
	 * Returns 0 for null, empty or unparsable text, so callers cannot tell a real 0 from no value.
	 */
	private int safeParseInt(String data) {
		int value = 0;
		if (data == null || data.length() == 0)
			return value;
		try {
			value = Integer.valueOf(data);
		} catch (Exception e) {
			if (!Logger.isLogEnabled()) {
				Logger.warn(this, "safeParseInt " + data);
			}
		}
		return value;
	}

	public class MoneyConfirmQuery {
		private void handleConfirmResult(String data, GiftProtocols.MoneyConfirmReq req) {
			try {
				Logger.debug(this, "[shenqu money confirm] [httpQuery] onConfirmUrlResult undecode data = " + data);
				// Decrypts first and then parses. Any exception on the way is only logged, so
				// clients get no callback for a bad reply.
				data = CryptoUtils.decrypt(data, MONEY_CONFIRM_CODE_KEY);
				Logger.debug(this, "[shenqu money confirm] [httpQuery] onConfirmUrlResult data = " + data);
				MoneyConfirmResult moneyConfirmResult = new MoneyConfirmResult(new JSONObject(data));
				moneyConfirmResult.request = req;
				notifyClients(IShenquGiftClient.class, "onMoneyMinConfirm", moneyConfirmResult);
			} catch (Exception e) {
				Logger.error(this, e);
			}
		}

		private void queryConfirmUrl(String data, GiftProtocols.MoneyConfirmReq request) {
			if (CollectionUtils.isEmpty(data)) {
				return;
			}
			// A "t=7" query parameter is appended to the server-supplied URL as is.
			String url = data + "&t=7";
			BaseEnv.SvcSetting setting = BaseEnv.getInstance().getSetting();
			// In the Dev service setting, the production pay host is swapped for the test host.
			if (setting == BaseEnv.SvcSetting.Dev) {
				url = url.replace("inf.pay.example", "testmobile.pay.example");
			}
			Logger.debug(ShenquGiftCore.this, "[shenqu money confirm] [httpQuery] onMoneyConfirm = " + url);
			RequestManager.getInstance().get(url, null, new ResponseListener<String>() {

				@Override
				public void onResponse(String response) {
					handleResponse(response);
				}

				public void handleResponse(String result) {
					handleConfirmResult(result, request);
				}

			}, new ErrorListener() {

				@Override
				public void onErrorResponse(RequestError error) {
					// HTTP errors are only logged, and no client callback follows.
					Logger.logError(this, "[shenqu money confirm] [httpQuery] onMoneyConfirm error! " + error);
				}
			});
		}

		/**
		 * Only the confirm URL and the request are used; the other arguments are not read here.
		 */
		private void requestMoneyConfirm(String orderId, int moneyType, int money, String notifyText, String confirmUrl,
				GiftProtocols.MoneyConfirmReq request) {
			queryConfirmUrl(confirmUrl, request);
		}
	}

	private static final String MONEY_CONFIRM_CODE_KEY = "YOUR_MONEY_CONFIRM_KEY";

}
