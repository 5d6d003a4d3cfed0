/*
 * Presenter that pages through a small-video list and reacts to network and channel state for an
 * attached SmallVideoCommonView. requestVideoList sends a TinyVideoDataProxyReq built from the
 * request's data type and the stored page offset. The reply arrives through the
 * onReqVideoListSuccess or onReqVideoListFailed core events, and the success path stores the next
 * offset and the end flag for the following call. The play info given to setPlayInfo feeds both
 * isPlayableSource and the mobile-network check, which runs on demand or on each connectivity
 * event. Channel voice is muted or unmuted through the core managers only while in a channel.
 */
package com.yy.mobile.qupaishenqu.core.smallvideoplayv2.present;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.qupaishenqu.core.ShenquProtocols;
import com.yy.mobile.qupaishenqu.core.constant.SmallVideoPlayFrom;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.converter.SmallVideoPlayInfoConverter;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.entity.SmallVideoPlayInfo;
import com.yy.mobile.qupaishenqu.core.smallvideoplayv2.request.SmallVideoListRequest;
import com.yy.mobile.qupaishenqu.ui.camera.base.presenter.BasePresenter;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.util.pref.PreferenceManager;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.basechannel.IChannelLinkCore;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.ent.EntError;
import com.garvato.core.foundation.ILocationCore;
import com.garvato.core.foundation.LocationCache;
import com.garvato.core.media.IVoiceControlCore;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.statistic.IHiidoStatisticCore;
import com.garvato.core.utils.IConnectivityClient;
import com.garvato.core.utils.IConnectivityCore;
import com.garvato.core.wspx.FreeDataUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmallVideoCommonPresenter extends BasePresenter<SmallVideoCommonView> {

    private static final String TAG = "SmallVideoCommonPresent";
    /**
     * Preference key recording that the mobile-network tip was shown, so showMobileNetworkWarn
     * displays it at most once while the stored flag stays true.
     */
    private static final String PREF_HAS_SHOW_WATCH_ON_MOBILE_NETWORK_WARN = "PREF_HAS_SHOW_WATCH_ON_MOBILE_NETWORK_WARN";
    /**
     * Offset sent as req.offset. It is replaced by the response's nextOffset on each reply
     * received while the view is attached, or set directly through setPageIndex.
     */
    private int pageIndex;
    /**
     * Overwritten with !rsp.isEnd on each attached reply and passed to the view with that page.
     */
    private boolean hasMore;

    /**
     * Last state from a connectivity event, null until one arrives; while it is null,
     * isConnectedNetwork queries the platform instead.
     */
    private IConnectivityCore.ConnectivityState connectivityState;
    private SmallVideoPlayInfo playInfo;

    public void markHasMore(){
        hasMore = true;
    }

    public void setPlayInfo(SmallVideoPlayInfo playInfo) {
        this.playInfo = playInfo;
    }

    /**
     * Sends one request for 20 items at the current pageIndex and returns at once; the reply comes
     * back through the IShenquClient events below.
     */
    public void requestVideoList(final SmallVideoListRequest smallVideoListRequest) {
        final ShenquProtocols.TinyVideoDataProxyReq req = new ShenquProtocols.TinyVideoDataProxyReq();
        req.dataType = new Uint32(smallVideoListRequest.dataType.getValue());
        req.offset = new Uint32(pageIndex);
        req.count = new Uint32(20);
        Map<String, String> extendInfo = new HashMap<>();

        IHiidoStatisticCore core = ICoreManagerBase.getCore(IHiidoStatisticCore.class);
        // The IMEI is fetched for every data type but only added for SQUARE and SAME_CITY.
        String imei = core.getImei();
        switch (smallVideoListRequest.dataType) {
            case SQUARE:// 广场 广场推荐的

                extendInfo.put("imei", imei);
                break;

            case TOPIC_HOT:// 话题，取最热的
            case TOPIC_NEW: // 话题，取最新的
                extendInfo.put("topicid", "" + smallVideoListRequest.topicId);
                break;

            case USER_VIDEO_LIST:// 用户作品列表
                extendInfo.put("authoruid", "" + smallVideoListRequest.timeStamp);
                break;
            case SAME_CITY://同城
                //同imei推荐相同的
                extendInfo.put("imei", imei);
                // Location keys are merged after the imei entry; with no cached location, none are
                // added.
                extendInfo.putAll(buildLocationParams());
                break;

            // UNKNOWN only logs, and the request is still sent with an empty extendInfo.
            case UNKNOWN:
                Logger.error(TAG, "reqVideoList, unknown data type, bug!!!");
                break;
            default:
                break;

        }
        req.extendInfo = extendInfo;
        Logger.info(TAG, "reqVideoList, request: %s", toProtocolString(req));
        ICoreManagerBase.getEntCore().send(req);
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * 当前用户正在用 移动网络，给个提示
     */
    public void checkNetworkWarning() {
        // Does nothing when no view is attached, since the tip can only be shown through the view.
        if (isViewAttached()) {
            if (shouldShowMobileWarn()) {
                showMobileNetworkWarn();
            }
        }
    }

    private void showMobileNetworkWarn() {
        // Example: the first call with the flag false shows the tip and stores true, and every
        // later call skips it.
        if (!PreferenceManager.instance().getBoolean(PREF_HAS_SHOW_WATCH_ON_MOBILE_NETWORK_WARN, false)) {
            view.showMobileNetworkTip();
            PreferenceManager.instance().putBoolean(PREF_HAS_SHOW_WATCH_ON_MOBILE_NETWORK_WARN, true);
        }
    }

    public void unmuteVoiceInChannel(){
        IChannelLinkCore channelLinkCore = ICoreManagerBase.getChannelLinkCore();
        IVoiceControlCore voiceControlCore = ICoreManagerBase.getVoiceControlCore();
        // Unmutes only when both cores exist and the channel state is not No_Channel; otherwise it
        // logs and leaves the voice unchanged.
        if (null != channelLinkCore && channelLinkCore.getChannelState() != ChannelState.No_Channel && null != voiceControlCore) {
            voiceControlCore.setVoiceMuted(false);
        } else {
            Logger.info(TAG, "onResume, IChannelLinkCore is null or not in channel");
        }
    }

    public void muteVoiceInChannel(){
        IChannelLinkCore channelLinkCore = ICoreManagerBase.getChannelLinkCore();
        IVoiceControlCore voiceControlCore = ICoreManagerBase.getVoiceControlCore();
        // Same guard as unmuteVoiceInChannel, but when not in a channel it returns without
        // logging.
        if (null != channelLinkCore && channelLinkCore.getChannelState() != ChannelState.No_Channel && null != voiceControlCore) {
            voiceControlCore.setVoiceMuted(true);
        }
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onReqVideoListSuccess(ShenquProtocols.TinyVideoDataProxyRsp rsp) {
        if (isViewAttached()) {
            Logger.info(TAG, "onReqVideoListSuccess, rsp: %s", rsp);

            // Paging state is updated before result is checked, so a non-zero result still moves
            // pageIndex to nextOffset.
            int result = rsp.result.intValue();
            hasMore = !rsp.isEnd;
            pageIndex = rsp.nextOffset.intValue();
            // Only result 0 parses the video maps; any other value reaches the view as text such
            // as "result is:3".
            if (result == 0) {
                List<SmallVideoPlayInfo> smallVideoPlayInfos = SmallVideoPlayInfoConverter.parseVideoMaps(rsp);
                view.showVideoList(smallVideoPlayInfos, hasMore);
            } else {
                String error = "result is:" + result;
                view.showError(error);

            }
        }
    }

    @CoreEvent(coreClientClass = IShenquClient.class)
    public void onReqVideoListFailed(EntError error) {
        Logger.info(TAG, "onReqVideoListFailed, error:" + error);
        // The EntError is turned into text for the view's error display, and the paging state is
        // left unchanged.
        String errorDes = StringUtils.describeError(error);
        view.showError(errorDes);
    }

    @CoreEvent(coreClientClass = IConnectivityClient.class)
    public void onConnectivityChange(IConnectivityCore.ConnectivityState oldState, IConnectivityCore.ConnectivityState newState) {
        // The state is stored even when no view is attached, so a later checkNetworkWarning sees
        // it.
        connectivityState = newState;
        if (isViewAttached()) {
            if (shouldShowMobileWarn()) {
                showMobileNetworkWarn();
            }
        }
    }

    /**
     * Playable only when the source maps to a known SmallVideoPlayFrom and playInfo has a positive
     * resId; for example, resId 0 gives false for any source.
     */
    public boolean isPlayableSource(int source) {
        SmallVideoPlayFrom playFrom = SmallVideoPlayFrom.convertFromSmallVideoSource(source);
        // 没有播放信息或 ResId 不大于 0 时表示无法播放
        boolean unPlayable = playInfo == null || playInfo.resId <= 0;
        boolean playable = playFrom != SmallVideoPlayFrom.UNKNOWN && !unPlayable;
        return playable;
    }

    private boolean shouldShowMobileWarn(){
        // Local videos and free-data mode never trigger the warning, and playInfo must be set
        // first.
        return playInfo != null && !playInfo.isLocalVideo() && isConnectedNetwork() && !FreeDataUtil.isFreeDataEnabled();
    }

    private boolean isConnectedNetwork() {
        boolean isNetworkConnected;
        // Without a connectivity event, this asks NetworkUtils whether the app is on mobile. If
        // not, it caches ConnectedViaWifi, so later calls take the else branch and return false
        // until an event changes it.
        if(connectivityState == null) {
            isNetworkConnected = NetworkUtils.isMobileNetwork(AppConfig.getInstance().getAppContext());
            if(!isNetworkConnected){
                connectivityState = IConnectivityCore.ConnectivityState.ConnectedViaWifi;
            }
        }else {
            // ConnectedViaOther counts the same as mobile; Wi-Fi and all other states return
            // false.
            isNetworkConnected = connectivityState == IConnectivityCore.ConnectivityState.ConnectedViaOther || connectivityState == IConnectivityCore.ConnectivityState.ConnectedViaMobile;
        }
        return isNetworkConnected;
    }

    private Map<String, String> buildLocationParams(){
        Map extendInfo = new HashMap<>();
        ILocationCore locationCore = ICoreManagerBase.getCore(ILocationCore.class);
        LocationCache locationCache = locationCore.getLocationCache();
        // With no cached location, the map stays empty and SAME_CITY requests carry only the imei.
        if(locationCache!=null){
            extendInfo.put("longitude", ""+locationCache.longitude);
            extendInfo.put("latitude", ""+locationCache.latitude);
            // The province is concatenated directly, so a null province becomes the text "null",
            // while city, district and street map null to empty strings.
            extendInfo.put("province", ""+locationCache.province);
            extendInfo.put("city", ""+(locationCache.city==null?"":locationCache.city));
            extendInfo.put("district", ""+(locationCache.district==null?"":locationCache.district));
            extendInfo.put("street", ""+(locationCache.street==null?"":locationCache.street));
        }
        return extendInfo;
    }
}
