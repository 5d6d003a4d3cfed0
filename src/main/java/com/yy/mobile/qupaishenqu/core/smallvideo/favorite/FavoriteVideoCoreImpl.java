/*
 * Sends favorite-video add, query and delete requests and turns the matching responses into client
 * notifications. Each public method copies its arguments into a FavoriteVideoProtocol request
 * object and passes it to sendEntRequest. Responses come back through onReceive, which picks them
 * out by service id and then command id. Query results are converted by FavorTinyVideoMapper
 * before IFavorTinyVideoClient listeners are notified.
 */
package com.yy.mobile.qupaishenqu.core.smallvideo.favorite;

import com.yy.mobile.util.log.Logger;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.ICoreManagerBase;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.IEntProtocol;

import java.util.List;

/**
 * FavoriteVideoCoreImpl
 */
public class FavoriteVideoCoreImpl extends AbstractBaseCore implements FavoriteVideoCore {
    private static final String TAG = "FavoriteVideoCoreImpl";

    public FavoriteVideoCoreImpl() {
        // Protocol classes are registered before this object is added as a client, so registration
        // is already complete when it starts receiving events.
        FavoriteVideoProtocol.registerProtocols();
        ICoreManagerBase.addClient(this);
    }

    @Override//添加收藏小视频
    public void addMyFavorTinyVideo(long resid) {
        Logger.info(TAG, "[addMyFavorTinyVideo]");
        FavoriteVideoProtocol.AddMyFavorTinyVideoReq addReq = new FavoriteVideoProtocol.AddMyFavorTinyVideoReq();
        addReq.resid = new Uint64(resid);
        sendEntRequest(addReq);
    }

    @Override//查询收藏的小视频列表
    public void queryMyFavorTinyVideo(int pageIndex, int pageSize) {
        Logger.info(TAG, "[queryMyFavorTinyVideo] pageIndex=" + pageIndex + ", pageSize=" + pageSize);
        FavoriteVideoProtocol.QueryMyFavorTinyVideoReq queryReq = new FavoriteVideoProtocol.QueryMyFavorTinyVideoReq();
        queryReq.pageIndex = new Uint32(pageIndex);
        queryReq.pageSize = new Uint32(pageSize);
        sendEntRequest(queryReq);
    }

    @Override//删除收藏小视频
    public void delMyFavorTinyVideo(List<Uint64> resids) {
        Logger.info(TAG, "[delMyFavorTinyVideo] resids=" + resids);
        FavoriteVideoProtocol.DelMyFavorTinyVideoReq delReq = new FavoriteVideoProtocol.DelMyFavorTinyVideoReq();
        // The caller's list is stored by reference, not copied, so changes the caller makes to it
        // later are seen by this request object.
        delReq.resids = resids;
        sendEntRequest(delReq);
    }

    @CoreEvent(coreClientClass = IEntClient.class)
    public void onReceive(IEntProtocol rsp) {
        // Every IEntProtocol event reaches this method, so the service id check comes first and
        // drops responses that belong to other services before any command id is compared.
        if (rsp.getServiceId().equals(FavoriteVideoProtocol.FavoriteServiceType.serviceId)) {
            final Uint32 cmdId = rsp.getCommandId();
            if (cmdId.equals(FavoriteVideoProtocol.FavoriteSubCmd.addRspCmd)) {
                FavoriteVideoProtocol.AddMyFavorTinyVideoRsp addRsp = (FavoriteVideoProtocol.AddMyFavorTinyVideoRsp) rsp;
            } else if (cmdId.equals(FavoriteVideoProtocol.FavoriteSubCmd.queryRspCmd)) {
                FavoriteVideoProtocol.QueryMyFavorTinyVideoRsp queryRsp = (FavoriteVideoProtocol.QueryMyFavorTinyVideoRsp) rsp;
                List<FavorTinyVideoDetail> queryList = FavorTinyVideoMapper.toDetailList(queryRsp.videoInfo);
                // Listeners get the result code as an int, the end-of-list flag, the mapped
                // details and the extra map, in that order, and their method signature must take
                // these arguments in this order.
                notifyClients(IFavorTinyVideoClient.class, "onQueryMyFavorTinyVideo", queryRsp.result.intValue(), queryRsp.isEnd, queryList, queryRsp.extendInfo);
            } else if (cmdId.equals(FavoriteVideoProtocol.FavoriteSubCmd.delRspCmd)) {
                FavoriteVideoProtocol.DelMyFavorTinyVideoRsp delRsp = (FavoriteVideoProtocol.DelMyFavorTinyVideoRsp) rsp;
                notifyClients(IFavorTinyVideoClient.class, "onDelMyFavorTinyVideo", delRsp.result.intValue(), delRsp.extendInfo);
            }
        }
    }

}
