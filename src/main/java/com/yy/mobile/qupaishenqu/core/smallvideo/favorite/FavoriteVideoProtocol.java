/*
 * Defines the favorite-video wire messages: three requests, each paired with a response, all under
 * one service id. A request's marshal pushes its fields and then extendInfo into a Pack and stores
 * the bytes in the Packet. A response's unmarshal pops the same kinds of values, in the same
 * order, from the Packet's bytes. Command ids tell the messages apart: each response id is its
 * request id plus one. registerProtocols passes all six classes to ProtosMapper and is called from
 * the FavoriteVideoCoreImpl constructor.
 */
package com.yy.mobile.qupaishenqu.core.smallvideo.favorite;

import com.yy.mobile.yyprotocol.core.ByteStream;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;
import com.garvato.core.ent.ProtosMapper;
import com.garvato.core.ent.protos.IEntProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.yy.mobile.yyprotocol.core.Packet;

/**
 * 收藏小视频协议
 */
public class FavoriteVideoProtocol {
    /**
     * The static serviceId and commandId copies let the class be identified without an instance,
     * and the getters return the same values for each instance.
     */
    public static class AddMyFavorTinyVideoReq implements IEntProtocol {
        public static final Uint32 serviceId = FavoriteServiceType.serviceId;
        public static final Uint32 commandId = FavoriteSubCmd.addReqCmd;

        /**
         * Defaults of zero and an empty map mean marshal always has values to write, even if the
         * sender sets only resid.
         */
        public Uint64 resid = new Uint64(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getServiceId() {
            return serviceId;
        }

        @Override
        public Uint32 getCommandId() {
            return commandId;
        }

        /**
         * The byte layout is a uint64 resid followed by the string map, and the server reads them
         * in this order, so reordering the pushes changes the message.
         */
        public void marshal(Packet bos) {
            final Pack marshaller = new Pack();
            marshaller.pushUint64(resid);
            MarshalContainer.marshalMapStringString(marshaller, extendInfo);
            bos.setBytes(marshaller.toBytes());
        }

        public void unmarshal(Packet bis) {
        }

        @Override
        public String toString() {
            return "PAddMyFavorTinyVideoReq{" +
                    "resid=" + resid +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    public static class AddMyFavorTinyVideoRsp implements IEntProtocol {
        public static final Uint32 serviceId = FavoriteServiceType.serviceId;
        public static final Uint32 commandId = FavoriteSubCmd.addRspCmd;

        public Uint32 result = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getServiceId() {
            return serviceId;
        }

        @Override
        public Uint32 getCommandId() {
            return commandId;
        }

        public void marshal(Packet bos) {
        }

        /**
         * Decoding pops in the order the server wrote: a uint32 result first, then the string map.
         */
        public void unmarshal(Packet bis) {
            Unpack unmarshaller = new Unpack(bis.getBytes());
            result = unmarshaller.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unmarshaller, extendInfo);
        }

        @Override
        public String toString() {
            return "PAddMyFavorTinyVideoRsp{" +
                    "result=" + result +
                    ",extendInfo=" + extendInfo +
                    '}';
        }
    }

    // PQueryMyFavorTinyVideoReq
    public static class QueryMyFavorTinyVideoReq implements IEntProtocol {
        public static final Uint32 serviceId = FavoriteServiceType.serviceId;
        public static final Uint32 commandId = FavoriteSubCmd.queryReqCmd;

        /**
         * Both paging values go out as uint32, taken from the int arguments of
         * queryMyFavorTinyVideo.
         */
        public Uint32 pageIndex = new Uint32(0);
        public Uint32 pageSize = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getServiceId() {
            return serviceId;
        }

        @Override
        public Uint32 getCommandId() {
            return commandId;
        }

        /**
         * The layout is pageIndex, then pageSize, then the string map. Swapping the two pushes
         * would swap index and size on the server.
         */
        public void marshal(Packet bos) {
            final Pack marshaller = new Pack();
            marshaller.pushUint32(pageIndex);
            marshaller.pushUint32(pageSize);
            MarshalContainer.marshalMapStringString(marshaller, extendInfo);
            bos.setBytes(marshaller.toBytes());
        }

        public void unmarshal(Packet bis) {
        }

        @Override
        public String toString() {
            return "PQueryMyFavorTinyVideoReq{" +
                    "pageIndex=" + pageIndex +
                    ", pageSize=" + pageSize +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    public static class QueryMyFavorTinyVideoRsp implements IEntProtocol {
        public static final Uint32 serviceId = FavoriteServiceType.serviceId;
        public static final Uint32 commandId = FavoriteSubCmd.queryRspCmd;

        public Uint32 result = new Uint32(0);
        /**
         * isEnd tells the caller whether this page is the last one, and it is forwarded unchanged
         * to listeners.
         */
        public boolean isEnd;
        public List<Map<String, String>> videoInfo = new ArrayList<Map<String, String>>();
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getServiceId() {
            return serviceId;
        }

        @Override
        public Uint32 getCommandId() {
            return commandId;
        }

        public void marshal(Packet bos) {
        }

        /**
         * Fields are popped as a uint32 result, a boolean, a list of string maps, then the extra
         * map. The container helpers receive the field objects rather than returning new ones, so
         * videoInfo and extendInfo must be non-null before this runs, which their initializers
         * ensure.
         */
        public void unmarshal(Packet bis) {
            Unpack unmarshaller = new Unpack(bis.getBytes());
            result = unmarshaller.popUint32();
            isEnd = unmarshaller.popBoolean();
            UnmarshalContainer.unmarshalColMapStringString(unmarshaller, videoInfo);
            UnmarshalContainer.unmarshalMapStringString(unmarshaller, extendInfo);
        }

        @Override
        public String toString() {
            // Only the size of videoInfo is printed, not its maps, so a long page does not flood
            // the log.
            return "PQueryMyFavorTinyVideoRsp{" +
                    "result=" + result +
                    ", isEnd=" + isEnd +
                    ", videoInfo.size=" + videoInfo.size() +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    // PDelMyFavorTinyVideoReq
    public static class DelMyFavorTinyVideoReq implements IEntProtocol {
        public static final Uint32 serviceId = FavoriteServiceType.serviceId;
        public static final Uint32 commandId = FavoriteSubCmd.delReqCmd;

        /**
         * The list is written as a collection of uint64 ids, so a single request can remove
         * several favorites.
         */
        public List<Uint64> resids = new ArrayList<Uint64>();
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getServiceId() {
            return serviceId;
        }

        @Override
        public Uint32 getCommandId() {
            return commandId;
        }

        /**
         * The id collection is pushed before the map; an empty resids list is still marshalled as
         * a collection with no entries.
         */
        public void marshal(Packet bos) {
            final Pack marshaller = new Pack();
            MarshalContainer.marshalColUint64(marshaller, resids);
            MarshalContainer.marshalMapStringString(marshaller, extendInfo);
            bos.setBytes(marshaller.toBytes());
        }

        public void unmarshal(Packet bis) {
        }

        @Override
        public String toString() {
            return "PDelMyFavorTinyVideoReq{" +
                    "resids=" + resids +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    public static class DelMyFavorTinyVideoRsp implements IEntProtocol {
        public static final Uint32 serviceId = FavoriteServiceType.serviceId;
        public static final Uint32 commandId = FavoriteSubCmd.delRspCmd;

        public Uint32 result = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getServiceId() {
            return serviceId;
        }

        @Override
        public Uint32 getCommandId() {
            return commandId;
        }

        public void marshal(Packet bos) {
        }

        /**
         * The delete response has the same layout as the add response: a uint32 result followed by
         * the string map.
         */
        public void unmarshal(Packet bis) {
            Unpack unmarshaller = new Unpack(bis.getBytes());
            result = unmarshaller.popUint32();
            UnmarshalContainer.unmarshalMapStringString(unmarshaller, extendInfo);
        }

        @Override
        public String toString() {
            return "PDelMyFavorTinyVideoRsp{" +
                    "result=" + result +
                    ",extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * One shared service id for all six message classes. onReceive compares it before any command
     * id, so command ids only need to be unique inside this service.
     */
    public static final class FavoriteServiceType {
        public static final Uint32 serviceId = new Uint32(9983);
    }

    /**
     * Requests use odd ids and their responses use the next even id: add is 1 and 2, query is 3
     * and 4, delete is 5 and 6. A new message pair should keep this pairing.
     */
    public static class FavoriteSubCmd {
        public static final Uint32 addReqCmd = new Uint32(1);
        public static final Uint32 addRspCmd = new Uint32(2);

        public static final Uint32 queryReqCmd = new Uint32(3);
        public static final Uint32 queryRspCmd = new Uint32(4);

        public static final Uint32 delReqCmd = new Uint32(5);
        public static final Uint32 delRspCmd = new Uint32(6);
    }

    /**
     * All six classes are registered in one call. A class left out of this array is not registered
     * with ProtosMapper.
     */
    public static void registerProtocols() {
        ProtosMapper.registerProtos(new Class[]{
                AddMyFavorTinyVideoReq.class,
                AddMyFavorTinyVideoRsp.class,
                QueryMyFavorTinyVideoReq.class,
                QueryMyFavorTinyVideoRsp.class,
                DelMyFavorTinyVideoReq.class,
                DelMyFavorTinyVideoRsp.class
        });
    }

}
