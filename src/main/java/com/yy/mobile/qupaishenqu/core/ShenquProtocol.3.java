package com.yy.mobile.qupaishenqu.core;

import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.yyprotocol.core.Int64;
import com.yy.mobile.yyprotocol.core.PackHelper;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.Packet;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.UnpackHelper;
import com.yy.mobile.yyprotocol.core.Unpacker;
import com.garvato.core.ent.protos.IEntProtocol;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each nested class is one message of this service. The pop or put order inside marshal/unmarshal
 * is the wire layout. Field declaration order plays no part in it, and extendInfo always comes
 * last.
 */
public class ShenquProtocol {

    /**
     * Every message class in this file returns MAIN_SERVICE_ID as its service id and takes its URI
     * from CommandIds, so the pair names the message.
     */
    public static final class ProtocolIds {
        public static final Uint32 MAIN_SERVICE_ID = new Uint32(3110);
        public static final Uint32 CMD_SUBMIT_ID = new Uint32(3119);
        public static final Uint32 CMD_QUERY_ID = new Uint32(3121);
        public static final Uint32 CATEGORY_SERVICE_ID = new Uint32(3303);
    }

    public static class ShenquInfoRsp2 implements IEntProtocol {
        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getUri() {
            return URI;
        }

        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 URI = CommandIds.SHENQU_INFO_RSP2;
        Uint32 status;
        public Map<String, String> extendInfo = new HashMap<>();

        /**
         * Responses are only decoded here. marshal leaves out untouched.
         */
        public void marshal(Packet out) {

        }

        public void unmarshal(Packet data) {
            Unpacker pp = new Unpacker(data.getBytes());
            // The status comes first and is followed directly by the map. There is no list in this
            // response.
            status = pp.popUint32();
            UnpackHelper.popStringMap(pp, extendInfo);
        }
    }

    public static class SubmitShenquReq implements IEntProtocol {
        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getUri() {
            return URI;
        }

        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 URI = CommandIds.SUBMIT_SHENQU_REQ;
        /**
         * These fields are package-private and start as null. They must be assigned from within
         * this package before marshal, since each one is written in turn.
         */
        Uint64 shenquId;
        Uint32 type;
        String title;
        String content;
        public Map<String, String> extendInfo = new HashMap<>();

        /**
         * The layout is shenquId, type, title, content, then the string map. The server reads
         * these positionally, so inserting or reordering a put shifts every later field.
         */
        public void marshal(Packet out) {
            Packer pm = new Packer();
            pm.putUint64(shenquId);
            pm.putUint32(type);
            pm.putString(title);
            pm.putString(content);
            PackHelper.putStringMap(pm, extendInfo);

            out.setBytes(pm.toBytes());
        }

        /**
         * Requests are only encoded here. unmarshal reads nothing from data.
         */
        public void unmarshal(Packet data) {

        }
    }

    public static class QueryShenquDetailRsp implements IEntProtocol {
        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getUri() {
            return URI;
        }

        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 URI = CommandIds.QUERY_SHENQU_DETAIL_RSP;
        Uint32 resultCode;
        public Uint32 count;
        public Uint32 total;
        Uint32 offset;
        public List<ShenquDetailMarshall> detailList = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        public void marshal(Packet out) {

        }

        public void unmarshal(Packet data) {
            Unpacker pp = new Unpacker(data.getBytes());
            resultCode = pp.popUint32();
            count = pp.popUint32();
            // This response carries total before offset, unlike ShenquRankRsp and
            // QueryShenquTimeRsp, so the pop order cannot be copied between these classes.
            total = pp.popUint32();
            offset = pp.popUint32();
            // The list of ShenquDetailMarshall entries comes after the four counters and before
            // the map. Each entry is decoded by that class, so its own layout must match the
            // server as well.
            UnpackHelper.popList(pp, detailList, ShenquDetailMarshall.class);
            UnpackHelper.popStringMap(pp, extendInfo);
        }
    }

    public static class SetShenquFlagReq implements IEntProtocol {
        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getUri() {
            return URI;
        }

        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 URI = CommandIds.SET_SHENQU_FLAG_REQ;
        /**
         * Public and unset by default, so the caller must fill both flags before marshal.
         */
        public Uint32 flagA;
        public Uint32 flagB;
        public Map<String, String> extendInfo = new HashMap<>();

        public void marshal(Packet out) {
            Packer pm = new Packer();
            pm.putUint32(flagA);
            pm.putUint32(flagB);
            PackHelper.putStringMap(pm, extendInfo);

            out.setBytes(pm.toBytes());
        }

        public void unmarshal(Packet data) {

        }
    }

    public static class ShenquStatRsp implements IEntProtocol {
        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getUri() {
            return URI;
        }

        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 URI = CommandIds.SHENQU_STAT_RSP;
        Uint32 resultCode;
        Uint64 valueA;
        Uint64 valueB;
        public Map<String, String> extendInfo = new HashMap<>();

        public void marshal(Packet out) {

        }

        public void unmarshal(Packet data) {
            Unpacker pp = new Unpacker(data.getBytes());
            resultCode = pp.popUint32();
            // Both values are 64-bit unsigned and follow the 32-bit result code.
            valueA = pp.popUint64();
            valueB = pp.popUint64();
            UnpackHelper.popStringMap(pp, extendInfo);
        }
    }

    public static class ShenquStatReq implements IEntProtocol {
        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getUri() {
            return URI;
        }

        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 URI = CommandIds.SHENQU_STAT_REQ;
        /**
         * 64-bit unsigned values, written in this order and followed by extendInfo.
         */
        public Uint64 valueA;
        public Uint64 valueB;
        public Map<String, String> extendInfo = new HashMap<>();

        public void marshal(Packet out) {
            Packer pm = new Packer();
            pm.putUint64(valueA);
            pm.putUint64(valueB);
            PackHelper.putStringMap(pm, extendInfo);

            out.setBytes(pm.toBytes());
        }

        public void unmarshal(Packet data) {

        }
    }

    public static class QueryShenquListRsp implements IEntProtocol {
        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getUri() {
            return URI;
        }

        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 URI = CommandIds.QUERY_SHENQU_LIST_RSP;
        public Uint32 resultCode;
        public Uint32 total;
        public List<ShenquDetailMarshall> detailList = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        public void marshal(Packet out) {

        }

        public void unmarshal(Packet data) {
            Unpacker pp = new Unpacker(data.getBytes());
            resultCode = pp.popUint32();
            total = pp.popUint32();
            // Only resultCode and total precede the list here. There are no count or offset
            // fields, unlike the detail and time responses.
            UnpackHelper.popList(pp, detailList, ShenquDetailMarshall.class);
            UnpackHelper.popStringMap(pp, extendInfo);
        }

        // Server time in seconds from extendInfo, or 0 when it is missing.
        public long getNowTimestamp() {
            String timestamp = extendInfo.get("now_timestamp_second");
            // A missing or empty value gives 0. A value that is not a decimal long, including one
            // beyond the long range, makes Long.valueOf throw NumberFormatException.
            return StringUtils.isEmpty(timestamp) ? 0 : Long.valueOf(timestamp);
        }
    }

    public static class ShenquActionReq implements IEntProtocol {
        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getUri() {
            return URI;
        }

        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 URI = CommandIds.SHENQU_ACTION_REQ;
        public Uint32 actionType;
        public Uint64 shenquId;
        public Uint32 param1;
        public Uint32 param2;
        public Map<String, String> extendInfo = new HashMap<>();

        /**
         * The layout is actionType, shenquId, param1, param2, then the map. Moving shenquId would
         * misalign both Uint32 params.
         */
        public void marshal(Packet out) {
            Packer pm = new Packer();
            pm.putUint32(actionType);
            pm.putUint64(shenquId);
            pm.putUint32(param1);
            pm.putUint32(param2);
            PackHelper.putStringMap(pm, extendInfo);

            out.setBytes(pm.toBytes());
        }

        public void unmarshal(Packet data) {

        }
    }

    public static class QueryShenquTimeRsp implements IEntProtocol {
        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getUri() {
            return URI;
        }

        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 URI = CommandIds.QUERY_SHENQU_TIME_RSP;
        public Uint32 resultCode;
        public Uint32 count;
        public Uint32 offset;
        public Uint32 total;
        public Uint32 hasMore;
        public List<ShenquDetailMarshall> detailList = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        public void marshal(Packet out) {

        }

        public void unmarshal(Packet data) {
            Unpacker pp = new Unpacker(data.getBytes());
            resultCode = pp.popUint32();
            count = pp.popUint32();
            // The order is count, offset, total, hasMore. It differs from QueryShenquDetailRsp,
            // where total precedes offset.
            offset = pp.popUint32();
            total = pp.popUint32();
            hasMore = pp.popUint32();
            UnpackHelper.popList(pp, detailList, ShenquDetailMarshall.class);
            UnpackHelper.popStringMap(pp, extendInfo);
        }

        // Server time in seconds from extendInfo, or 0 when it is missing.
        public long getNowTimestamp() {
            String timestamp = extendInfo.get("now_timestamp_second");
            // Same parsing as QueryShenquListRsp: 0 for missing or empty, NumberFormatException
            // for a non-numeric value.
            return StringUtils.isEmpty(timestamp) ? 0 : Long.valueOf(timestamp);
        }
    }

    public static class ShenquCounterReq implements IEntProtocol {
        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getUri() {
            return URI;
        }

        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 URI = CommandIds.SHENQU_COUNTER_REQ;
        public Uint32 valueA;
        public Uint32 valueB;
        public Uint32 valueC;
        public Map<String, String> extendInfo = new HashMap<>();

        public void marshal(Packet out) {
            Packer pm = new Packer();
            // The three Uint32 values are written in valueA, valueB, valueC order.
            pm.putUint32(valueA);
            pm.putUint32(valueB);
            pm.putUint32(valueC);
            PackHelper.putStringMap(pm, extendInfo);

            out.setBytes(pm.toBytes());
        }

        public void unmarshal(Packet data) {

        }
    }

    public static class ShenquRankRsp implements IEntProtocol {
        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getUri() {
            return URI;
        }

        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 URI = CommandIds.SHENQU_RANK_RSP;
        public Uint32 resultCode;
        public Uint32 total;
        public Uint32 offset;
        public List<ShenquDetailMarshall> detailList = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        public void marshal(Packet out) {

        }

        public void unmarshal(Packet data) {
            Unpacker pp = new Unpacker(data.getBytes());
            resultCode = pp.popUint32();
            // Offset is popped before total here, as in QueryShenquTimeRsp but the reverse of
            // QueryShenquDetailRsp. Both are Uint32, so swapping the two pops would not fail; it
            // would quietly exchange the values.
            offset = pp.popUint32();
            total = pp.popUint32();
            UnpackHelper.popList(pp, detailList, ShenquDetailMarshall.class);
            UnpackHelper.popStringMap(pp, extendInfo);
        }
    }

    public static class ShenquRecordReq2 implements IEntProtocol {
        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getUri() {
            return URI;
        }

        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 URI = CommandIds.SHENQU_RECORD_REQ2;
        public Uint32 type;
        public Uint64 shenquId;
        public String content;
        public Uint32 param1;
        public Uint32 param2;
        public Map<String, String> extendInfo = new HashMap<>();

        public void marshal(Packet out) {
            Packer pm = new Packer();
            pm.putUint32(type);
            pm.putUint64(shenquId);
            // Content sits between shenquId and param1. A variable-length string in the middle
            // means any mistake in its position corrupts everything after it.
            pm.putString(content);
            pm.putUint32(param1);
            pm.putUint32(param2);

            // The string map is always the final item, so trailing data is never read past it.
            PackHelper.putStringMap(pm, extendInfo);

            out.setBytes(pm.toBytes());
        }

        public void unmarshal(Packet data) {

        }
    }

    public static class ShenquFeedRsp implements IEntProtocol {
        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getUri() {
            return URI;
        }

        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 URI = CommandIds.SHENQU_FEED_RSP;
        public Uint32 resultCode;
        public Uint32 total;
        public List<ShenquDetailMarshall> detailList = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        public void marshal(Packet out) {

        }

        public void unmarshal(Packet data) {
            Unpacker pp = new Unpacker(data.getBytes());
            resultCode = pp.popUint32();
            total = pp.popUint32();
            UnpackHelper.popList(pp, detailList, ShenquDetailMarshall.class);
            UnpackHelper.popStringMap(pp, extendInfo);
        }

        // Server time in seconds from extendInfo, or 0 when it is missing.
        public long getNowTimestamp() {
            String timestamp = extendInfo.get("now_timestamp_second");
            // Same parsing as the other getNowTimestamp methods. For example "1700" returns 1700L
            // and "" returns 0.
            return StringUtils.isEmpty(timestamp) ? 0 : Long.valueOf(timestamp);
        }
    }

    public static class ShenquSettingReq implements IEntProtocol {
        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getUri() {
            return URI;
        }

        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 URI = CommandIds.SHENQU_SETTING_REQ;
        public Uint32 valueA;
        public Uint32 valueB;
        public Uint32 valueC;
        public Map<String, String> extendInfo = new HashMap<>();

        public void marshal(Packet out) {
            Packer pm = new Packer();
            // Same three-Uint32-plus-map layout as ShenquCounterReq, but sent under a different
            // URI.
            pm.putUint32(valueA);
            pm.putUint32(valueB);
            pm.putUint32(valueC);
            PackHelper.putStringMap(pm, extendInfo);

            out.setBytes(pm.toBytes());
        }

        public void unmarshal(Packet data) {

        }
    }

    public static class ShenquStringRsp implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 URI = CommandIds.SHENQU_STRING_RSP;
        /**
         * Starts as an empty string, so text is non-null before unmarshal runs.
         */
        public String text = "";

        public void marshal(Packet out) {

        }

        public void unmarshal(Packet data) {
            Unpacker pp = new Unpacker(data.getBytes());
            text = pp.popString();
        }

        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getUri() {
            return URI;
        }
    }

    public static class ShenquStringReq implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 URI = CommandIds.SHENQU_STRING_REQ;
        /**
         * Defaults to an empty string, so marshal always has a string to put even when the caller
         * sets nothing.
         */
        public String text = "";

        public void marshal(Packet out) {
            Packer pm = new Packer();
            // The body is a single string, with no map after it.
            pm.putString(text);
            out.setBytes(pm.toBytes());
        }

        public void unmarshal(Packet data) {

        }

        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getUri() {
            return URI;
        }
    }

    public static class ShenquNoticeRsp implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 URI = CommandIds.SHENQU_NOTICE_RSP;
        public String text = "";
        /**
         * Starts at 0, so the code reads as 0 before any unmarshal.
         */
        public Uint32 resultCode = new Uint32(0);

        public void marshal(Packet out) {

        }

        public void unmarshal(Packet data) {
            Unpacker pp = new Unpacker(data.getBytes());
            // The result code is read before text although text is declared first. The wire order
            // decides, not the field order.
            resultCode = pp.popUint32();
            text = pp.popString();
        }

        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getUri() {
            return URI;
        }
    }

    public static class ShenquCoinReq implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 URI = CommandIds.SHENQU_COIN_REQ;
        /**
         * This is signed Int64 and written with putInt64, unlike the unsigned 64-bit fields
         * elsewhere. Changing the type changes the encoding. It starts at 0, so marshal has a
         * value without the caller setting it.
         */
        public Int64 coinCount = new Int64(0);
        public Map<String, String> extendInfo = new HashMap<>();

        public void marshal(Packet out) {
            Packer pm = new Packer();
            // The coin count goes first and the map last, matching the other requests' map-last
            // rule.
            pm.putInt64(coinCount);
            PackHelper.putStringMap(pm, extendInfo);
            out.setBytes(pm.toBytes());
        }

        public void unmarshal(Packet data) {

        }

        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getUri() {
            return URI;
        }
    }

    public static class QueryShenquAllRankRsp implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 URI = CommandIds.QUERY_SHENQU_ALL_RANK_RSP;
        /**
         * Defaults to 0 until unmarshal replaces it with the popped value.
         */
        public Uint32 resultCode = new Uint32(0);
        public List<ShenquDetailMarshall> detailList = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        public void marshal(Packet out) {

        }

        public void unmarshal(Packet data) {
            Unpacker pp = new Unpacker(data.getBytes());
            resultCode = pp.popUint32();
            // Only resultCode precedes the list in this message.
            UnpackHelper.popList(pp, detailList, ShenquDetailMarshall.class);
            // The guard keeps the debug string from being built while logging is silent. The size
            // is logged before the map is popped, so it is written even if the map decode throws
            // afterwards.
            if (!Logger.isSilent()) {
                Logger.debug("test", " QueryShenquAllRankRsp list.size == "
                        + detailList.size(), new Object[0]);
            }
            UnpackHelper.popStringMap(pp, extendInfo);
            if (!Logger.isSilent()) {
                Logger.debug("test", " QueryShenquAllRankRsp extendInfo.isEmpty() == "
                        + extendInfo.isEmpty(), new Object[0]);
            }
        }

        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getUri() {
            return URI;
        }
    }

    public static class QueryShenquAllRankReq implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 URI = CommandIds.QUERY_SHENQU_ALL_RANK_REQ;
        public Map<String, String> extendInfo = new HashMap<>();
        /**
         * The body is only the string map. With an empty map, the body is whatever putStringMap
         * writes for zero entries.
         */
        public void marshal(Packet out) {
            Packer pm = new Packer();
            PackHelper.putStringMap(pm, extendInfo);
            out.setBytes(pm.toBytes());
        }

        public void unmarshal(Packet data) {

        }

        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getUri() {
            return URI;
        }
    }

    public static class QueryShenquAllRankTimePointRsp implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 URI = CommandIds.QUERY_SHENQU_ALL_RANK_TIME_POINT_RSP;
        public Uint32 resultCode = new Uint32(0);
        public List<ShenquDetailMarshall> detailList = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        public void marshal(Packet out) {

        }

        public void unmarshal(Packet data) {
            Unpacker pp = new Unpacker(data.getBytes());
            resultCode = pp.popUint32();
            UnpackHelper.popList(pp, detailList, ShenquDetailMarshall.class);

            // Logged between the list and the map, as in QueryShenquAllRankRsp.
            if (!Logger.isSilent()) {
                Logger.debug("test", " QueryShenquAllRankTimePointRsp list.size == "
                        + detailList.size(), new Object[0]);
            }

            UnpackHelper.popStringMap(pp, extendInfo);
            if (!Logger.isSilent()) {
                Logger.debug("test", " QueryShenquAllRankTimePointRsp extendInfo.isEmpty() == "
                        + extendInfo.isEmpty(), new Object[0]);
            }
        }

        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getUri() {
            return URI;
        }
    }

}
