/*
 * Defines the binary request and response messages for three services and registers them with
 * ProtosMapper. Request classes write their fields into a Pack in a fixed order and store the
 * bytes on the Packet. Response classes build an Unpack from the Packet's data and read fields
 * back in the order the peer writes them, and each class leaves the other direction empty. Every
 * class returns its service id from requestType and its command id from responseType, and both ids
 * come from ServiceCodes and ProtocolCodes. The field order inside marshal and unmarshal is the
 * wire format, so moving one line shifts every value read after it.
 */
package com.yy.mobile.qupaishenqu.core;

import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.ProtoMessage;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;
import com.garvato.core.ent.ProtosMapper;
import com.garvato.core.ent.protos.IEntProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import com.yy.mobile.yyprotocol.core.Packet;

public class ShenquProtocols {

    /**
     * Each of the eight message classes below appears once in this array, requests and responses
     * alike, so a new message class must also be added here for this method to pass it to
     * ProtosMapper.
     */
    public static void registerProtocols() {
        ProtosMapper.registerProtos(new Class[]{
                ShowAnswerReq.class,
                ShowAnswerResp.class,
                QueryResIdInfoReq.class,
                TinyVideoDataProxyReq.class,
                TinyVideoDataProxyRsp.class,
                QueryResIdInfoResp.class,
                ExtendInfoReq.class,
                ExtendInfoResp.class
        });
    }



    /**
     * serviceId is shared by the resource-id query and the answer messages; each of the other two
     * ids serves one request and response pair.
     */
    public static final class ServiceCodes {
        public static final Uint32 serviceId = new Uint32(3110);
        public static final Uint32 extendServiceId = new Uint32(9981);
        public static final Uint32 tinyVideoServiceId = new Uint32(9984);
    }

    /**
     * The same command number can appear under more than one service, as the tiny-video and
     * extend-info pairs show, and then only the service id tells them apart.
     */
    public static class ProtocolCodes {
        public static final Uint32 tinyVideoReqType = new Uint32(1);
        public static final Uint32 tinyVideoRespType = new Uint32(2);
        public static final Uint32 queryResIdReqType = new Uint32(503);
        public static final Uint32 queryResIdRespType = new Uint32(504);
        public static final Uint32 showAnswerReqType = new Uint32(501);
        public static final Uint32 showAnswerRespType = new Uint32(502);
        /**
         * The leading zero makes 01 and 02 octal literals, but they still equal 1 and 2, the same
         * numbers as the tiny-video command ids; only the service id, 9981 against 9984, separates
         * the two pairs.
         */
        public static final Uint32 extendInfoReqType = new Uint32(01);
        public static final Uint32 extendInfoRespType = new Uint32(02);
    }

    public static class TinyVideoDataProxyReq implements IEntProtocol {

        /**
         * requestType carries the service id and responseType the command id, as the getters below
         * show; the other message classes follow the same pattern.
         */
        public static final Uint32 requestType = ServiceCodes.tinyVideoServiceId;
        public static final Uint32 responseType = ProtocolCodes.tinyVideoReqType;

        /**
         * The three counters start at zero, so a request sent without setting them carries data
         * type 0, offset 0 and count 0.
         */
        public Uint32 dataType = new Uint32(0);
        public Uint32 offset = new Uint32(0);
        public Uint32 count = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getServiceId() {
            return requestType;
        }

        @Override
        public Uint32 getCommandId() {
            return responseType;
        }

        @Override
        public void marshal(Packet msg) {
            // Wire order is three Uint32 values (dataType, offset, count) followed by the string
            // map.
            Pack buffer = new Pack();
            buffer.pushUint32(dataType);
            buffer.pushUint32(offset);
            buffer.pushUint32(count);
            MarshalContainer.marshalStringMap(buffer, extendInfo);
            msg.setData(buffer.toData());
        }


        @Override
        public void unmarshal(Packet msg) {

        }


        @Override
        public String toString() {
            return "PTinyVideoDataProxyReq{" +
                    "datatype=" + dataType +
                    ", offset=" + offset +
                    ", count=" + count +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    public static class TinyVideoDataProxyRsp implements IEntProtocol {

        public static final Uint32 requestType = ServiceCodes.tinyVideoServiceId;
        public static final Uint32 responseType = ProtocolCodes.tinyVideoRespType;

        public Uint32 result = new Uint32(0);
        public boolean isEnd;
        public Uint32 nextOffset = new Uint32(0);
        public List<Map<String, String>> videoInfos = new ArrayList<Map<String, String>>();
        public Map<String, String> extendInfo =new HashMap<String, String>();

        @Override
        public Uint32 getServiceId() {
            return requestType;
        }

        @Override
        public Uint32 getCommandId() {
            return responseType;
        }

        @Override
        public void marshal(Packet msg) {

        }

        @Override
        public void unmarshal(Packet msg) {
            // Reads result, isEnd as a boolean, nextOffset, the list of string maps and then the
            // string map. The list and the map passed in are the instances the fields already
            // hold, and those field references are never reassigned.
            Unpack reader = new Unpack(msg.getData());
            result = reader.popUint32();
            isEnd = reader.popBoolean();
            nextOffset = reader.popUint32();
            UnmarshalContainer.unmarshalMapList(reader, videoInfos);
            UnmarshalContainer.unmarshalStringMap(reader, extendInfo);
        }

        @Override
        public String toString() {
            return "PTinyVideoDataProxyRsp{" +
                    "result=" + result +
                    ", isEnd=" + isEnd +
                    ", nextOffset=" + nextOffset +
                    ", videoInfo=" + videoInfos +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }


    public static class QueryResIdInfoReq implements IEntProtocol {

        public static final Uint32 requestType = ServiceCodes.serviceId;
        public static final Uint32 responseType = ProtocolCodes.queryResIdReqType;

        /**
         * Starts as null, unlike the zero default on the response side, so it must be assigned
         * before marshal pushes it.
         */
        public Uint64 residId;
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getServiceId() {
            return requestType;
        }

        @Override
        public Uint32 getCommandId() {
            return responseType;
        }

        @Override
        public void marshal(Packet msg) {
            Pack buffer = new Pack();
            // Wire order is the 64-bit resource id followed by the string map.
            buffer.pushUint64(residId);
            MarshalContainer.marshalStringMap(buffer, extendInfo);
            msg.setData(buffer.toData());
        }

        @Override
        public void unmarshal(Packet msg) {

        }

        @Override
        public String toString() {
            return String.format("QueryResIDInfoReq resid =  %s extendInfo = %s", residId, extendInfo);
        }
    }



    public static class QueryResIdInfoResp implements IEntProtocol {

        public static final Uint32 requestType = ServiceCodes.serviceId;
        public static final Uint32 responseType = ProtocolCodes.queryResIdRespType;

        public Uint32 result = new Uint32(0);
        public List<Map<String, String>> replyUserInfos = new ArrayList<Map<String, String>>();
        public Uint64 residId = new Uint64(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getServiceId() {
            return requestType;
        }

        @Override
        public Uint32 getCommandId() {
            return responseType;
        }

        @Override
        public void marshal(Packet msg) {

        }

        @Override
        public void unmarshal(Packet msg) {
            // Reads result, then the list of user-info maps, then the resource id, then the string
            // map; here the id comes after the list, while the request writes it first.
            Unpack reader = new Unpack(msg.getData());
            result = reader.popUint32();
            UnmarshalContainer.unmarshalMapList(reader, replyUserInfos);
            residId = reader.popUint64();
            UnmarshalContainer.unmarshalStringMap(reader, extendInfo);
        }

        @Override
        public String toString() {
            return String.format("QueryResIDInfoResp result =  %s replyUserInfos = %s resid = %s extendInfo = %s", result, replyUserInfos, residId, extendInfo);
        }
    }

    public static class ShowAnswerReq implements IEntProtocol {

        public static final Uint32 requestType = ServiceCodes.serviceId;
        public static final Uint32 responseType = ProtocolCodes.showAnswerReqType;

        /**
         * resId and answer start as null and are pushed as they are, so both need values before
         * marshal runs.
         */
        public Uint64 resId;
        public String answer;
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getServiceId() {
            return requestType;
        }

        @Override
        public Uint32 getCommandId() {
            return responseType;
        }

        @Override
        public void marshal(Packet msg) {
            // Wire order is the 64-bit id, then the answer string, then the string map.
            Pack buffer = new Pack();
            buffer.pushUint64(resId);
            buffer.pushString(answer);
            MarshalContainer.marshalStringMap(buffer, extendInfo);
            msg.setData(buffer.toData());
        }

        @Override
        public void unmarshal(Packet msg) {

        }

        @Override
        public String toString() {
            return String.format("ShowAnswerReq resid =  %s answer = %s extendInfo %s", resId, answer, extendInfo);
        }
    }


    public static class ShowAnswerResp implements IEntProtocol {

        public static final Uint32 requestType = ServiceCodes.serviceId;
        public static final Uint32 responseType = ProtocolCodes.showAnswerRespType;

        public Uint32 result = new Uint32(0);
        public Uint64 reqsId = new Uint64(0);
        public String answer;
        public Uint32 correct = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getServiceId() {
            return requestType;
        }

        @Override
        public Uint32 getCommandId() {
            return responseType;
        }

        @Override
        public void marshal(Packet msg) {

        }

        @Override
        public void unmarshal(Packet msg) {
            // Reads result, the 64-bit id, the answer string, correct as a Uint32 and then the
            // string map; answer stays null until this runs.
            Unpack reader = new Unpack(msg.getData());
            result = reader.popUint32();
            reqsId = reader.popUint64();
            answer = reader.popString();
            correct = reader.popUint32();
            UnmarshalContainer.unmarshalStringMap(reader, extendInfo);
        }

        @Override
        public String toString() {
            return String.format("ShowAnswerResp result =  %s reqsId = %s answer = %s correct = %s extendInfo = %s", result, reqsId, answer, correct, extendInfo);
        }
    }

    public static class ExtendInfoReq implements IEntProtocol {

        public static final Uint32 requestType = ServiceCodes.extendServiceId;
        public static final Uint32 responseType = ProtocolCodes.extendInfoReqType;

        /**
         * type starts as null and must be set before marshal. ids is a HashSet, which holds each
         * id at most once and gives no defined iteration order.
         */
        public Uint32 type;
        public Set<Uint32> ids = new HashSet<Uint32>();

        public Map<String, String> extendInfo = new HashMap<String, String>();


        @Override
        public Uint32 getServiceId() {
            return requestType;
        }

        @Override
        public Uint32 getCommandId() {
            return responseType;
        }

        @Override
        public void marshal(Packet msg) {
            // Wire order is type, then the id set, then the string map.
            Pack buffer = new Pack();
            buffer.pushUint32(type);
            MarshalContainer.marshalUint32Set(buffer, ids);
            MarshalContainer.marshalStringMap(buffer, extendInfo);
            msg.setData(buffer.toData());
        }

        @Override
        public void unmarshal(Packet msg) {

        }

    }

    /**
     * Has no toString override, so logging an instance shows the default Object form rather than
     * its fields.
     */
    public static class ExtendInfoResp implements IEntProtocol {

        public static final Uint32 requestType = ServiceCodes.extendServiceId;
        public static final Uint32 responseType = ProtocolCodes.extendInfoRespType;

        public Uint32 result = new Uint32(0);

        public Map<Uint32, String> typeToInfo = new HashMap<Uint32, String>();

        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getServiceId() {
            return requestType;
        }

        @Override
        public Uint32 getCommandId() {
            return responseType;
        }

        @Override
        public void marshal(Packet msg) {

        }

        @Override
        public void unmarshal(Packet msg) {
            // Reads result, then a map from Uint32 keys to strings, then the string map, each into
            // the instance the field already holds.
            Unpack reader = new Unpack(msg.getData());
            result = reader.popUint32();
            UnmarshalContainer.unmarshalUint32StringMap(reader, typeToInfo);
            UnmarshalContainer.unmarshalStringMap(reader, extendInfo);
        }
    }
}
