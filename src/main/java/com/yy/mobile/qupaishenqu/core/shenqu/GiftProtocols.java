/*
 * Defines the wire messages for gift configuration, gift sending, money confirmation and
 * first-gift queries, and gives each one a service id and a command id. registerProtocols passes
 * all eight message classes to ProtosMapper. Request messages write their fields into a new Pack
 * in a fixed order and store the bytes in the Packet. Response messages read the same order back
 * through an Unpack, so the field order in marshal and unmarshal must match the peer exactly.
 * Request-only and response-only classes leave the direction they do not use as an empty method,
 * while both money-confirm classes implement both directions.
 */
package com.yy.mobile.qupaishenqu.core.shenqu;

import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Packet;
import com.yy.mobile.yyprotocol.core.Uint16;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;
import com.garvato.core.ent.ProtosMapper;
import com.garvato.core.ent.protos.IEntProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GiftProtocols {
    /**
     * Set once in the static block below to a fixed string and not read anywhere else in this
     * class.
     */
    public static String comboType;

    static {
        GiftProtocols.comboType = "multiCombos";
    }

    public GiftProtocols() {
        super();
    }

    /**
     * A new message class added to this file is registered only after it is added to this array;
     * the eight entries listed here cover every message class defined below.
     */
    public static void registerProtocols() {
        ProtosMapper.registerProtos(new Class[]{GiftConfigReq.class, GiftConfigRsp.class, SendGiftReq.class, SendGiftRsp.class, MoneyConfirmReq.class, MoneyConfirmRsp.class, QueryFirstGiftInfoReq.class, QueryFirstGiftInfoRsp.class});
    }

    /**
     * Requests and responses pair up: each request id is followed by its response id, one higher,
     * as in 0x14/0x15 for gift config and 2000/2001 for the first-gift query.
     */
    public static class GiftCommandIds {
        public static final Uint32 giftConfigReqCmd;
        public static final Uint32 giftConfigRspCmd;
        public static final Uint32 sendGiftReqCmd;
        public static final Uint32 sendGiftRspCmd;
        public static final Uint32 moneyConfirmReqCmd;
        public static final Uint32 moneyConfirmRspCmd;
        public static final Uint32 queryFirstGiftInfoReqCmd;
        public static final Uint32 queryFirstGiftInfoRspCmd;

        static {
            giftConfigReqCmd = new Uint32(0x14);
            giftConfigRspCmd = new Uint32(0x15);
            sendGiftReqCmd = new Uint32(0x16);
            sendGiftRspCmd = new Uint32(0x17);
            moneyConfirmReqCmd = new Uint32(0x18);
            moneyConfirmRspCmd = new Uint32(0x19);
            queryFirstGiftInfoReqCmd = new Uint32(2000);
            queryFirstGiftInfoRspCmd = new Uint32(2001);
        }

        public GiftCommandIds() {
            super();
        }
    }

    /**
     * The gift config, send-gift and money-confirm pairs use giftServiceId, and only the
     * first-gift query pair uses firstGiftServiceId, so a message is identified by both ids
     * together.
     */
    public static final class GiftServiceIds {
        public static final Uint32 giftServiceId;
        public static final Uint32 firstGiftServiceId;

        static {
            giftServiceId = new Uint32(3100);
            firstGiftServiceId = new Uint32(20);
        }

        public GiftServiceIds() {
            super();
        }
    }

    /**
     * Sent only, and its payload is a single string map.
     */
    public static class GiftConfigReq implements IEntProtocol {
        public Map<String, String> extendInfo;
        public static final Uint32 serviceId;
        public static final Uint32 commandId;

        static {
            // These static ids are copied from the shared id holders when the class initialises,
            // and the getters return them, so every instance reports the same pair.
            serviceId = GiftServiceIds.giftServiceId;
            commandId = GiftCommandIds.giftConfigReqCmd;
        }

        public GiftConfigReq() {
            super();
            this.extendInfo = new HashMap<String, String>();
        }

        @Override  // com.garvato.core.ent.protos.IEntProtocol
        public Uint32 getServiceId() {
            return GiftConfigReq.serviceId;
        }

        @Override  // com.garvato.core.ent.protos.IEntProtocol
        public Uint32 getCommandId() {
            return GiftConfigReq.commandId;
        }

        /**
         * Builds a new Pack on each call and replaces the packet's bytes with it, so calling it
         * twice gives the same payload rather than an appended one.
         */
        public void marshal(Packet packet) {
            Pack pack = new Pack();
            MarshalContainer.marshalMap(pack, this.extendInfo);
            packet.setBytes(pack.toBytes());
        }

        /**
         * Empty because this message is only sent, never decoded.
         */
        public void unmarshal(Packet packet) {
        }

        @Override
        public String toString() {
            return "PGiftConfigReq{extendInfo=" + this.extendInfo + '}';
        }
    }

    /**
     * Received only, and it carries two string maps.
     */
    public static class GiftConfigRsp implements IEntProtocol {
        public Map<String, String> giftInfo;
        public Map<String, String> extendInfo;
        public static final Uint32 serviceId;
        public static final Uint32 commandId;

        static {
            serviceId = GiftServiceIds.giftServiceId;
            commandId = GiftCommandIds.giftConfigRspCmd;
        }

        public GiftConfigRsp() {
            super();
            this.giftInfo = new HashMap<String, String>();
            this.extendInfo = new HashMap<String, String>();
        }

        @Override  // com.garvato.core.ent.protos.IEntProtocol
        public Uint32 getServiceId() {
            return GiftConfigRsp.serviceId;
        }

        @Override  // com.garvato.core.ent.protos.IEntProtocol
        public Uint32 getCommandId() {
            return GiftConfigRsp.commandId;
        }

        public void marshal(Packet packet) {
        }

        /**
         * The two maps are read in wire order, giftInfo first and then extendInfo; both are string
         * maps, so reading them in the other order would silently swap their contents instead of
         * failing.
         */
        public void unmarshal(Packet packet) {
            Unpack unpack = new Unpack(packet.getBytes());
            UnmarshalContainer.unmarshalMap(unpack, this.giftInfo);
            UnmarshalContainer.unmarshalMap(unpack, this.extendInfo);
        }

        @Override
        public String toString() {
            return "PGiftConfigRsp{mInfo=" + this.giftInfo + ", extendInfo=" + this.extendInfo + '}';
        }
    }

    /**
     * The constructor gives every field a zero, empty string or empty map, so marshal has a value
     * to push even when the caller sets only a few fields.
     */
    public static class SendGiftReq implements IEntProtocol {
        public Uint32 type;
        public Uint32 num;
        public Uint32 fromId;
        public Uint32 toId;
        public Uint32 channelId;
        public String fromName;
        public String toName;
        public Map<String, String> detailInfo;
        public Map<String, String> extendInfo;
        public static final Uint32 serviceId;
        public static final Uint32 commandId;

        static {
            serviceId = GiftServiceIds.giftServiceId;
            commandId = GiftCommandIds.sendGiftReqCmd;
        }

        public SendGiftReq() {
            super();
            this.type = new Uint32(0);
            this.num = new Uint32(0);
            this.fromId = new Uint32(0);
            this.toId = new Uint32(0);
            this.channelId = new Uint32(0);
            this.fromName = "";
            this.toName = "";
            this.detailInfo = new HashMap<String, String>();
            this.extendInfo = new HashMap<String, String>();
        }

        @Override  // com.garvato.core.ent.protos.IEntProtocol
        public Uint32 getServiceId() {
            return SendGiftReq.serviceId;
        }

        @Override  // com.garvato.core.ent.protos.IEntProtocol
        public Uint32 getCommandId() {
            return SendGiftReq.commandId;
        }

        /**
         * The wire layout is five Uint32 values (type, num, fromId, toId, channelId), then
         * fromName and toName, then detailInfo and extendInfo, and the receiver expects exactly
         * this order.
         */
        public void marshal(Packet packet) {
            Pack pack = new Pack();
            pack.pushUint32(this.type);
            pack.pushUint32(this.num);
            pack.pushUint32(this.fromId);
            pack.pushUint32(this.toId);
            pack.pushUint32(this.channelId);
            pack.pushString(this.fromName);
            pack.pushString(this.toName);
            MarshalContainer.marshalMap(pack, this.detailInfo);
            MarshalContainer.marshalMap(pack, this.extendInfo);
            packet.setBytes(pack.toBytes());
        }

        public void unmarshal(Packet packet) {
        }

        @Override
        public String toString() {
            return "PSendGiftReq{type=" + this.type + ", num=" + this.num + ", fromId=" + this.fromId + ", toId=" + this.toId + ", channelId=" + this.channelId + ", fromName=\'" + this.fromName + '\'' + ", toName=\'" + this.toName + '\'' + ", detailInfo=" + this.detailInfo + ", extendInfo=" + this.extendInfo + '}';
        }
    }

    /**
     * The response layout differs from the request: it starts with a Uint16 result, has no
     * channelId or fromName, and adds toYYId and qinMiDuAdd.
     */
    public static class SendGiftRsp implements IEntProtocol {
        public Uint16 result;
        public Uint32 type;
        public Uint32 num;
        public Uint32 fromId;
        public Uint32 toId;
        public Uint32 toYYId;
        public String toName;
        public Uint32 qinMiDuAdd;
        public Map<String, String> detailInfo;
        public Map<String, String> extendInfo;
        public static final Uint32 serviceId;
        public static final Uint32 commandId;
        /**
         * Each numbered constant holds the number in its own name (resultCode3 is 3, for example),
         * for comparison against result after unmarshal.
         */
        public static final Uint16 resultCode0;
        public static final Uint16 resultCode1;
        public static final Uint16 resultCode2;
        public static final Uint16 resultCode3;
        public static final Uint16 resultCode4;
        public static final Uint16 resultCode5;
        public static final Uint16 resultCode6;
        public static final Uint16 resultCode7;
        public static final Uint16 resultCode8;
        public static final Uint16 resultCode9;
        public static final Uint16 resultCode10;
        public static final Uint16 resultCode11;
        public static final Uint16 resultCode12;
        public static final Uint16 resultCode13;
        public static final Uint16 resultCode14;
        public static final Uint16 resultCodeSpecial;

        static {
            serviceId = GiftServiceIds.giftServiceId;
            commandId = GiftCommandIds.sendGiftRspCmd;
            resultCode0 = new Uint16(0);
            resultCode1 = new Uint16(1);
            resultCode2 = new Uint16(2);
            resultCode3 = new Uint16(3);
            resultCode4 = new Uint16(4);
            resultCode5 = new Uint16(5);
            resultCode6 = new Uint16(6);
            resultCode7 = new Uint16(7);
            resultCode8 = new Uint16(8);
            resultCode9 = new Uint16(9);
            resultCode10 = new Uint16(10);
            resultCode11 = new Uint16(11);
            resultCode12 = new Uint16(12);
            resultCode13 = new Uint16(13);
            resultCode14 = new Uint16(14);
            resultCodeSpecial = new Uint16(103118);
        }

        public SendGiftRsp() {
            super();
            // result starts at 0, which equals resultCode0, until unmarshal overwrites it.
            this.result = new Uint16(0);
            this.type = new Uint32(0);
            this.num = new Uint32(0);
            this.fromId = new Uint32(0);
            this.toId = new Uint32(0);
            this.toYYId = new Uint32(0);
            this.toName = "";
            this.qinMiDuAdd = new Uint32(0);
            this.detailInfo = new HashMap<String, String>();
            this.extendInfo = new HashMap<String, String>();
        }

        @Override  // com.garvato.core.ent.protos.IEntProtocol
        public Uint32 getServiceId() {
            return SendGiftRsp.serviceId;
        }

        @Override  // com.garvato.core.ent.protos.IEntProtocol
        public Uint32 getCommandId() {
            return SendGiftRsp.commandId;
        }

        public void marshal(Packet packet) {
        }

        /**
         * The read order is result (Uint16), then type, num, fromId, toId, toYYId (Uint32), then
         * toName, then qinMiDuAdd, then the two maps; each pop continues where the previous one
         * stopped, so a single wrong width shifts every later field.
         */
        public void unmarshal(Packet packet) {
            Unpack unpack = new Unpack(packet.getBytes());
            this.result = unpack.popUint16();
            this.type = unpack.popUint32();
            this.num = unpack.popUint32();
            this.fromId = unpack.popUint32();
            this.toId = unpack.popUint32();
            this.toYYId = unpack.popUint32();
            this.toName = unpack.popString();
            this.qinMiDuAdd = unpack.popUint32();
            UnmarshalContainer.unmarshalMap(unpack, this.detailInfo);
            UnmarshalContainer.unmarshalMap(unpack, this.extendInfo);
        }

        @Override
        public String toString() {
            return "PSendGiftRsp{result=" + this.result + ", type=" + this.type + ", num=" + this.num + ", fromId=" + this.fromId + ", toId=" + this.toId + ", toYYId=" + this.toYYId + ", toName=\'" + this.toName + '\'' + ", qinMiDuAdd=" + this.qinMiDuAdd + ", detailInfo=" + this.detailInfo + ", extendInfo=" + this.extendInfo + '}';
        }
    }

    /**
     * Both marshal and unmarshal are implemented with the same field order, so an instance written
     * by marshal reads back through unmarshal with the same values.
     */
    public static class MoneyConfirmRsp implements IEntProtocol {
        public Uint32 uid;
        public Uint32 userChoice;
        public String orderId;
        public String srcIp;
        byte[] appData;
        public Map<String, String> extendInfo;
        public static final Uint32 serviceId;
        public static final Uint32 commandId;
        /**
         * These are the values 1, 2 and 3 for userChoice; the constructor leaves userChoice at 0,
         * which matches none of them.
         */
        public static final Uint32 choiceOne;
        public static final Uint32 choiceTwo;
        public static final Uint32 choiceThree;

        static {
            serviceId = GiftServiceIds.giftServiceId;
            commandId = GiftCommandIds.moneyConfirmRspCmd;
            choiceOne = new Uint32(1);
            choiceTwo = new Uint32(2);
            choiceThree = new Uint32(3);
        }

        public MoneyConfirmRsp() {
            super();
            this.uid = new Uint32(0);
            this.userChoice = new Uint32(0);
            this.orderId = "";
            this.srcIp = "";
            // An empty array instead of null lets pushBytes and toString's appData.length work
            // when the caller never sets appData.
            this.appData = new byte[0];
            this.extendInfo = new HashMap<String, String>();
        }

        @Override  // com.garvato.core.ent.protos.IEntProtocol
        public Uint32 getServiceId() {
            return MoneyConfirmRsp.serviceId;
        }

        @Override  // com.garvato.core.ent.protos.IEntProtocol
        public Uint32 getCommandId() {
            return MoneyConfirmRsp.commandId;
        }

        /**
         * The layout is uid and userChoice as Uint32, then orderId and srcIp as strings, then the
         * raw appData bytes, then extendInfo.
         */
        public void marshal(Packet packet) {
            Pack pack = new Pack();
            pack.pushUint32(this.uid);
            pack.pushUint32(this.userChoice);
            pack.pushString(this.orderId);
            pack.pushString(this.srcIp);
            pack.pushBytes(this.appData);
            MarshalContainer.marshalMap(pack, this.extendInfo);
            packet.setBytes(pack.toBytes());
        }

        public void unmarshal(Packet packet) {
            Unpack unpack = new Unpack(packet.getBytes());
            this.uid = unpack.popUint32();
            this.userChoice = unpack.popUint32();
            this.orderId = unpack.popString();
            this.srcIp = unpack.popString();
            this.appData = unpack.popBytes();
            UnmarshalContainer.unmarshalMap(unpack, this.extendInfo);
        }

        @Override
        public String toString() {
            // Only the length of appData is printed, not its contents.
            return "PMoneyConfirmRsp{uid=" + this.uid + ", userChoice=" + this.userChoice + ", orderId=\'" + this.orderId + '\'' + ", srcIp=\'" + this.srcIp + '\'' + ", appData.length=\'" + this.appData.length + '\'' + ", extendInfo=" + this.extendInfo + '}';
        }
    }

    /**
     * The field order here starts with orderId, unlike MoneyConfirmRsp, which starts with uid, so
     * the two layouts cannot be swapped even though they share several fields.
     */
    public static class MoneyConfirmReq implements IEntProtocol {
        public String orderId;
        public Uint32 uid;
        public Uint32 moneyType;
        public Uint32 money;
        public String notifyText;
        public String confirmUrl;
        public byte[] appData;
        public Map<String, String> extendInfo;
        public static final Uint32 serviceId;
        public static final Uint32 commandId;

        static {
            serviceId = GiftServiceIds.giftServiceId;
            commandId = GiftCommandIds.moneyConfirmReqCmd;
        }

        public MoneyConfirmReq() {
            super();
            this.orderId = "";
            this.uid = new Uint32(0);
            this.moneyType = new Uint32(0);
            this.money = new Uint32(0);
            this.notifyText = "";
            this.confirmUrl = "";
            this.appData = new byte[0];
            this.extendInfo = new HashMap<String, String>();
        }

        @Override  // com.garvato.core.ent.protos.IEntProtocol
        public Uint32 getServiceId() {
            return MoneyConfirmReq.serviceId;
        }

        @Override  // com.garvato.core.ent.protos.IEntProtocol
        public Uint32 getCommandId() {
            return MoneyConfirmReq.commandId;
        }

        /**
         * The layout is orderId, then uid, moneyType and money as Uint32, then notifyText and
         * confirmUrl, then appData bytes, then extendInfo.
         */
        public void marshal(Packet packet) {
            Pack pack = new Pack();
            pack.pushString(this.orderId);
            pack.pushUint32(this.uid);
            pack.pushUint32(this.moneyType);
            pack.pushUint32(this.money);
            pack.pushString(this.notifyText);
            pack.pushString(this.confirmUrl);
            pack.pushBytes(this.appData);
            MarshalContainer.marshalMap(pack, this.extendInfo);
            packet.setBytes(pack.toBytes());
        }

        /**
         * This reads back exactly what marshal writes, in the same order.
         */
        public void unmarshal(Packet packet) {
            Unpack unpack = new Unpack(packet.getBytes());
            this.orderId = unpack.popString();
            this.uid = unpack.popUint32();
            this.moneyType = unpack.popUint32();
            this.money = unpack.popUint32();
            this.notifyText = unpack.popString();
            this.confirmUrl = unpack.popString();
            this.appData = unpack.popBytes();
            UnmarshalContainer.unmarshalMap(unpack, this.extendInfo);
        }

        @Override
        public String toString() {
            return "PMoneyConfirmReq{orderId=\'" + this.orderId + '\'' + ", uid=" + this.uid + ", moneyType=" + this.moneyType + ", money=" + this.money + ", notifyText=\'" + this.notifyText + '\'' + ", confirmUrl=\'" + this.confirmUrl + '\'' + ", appData.length=\'" + this.appData.length + '\'' + ", extendInfo=" + this.extendInfo + '}';
        }
    }

    /**
     * This query pair uses firstGiftServiceId and command 2000, and resId is the only 64-bit field
     * in this file.
     */
    public static class QueryFirstGiftInfoReq implements IEntProtocol {
        public Uint32 fromId;
        public Uint64 resId;
        public ArrayList<String> types;
        public Map<String, String> extendInfo;
        public static final Uint32 serviceId;
        public static final Uint32 commandId;

        static {
            serviceId = GiftServiceIds.firstGiftServiceId;
            commandId = GiftCommandIds.queryFirstGiftInfoReqCmd;
        }

        public QueryFirstGiftInfoReq() {
            super();
            this.fromId = new Uint32(0);
            this.resId = new Uint64(0L);
            this.types = new ArrayList<String>();
            this.extendInfo = new HashMap<String, String>();
        }

        @Override  // com.garvato.core.ent.protos.IEntProtocol
        public Uint32 getServiceId() {
            return QueryFirstGiftInfoReq.serviceId;
        }

        @Override  // com.garvato.core.ent.protos.IEntProtocol
        public Uint32 getCommandId() {
            return QueryFirstGiftInfoReq.commandId;
        }

        public void marshal(Packet packet) {
            Pack pack = new Pack();
            pack.pushUint32(this.fromId);
            pack.pushUint64(this.resId);
            // The types list is written before extendInfo, so the list comes between the
            // fixed-width fields and the map.
            MarshalContainer.marshalList(pack, this.types);
            MarshalContainer.marshalMap(pack, this.extendInfo);
            packet.setBytes(pack.toBytes());
        }

        public void unmarshal(Packet packet) {
        }

        @Override
        public String toString() {
            // extendInfo is left out of this string even though it is marshalled.
            return "PQueryFirstGiftInfoReq{fromId=" + this.fromId + ", resId=" + this.resId + ", types=" + this.types + '}';
        }
    }

    /**
     * The response repeats fromId and resId in front of the giftData map, which lets a caller
     * match a reply to the query it sent.
     */
    public static class QueryFirstGiftInfoRsp implements IEntProtocol {
        public Uint32 fromId;
        public Uint64 resId;
        public Map<String, String> giftData;
        public Map<String, String> extendInfo;
        public static final Uint32 serviceId;
        public static final Uint32 commandId;

        static {
            serviceId = GiftServiceIds.firstGiftServiceId;
            commandId = GiftCommandIds.queryFirstGiftInfoRspCmd;
        }

        public QueryFirstGiftInfoRsp() {
            super();
            this.fromId = new Uint32(0);
            this.resId = new Uint64(0L);
            this.giftData = new HashMap<String, String>();
            this.extendInfo = new HashMap<String, String>();
        }

        @Override  // com.garvato.core.ent.protos.IEntProtocol
        public Uint32 getServiceId() {
            return QueryFirstGiftInfoRsp.serviceId;
        }

        @Override  // com.garvato.core.ent.protos.IEntProtocol
        public Uint32 getCommandId() {
            return QueryFirstGiftInfoRsp.commandId;
        }

        public void marshal(Packet packet) {
        }

        /**
         * Reads fromId as Uint32 and resId as Uint64 before the two maps, matching the width of
         * each field in the request.
         */
        public void unmarshal(Packet packet) {
            Unpack unpack = new Unpack(packet.getBytes());
            this.fromId = unpack.popUint32();
            this.resId = unpack.popUint64();
            UnmarshalContainer.unmarshalMap(unpack, this.giftData);
            UnmarshalContainer.unmarshalMap(unpack, this.extendInfo);
        }

        @Override
        public String toString() {
            // extendInfo is decoded but left out of this string.
            return "PQueryFirstGiftInfoRsp{fromId=" + this.fromId + ", resId=" + this.resId + ", giftData=" + this.giftData + '}';
        }
    }

}
