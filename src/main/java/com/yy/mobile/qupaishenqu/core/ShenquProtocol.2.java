package com.yy.mobile.qupaishenqu.core;

import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.ProtoBuffer;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;
import com.garvato.core.ent.protos.IEntProtocol;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Message classes for the services in ProtocolIds. Each class pairs a request URI with a response
 * URI. The order of the push or pop calls in a class is its wire layout, so it has to match the
 * peer exactly.
 */
public class ShenquProtocol {
    /**
     * 协议的主id定义
     */
    public static final class ProtocolIds {
        // 主服务ID
        public static final Uint32 MAIN_SERVICE_ID = new Uint32(3110);
        /**
         * Request URI for DianZanRequest and DianZanColumnResponse, which use it in place of
         * MAIN_SERVICE_ID.
         */
        public static final Uint32 CMD_SUBMIT_ID = new Uint32(3119);
        /**
         * Request URI shared by ConfigQueryRequest, ShenquDetailListResponse, ConfigRequest and
         * ConfigResponse.
         */
        public static final Uint32 CMD_QUERY4_ID = new Uint32(3121);
        public static final Uint32 CATEGORY_SERVICE_ID = new Uint32(3303);
    }

    /**
     * Outbound only. marshall writes the body and unmarshall does nothing, so an instance never
     * decodes a reply.
     */
    public static class ActionStatRequest implements IEntProtocol {
        public static final Uint32 requestUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 responseUri = CommandIds.CMD_136;
        Uint32 value = new Uint32(0);
        Map<String, String> paramMap = new HashMap<String, String>();


        @Override
        public Uint32 getRequestUri() {
            return requestUri;
        }

        @Override
        public Uint32 getResponseUri() {
            return responseUri;
        }

        public void marshall(final ProtoBuffer params) {
            final Pack push = new Pack();
            // Layout is one uint32 followed by the string map. The string map comes last in every
            // message in this file, so putting a field ahead of it moves where the peer finds the
            // map.
            push.pushUint32(value);
            MarshalContainer.marshalStringMap(push, paramMap);
            params.setBytes(push.toBytes());
        }

        public void unmarshall(final ProtoBuffer buffer) {}
    }

    public static class VideoStatRequest implements IEntProtocol {
        public static final Uint32 requestUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 responseUri = CommandIds.CMD_483;
        Uint64 bigId = new Uint64(0);
        Uint32 firstValue = new Uint32(0);
        Uint32 secondValue = new Uint32(0);
        Map<String, String> paramMap = new HashMap<String, String>();


        @Override
        public Uint32 getRequestUri() {
            return requestUri;
        }

        @Override
        public Uint32 getResponseUri() {
            return responseUri;
        }

        public void marshall(final ProtoBuffer params) {
            final Pack push = new Pack();
            // The 64-bit id goes first, ahead of the two 32-bit values. Moving it changes the
            // position of everything after it.
            push.pushUint64(bigId);
            push.pushUint32(firstValue);
            push.pushUint32(secondValue);
            MarshalContainer.marshalStringMap(push, paramMap);
            params.setBytes(push.toBytes());
        }

        public void unmarshall(final ProtoBuffer buffer) {}
    }

    /**
     * Inbound only. marshall does nothing, and unmarshall replaces the zero defaults with the
     * decoded values.
     */
    public static class VideoStatResponse implements IEntProtocol {
        public static final Uint32 requestUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 responseUri = CommandIds.CMD_VIDEO_STAT_RSP;
        Uint32 firstValue = new Uint32(0);
        Uint32 secondValue = new Uint32(0);
        Uint32 thirdValue = new Uint32(0);
        Uint32 fourthValue = new Uint32(0);
        Uint32 fifthValue = new Uint32(0);
        Uint64 bigId = new Uint64(0);
        Uint32 sixthValue = new Uint32(0);
        Uint32 seventhValue = new Uint32(0);
        Map<Uint32, String> firstIdTextMap = new HashMap<Uint32, String>();
        Map<Uint32, String> secondIdTextMap = new HashMap<Uint32, String>();
        Map<String, String> paramMap = new HashMap<String, String>();


        @Override
        public Uint32 getRequestUri() {
            return requestUri;
        }

        @Override
        public Uint32 getResponseUri() {
            return responseUri;
        }

        public void marshall(final ProtoBuffer buffer) {}

        public void unmarshall(final ProtoBuffer params) {
            final Unpack pop = new Unpack(params.getBytes());
            // Seven uint32 values share one type, so reading them in the wrong order decodes
            // without error but fills the wrong fields.
            firstValue = pop.popUint32();
            secondValue = pop.popUint32();
            thirdValue = pop.popUint32();
            fourthValue = pop.popUint32();
            fifthValue = pop.popUint32();
            // Here the 64-bit id sits between the fifth and sixth 32-bit values, not at the front
            // as it does in VideoStatRequest.
            bigId = pop.popUint64();
            sixthValue = pop.popUint32();
            seventhValue = pop.popUint32();
            // Both uint32-keyed maps have the same shape and are read one after the other.
            // Swapping them would still decode but would fill the wrong map.
            UnmarshalContainer.unmarshalUint32StringMap(pop, firstIdTextMap);
            UnmarshalContainer.unmarshalUint32StringMap(pop, secondIdTextMap);
            UnmarshalContainer.unmarshalStringMap(pop, paramMap);
        }
    }

    /**
     * Inbound only: three uint32 values followed by the string map.
     */
    public static class VideoAddFollowRsp implements IEntProtocol {
        public static final Uint32 requestUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 responseUri = CommandIds.CMD_137;
        Uint32 firstValue = new Uint32(0);
        Uint32 secondValue = new Uint32(0);
        Uint32 thirdValue = new Uint32(0);

        Map<String, String> paramMap = new HashMap<String, String>();


        @Override
        public Uint32 getRequestUri() {
            return requestUri;
        }

        @Override
        public Uint32 getResponseUri() {
            return responseUri;
        }

        public void marshall(final ProtoBuffer buffer) {}

        public void unmarshall(final ProtoBuffer params) {
            final Unpack pop = new Unpack(params.getBytes());
            firstValue = pop.popUint32();
            secondValue = pop.popUint32();
            thirdValue = pop.popUint32();
            UnmarshalContainer.unmarshalStringMap(pop, paramMap);
        }
    }

    public static class ShenquDetailResponse implements IEntProtocol {
        public static final Uint32 requestUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 responseUri = CommandIds.CMD_135;
        Uint32 firstValue = new Uint32(0);
        Uint32 secondValue = new Uint32(0);
        Uint32 thirdValue = new Uint32(0);
        List<ShenquDetailMarshall> detailList = new ArrayList<>();
        Map<String, String> paramMap = new HashMap<String, String>();


        @Override
        public Uint32 getRequestUri() {
            return requestUri;
        }

        @Override
        public Uint32 getResponseUri() {
            return responseUri;
        }

        public void marshall(final ProtoBuffer buffer) {}

        public void unmarshall(final ProtoBuffer params) {
            final Unpack pop = new Unpack(params.getBytes());
            firstValue = pop.popUint32();
            secondValue = pop.popUint32();
            thirdValue = pop.popUint32();
            // Each list element is decoded as a ShenquDetailMarshall, so that class's own layout
            // must agree with what the server sends.
            UnmarshalContainer.unmarshalList(pop, detailList, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalStringMap(pop, paramMap);
        }
    }

    public static class ShenquBatchRequest implements IEntProtocol {
        public static final Uint32 requestUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 responseUri = CommandIds.CMD_134;
        Uint32 firstValue = new Uint32(0);
        Uint32 secondValue = new Uint32(0);
        Uint32 thirdValue = new Uint32(0);
        Map<String, String> paramMap = new HashMap<String, String>();


        @Override
        public Uint32 getRequestUri() {
            return requestUri;
        }

        @Override
        public Uint32 getResponseUri() {
            return responseUri;
        }

        public void marshall(final ProtoBuffer params) {
            final Pack push = new Pack();
            // Three uint32 values in field order, then the map.
            push.pushUint32(firstValue).pushUint32(secondValue).pushUint32(thirdValue);
            MarshalContainer.marshalStringMap(push, paramMap);
            params.setBytes(push.toBytes());
        }

        public void unmarshall(final ProtoBuffer buffer) {}
    }

    public static class ShenquTextResponse implements IEntProtocol {
        public static final Uint32 requestUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 responseUri = CommandIds.CMD_474;
        /**
         * firstValue and text have no initial values and stay null until unmarshall has run.
         */
        Uint32 firstValue;
        String text;


        /**
         * Public so callers can read the decoded map directly.
         */
        public Map<String, String> paramMap = new HashMap<String, String>();


        @Override
        public Uint32 getRequestUri() {
            return requestUri;
        }

        @Override
        public Uint32 getResponseUri() {
            return responseUri;
        }

        public void marshall(final ProtoBuffer buffer) {}

        public void unmarshall(final ProtoBuffer params) {
            final Unpack pop = new Unpack(params.getBytes());
            firstValue = pop.popUint32();
            // The string sits between the leading uint32 and the map.
            text = pop.popString();
            UnmarshalContainer.unmarshalStringMap(pop, paramMap);
        }
    }

    /**
     * The body is only the string map. There are no fixed fields ahead of it.
     */
    public static class ShenquQueryRequest implements IEntProtocol {
        public static final Uint32 requestUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 responseUri = CommandIds.CMD_473;


        /**
         * Public so callers fill the map before marshall is called.
         */
        public Map<String, String> paramMap = new HashMap<String, String>();


        @Override
        public Uint32 getRequestUri() {
            return requestUri;
        }

        @Override
        public Uint32 getResponseUri() {
            return responseUri;
        }

        public void marshall(final ProtoBuffer params) {
            final Pack push = new Pack();
            MarshalContainer.marshalStringMap(push, paramMap);
            params.setBytes(push.toBytes());
        }

        public void unmarshall(final ProtoBuffer buffer) {}
    }

    public static class ShenquUpdateRequest implements IEntProtocol {
        public static final Uint32 requestUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 responseUri = CommandIds.CMD_475;
        String text;
        Uint32 firstValue = new Uint32(0);
        Uint32 secondValue = new Uint32(0);
        Uint32 thirdValue = new Uint32(0);
        Uint32 fourthValue = new Uint32(0);

        Map<String, String> paramMap = new HashMap<String, String>();


        @Override
        public Uint32 getRequestUri() {
            return requestUri;
        }

        @Override
        public Uint32 getResponseUri() {
            return responseUri;
        }

        public void marshall(final ProtoBuffer params) {
            final Pack push = new Pack();
            // text is declared first but is sent second, after firstValue. The push chain defines
            // the layout, not the order of the field declarations.
            push.pushUint32(firstValue).pushString(text).pushUint32(secondValue).pushUint32(thirdValue).pushUint32(fourthValue);
            MarshalContainer.marshalStringMap(push, paramMap);
            params.setBytes(push.toBytes());
        }

        public void unmarshall(final ProtoBuffer buffer) {}
    }

    public static class ShenquDetailPageResponse implements IEntProtocol {
        public static final Uint32 requestUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 responseUri = CommandIds.CMD_476;
        /**
         * None of these fields has a default. They stay null until unmarshall has run.
         */
        Uint32 firstValue;
        Uint32 secondValue;
        String text;
        Uint32 thirdValue;
        Uint32 fourthValue;
        Uint32 fifthValue;
        Uint32 sixthValue;
        String text2;
        Uint32 seventhValue;

        public List<ShenquDetailMarshall> detailList = new ArrayList<>();
        public Map<String, String> paramMap = new HashMap<String, String>();


        @Override
        public Uint32 getRequestUri() {
            return requestUri;
        }

        @Override
        public Uint32 getResponseUri() {
            return responseUri;
        }

        public void marshall(final ProtoBuffer buffer) {}

        public void unmarshall(final ProtoBuffer params) {
            final Unpack pop = new Unpack(params.getBytes());
            firstValue = pop.popUint32();
            secondValue = pop.popUint32();
            // The two strings come third and eighth, each one between uint32 values. The pops have
            // to follow this interleaving exactly.
            text = pop.popString();
            thirdValue = pop.popUint32();
            fourthValue = pop.popUint32();
            fifthValue = pop.popUint32();
            sixthValue = pop.popUint32();
            text2 = pop.popString();
            seventhValue = pop.popUint32();
            // The detail list and the map follow the last uint32. The list has to be read first.
            UnmarshalContainer.unmarshalList(pop, detailList, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalStringMap(pop, paramMap);
        }
    }

    public static class TagQueryRequest implements IEntProtocol {
        public static final Uint32 requestUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 responseUri = CommandIds.CMD_489;
        Uint32 firstValue = new Uint32(0);
        Uint32 secondValue = new Uint32(0);
        Map<String, String> paramMap = new HashMap<String, String>();


        @Override
        public Uint32 getRequestUri() {
            return requestUri;
        }

        @Override
        public Uint32 getResponseUri() {
            return responseUri;
        }

        public void marshall(final ProtoBuffer params) {
            final Pack push = new Pack();
            // Two uint32 values, then the map. The same layout is used by PageQueryRequest and
            // ConfigQueryRequest.
            push.pushUint32(firstValue).pushUint32(secondValue);
            MarshalContainer.marshalStringMap(push, paramMap);
            params.setBytes(push.toBytes());
        }

        public void unmarshall(final ProtoBuffer buffer) {}
    }

    public static class TagListResponse implements IEntProtocol {
        public static final Uint32 requestUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 responseUri = CommandIds.CMD_490;
        Uint32 firstValue = new Uint32(0);
        Uint32 secondValue = new Uint32(0);

        List<Map<String, String>> tagList = new ArrayList<>();
        Map<String, String> paramMap = new HashMap<String, String>();


        @Override
        public Uint32 getRequestUri() {
            return requestUri;
        }

        @Override
        public Uint32 getResponseUri() {
            return responseUri;
        }

        public void marshall(final ProtoBuffer buffer) {}

        public void unmarshall(final ProtoBuffer params) {
            final Unpack pop = new Unpack(params.getBytes());
            firstValue = pop.popUint32();
            secondValue = pop.popUint32();
            // The tag list is itself a list of string maps. It is read before the trailing param
            // map, and swapping the two reads would give neither its own data.
            UnmarshalContainer.unmarshalMapList(pop, tagList);
            UnmarshalContainer.unmarshalStringMap(pop, paramMap);
        }
    }

    public static class PageQueryRequest implements IEntProtocol {
        public static final Uint32 requestUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 responseUri = CommandIds.CMD_223;
        Uint32 firstValue = new Uint32(0);
        Uint32 secondValue = new Uint32(0);
        Map<String, String> paramMap = new HashMap<String, String>();


        @Override
        public Uint32 getRequestUri() {
            return requestUri;
        }

        @Override
        public Uint32 getResponseUri() {
            return responseUri;
        }

        public void marshall(final ProtoBuffer params) {
            final Pack push = new Pack();
            push.pushUint32(firstValue).pushUint32(secondValue);
            MarshalContainer.marshalStringMap(push, paramMap);
            params.setBytes(push.toBytes());
        }

        public void unmarshall(final ProtoBuffer buffer) {}
    }


    public static class PageListResponse implements IEntProtocol {
        public static final Uint32 requestUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 responseUri = CommandIds.CMD_224;
        Uint32 firstValue = new Uint32(0);
        List<Map<String, String>> pageList = new ArrayList<>();
        Uint32 secondValue = new Uint32(0);

        Map<String, String> paramMap = new HashMap<String, String>();


        @Override
        public Uint32 getRequestUri() {
            return requestUri;
        }

        @Override
        public Uint32 getResponseUri() {
            return responseUri;
        }

        public void marshall(final ProtoBuffer buffer) {}

        public void unmarshall(final ProtoBuffer params) {
            final Unpack pop = new Unpack(params.getBytes());
            firstValue = pop.popUint32();
            // The map list is read between the two uint32 values, unlike the order in which
            // pageList and secondValue are declared. The pops follow the wire order.
            UnmarshalContainer.unmarshalMapList(pop, pageList);
            secondValue = pop.popUint32();
            UnmarshalContainer.unmarshalStringMap(pop, paramMap);
        }
    }


    /**
     * Sent to CMD_SUBMIT_ID. The layout matches VideoStatRequest: a 64-bit id, two uint32 values,
     * then the map.
     */
    public static class DianZanRequest implements IEntProtocol {
        public static final Uint32 requestUri = ProtocolIds.CMD_SUBMIT_ID;
        public static final Uint32 responseUri = CommandIds.CMD_656;
        Uint64 bigId = new Uint64(0);
        Uint32 firstValue = new Uint32(0);
        Uint32 secondValue = new Uint32(0);
        Map<String, String> paramMap = new HashMap<String, String>();


        @Override
        public Uint32 getRequestUri() {
            return requestUri;
        }

        @Override
        public Uint32 getResponseUri() {
            return responseUri;
        }

        public void marshall(ProtoBuffer params) {
            final Pack push = new Pack();
            push.pushUint64(bigId);
            push.pushUint32(firstValue);
            push.pushUint32(secondValue);
            MarshalContainer.marshalStringMap(push, paramMap);
            params.setBytes(push.toBytes());
        }

        public void unmarshall(ProtoBuffer buffer) {}
    }

    /**
     * 点赞专栏返回数据
     */
    public static class DianZanColumnResponse implements IEntProtocol {
        public static final Uint32 requestUri = ProtocolIds.CMD_SUBMIT_ID;
        public static final Uint32 responseUri = CommandIds.CMD_657;
        Uint32 firstValue = new Uint32(0);
        boolean bool = false;
        Uint32 secondValue = new Uint32(0);
        ArrayList<TinyVideoDianZanColumn> columnList = new ArrayList<>();
        Map<String, String> paramMap = new HashMap<String, String>();


        @Override
        public Uint32 getRequestUri() {
            return requestUri;
        }

        @Override
        public Uint32 getResponseUri() {
            return responseUri;
        }

        public void marshall(final ProtoBuffer buffer) {}

        public void unmarshall(final ProtoBuffer params) {
            final Unpack pop = new Unpack(params.getBytes());
            firstValue = pop.popUint32();
            // A boolean sits between the two uint32 values. Unpack decides its encoded width, and
            // it must stay in this position for the following fields to line up.
            bool = pop.popBoolean();
            secondValue = pop.popUint32();
            // Each element is decoded as a TinyVideoDianZanColumn, so that class's layout must
            // match the server's.
            UnmarshalContainer.unmarshalList(pop, columnList, TinyVideoDianZanColumn.class);
            UnmarshalContainer.unmarshalStringMap(pop, paramMap);
        }
    }


    /**
     * Sent to CMD_QUERY4_ID. It has two uint32 values, then the map.
     */
    public static class ConfigQueryRequest implements IEntProtocol {
        public static final Uint32 requestUri = ProtocolIds.CMD_QUERY4_ID;
        public static final Uint32 responseUri = CommandIds.CMD_1;
        Uint32 firstValue = new Uint32(0);
        Uint32 secondValue = new Uint32(0);
        Map<String, String> paramMap = new HashMap<String, String>();


        @Override
        public Uint32 getRequestUri() {
            return requestUri;
        }

        @Override
        public Uint32 getResponseUri() {
            return responseUri;
        }

        public void marshall(final ProtoBuffer params) {
            final Pack push = new Pack();
            push.pushUint32(firstValue).pushUint32(secondValue);
            MarshalContainer.marshalStringMap(push, paramMap);
            params.setBytes(push.toBytes());
        }

        public void unmarshall(final ProtoBuffer buffer) {}
    }

    public static class ShenquDetailListResponse implements IEntProtocol {
        public static final Uint32 requestUri = ProtocolIds.CMD_QUERY4_ID;
        public static final Uint32 responseUri = CommandIds.CMD_2;
        /**
         * These four fields have no initial values and stay null until unmarshall has run.
         */
        Uint32 firstValue;
        Uint32 secondValue;
        Uint32 thirdValue;

        Uint32 fourthValue;
        List<ShenquDetailMarshall> detailList = new ArrayList<>();
        Map<String, String> paramMap = new HashMap<String, String>();


        @Override
        public Uint32 getRequestUri() {
            return requestUri;
        }

        @Override
        public Uint32 getResponseUri() {
            return responseUri;
        }

        public void marshall(final ProtoBuffer buffer) {}

        public void unmarshall(final ProtoBuffer params) {
            final Unpack pop = new Unpack(params.getBytes());
            firstValue = pop.popUint32();
            secondValue = pop.popUint32();
            thirdValue = pop.popUint32();
            fourthValue = pop.popUint32();
            // Four uint32 values precede the detail list, one more than in ShenquDetailResponse.
            // Each reader must pop exactly the count its sender wrote.
            UnmarshalContainer.unmarshalList(pop, detailList, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalStringMap(pop, paramMap);
        }
    }

    /**
     * The body is only the string map.
     */
    public static class ConfigRequest implements IEntProtocol {
        public static final Uint32 requestUri = ProtocolIds.CMD_QUERY4_ID;
        public static final Uint32 responseUri = CommandIds.CMD_3;

        /**
         * Public so callers fill the map before marshall is called.
         */
        public Map<String, String> paramMap = new HashMap<String, String>();


        @Override
        public Uint32 getRequestUri() {
            return requestUri;
        }

        @Override
        public Uint32 getResponseUri() {
            return responseUri;
        }

        public void marshall(final ProtoBuffer params) {
            final Pack push = new Pack();
            MarshalContainer.marshalStringMap(push, paramMap);
            params.setBytes(push.toBytes());
        }

        public void unmarshall(final ProtoBuffer buffer) {}
    }

    /**
     * Unlike most responses here, the fields are public, so decoded values can be read from
     * outside the package.
     */
    public static class ConfigResponse implements IEntProtocol {
        public static final Uint32 requestUri = ProtocolIds.CMD_QUERY4_ID;
        public static final Uint32 responseUri = CommandIds.CMD_4;
        public Uint32 firstValue = new Uint32(0);
        public Uint32 secondValue = new Uint32(0);
        public Map<String, String> paramMap = new HashMap<String, String>();


        @Override
        public Uint32 getRequestUri() {
            return requestUri;
        }

        @Override
        public Uint32 getResponseUri() {
            return responseUri;
        }

        public void marshall(final ProtoBuffer buffer) {}

        public void unmarshall(final ProtoBuffer params) {
            final Unpack pop = new Unpack(params.getBytes());
            // Two uint32 values, then the map. Nothing else is read.
            firstValue = pop.popUint32();
            secondValue = pop.popUint32();

            UnmarshalContainer.unmarshalStringMap(pop, paramMap);
        }
    }
}
