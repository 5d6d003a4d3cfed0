package com.yy.mobile.qupaishenqu.core;
import com.yy.mobile.yyprotocol.core.Int64;
import com.yy.mobile.yyprotocol.core.PacketBuffer;
import com.yy.mobile.yyprotocol.core.PacketMarshaller;
import com.yy.mobile.yyprotocol.core.PacketReader;
import com.yy.mobile.yyprotocol.core.PacketUnmarshaller;
import com.yy.mobile.yyprotocol.core.PacketWriter;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ent.protos.IEntProtocol;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each class encodes one direction only. Classes with an empty marshal are only ever decoded, and
 * classes with an empty unmarshal are only ever encoded. Calling the empty side leaves the buffer
 * or the fields as they were.
 */
public class ShenquProtocol {

    public static final class ServiceIds {
        public static final Uint32 SERVICE_3110 = new Uint32(3110);
        public static final Uint32 SERVICE_3119 = new Uint32(3119);
        public static final Uint32 SERVICE_3121 = new Uint32(3121);
        public static final Uint32 SERVICE_3303 = new Uint32(3303);
    }

    public static class SubscribeAckRequest implements IEntProtocol {
        /**
         * The ids are static, so every instance of a class reports the same service and command.
         * getServiceId and getCommandId only return these values.
         */
        public static final Uint32 uriService = ServiceIds.SERVICE_3110;
        public static final Uint32 uriCommand = CommandIds.SUBSCRIBE_ACK;

        /**
         * These fields start at zero, so they are non-null before any packet is decoded.
         * ResultMapResponse, BoolStatusResponse and the page classes leave theirs null instead.
         */
        public Uint32 resultCode = new Uint32(0);
        public Int64 timestamp = new Int64(0);
        public Uint32 flags = new Uint32(0);
        public Map<String, String> extraParams = new HashMap<String, String>();

        public void marshal(PacketBuffer buffer) {
        }

        /**
         * Fields are popped in wire order: 32-bit result code, 64-bit timestamp, 32-bit flags,
         * then the string map. That puts 128 bits of fixed fields before the map. Moving or
         * dropping a pop shifts every later field, and the map is then read from the wrong
         * position.
         */
        public void unmarshal(PacketBuffer buffer) {
            // A new reader is built over the buffer's bytes on every call, so decoding always
            // starts from the beginning of the body.
            PacketReader reader = new PacketReader(buffer.getBytes());
            this.resultCode = reader.popUint32();
            this.timestamp = reader.popInt64();
            this.flags = reader.popUint32();
            // The map is the trailing part of every body here, so it is always decoded last. It is
            // read into the map object already held in extraParams.
            PacketUnmarshaller.unmarshalStringMap(reader, this.extraParams);
        }

        @Override
        public Uint32 getServiceId() {
            return uriService;
        }

        @Override
        public Uint32 getCommandId() {
            return uriCommand;
        }
    }

    public static class QueryTimestampRequest implements IEntProtocol {
        public static final Uint32 uriService = ServiceIds.SERVICE_3110;
        public static final Uint32 uriCommand = CommandIds.QUERY_TIMESTAMP;

        public Int64 timestamp = new Int64(0);
        public Map<String, String> extraParams = new HashMap<String, String>();

        /**
         * The 64-bit timestamp is written before the map, and the receiving side must read them in
         * that order.
         */
        public void marshal(PacketBuffer buffer) {
            PacketWriter writer = new PacketWriter();
            writer.pushInt64(this.timestamp);
            PacketMarshaller.marshalStringMap(writer, this.extraParams);
            // The buffer is not touched until this line. The whole encoded body replaces its bytes
            // in one step.
            buffer.setBytes(writer.toBytes());
        }

        public void unmarshal(PacketBuffer buffer) {
        }

        @Override
        public Uint32 getServiceId() {
            return uriService;
        }

        @Override
        public Uint32 getCommandId() {
            return uriCommand;
        }
    }

    public static class QueryStatusRequest implements IEntProtocol {
        public static final Uint32 uriService = ServiceIds.SERVICE_3110;
        public static final Uint32 uriCommand = CommandIds.QUERY_STATUS;

        public Uint32 resultCode = new Uint32(0);
        public Int64 timestamp = new Int64(0);
        public Map<String, String> extraParams = new HashMap<String, String>();

        public void marshal(PacketBuffer buffer) {
        }

        /**
         * This is the same layout as SubscribeAckRequest without the trailing flags field: result
         * code, timestamp, map.
         */
        public void unmarshal(PacketBuffer buffer) {
            PacketReader reader = new PacketReader(buffer.getBytes());
            this.resultCode = reader.popUint32();
            this.timestamp = reader.popInt64();
            PacketUnmarshaller.unmarshalStringMap(reader, this.extraParams);
        }

        @Override
        public Uint32 getServiceId() {
            return uriService;
        }

        @Override
        public Uint32 getCommandId() {
            return uriCommand;
        }
    }

    public static class TimestampPushRequest implements IEntProtocol {
        public static final Uint32 uriService = ServiceIds.SERVICE_3110;
        public static final Uint32 uriCommand = CommandIds.TIMESTAMP_PUSH;

        public Int64 timestamp = new Int64(0);
        public Map<String, String> extraParams = new HashMap<String, String>();

        /**
         * This is the same body as QueryTimestampRequest and TimestampSyncRequest: timestamp, then
         * map. Only the command id separates them.
         */
        public void marshal(PacketBuffer buffer) {
            PacketWriter writer = new PacketWriter();
            writer.pushInt64(this.timestamp);
            PacketMarshaller.marshalStringMap(writer, this.extraParams);
            buffer.setBytes(writer.toBytes());
        }

        public void unmarshal(PacketBuffer buffer) {
        }

        @Override
        public Uint32 getServiceId() {
            return uriService;
        }

        @Override
        public Uint32 getCommandId() {
            return uriCommand;
        }
    }

    /**
     * This decodes exactly the layout of QueryStatusRequest. Only the command id tells the two
     * messages apart.
     */
    public static class QueryResultResponse implements IEntProtocol {
        public static final Uint32 uriService = ServiceIds.SERVICE_3110;
        public static final Uint32 uriCommand = CommandIds.QUERY_RESULT;

        public Uint32 resultCode = new Uint32(0);
        public Int64 timestamp = new Int64(0);
        public Map<String, String> extraParams = new HashMap<String, String>();

        public void marshal(PacketBuffer buffer) {
        }

        public void unmarshal(PacketBuffer buffer) {
            PacketReader reader = new PacketReader(buffer.getBytes());
            this.resultCode = reader.popUint32();
            this.timestamp = reader.popInt64();
            PacketUnmarshaller.unmarshalStringMap(reader, this.extraParams);
        }

        @Override
        public Uint32 getServiceId() {
            return uriService;
        }

        @Override
        public Uint32 getCommandId() {
            return uriCommand;
        }
    }

    public static class TimestampSyncRequest implements IEntProtocol {
        public static final Uint32 uriService = ServiceIds.SERVICE_3110;
        public static final Uint32 uriCommand = CommandIds.TIMESTAMP_SYNC;

        public Int64 timestamp = new Int64(0);
        public Map<String, String> extraParams = new HashMap<String, String>();

        public void marshal(PacketBuffer buffer) {
            PacketWriter writer = new PacketWriter();
            writer.pushInt64(this.timestamp);
            PacketMarshaller.marshalStringMap(writer, this.extraParams);
            buffer.setBytes(writer.toBytes());
        }

        public void unmarshal(PacketBuffer buffer) {
        }

        @Override
        public Uint32 getServiceId() {
            return uriService;
        }

        @Override
        public Uint32 getCommandId() {
            return uriCommand;
        }
    }

    public static class ResultMapResponse implements IEntProtocol {
        public static final Uint32 uriService = ServiceIds.SERVICE_3110;
        public static final Uint32 uriCommand = CommandIds.RESULT_MAP;

        /**
         * There is no default, so resultCode stays null until unmarshal has run.
         */
        public Uint32 resultCode;
        public Map<String, String> extraParams = new HashMap<String, String>();

        public void marshal(PacketBuffer buffer) {
        }

        /**
         * The body is just a 32-bit result code followed by the map.
         */
        public void unmarshal(PacketBuffer buffer) {
            PacketReader reader = new PacketReader(buffer.getBytes());
            this.resultCode = reader.popUint32();
            PacketUnmarshaller.unmarshalStringMap(reader, this.extraParams);
        }

        @Override
        public Uint32 getServiceId() {
            return uriService;
        }

        @Override
        public Uint32 getCommandId() {
            return uriCommand;
        }
    }

    public static class TextTimestampRequest implements IEntProtocol {
        public static final Uint32 uriService = ServiceIds.SERVICE_3110;
        public static final Uint32 uriCommand = CommandIds.TEXT_TIMESTAMP;

        public Int64 timestamp = new Int64(0);
        /**
         * The empty-string default gives marshal a String to push when a caller never sets one.
         */
        public String text = "";
        public Map<String, String> extraParams = new HashMap<String, String>();

        /**
         * The order here is timestamp, text, map. TextIdsRequest writes its text first instead, so
         * the two layouts are not interchangeable.
         */
        public void marshal(PacketBuffer buffer) {
            PacketWriter writer = new PacketWriter();
            writer.pushInt64(this.timestamp);
            writer.pushString(this.text);
            PacketMarshaller.marshalStringMap(writer, this.extraParams);
            buffer.setBytes(writer.toBytes());
        }

        public void unmarshal(PacketBuffer buffer) {
        }

        @Override
        public Uint32 getServiceId() {
            return uriService;
        }

        @Override
        public Uint32 getCommandId() {
            return uriCommand;
        }
    }

    /**
     * DetailListPageResponse, DetailListPageRequestAck, DetailListPageRequest,
     * DetailListPageAckResponse, DetailListPageAckPush and DetailListPageAckSync all decode the
     * same body. That body is page index, page count, a detail list, then the map; only the
     * command id differs.
     */
    public static class DetailListPageResponse implements IEntProtocol {
        public static final Uint32 uriService = ServiceIds.SERVICE_3110;
        public static final Uint32 uriCommand = CommandIds.DETAIL_LIST_PAGE_RESPONSE;

        /**
         * pageIndex and pageCount have no defaults and stay null until a packet is decoded.
         */
        public Uint32 pageIndex;
        public Uint32 pageCount;
        public List<ShenquDetailMarshall> details = new ArrayList<ShenquDetailMarshall>();
        public Map<String, String> extraParams = new HashMap<String, String>();

        public void marshal(PacketBuffer buffer) {
        }

        public void unmarshal(PacketBuffer buffer) {
            PacketReader reader = new PacketReader(buffer.getBytes());
            this.pageIndex = reader.popUint32();
            this.pageCount = reader.popUint32();
            // The list comes after both page fields and before the map. Each element is read as a
            // ShenquDetailMarshall, so any change to how that class decodes moves where the map
            // begins.
            PacketUnmarshaller.unmarshalList(reader, this.details, ShenquDetailMarshall.class);
            PacketUnmarshaller.unmarshalStringMap(reader, this.extraParams);
        }

        @Override
        public Uint32 getServiceId() {
            return uriService;
        }

        @Override
        public Uint32 getCommandId() {
            return uriCommand;
        }
    }

    /**
     * DetailPairRequest, PairIdsRequest, PairIdsAckRequest, PairIdsAckPush and PairIdsAckSync all
     * encode the same body: two 32-bit ids, then the map. Only the command id separates them.
     */
    public static class DetailPairRequest implements IEntProtocol {
        public static final Uint32 uriService = ServiceIds.SERVICE_3110;
        public static final Uint32 uriCommand = CommandIds.DETAIL_PAIR;

        public Uint32 firstId = new Uint32(0);
        public Uint32 secondId = new Uint32(0);
        public Map<String, String> extraParams = new HashMap<String, String>();

        public void marshal(PacketBuffer buffer) {
            PacketWriter writer = new PacketWriter();
            // The body carries no field names, so swapping these two pushes swaps the ids on the
            // receiving side.
            writer.pushUint32(this.firstId);
            writer.pushUint32(this.secondId);
            PacketMarshaller.marshalStringMap(writer, this.extraParams);
            buffer.setBytes(writer.toBytes());
        }

        public void unmarshal(PacketBuffer buffer) {
        }

        @Override
        public Uint32 getServiceId() {
            return uriService;
        }

        @Override
        public Uint32 getCommandId() {
            return uriCommand;
        }
    }

    public static class BoolStatusResponse implements IEntProtocol {
        public static final Uint32 uriService = ServiceIds.SERVICE_3110;
        public static final Uint32 uriCommand = CommandIds.BOOL_STATUS;

        /**
         * There is no default, so resultCode and enabled hold null and false until unmarshal runs.
         */
        public Uint32 resultCode;
        public boolean enabled;
        public Map<String, String> extraParams = new HashMap<String, String>();

        public void marshal(PacketBuffer buffer) {
        }

        public void unmarshal(PacketBuffer buffer) {
            PacketReader reader = new PacketReader(buffer.getBytes());
            this.resultCode = reader.popUint32();
            // The flag sits between the result code and the map. It is read as a bool, not as a
            // Uint32, so a sender must encode it the same way.
            this.enabled = reader.popBool();
            PacketUnmarshaller.unmarshalStringMap(reader, this.extraParams);
        }

        @Override
        public Uint32 getServiceId() {
            return uriService;
        }

        @Override
        public Uint32 getCommandId() {
            return uriCommand;
        }
    }

    /**
     * The body holds nothing but the string map, so every parameter of this request travels as a
     * string key and value.
     */
    public static class MapOnlyRequest implements IEntProtocol {
        public static final Uint32 uriService = ServiceIds.SERVICE_3110;
        public static final Uint32 uriCommand = CommandIds.MAP_ONLY;

        public Map<String, String> extraParams = new HashMap<String, String>();

        public void marshal(PacketBuffer buffer) {
            // Even with an empty extraParams, this still writes the map and sets the buffer.
            PacketWriter writer = new PacketWriter();
            PacketMarshaller.marshalStringMap(writer, this.extraParams);
            buffer.setBytes(writer.toBytes());
        }

        public void unmarshal(PacketBuffer buffer) {
        }

        @Override
        public Uint32 getServiceId() {
            return uriService;
        }

        @Override
        public Uint32 getCommandId() {
            return uriCommand;
        }
    }

    public static class DetailListPageRequestAck implements IEntProtocol {
        public static final Uint32 uriService = ServiceIds.SERVICE_3110;
        public static final Uint32 uriCommand = CommandIds.DETAIL_LIST_PAGE_REQUEST_ACK;

        public Uint32 pageIndex;
        public Uint32 pageCount;
        public List<ShenquDetailMarshall> details = new ArrayList<ShenquDetailMarshall>();
        public Map<String, String> extraParams = new HashMap<String, String>();

        public void marshal(PacketBuffer buffer) {
        }

        public void unmarshal(PacketBuffer buffer) {
            PacketReader reader = new PacketReader(buffer.getBytes());
            this.pageIndex = reader.popUint32();
            this.pageCount = reader.popUint32();
            PacketUnmarshaller.unmarshalList(reader, this.details, ShenquDetailMarshall.class);
            PacketUnmarshaller.unmarshalStringMap(reader, this.extraParams);
        }

        @Override
        public Uint32 getServiceId() {
            return uriService;
        }

        @Override
        public Uint32 getCommandId() {
            return uriCommand;
        }
    }

    public static class TextIdsRequest implements IEntProtocol {
        public static final Uint32 uriService = ServiceIds.SERVICE_3110;
        public static final Uint32 uriCommand = CommandIds.TEXT_IDS;

        public String text = "";
        public Uint32 firstId = new Uint32(0);
        public Uint32 secondId = new Uint32(0);
        public Map<String, String> extraParams = new HashMap<String, String>();

        /**
         * The text is written first, then the two ids, then the map. This differs from
         * TextTimestampRequest, where a timestamp precedes the text.
         */
        public void marshal(PacketBuffer buffer) {
            PacketWriter writer = new PacketWriter();
            writer.pushString(this.text);
            writer.pushUint32(this.firstId);
            writer.pushUint32(this.secondId);
            PacketMarshaller.marshalStringMap(writer, this.extraParams);
            buffer.setBytes(writer.toBytes());
        }

        public void unmarshal(PacketBuffer buffer) {
        }

        @Override
        public Uint32 getServiceId() {
            return uriService;
        }

        @Override
        public Uint32 getCommandId() {
            return uriCommand;
        }
    }

    /**
     * The name reads as a request, but marshal is empty. Only unmarshal fills this object, using
     * the same layout as the other page classes.
     */
    public static class DetailListPageRequest implements IEntProtocol {
        public static final Uint32 uriService = ServiceIds.SERVICE_3110;
        public static final Uint32 uriCommand = CommandIds.DETAIL_LIST_PAGE_REQUEST;

        public Uint32 pageIndex;
        public Uint32 pageCount;
        public List<ShenquDetailMarshall> details = new ArrayList<ShenquDetailMarshall>();
        public Map<String, String> extraParams = new HashMap<String, String>();

        public void marshal(PacketBuffer buffer) {
        }

        public void unmarshal(PacketBuffer buffer) {
            PacketReader reader = new PacketReader(buffer.getBytes());
            this.pageIndex = reader.popUint32();
            this.pageCount = reader.popUint32();
            PacketUnmarshaller.unmarshalList(reader, this.details, ShenquDetailMarshall.class);
            PacketUnmarshaller.unmarshalStringMap(reader, this.extraParams);
        }

        @Override
        public Uint32 getServiceId() {
            return uriService;
        }

        @Override
        public Uint32 getCommandId() {
            return uriCommand;
        }
    }

    public static class PairIdsRequest implements IEntProtocol {
        public static final Uint32 uriService = ServiceIds.SERVICE_3110;
        public static final Uint32 uriCommand = CommandIds.PAIR_IDS;

        public Uint32 firstId = new Uint32(0);
        public Uint32 secondId = new Uint32(0);
        public Map<String, String> extraParams = new HashMap<String, String>();

        public void marshal(PacketBuffer buffer) {
            PacketWriter writer = new PacketWriter();
            writer.pushUint32(this.firstId);
            writer.pushUint32(this.secondId);
            PacketMarshaller.marshalStringMap(writer, this.extraParams);
            buffer.setBytes(writer.toBytes());
        }

        public void unmarshal(PacketBuffer buffer) {
        }

        @Override
        public Uint32 getServiceId() {
            return uriService;
        }

        @Override
        public Uint32 getCommandId() {
            return uriCommand;
        }
    }

    public static class DetailListPageAckResponse implements IEntProtocol {
        public static final Uint32 uriService = ServiceIds.SERVICE_3110;
        public static final Uint32 uriCommand = CommandIds.DETAIL_LIST_PAGE_ACK_RESPONSE;

        public Uint32 pageIndex;
        public Uint32 pageCount;
        public List<ShenquDetailMarshall> details = new ArrayList<ShenquDetailMarshall>();
        public Map<String, String> extraParams = new HashMap<String, String>();

        public void marshal(PacketBuffer buffer) {
        }

        public void unmarshal(PacketBuffer buffer) {
            PacketReader reader = new PacketReader(buffer.getBytes());
            this.pageIndex = reader.popUint32();
            this.pageCount = reader.popUint32();
            PacketUnmarshaller.unmarshalList(reader, this.details, ShenquDetailMarshall.class);
            PacketUnmarshaller.unmarshalStringMap(reader, this.extraParams);
        }

        @Override
        public Uint32 getServiceId() {
            return uriService;
        }

        @Override
        public Uint32 getCommandId() {
            return uriCommand;
        }
    }

    /**
     * The name ends in Request, yet this class encodes the same two-id body as PairIdsAckPush and
     * PairIdsAckSync.
     */
    public static class PairIdsAckRequest implements IEntProtocol {
        public static final Uint32 uriService = ServiceIds.SERVICE_3110;
        public static final Uint32 uriCommand = CommandIds.PAIR_IDS_ACK;

        public Uint32 firstId = new Uint32(0);
        public Uint32 secondId = new Uint32(0);
        public Map<String, String> extraParams = new HashMap<String, String>();

        public void marshal(PacketBuffer buffer) {
            PacketWriter writer = new PacketWriter();
            writer.pushUint32(this.firstId);
            writer.pushUint32(this.secondId);
            PacketMarshaller.marshalStringMap(writer, this.extraParams);
            buffer.setBytes(writer.toBytes());
        }

        public void unmarshal(PacketBuffer buffer) {
        }

        @Override
        public Uint32 getServiceId() {
            return uriService;
        }

        @Override
        public Uint32 getCommandId() {
            return uriCommand;
        }
    }

    /**
     * This decodes the page layout under its own command id. Swapping it with
     * DetailListPageAckSync would still parse, but it would be handled as the wrong message.
     */
    public static class DetailListPageAckPush implements IEntProtocol {
        public static final Uint32 uriService = ServiceIds.SERVICE_3110;
        public static final Uint32 uriCommand = CommandIds.DETAIL_LIST_PAGE_ACK_PUSH;

        public Uint32 pageIndex;
        public Uint32 pageCount;
        public List<ShenquDetailMarshall> details = new ArrayList<ShenquDetailMarshall>();
        public Map<String, String> extraParams = new HashMap<String, String>();

        public void marshal(PacketBuffer buffer) {
        }

        public void unmarshal(PacketBuffer buffer) {
            PacketReader reader = new PacketReader(buffer.getBytes());
            this.pageIndex = reader.popUint32();
            this.pageCount = reader.popUint32();
            PacketUnmarshaller.unmarshalList(reader, this.details, ShenquDetailMarshall.class);
            PacketUnmarshaller.unmarshalStringMap(reader, this.extraParams);
        }

        @Override
        public Uint32 getServiceId() {
            return uriService;
        }

        @Override
        public Uint32 getCommandId() {
            return uriCommand;
        }
    }

    public static class PairIdsAckPush implements IEntProtocol {
        public static final Uint32 uriService = ServiceIds.SERVICE_3110;
        public static final Uint32 uriCommand = CommandIds.PAIR_IDS_ACK_PUSH;

        public Uint32 firstId = new Uint32(0);
        public Uint32 secondId = new Uint32(0);
        public Map<String, String> extraParams = new HashMap<String, String>();

        public void marshal(PacketBuffer buffer) {
            PacketWriter writer = new PacketWriter();
            writer.pushUint32(this.firstId);
            writer.pushUint32(this.secondId);
            PacketMarshaller.marshalStringMap(writer, this.extraParams);
            buffer.setBytes(writer.toBytes());
        }

        public void unmarshal(PacketBuffer buffer) {
        }

        @Override
        public Uint32 getServiceId() {
            return uriService;
        }

        @Override
        public Uint32 getCommandId() {
            return uriCommand;
        }
    }

    public static class DetailListPageAckSync implements IEntProtocol {
        public static final Uint32 uriService = ServiceIds.SERVICE_3110;
        public static final Uint32 uriCommand = CommandIds.DETAIL_LIST_PAGE_ACK_SYNC;

        public Uint32 pageIndex;
        public Uint32 pageCount;
        public List<ShenquDetailMarshall> details = new ArrayList<ShenquDetailMarshall>();
        public Map<String, String> extraParams = new HashMap<String, String>();

        public void marshal(PacketBuffer buffer) {
        }

        public void unmarshal(PacketBuffer buffer) {
            PacketReader reader = new PacketReader(buffer.getBytes());
            this.pageIndex = reader.popUint32();
            this.pageCount = reader.popUint32();
            PacketUnmarshaller.unmarshalList(reader, this.details, ShenquDetailMarshall.class);
            PacketUnmarshaller.unmarshalStringMap(reader, this.extraParams);
        }

        @Override
        public Uint32 getServiceId() {
            return uriService;
        }

        @Override
        public Uint32 getCommandId() {
            return uriCommand;
        }
    }

    /**
     * The encoded body matches PairIdsAckPush byte for byte, so only uriCommand distinguishes the
     * two on the wire.
     */
    public static class PairIdsAckSync implements IEntProtocol {
        public static final Uint32 uriService = ServiceIds.SERVICE_3110;
        public static final Uint32 uriCommand = CommandIds.PAIR_IDS_ACK_SYNC;

        public Uint32 firstId = new Uint32(0);
        public Uint32 secondId = new Uint32(0);
        public Map<String, String> extraParams = new HashMap<String, String>();

        public void marshal(PacketBuffer buffer) {
            PacketWriter writer = new PacketWriter();
            writer.pushUint32(this.firstId);
            writer.pushUint32(this.secondId);
            PacketMarshaller.marshalStringMap(writer, this.extraParams);
            buffer.setBytes(writer.toBytes());
        }

        public void unmarshal(PacketBuffer buffer) {
        }

        @Override
        public Uint32 getServiceId() {
            return uriService;
        }

        @Override
        public Uint32 getCommandId() {
            return uriCommand;
        }
    }
}
