package com.yy.mobile.qupaishenqu.core;
import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.PacketReadHelper;
import com.yy.mobile.yyprotocol.core.PacketReader;
import com.yy.mobile.yyprotocol.core.PacketWriteHelper;
import com.yy.mobile.yyprotocol.core.PacketWriter;
import com.yy.mobile.yyprotocol.core.ProtocolPacket;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.garvato.core.ent.protos.IEntProtocol;
import com.garvato.core.shenqu.IPlayVideoInfo;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Message types for the Shenqu services. Layouts are positional with no field tags, so adding,
 * removing or reordering a read or write changes how every later field is parsed.
 */
public class ShenquProtocol {
    /**
     * Service ids used as requestCmd by the messages below; the decimal value is noted beside each
     * hex literal.
     */
    public static final class ProtocolIds {
        public final static Uint32 MAIN_SERVICE_ID = new Uint32(0x0C1E); // 3110
        public final static Uint32 CMD_SUBMIT_ID = new Uint32(0x0C2F); // 3119
        public final static Uint32 CMD_QUERY_ID = new Uint32(0x0C31); // 3121
        public final static Uint32 CATEGORY_SERVICE_ID = new Uint32(0x0CE7); // 3303
    }

    /**
     * Decoded only: writeTo leaves the packet unchanged.
     */
    public static class ShenquDetailListResponse2 implements IEntProtocol {
        public static final Uint32 requestCmd = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 responseCmd = CommandIds.DETAIL_LIST_RES;

        /**
         * Scalar fields have no initial value and stay null until readFrom runs.
         */
        public Uint32 resultCode;
        public Uint32 pageNo;
        public Uint32 totalSize;
        public List<ShenquDetailMarshall> details = new ArrayList<ShenquDetailMarshall>();
        public Map<String, String> extras = new HashMap<String, String>();

        public static final Uint32 kindFirst = new Uint32(1);
        public static final Uint32 kindSecond = new Uint32(2);

        @Override
        public Uint32 getRequestCmd() {
            return requestCmd;
        }

        @Override
        public Uint32 getResponseCmd() {
            return responseCmd;
        }

        public void writeTo(ProtocolPacket ds) {

        }

        public void readFrom(ProtocolPacket bytes) {
            PacketReader um = new PacketReader(bytes.getBytes());
            resultCode = um.readUint32();
            pageNo = um.readUint32();
            totalSize = um.readUint32();
            // The list comes after the three counters and before extras. Each element is decoded
            // by ShenquDetailMarshall.
            PacketReadHelper.readList(um, details, ShenquDetailMarshall.class);
            PacketReadHelper.readMap(um, extras);
        }
    }

    /**
     * Decoded only: three Uint32 values, then the extras map.
     */
    public static class ShenquStatsResponse implements IEntProtocol {
        public static final Uint32 requestCmd = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 responseCmd = CommandIds.STATS_RES;

        public Uint32 resultCode;
        public Uint32 countA;
        public Uint32 countB;
        public Map<String, String> extras = new HashMap<String, String>();


        @Override
        public Uint32 getRequestCmd() {
            return requestCmd;
        }

        @Override
        public Uint32 getResponseCmd() {
            return responseCmd;
        }

        public void writeTo(ProtocolPacket ds) {
        }

        public void readFrom(ProtocolPacket bytes) {
            PacketReader um = new PacketReader(bytes.getBytes());
            resultCode = um.readUint32();
            countA = um.readUint32();
            countB = um.readUint32();
            PacketReadHelper.readMap(um, extras);
        }
    }

    /**
     * Sends userId, then extras. responseCmd holds CommandIds.STATS_REQ, the request's own command
     * id, as with the other requests here.
     */
    public static class ShenquSingleRequest implements IEntProtocol {
        public static final Uint32 requestCmd = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 responseCmd = CommandIds.STATS_REQ;

        /**
         * Left at 0 unless the caller sets it, and 0 is sent as is.
         */
        public Uint32 userId = new Uint32(0);

        public Map<String, String> extras = new HashMap<String, String>();

        @Override
        public Uint32 getRequestCmd() {
            return requestCmd;
        }

        @Override
        public Uint32 getResponseCmd() {
            return responseCmd;
        }

        public void writeTo(ProtocolPacket ds) {
            PacketWriter m = new PacketWriter();
            m.writeUint32(userId);
            PacketWriteHelper.writeMap(m, extras);
            // Called last so the payload holds every field written above.
            ds.setBytes(m.toBytes());
        }

        /**
         * Reads the same layout writeTo produces: userId, then extras.
         */
        public void readFrom(ProtocolPacket bytes) {
            PacketReader um = new PacketReader(bytes.getBytes());
            userId = um.readUint32();
            PacketReadHelper.readMap(um, extras);
        }

    }

    /**
     * 字段说明
     * Uint32           typeId
     * String           title
     * Uint32           sortType
     * Uint32           pageSize
     * Uint32           pageNo
     * Map<String,String>   extras;
     */
    public static class ShenquStatusRequest implements IEntProtocol {
        public static final Uint32 requestCmd = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 responseCmd = CommandIds.DETAIL_PAGE_REQ;

        public Uint32 typeId = new Uint32(0);
        /**
         * Defaults to an empty string, so an unset title still writes a string field.
         */
        public String title = "";
        public Uint32 sortOrder = new Uint32(0);
        public Uint32 pageSize = new Uint32(0);
        public Uint32 pageNo = new Uint32(0);
        public Map<String, String> extras = new HashMap<String, String>();

        @Override
        public Uint32 getRequestCmd() {
            return requestCmd;
        }

        @Override
        public Uint32 getResponseCmd() {
            return responseCmd;
        }

        public void writeTo(ProtocolPacket ds) {
            PacketWriter m = new PacketWriter();
            // Wire order is typeId, title, sortOrder, pageSize, pageNo, extras. sortOrder fills
            // the slot the note above lists as sortType.
            m.writeUint32(typeId);
            m.writeString(title);
            m.writeUint32(sortOrder);
            m.writeUint32(pageSize);
            m.writeUint32(pageNo);
            PacketWriteHelper.writeMap(m, extras);
            ds.setBytes(m.toBytes());
        }

        public void readFrom(ProtocolPacket bytes) {
        }

    }

    /**
     * Decoded only. The two strings, title and owner, sit among the Uint32 fields, so each must be
     * read with readString at its exact position.
     */
    public static class ShenquDetailPageResponse2 implements IEntProtocol {
        public static final Uint32 requestCmd = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 responseCmd = CommandIds.DETAIL_PAGE_RES;

        public Uint32 resultCode;
        public Uint32 pageNo;
        public String title;
        public Uint32 totalCount;
        public Uint32 startTime;
        public Uint32 endTime;
        public Uint32 status;
        public String owner;
        public Uint32 flags;

        public List<ShenquDetailMarshall> details = new ArrayList<ShenquDetailMarshall>();
        public Map<String, String> extras = new HashMap<String, String>();

        @Override
        public Uint32 getRequestCmd() {
            return requestCmd;
        }

        @Override
        public Uint32 getResponseCmd() {
            return responseCmd;
        }


        public void writeTo(ProtocolPacket ds) {

        }

        public void readFrom(ProtocolPacket bytes) {
            PacketReader um = new PacketReader(bytes.getBytes());
            resultCode = um.readUint32();
            pageNo = um.readUint32();
            title = um.readString();
            totalCount = um.readUint32();
            startTime = um.readUint32();
            endTime = um.readUint32();
            status = um.readUint32();
            owner = um.readString();
            flags = um.readUint32();
            // Details and extras follow flags and are the last two parts of the payload.
            PacketReadHelper.readList(um, details, ShenquDetailMarshall.class);
            PacketReadHelper.readMap(um, extras);
        }
    }

    /**
     * Sent to CMD_SUBMIT_ID rather than the main service id.
     */
    public static class ShenquTextRequest implements IEntProtocol {
        public static final Uint32 requestCmd = ProtocolIds.CMD_SUBMIT_ID;
        public static final Uint32 responseCmd = CommandIds.TOPIC_VIDEO_REQ;

        public String text = "";
        public Uint32 pageNo = new Uint32(0);
        public Uint32 typeId = new Uint32(0);
        /**
         * Defaults to 1, not 0, and is written after pageNo.
         */
        public Uint32 version = new Uint32(1);
        public Map<String, String> extras = new HashMap<String, String>();

        @Override
        public Uint32 getRequestCmd() {
            return requestCmd;
        }

        @Override
        public Uint32 getResponseCmd() {
            return responseCmd;
        }

        public void writeTo(ProtocolPacket os) {
            PacketWriter marshall = new PacketWriter();
            marshall.writeString(text);
            // typeId goes on the wire before pageNo
            marshall.writeUint32(typeId);
            marshall.writeUint32(pageNo);
            marshall.writeUint32(version);
            PacketWriteHelper.writeMap(marshall, extras);
            os.setBytes(marshall.toBytes());

        }

        public void readFrom(ProtocolPacket bytes) {
        }
    }

    /**
     * Three Uint32 values, then extras. All three go out as 0 when left unset.
     */
    public static class ShenquCountersRequest implements IEntProtocol {
        public static final Uint32 requestCmd = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 responseCmd = CommandIds.DETAIL_LIST_REQ;

        public Uint32 counterA = new Uint32(0);
        public Uint32 counterB = new Uint32(0);
        public Uint32 counterC = new Uint32(0);
        public Map<String, String> extras = new HashMap<String, String>();

        @Override
        public Uint32 getRequestCmd() {
            return requestCmd;
        }

        @Override
        public Uint32 getResponseCmd() {
            return responseCmd;
        }

        public void writeTo(ProtocolPacket os) {
            PacketWriter m = new PacketWriter();
            m.writeUint32(counterA);
            m.writeUint32(counterB);
            m.writeUint32(counterC);
            PacketWriteHelper.writeMap(m, extras);
            os.setBytes(m.toBytes());
        }

        public void readFrom(ProtocolPacket bytes) {
        }
    }

    /**
     * Wire order is typeId, pageNo, pageSize, extras. ShenquStatusRequest puts pageSize before
     * pageNo, so the two layouts are not interchangeable.
     */
    public static class ShenquCountRequest implements IEntProtocol {
        public static final Uint32 requestCmd = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 responseCmd = CommandIds.RANK_REQ;

        public Uint32 typeId = new Uint32(0);
        public Uint32 pageNo = new Uint32(0);
        public Uint32 pageSize = new Uint32(0);
        public Map<String, String> extras = new HashMap<String, String>();

        @Override
        public Uint32 getRequestCmd() {
            return requestCmd;
        }

        @Override
        public Uint32 getResponseCmd() {
            return responseCmd;
        }

        public void writeTo(ProtocolPacket ds) {
            PacketWriter m = new PacketWriter();
            m.writeUint32(typeId);
            m.writeUint32(pageNo);
            m.writeUint32(pageSize);
            PacketWriteHelper.writeMap(m, extras);
            ds.setBytes(m.toBytes());
        }

        public void readFrom(ProtocolPacket bytes) {
        }

    }

    /**
     * Decoded only: five Uint32 values, then the item list, then extras.
     */
    public static class ShenquRankResponse implements IEntProtocol {
        public static final Uint32 requestCmd = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 responseCmd = CommandIds.RANK_RES;

        public Uint32 resultCode;
        public Uint32 rank;
        public Uint32 score;
        public Uint32 pageNo;
        public Uint32 totalCount;
        public List<ShenquDetailMarshall> items = new ArrayList<ShenquDetailMarshall>();
        public Map<String, String> extras = new HashMap<String, String>();

        @Override
        public Uint32 getRequestCmd() {
            return requestCmd;
        }

        @Override
        public Uint32 getResponseCmd() {
            return responseCmd;
        }


        public void writeTo(ProtocolPacket ds) {

        }

        public void readFrom(ProtocolPacket bytes) {
            PacketReader um = new PacketReader(bytes.getBytes());
            resultCode = um.readUint32();
            rank = um.readUint32();
            score = um.readUint32();
            pageNo = um.readUint32();
            totalCount = um.readUint32();
            PacketReadHelper.readList(um, items, ShenquDetailMarshall.class);
            PacketReadHelper.readMap(um, extras);
        }
    }

    /**
     * Fields are package-private, so only code in this package can set them. Otherwise the empty
     * name and zero ids are sent.
     */
    public static class ShenquSquareRequest implements IEntProtocol {
        public static final Uint32 requestCmd = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 responseCmd = CommandIds.SQUARE_REQ;

        String name = "";
        Uint32 typeId = new Uint32(0);
        Uint32 pageNo = new Uint32(0);

        Map<String, String> extras = new HashMap<String, String>();

        @Override
        public Uint32 getRequestCmd() {
            return requestCmd;
        }

        @Override
        public Uint32 getResponseCmd() {
            return responseCmd;
        }

        public void writeTo(ProtocolPacket os) {
            PacketWriter m = new PacketWriter();
            // Each write returns the writer, so the chain keeps the order name, typeId, pageNo.
            m.writeString(name).writeUint32(typeId).writeUint32(pageNo);
            PacketWriteHelper.writeMap(m, extras);
            os.setBytes(m.toBytes());
        }

        public void readFrom(ProtocolPacket bytes) {
        }
    }

    /**
     * Fields are package-private and start at 0 or empty. Unlike the public responses above, they
     * are non-null before readFrom.
     */
    public static class ShenquSquareResponse implements IEntProtocol {
        public static final Uint32 requestCmd = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 responseCmd = CommandIds.SQUARE_RES;

        Uint32 resultCode = new Uint32(0);
        String cursor = "";
        Uint32 pageNo = new Uint32(0);
        Uint32 totalCount = new Uint32(0);

        List<ShenquSquareMarshall> squares = new ArrayList<ShenquSquareMarshall>();
        Map<String, String> extras = new HashMap<String, String>();

        @Override
        public Uint32 getRequestCmd() {
            return requestCmd;
        }

        @Override
        public Uint32 getResponseCmd() {
            return responseCmd;
        }

        public void writeTo(ProtocolPacket os) {

        }

        public void readFrom(ProtocolPacket bytes) {
            PacketReader marshall = new PacketReader(bytes.getBytes());
            resultCode = marshall.readUint32();
            // The cursor string comes right after resultCode and before pageNo.
            cursor = marshall.readString();
            pageNo = marshall.readUint32();
            totalCount = marshall.readUint32();
            // Elements are decoded by ShenquSquareMarshall.
            PacketReadHelper.readList(marshall, squares, ShenquSquareMarshall.class);
            PacketReadHelper.readMap(marshall, extras);
        }
    }

    /**
     * Decoded only.
     */
    public static class TinyVideoTopicResponse implements IEntProtocol {
        public static final Uint32 requestCmd = ProtocolIds.CMD_SUBMIT_ID;
        public static final Uint32 responseCmd = CommandIds.TOPIC_VIDEO_RES;

        public Uint32 resultCode;
        public Uint64 topicId;
        public String title = "";
        public String coverUrl = "";
        public String description = "";
        public Uint32 startTime;
        public Uint32 endTime;
        public Uint32 sortType;
        public Uint32 pageNo;
        public Uint32 totalCount;
        public Uint32 hasMore;
        public List<TinyVideoTopicMarshall> items = new ArrayList<TinyVideoTopicMarshall>();  // 视频单个作品Marshall列表
        public String nextKey = "";
        public Map<String, String> extras = new HashMap<String, String>();

        @Override
        public Uint32 getRequestCmd() {
            return requestCmd;
        }

        @Override
        public Uint32 getResponseCmd() {
            return responseCmd;
        }

        public void writeTo(ProtocolPacket os) {

        }

        public void readFrom(ProtocolPacket bytes) {
            PacketReader bufferReader = new PacketReader(bytes.getBytes());
            resultCode = bufferReader.readUint32();
            // topicId is the only 64-bit number in this payload; reading it at another width
            // misaligns every later field.
            topicId = bufferReader.readUint64();
            title = bufferReader.readString();
            coverUrl = bufferReader.readString();
            description = bufferReader.readString();
            startTime = bufferReader.readUint32();
            endTime = bufferReader.readUint32();
            sortType = bufferReader.readUint32();
            pageNo = bufferReader.readUint32();
            // The item list sits between pageNo and totalCount on the wire, unlike the field order
            // above. totalCount, hasMore and nextKey are read only after every item, so moving
            // this call shifts all later fields.
            PacketReadHelper.readList(bufferReader, items, TinyVideoTopicMarshall.class);
            totalCount = bufferReader.readUint32();
            hasMore = bufferReader.readUint32();
            nextKey = bufferReader.readString();
            PacketReadHelper.readMap(bufferReader, extras);
        }
    }

    /**
     * Element type of VideoTopicGroupMemberResponse.members. Only unmarshall reads fields;
     * marshall writes nothing.
     */
    public static class VideoTopicGroupMemberMarshall implements Marshallable, IPlayVideoInfo, Serializable {
        public Uint32 type = new Uint32(0);
        public Uint64 uid = new Uint64(0);
        public String logo = "";
        public Map<String, String> extendInfo = new HashMap<String, String>();

        public void marshall(PacketWriter writer) {

        }

        public void unmarshall(PacketReader reader) {
            type = reader.readUint32();
            // uid is read as 64-bit, between the 32-bit type and the logo string.
            uid = reader.readUint64();
            logo = reader.readString();
            PacketReadHelper.readMap(reader, extendInfo);
        }

        @Override
        public String toString() {
            return "VideoTopicGroupMemberMarshall{" +
                    "type=" + type +
                    ", uid=" + uid +
                    ", logo='" + logo + '\'' +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Decoded only: resultCode, a logo string, the member list, then extras.
     */
    public static class VideoTopicGroupMemberResponse implements IEntProtocol {
        public static final Uint32 requestCmd = ProtocolIds.CMD_SUBMIT_ID;
        public static final Uint32 responseCmd = CommandIds.GROUP_MEMBER_RES;

        public Uint32 resultCode;
        public String logo = "";
        public List<VideoTopicGroupMemberMarshall> members = new ArrayList<VideoTopicGroupMemberMarshall>();
        public Map<String, String> extras = new HashMap<String, String>();

        @Override
        public Uint32 getRequestCmd() {
            return requestCmd;
        }

        @Override
        public Uint32 getResponseCmd() {
            return responseCmd;
        }

        public void writeTo(ProtocolPacket os) {

        }

        public void readFrom(ProtocolPacket bytes) {
            PacketReader marshall = new PacketReader(bytes.getBytes());
            resultCode = marshall.readUint32();
            logo = marshall.readString();
            PacketReadHelper.readList(marshall, members, VideoTopicGroupMemberMarshall.class);
            PacketReadHelper.readMap(marshall, extras);
        }
    }

    /**
     * A single note string, then extras.
     */
    public static class ShenquNoteRequest implements IEntProtocol {
        public static final Uint32 requestCmd = ProtocolIds.CMD_SUBMIT_ID;
        public static final Uint32 responseCmd = CommandIds.GROUP_MEMBER_REQ;

        public String note = "";
        public Map<String, String> extras = new HashMap<String, String>();

        @Override
        public Uint32 getRequestCmd() {
            return requestCmd;
        }

        @Override
        public Uint32 getResponseCmd() {
            return responseCmd;
        }

        public void writeTo(ProtocolPacket os) {
            PacketWriter marshall = new PacketWriter();
            marshall.writeString(note);
            PacketWriteHelper.writeMap(marshall, extras);
            os.setBytes(marshall.toBytes());
        }

        public void readFrom(ProtocolPacket bytes) {
        }

    }

    /**
     * Decoded only. enabled is read with readBool.
     */
    public static class ShenquFlagResponse implements IEntProtocol {
        public static final Uint32 requestCmd = ProtocolIds.CMD_SUBMIT_ID;
        public static final Uint32 responseCmd = CommandIds.FLAG_RES;

        public Uint32 resultCode;
        public String name = "";
        public boolean enabled = false;
        public Map<String, String> extras = new HashMap<String, String>();

        @Override
        public Uint32 getRequestCmd() {
            return requestCmd;
        }

        @Override
        public Uint32 getResponseCmd() {
            return responseCmd;
        }

        public void writeTo(ProtocolPacket os) {

        }

        public void readFrom(ProtocolPacket bytes) {
            PacketReader marshall = new PacketReader(bytes.getBytes());
            // Unlike the other responses here, resultCode comes after name and enabled. The string
            // and the boolean must be read first or every later read is misaligned.
            name = marshall.readString();
            enabled = marshall.readBool();
            resultCode = marshall.readUint32();
            PacketReadHelper.readMap(marshall, extras);
        }

    }

    public static class ShenquFlagNotify implements IEntProtocol {
        public static final Uint32 requestCmd = ProtocolIds.CMD_SUBMIT_ID;
        public static final Uint32 responseCmd = CommandIds.TITLE_RES;

        public Uint32 resultCode;
        public String name = "";
        public boolean enabled = false;
        public Map<String, String> extras = new HashMap<String, String>();

        @Override
        public Uint32 getRequestCmd() {
            return requestCmd;
        }

        @Override
        public Uint32 getResponseCmd() {
            return responseCmd;
        }

        public void writeTo(ProtocolPacket os) {

        }

        public void readFrom(ProtocolPacket bytes) {
            PacketReader marshall = new PacketReader(bytes.getBytes());
            // Same layout as ShenquFlagResponse: name, the boolean, resultCode, then extras. Only
            // the response command differs.
            name = marshall.readString();
            enabled = marshall.readBool();
            resultCode = marshall.readUint32();
            PacketReadHelper.readMap(marshall, extras);
        }

    }

    /**
     * Title string, then extras.
     */
    public static class ShenquTitleRequest implements IEntProtocol {
        public static final Uint32 requestCmd = ProtocolIds.CMD_SUBMIT_ID;
        public static final Uint32 responseCmd = CommandIds.TITLE_REQ;

        public String title = "";
        public Map<String, String> extras = new HashMap<String, String>();

        @Override
        public Uint32 getRequestCmd() {
            return requestCmd;
        }

        @Override
        public Uint32 getResponseCmd() {
            return responseCmd;
        }

        public void writeTo(ProtocolPacket os) {
            PacketWriter marshall = new PacketWriter();
            marshall.writeString(title);
            PacketWriteHelper.writeMap(marshall, extras);
            os.setBytes(marshall.toBytes());
        }

        public void readFrom(ProtocolPacket bytes) {

        }
    }

    public static class ShenquNameRequest implements IEntProtocol {
        public static final Uint32 requestCmd = ProtocolIds.CMD_SUBMIT_ID;
        public static final Uint32 responseCmd = CommandIds.FLAG_REQ;

        public String name = "";
        /**
         * Package-private unlike name and extras, so callers outside this package always send 0
         * here.
         */
        Uint32 typeId = new Uint32(0);

        public Map<String, String> extras = new HashMap<String, String>();

        @Override
        public Uint32 getRequestCmd() {
            return requestCmd;
        }

        @Override
        public Uint32 getResponseCmd() {
            return responseCmd;
        }

        public void writeTo(ProtocolPacket os) {
            PacketWriter m = new PacketWriter();
            m.writeString(name);
            // typeId follows the name string.
            m.writeUint32(typeId);
            PacketWriteHelper.writeMap(m, extras);
            os.setBytes(m.toBytes());
        }

        public void readFrom(ProtocolPacket bytes) {
        }
    }
}
