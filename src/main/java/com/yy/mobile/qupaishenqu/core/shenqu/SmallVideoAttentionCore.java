/*
 * Asks the server for a page of the attention video list when a buffer event fires, and turns the
 * matching response into AttentionInfo objects for ISmallVideoAttentionCoreClient listeners. The
 * constructor registers this instance as a client and registers the attention protocols, so
 * onReceive and onError receive ent protocol events. A response with result code 0 goes through
 * buildAttentionInfos to onQueryShenquAttentionSuccess, and an error on the list request goes to
 * onQueryShenquAttentionError.
 */
package com.yy.mobile.qupaishenqu.core.shenqu;

import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.util.CollectionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.IEntProtocol;
import com.garvato.core.shenqu.ShenquUtils;
import com.garvato.core.user.UserInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SmallVideoAttentionCore extends AbstractBaseCore implements VideoBufferListener {

	public SmallVideoAttentionCore() {
		ICoreManagerBase.addClient(this);
		SmallVideoAttentionProtocol.registerProtocols();
	}

	@Override
	public void onVideoBufferEvent(long uid,int offset,int count, boolean isRefresh) {
		final SmallVideoAttentionProtocol.AttentionListRequest attentionRequest = new SmallVideoAttentionProtocol.AttentionListRequest();
		attentionRequest.page = new Uint32(uid);
		attentionRequest.pageSize = new Uint32(offset);
		attentionRequest.refreshFlag = new Uint32(count);
		attentionRequest.extend.put(SmallVideoAttentionProtocol.AttentionListRequest.extraKeys[0],isRefresh ? "1" : "0");
		sendEntRequest(attentionRequest);
		Logger.info("SmallVideoAttentionCoreImpl","requestAttentionList uid "+uid +" offset "+offset+" count "+count+" isRefresh "+isRefresh);
	}

	/**
	 * Returns an empty list when CollectionUtils.isEmpty reports the input empty; userInfo stays
	 * null when no user is logged in, which skips the avatar override below.
	 */
	private ArrayList<AttentionInfo> buildAttentionInfos(final List<SmallVideoAttentionProtocol.AttentionShenquMarshall> sMins) {
		ArrayList<AttentionInfo> mAttentionInfos = new ArrayList<>();
		UserInfo userInfo = null;
		if (LoginUtil.isLogined()) {
			userInfo = ICoreManagerBase.getUserCore().getLoginUserInfo();
		}
		if (!CollectionUtils.isEmpty(sMins)) {
			SmallVideoAttentionProtocol.AttentionShenquMarshall sMin;
			AttentionInfo info;
			// The for-update clause adds each finished info to the result after its body runs, so
			// the output keeps the input order, one entry per video.
			for (Iterator iterator = sMins.iterator(); iterator.hasNext(); mAttentionInfos.add(info)) {
				sMin = (SmallVideoAttentionProtocol.AttentionShenquMarshall) iterator.next();
				info = new AttentionInfo();
				info.portrait = sMin.portrait;
				info.cover = sMin.cover;
				info.type = sMin.type.intValue();
				info.commentCount = sMin.commentCount.intValue();
				info.likeCount = sMin.likeCount.intValue();
				info.title = sMin.title;
				info.author = sMin.author;
				info.id = sMin.id.longValue();
				// Extend key 0 is parsed as dip and key 2 is used as playUrl; a missing key gives
				// null to these calls.
				info.dip = ShenquUtils.parseDip(sMin.extend.get(AttentionInfo.EXTEND_KEYS[0]));
				info.playUrl = sMin.extend.get(AttentionInfo.EXTEND_KEYS[2]);
				info.extend = sMin.extend;
				// For the logged-in user's own videos, use the first non-empty avatar of the current profile
				if (sMin.extend != null && sMin.extend.containsKey("uid")) {
					// Long.valueOf throws NumberFormatException if the "uid" value is not a
					// decimal number, and that exception leaves onReceive.
					long key = Long.valueOf(sMin.extend.get("uid")).longValue();
					if (userInfo != null && key == userInfo.userId) {
						if (!StringUtils.isEmpty(userInfo.iconUrl)) {
							info.portrait = userInfo.iconUrl;
						} else if (!StringUtils.isEmpty(userInfo.iconUrl_100_100)) {
							info.portrait = userInfo.iconUrl_100_100;
						} else if (!StringUtils.isEmpty(userInfo.iconUrl_144_144)) {
							info.portrait = userInfo.iconUrl_144_144;
						} else if (!StringUtils.isEmpty(userInfo.iconUrl_640_640)) {
							info.portrait = userInfo.iconUrl_640_640;
						}
					}
				}
				info.videoLabelType = sMin.getResourceType();
				info.videoLabelTypeName = sMin.getResourceTypeName();
				info.watchCount = sMin.getWatchCount();
			}
		}
		return mAttentionInfos;
	}

	@CoreEvent(coreClientClass = IEntClient.class)
	public void onReceive(IEntProtocol entProtocol) {
		// Only the list response is handled, matched by both the attention service id and the
		// response's own command id.
		if (entProtocol.getServiceId().equals(SmallVideoAttentionProtocol.AttentionServiceIds.SERVICE_ID) && entProtocol.getCommandId().equals(SmallVideoAttentionProtocol.AttentionListResponse.uriCode)){
			if (!Logger.isLogLevelAboveDebug()) {
				Logger.debug("SmallVideoAttentionCoreImpl", " == onReceive PQueryAttentionShenquRsp.sMinType == ");
			}
			final SmallVideoAttentionProtocol.AttentionListResponse minType = (SmallVideoAttentionProtocol.AttentionListResponse) entProtocol;
			if (!Logger.isLogLevelAboveDebug()) {
				Logger.debug("SmallVideoAttentionCoreImpl", " == onReceive PQueryAttentionShenquRsp.sMinType == " + minType);
			}
			// A non-zero result code ends here with no client callback, neither success nor error.
			if (minType.resultCode.intValue() == 0) {
				ArrayList<AttentionInfo> infos = buildAttentionInfos(minType.videos);
				// Listeners receive the response's pageSize and totalCount as ints together with
				// the converted list.
				notifyClients(ISmallVideoAttentionCoreClient.class, "onQueryShenquAttentionSuccess", minType.pageSize.intValue(), minType.totalCount.intValue(), infos);
			}
		}
	}

	@CoreEvent(coreClientClass = IEntClient.class)
	public void onError(IEntProtocol entProtocol, EntError entError) {
		// Any error on the attention service is logged, but clients are told only when the failed
		// message is the list request.
		if (entProtocol != null && entProtocol.getServiceId().equals(SmallVideoAttentionProtocol.AttentionServiceIds.SERVICE_ID)) {
			Logger.error("SmallVideoAttentionCoreImpl"," == Ent protocol max == error" + entError + " getMinType =  " + entProtocol.getCommandId());
			if (entProtocol.getCommandId().equals(SmallVideoAttentionProtocol.AttentionListRequest.uriCode)) {
				notifyClients(ISmallVideoAttentionCoreClient.class, "onQueryShenquAttentionError");
			}
		}
	}
}
