/*
 * Sends same-city video queries and relays their answers. requestSameCityVideos packs its
 * arguments into a PMobVideoCityReq and sends it. The IEntClient callbacks then filter incoming
 * protocols by service id and response command and notify listeners with either the decoded result
 * or the error. The constructor registers this instance with ICoreManagerBase and registers the
 * message classes through SameCityVideoProtocol.registerProtocols, before any request goes out.
 */
package com.yy.mobile.qupaishenqu.core.samecity;

import com.yy.mobile.qupaishenqu.ui.shortvideo.ShenquSquareInfo;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.ent.EntError;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.IEntProtocol;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.statistic.IHiidoStatisticCore;

public class SameCityVideoCoreImpl extends AbstractBaseCore implements SameCityVideoCore {

    public SameCityVideoCoreImpl() {
        if (!Logger.isLogLevelAboveVerbose()) {
            Logger.verbose("SameCityVideoCoreImpl", "init SameCityVideoCoreImpl");
        }

        ICoreManagerBase.addClient(this);
        SameCityVideoProtocol.registerProtocols();
    }

    /**
     * 处理同城视频协议应答
     */
    @CoreEvent(coreClientClass = IEntClient.class)
    public void onReceive(IEntProtocol proto) {
        // This handler sees every IEntProtocol, so both the service id and the response command
        // must match. The cast relies on this pair having been decoded as PMobVideoCityRsp.
        if (proto.getServiceId().equals(SameCityVideoProtocol.ServiceCode.serviceId) && proto.getCommandId().equals(SameCityVideoProtocol.PMobVideoCityRsp.responseCmd)) {
            // PMobVideoCityRsp
            SameCityVideoProtocol.PMobVideoCityRsp body = (SameCityVideoProtocol.PMobVideoCityRsp) proto;
            Logger.info("SameCityVideoCoreImpl", "PMobVideoCityRsp, rsp: %s", body.toString());

            // queryKey, start and offset are echoed back from the response, so listeners can tell
            // which page of which query this answers.
            notifyClients(ISameCityVideoClient.class, "onQuerySameCityVideosRsp", body.result.intValue(),
                    body.queryKey, body.start.intValue(), body.offset.intValue(),
                    body.city, ShenquSquareInfo.fromMarshallList(body.squareList));
        }
    }

    @CoreEvent(coreClientClass = IEntClient.class)
    public void onError(IEntProtocol proto, EntError error) {
        if (proto.getServiceId().equals(SameCityVideoProtocol.ServiceCode.serviceId) && proto.getCommandId().equals(SameCityVideoProtocol.PMobVideoCityRsp.responseCmd)) {
            Logger.info("SameCityVideoCoreImpl", "PMobVideoCityRsp, onQuerySameCityVideosError");

            // Errors go to IShenquClient listeners rather than ISameCityVideoClient, so a screen
            // waiting for results has to listen on both.
            notifyClients(IShenquClient.class, "onQuerySameCityVideosError", error);
        }
    }

    @Override
    public void requestSameCityVideos(String queryKey, int start, int offset, String longitude, String latitude, String province, String city, String district, String street) {
        SameCityVideoProtocol.PMobVideoCityReq req = new SameCityVideoProtocol.PMobVideoCityReq();
        req.queryKey = queryKey;
        req.start = new Uint32(start);
        req.offset = new Uint32(offset);
        req.longitude = longitude;
        req.latitude = latitude;
        req.province = province;
        req.city = city;
        req.district = district;
        req.street = street;

        // Any failure while reading the device identifiers is logged and swallowed. The request is
        // still sent, carrying whichever of imei and mac were added before the failure.
        try {
            IHiidoStatisticCore _hiido = ICoreManagerBase.getCore(IHiidoStatisticCore.class);
            String imei = _hiido.getImei();
            req.extendInfo.put("imei", imei);
            String mac = NetworkUtils.getMacAddress(getContext());
            req.extendInfo.put("mac", mac);
        } catch (Throwable e) {
            Logger.error(this, e);
        }

        Logger.info("SameCityVideoCoreImpl", "reqSameCityVideos, req: %s", req.toString());
        sendEntRequest(req);
    }
}
