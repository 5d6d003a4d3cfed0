/*
 * Defines the wire messages for basketball user-info and max-score lookups. Every message reports
 * service id 6667 from PortConfig and a command id from SubCommands, and that pair identifies its
 * type. Request classes only marshal: they write fields with a Marshaller and append its bytes to
 * the packet. Response classes only unmarshal, reading fields from the packet buffer in a fixed
 * order. registerProtocols passes all four classes to ProtosMapper.
 */
package com.yy.mobile.qupaishenqu.core.basketball;

import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.Payload;
import com.yy.mobile.yyprotocol.core.MarshalHelper;
import com.yy.mobile.yyprotocol.core.Marshaller;
import com.yy.mobile.yyprotocol.core.UnmarshalHelper;
import com.yy.mobile.yyprotocol.core.Unmarshaller;
import com.garvato.core.ent.ProtosMapper;
import com.garvato.core.ent.protos.IEntProtocol;

import java.util.HashMap;
import java.util.Map;
import com.yy.mobile.yyprotocol.core.Packet;

public class BasketballProtocol {

    /**
     * All four messages use this as their serviceId, so only commandId tells them apart.
     */
    public final static class PortConfig {
        public final static Uint32 port = new Uint32(6667);
    }

    /**
     * Each request id is followed by its reply id: 1 pairs with 2 for user info, and 3 pairs with
     * 4 for max score.
     */
    public static class SubCommands {
        public static final Uint32 userInfoReqCmd = new Uint32(1);
        public static final Uint32 userInfoRspCmd = new Uint32(2);//回包
        public static final Uint32 maxScoreReqCmd = new Uint32(3);//拉取分享信息
        public static final Uint32 maxScoreRspCmd = new Uint32(4);//回包
    }

    public static class UserInfoReq implements IEntProtocol {

        public final static Uint32 serviceId = PortConfig.port;
        public final static Uint32 commandId = SubCommands.userInfoReqCmd;

        public Uint32 userId;
        public Map<String, String> extendInfo;

        /**
         * Starts userId at zero and extendInfo as an empty map, so a request sent without further
         * setup still marshals both fields.
         */
        public UserInfoReq() {
            this.userId = new Uint32(0);
            this.extendInfo = new HashMap<String, String>();
        }

        @Override
        public Uint32 getServiceId() {
            return serviceId;
        }

        @Override
        public Uint32 getCommandId() {
            return commandId;
        }

        /**
         * Writes userId as a uint32, then the string map; a peer must read them in that order.
         */
        @Override
        public void marshal(Packet payload) {
            Marshaller os = new Marshaller();
            os.writeUint32(this.userId);
            MarshalHelper.writeStringMap(os, extendInfo);
            payload.append(os.getBytes());
        }

        /**
         * Does nothing, so a packet decoded into this type keeps the constructor defaults.
         */
        @Override
        public void unmarshal(Packet payload) {
        }

        @Override
        public String toString() {
            // userId is not part of this text.
            return "PGetUserInfoReq{" +
                    "extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Inbound counterpart of UserInfoReq: marshal is empty, and unmarshal fills the fields.
     */
    public static class UserInfoRsp implements IEntProtocol {

        public final static Uint32 serviceId = PortConfig.port;
        public final static Uint32 commandId = SubCommands.userInfoRspCmd;


        public Uint32 result;
        public Uint32 index;//用户排名
        public Uint32 defeat;//击败百分比
        public Map<String, String> extendInfo;

        /**
         * These zero and empty defaults stay in place until unmarshal overwrites them.
         */
        public UserInfoRsp() {
            this.result = new Uint32(0);
            this.index = new Uint32(0);
            this.defeat = new Uint32(0);
            this.extendInfo = new HashMap<String, String>();
        }

        @Override
        public Uint32 getServiceId() {
            return serviceId;
        }

        @Override
        public Uint32 getCommandId() {
            return commandId;
        }

        @Override
        public void marshal(Packet payload) {
        }

        @Override
        public void unmarshal(Packet payload) {
            // Reads result, index and defeat as three uint32 values, then the map, in the order
            // the sender wrote them.
            Unmarshaller is = new Unmarshaller(payload.getBuffer());
            this.result = is.readUint32();
            this.index = is.readUint32();
            this.defeat = is.readUint32();
            // readStringMap receives the existing extendInfo instance; the field itself is not
            // reassigned.
            UnmarshalHelper.readStringMap(is, extendInfo);
        }

        @Override
        public String toString() {
            return "PGetUserInfoRsp{" +
                    "result=" + result +
                    "，idx=" + index +
                    ", defeat=" + defeat +
                    ",extendInfo=" + extendInfo +
                    '}';
        }
    }

    //拉取最大分数信息
    public static class MaxScoreInfoReq implements IEntProtocol {

        /**
         * Uses the same service id as the user-info messages, with command id 3.
         */
        public final static Uint32 serviceId = PortConfig.port;
        public final static Uint32 commandId = SubCommands.maxScoreReqCmd;

        public Map<String, String> extendInfo;

        public MaxScoreInfoReq() {
            this.extendInfo = new HashMap<String, String>();
        }

        @Override
        public Uint32 getServiceId() {
            return serviceId;
        }

        @Override
        public Uint32 getCommandId() {
            return commandId;
        }

        /**
         * Writes only extendInfo; unlike UserInfoReq, no user id goes on the wire.
         */
        @Override
        public void marshal(Packet payload) {
            Marshaller os = new Marshaller();
            MarshalHelper.writeStringMap(os, extendInfo);
            payload.append(os.getBytes());
        }

        @Override
        public void unmarshal(Packet payload) {
        }

        @Override
        public String toString() {
            return "PGetMaxScoreInfoReq={" +
                    "extendInfo=" + extendInfo +
                    '}';
        }
    }


    /**
     * Inbound reply to MaxScoreInfoReq; only unmarshal does any work.
     */
    public static class MaxScoreInfoRsp implements IEntProtocol {

        public final static Uint32 serviceId = PortConfig.port;
        public final static Uint32 commandId = SubCommands.maxScoreRspCmd;


        public Uint32 result;//应答结果
        public Uint64 resId;//分享图片资源id
        public Uint32 maxScore;//最大分数
        public Uint32 index;//用户排名
        public Uint32 defeat;//击败百分比
        public String photoUrl;//头像地址
        public Map<String, String> extendInfo;

        /**
         * photoUrl starts as an empty string and resId as a zero Uint64, so no field is null
         * before unmarshal runs.
         */
        public MaxScoreInfoRsp() {
            this.result = new Uint32(0);
            this.resId = new Uint64(0);
            this.maxScore = new Uint32(0);
            this.index = new Uint32(0);
            this.defeat = new Uint32(0);
            this.photoUrl = "";
            this.extendInfo = new HashMap<String, String>();
        }

        @Override
        public Uint32 getServiceId() {
            return serviceId;
        }

        @Override
        public Uint32 getCommandId() {
            return commandId;
        }

        @Override
        public void marshal(Packet payload) {
        }

        @Override
        public void unmarshal(Packet payload) {
            // Field order here is the wire order: result as uint32, resId as uint64, then
            // maxScore, index and defeat as uint32, photoUrl as a string, then the map. Reading
            // one field out of place shifts every later value.
            Unmarshaller is = new Unmarshaller(payload.getBuffer());
            this.result = is.readUint32();
            this.resId = is.readUint64();
            this.maxScore = is.readUint32();
            this.index = is.readUint32();
            this.defeat = is.readUint32();
            this.photoUrl = is.readString();
            UnmarshalHelper.readStringMap(is, extendInfo);
        }

        @Override
        public String toString() {
            return "PGetMaxScoreInfoRsp={" +
                    "result=" + result +
                    ",resId=" + resId +
                    ",maxScore=" + maxScore +
                    ",idx=" + index +
                    ",defeat=" + defeat +
                    ",photo_url=" + photoUrl +
                    ",extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Registers both request classes and both response classes with ProtosMapper in a single call.
     */
    public static void registerProtocols(){
        ProtosMapper.registerProtos(new Class[]{
                UserInfoReq.class,
                UserInfoRsp.class,
                MaxScoreInfoReq.class,
                MaxScoreInfoRsp.class
        });
    }

}
