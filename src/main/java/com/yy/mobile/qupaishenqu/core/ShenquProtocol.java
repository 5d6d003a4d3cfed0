/*
 * Defines the binary messages the client exchanges with the server. Each message is a static
 * nested class that reports a service id and a command id. It turns its public fields into a byte
 * body in marshal, or rebuilds them from a packet in unmarshal, and many classes leave the other
 * direction empty. The push or pop order inside those methods is the whole wire layout: one
 * misplaced read shifts every later field without raising an error. Nested Marshallable classes
 * decode the repeated records inside list and map fields, and registerProtocols hands the message
 * classes to ProtosMapper in one array. Several writer and reader families sit side by side
 * (Pack/Unpack, Packer/Unpacker, PacketWriter/PacketReader, PackWriter/PackReader), each with its
 * own helper names and Packet accessor.
 */
package com.yy.mobile.qupaishenqu.core;
import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.ProtoPacket;
import com.yy.mobile.yyprotocol.core.MarshalHelper;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.UnmarshalHelper;
import com.yy.mobile.yyprotocol.core.Unpack;
import com.garvato.core.ent.ProtosMapper;
import com.garvato.core.ent.protos.IEntProtocol;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.ProtoBuffer;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.yyprotocol.core.Int64;
import com.yy.mobile.yyprotocol.core.PackHelper;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.Packet;
import com.yy.mobile.yyprotocol.core.UnpackHelper;
import com.yy.mobile.yyprotocol.core.Unpacker;
import com.yy.mobile.yyprotocol.core.ByteString;
import com.garvato.core.shenqu.IPlayVideoInfo;
import com.garvato.core.shenqu.ShenquCommentMarshall;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;
import com.yy.mobile.yyprotocol.core.PacketBuffer;
import com.yy.mobile.yyprotocol.core.PacketMarshaller;
import com.yy.mobile.yyprotocol.core.PacketReader;
import com.yy.mobile.yyprotocol.core.PacketUnmarshaller;
import com.yy.mobile.yyprotocol.core.PacketWriter;
import com.yy.mobile.yyprotocol.core.PacketReadHelper;
import com.yy.mobile.yyprotocol.core.PacketWriteHelper;
import com.yy.mobile.yyprotocol.core.ProtocolPacket;
import android.text.TextUtils;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.yyprotocol.core.PacketBody;
import com.garvato.core.shenqu.ShenquUtils;
import com.yy.mobile.yyprotocol.core.PackReader;
import com.yy.mobile.yyprotocol.core.PackWriter;

/**
 * A namespace only: it has no fields or instance methods, and every member is a static nested
 * type. Message objects therefore carry all their state themselves and are created without any
 * outer instance.
 */
public class ShenquProtocol {

    /**
     * Service-id constants returned by getServiceId in the message classes. The equal-valued
     * constants in ServiceIds serve the same purpose for another group of classes. Each is created
     * once at class load and shared by reference.
     */
    public static final class ProtocolIds {
        public static final Uint32 MAIN_SERVICE_ID = new Uint32(3110);
        public static final Uint32 CMD_SUBMIT_ID = new Uint32(3119);
        public static final Uint32 CMD_QUERY_ID = new Uint32(3121);
        public static final Uint32 CMD_QUERY4_ID = new Uint32(3121);
        public static final Uint32 CATEGORY_SERVICE_ID = new Uint32(3303);
    }

    // Registers every request and response type of this protocol with the mapper.
    public static void registerProtocols() {
        // Only the classes listed in this array are handed to ProtosMapper.registerProtos, so a
        // new message type has to be appended here as well as declared below. The order of the
        // array carries no meaning in the shown code.
        ProtosMapper.registerProtos(new Class[] { ShenquProtocol.TimestampSyncRequest.class, ShenquProtocol.QueryResultResponse.class, ShenquProtocol.ShenquCategoryReq.class, ShenquProtocol.ShenquCategoryRsp.class, ShenquProtocol.TimestampPushRequest.class, ShenquProtocol.QueryStatusRequest.class, ShenquProtocol.QueryTimestampRequest.class, ShenquProtocol.SubscribeAckRequest.class, ShenquProtocol.ShenquCountersRequest.class, ShenquProtocol.ShenquDetailListResponse2.class, ShenquProtocol.PairIdsAckSync.class, ShenquProtocol.DetailListPageAckSync.class, ShenquProtocol.TextIdsRequest.class, ShenquProtocol.DetailListPageRequestAck.class, ShenquProtocol.PairIdsRequest.class, ShenquProtocol.DetailListPageRequest.class, ShenquProtocol.PairIdsAckPush.class, ShenquProtocol.DetailListPageAckPush.class, ShenquProtocol.MapOnlyRequest.class, ShenquProtocol.BoolStatusResponse.class, ShenquProtocol.DetailPairRequest.class, ShenquProtocol.DetailListPageResponse.class, ShenquProtocol.ShenquRecordReq.class, ShenquProtocol.ShenquRecordRsp.class, ShenquProtocol.TextTimestampRequest.class, ShenquProtocol.ResultMapResponse.class, ShenquProtocol.ShenquDetailReq.class, ShenquProtocol.ShenquDetailRsp.class, ShenquProtocol.ShenquDetailListReq.class, ShenquProtocol.ShenquDetailListRsp.class, ShenquProtocol.ShenquNoteReq.class, ShenquProtocol.ShenquDetailPageRsp.class, ShenquProtocol.ShenquPageReq.class, ShenquProtocol.ShenquCommentStatusRsp.class, ShenquProtocol.PAddShenquCommentReq.class, ShenquProtocol.PAddShenquCommentRsp.class, ShenquProtocol.PDelShenquCommentReq.class, ShenquProtocol.PDelShenquCommentRsp.class, ShenquProtocol.PQueryShenquCommentReq.class, ShenquProtocol.PQueryShenquCommentRsp.class, ShenquProtocol.PShenquExtraReq.class, ShenquProtocol.PShenquExtraRsp.class, ShenquProtocol.PShenquTanmuReq.class, ShenquProtocol.QueryShenquTanmuRsp.class, ShenquProtocol.ShenquFlagReq.class, ShenquProtocol.ShenquStatRsp2.class, ShenquProtocol.ShenquPairReq.class, ShenquProtocol.ShenquListRsp2.class, ShenquProtocol.ShenquSaveReq.class, ShenquProtocol.ShenquTaskRsp.class, ShenquProtocol.QueryShenquAllRankReq.class, ShenquProtocol.QueryShenquAllRankRsp.class, ShenquProtocol.ShenquDraftReq.class, ShenquProtocol.QueryTimePointRsp.class, ShenquProtocol.ShenquOptionReq.class, ShenquProtocol.QueryShenquAllRankTimePointRsp.class, ShenquProtocol.ShenquExtraReq.class, ShenquProtocol.ShenquSimpleRsp.class, ShenquProtocol.ShenquStatusReq.class, ShenquProtocol.ShenquDetailListRsp2.class, ShenquProtocol.ShenquConfigReq2.class, ShenquProtocol.ShenquMapRsp.class, ShenquProtocol.ShenquCoinReq.class, ShenquProtocol.ShenquNoticeRsp.class, ShenquProtocol.ShenquStringReq.class, ShenquProtocol.ShenquStringRsp.class, ShenquProtocol.ShenquTagReq.class, ShenquProtocol.ShenquIdListRsp.class, ShenquProtocol.PairIdsAckRequest.class, ShenquProtocol.DetailListPageAckResponse.class, ShenquProtocol.ShenquLabelReq.class, ShenquProtocol.ShenquRecordRsp2.class, ShenquProtocol.ShenquSettingReq.class, ShenquProtocol.ShenquFeedRsp.class, ShenquProtocol.ShenquActionReq.class, ShenquProtocol.QueryShenquListRsp.class, ShenquProtocol.ShenquStatReq.class, ShenquProtocol.ShenquStatRsp.class, ShenquProtocol.ShenquRecordReq2.class, ShenquProtocol.ShenquRankRsp.class, ShenquProtocol.PQueryShenquCommentPageReq.class, ShenquProtocol.PQueryShenquCommentPageRsp.class, ShenquProtocol.ShenquSingleRequest.class, ShenquProtocol.ShenquStatsResponse.class, ShenquProtocol.SetShenquFlagReq.class, ShenquProtocol.QueryShenquDetailRsp.class, ShenquProtocol.ConfigReq.class, ShenquProtocol.ShenquConfigRsp.class, ShenquProtocol.ShenquInfoReq.class, ShenquProtocol.ShenquInfoRsp.class, ShenquProtocol.SubmitShenquReq.class, ShenquProtocol.ShenquInfoRsp2.class, ShenquProtocol.ShenquTanmuPageReq.class, ShenquProtocol.QueryShenquBottomTanmuRsp.class, ShenquProtocol.ShenquListReq.class, ShenquProtocol.ShenquListRsp.class, ShenquProtocol.ShenquInfoReq3.class, ShenquProtocol.ShenquPageRsp.class, ShenquProtocol.ShenquQueryRequest.class, ShenquProtocol.ShenquTextResponse.class, ShenquProtocol.ShenquUpdateRequest.class, ShenquProtocol.ShenquDetailPageResponse.class, ShenquProtocol.ShenquDetailListResponse.class, ShenquProtocol.ConfigQueryRequest.class, ShenquProtocol.ConfigRequest.class, ShenquProtocol.ConfigResponse.class, ShenquProtocol.ShenquBatchRequest.class, ShenquProtocol.ShenquDetailResponse.class, ShenquProtocol.ActionStatRequest.class, ShenquProtocol.ActionStatResponse.class, ShenquProtocol.ShenquStatusRequest.class, ShenquProtocol.ShenquDetailPageResponse2.class, ShenquProtocol.VideoStatRequest.class, ShenquProtocol.VideoDetailResponse.class, ShenquProtocol.ShenquCountRequest.class, ShenquProtocol.ShenquRankResponse.class, ShenquProtocol.DianZanRequest.class, ShenquProtocol.DianZanColumnResponse.class, ShenquProtocol.TagQueryRequest.class, ShenquProtocol.TagListResponse.class, ShenquProtocol.ShenquSquareReq.class, ShenquProtocol.ShenquSquareRsp.class, ShenquProtocol.ShenquTextRequest.class, ShenquProtocol.TinyVideoTopicResponse.class, ShenquProtocol.ShenquInfoReq2.class, ShenquProtocol.ShenquInfoRsp3.class, ShenquProtocol.ShenquNoteRequest.class, ShenquProtocol.VideoTopicGroupMemberResponse.class, ShenquProtocol.ShenquNameRequest.class, ShenquProtocol.ShenquFlagResponse.class, ShenquProtocol.ShenquTitleRequest.class, ShenquProtocol.ShenquFlagNotify.class, ShenquProtocol.PageQueryRequest.class, ShenquProtocol.PageListResponse.class, ShenquProtocol.CodeExtendReq.class, ShenquProtocol.ExtendListRsp.class, ShenquProtocol.CodeBatchExtendReq.class, ShenquProtocol.CodeBatchExtendRsp.class, ShenquProtocol.ThreeValueExtendReq.class, ShenquProtocol.TopicGroupListExtRsp.class, ShenquProtocol.TwoValueExtendReq.class, ShenquProtocol.TopicGroupListRsp.class, ShenquProtocol.IdSetExtendReq.class, ShenquProtocol.CodeMapExtendRsp.class, ShenquProtocol.CodeExtendRsp.class, ShenquProtocol.VideoAddFollowReq.class, ShenquProtocol.VideoAddFollowRsp.class, ShenquProtocol.ContractGroupReq.class, ShenquProtocol.ContractGroupRsp.class, ShenquProtocol.TopicAdminReq.class, ShenquProtocol.TopicAdminRsp.class, ShenquProtocol.TopicImageReq.class, ShenquProtocol.TopicListRsp.class, ShenquProtocol.TopicVoteReq.class, ShenquProtocol.TopicInfoRsp.class, ShenquProtocol.TopicStatReq.class, ShenquProtocol.TopicStatRsp.class, ShenquProtocol.ShenquSquareRequest.class, ShenquProtocol.ShenquSquareResponse.class, ShenquProtocol.ShenquCounterReq.class, ShenquProtocol.QueryShenquTimeRsp.class, ShenquProtocol.ShenquActionReq2.class, ShenquProtocol.PShenquTanmuListRsp.class, ShenquProtocol.ConfigViewListReq.class, ShenquProtocol.ConfigViewListRsp.class, ShenquProtocol.MusicListRsp.class, ShenquProtocol.ActivityRankRsp.class, ShenquProtocol.CommentCountRsp.class, ShenquProtocol.FollowerListRsp.class, ShenquProtocol.ShenquDetailTimeRsp.class, ShenquProtocol.LeaderBoardListRsp.class, ShenquProtocol.PMobileZanHisRsp.class, ShenquProtocol.ProductionCountRsp.class, ShenquProtocol.ShenquStatusRsp.class, ShenquProtocol.ShenquUserLikedRank.class, ShenquProtocol.VideoFollowListRsp.class, ShenquProtocol.SingleCodeExtendReq.class, ShenquProtocol.ThreeStatusExtRsp.class, ShenquProtocol.SimpleExtendReq.class, ShenquProtocol.TriStatusExtRsp.class, ShenquProtocol.BatchDeleteVideoReq.class, ShenquProtocol.BatchDeleteVideoRsp.class });
    }

    /**
     * Decode-only message under BATCH_DELETE_VIDEO_RSP. Its body is a Uint32 result followed by a
     * string-to-string map, read from the packet payload.
     */
    public static class BatchDeleteVideoRsp implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.BATCH_DELETE_VIDEO_RSP;
        /**
         * sMinType copies the command id into a static field that can be read from the class
         * without an instance. Every message class in this file declares one, under whichever name
         * it uses for its command id.
         */
        public static final Uint32 sMinType = commandId;
        /**
         * Kept as a Java int, converted with intValue() during decode. The other result fields in
         * this file keep the Uint32 object instead.
         */
        public int result;
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getServiceId() {
            return serviceId;
        }

        @Override
        public Uint32 getCommandId() {
            return commandId;
        }

        /**
         * Left empty because this class is only decoded, so marshal writes nothing into the
         * packet.
         */
        @Override
        public void marshal(Packet buf) {
        }

        /**
         * Reads through payload(), the accessor this family pairs with setPayload. Other classes
         * use getBytes() or getData(), and a copied decoder should keep the accessor its own class
         * already uses.
         */
        @Override
        public void unmarshal(Packet buf) {
            Unpack marshaller = new Unpack(buf.payload());
            this.result = marshaller.popUint32().intValue();
            // The helper receives the existing extendInfo map and the field is never reassigned,
            // so a reference taken before decoding is the same map afterwards.
            UnmarshalHelper.unmarshalStringMap(marshaller, extendInfo);
        }

        /**
         * Debug text only, not part of the wire format; it lists extendInfo before result.
         */
        @Override
        public String toString() {
            return "PTinyVideoBatchDeleteRsp{extendInfo=" + extendInfo + ", result=" + result + '}';
        }
    }

    /**
     * Encode-only message under BATCH_DELETE_VIDEO_REQ. Its body is the uid set written by
     * MarshalHelper.marshalUint64Set and handed over with setPayload.
     */
    public static class BatchDeleteVideoReq implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.BATCH_DELETE_VIDEO_REQ;
        public static final Uint32 sMinType = commandId;
        /**
         * A raw HashSet, so the ids go onto the wire in hash iteration order rather than the order
         * callers added them.
         */
        public Set<Uint64> uids = new HashSet();
        public Map<String, String> extendInfo = new HashMap();

        @Override
        public Uint32 getServiceId() {
            return serviceId;
        }

        @Override
        public Uint32 getCommandId() {
            return commandId;
        }

        /**
         * Each call starts a fresh Pack, so calling marshal twice does not append to earlier
         * output; the second call rebuilds the same body from the current set.
         */
        @Override
        public void marshal(Packet buf) {
            Pack marshaller = new Pack();
            MarshalHelper.marshalUint64Set(marshaller, this.uids);
            buf.setPayload(marshaller.toBytes());
        }

        @Override
        public void unmarshal(Packet buf) {
        }

        /**
         * Debug text only; it shows extendInfo and then the uid set.
         */
        @Override
        public String toString() {
            return "PTinyVideoBatchDeleteReq{extendInfo=" + extendInfo + ", uids=" + uids + '}';
        }
    }

    /**
     * Decode-only message under TRI_STATUS_EXT_RSP: three Uint32 values in fixed order, then a
     * string map.
     */
    public static class TriStatusExtRsp implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.TRI_STATUS_EXT_RSP;
        public static final Uint32 sMinType = commandId;
        /**
         * Defaults to 0, so an object read before unmarshal runs, or one that never receives a
         * body, yields a value rather than null.
         */
        public Uint32 statusA = new Uint32(0);
        public Uint32 statusB = new Uint32(0);
        public Uint32 statusC = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap();

        @Override
        public Uint32 getServiceId() {
            return serviceId;
        }

        @Override
        public Uint32 getCommandId() {
            return commandId;
        }

        @Override
        public void marshal(Packet buf) {
        }

        /**
         * Pops statusA, statusB and statusC strictly in wire order, then the map. The three values
         * are positional only: swapping two pops swaps their contents without any error.
         */
        @Override
        public void unmarshal(Packet buf) {
            Unpack marshaller = new Unpack(buf.payload());
            this.statusA = marshaller.popUint32();
            this.statusB = marshaller.popUint32();
            this.statusC = marshaller.popUint32();
            UnmarshalHelper.unmarshalStringMap(marshaller, extendInfo);
        }
    }

    /**
     * Encode-only message under SIMPLE_EXTEND_REQ. Its body is one Uint32 code followed by the
     * extendInfo map.
     */
    public static class SimpleExtendReq implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.SIMPLE_EXTEND_REQ;
        public static final Uint32 sMinType = commandId;
        /**
         * Starts null, unlike extendInfo, so callers are expected to assign it before marshal
         * pushes it first.
         */
        public Uint32 code;
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getServiceId() {
            return serviceId;
        }

        @Override
        public Uint32 getCommandId() {
            return commandId;
        }

        /**
         * The sequence code, then the map, then setPayload is the complete layout. A fresh Pack
         * per call keeps repeated sends independent.
         */
        @Override
        public void marshal(Packet buf) {
            Pack marshaller = new Pack();
            marshaller.pushUint32(this.code);
            MarshalHelper.marshalStringMap(marshaller, this.extendInfo);
            buf.setPayload(marshaller.toBytes());
        }

        @Override
        public void unmarshal(Packet buf) {
        }
    }

    /**
     * Same body layout as TriStatusExtRsp (three Uint32 values, then a map), decoded under
     * THREE_STATUS_EXT_RSP instead.
     */
    public static class ThreeStatusExtRsp implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.THREE_STATUS_EXT_RSP;
        public static final Uint32 sMinType = commandId;
        public Uint32 statusA = new Uint32(0);
        public Uint32 statusB = new Uint32(0);
        public Uint32 statusC = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap();

        @Override
        public Uint32 getServiceId() {
            return serviceId;
        }

        @Override
        public Uint32 getCommandId() {
            return commandId;
        }

        @Override
        public void marshal(Packet buf) {
        }

        /**
         * Repeats TriStatusExtRsp.unmarshal line for line. A change to one of the two layouts does
         * not carry over to the other, so both must be edited if the server changes.
         */
        @Override
        public void unmarshal(Packet buf) {
            Unpack marshaller = new Unpack(buf.payload());
            this.statusA = marshaller.popUint32();
            this.statusB = marshaller.popUint32();
            this.statusC = marshaller.popUint32();
            UnmarshalHelper.unmarshalStringMap(marshaller, extendInfo);
        }
    }

    /**
     * Encodes the same code-then-map body as SimpleExtendReq, reported under
     * SINGLE_CODE_EXTEND_REQ.
     */
    public static class SingleCodeExtendReq implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.SINGLE_CODE_EXTEND_REQ;
        public static final Uint32 sMinType = commandId;
        /**
         * Null until the caller sets it, as in SimpleExtendReq.
         */
        public Uint32 code;
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getServiceId() {
            return serviceId;
        }

        @Override
        public Uint32 getCommandId() {
            return commandId;
        }

        /**
         * Writes code first and the map second into a fresh Pack, then hands the bytes to the
         * packet with setPayload.
         */
        @Override
        public void marshal(Packet buf) {
            Pack marshaller = new Pack();
            marshaller.pushUint32(this.code);
            MarshalHelper.marshalStringMap(marshaller, this.extendInfo);
            buf.setPayload(marshaller.toBytes());
        }

        @Override
        public void unmarshal(Packet buf) {
        }
    }

    /**
     * Decode-only message under CODE_EXTEND_RSP: a Uint32 code and a string map.
     */
    public static class CodeExtendRsp implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.CODE_EXTEND_RSP;
        public static final Uint32 sMinType = commandId;
        public Uint32 code = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap();

        @Override
        public Uint32 getServiceId() {
            return serviceId;
        }

        @Override
        public Uint32 getCommandId() {
            return commandId;
        }

        @Override
        public void marshal(Packet buf) {
        }

        /**
         * Replaces code with the popped value and fills extendInfo in place.
         */
        @Override
        public void unmarshal(Packet buf) {
            Unpack marshaller = new Unpack(buf.payload());
            this.code = marshaller.popUint32();
            UnmarshalHelper.unmarshalStringMap(marshaller, extendInfo);
        }
    }

    /**
     * Decode-only message under CODE_MAP_EXTEND_RSP: a Uint32 code, a Uint32-to-Uint32 map, then
     * the string map.
     */
    public static class CodeMapExtendRsp implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.CODE_MAP_EXTEND_RSP;
        public static final Uint32 sMinType = commandId;
        public Uint32 code = new Uint32(0);
        /**
         * Keys are Uint32 objects. HashMap.get calls the argument's equals, so a lookup with a
         * Java Integer never finds an entry; build a Uint32 key instead.
         */
        public Map<Uint32, Uint32> codeMap = new HashMap();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getServiceId() {
            return serviceId;
        }

        @Override
        public Uint32 getCommandId() {
            return commandId;
        }

        @Override
        public void marshal(Packet buf) {
        }

        /**
         * The two maps are read back to back. The Uint32 map must be consumed completely before
         * the string map starts, so these two helper calls cannot be swapped.
         */
        @Override
        public void unmarshal(Packet buf) {
            Unpack marshaller = new Unpack(buf.payload());
            this.code = marshaller.popUint32();
            UnmarshalHelper.unmarshalUint32Map(marshaller, this.codeMap);
            UnmarshalHelper.unmarshalStringMap(marshaller, extendInfo);
        }
    }

    /**
     * Encode-only message under ID_SET_EXTEND_REQ: a set of Uint32 ids, then the string map.
     */
    public static class IdSetExtendReq implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.ID_SET_EXTEND_REQ;
        public static final Uint32 sMinType = commandId;
        /**
         * A raw HashSet, so the ids are written in hash iteration order.
         */
        public Set<Uint32> idSet = new HashSet();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getServiceId() {
            return serviceId;
        }

        @Override
        public Uint32 getCommandId() {
            return commandId;
        }

        /**
         * Writes the set and then the map into a fresh Pack, and hands the bytes over with
         * setPayload.
         */
        @Override
        public void marshal(Packet buf) {
            Pack marshaller = new Pack();
            MarshalHelper.marshalUint32Set(marshaller, this.idSet);
            MarshalHelper.marshalStringMap(marshaller, this.extendInfo);
            buf.setPayload(marshaller.toBytes());
        }

        @Override
        public void unmarshal(Packet buf) {
        }
    }

    /**
     * Decode-only code-plus-map body under CODE_BATCH_EXTEND_RSP, the same layout as
     * CodeExtendRsp.
     */
    public static class CodeBatchExtendRsp implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.CODE_BATCH_EXTEND_RSP;
        public static final Uint32 sMinType = commandId;
        public Uint32 code = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap();

        @Override
        public Uint32 getServiceId() {
            return serviceId;
        }

        @Override
        public Uint32 getCommandId() {
            return commandId;
        }

        @Override
        public void marshal(Packet buf) {
        }

        /**
         * Pops code first, then fills extendInfo in place.
         */
        @Override
        public void unmarshal(Packet buf) {
            Unpack marshaller = new Unpack(buf.payload());
            this.code = marshaller.popUint32();
            UnmarshalHelper.unmarshalStringMap(marshaller, extendInfo);
        }
    }

    /**
     * Encode-only code-plus-map body under CODE_BATCH_EXTEND_REQ. Here code defaults to 0, so a
     * request sent without setting it carries 0 rather than whatever the Pack does with null.
     */
    public static class CodeBatchExtendReq implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.CODE_BATCH_EXTEND_REQ;
        public static final Uint32 sMinType = commandId;
        public Uint32 code = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getServiceId() {
            return serviceId;
        }

        @Override
        public Uint32 getCommandId() {
            return commandId;
        }

        /**
         * Same write sequence as CodeExtendReq; only the command id reported differs.
         */
        @Override
        public void marshal(Packet buf) {
            Pack marshaller = new Pack();
            marshaller.pushUint32(this.code);
            MarshalHelper.marshalStringMap(marshaller, this.extendInfo);
            buf.setPayload(marshaller.toBytes());
        }

        @Override
        public void unmarshal(Packet buf) {
        }
    }

    /**
     * Decode-only message under EXTEND_LIST_RSP: a Uint32 code followed by a list of string maps,
     * with no separate trailing map.
     */
    public static class ExtendListRsp implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.EXTEND_LIST_RSP;
        public static final Uint32 sMinType = commandId;
        public Uint32 code = new Uint32(0);
        /**
         * One string map per list element, kept in wire order. The list is filled in place and
         * never replaced.
         */
        public List<Map<String, String>> extendInfoList = new ArrayList<>();

        @Override
        public Uint32 getServiceId() {
            return serviceId;
        }

        @Override
        public Uint32 getCommandId() {
            return commandId;
        }

        @Override
        public void marshal(Packet buf) {
        }

        /**
         * unmarshalStringMapList consumes the rest of the body; nothing is read after it.
         */
        @Override
        public void unmarshal(Packet buf) {
            Unpack marshaller = new Unpack(buf.payload());
            this.code = marshaller.popUint32();
            UnmarshalHelper.unmarshalStringMapList(marshaller, this.extendInfoList);
        }
    }

    /**
     * Encode-only code-plus-map request under CODE_EXTEND_REQ, with code defaulting to 0.
     */
    public static class CodeExtendReq implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.CODE_EXTEND_REQ;
        public static final Uint32 sMinType = commandId;
        public Uint32 code = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getServiceId() {
            return serviceId;
        }

        @Override
        public Uint32 getCommandId() {
            return commandId;
        }

        /**
         * Writes code, then extendInfo, then stores the bytes with setPayload.
         */
        @Override
        public void marshal(Packet buf) {
            Pack marshaller = new Pack();
            marshaller.pushUint32(this.code);
            MarshalHelper.marshalStringMap(marshaller, this.extendInfo);
            buf.setPayload(marshaller.toBytes());
        }

        @Override
        public void unmarshal(Packet buf) {
        }
    }

    /**
     * Decode-only message that reports CMD_SUBMIT_ID as its service id rather than
     * MAIN_SERVICE_ID. Its body is code, a string, three Uint32 values, a list of
     * ShenquTopicGroupMarshall records, then extendInfo.
     */
    public static class TopicGroupListRsp implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.CMD_SUBMIT_ID;
        public static final Uint32 commandId = CommandIds.TOPIC_GROUP_LIST_RSP;
        public static final Uint32 sMinType = commandId;
        public Uint32 code = new Uint32(0);
        /**
         * Empty-string default, so an undecoded object gives "" rather than null.
         */
        public String text = "";
        public Uint32 valueA = new Uint32(0);
        public Uint32 valueB = new Uint32(0);
        public Uint32 valueC = new Uint32(0);
        /**
         * Each element is decoded by ShenquTopicGroupMarshall.unmarshall. A mismatch in that
         * record layout shifts extendInfo, which is read after the list.
         */
        public List<ShenquTopicGroupMarshall> topicGroups = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getServiceId() {
            return serviceId;
        }

        @Override
        public Uint32 getCommandId() {
            return commandId;
        }

        @Override
        public void marshal(Packet buf) {
        }

        /**
         * Strict order: code, text, valueA, valueB, valueC, list, map. The list and map helpers
         * fill the existing collections rather than replacing them.
         */
        @Override
        public void unmarshal(Packet buf) {
            Unpack marshaller = new Unpack(buf.payload());
            this.code = marshaller.popUint32();
            this.text = marshaller.popString();
            this.valueA = marshaller.popUint32();
            this.valueB = marshaller.popUint32();
            this.valueC = marshaller.popUint32();
            UnmarshalHelper.unmarshalList(marshaller, this.topicGroups, ShenquTopicGroupMarshall.class);
            UnmarshalHelper.unmarshalStringMap(marshaller, extendInfo);
        }
    }

    /**
     * Encode-only message under TWO_VALUE_EXTEND_REQ, service CMD_SUBMIT_ID: two Uint32 values,
     * then the map.
     */
    public static class TwoValueExtendReq implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.CMD_SUBMIT_ID;
        public static final Uint32 commandId = CommandIds.TWO_VALUE_EXTEND_REQ;
        public static final Uint32 sMinType = commandId;
        /**
         * Both values start null, so callers assign them before marshal.
         */
        public Uint32 valueA;
        public Uint32 valueB;
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getServiceId() {
            return serviceId;
        }

        @Override
        public Uint32 getCommandId() {
            return commandId;
        }

        @Override
        public void marshal(Packet buf) {
            Pack marshaller = new Pack();
            // pushUint32 returns the Pack, which lets the two writes chain; valueA goes out before
            // valueB.
            marshaller.pushUint32(this.valueA).pushUint32(this.valueB);
            MarshalHelper.marshalStringMap(marshaller, this.extendInfo);
            buf.setPayload(marshaller.toBytes());
        }

        @Override
        public void unmarshal(Packet buf) {
        }
    }

    /**
     * Decode-only message under TOPIC_GROUP_LIST_EXT_RSP. Compared with TopicGroupListRsp it adds
     * total after code, and a Uint64 sequenceId and a Uint32 flag between the group list and the
     * map.
     */
    public static class TopicGroupListExtRsp implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.CMD_SUBMIT_ID;
        public static final Uint32 commandId = CommandIds.TOPIC_GROUP_LIST_EXT_RSP;
        public static final Uint32 sMinType = commandId;
        public Uint32 code = new Uint32(0);
        public Uint32 total = new Uint32(0);
        public String text = "";
        public Uint32 valueA = new Uint32(0);
        public Uint32 valueB = new Uint32(0);
        public Uint32 valueC = new Uint32(0);
        public List<ShenquTopicGroupMarshall> topicGroups = new ArrayList<>();
        public Uint64 sequenceId = new Uint64(0);
        public Uint32 flag = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getServiceId() {
            return serviceId;
        }

        @Override
        public Uint32 getCommandId() {
            return commandId;
        }

        @Override
        public void marshal(Packet buf) {
        }

        /**
         * Wire order is code, total, text, the three values, the groups, sequenceId, flag, then
         * the map. sequenceId and flag follow the list, so a record layout that reads too many or
         * too few bytes corrupts both without an error.
         */
        @Override
        public void unmarshal(Packet buf) {
            Unpack marshaller = new Unpack(buf.payload());
            this.code = marshaller.popUint32();
            this.total = marshaller.popUint32();
            this.text = marshaller.popString();
            this.valueA = marshaller.popUint32();
            this.valueB = marshaller.popUint32();
            this.valueC = marshaller.popUint32();
            UnmarshalHelper.unmarshalList(marshaller, this.topicGroups, ShenquTopicGroupMarshall.class);
            this.sequenceId = marshaller.popUint64();
            this.flag = marshaller.popUint32();
            UnmarshalHelper.unmarshalStringMap(marshaller, extendInfo);
        }
    }

    /**
     * Encode-only message under THREE_VALUE_EXTEND_REQ, service CMD_SUBMIT_ID: three Uint32
     * values, then the map.
     */
    public static class ThreeValueExtendReq implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.CMD_SUBMIT_ID;
        public static final Uint32 commandId = CommandIds.THREE_VALUE_EXTEND_REQ;
        public static final Uint32 sMinType = commandId;
        /**
         * These fields are package-private, unlike the public fields of the neighbouring requests.
         * Only code in this package can set them; any other caller sends the zero defaults and an
         * empty map.
         */
        Uint32 valueA = new Uint32(0);
        Uint32 valueB = new Uint32(0);
        Uint32 valueC = new Uint32(0);
        Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getServiceId() {
            return serviceId;
        }

        @Override
        public Uint32 getCommandId() {
            return commandId;
        }

        @Override
        public void marshal(Packet buf) {
            Pack marshaller = new Pack();
            // The chained pushes keep the order A, B, C ahead of the map.
            marshaller.pushUint32(this.valueA).pushUint32(this.valueB).pushUint32(this.valueC);
            MarshalHelper.marshalStringMap(marshaller, this.extendInfo);
            buf.setPayload(marshaller.toBytes());
        }

        @Override
        public void unmarshal(Packet buf) {
        }
    }

    /**
     * One record inside the topic-group lists above. It is only read: marshall leaves the Pack
     * untouched, so writing a list of these would emit no record bytes.
     */
    public static class ShenquTopicGroupMarshall implements Marshallable, Serializable {
        /**
         * name, id, tinyGroupUrl, cnt, description and playCnt have no defaults and stay null
         * until unmarshall runs.
         */
        public String name;
        public Uint64 id;
        public String tinyGroupUrl;
        public Uint32 cnt;
        public String description;
        public Map<String, String> extendInfo = new HashMap<>();
        public Uint64 playCnt;
        /**
         * Marked transient, so Java serialization skips it and a deserialized copy has null here
         * while the other fields survive. unmarshall never touches it.
         */
        public transient Object extra;

        @Override
        public void marshall(Pack writeBuffer) {
        }

        /**
         * Pops playCnt before extendInfo, although the declarations list them the other way round;
         * the pop order, not the field order, is the wire layout.
         */
        @Override
        public void unmarshall(Unpack readBuffer) {
            this.name = readBuffer.popString();
            this.id = readBuffer.popUint64();
            this.tinyGroupUrl = readBuffer.popString();
            this.cnt = readBuffer.popUint32();
            this.description = readBuffer.popString();
            this.playCnt = readBuffer.popUint64();
            UnmarshalHelper.unmarshalStringMap(readBuffer, extendInfo);
        }
    }

    /**
     * Encode-only message under CMD_136. In this group of classes requestUri holds the service id
     * and responseUri the command id, whatever the names suggest.
     */
    public static class ActionStatRequest implements IEntProtocol {
        public static final Uint32 requestUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 responseUri = CommandIds.CMD_136;
        public static final Uint32 sMinType = responseUri;
        /**
         * Package-private fields with zero and empty defaults, so only code in this package can
         * give them values.
         */
        Uint32 value = new Uint32(0);
        Map<String, String> paramMap = new HashMap<String, String>();


        @Override
        public Uint32 getServiceId() {
            return requestUri;
        }

        @Override
        public Uint32 getCommandId() {
            return responseUri;
        }

        /**
         * Writes value and then paramMap through MarshalContainer, and stores the bytes with
         * setBytes rather than setPayload.
         */
        public void marshal(Packet params) {
            final Pack push = new Pack();
            push.pushUint32(value);
            MarshalContainer.marshalStringMap(push, paramMap);
            params.setBytes(push.toBytes());
        }

        public void unmarshal(Packet buffer) {}
    }

    /**
     * Encode-only message under CMD_483: a Uint64, two Uint32 values, then paramMap.
     */
    public static class VideoStatRequest implements IEntProtocol {
        public static final Uint32 requestUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 responseUri = CommandIds.CMD_483;
        public static final Uint32 sMinType = responseUri;
        Uint64 bigId = new Uint64(0);
        Uint32 firstValue = new Uint32(0);
        Uint32 secondValue = new Uint32(0);
        Map<String, String> paramMap = new HashMap<String, String>();


        @Override
        public Uint32 getServiceId() {
            return requestUri;
        }

        @Override
        public Uint32 getCommandId() {
            return responseUri;
        }

        /**
         * Three separate pushes in Uint64, first, second order, then the map; the effect is the
         * same as a chain.
         */
        public void marshal(Packet params) {
            final Pack push = new Pack();
            push.pushUint64(bigId);
            push.pushUint32(firstValue);
            push.pushUint32(secondValue);
            MarshalContainer.marshalStringMap(push, paramMap);
            params.setBytes(push.toBytes());
        }

        public void unmarshal(Packet buffer) {}
    }

    /**
     * Decode-only message under CMD_VIDEO_STAT_RSP, with the longest fixed header of its group:
     * five Uint32 values, a Uint64, two more Uint32 values, two Uint32-to-String maps and
     * paramMap.
     */
    public static class VideoStatResponse implements IEntProtocol {
        public static final Uint32 requestUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 responseUri = CommandIds.CMD_VIDEO_STAT_RSP;
        public static final Uint32 sMinType = responseUri;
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
        public Uint32 getServiceId() {
            return requestUri;
        }

        @Override
        public Uint32 getCommandId() {
            return responseUri;
        }

        public void marshal(Packet buffer) {}

        /**
         * Reads from getBytes(). The Uint64 sits between the fifth and sixth Uint32, and reading
         * it with popUint32 would leave every later field misaligned.
         */
        public void unmarshal(Packet params) {
            final Unpack pop = new Unpack(params.getBytes());
            firstValue = pop.popUint32();
            secondValue = pop.popUint32();
            thirdValue = pop.popUint32();
            fourthValue = pop.popUint32();
            fifthValue = pop.popUint32();
            bigId = pop.popUint64();
            sixthValue = pop.popUint32();
            seventhValue = pop.popUint32();
            // The two Uint32-keyed maps are read in declaration order, first then second, each
            // filled in place before paramMap.
            UnmarshalContainer.unmarshalUint32StringMap(pop, firstIdTextMap);
            UnmarshalContainer.unmarshalUint32StringMap(pop, secondIdTextMap);
            UnmarshalContainer.unmarshalStringMap(pop, paramMap);
        }
    }

    /**
     * Decode-only message under CMD_137: three Uint32 values, then paramMap.
     */
    public static class ActionStatResponse implements IEntProtocol {
        public static final Uint32 requestUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 responseUri = CommandIds.CMD_137;
        public static final Uint32 sMinType = responseUri;
        Uint32 firstValue = new Uint32(0);
        Uint32 secondValue = new Uint32(0);
        Uint32 thirdValue = new Uint32(0);

        Map<String, String> paramMap = new HashMap<String, String>();


        @Override
        public Uint32 getServiceId() {
            return requestUri;
        }

        @Override
        public Uint32 getCommandId() {
            return responseUri;
        }

        public void marshal(Packet buffer) {}

        /**
         * Three pops in first, second, third order, then the map filled in place.
         */
        public void unmarshal(Packet params) {
            final Unpack pop = new Unpack(params.getBytes());
            firstValue = pop.popUint32();
            secondValue = pop.popUint32();
            thirdValue = pop.popUint32();
            UnmarshalContainer.unmarshalStringMap(pop, paramMap);
        }
    }

    /**
     * Decode-only message under CMD_135: three Uint32 values, a list of ShenquDetailMarshall
     * records, then paramMap.
     */
    public static class ShenquDetailResponse implements IEntProtocol {
        public static final Uint32 requestUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 responseUri = CommandIds.CMD_135;
        public static final Uint32 sMinType = responseUri;
        Uint32 firstValue = new Uint32(0);
        Uint32 secondValue = new Uint32(0);
        Uint32 thirdValue = new Uint32(0);
        List<ShenquDetailMarshall> detailList = new ArrayList<>();
        Map<String, String> paramMap = new HashMap<String, String>();


        @Override
        public Uint32 getServiceId() {
            return requestUri;
        }

        @Override
        public Uint32 getCommandId() {
            return responseUri;
        }

        public void marshal(Packet buffer) {}

        public void unmarshal(Packet params) {
            final Unpack pop = new Unpack(params.getBytes());
            firstValue = pop.popUint32();
            secondValue = pop.popUint32();
            thirdValue = pop.popUint32();
            // Each list element is created from ShenquDetailMarshall.class and decoded in turn.
            // paramMap is read from wherever the last record ends.
            UnmarshalContainer.unmarshalList(pop, detailList, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalStringMap(pop, paramMap);
        }
    }

    /**
     * Encode-only message under CMD_134: the same three-Uint32 header that ActionStatResponse
     * reads, followed by paramMap.
     */
    public static class ShenquBatchRequest implements IEntProtocol {
        public static final Uint32 requestUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 responseUri = CommandIds.CMD_134;
        public static final Uint32 sMinType = responseUri;
        Uint32 firstValue = new Uint32(0);
        Uint32 secondValue = new Uint32(0);
        Uint32 thirdValue = new Uint32(0);
        Map<String, String> paramMap = new HashMap<String, String>();


        @Override
        public Uint32 getServiceId() {
            return requestUri;
        }

        @Override
        public Uint32 getCommandId() {
            return responseUri;
        }

        public void marshal(Packet params) {
            final Pack push = new Pack();
            // The chained pushes write first, second and third in that order.
            push.pushUint32(firstValue).pushUint32(secondValue).pushUint32(thirdValue);
            MarshalContainer.marshalStringMap(push, paramMap);
            params.setBytes(push.toBytes());
        }

        public void unmarshal(Packet buffer) {}
    }

    /**
     * Decode-only message under CMD_474: a Uint32, a string, then paramMap.
     */
    public static class ShenquTextResponse implements IEntProtocol {
        public static final Uint32 requestUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 responseUri = CommandIds.CMD_474;
        public static final Uint32 sMinType = responseUri;
        /**
         * Neither field has a default; both stay null until unmarshal fills them.
         */
        Uint32 firstValue;
        String text;


        public Map<String, String> paramMap = new HashMap<String, String>();


        @Override
        public Uint32 getServiceId() {
            return requestUri;
        }

        @Override
        public Uint32 getCommandId() {
            return responseUri;
        }

        public void marshal(Packet buffer) {}

        public void unmarshal(Packet params) {
            final Unpack pop = new Unpack(params.getBytes());
            firstValue = pop.popUint32();
            text = pop.popString();
            UnmarshalContainer.unmarshalStringMap(pop, paramMap);
        }
    }

    /**
     * Encode-only message under CMD_473 whose body is paramMap alone.
     */
    public static class ShenquQueryRequest implements IEntProtocol {
        public static final Uint32 requestUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 responseUri = CommandIds.CMD_473;
        public static final Uint32 sMinType = responseUri;


        public Map<String, String> paramMap = new HashMap<String, String>();


        @Override
        public Uint32 getServiceId() {
            return requestUri;
        }

        @Override
        public Uint32 getCommandId() {
            return responseUri;
        }

        /**
         * A fresh Pack receives only the map before setBytes.
         */
        public void marshal(Packet params) {
            final Pack push = new Pack();
            MarshalContainer.marshalStringMap(push, paramMap);
            params.setBytes(push.toBytes());
        }

        public void unmarshal(Packet buffer) {}
    }

    /**
     * Encode-only message under CMD_475: a Uint32, a string, three more Uint32 values, then
     * paramMap.
     */
    public static class ShenquUpdateRequest implements IEntProtocol {
        public static final Uint32 requestUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 responseUri = CommandIds.CMD_475;
        public static final Uint32 sMinType = responseUri;
        /**
         * Starts null, so callers assign it before marshal, which pushes it second.
         */
        String text;
        Uint32 firstValue = new Uint32(0);
        Uint32 secondValue = new Uint32(0);
        Uint32 thirdValue = new Uint32(0);
        Uint32 fourthValue = new Uint32(0);

        Map<String, String> paramMap = new HashMap<String, String>();


        @Override
        public Uint32 getServiceId() {
            return requestUri;
        }

        @Override
        public Uint32 getCommandId() {
            return responseUri;
        }

        public void marshal(Packet params) {
            final Pack push = new Pack();
            // The string sits between firstValue and secondValue on the wire, not at the front
            // where it is declared.
            push.pushUint32(firstValue).pushString(text).pushUint32(secondValue).pushUint32(thirdValue).pushUint32(fourthValue);
            MarshalContainer.marshalStringMap(push, paramMap);
            params.setBytes(push.toBytes());
        }

        public void unmarshal(Packet buffer) {}
    }

    /**
     * Decode-only message under CMD_476 with a mixed header: two Uint32 values, a string, four
     * Uint32 values, a second string and one more Uint32, then a record list and paramMap.
     */
    public static class ShenquDetailPageResponse implements IEntProtocol {
        public static final Uint32 requestUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 responseUri = CommandIds.CMD_476;
        public static final Uint32 sMinType = responseUri;
        /**
         * The header fields have no defaults and stay null until decoded.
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
        public Uint32 getServiceId() {
            return requestUri;
        }

        @Override
        public Uint32 getCommandId() {
            return responseUri;
        }

        public void marshal(Packet buffer) {}

        /**
         * Nine header reads in exact wire order, with text third and text2 eighth, before the
         * list; any reordering misreads the strings as numbers or the reverse.
         */
        public void unmarshal(Packet params) {
            final Unpack pop = new Unpack(params.getBytes());
            firstValue = pop.popUint32();
            secondValue = pop.popUint32();
            text = pop.popString();
            thirdValue = pop.popUint32();
            fourthValue = pop.popUint32();
            fifthValue = pop.popUint32();
            sixthValue = pop.popUint32();
            text2 = pop.popString();
            seventhValue = pop.popUint32();
            UnmarshalContainer.unmarshalList(pop, detailList, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalStringMap(pop, paramMap);
        }
    }

    /**
     * Encode-only message under CMD_489: two Uint32 values, then paramMap.
     */
    public static class TagQueryRequest implements IEntProtocol {
        public static final Uint32 requestUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 responseUri = CommandIds.CMD_489;
        public static final Uint32 sMinType = responseUri;
        Uint32 firstValue = new Uint32(0);
        Uint32 secondValue = new Uint32(0);
        Map<String, String> paramMap = new HashMap<String, String>();


        @Override
        public Uint32 getServiceId() {
            return requestUri;
        }

        @Override
        public Uint32 getCommandId() {
            return responseUri;
        }

        /**
         * Chained first and second pushes, then the map, then setBytes.
         */
        public void marshal(Packet params) {
            final Pack push = new Pack();
            push.pushUint32(firstValue).pushUint32(secondValue);
            MarshalContainer.marshalStringMap(push, paramMap);
            params.setBytes(push.toBytes());
        }

        public void unmarshal(Packet buffer) {}
    }

    /**
     * Decode-only message under CMD_490: two Uint32 values, a list of string maps, then paramMap.
     */
    public static class TagListResponse implements IEntProtocol {
        public static final Uint32 requestUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 responseUri = CommandIds.CMD_490;
        public static final Uint32 sMinType = responseUri;
        Uint32 firstValue = new Uint32(0);
        Uint32 secondValue = new Uint32(0);

        List<Map<String, String>> tagList = new ArrayList<>();
        Map<String, String> paramMap = new HashMap<String, String>();


        @Override
        public Uint32 getServiceId() {
            return requestUri;
        }

        @Override
        public Uint32 getCommandId() {
            return responseUri;
        }

        public void marshal(Packet buffer) {}

        public void unmarshal(Packet params) {
            final Unpack pop = new Unpack(params.getBytes());
            firstValue = pop.popUint32();
            secondValue = pop.popUint32();
            // unmarshalMapList fills tagList with one map per element, in wire order.
            UnmarshalContainer.unmarshalMapList(pop, tagList);
            UnmarshalContainer.unmarshalStringMap(pop, paramMap);
        }
    }

    /**
     * Encode-only message under CMD_223 with the same two-values-plus-map body as TagQueryRequest.
     */
    public static class PageQueryRequest implements IEntProtocol {
        public static final Uint32 requestUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 responseUri = CommandIds.CMD_223;
        public static final Uint32 sMinType = responseUri;
        Uint32 firstValue = new Uint32(0);
        Uint32 secondValue = new Uint32(0);
        Map<String, String> paramMap = new HashMap<String, String>();


        @Override
        public Uint32 getServiceId() {
            return requestUri;
        }

        @Override
        public Uint32 getCommandId() {
            return responseUri;
        }

        public void marshal(Packet params) {
            final Pack push = new Pack();
            push.pushUint32(firstValue).pushUint32(secondValue);
            MarshalContainer.marshalStringMap(push, paramMap);
            params.setBytes(push.toBytes());
        }

        public void unmarshal(Packet buffer) {}
    }


    /**
     * Decode-only message under CMD_224. Unlike its neighbours, the list sits between the two
     * Uint32 values.
     */
    public static class PageListResponse implements IEntProtocol {
        public static final Uint32 requestUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 responseUri = CommandIds.CMD_224;
        public static final Uint32 sMinType = responseUri;
        Uint32 firstValue = new Uint32(0);
        List<Map<String, String>> pageList = new ArrayList<>();
        Uint32 secondValue = new Uint32(0);

        Map<String, String> paramMap = new HashMap<String, String>();


        @Override
        public Uint32 getServiceId() {
            return requestUri;
        }

        @Override
        public Uint32 getCommandId() {
            return responseUri;
        }

        public void marshal(Packet buffer) {}

        public void unmarshal(Packet params) {
            final Unpack pop = new Unpack(params.getBytes());
            firstValue = pop.popUint32();
            UnmarshalContainer.unmarshalMapList(pop, pageList);
            // secondValue is popped after the list, so it is only right if the list was consumed
            // exactly.
            secondValue = pop.popUint32();
            UnmarshalContainer.unmarshalStringMap(pop, paramMap);
        }
    }


    /**
     * Encode-only message under CMD_656, service CMD_SUBMIT_ID: a Uint64, two Uint32 values, then
     * paramMap.
     */
    public static class DianZanRequest implements IEntProtocol {
        public static final Uint32 requestUri = ProtocolIds.CMD_SUBMIT_ID;
        public static final Uint32 responseUri = CommandIds.CMD_656;
        public static final Uint32 sMinType = responseUri;
        Uint64 bigId = new Uint64(0);
        Uint32 firstValue = new Uint32(0);
        Uint32 secondValue = new Uint32(0);
        Map<String, String> paramMap = new HashMap<String, String>();


        @Override
        public Uint32 getServiceId() {
            return requestUri;
        }

        @Override
        public Uint32 getCommandId() {
            return responseUri;
        }

        /**
         * Pushes the Uint64 first, then firstValue and secondValue, then the map.
         */
        public void marshal(Packet params) {
            final Pack push = new Pack();
            push.pushUint64(bigId);
            push.pushUint32(firstValue);
            push.pushUint32(secondValue);
            MarshalContainer.marshalStringMap(push, paramMap);
            params.setBytes(push.toBytes());
        }

        public void unmarshal(Packet buffer) {}
    }

    /**
     * 点赞专栏返回数据
     */
    public static class DianZanColumnResponse implements IEntProtocol {
        /**
         * Reports service CMD_SUBMIT_ID and command CMD_657. The body is a Uint32, a boolean, a
         * Uint32, a list of TinyVideoDianZanColumn records, then paramMap.
         */
        public static final Uint32 requestUri = ProtocolIds.CMD_SUBMIT_ID;
        public static final Uint32 responseUri = CommandIds.CMD_657;
        public static final Uint32 sMinType = responseUri;
        Uint32 firstValue = new Uint32(0);
        boolean bool = false;
        Uint32 secondValue = new Uint32(0);
        /**
         * Declared as ArrayList rather than List; each element is decoded by
         * TinyVideoDianZanColumn.unmarshall.
         */
        ArrayList<TinyVideoDianZanColumn> columnList = new ArrayList<>();
        Map<String, String> paramMap = new HashMap<String, String>();


        @Override
        public Uint32 getServiceId() {
            return requestUri;
        }

        @Override
        public Uint32 getCommandId() {
            return responseUri;
        }

        public void marshal(Packet buffer) {}

        /**
         * The boolean is read with popBoolean between the two Uint32 values. PMobileZanHisRsp
         * reads a similar body with popBool, so keep whichever call the class already uses.
         */
        public void unmarshal(Packet params) {
            final Unpack pop = new Unpack(params.getBytes());
            firstValue = pop.popUint32();
            bool = pop.popBoolean();
            secondValue = pop.popUint32();
            UnmarshalContainer.unmarshalList(pop, columnList, TinyVideoDianZanColumn.class);
            UnmarshalContainer.unmarshalStringMap(pop, paramMap);
        }
    }


    /**
     * Encode-only message under CMD_1, service CMD_QUERY4_ID: two Uint32 values, then paramMap.
     */
    public static class ConfigQueryRequest implements IEntProtocol {
        public static final Uint32 requestUri = ProtocolIds.CMD_QUERY4_ID;
        public static final Uint32 responseUri = CommandIds.CMD_1;
        public static final Uint32 sMinType = responseUri;
        Uint32 firstValue = new Uint32(0);
        Uint32 secondValue = new Uint32(0);
        Map<String, String> paramMap = new HashMap<String, String>();


        @Override
        public Uint32 getServiceId() {
            return requestUri;
        }

        @Override
        public Uint32 getCommandId() {
            return responseUri;
        }

        public void marshal(Packet params) {
            final Pack push = new Pack();
            push.pushUint32(firstValue).pushUint32(secondValue);
            MarshalContainer.marshalStringMap(push, paramMap);
            params.setBytes(push.toBytes());
        }

        public void unmarshal(Packet buffer) {}
    }

    /**
     * Decode-only message under CMD_2, service CMD_QUERY4_ID: four Uint32 values, a record list,
     * then paramMap.
     */
    public static class ShenquDetailListResponse implements IEntProtocol {
        public static final Uint32 requestUri = ProtocolIds.CMD_QUERY4_ID;
        public static final Uint32 responseUri = CommandIds.CMD_2;
        public static final Uint32 sMinType = responseUri;
        /**
         * The four header fields have no defaults and stay null until decoded.
         */
        Uint32 firstValue;
        Uint32 secondValue;
        Uint32 thirdValue;

        Uint32 fourthValue;
        List<ShenquDetailMarshall> detailList = new ArrayList<>();
        Map<String, String> paramMap = new HashMap<String, String>();


        @Override
        public Uint32 getServiceId() {
            return requestUri;
        }

        @Override
        public Uint32 getCommandId() {
            return responseUri;
        }

        public void marshal(Packet buffer) {}

        /**
         * Four header pops, then ShenquDetailMarshall records, then the map, all from getBytes().
         */
        public void unmarshal(Packet params) {
            final Unpack pop = new Unpack(params.getBytes());
            firstValue = pop.popUint32();
            secondValue = pop.popUint32();
            thirdValue = pop.popUint32();
            fourthValue = pop.popUint32();
            UnmarshalContainer.unmarshalList(pop, detailList, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalStringMap(pop, paramMap);
        }
    }

    /**
     * Encode-only message under CMD_3 whose body is paramMap alone. The map is public here, so
     * callers outside the package can fill it.
     */
    public static class ConfigRequest implements IEntProtocol {
        public static final Uint32 requestUri = ProtocolIds.CMD_QUERY4_ID;
        public static final Uint32 responseUri = CommandIds.CMD_3;
        public static final Uint32 sMinType = responseUri;

        public Map<String, String> paramMap = new HashMap<String, String>();


        @Override
        public Uint32 getServiceId() {
            return requestUri;
        }

        @Override
        public Uint32 getCommandId() {
            return responseUri;
        }

        public void marshal(Packet params) {
            final Pack push = new Pack();
            MarshalContainer.marshalStringMap(push, paramMap);
            params.setBytes(push.toBytes());
        }

        public void unmarshal(Packet buffer) {}
    }

    /**
     * Decode-only message under CMD_4: two Uint32 values, then paramMap, all public.
     */
    public static class ConfigResponse implements IEntProtocol {
        public static final Uint32 requestUri = ProtocolIds.CMD_QUERY4_ID;
        public static final Uint32 responseUri = CommandIds.CMD_4;
        public static final Uint32 sMinType = responseUri;
        public Uint32 firstValue = new Uint32(0);
        public Uint32 secondValue = new Uint32(0);
        public Map<String, String> paramMap = new HashMap<String, String>();


        @Override
        public Uint32 getServiceId() {
            return requestUri;
        }

        @Override
        public Uint32 getCommandId() {
            return responseUri;
        }

        public void marshal(Packet buffer) {}

        /**
         * Pops the two values, then fills paramMap in place.
         */
        public void unmarshal(Packet params) {
            final Unpack pop = new Unpack(params.getBytes());
            firstValue = pop.popUint32();
            secondValue = pop.popUint32();

            UnmarshalContainer.unmarshalStringMap(pop, paramMap);
        }
    }

    /**
     * Decode-only message under SHENQU_INFO_RSP2 using the Packer/Unpacker family. The static
     * constants are declared after the methods that return them, which Java allows because static
     * fields are set at class load.
     */
    public static class ShenquInfoRsp2 implements IEntProtocol {
        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return URI;
        }

        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 URI = CommandIds.SHENQU_INFO_RSP2;
        public static final Uint32 sMinType = URI;
        /**
         * Package-private and null until unmarshal runs.
         */
        Uint32 status;
        public Map<String, String> extendInfo = new HashMap<>();

        public void marshal(Packet out) {

        }

        /**
         * Reads a Uint32 status from an Unpacker over getBytes(), then UnpackHelper.popStringMap
         * fills extendInfo.
         */
        public void unmarshal(Packet data) {
            Unpacker pp = new Unpacker(data.getBytes());
            status = pp.popUint32();
            UnpackHelper.popStringMap(pp, extendInfo);
        }
    }

    /**
     * Encode-only message under SUBMIT_SHENQU_REQ: a Uint64, a Uint32, two strings, then
     * extendInfo, written with Packer.
     */
    public static class SubmitShenquReq implements IEntProtocol {
        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return URI;
        }

        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 URI = CommandIds.SUBMIT_SHENQU_REQ;
        public static final Uint32 sMinType = URI;
        /**
         * These four fields are package-private and start null, so only code in this package can
         * give them values before marshal.
         */
        Uint64 shenquId;
        Uint32 type;
        String title;
        String content;
        public Map<String, String> extendInfo = new HashMap<>();

        /**
         * Order is shenquId, type, title, content, then the map; title precedes content.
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

        public void unmarshal(Packet data) {

        }
    }

    /**
     * Decode-only message under QUERY_SHENQU_DETAIL_RSP: resultCode, count, total, offset,
     * records, then extendInfo.
     */
    public static class QueryShenquDetailRsp implements IEntProtocol {
        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return URI;
        }

        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 URI = CommandIds.QUERY_SHENQU_DETAIL_RSP;
        public static final Uint32 sMinType = URI;
        /**
         * resultCode and offset are package-private, while count, total, detailList and extendInfo
         * are public, so only the public four are readable outside the package.
         */
        Uint32 resultCode;
        public Uint32 count;
        public Uint32 total;
        Uint32 offset;
        public List<ShenquDetailMarshall> detailList = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        public void marshal(Packet out) {

        }

        /**
         * Four Uint32 pops in resultCode, count, total, offset order, then UnpackHelper.popList
         * for the records and popStringMap for the map.
         */
        public void unmarshal(Packet data) {
            Unpacker pp = new Unpacker(data.getBytes());
            resultCode = pp.popUint32();
            count = pp.popUint32();
            total = pp.popUint32();
            offset = pp.popUint32();
            UnpackHelper.popList(pp, detailList, ShenquDetailMarshall.class);
            UnpackHelper.popStringMap(pp, extendInfo);
        }
    }

    /**
     * Encode-only message under SET_SHENQU_FLAG_REQ: two Uint32 values, then extendInfo.
     */
    public static class SetShenquFlagReq implements IEntProtocol {
        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return URI;
        }

        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 URI = CommandIds.SET_SHENQU_FLAG_REQ;
        public static final Uint32 sMinType = URI;
        public Uint32 flagA;
        public Uint32 flagB;
        public Map<String, String> extendInfo = new HashMap<>();

        /**
         * Writes flagA, then flagB. Both start null, so callers set them first.
         */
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

    /**
     * Decode-only message under SHENQU_STAT_RSP: a Uint32 result, two Uint64 values, then
     * extendInfo.
     */
    public static class ShenquStatRsp implements IEntProtocol {
        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return URI;
        }

        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 URI = CommandIds.SHENQU_STAT_RSP;
        public static final Uint32 sMinType = URI;
        Uint32 resultCode;
        Uint64 valueA;
        Uint64 valueB;
        public Map<String, String> extendInfo = new HashMap<>();

        public void marshal(Packet out) {

        }

        /**
         * One Uint32 pop, then two Uint64 pops. Using popUint32 for either Uint64 would misalign
         * the map that follows.
         */
        public void unmarshal(Packet data) {
            Unpacker pp = new Unpacker(data.getBytes());
            resultCode = pp.popUint32();
            valueA = pp.popUint64();
            valueB = pp.popUint64();
            UnpackHelper.popStringMap(pp, extendInfo);
        }
    }

    /**
     * Encode-only message under SHENQU_STAT_REQ: two Uint64 values, then extendInfo.
     */
    public static class ShenquStatReq implements IEntProtocol {
        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return URI;
        }

        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 URI = CommandIds.SHENQU_STAT_REQ;
        public static final Uint32 sMinType = URI;
        public Uint64 valueA;
        public Uint64 valueB;
        public Map<String, String> extendInfo = new HashMap<>();

        /**
         * Writes valueA before valueB, then the map, and stores the bytes with setBytes.
         */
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

    /**
     * Decode-only message under QUERY_SHENQU_LIST_RSP: resultCode, total, records, extendInfo,
     * plus a helper that reads a server timestamp out of extendInfo.
     */
    public static class QueryShenquListRsp implements IEntProtocol {
        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return URI;
        }

        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 URI = CommandIds.QUERY_SHENQU_LIST_RSP;
        public static final Uint32 sMinType = URI;
        public Uint32 resultCode;
        public Uint32 total;
        public List<ShenquDetailMarshall> detailList = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        public void marshal(Packet out) {

        }

        /**
         * Fills detailList and extendInfo in place after the two header values.
         */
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
            // StringUtils.isEmpty catches a missing or empty value. Any other non-numeric text,
            // such as "12a", makes Long.valueOf throw NumberFormatException out of this method;
            // "86400" gives 86400.
            return StringUtils.isEmpty(timestamp) ? 0 : Long.valueOf(timestamp);
        }
    }

    /**
     * Encode-only message under SHENQU_ACTION_REQ: a Uint32, a Uint64, two Uint32 values, then
     * extendInfo.
     */
    public static class ShenquActionReq implements IEntProtocol {
        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return URI;
        }

        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 URI = CommandIds.SHENQU_ACTION_REQ;
        public static final Uint32 sMinType = URI;
        public Uint32 actionType;
        public Uint64 shenquId;
        public Uint32 param1;
        public Uint32 param2;
        public Map<String, String> extendInfo = new HashMap<>();

        /**
         * Order is actionType, shenquId, param1, param2, then the map; the Uint32 comes ahead of
         * the Uint64.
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

    /**
     * Decode-only message under QUERY_SHENQU_TIME_RSP, with five header values (resultCode, count,
     * offset, total, hasMore) before the records and extendInfo.
     */
    public static class QueryShenquTimeRsp implements IEntProtocol {
        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return URI;
        }

        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 URI = CommandIds.QUERY_SHENQU_TIME_RSP;
        public static final Uint32 sMinType = URI;
        public Uint32 resultCode;
        public Uint32 count;
        public Uint32 offset;
        public Uint32 total;
        public Uint32 hasMore;
        public List<ShenquDetailMarshall> detailList = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        public void marshal(Packet out) {

        }

        /**
         * Five Uint32 pops in declaration order, then the record list and the map.
         */
        public void unmarshal(Packet data) {
            Unpacker pp = new Unpacker(data.getBytes());
            resultCode = pp.popUint32();
            count = pp.popUint32();
            offset = pp.popUint32();
            total = pp.popUint32();
            hasMore = pp.popUint32();
            UnpackHelper.popList(pp, detailList, ShenquDetailMarshall.class);
            UnpackHelper.popStringMap(pp, extendInfo);
        }

        // Server time in seconds from extendInfo, or 0 when it is missing.
        public long getNowTimestamp() {
            String timestamp = extendInfo.get("now_timestamp_second");
            // Same lookup as QueryShenquListRsp: key now_timestamp_second. For example "3600"
            // gives 3600, null or "" gives 0, and non-digit text throws NumberFormatException.
            return StringUtils.isEmpty(timestamp) ? 0 : Long.valueOf(timestamp);
        }
    }

    /**
     * Encode-only message under SHENQU_COUNTER_REQ: three Uint32 values, then extendInfo.
     */
    public static class ShenquCounterReq implements IEntProtocol {
        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return URI;
        }

        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 URI = CommandIds.SHENQU_COUNTER_REQ;
        public static final Uint32 sMinType = URI;
        public Uint32 valueA;
        public Uint32 valueB;
        public Uint32 valueC;
        public Map<String, String> extendInfo = new HashMap<>();

        /**
         * Writes valueA, valueB, valueC, then the map.
         */
        public void marshal(Packet out) {
            Packer pm = new Packer();
            pm.putUint32(valueA);
            pm.putUint32(valueB);
            pm.putUint32(valueC);
            PackHelper.putStringMap(pm, extendInfo);

            out.setBytes(pm.toBytes());
        }

        public void unmarshal(Packet data) {

        }
    }

    /**
     * Decode-only message under SHENQU_RANK_RSP: resultCode, two Uint32 header values, records,
     * then extendInfo.
     */
    public static class ShenquRankRsp implements IEntProtocol {
        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return URI;
        }

        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 URI = CommandIds.SHENQU_RANK_RSP;
        public static final Uint32 sMinType = URI;
        public Uint32 resultCode;
        public Uint32 total;
        public Uint32 offset;
        public List<ShenquDetailMarshall> detailList = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        public void marshal(Packet out) {

        }

        /**
         * offset is popped before total, the reverse of the field declarations; the pop order is
         * the wire order.
         */
        public void unmarshal(Packet data) {
            Unpacker pp = new Unpacker(data.getBytes());
            resultCode = pp.popUint32();
            offset = pp.popUint32();
            total = pp.popUint32();
            UnpackHelper.popList(pp, detailList, ShenquDetailMarshall.class);
            UnpackHelper.popStringMap(pp, extendInfo);
        }
    }

    /**
     * Encode-only message under SHENQU_RECORD_REQ2: a Uint32 type, a Uint64 id, a string, two
     * Uint32 values, then extendInfo.
     */
    public static class ShenquRecordReq2 implements IEntProtocol {
        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return URI;
        }

        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 URI = CommandIds.SHENQU_RECORD_REQ2;
        public static final Uint32 sMinType = URI;
        public Uint32 type;
        public Uint64 shenquId;
        public String content;
        public Uint32 param1;
        public Uint32 param2;
        public Map<String, String> extendInfo = new HashMap<>();

        /**
         * The string goes out third, between the Uint64 and param1.
         */
        public void marshal(Packet out) {
            Packer pm = new Packer();
            pm.putUint32(type);
            pm.putUint64(shenquId);
            pm.putString(content);
            pm.putUint32(param1);
            pm.putUint32(param2);

            PackHelper.putStringMap(pm, extendInfo);

            out.setBytes(pm.toBytes());
        }

        public void unmarshal(Packet data) {

        }
    }

    /**
     * Decode-only message under SHENQU_FEED_RSP with the same body as QueryShenquListRsp:
     * resultCode, total, records, extendInfo.
     */
    public static class ShenquFeedRsp implements IEntProtocol {
        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return URI;
        }

        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 URI = CommandIds.SHENQU_FEED_RSP;
        public static final Uint32 sMinType = URI;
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
            // Long.valueOf returns a boxed Long that is unboxed into the long return; null or ""
            // returns 0 before any parse.
            return StringUtils.isEmpty(timestamp) ? 0 : Long.valueOf(timestamp);
        }
    }

    /**
     * Encode-only message under SHENQU_SETTING_REQ: three Uint32 values, then extendInfo, the same
     * shape as ShenquCounterReq.
     */
    public static class ShenquSettingReq implements IEntProtocol {
        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return URI;
        }

        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 URI = CommandIds.SHENQU_SETTING_REQ;
        public static final Uint32 sMinType = URI;
        public Uint32 valueA;
        public Uint32 valueB;
        public Uint32 valueC;
        public Map<String, String> extendInfo = new HashMap<>();

        public void marshal(Packet out) {
            Packer pm = new Packer();
            pm.putUint32(valueA);
            pm.putUint32(valueB);
            pm.putUint32(valueC);
            PackHelper.putStringMap(pm, extendInfo);

            out.setBytes(pm.toBytes());
        }

        public void unmarshal(Packet data) {

        }
    }

    /**
     * Decode-only message under SHENQU_STRING_RSP whose whole body is one string; there is no
     * trailing map.
     */
    public static class ShenquStringRsp implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 URI = CommandIds.SHENQU_STRING_RSP;
        public static final Uint32 sMinType = URI;
        public String text = "";

        public void marshal(Packet out) {

        }

        /**
         * Replaces text with the popped string.
         */
        public void unmarshal(Packet data) {
            Unpacker pp = new Unpacker(data.getBytes());
            text = pp.popString();
        }

        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return URI;
        }
    }

    /**
     * Encode-only message under SHENQU_STRING_REQ whose whole body is one string, with no map.
     * text defaults to "", so an untouched request sends an empty string.
     */
    public static class ShenquStringReq implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 URI = CommandIds.SHENQU_STRING_REQ;
        public static final Uint32 sMinType = URI;
        public String text = "";

        public void marshal(Packet out) {
            Packer pm = new Packer();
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
        public Uint32 getCommandId() {
            return URI;
        }
    }

    /**
     * Decode-only message under SHENQU_NOTICE_RSP: a Uint32, then a string.
     */
    public static class ShenquNoticeRsp implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 URI = CommandIds.SHENQU_NOTICE_RSP;
        public static final Uint32 sMinType = URI;
        public String text = "";
        public Uint32 resultCode = new Uint32(0);

        public void marshal(Packet out) {

        }

        /**
         * resultCode is popped before text, although it is declared after it.
         */
        public void unmarshal(Packet data) {
            Unpacker pp = new Unpacker(data.getBytes());
            resultCode = pp.popUint32();
            text = pp.popString();
        }

        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return URI;
        }
    }

    /**
     * Encode-only message under SHENQU_COIN_REQ: a signed Int64, then extendInfo. It uses
     * putInt64, not putUint64, so negative counts are representable.
     */
    public static class ShenquCoinReq implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 URI = CommandIds.SHENQU_COIN_REQ;
        public static final Uint32 sMinType = URI;
        public Int64 coinCount = new Int64(0);
        public Map<String, String> extendInfo = new HashMap<>();

        public void marshal(Packet out) {
            Packer pm = new Packer();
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
        public Uint32 getCommandId() {
            return URI;
        }
    }

    /**
     * Decode-only message under QUERY_SHENQU_ALL_RANK_RSP: resultCode, records, extendInfo, with
     * debug logging after each collection is read.
     */
    public static class QueryShenquAllRankRsp implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 URI = CommandIds.QUERY_SHENQU_ALL_RANK_RSP;
        public static final Uint32 sMinType = URI;
        public Uint32 resultCode = new Uint32(0);
        public List<ShenquDetailMarshall> detailList = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        public void marshal(Packet out) {

        }

        public void unmarshal(Packet data) {
            Unpacker pp = new Unpacker(data.getBytes());
            resultCode = pp.popUint32();
            UnpackHelper.popList(pp, detailList, ShenquDetailMarshall.class);
            // The isSilent check keeps the string concatenation from running when it returns true.
            // The log calls never touch the reader, so the wire order is unaffected.
            if (!Logger.isSilent()) {
                Logger.debug("test", " QueryShenquAllRankRsp list.size == "
                        + detailList.size());
            }
            UnpackHelper.popStringMap(pp, extendInfo);
            // Logs whether extendInfo came back empty, after the map has been read.
            if (!Logger.isSilent()) {
                Logger.debug("test", " QueryShenquAllRankRsp extendInfo.isEmpty() == "
                        + extendInfo.isEmpty());
            }
        }

        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return URI;
        }
    }

    /**
     * Encode-only message under QUERY_SHENQU_ALL_RANK_REQ; its body is extendInfo alone.
     */
    public static class QueryShenquAllRankReq implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 URI = CommandIds.QUERY_SHENQU_ALL_RANK_REQ;
        public static final Uint32 sMinType = URI;
        public Map<String, String> extendInfo = new HashMap<>();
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
        public Uint32 getCommandId() {
            return URI;
        }
    }

    /**
     * Same body and logging as QueryShenquAllRankRsp, decoded under
     * QUERY_SHENQU_ALL_RANK_TIME_POINT_RSP.
     */
    public static class QueryShenquAllRankTimePointRsp implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 URI = CommandIds.QUERY_SHENQU_ALL_RANK_TIME_POINT_RSP;
        public static final Uint32 sMinType = URI;
        public Uint32 resultCode = new Uint32(0);
        public List<ShenquDetailMarshall> detailList = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        public void marshal(Packet out) {

        }

        /**
         * Pops resultCode and the record list, logs the list size, then reads and logs the map.
         */
        public void unmarshal(Packet data) {
            Unpacker pp = new Unpacker(data.getBytes());
            resultCode = pp.popUint32();
            UnpackHelper.popList(pp, detailList, ShenquDetailMarshall.class);

            if (!Logger.isSilent()) {
                Logger.debug("test", " QueryShenquAllRankTimePointRsp list.size == "
                        + detailList.size());
            }

            UnpackHelper.popStringMap(pp, extendInfo);
            if (!Logger.isSilent()) {
                Logger.debug("test", " QueryShenquAllRankTimePointRsp extendInfo.isEmpty() == "
                        + extendInfo.isEmpty());
            }
        }

        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return URI;
        }
    }


    /**
     * Encode-only message under CMD_97. In this group queryUri holds the service id and replyUri
     * the command id, and the fields get their starting values in the constructor rather than at
     * declaration.
     */
    public static class ShenquFlagReq implements IEntProtocol {
        public static final Uint32 queryUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 replyUri = CommandIds.CMD_97;
        public static final Uint32 sMinType = replyUri;

        public Uint32 status;
        public Uint32 flags;
        public Map<String, String> extras;

        /**
         * Gives every field a non-null starting value, so marshal can run on a fresh instance.
         */
        public ShenquFlagReq() {
            this.status = new Uint32(0);
            this.flags = new Uint32(0);
            this.extras = new HashMap();
        }

        /**
         * Uses Pack together with PackHelper.marshalStringMap and moves the bytes with
         * toData/setData, a different pairing from the MarshalContainer classes.
         */
        public void marshal(Packet p) {
            Pack po = new Pack();
            po.pushUint32(this.status);
            po.pushUint32(this.flags);
            PackHelper.marshalStringMap(po, this.extras);
            p.setData(po.toData());
        }

        public void unmarshal(Packet p) {
        }

        @Override
        public Uint32 getServiceId() {
            return queryUri;
        }

        @Override
        public Uint32 getCommandId() {
            return replyUri;
        }
    }

    /**
     * Decode-only message under CMD_98: pageNo, totalCount, records, then extras.
     */
    public static class ShenquStatRsp2 implements IEntProtocol {
        public static final Uint32 queryUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 replyUri = CommandIds.CMD_98;
        public static final Uint32 sMinType = replyUri;

        public Uint32 pageNo;
        public Uint32 totalCount;
        public List<ShenquDetailMarshall> details;
        public Map<String, String> extras;

        public ShenquStatRsp2() {
            this.pageNo = new Uint32(0);
            this.totalCount = new Uint32(0);
            this.details = new ArrayList();
            this.extras = new HashMap();
        }

        public void marshal(Packet p) {
        }

        /**
         * Unpack over getData(); the collections go through UnpackHelper.unmarshalList and
         * unmarshalStringMap in that order.
         */
        public void unmarshal(Packet p) {
            Unpack pi = new Unpack(p.getData());
            this.pageNo = pi.popUint32();
            this.totalCount = pi.popUint32();
            UnpackHelper.unmarshalList(pi, this.details, ShenquDetailMarshall.class);
            UnpackHelper.unmarshalStringMap(pi, this.extras);
        }

        @Override
        public Uint32 getServiceId() {
            return queryUri;
        }

        @Override
        public Uint32 getCommandId() {
            return replyUri;
        }
    }

    /**
     * Same pageNo/totalCount/records/extras body as ShenquStatRsp2, decoded under CMD_109.
     */
    public static class ShenquListRsp2 implements IEntProtocol {
        public static final Uint32 queryUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 replyUri = CommandIds.CMD_109;
        public static final Uint32 sMinType = replyUri;

        public Uint32 pageNo;
        public Uint32 totalCount;
        public List<ShenquDetailMarshall> details;
        public Map<String, String> extras;

        public ShenquListRsp2() {
            this.pageNo = new Uint32(0);
            this.totalCount = new Uint32(0);
            this.details = new ArrayList();
            this.extras = new HashMap();
        }

        public void marshal(Packet p) {
        }

        public void unmarshal(Packet p) {
            Unpack pi = new Unpack(p.getData());
            this.pageNo = pi.popUint32();
            this.totalCount = pi.popUint32();
            UnpackHelper.unmarshalList(pi, this.details, ShenquDetailMarshall.class);
            UnpackHelper.unmarshalStringMap(pi, this.extras);
        }

        @Override
        public Uint32 getServiceId() {
            return queryUri;
        }

        @Override
        public Uint32 getCommandId() {
            return replyUri;
        }
    }

    /**
     * Same status/flags/extras body as ShenquFlagReq, under CMD_108.
     */
    public static class ShenquPairReq implements IEntProtocol {
        public static final Uint32 queryUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 replyUri = CommandIds.CMD_108;
        public static final Uint32 sMinType = replyUri;
        public Uint32 status;
        public Uint32 flags;
        public Map<String, String> extras;

        public ShenquPairReq() {
            this.status = new Uint32(0);
            this.flags = new Uint32(0);
            this.extras = new HashMap();
        }

        /**
         * Writes status, then flags, then the map, and hands the bytes over with setData.
         */
        public void marshal(Packet p) {
            Pack po = new Pack();
            po.pushUint32(this.status);
            po.pushUint32(this.flags);
            PackHelper.marshalStringMap(po, this.extras);
            p.setData(po.toData());
        }

        public void unmarshal(Packet p) {
        }

        @Override
        public Uint32 getServiceId() {
            return queryUri;
        }

        @Override
        public Uint32 getCommandId() {
            return replyUri;
        }
    }

    /**
     * Encode-only message under CMD_405, with constructor defaults for all five fields.
     */
    public static class ShenquSaveReq implements IEntProtocol {
        public static final Uint32 queryUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 replyUri = CommandIds.CMD_405;
        public static final Uint32 sMinType = replyUri;
        public String title;
        public Uint32 status;
        public Uint32 flags;
        public Uint32 version;
        public Map<String, String> extras;

        public ShenquSaveReq() {
            this.title = "";
            this.status = new Uint32(0);
            this.flags = new Uint32(0);
            this.version = new Uint32(0);
            this.extras = new HashMap();
        }

        /**
         * The body is status, flags and version, then extras, each from the current field values.
         */
        public void marshal(Packet p) {
            Pack po = new Pack();
            po.pushUint32(this.status);
            po.pushUint32(this.flags);
            po.pushUint32(this.version);
            PackHelper.marshalStringMap(po, this.extras);
            p.setData(po.toData());
        }

        public void unmarshal(Packet p) {
        }

        @Override
        public Uint32 getServiceId() {
            return queryUri;
        }

        @Override
        public Uint32 getCommandId() {
            return replyUri;
        }
    }

    /**
     * Encode-only message under CMD_411: status, flags, version, title, then extras.
     */
    public static class ShenquDraftReq implements IEntProtocol {
        public static final Uint32 queryUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 replyUri = CommandIds.CMD_411;
        public static final Uint32 sMinType = replyUri;
        public Uint32 status;
        public Uint32 flags;
        public Uint32 version;
        public String title;
        public Map<String, String> extras;

        public ShenquDraftReq() {
            this.status = new Uint32(0);
            this.flags = new Uint32(0);
            this.version = new Uint32(0);
            this.title = "";
            this.extras = new HashMap();
        }

        /**
         * title is pushed after the three Uint32 values and before the map.
         */
        public void marshal(Packet p) {
            Pack po = new Pack();
            po.pushUint32(this.status);
            po.pushUint32(this.flags);
            po.pushUint32(this.version);
            po.pushString(this.title);
            PackHelper.marshalStringMap(po, this.extras);
            p.setData(po.toData());
        }

        public void unmarshal(Packet p) {
        }

        @Override
        public Uint32 getServiceId() {
            return queryUri;
        }

        @Override
        public Uint32 getCommandId() {
            return replyUri;
        }
    }

    /**
     * Same pageNo/totalCount/records/extras body as ShenquStatRsp2, decoded under CMD_406.
     */
    public static class ShenquTaskRsp implements IEntProtocol {
        public static final Uint32 queryUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 replyUri = CommandIds.CMD_406;
        public static final Uint32 sMinType = replyUri;

        public Uint32 pageNo;
        public Uint32 totalCount;
        public List<ShenquDetailMarshall> details;
        public Map<String, String> extras;

        public ShenquTaskRsp() {
            this.pageNo = new Uint32(0);
            this.totalCount = new Uint32(0);
            this.details = new ArrayList();
            this.extras = new HashMap();
        }

        public void marshal(Packet p) {
        }

        public void unmarshal(Packet p) {
            Unpack pi = new Unpack(p.getData());
            this.pageNo = pi.popUint32();
            this.totalCount = pi.popUint32();
            UnpackHelper.unmarshalList(pi, this.details, ShenquDetailMarshall.class);
            UnpackHelper.unmarshalStringMap(pi, this.extras);
        }

        @Override
        public Uint32 getServiceId() {
            return queryUri;
        }

        @Override
        public Uint32 getCommandId() {
            return replyUri;
        }
    }

    /**
     * Decode-only message under CMD_412 with the pageNo/totalCount/records/map body, plus debug
     * logging guarded by isLogDisabled.
     */
    public static class QueryTimePointRsp implements IEntProtocol {
        public static final Uint32 queryUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 replyUri = CommandIds.CMD_412;
        public static final Uint32 sMinType = replyUri;
        public Uint32 pageNo;
        public Uint32 totalCount;
        public List<ShenquDetailMarshall> details;
        public Map<String, String> extendInfo;

        public QueryTimePointRsp() {
            this.pageNo = new Uint32(0);
            this.totalCount = new Uint32(0);
            this.details = new ArrayList();
            this.extendInfo = new HashMap();
        }

        public void marshal(Packet p) {
        }

        public void unmarshal(Packet p) {
            Unpack pi = new Unpack(p.getData());
            this.pageNo = pi.popUint32();
            this.totalCount = pi.popUint32();
            UnpackHelper.unmarshalList(pi, this.details, ShenquDetailMarshall.class);
            // Checks Logger.isLogDisabled here, while the all-rank responses check isSilent; the
            // logging runs between the list and the map reads without consuming any bytes.
            if(!Logger.isLogDisabled()){
                Logger.debug("test"," QueryShenquTimePointRsp list.size == " + this.details.size());
            }
            UnpackHelper.unmarshalStringMap(pi, this.extendInfo);
            if(!Logger.isLogDisabled()){
                Logger.debug("test"," QueryShenquTimePointRsp extendInfo.isEmpty() == " + this.extendInfo.isEmpty());
            }
        }

        @Override
        public Uint32 getServiceId() {
            return queryUri;
        }

        @Override
        public Uint32 getCommandId() {
            return replyUri;
        }
    }

    /**
     * Decode-only message under CMD_428: pageNo, a Uint32 list, records, then extras.
     */
    public static class ShenquIdListRsp implements IEntProtocol {
        public static final Uint32 queryUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 replyUri = CommandIds.CMD_428;
        public static final Uint32 sMinType = replyUri;

        public Uint32 pageNo;
        public List<ShenquDetailMarshall> details;
        public Map<String, String> extras;
        public List<Uint32> ids;

        public ShenquIdListRsp() {
            this.pageNo = new Uint32(0);
            this.details = new ArrayList();
            this.extras = new HashMap();
            this.ids = new ArrayList();
        }

        public void marshal(Packet p) {
        }

        public void unmarshal(Packet p) {
            Unpack pi = new Unpack(p.getData());
            this.pageNo = pi.popUint32();
            // ids come before details on the wire, although ids is declared last.
            UnpackHelper.unmarshalUint32List(pi, this.ids);
            UnpackHelper.unmarshalList(pi, this.details, ShenquDetailMarshall.class);
            UnpackHelper.unmarshalStringMap(pi, this.extras);
        }

        @Override
        public Uint32 getServiceId() {
            return queryUri;
        }

        @Override
        public Uint32 getCommandId() {
            return replyUri;
        }
    }


    /**
     * Encode-only message under CMD_427 whose body is extras alone.
     */
    public static class ShenquTagReq implements IEntProtocol {
        public static final Uint32 queryUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 replyUri = CommandIds.CMD_427;
        public static final Uint32 sMinType = replyUri;
        public Map<String, String> extras;

        public ShenquTagReq() {
            this.extras = new HashMap();
        }

        public void marshal(Packet p) {
            Pack po = new Pack();
            PackHelper.marshalStringMap(po, this.extras);
            p.setData(po.toData());
        }

        public void unmarshal(Packet p) {
        }

        @Override
        public Uint32 getServiceId() {
            return queryUri;
        }

        @Override
        public Uint32 getCommandId() {
            return replyUri;
        }
    }

    /**
     * Same map-only body as ShenquTagReq, under CMD_433.
     */
    public static class ShenquLabelReq implements IEntProtocol {
        public static final Uint32 queryUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 replyUri = CommandIds.CMD_433;
        public static final Uint32 sMinType = replyUri;
        public Map<String, String> extras;

        public ShenquLabelReq() {
            this.extras = new HashMap();
        }

        public void marshal(Packet p) {
            Pack po = new Pack();
            PackHelper.marshalStringMap(po, this.extras);
            p.setData(po.toData());
        }

        public void unmarshal(Packet p) {
        }

        @Override
        public Uint32 getServiceId() {
            return queryUri;
        }

        @Override
        public Uint32 getCommandId() {
            return replyUri;
        }
    }

    /**
     * Decode-only message under CMD_434: pageNo, a list of string maps, then extras.
     */
    public static class ShenquRecordRsp2 implements IEntProtocol {
        public static final Uint32 queryUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 replyUri = CommandIds.CMD_434;
        public static final Uint32 sMinType = replyUri;

        public Uint32 pageNo;
        public List<Map<String, String>> records;
        public Map<String, String> extras;

        public ShenquRecordRsp2() {
            this.pageNo = new Uint32(0);
            this.records = new ArrayList();
            this.extras = new HashMap();
        }

        public void marshal(Packet p) {
        }

        public void unmarshal(Packet p) {
            Unpack pi = new Unpack(p.getData());
            this.pageNo = pi.popUint32();
            // unmarshalMapList adds one map per element to records, in wire order, before extras
            // is read.
            UnpackHelper.unmarshalMapList(pi, this.records);
            UnpackHelper.unmarshalStringMap(pi, this.extras);
        }

        @Override
        public Uint32 getServiceId() {
            return queryUri;
        }

        @Override
        public Uint32 getCommandId() {
            return replyUri;
        }
    }

    /**
     * pageNo/totalCount/records/extras body under CMD_418.
     */
    public static class ShenquDetailListRsp2 implements IEntProtocol {
        public static final Uint32 queryUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 replyUri = CommandIds.CMD_418;
        public static final Uint32 sMinType = replyUri;

        public Uint32 pageNo;
        public Uint32 totalCount;
        public List<ShenquDetailMarshall> details;
        public Map<String, String> extras;

        public ShenquDetailListRsp2() {
            this.pageNo = new Uint32(0);
            this.totalCount = new Uint32(0);
            this.details = new ArrayList();
            this.extras = new HashMap();
        }

        public void marshal(Packet p) {
        }

        public void unmarshal(Packet p) {
            Unpack pi = new Unpack(p.getData());
            this.pageNo = pi.popUint32();
            this.totalCount = pi.popUint32();
            UnpackHelper.unmarshalList(pi, this.details, ShenquDetailMarshall.class);
            UnpackHelper.unmarshalStringMap(pi, this.extras);
        }

        @Override
        public Uint32 getServiceId() {
            return queryUri;
        }

        @Override
        public Uint32 getCommandId() {
            return replyUri;
        }
    }

    /**
     * Map-only request under CMD_419.
     */
    public static class ShenquConfigReq2 implements IEntProtocol {
        public static final Uint32 queryUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 replyUri = CommandIds.CMD_419;
        public static final Uint32 sMinType = replyUri;
        public Map<String, String> extras;

        public ShenquConfigReq2() {
            this.extras = new HashMap();
        }

        public void marshal(Packet p) {
            Pack po = new Pack();
            PackHelper.marshalStringMap(po, this.extras);
            p.setData(po.toData());
        }

        public void unmarshal(Packet p) {
        }

        @Override
        public Uint32 getServiceId() {
            return queryUri;
        }

        @Override
        public Uint32 getCommandId() {
            return replyUri;
        }
    }

    /**
     * Decode-only message under CMD_420: pageNo, a Uint32-to-Uint32 map, records, then extras.
     */
    public static class ShenquMapRsp implements IEntProtocol {
        public static final Uint32 queryUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 replyUri = CommandIds.CMD_420;
        public static final Uint32 sMinType = replyUri;

        public Uint32 pageNo;
        public List<ShenquDetailMarshall> details;
        public Map<String, String> extras;
        public Map<Uint32, Uint32> idMap;

        public ShenquMapRsp() {
            this.pageNo = new Uint32(0);
            this.details = new ArrayList();
            this.extras = new HashMap();
            this.idMap = new HashMap();
        }

        public void marshal(Packet p) {
        }

        public void unmarshal(Packet p) {
            Unpack pi = new Unpack(p.getData());
            this.pageNo = pi.popUint32();
            // idMap is read before details, the reverse of how the fields are declared.
            UnpackHelper.unmarshalUint32Map(pi, this.idMap);
            UnpackHelper.unmarshalList(pi, this.details, ShenquDetailMarshall.class);
            UnpackHelper.unmarshalStringMap(pi, this.extras);
        }

        @Override
        public Uint32 getServiceId() {
            return queryUri;
        }

        @Override
        public Uint32 getCommandId() {
            return replyUri;
        }
    }

    /**
     * Map-only request under CMD_413.
     */
    public static class ShenquOptionReq implements IEntProtocol {
        public static final Uint32 queryUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 replyUri = CommandIds.CMD_413;
        public static final Uint32 sMinType = replyUri;
        public Map<String, String> extras;

        public ShenquOptionReq() {
            this.extras = new HashMap();
        }

        public void marshal(Packet p) {
            Pack po = new Pack();
            PackHelper.marshalStringMap(po, this.extras);
            p.setData(po.toData());
        }

        public void unmarshal(Packet p) {
        }

        @Override
        public Uint32 getServiceId() {
            return queryUri;
        }

        @Override
        public Uint32 getCommandId() {
            return replyUri;
        }
    }

    /**
     * Map-only request under CMD_415.
     */
    public static class ShenquExtraReq implements IEntProtocol {
        public static final Uint32 queryUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 replyUri = CommandIds.CMD_415;
        public static final Uint32 sMinType = replyUri;
        public Map<String, String> extras;

        public ShenquExtraReq() {
            this.extras = new HashMap();
        }

        public void marshal(Packet p) {
            Pack po = new Pack();
            PackHelper.marshalStringMap(po, this.extras);
            p.setData(po.toData());
        }

        public void unmarshal(Packet p) {
        }

        @Override
        public Uint32 getServiceId() {
            return queryUri;
        }

        @Override
        public Uint32 getCommandId() {
            return replyUri;
        }
    }

    /**
     * Decode-only message under CMD_416: pageNo, records, then extras, with no totalCount.
     */
    public static class ShenquSimpleRsp implements IEntProtocol {
        public static final Uint32 queryUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 replyUri = CommandIds.CMD_416;
        public static final Uint32 sMinType = replyUri;

        public Uint32 pageNo;
        public List<ShenquDetailMarshall> details;
        public Map<String, String> extras;

        public ShenquSimpleRsp() {
            this.pageNo = new Uint32(0);
            this.details = new ArrayList();
            this.extras = new HashMap();
        }

        public void marshal(Packet p) {
        }

        public void unmarshal(Packet p) {
            Unpack pi = new Unpack(p.getData());
            this.pageNo = pi.popUint32();
            UnpackHelper.unmarshalList(pi, this.details, ShenquDetailMarshall.class);
            UnpackHelper.unmarshalStringMap(pi, this.extras);
        }

        @Override
        public Uint32 getServiceId() {
            return queryUri;
        }

        @Override
        public Uint32 getCommandId() {
            return replyUri;
        }
    }

    /**
     * Encode-only message under CMD_417: status, flags, version, then extras.
     */
    public static class ShenquStatusReq implements IEntProtocol {
        public static final Uint32 queryUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 replyUri = CommandIds.CMD_417;
        public static final Uint32 sMinType = replyUri;

        public Uint32 status;
        public Uint32 flags;
        public Uint32 version;
        public Map<String, String> extras;

        public ShenquStatusReq() {
            this.status = new Uint32(0);
            this.flags = new Uint32(0);
            this.version = new Uint32(0);
            this.extras = new HashMap();
        }

        public void marshal(Packet p) {
            Pack po = new Pack();
            po.pushUint32(this.status);
            po.pushUint32(this.flags);
            po.pushUint32(this.version);
            PackHelper.marshalStringMap(po, this.extras);
            p.setData(po.toData());
        }

        public void unmarshal(Packet p) {
        }

        @Override
        public Uint32 getServiceId() {
            return queryUri;
        }

        @Override
        public Uint32 getCommandId() {
            return replyUri;
        }
    }

    /**
     * Encode-only message under CMD_471: status, flags, then extras.
     */
    public static class ShenquInfoReq3 implements IEntProtocol {
        public static final Uint32 queryUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 replyUri = CommandIds.CMD_471;
        public static final Uint32 sMinType = replyUri;

        public Uint32 status;
        public Uint32 flags;
        public Map<String, String> extras;

        public ShenquInfoReq3() {
            this.status = new Uint32(0);
            this.flags = new Uint32(0);
            this.extras = new HashMap();
        }

        public void marshal(Packet p) {
            Pack po = new Pack();
            po.pushUint32(this.status);
            po.pushUint32(this.flags);
            PackHelper.marshalStringMap(po, this.extras);
            p.setData(po.toData());
        }

        public void unmarshal(Packet p) {
        }

        @Override
        public Uint32 getServiceId() {
            return queryUri;
        }

        @Override
        public Uint32 getCommandId() {
            return replyUri;
        }
    }

    /**
     * Decode-only message under CMD_472 with four Uint32 header values before the records and
     * extras.
     */
    public static class ShenquPageRsp implements IEntProtocol {
        public static final Uint32 queryUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 replyUri = CommandIds.CMD_472;
        public static final Uint32 sMinType = replyUri;

        public Uint32 pageNo;
        public Uint32 pageSize;
        public Uint32 totalCount;
        public Uint32 cursor;
        public List<ShenquDetailMarshall> details;
        public Map<String, String> extras;

        public ShenquPageRsp() {
            this.pageNo = new Uint32(0);
            this.pageSize = new Uint32(0);
            this.totalCount = new Uint32(0);
            this.cursor = new Uint32(0);
            this.details = new ArrayList();
            this.extras = new HashMap();
        }

        public void marshal(Packet p) {
        }

        /**
         * Reads pageNo, totalCount, cursor, then pageSize: pageSize is last on the wire although
         * it is second in the declarations.
         */
        public void unmarshal(Packet p) {
            Unpack pi = new Unpack(p.getData());
            this.pageNo = pi.popUint32();
            this.totalCount = pi.popUint32();
            this.cursor = pi.popUint32();
            this.pageSize = pi.popUint32();
            UnpackHelper.unmarshalList(pi, this.details, ShenquDetailMarshall.class);
            UnpackHelper.unmarshalStringMap(pi, this.extras);
        }

        @Override
        public Uint32 getServiceId() {
            return queryUri;
        }

        @Override
        public Uint32 getCommandId() {
            return replyUri;
        }
    }

    /**
     * @description 点赞用户信息Marshall
     */
    public static class TinyVideoDianZanColumn implements Marshallable, Serializable {
        /**
         * uid and resid default to 0 so that getUid and getResid work on an undecoded record.
         */
        public Uint64 uid = new Uint64(0);
        public Uint64 resid = new Uint64(0);
        public String addtime; // 点赞时间
        public String nick; // 用户昵称
        /**
         * role is not among the marshalled fields; it stays 0 unless code sets it directly.
         */
        public int role;
        public String sign;
        public String yyNum;
        public String imLogo;
        public String sex;
        public Map<String, String> extendInfo = new HashMap<String, String>();
        /**
         * isFocus is the last item of the record, after extendInfo.
         */
        public boolean isFocus = false;

        /**
         * Returns a boxed Long built from resid's long value, not a primitive long.
         */
        public Long getResid() {
            return resid.longValue();
        }

        public Long getUid() {
            return uid.longValue();
        }

        @Override
        public String toString() {
            return "TinyVideoDianZanColumn{" +
                    "resids=" + resid +
                    ", uid=" + uid +
                    ", addtime='" + addtime + '\'' +
                    ", nick='" + nick + '\'' +
                    ", sign='" + sign + '\'' +
                    ", yyNum='" + yyNum + '\'' +
                    ", imLogo='" + imLogo + '\'' +
                    ", sex='" + sex + '\'' +
                    ", isFocus=" + isFocus +
                    ", extendInfo=" + extendInfo.toString() +
                    '\'' + '}';
        }

        /**
         * Writes uid, resid, addtime, nick, sign, yyNum, imLogo, sex, the map and isFocus, the
         * same order unmarshall reads, so a record written here reads back with those fields.
         */
        @Override
        public void marshall(Pack outputStream) {
            outputStream.pushUint64(uid);
            outputStream.pushUint64(resid);
            outputStream.pushString(addtime);
            outputStream.pushString(this.nick);
            outputStream.pushString(this.sign);
            outputStream.pushString(this.yyNum);
            outputStream.pushString(this.imLogo);
            outputStream.pushString(this.sex);
            MarshalContainer.marshalStringMap(outputStream, extendInfo);
            outputStream.pushBool(isFocus);
        }

        /**
         * Mirror of marshall. The string map is filled into the existing extendInfo and the
         * boolean is popped last.
         */
        @Override
        public void unmarshall(Unpack inputStream) {
            uid = inputStream.popUint64();
            resid = inputStream.popUint64();
            addtime = inputStream.popString();
            this.nick = inputStream.popString();
            this.sign = inputStream.popString();
            this.yyNum = inputStream.popString();
            this.imLogo = inputStream.popString();
            this.sex = inputStream.popString();
            UnmarshalContainer.unmarshalStringMap(inputStream, this.extendInfo);
            isFocus = inputStream.popBoolean();
        }
    }

    /**
     * Decode-only record inside ShenquTanmuMarshall lists: a Uint32 duration, a string, then a
     * map. marshall writes nothing.
     */
    public static class ShenquTanmuInfoMarshall implements Marshallable, Serializable {
        public Uint32 duration = new Uint32(0);
        public String content;
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void marshall(Pack outputStream) {

        }

        /**
         * duration, content, then the map, in that order.
         */
        @Override
        public void unmarshall(Unpack inputStream) {
            duration = inputStream.popUint32();
            content = inputStream.popString();
            UnmarshalContainer.unmarshalStringMap(inputStream, this.extendInfo);
        }
    }

    /**
     * Wraps one list of ShenquTanmuInfoMarshall records. The tanmu responses store these as map
     * values keyed by Uint32.
     */
    public static class ShenquTanmuMarshall implements Marshallable, Serializable {
        public List<ShenquTanmuInfoMarshall> content = new ArrayList<ShenquTanmuInfoMarshall>();

        /**
         * Writes content through MarshalContainer.marshalList.
         */
        @Override
        public void marshall(Pack outputStream) {
            MarshalContainer.marshalList(outputStream, content);
        }

        /**
         * Fills content in place with records created from ShenquTanmuInfoMarshall.class.
         */
        @Override
        public void unmarshall(Unpack inputStream) {
            UnmarshalContainer.unmarshalList(inputStream, content, ShenquTanmuInfoMarshall.class);
        }
    }

    /**
     * Decode-only record inside ConfigViewListRsp: view, scope, part, configval, then the map. It
     * also implements IPlayVideoInfo and Serializable.
     */
    public static class ConfigViewItem implements Marshallable, IPlayVideoInfo, Serializable {
        public static final int CONFIG_DANMU_OPEN = 1;
        public static final int CONFIG_DANMU_CLOSE = 2;
        public static final int CONFIG_DANMU_BLOCK = 3;
        public Uint32 view = new Uint32(0);
        public String scope = "";
        public Uint32 part = new Uint32(0);
        public String configval = "";
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void marshall(Pack outputStream) {
        }

        /**
         * Fields are replaced in pop order; the map is filled in place.
         */
        @Override
        public void unmarshall(Unpack inputStream) {
            view = inputStream.popUint32();
            scope = inputStream.popString();
            part = inputStream.popUint32();
            configval = inputStream.popString();
            UnmarshalContainer.unmarshalStringMap(inputStream, this.extendInfo);
        }

        /**
         * Debug text only.
         */
        @Override
        public String toString() {
            return "ConfigViewItem{" +
                    "view=" + view +
                    ", scope='" + scope + '\'' +
                    ", part=" + part +
                    ", configval='" + configval + '\'' +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Encode-only message under CMD_403: a Uint64, then extendInfo.
     */
    public static class PShenquExtraReq implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.CMD_403;
        public static final Uint32 sMinType = commandId;
        /**
         * No default, so callers set it before marshal.
         */
        public Uint64 uid;
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getServiceId() {
            return serviceId;
        }

        @Override
        public Uint32 getCommandId() {
            return commandId;
        }

        @Override
        public void marshal(Packet packet) {
            Pack outputStream = new Pack();
            outputStream.pushUint64(uid);
            MarshalContainer.marshalStringMap(outputStream, extendInfo);
            packet.setBytes(outputStream.toBytes());
        }

        @Override
        public void unmarshal(Packet packet) {
        }
    }

    /**
     * Decode-only message under CMD_404: result, a Uint64, count, then extendInfo.
     */
    public static class PShenquExtraRsp implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.CMD_404;
        public static final Uint32 sMinType = commandId;
        public Uint32 result;
        public Uint64 uid;
        public Uint32 count;
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getServiceId() {
            return serviceId;
        }

        @Override
        public Uint32 getCommandId() {
            return commandId;
        }

        @Override
        public void marshal(Packet packet) {
        }

        /**
         * Four reads from getBytes() in result, uid, count, map order.
         */
        @Override
        public void unmarshal(Packet packet) {
            Unpack inputStream = new Unpack(packet.getBytes());
            result = inputStream.popUint32();
            uid = inputStream.popUint64();
            count = inputStream.popUint32();
            UnmarshalContainer.unmarshalStringMap(inputStream, extendInfo);
        }
    }

    /**
     * Page request under CMD_401: a Uint64 resid, curIndex, pageSize, then extendInfo. Both
     * marshal and unmarshal are implemented and mirror each other.
     */
    public static class PQueryShenquCommentReq implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.CMD_401;
        public static final Uint32 sMinType = commandId;
        public Uint64 resid;
        public Uint32 curIndex;
        public Uint32 pageSize;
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
         * resid, curIndex and pageSize start null, so all three must be set before this runs.
         */
        @Override
        public void marshal(Packet packet) {
            Pack outputStream = new Pack();
            outputStream.pushUint64(resid);
            outputStream.pushUint32(curIndex);
            outputStream.pushUint32(pageSize);
            MarshalContainer.marshalStringMap(outputStream, extendInfo);
            packet.setBytes(outputStream.toBytes());
        }

        /**
         * Reads back exactly what marshal writes, so an encode followed by a decode restores all
         * four fields.
         */
        @Override
        public void unmarshal(Packet packet) {
            Unpack inputStream = new Unpack(packet.getBytes());
            resid = inputStream.popUint64();
            curIndex = inputStream.popUint32();
            pageSize = inputStream.popUint32();
            UnmarshalContainer.unmarshalStringMap(inputStream, extendInfo);
        }

        /**
         * Prints the map's size rather than its contents.
         */
        @Override
        public String toString() {
            return "PQueryShenquCommentReq  --[resid : " + resid + "][curIndex : " + curIndex + "][pageSize : " + pageSize + "]{extendInfo size:" + extendInfo.size() + "}";
        }
    }

    /**
     * Same layout and round trip as PQueryShenquCommentReq, sent under CMD_114.
     */
    public static class PQueryShenquCommentPageReq implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.CMD_114;
        public static final Uint32 sMinType = commandId;
        public Uint64 resid;
        public Uint32 curIndex;
        public Uint32 pageSize;
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getServiceId() {
            return serviceId;
        }

        @Override
        public Uint32 getCommandId() {
            return commandId;
        }

        @Override
        public void marshal(Packet packet) {
            Pack outputStream = new Pack();
            outputStream.pushUint64(resid);
            outputStream.pushUint32(curIndex);
            outputStream.pushUint32(pageSize);
            MarshalContainer.marshalStringMap(outputStream, extendInfo);
            packet.setBytes(outputStream.toBytes());
        }

        @Override
        public void unmarshal(Packet packet) {
            Unpack inputStream = new Unpack(packet.getBytes());
            resid = inputStream.popUint64();
            curIndex = inputStream.popUint32();
            pageSize = inputStream.popUint32();
            UnmarshalContainer.unmarshalStringMap(inputStream, extendInfo);
        }

        @Override
        public String toString() {
            return "PQueryShenquCommentReq  --[resid : " + resid + "][curIndex : " + curIndex + "][pageSize : " + pageSize + "]{extendInfo size:" + extendInfo.size() + "}";
        }
    }

    /**
     * Decode-only message under CMD_402: result, resid, total, comment records, then extendInfo.
     */
    public static class PQueryShenquCommentRsp implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.CMD_402;
        public static final Uint32 sMinType = commandId;
        public Uint32 result;
        public Uint64 resid;
        public Uint32 total;
        public List<ShenquCommentMarshall> comments = new ArrayList<ShenquCommentMarshall>();
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getServiceId() {
            return serviceId;
        }

        @Override
        public Uint32 getCommandId() {
            return commandId;
        }

        @Override
        public void marshal(Packet packet) {
        }

        @Override
        public void unmarshal(Packet packet) {
            Unpack inputStream = new Unpack(packet.getBytes());
            result = inputStream.popUint32();
            resid = inputStream.popUint64();
            total = inputStream.popUint32();
            // Each comment is decoded by ShenquCommentMarshall, so the map read afterwards depends
            // on that record layout.
            UnmarshalContainer.unmarshalList(inputStream, comments, ShenquCommentMarshall.class);
            UnmarshalContainer.unmarshalStringMap(inputStream, extendInfo);
        }
    }

    /**
     * Same comment-page body as PQueryShenquCommentRsp, decoded under CMD_115.
     */
    public static class PQueryShenquCommentPageRsp implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.CMD_115;
        public static final Uint32 sMinType = commandId;
        public Uint32 result;
        public Uint64 resid;
        public Uint32 total;
        public List<ShenquCommentMarshall> comments = new ArrayList<ShenquCommentMarshall>();
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getServiceId() {
            return serviceId;
        }

        @Override
        public Uint32 getCommandId() {
            return commandId;
        }

        @Override
        public void marshal(Packet packet) {
        }

        @Override
        public void unmarshal(Packet packet) {
            Unpack inputStream = new Unpack(packet.getBytes());
            result = inputStream.popUint32();
            resid = inputStream.popUint64();
            total = inputStream.popUint32();
            UnmarshalContainer.unmarshalList(inputStream, comments, ShenquCommentMarshall.class);
            UnmarshalContainer.unmarshalStringMap(inputStream, extendInfo);
        }
    }

    /**
     * Message under CMD_93: commentId and then resid, both Uint64, then extendInfo. Encode and
     * decode mirror each other.
     */
    public static class PDelShenquCommentReq implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.CMD_93;
        public static final Uint32 sMinType = commandId;
        public Uint64 commentId;
        public Uint64 resid;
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
         * commentId goes first. The two Uint64 values have the same type, so swapping the pushes
         * would swap them for the reader without any error.
         */
        @Override
        public void marshal(Packet packet) {
            Pack outputStream = new Pack();
            outputStream.pushUint64(commentId);
            outputStream.pushUint64(resid);
            MarshalContainer.marshalStringMap(outputStream, extendInfo);
            packet.setBytes(outputStream.toBytes());
        }

        @Override
        public void unmarshal(Packet packet) {
            Unpack inputStream = new Unpack(packet.getBytes());
            commentId = inputStream.popUint64();
            resid = inputStream.popUint64();
            UnmarshalContainer.unmarshalStringMap(inputStream, extendInfo);
        }

        @Override
        public String toString() {
            return "PDelShenquCommentReq  --[commentid : " + commentId + "][resid : " + resid + "]{extendInfo size:" + extendInfo.size() + "}";
        }
    }

    /**
     * Message under CMD_94: result, then extendInfo, with both directions implemented.
     */
    public static class PDelShenquCommentRsp implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.CMD_94;
        public static final Uint32 sMinType = commandId;
        public Uint32 result;
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getServiceId() {
            return serviceId;
        }

        @Override
        public Uint32 getCommandId() {
            return commandId;
        }

        @Override
        public void marshal(Packet packet) {
            Pack outputStream = new Pack();
            outputStream.pushUint32(result);
            MarshalContainer.marshalStringMap(outputStream, extendInfo);
            packet.setBytes(outputStream.toBytes());
        }

        @Override
        public void unmarshal(Packet packet) {
            Unpack inputStream = new Unpack(packet.getBytes());
            result = inputStream.popUint32();
            UnmarshalContainer.unmarshalStringMap(inputStream, extendInfo);
        }

        @Override
        public String toString() {
            return "PDelShenquCommentRsp  --[result : " + result + "]{extendInfo size:" + extendInfo.size() + "}";
        }
    }

    /**
     * Message under CMD_91: resid, offset, the comment text, then extendInfo, mirrored in both
     * directions.
     */
    public static class PAddShenquCommentReq implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.CMD_91;
        public static final Uint32 sMinType = commandId;
        public Uint64 resid;
        public Uint32 offset;
        /**
         * Defaults to "", so an untouched request carries an empty comment rather than null.
         */
        public String comment = "";
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getServiceId() {
            return serviceId;
        }

        @Override
        public Uint32 getCommandId() {
            return commandId;
        }

        @Override
        public void marshal(Packet packet) {
            Pack outputStream = new Pack();
            outputStream.pushUint64(resid);
            outputStream.pushUint32(offset);
            outputStream.pushString(comment);
            MarshalContainer.marshalStringMap(outputStream, extendInfo);
            packet.setBytes(outputStream.toBytes());
        }

        @Override
        public void unmarshal(Packet packet) {
            Unpack inputStream = new Unpack(packet.getBytes());
            resid = inputStream.popUint64();
            offset = inputStream.popUint32();
            comment = inputStream.popString();
            UnmarshalContainer.unmarshalStringMap(inputStream, extendInfo);
        }

        /**
         * Includes the full comment text in the debug string.
         */
        @Override
        public String toString() {
            return "PAddShenquCommentReq  --[resid : " + resid + "][offset : " + offset + "][comment : " + comment + "]{extendInfo size:" + extendInfo.size() + "}";
        }

    }

    /**
     * Message under CMD_92: result, then extendInfo, plus two flag readers over extendInfo.
     */
    public static class PAddShenquCommentRsp implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.CMD_92;
        public static final Uint32 sMinType = commandId;
        public Uint32 result;
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getServiceId() {
            return serviceId;
        }

        @Override
        public Uint32 getCommandId() {
            return commandId;
        }

        @Override
        public void marshal(Packet packet) {
            Pack outputStream = new Pack();
            outputStream.pushUint32(result);
            MarshalContainer.marshalStringMap(outputStream, extendInfo);
            packet.setBytes(outputStream.toBytes());
        }

        @Override
        public void unmarshal(Packet packet) {
            Unpack inputStream = new Unpack(packet.getBytes());
            result = inputStream.popUint32();
            UnmarshalContainer.unmarshalStringMap(inputStream, extendInfo);
        }

        @Override
        public String toString() {
            return "PAddShenquCommentRsp  --[result : " + result + "]{extendInfo size:" + extendInfo.size() + "}";
        }

        /**
         * True only when isshare maps to exactly "1"; a missing key, "0", "true" or " 1" all give
         * false.
         */
        public boolean isShare() {
            String isShare = extendInfo.get("isshare");
            return isShare != null && isShare.equals("1");
        }

        /**
         * Same exact-"1" rule for islike.
         */
        public boolean isLike() {
            String isLike = extendInfo.get("islike");
            return isLike != null && isLike.equals("1");
        }
    }

    /**
     * Encode-only message under CMD_95: a signed Int64 seqId, then extendInfo.
     */
    public static class PShenquTanmuReq implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.CMD_95;
        public static final Uint32 sMinType = commandId;
        public Int64 seqId = new Int64(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getServiceId() {
            return serviceId;
        }

        @Override
        public Uint32 getCommandId() {
            return commandId;
        }

        @Override
        public void marshal(Packet packet) {
            Pack outputStream = new Pack();
            outputStream.pushInt64(seqId);
            MarshalContainer.marshalStringMap(outputStream, extendInfo);
            packet.setBytes(outputStream.toBytes());
        }

        @Override
        public void unmarshal(Packet packet) {
        }
    }

    /**
     * Decode-only message under CMD_96 whose map payload arrives compressed. The body is a result
     * and, only when that result is 0, a declared inflated length and a byte block holding the
     * tanmu map and extendInfo.
     */
    public static class QueryShenquTanmuRsp implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.CMD_96;
        public static final Uint32 sMinType = commandId;
        public Uint32 result = new Uint32(0);
        /**
         * Keyed by Uint32, with each value holding one ShenquTanmuMarshall list.
         */
        public Map<Uint32, ShenquTanmuMarshall> content = new HashMap<Uint32, ShenquTanmuMarshall>();
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getServiceId() {
            return serviceId;
        }

        @Override
        public Uint32 getCommandId() {
            return commandId;
        }

        @Override
        public void marshal(Packet packet) {
        }

        /**
         * Outer body: result; then, for result 0, a Uint32 length and a byte block. The inner,
         * inflated body holds the Uint32 map followed by extendInfo.
         */
        @Override
        public void unmarshal(Packet packet) {
            Unpack inputStream = new Unpack(packet.getBytes());
            result = inputStream.popUint32();
            // A non-zero result stops after the result, leaving content and extendInfo as they
            // were.
            if (result.intValue() == 0) {
                Uint32 length = inputStream.popUint32();
                byte[] data = inputStream.popBytes();
                int size = length.intValue();
                // A declared length of 0 or below, or a null block, returns before any Inflater is
                // created, leaving both collections empty.
                if (size <= 0 || data == null) {
                    return;
                }
                // A no-argument Inflater expects zlib-wrapped data, so raw deflate or gzip bytes
                // fail inside the read loop and end up in the catch.
                Inflater inflater = new Inflater();
                // The stream's internal buffer is sized to the compressed length, with a floor of
                // 1 because InflaterInputStream rejects a size of 0 or less.
                InflaterInputStream myZipInputStream = new InflaterInputStream(new ByteArrayInputStream(data), inflater, Math.max(1, data.length));
                try {
                    //解压
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // The copy buffer is the smaller of the declared length and the compressed
                    // length, never below 1. Example: declared 5000, compressed 1200 gives a
                    // 1200-byte buffer.
                    byte[] buffer = new byte[Math.max(1, Math.min(size, data.length))];
                    int count;
                    // Stops when out holds the declared size or the stream ends. Each read asks
                    // for at most the remaining gap, so the output never exceeds the declared
                    // size. With size 5000 and a 1200-byte buffer, reads request 1200 until 4800
                    // bytes are in, then 200.
                    while (out.size() < size
                            && (count = myZipInputStream.read(buffer, 0, Math.min(buffer.length, size - out.size()))) != -1) {
                        out.write(buffer, 0, count);
                    }
                    // Decodes only when something was inflated; a stream that yields no bytes
                    // leaves both collections empty.
                    if (out.size() > 0) {
                        Unpack zipInputStream = new Unpack(out.toByteArray());
                        // Both reads use the inflated bytes, not the outer body: the map first,
                        // then extendInfo.
                        UnmarshalContainer.unmarshalUint32Map(zipInputStream, content, ShenquTanmuMarshall.class);
                        UnmarshalContainer.unmarshalStringMap(zipInputStream, extendInfo);
                    }

                } catch (Exception e) {
                    // Any failure, such as bad compressed data or inflated bytes that end early,
                    // is logged and swallowed. The caller then sees result 0, and content may hold
                    // whatever entries were decoded before the failure.
                    Logger.error(this,e);
                } finally {
                    try {
                        // Closing gets its own try so that a failure here is logged and still lets
                        // the next line run.
                        myZipInputStream.close();
                    } catch (Exception e) {
                        Logger.error(this,e);
                    }
                    // Because this Inflater was passed in, closing the stream does not end it.
                    // This call releases its native memory at once rather than leaving it to
                    // garbage collection.
                    inflater.end();
                }
            }
        }

        /**
         * Builds the debug text with a StringBuilder; it prints the map objects' own toString
         * output.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("QueryShenquTanmuRsp");
            sb.append("{result=");
            sb.append(result);
            sb.append(", content=");
            sb.append(content);
            sb.append(", extendInfo=");
            sb.append(extendInfo);
            sb.append("}");
            return sb.toString();
        }
    }

    /**
     * Decode-only message under CMD_804 with an uncompressed tanmu map: result, a Uint64,
     * curIndex, total, the Uint32-keyed map, then extendInfo.
     */
    public static class PShenquTanmuListRsp implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.CMD_804;
        public static final Uint32 sMinType = commandId;
        public Uint32 result = new Uint32(0);
        public Uint64 uid = new Uint64(0);
        public Uint32 curIndex = new Uint32(0);
        public Uint32 total = new Uint32(0);
        public Map<Uint32, ShenquTanmuMarshall> content = new HashMap<Uint32, ShenquTanmuMarshall>();
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getServiceId() {
            return serviceId;
        }

        @Override
        public Uint32 getCommandId() {
            return commandId;
        }

        @Override
        public void marshal(Packet packet) {
        }

        @Override
        public void unmarshal(Packet packet) {
            Unpack inputStream = new Unpack(packet.getBytes());
            result = inputStream.popUint32();
            uid = inputStream.popUint64();
            curIndex  = inputStream.popUint32();
            total  = inputStream.popUint32();
            // Reads the map straight from the packet, unlike QueryShenquTanmuRsp, which inflates
            // it first.
            UnmarshalContainer.unmarshalUint32Map(inputStream, content, ShenquTanmuMarshall.class);
            UnmarshalContainer.unmarshalStringMap(inputStream, extendInfo);
        }
    }


    /**
     * Encode-only message under ACTION_REQ2: a Uint64, a Uint32, then extraInfo. RESPONSE_ID holds
     * the command id this request reports.
     */
    public static class ShenquActionReq2 implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 RESPONSE_ID = CommandIds.ACTION_REQ2;
        public static final Uint32 sMinType = RESPONSE_ID;
        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return RESPONSE_ID;
        }

		public Uint64 shenquId = new Uint64(0);
        public Uint32 actionType = new Uint32(0);
        public Map<String, String> extraInfo = new HashMap<String, String>();

        public void marshal(Packet _os_) {
            Pack pd = new Pack();
            pd.pushUint64(shenquId);
            pd.pushUint32(actionType);
            // marshalMapStringString is the map writer this group of classes calls, while earlier
            // classes call marshalStringMap; keep the one the class already uses.
            MarshalContainer.marshalMapStringString(pd, extraInfo);
            _os_.setBytes(pd.toBytes());
        }

        public void unmarshal(Packet _is_) {
        }
    }

    /**
     * Decode-only message under BOTTOM_TANMU_RSP: result, a signed timestamp and, for result 0, a
     * compressed map body.
     */
    public static class QueryShenquBottomTanmuRsp implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 RESPONSE_ID = CommandIds.BOTTOM_TANMU_RSP;
        public static final Uint32 sMinType = RESPONSE_ID;
        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return RESPONSE_ID;
        }

		public Uint32 result = new Uint32(0);
        public Int64 timestamp = new Int64(0);
        public Map<Uint32, ShenquTanmuMarshall> content = new HashMap<>();
        public Map<String, String> extraInfo = new HashMap<String, String>();

        public void marshal(Packet _os_) {
        }

        public void unmarshal(Packet _is_) {
            Unpack up = new Unpack(_is_.getBytes());
            result = up.popUint32();
            // timestamp is read before the result check, so it is set whatever the result is.
            timestamp = up.popInt64();
            if (result.intValue() == 0) {
                // the body is deflate-compressed and preceded by its inflated size
                Uint32 decompressedSize = up.popUint32();
                // The compressed block follows the size value; the inner body decoded from it
                // holds the map and extraInfo.
                byte[] compressedData = up.popBytes();

                Inflater inflater = new Inflater();
                // Uses InflaterInputStream's default buffer size with an Inflater created here,
                // which the finally block ends.
                InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(compressedData),
                        inflater);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int l;

                try {
                    // Reads to the end of the stream in 4096-byte chunks. Unlike
                    // QueryShenquTanmuRsp, the output is not bounded by the declared size.
                    while ((l = in.read(buffer, 0, buffer.length)) != -1) {
                        out.write(buffer, 0, l);
                    }
                    byte[] decompressedData = out.toByteArray();
                    // Reassigns up so that the map reads come from the inflated bytes, not the
                    // outer body.
                    up = new Unpack(decompressedData);
                    UnmarshalContainer.unmarshalMapUint32Marshallable(up, content, ShenquTanmuMarshall.class);
                    UnmarshalContainer.unmarshalMapStringString(up, extraInfo);
                } catch (Exception e) {
                    // Failures are logged and swallowed; content may hold any entries read before
                    // the failure.
                    Logger.error(this, e);
                } finally {
                    try {
                        in.close();
                    } catch (Exception e) {
                        Logger.error(this, e);
                    }
                    // Ends the Inflater that was passed in, since closing the stream does not.
                    inflater.end();
                }
            }
        }

        /**
         * Debug text only; the map printed under "extendInfo" is extraInfo.
         */
        @Override
        public String toString() {
            return "QueryShenquBottomTanmuRsp{" +
                    "result=" + result +
                    ", content=" + content +
                    ", extendInfo=" + extraInfo +
                    '}';
        }
    }

    /**
     * Encode-only message under TANMU_PAGE_REQ: a signed Int64 cursor, then extraInfo.
     */
    public static class ShenquTanmuPageReq implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 RESPONSE_ID = CommandIds.TANMU_PAGE_REQ;
        public static final Uint32 sMinType = RESPONSE_ID;
        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return RESPONSE_ID;
        }

		public Int64 cursor = new Int64(0);
        public Map<String, String> extraInfo = new HashMap<String, String>();

        /**
         * Pushes the cursor first, then the map, and stores the bytes with setBytes.
         */
        public void marshal(Packet _os_) {
            Pack pd = new Pack();
            pd.pushInt64(cursor);
            MarshalContainer.marshalMapStringString(pd, extraInfo);
            _os_.setBytes(pd.toBytes());
        }

        public void unmarshal(Packet _is_) {
        }
    }

    /**
     * Decode-only message under COMMENT_STATUS_RSP: result, then extraInfo, plus two flag readers.
     */
    public static class ShenquCommentStatusRsp implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 RESPONSE_ID = CommandIds.COMMENT_STATUS_RSP;
        public static final Uint32 sMinType = RESPONSE_ID;
        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return RESPONSE_ID;
        }

		public Uint32 result;
        public Map<String, String> extraInfo = new HashMap<>();

        public void marshal(Packet _os_) {
        }

        public void unmarshal(Packet _is_) {
            Unpack up = new Unpack(_is_.getBytes());
            result = up.popUint32();
            UnmarshalContainer.unmarshalMapStringString(up, extraInfo);
        }

        /**
         * True only when iscomment maps to exactly "1".
         */
        public boolean isComment() {
          String isComment = extraInfo.get("iscomment");
            return isComment != null && isComment.equals("1");
        }

        /**
         * Same exact-"1" test for islike.
         */
        public boolean isLike() {
            String islike = extraInfo.get("islike");
            return islike != null && islike.equals("1");
        }
    }

    /**
     * Same Int64-plus-map body as ShenquTanmuPageReq, under PAGE_REQ.
     */
    public static class ShenquPageReq implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 RESPONSE_ID = CommandIds.PAGE_REQ;
        public static final Uint32 sMinType = RESPONSE_ID;
        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return RESPONSE_ID;
        }

        public Int64 cursor = new Int64(0);
        public Map<String, String> extraInfo = new HashMap<String, String>();

        public void marshal(Packet _os_) {
            Pack pd = new Pack();
            pd.pushInt64(cursor);
            MarshalContainer.marshalMapStringString(pd, extraInfo);
            _os_.setBytes(pd.toBytes());
        }

        public void unmarshal(Packet _is_) {
        }
    }

    /**
     * Decode-only message under INFO_RSP: result, a signed Int64 timestamp, then extraInfo.
     */
    public static class ShenquInfoRsp implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 RESPONSE_ID = CommandIds.INFO_RSP;
        public static final Uint32 sMinType = RESPONSE_ID;
        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return RESPONSE_ID;
        }

		/**
		 * result and timestamp have no defaults and stay null until decoded.
		 */
		public Uint32 result;

        public Int64 timestamp;
        public Map<String, String> extraInfo = new HashMap<>();

        public void marshal(Packet _os_) {
        }

        public void unmarshal(Packet _is_) {
            Unpack up = new Unpack(_is_.getBytes());
            result = up.popUint32();
            timestamp = up.popInt64();
            UnmarshalContainer.unmarshalMapStringString(up, extraInfo);
        }
    }


    /**
     * Encode-only message under INFO_REQ: an Int64 timestamp, then extraInfo.
     */
    public static class ShenquInfoReq implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 RESPONSE_ID = CommandIds.INFO_REQ;
        public static final Uint32 sMinType = RESPONSE_ID;
        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return RESPONSE_ID;
        }

		public Int64 timestamp = new Int64(0);
        public Map<String, String> extraInfo = new HashMap<String, String>();

        public void marshal(Packet _os_) {
            Pack pd = new Pack();
            pd.pushInt64(timestamp);
            MarshalContainer.marshalMapStringString(pd, extraInfo);
            _os_.setBytes(pd.toBytes());
        }

        public void unmarshal(Packet _is_) {
        }
    }


    /**
     * Decode-only message under CONFIG_RSP: result followed by two string maps, configA then
     * configB.
     */
    public static class ShenquConfigRsp implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 RESPONSE_ID = CommandIds.CONFIG_RSP;
        public static final Uint32 sMinType = RESPONSE_ID;
        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return RESPONSE_ID;
        }

		public Uint32 result;

        public Map<String, String> configA = new HashMap<>();
        public Map<String, String> configB = new HashMap<>();

        public void marshal(Packet _os_) {
        }

        public void unmarshal(Packet _is_) {
            Unpack up = new Unpack(_is_.getBytes());
            result = up.popUint32();
            // configA is the first map on the wire. Both maps are filled in place, so swapping
            // these two calls swaps their contents.
            UnmarshalContainer.unmarshalMapStringString(up, configA);
            UnmarshalContainer.unmarshalMapStringString(up, configB);
        }
    }

    /**
     * Map-only request under CONFIG_REQ.
     */
    public static class ShenquConfigReq implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 RESPONSE_ID = CommandIds.CONFIG_REQ;
        public static final Uint32 sMinType = RESPONSE_ID;
        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return RESPONSE_ID;
        }

		public Map<String, String> extraInfo = new HashMap<String, String>();

        public void marshal(Packet _os_) {
            Pack pd = new Pack();
            MarshalContainer.marshalMapStringString(pd, extraInfo);
            _os_.setBytes(pd.toBytes());
        }

        public void unmarshal(Packet _is_) {
        }
    }

    /**
     * Decode-only message under LIST_RSP: result, a list of string maps read by
     * unmarshalColMapStringString, then extraInfo.
     */
    public static class ShenquListRsp implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 RESPONSE_ID = CommandIds.LIST_RSP;
        public static final Uint32 sMinType = RESPONSE_ID;
        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return RESPONSE_ID;
        }

		public Uint32 result;

        public List<Map<String, String>> items = new ArrayList<>();
        public Map<String, String> extraInfo = new HashMap<>();

        public void marshal(Packet _os_) {
        }

        public void unmarshal(Packet _is_) {
            Unpack up = new Unpack(_is_.getBytes());
            result = up.popUint32();
            UnmarshalContainer.unmarshalColMapStringString(up, items);
            UnmarshalContainer.unmarshalMapStringString(up, extraInfo);
        }
    }

    /**
     * Map-only request under LIST_REQ.
     */
    public static class ShenquListReq implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 RESPONSE_ID = CommandIds.LIST_REQ;
        public static final Uint32 sMinType = RESPONSE_ID;
        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return RESPONSE_ID;
        }

		public Map<String, String> extraInfo = new HashMap<String, String>();

        public void marshal(Packet _os_) {
            Pack pd = new Pack();
            MarshalContainer.marshalMapStringString(pd, extraInfo);
            _os_.setBytes(pd.toBytes());
        }

        public void unmarshal(Packet _is_) {
        }
    }

    /**
     * Decode-only message under DETAIL_LIST_RSP: result, total, records, then extraInfo. The list
     * is read with unmarshalColMarshallable.
     */
    public static class ShenquDetailListRsp implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 RESPONSE_ID = CommandIds.DETAIL_LIST_RSP;
        public static final Uint32 sMinType = RESPONSE_ID;
        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return RESPONSE_ID;
        }

		public Uint32 result;
        public Uint32 total;

        public List<ShenquDetailMarshall> details = new ArrayList<>();
        public Map<String, String> extraInfo = new HashMap<>();

        public void marshal(Packet _os_) {
        }

        /**
         * Two Uint32 pops, then the records created from ShenquDetailMarshall.class, then the map.
         */
        public void unmarshal(Packet _is_) {
            Unpack up = new Unpack(_is_.getBytes());
            result = up.popUint32();
            total = up.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(up, details, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(up, extraInfo);
        }
    }

    /**
     * Encode-only message under DETAIL_LIST_REQ: pageIndex, then extraInfo, with pageIndex
     * defaulting to 0.
     */
    public static class ShenquDetailListReq implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 RESPONSE_ID = CommandIds.DETAIL_LIST_REQ;
        public static final Uint32 sMinType = RESPONSE_ID;
        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return RESPONSE_ID;
        }

		public Uint32 pageIndex = new Uint32(0);
        public Map<String, String> extraInfo = new HashMap<String, String>();

        public void marshal(Packet _os_) {
            Pack pd = new Pack();
            pd.pushUint32(pageIndex);
            MarshalContainer.marshalMapStringString(pd, extraInfo);
            _os_.setBytes(pd.toBytes());
        }

        public void unmarshal(Packet _is_) {
        }
    }

    /**
     * Decode-only message under DETAIL_PAGE_RSP: result, records, then extraInfo.
     */
    public static class ShenquDetailPageRsp implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 RESPONSE_ID = CommandIds.DETAIL_PAGE_RSP;
        public static final Uint32 sMinType = RESPONSE_ID;

        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return RESPONSE_ID;
        }

		public Uint32 result;
        public List<ShenquDetailMarshall> details = new ArrayList<>();
        public Map<String, String> extraInfo = new HashMap<>();

        public void marshal(Packet _os_) {
        }

        public void unmarshal(Packet _is_) {
            Unpack up = new Unpack(_is_.getBytes());
            result = up.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(up, details, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(up, extraInfo);
        }
    }

    /**
     * Encode-only message under NOTE_REQ: a single note string, then extraInfo.
     */
    public static class ShenquNoteReq implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 RESPONSE_ID = CommandIds.NOTE_REQ;
        public static final Uint32 sMinType = RESPONSE_ID;
        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return RESPONSE_ID;
        }

		public String note = "";
        public Map<String, String> extraInfo = new HashMap<String, String>();

        public void marshal(Packet _os_) {
            Pack pd = new Pack();
            pd.pushString(note);
            MarshalContainer.marshalMapStringString(pd, extraInfo);
            _os_.setBytes(pd.toBytes());
        }

        public void unmarshal(Packet _is_) {
        }
    }

    /**
     * Decode-only message under DETAIL_RSP: result, one ShenquDetailMarshall record, then
     * extraInfo.
     */
    public static class ShenquDetailRsp implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 RESPONSE_ID = CommandIds.DETAIL_RSP;
        public static final Uint32 sMinType = RESPONSE_ID;
        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return RESPONSE_ID;
        }

		public Uint32 result = new Uint32(0);
        /**
         * Pre-built so that unmarshal can decode into it. The same object is reused, not replaced,
         * on each decode.
         */
        public ShenquDetailMarshall detail = new ShenquDetailMarshall();
        public Map<String, String> extraInfo = new HashMap<String, String>();

        public void marshal(Packet _os_) {
        }

        public void unmarshal(Packet _is_) {
            Unpack up = new Unpack(_is_.getBytes());
            result = up.popUint32();

            // Decodes the record from the same reader, so extraInfo is read from wherever the
            // record's layout ends.
            detail.unmarshall(up);

            UnmarshalContainer.unmarshalMapStringString(up, extraInfo);
        }
    }

    /**
     * Encode-only message under DETAIL_REQ: an Int64 timestamp, then extraInfo.
     */
    public static class ShenquDetailReq implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 RESPONSE_ID = CommandIds.DETAIL_REQ;
        public static final Uint32 sMinType = RESPONSE_ID;
        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return RESPONSE_ID;
        }

		public Int64 timestamp = new Int64(0);
        public Map<String, String> extraInfo = new HashMap<String, String>();

        public void marshal(Packet _os_) {
            Pack pd = new Pack();
            pd.pushInt64(timestamp);
            MarshalContainer.marshalMapStringString(pd, extraInfo);
            _os_.setBytes(pd.toBytes());
        }

        public void unmarshal(Packet _is_) {
        }
    }

    /**
     * Decode-only message under CATEGORY_RSP: categoryId, subCategoryId and sortType, then records
     * and extraInfo. The three leading values are the ones ShenquCategoryReq sends.
     */
    public static class ShenquCategoryRsp implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 RESPONSE_ID = CommandIds.CATEGORY_RSP;
        public static final Uint32 sMinType = RESPONSE_ID;
        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return RESPONSE_ID;
        }

		public Uint32 categoryId = new Uint32(0);
        public Uint32 subCategoryId = new Uint32(0);
        public Uint32 sortType = new Uint32(0);

        public List<ShenquDetailMarshall> details = new ArrayList<>();
        public Map<String, String> extraInfo = new HashMap<>();

        public void marshal(Packet _os_) {
        }

        /**
         * The three Uint32 values are popped in declaration order before the list.
         */
        public void unmarshal(Packet _is_) {
            Unpack up = new Unpack(_is_.getBytes());
            categoryId = up.popUint32();
            subCategoryId = up.popUint32();
            sortType = up.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(up, details, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(up, extraInfo);
        }
    }

    /**
     * Encode-only message under CATEGORY_REQ. It writes the three ids in the order
     * ShenquCategoryRsp reads them back, then extraInfo.
     */
    public static class ShenquCategoryReq implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 RESPONSE_ID = CommandIds.CATEGORY_REQ;
        public static final Uint32 sMinType = RESPONSE_ID;
        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return RESPONSE_ID;
        }

		public Uint32 categoryId = new Uint32(0);
        public Uint32 subCategoryId = new Uint32(0);
        public Uint32 sortType = new Uint32(0);
        public Map<String, String> extraInfo = new HashMap<String, String>();

        public void marshal(Packet _os_) {
            Pack pd = new Pack();
            pd.pushUint32(categoryId);
            pd.pushUint32(subCategoryId);
            pd.pushUint32(sortType);
            MarshalContainer.marshalMapStringString(pd, extraInfo);
            _os_.setBytes(pd.toBytes());
        }

        public void unmarshal(Packet _is_) {
        }
    }

    /**
     * Decode-only message under RECORD_RSP: result, total, a signed timestamp, then extraInfo.
     */
    public static class ShenquRecordRsp implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 RESPONSE_ID = CommandIds.RECORD_RSP;
        public static final Uint32 sMinType = RESPONSE_ID;
        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return RESPONSE_ID;
        }

		public Uint32 result = new Uint32(0);
        public Uint32 total = new Uint32(0);
        public Int64 timestamp = new Int64(0);
        public Map<String, String> extraInfo = new HashMap<String, String>();

        public void marshal(Packet _os_) {
        }

        public void unmarshal(Packet _is_) {
            Unpack up = new Unpack(_is_.getBytes());
            result = up.popUint32();
            total = up.popUint32();
            timestamp = up.popInt64();

            UnmarshalContainer.unmarshalMapStringString(up, extraInfo);
        }
    }

    /**
     * Encode-only message under RECORD_REQ: an Int64 timestamp, a Uint32 pageSize, then extraInfo.
     */
    public static class ShenquRecordReq implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 RESPONSE_ID = CommandIds.RECORD_REQ;
        public static final Uint32 sMinType = RESPONSE_ID;
        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return RESPONSE_ID;
        }

		public Int64 timestamp = new Int64(0);
        public Uint32 pageSize = new Uint32(0);
        public Map<String, String> extraInfo = new HashMap<String, String>();

        /**
         * timestamp precedes pageSize on the wire.
         */
        public void marshal(Packet _os_) {
            Pack pd = new Pack();
            pd.pushInt64(timestamp);
            pd.pushUint32(pageSize);
            MarshalContainer.marshalMapStringString(pd, extraInfo);
            _os_.setBytes(pd.toBytes());
        }

        public void unmarshal(Packet _is_) {
        }
    }

    /**
     * The same four numbers as ProtocolIds under numeric names. Each is its own Uint32 instance,
     * so SERVICE_3110 == ProtocolIds.MAIN_SERVICE_ID is false even though the values match.
     */
    public static final class ServiceIds {
        public static final Uint32 SERVICE_3110 = new Uint32(3110);
        public static final Uint32 SERVICE_3119 = new Uint32(3119);
        public static final Uint32 SERVICE_3121 = new Uint32(3121);
        public static final Uint32 SERVICE_3303 = new Uint32(3303);
    }

    /**
     * Despite its name, only unmarshal has a body: resultCode, a signed timestamp, flags, then
     * extraParams, read through PacketReader and PacketUnmarshaller. uriService and uriCommand
     * hold its service and command ids.
     */
    public static class SubscribeAckRequest implements IEntProtocol {
        public static final Uint32 uriService = ServiceIds.SERVICE_3110;
        public static final Uint32 uriCommand = CommandIds.SUBSCRIBE_ACK;
        public static final Uint32 sMinType = uriCommand;

        public Uint32 resultCode = new Uint32(0);
        public Int64 timestamp = new Int64(0);
        public Uint32 flags = new Uint32(0);
        public Map<String, String> extraParams = new HashMap<String, String>();

        public void marshal(Packet buffer) {
        }

        /**
         * PacketReader over getBytes(), with four reads in fixed order.
         */
        public void unmarshal(Packet buffer) {
            PacketReader reader = new PacketReader(buffer.getBytes());
            this.resultCode = reader.popUint32();
            this.timestamp = reader.popInt64();
            this.flags = reader.popUint32();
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
     * Encode-only message under QUERY_TIMESTAMP: an Int64 timestamp, then extraParams, written
     * with PacketWriter.
     */
    public static class QueryTimestampRequest implements IEntProtocol {
        public static final Uint32 uriService = ServiceIds.SERVICE_3110;
        public static final Uint32 uriCommand = CommandIds.QUERY_TIMESTAMP;
        public static final Uint32 sMinType = uriCommand;

        public Int64 timestamp = new Int64(0);
        public Map<String, String> extraParams = new HashMap<String, String>();

        /**
         * A fresh PacketWriter per call; the timestamp goes first and the map second.
         */
        public void marshal(Packet buffer) {
            PacketWriter writer = new PacketWriter();
            writer.pushInt64(this.timestamp);
            PacketMarshaller.marshalStringMap(writer, this.extraParams);
            buffer.setBytes(writer.toBytes());
        }

        public void unmarshal(Packet buffer) {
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
     * Decode-only despite its name: resultCode, timestamp, then extraParams.
     */
    public static class QueryStatusRequest implements IEntProtocol {
        public static final Uint32 uriService = ServiceIds.SERVICE_3110;
        public static final Uint32 uriCommand = CommandIds.QUERY_STATUS;
        public static final Uint32 sMinType = uriCommand;

        public Uint32 resultCode = new Uint32(0);
        public Int64 timestamp = new Int64(0);
        public Map<String, String> extraParams = new HashMap<String, String>();

        public void marshal(Packet buffer) {
        }

        public void unmarshal(Packet buffer) {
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

    /**
     * Same timestamp-plus-map body as QueryTimestampRequest, under TIMESTAMP_PUSH.
     */
    public static class TimestampPushRequest implements IEntProtocol {
        public static final Uint32 uriService = ServiceIds.SERVICE_3110;
        public static final Uint32 uriCommand = CommandIds.TIMESTAMP_PUSH;
        public static final Uint32 sMinType = uriCommand;

        public Int64 timestamp = new Int64(0);
        public Map<String, String> extraParams = new HashMap<String, String>();

        public void marshal(Packet buffer) {
            PacketWriter writer = new PacketWriter();
            writer.pushInt64(this.timestamp);
            PacketMarshaller.marshalStringMap(writer, this.extraParams);
            buffer.setBytes(writer.toBytes());
        }

        public void unmarshal(Packet buffer) {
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
     * Same resultCode/timestamp/map body as QueryStatusRequest, under QUERY_RESULT.
     */
    public static class QueryResultResponse implements IEntProtocol {
        public static final Uint32 uriService = ServiceIds.SERVICE_3110;
        public static final Uint32 uriCommand = CommandIds.QUERY_RESULT;
        public static final Uint32 sMinType = uriCommand;

        public Uint32 resultCode = new Uint32(0);
        public Int64 timestamp = new Int64(0);
        public Map<String, String> extraParams = new HashMap<String, String>();

        public void marshal(Packet buffer) {
        }

        public void unmarshal(Packet buffer) {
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

    /**
     * Timestamp-plus-map request under TIMESTAMP_SYNC.
     */
    public static class TimestampSyncRequest implements IEntProtocol {
        public static final Uint32 uriService = ServiceIds.SERVICE_3110;
        public static final Uint32 uriCommand = CommandIds.TIMESTAMP_SYNC;
        public static final Uint32 sMinType = uriCommand;

        public Int64 timestamp = new Int64(0);
        public Map<String, String> extraParams = new HashMap<String, String>();

        public void marshal(Packet buffer) {
            PacketWriter writer = new PacketWriter();
            writer.pushInt64(this.timestamp);
            PacketMarshaller.marshalStringMap(writer, this.extraParams);
            buffer.setBytes(writer.toBytes());
        }

        public void unmarshal(Packet buffer) {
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
     * Decode-only message under RESULT_MAP: resultCode, then extraParams. resultCode has no
     * default.
     */
    public static class ResultMapResponse implements IEntProtocol {
        public static final Uint32 uriService = ServiceIds.SERVICE_3110;
        public static final Uint32 uriCommand = CommandIds.RESULT_MAP;
        public static final Uint32 sMinType = uriCommand;

        public Uint32 resultCode;
        public Map<String, String> extraParams = new HashMap<String, String>();

        public void marshal(Packet buffer) {
        }

        public void unmarshal(Packet buffer) {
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

    /**
     * Encode-only message under TEXT_TIMESTAMP: an Int64 timestamp, a string, then extraParams.
     */
    public static class TextTimestampRequest implements IEntProtocol {
        public static final Uint32 uriService = ServiceIds.SERVICE_3110;
        public static final Uint32 uriCommand = CommandIds.TEXT_TIMESTAMP;
        public static final Uint32 sMinType = uriCommand;

        public Int64 timestamp = new Int64(0);
        public String text = "";
        public Map<String, String> extraParams = new HashMap<String, String>();

        /**
         * The string follows the timestamp here, while TextIdsRequest puts its string first.
         */
        public void marshal(Packet buffer) {
            PacketWriter writer = new PacketWriter();
            writer.pushInt64(this.timestamp);
            writer.pushString(this.text);
            PacketMarshaller.marshalStringMap(writer, this.extraParams);
            buffer.setBytes(writer.toBytes());
        }

        public void unmarshal(Packet buffer) {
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
     * Decode-only message under DETAIL_LIST_PAGE_RESPONSE: pageIndex, pageCount, records, then
     * extraParams.
     */
    public static class DetailListPageResponse implements IEntProtocol {
        public static final Uint32 uriService = ServiceIds.SERVICE_3110;
        public static final Uint32 uriCommand = CommandIds.DETAIL_LIST_PAGE_RESPONSE;
        public static final Uint32 sMinType = uriCommand;

        public Uint32 pageIndex;
        public Uint32 pageCount;
        public List<ShenquDetailMarshall> details = new ArrayList<ShenquDetailMarshall>();
        public Map<String, String> extraParams = new HashMap<String, String>();

        public void marshal(Packet buffer) {
        }

        /**
         * Fills details and extraParams in place after the two Uint32 reads.
         */
        public void unmarshal(Packet buffer) {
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
     * Encode-only message under DETAIL_PAIR: two Uint32 ids, then extraParams.
     */
    public static class DetailPairRequest implements IEntProtocol {
        public static final Uint32 uriService = ServiceIds.SERVICE_3110;
        public static final Uint32 uriCommand = CommandIds.DETAIL_PAIR;
        public static final Uint32 sMinType = uriCommand;

        public Uint32 firstId = new Uint32(0);
        public Uint32 secondId = new Uint32(0);
        public Map<String, String> extraParams = new HashMap<String, String>();

        public void marshal(Packet buffer) {
            PacketWriter writer = new PacketWriter();
            writer.pushUint32(this.firstId);
            writer.pushUint32(this.secondId);
            PacketMarshaller.marshalStringMap(writer, this.extraParams);
            buffer.setBytes(writer.toBytes());
        }

        public void unmarshal(Packet buffer) {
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
     * Decode-only message under BOOL_STATUS: resultCode, a boolean read by popBool, then
     * extraParams.
     */
    public static class BoolStatusResponse implements IEntProtocol {
        public static final Uint32 uriService = ServiceIds.SERVICE_3110;
        public static final Uint32 uriCommand = CommandIds.BOOL_STATUS;
        public static final Uint32 sMinType = uriCommand;

        public Uint32 resultCode;
        public boolean enabled;
        public Map<String, String> extraParams = new HashMap<String, String>();

        public void marshal(Packet buffer) {
        }

        public void unmarshal(Packet buffer) {
            PacketReader reader = new PacketReader(buffer.getBytes());
            this.resultCode = reader.popUint32();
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
     * Encode-only message under MAP_ONLY whose body is extraParams alone.
     */
    public static class MapOnlyRequest implements IEntProtocol {
        public static final Uint32 uriService = ServiceIds.SERVICE_3110;
        public static final Uint32 uriCommand = CommandIds.MAP_ONLY;
        public static final Uint32 sMinType = uriCommand;

        public Map<String, String> extraParams = new HashMap<String, String>();

        public void marshal(Packet buffer) {
            PacketWriter writer = new PacketWriter();
            PacketMarshaller.marshalStringMap(writer, this.extraParams);
            buffer.setBytes(writer.toBytes());
        }

        public void unmarshal(Packet buffer) {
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
     * Decoded exactly like DetailListPageResponse, under DETAIL_LIST_PAGE_REQUEST_ACK.
     */
    public static class DetailListPageRequestAck implements IEntProtocol {
        public static final Uint32 uriService = ServiceIds.SERVICE_3110;
        public static final Uint32 uriCommand = CommandIds.DETAIL_LIST_PAGE_REQUEST_ACK;
        public static final Uint32 sMinType = uriCommand;

        public Uint32 pageIndex;
        public Uint32 pageCount;
        public List<ShenquDetailMarshall> details = new ArrayList<ShenquDetailMarshall>();
        public Map<String, String> extraParams = new HashMap<String, String>();

        public void marshal(Packet buffer) {
        }

        public void unmarshal(Packet buffer) {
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
     * Encode-only message under TEXT_IDS: a string, two Uint32 ids, then extraParams; the string
     * comes first.
     */
    public static class TextIdsRequest implements IEntProtocol {
        public static final Uint32 uriService = ServiceIds.SERVICE_3110;
        public static final Uint32 uriCommand = CommandIds.TEXT_IDS;
        public static final Uint32 sMinType = uriCommand;

        public String text = "";
        public Uint32 firstId = new Uint32(0);
        public Uint32 secondId = new Uint32(0);
        public Map<String, String> extraParams = new HashMap<String, String>();

        public void marshal(Packet buffer) {
            PacketWriter writer = new PacketWriter();
            writer.pushString(this.text);
            writer.pushUint32(this.firstId);
            writer.pushUint32(this.secondId);
            PacketMarshaller.marshalStringMap(writer, this.extraParams);
            buffer.setBytes(writer.toBytes());
        }

        public void unmarshal(Packet buffer) {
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
     * Decode-only despite its name, with the same page body as DetailListPageResponse.
     */
    public static class DetailListPageRequest implements IEntProtocol {
        public static final Uint32 uriService = ServiceIds.SERVICE_3110;
        public static final Uint32 uriCommand = CommandIds.DETAIL_LIST_PAGE_REQUEST;
        public static final Uint32 sMinType = uriCommand;

        public Uint32 pageIndex;
        public Uint32 pageCount;
        public List<ShenquDetailMarshall> details = new ArrayList<ShenquDetailMarshall>();
        public Map<String, String> extraParams = new HashMap<String, String>();

        public void marshal(Packet buffer) {
        }

        public void unmarshal(Packet buffer) {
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
     * Two-id request under PAIR_IDS, the same body as DetailPairRequest.
     */
    public static class PairIdsRequest implements IEntProtocol {
        public static final Uint32 uriService = ServiceIds.SERVICE_3110;
        public static final Uint32 uriCommand = CommandIds.PAIR_IDS;
        public static final Uint32 sMinType = uriCommand;

        public Uint32 firstId = new Uint32(0);
        public Uint32 secondId = new Uint32(0);
        public Map<String, String> extraParams = new HashMap<String, String>();

        public void marshal(Packet buffer) {
            PacketWriter writer = new PacketWriter();
            writer.pushUint32(this.firstId);
            writer.pushUint32(this.secondId);
            PacketMarshaller.marshalStringMap(writer, this.extraParams);
            buffer.setBytes(writer.toBytes());
        }

        public void unmarshal(Packet buffer) {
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
     * Same page body as DetailListPageResponse, decoded under DETAIL_LIST_PAGE_ACK_RESPONSE.
     */
    public static class DetailListPageAckResponse implements IEntProtocol {
        public static final Uint32 uriService = ServiceIds.SERVICE_3110;
        public static final Uint32 uriCommand = CommandIds.DETAIL_LIST_PAGE_ACK_RESPONSE;
        public static final Uint32 sMinType = uriCommand;

        public Uint32 pageIndex;
        public Uint32 pageCount;
        public List<ShenquDetailMarshall> details = new ArrayList<ShenquDetailMarshall>();
        public Map<String, String> extraParams = new HashMap<String, String>();

        public void marshal(Packet buffer) {
        }

        public void unmarshal(Packet buffer) {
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
     * Two-id request under PAIR_IDS_ACK.
     */
    public static class PairIdsAckRequest implements IEntProtocol {
        public static final Uint32 uriService = ServiceIds.SERVICE_3110;
        public static final Uint32 uriCommand = CommandIds.PAIR_IDS_ACK;
        public static final Uint32 sMinType = uriCommand;

        public Uint32 firstId = new Uint32(0);
        public Uint32 secondId = new Uint32(0);
        public Map<String, String> extraParams = new HashMap<String, String>();

        public void marshal(Packet buffer) {
            PacketWriter writer = new PacketWriter();
            writer.pushUint32(this.firstId);
            writer.pushUint32(this.secondId);
            PacketMarshaller.marshalStringMap(writer, this.extraParams);
            buffer.setBytes(writer.toBytes());
        }

        public void unmarshal(Packet buffer) {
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
     * Same page body, decoded under DETAIL_LIST_PAGE_ACK_PUSH.
     */
    public static class DetailListPageAckPush implements IEntProtocol {
        public static final Uint32 uriService = ServiceIds.SERVICE_3110;
        public static final Uint32 uriCommand = CommandIds.DETAIL_LIST_PAGE_ACK_PUSH;
        public static final Uint32 sMinType = uriCommand;

        public Uint32 pageIndex;
        public Uint32 pageCount;
        public List<ShenquDetailMarshall> details = new ArrayList<ShenquDetailMarshall>();
        public Map<String, String> extraParams = new HashMap<String, String>();

        public void marshal(Packet buffer) {
        }

        public void unmarshal(Packet buffer) {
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
     * Two-id request under PAIR_IDS_ACK_PUSH.
     */
    public static class PairIdsAckPush implements IEntProtocol {
        public static final Uint32 uriService = ServiceIds.SERVICE_3110;
        public static final Uint32 uriCommand = CommandIds.PAIR_IDS_ACK_PUSH;
        public static final Uint32 sMinType = uriCommand;

        public Uint32 firstId = new Uint32(0);
        public Uint32 secondId = new Uint32(0);
        public Map<String, String> extraParams = new HashMap<String, String>();

        public void marshal(Packet buffer) {
            PacketWriter writer = new PacketWriter();
            writer.pushUint32(this.firstId);
            writer.pushUint32(this.secondId);
            PacketMarshaller.marshalStringMap(writer, this.extraParams);
            buffer.setBytes(writer.toBytes());
        }

        public void unmarshal(Packet buffer) {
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
     * Same page body, decoded under DETAIL_LIST_PAGE_ACK_SYNC.
     */
    public static class DetailListPageAckSync implements IEntProtocol {
        public static final Uint32 uriService = ServiceIds.SERVICE_3110;
        public static final Uint32 uriCommand = CommandIds.DETAIL_LIST_PAGE_ACK_SYNC;
        public static final Uint32 sMinType = uriCommand;

        public Uint32 pageIndex;
        public Uint32 pageCount;
        public List<ShenquDetailMarshall> details = new ArrayList<ShenquDetailMarshall>();
        public Map<String, String> extraParams = new HashMap<String, String>();

        public void marshal(Packet buffer) {
        }

        public void unmarshal(Packet buffer) {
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
     * Two-id request under PAIR_IDS_ACK_SYNC.
     */
    public static class PairIdsAckSync implements IEntProtocol {
        public static final Uint32 uriService = ServiceIds.SERVICE_3110;
        public static final Uint32 uriCommand = CommandIds.PAIR_IDS_ACK_SYNC;
        public static final Uint32 sMinType = uriCommand;

        public Uint32 firstId = new Uint32(0);
        public Uint32 secondId = new Uint32(0);
        public Map<String, String> extraParams = new HashMap<String, String>();

        public void marshal(Packet buffer) {
            PacketWriter writer = new PacketWriter();
            writer.pushUint32(this.firstId);
            writer.pushUint32(this.secondId);
            PacketMarshaller.marshalStringMap(writer, this.extraParams);
            buffer.setBytes(writer.toBytes());
        }

        public void unmarshal(Packet buffer) {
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
     * Decode-only message under DETAIL_LIST_RES using the readUint32/PacketReadHelper spelling of
     * the PacketReader API. requestCmd holds the service id and responseCmd the command id.
     */
    public static class ShenquDetailListResponse2 implements IEntProtocol {
        public static final Uint32 requestCmd = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 responseCmd = CommandIds.DETAIL_LIST_RES;
        public static final Uint32 sMinType = responseCmd;

        public Uint32 resultCode;
        public Uint32 pageNo;
        public Uint32 totalSize;
        public List<ShenquDetailMarshall> details = new ArrayList<ShenquDetailMarshall>();
        public Map<String, String> extras = new HashMap<String, String>();

        public static final Uint32 kindFirst = new Uint32(1);
        public static final Uint32 kindSecond = new Uint32(2);

        @Override
        public Uint32 getServiceId() {
            return requestCmd;
        }

        @Override
        public Uint32 getCommandId() {
            return responseCmd;
        }

        public void marshal(Packet ds) {

        }

        /**
         * resultCode, pageNo, totalSize, records, then extras, in that order.
         */
        public void unmarshal(Packet bytes) {
            PacketReader um = new PacketReader(bytes.getBytes());
            resultCode = um.readUint32();
            pageNo = um.readUint32();
            totalSize = um.readUint32();
            PacketReadHelper.readList(um, details, ShenquDetailMarshall.class);
            PacketReadHelper.readMap(um, extras);
        }
    }

    /**
     * Decode-only message under STATS_RES: resultCode, countA, countB, then extras.
     */
    public static class ShenquStatsResponse implements IEntProtocol {
        public static final Uint32 requestCmd = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 responseCmd = CommandIds.STATS_RES;
        public static final Uint32 sMinType = responseCmd;

        public Uint32 resultCode;
        public Uint32 countA;
        public Uint32 countB;
        public Map<String, String> extras = new HashMap<String, String>();


        @Override
        public Uint32 getServiceId() {
            return requestCmd;
        }

        @Override
        public Uint32 getCommandId() {
            return responseCmd;
        }

        public void marshal(Packet ds) {
        }

        /**
         * Three Uint32 reads, then the map filled in place.
         */
        public void unmarshal(Packet bytes) {
            PacketReader um = new PacketReader(bytes.getBytes());
            resultCode = um.readUint32();
            countA = um.readUint32();
            countB = um.readUint32();
            PacketReadHelper.readMap(um, extras);
        }
    }

    /**
     * Message under STATS_REQ: a Uint32 userId, then extras. marshal and unmarshal mirror each
     * other.
     */
    public static class ShenquSingleRequest implements IEntProtocol {
        public static final Uint32 requestCmd = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 responseCmd = CommandIds.STATS_REQ;
        public static final Uint32 sMinType = responseCmd;

        public Uint32 userId = new Uint32(0);

        public Map<String, String> extras = new HashMap<String, String>();

        @Override
        public Uint32 getServiceId() {
            return requestCmd;
        }

        @Override
        public Uint32 getCommandId() {
            return responseCmd;
        }

        /**
         * writeUint32, then PacketWriteHelper.writeMap, then setBytes.
         */
        public void marshal(Packet ds) {
            PacketWriter m = new PacketWriter();
            m.writeUint32(userId);
            PacketWriteHelper.writeMap(m, extras);
            ds.setBytes(m.toBytes());
        }

        public void unmarshal(Packet bytes) {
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
        /**
         * Encode-only message reporting command DETAIL_PAGE_REQ, with requestCmd as the service
         * id.
         */
        public static final Uint32 requestCmd = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 responseCmd = CommandIds.DETAIL_PAGE_REQ;
        public static final Uint32 sMinType = responseCmd;

        public Uint32 typeId = new Uint32(0);
        public String title = "";
        /**
         * Written third, in the slot the class Javadoc calls sortType.
         */
        public Uint32 sortOrder = new Uint32(0);
        public Uint32 pageSize = new Uint32(0);
        public Uint32 pageNo = new Uint32(0);
        public Map<String, String> extras = new HashMap<String, String>();

        @Override
        public Uint32 getServiceId() {
            return requestCmd;
        }

        @Override
        public Uint32 getCommandId() {
            return responseCmd;
        }

        /**
         * Order is typeId, title, sortOrder, pageSize, pageNo, then extras; pageSize precedes
         * pageNo.
         */
        public void marshal(Packet ds) {
            PacketWriter m = new PacketWriter();
            m.writeUint32(typeId);
            m.writeString(title);
            m.writeUint32(sortOrder);
            m.writeUint32(pageSize);
            m.writeUint32(pageNo);
            PacketWriteHelper.writeMap(m, extras);
            ds.setBytes(m.toBytes());
        }

        public void unmarshal(Packet bytes) {
        }

    }

    /**
     * Decode-only message under DETAIL_PAGE_RES: resultCode, pageNo, a string, four Uint32 values,
     * a second string, flags, records, then extras.
     */
    public static class ShenquDetailPageResponse2 implements IEntProtocol {
        public static final Uint32 requestCmd = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 responseCmd = CommandIds.DETAIL_PAGE_RES;
        public static final Uint32 sMinType = responseCmd;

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
        public Uint32 getServiceId() {
            return requestCmd;
        }

        @Override
        public Uint32 getCommandId() {
            return responseCmd;
        }


        public void marshal(Packet ds) {

        }

        /**
         * Nine header reads with strings third and eighth; the records and extras follow flags.
         */
        public void unmarshal(Packet bytes) {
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
            PacketReadHelper.readList(um, details, ShenquDetailMarshall.class);
            PacketReadHelper.readMap(um, extras);
        }
    }

    /**
     * Encode-only message under TOPIC_VIDEO_REQ, service CMD_SUBMIT_ID: text, typeId, pageNo,
     * version, then extras.
     */
    public static class ShenquTextRequest implements IEntProtocol {
        public static final Uint32 requestCmd = ProtocolIds.CMD_SUBMIT_ID;
        public static final Uint32 responseCmd = CommandIds.TOPIC_VIDEO_REQ;
        public static final Uint32 sMinType = responseCmd;

        public String text = "";
        public Uint32 pageNo = new Uint32(0);
        public Uint32 typeId = new Uint32(0);
        /**
         * The only field in this class with a non-zero default, so an untouched request sends
         * version 1.
         */
        public Uint32 version = new Uint32(1);
        public Map<String, String> extras = new HashMap<String, String>();

        @Override
        public Uint32 getServiceId() {
            return requestCmd;
        }

        @Override
        public Uint32 getCommandId() {
            return responseCmd;
        }

        public void marshal(Packet os) {
            PacketWriter marshall = new PacketWriter();
            marshall.writeString(text);
            // typeId goes on the wire before pageNo
            marshall.writeUint32(typeId);
            marshall.writeUint32(pageNo);
            // version follows pageNo and precedes the map.
            marshall.writeUint32(version);
            PacketWriteHelper.writeMap(marshall, extras);
            os.setBytes(marshall.toBytes());

        }

        public void unmarshal(Packet bytes) {
        }
    }

    /**
     * Encode-only message under COUNTERS_REQ: three Uint32 counters, then extras.
     */
    public static class ShenquCountersRequest implements IEntProtocol {
        public static final Uint32 requestCmd = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 responseCmd = CommandIds.COUNTERS_REQ;
        public static final Uint32 sMinType = responseCmd;

        public Uint32 counterA = new Uint32(0);
        public Uint32 counterB = new Uint32(0);
        public Uint32 counterC = new Uint32(0);
        public Map<String, String> extras = new HashMap<String, String>();

        @Override
        public Uint32 getServiceId() {
            return requestCmd;
        }

        @Override
        public Uint32 getCommandId() {
            return responseCmd;
        }

        public void marshal(Packet os) {
            PacketWriter m = new PacketWriter();
            m.writeUint32(counterA);
            m.writeUint32(counterB);
            m.writeUint32(counterC);
            PacketWriteHelper.writeMap(m, extras);
            os.setBytes(m.toBytes());
        }

        public void unmarshal(Packet bytes) {
        }
    }

    /**
     * Encode-only message under RANK_REQ: typeId, pageNo, pageSize, then extras.
     */
    public static class ShenquCountRequest implements IEntProtocol {
        public static final Uint32 requestCmd = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 responseCmd = CommandIds.RANK_REQ;
        public static final Uint32 sMinType = responseCmd;

        public Uint32 typeId = new Uint32(0);
        public Uint32 pageNo = new Uint32(0);
        public Uint32 pageSize = new Uint32(0);
        public Map<String, String> extras = new HashMap<String, String>();

        @Override
        public Uint32 getServiceId() {
            return requestCmd;
        }

        @Override
        public Uint32 getCommandId() {
            return responseCmd;
        }

        public void marshal(Packet ds) {
            PacketWriter m = new PacketWriter();
            m.writeUint32(typeId);
            m.writeUint32(pageNo);
            m.writeUint32(pageSize);
            PacketWriteHelper.writeMap(m, extras);
            ds.setBytes(m.toBytes());
        }

        public void unmarshal(Packet bytes) {
        }

    }

    /**
     * Decode-only message under RANK_RES: resultCode, rank, score, pageNo, totalCount, records,
     * then extras.
     */
    public static class ShenquRankResponse implements IEntProtocol {
        public static final Uint32 requestCmd = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 responseCmd = CommandIds.RANK_RES;
        public static final Uint32 sMinType = responseCmd;

        public Uint32 resultCode;
        public Uint32 rank;
        public Uint32 score;
        public Uint32 pageNo;
        public Uint32 totalCount;
        public List<ShenquDetailMarshall> items = new ArrayList<ShenquDetailMarshall>();
        public Map<String, String> extras = new HashMap<String, String>();

        @Override
        public Uint32 getServiceId() {
            return requestCmd;
        }

        @Override
        public Uint32 getCommandId() {
            return responseCmd;
        }


        public void marshal(Packet ds) {

        }

        /**
         * Five Uint32 reads in declaration order, then the list and the map.
         */
        public void unmarshal(Packet bytes) {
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
     * Encode-only message under SQUARE_REQ: a string, two Uint32 values, then extras. All fields
     * are package-private.
     */
    public static class ShenquSquareRequest implements IEntProtocol {
        public static final Uint32 requestCmd = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 responseCmd = CommandIds.SQUARE_REQ;
        public static final Uint32 sMinType = responseCmd;

        String name = "";
        Uint32 typeId = new Uint32(0);
        Uint32 pageNo = new Uint32(0);

        Map<String, String> extras = new HashMap<String, String>();

        @Override
        public Uint32 getServiceId() {
            return requestCmd;
        }

        @Override
        public Uint32 getCommandId() {
            return responseCmd;
        }

        public void marshal(Packet os) {
            PacketWriter m = new PacketWriter();
            // writeString and writeUint32 return the writer, which allows the chain in name,
            // typeId, pageNo order.
            m.writeString(name).writeUint32(typeId).writeUint32(pageNo);
            PacketWriteHelper.writeMap(m, extras);
            os.setBytes(m.toBytes());
        }

        public void unmarshal(Packet bytes) {
        }
    }

    /**
     * Decode-only message under SQUARE_RES: resultCode, a string cursor, pageNo, totalCount,
     * ShenquSquareMarshall records, then extras.
     */
    public static class ShenquSquareResponse implements IEntProtocol {
        public static final Uint32 requestCmd = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 responseCmd = CommandIds.SQUARE_RES;
        public static final Uint32 sMinType = responseCmd;

        Uint32 resultCode = new Uint32(0);
        /**
         * A string cursor here, while ShenquSquareRsp carries its cursor as a Uint32.
         */
        String cursor = "";
        Uint32 pageNo = new Uint32(0);
        Uint32 totalCount = new Uint32(0);

        List<ShenquSquareMarshall> squares = new ArrayList<ShenquSquareMarshall>();
        Map<String, String> extras = new HashMap<String, String>();

        @Override
        public Uint32 getServiceId() {
            return requestCmd;
        }

        @Override
        public Uint32 getCommandId() {
            return responseCmd;
        }

        public void marshal(Packet os) {

        }

        public void unmarshal(Packet bytes) {
            PacketReader marshall = new PacketReader(bytes.getBytes());
            resultCode = marshall.readUint32();
            cursor = marshall.readString();
            pageNo = marshall.readUint32();
            totalCount = marshall.readUint32();
            PacketReadHelper.readList(marshall, squares, ShenquSquareMarshall.class);
            PacketReadHelper.readMap(marshall, extras);
        }
    }

    /**
     * Decode-only message under TOPIC_VIDEO_RES, with a long header around the record list.
     */
    public static class TinyVideoTopicResponse implements IEntProtocol {
        public static final Uint32 requestCmd = ProtocolIds.CMD_SUBMIT_ID;
        public static final Uint32 responseCmd = CommandIds.TOPIC_VIDEO_RES;
        public static final Uint32 sMinType = responseCmd;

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
        public Uint32 getServiceId() {
            return requestCmd;
        }

        @Override
        public Uint32 getCommandId() {
            return responseCmd;
        }

        public void marshal(Packet os) {

        }

        public void unmarshal(Packet bytes) {
            PacketReader bufferReader = new PacketReader(bytes.getBytes());
            resultCode = bufferReader.readUint32();
            topicId = bufferReader.readUint64();
            title = bufferReader.readString();
            coverUrl = bufferReader.readString();
            description = bufferReader.readString();
            startTime = bufferReader.readUint32();
            endTime = bufferReader.readUint32();
            sortType = bufferReader.readUint32();
            pageNo = bufferReader.readUint32();
            // The list comes after pageNo and before totalCount, hasMore and nextKey, so those
            // three are only right if every TinyVideoTopicMarshall is read exactly.
            PacketReadHelper.readList(bufferReader, items, TinyVideoTopicMarshall.class);
            totalCount = bufferReader.readUint32();
            hasMore = bufferReader.readUint32();
            nextKey = bufferReader.readString();
            PacketReadHelper.readMap(bufferReader, extras);
        }
    }

    /**
     * Decode-only record: type, uid, logo, then a map, read with readUint32, readUint64 and
     * readString on the Unpack it is given.
     */
    public static class VideoTopicGroupMemberMarshall implements Marshallable, IPlayVideoInfo, Serializable {
        public Uint32 type = new Uint32(0);
        public Uint64 uid = new Uint64(0);
        public String logo = "";
        public Map<String, String> extendInfo = new HashMap<String, String>();

        public void marshall(Pack writer) {

        }

        public void unmarshall(Unpack reader) {
            type = reader.readUint32();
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
     * Decode-only message under GROUP_MEMBER_RES: resultCode, a logo string, member records, then
     * extras.
     */
    public static class VideoTopicGroupMemberResponse implements IEntProtocol {
        public static final Uint32 requestCmd = ProtocolIds.CMD_SUBMIT_ID;
        public static final Uint32 responseCmd = CommandIds.GROUP_MEMBER_RES;
        public static final Uint32 sMinType = responseCmd;

        public Uint32 resultCode;
        public String logo = "";
        public List<VideoTopicGroupMemberMarshall> members = new ArrayList<VideoTopicGroupMemberMarshall>();
        public Map<String, String> extras = new HashMap<String, String>();

        @Override
        public Uint32 getServiceId() {
            return requestCmd;
        }

        @Override
        public Uint32 getCommandId() {
            return responseCmd;
        }

        public void marshal(Packet os) {

        }

        /**
         * Reads the member records through VideoTopicGroupMemberMarshall before the map.
         */
        public void unmarshal(Packet bytes) {
            PacketReader marshall = new PacketReader(bytes.getBytes());
            resultCode = marshall.readUint32();
            logo = marshall.readString();
            PacketReadHelper.readList(marshall, members, VideoTopicGroupMemberMarshall.class);
            PacketReadHelper.readMap(marshall, extras);
        }
    }

    /**
     * Encode-only message under GROUP_MEMBER_REQ: a note string, then extras.
     */
    public static class ShenquNoteRequest implements IEntProtocol {
        public static final Uint32 requestCmd = ProtocolIds.CMD_SUBMIT_ID;
        public static final Uint32 responseCmd = CommandIds.GROUP_MEMBER_REQ;
        public static final Uint32 sMinType = responseCmd;

        public String note = "";
        public Map<String, String> extras = new HashMap<String, String>();

        @Override
        public Uint32 getServiceId() {
            return requestCmd;
        }

        @Override
        public Uint32 getCommandId() {
            return responseCmd;
        }

        public void marshal(Packet os) {
            PacketWriter marshall = new PacketWriter();
            marshall.writeString(note);
            PacketWriteHelper.writeMap(marshall, extras);
            os.setBytes(marshall.toBytes());
        }

        public void unmarshal(Packet bytes) {
        }

    }

    /**
     * Decode-only message under FLAG_RES: a name, a boolean, resultCode, then extras.
     */
    public static class ShenquFlagResponse implements IEntProtocol {
        public static final Uint32 requestCmd = ProtocolIds.CMD_SUBMIT_ID;
        public static final Uint32 responseCmd = CommandIds.FLAG_RES;
        public static final Uint32 sMinType = responseCmd;

        public Uint32 resultCode;
        public String name = "";
        public boolean enabled = false;
        public Map<String, String> extras = new HashMap<String, String>();

        @Override
        public Uint32 getServiceId() {
            return requestCmd;
        }

        @Override
        public Uint32 getCommandId() {
            return responseCmd;
        }

        public void marshal(Packet os) {

        }

        /**
         * Reads name, then the boolean, then resultCode. The result code is third on the wire
         * here, not first as in its neighbours.
         */
        public void unmarshal(Packet bytes) {
            PacketReader marshall = new PacketReader(bytes.getBytes());
            name = marshall.readString();
            enabled = marshall.readBool();
            resultCode = marshall.readUint32();
            PacketReadHelper.readMap(marshall, extras);
        }

    }

    /**
     * Same name/boolean/resultCode/extras body as ShenquFlagResponse, decoded under TITLE_RES.
     */
    public static class ShenquFlagNotify implements IEntProtocol {
        public static final Uint32 requestCmd = ProtocolIds.CMD_SUBMIT_ID;
        public static final Uint32 responseCmd = CommandIds.TITLE_RES;
        public static final Uint32 sMinType = responseCmd;

        public Uint32 resultCode;
        public String name = "";
        public boolean enabled = false;
        public Map<String, String> extras = new HashMap<String, String>();

        @Override
        public Uint32 getServiceId() {
            return requestCmd;
        }

        @Override
        public Uint32 getCommandId() {
            return responseCmd;
        }

        public void marshal(Packet os) {

        }

        public void unmarshal(Packet bytes) {
            PacketReader marshall = new PacketReader(bytes.getBytes());
            name = marshall.readString();
            enabled = marshall.readBool();
            resultCode = marshall.readUint32();
            PacketReadHelper.readMap(marshall, extras);
        }

    }

    /**
     * Encode-only message under TITLE_REQ: title, then extras.
     */
    public static class ShenquTitleRequest implements IEntProtocol {
        public static final Uint32 requestCmd = ProtocolIds.CMD_SUBMIT_ID;
        public static final Uint32 responseCmd = CommandIds.TITLE_REQ;
        public static final Uint32 sMinType = responseCmd;

        public String title = "";
        public Map<String, String> extras = new HashMap<String, String>();

        @Override
        public Uint32 getServiceId() {
            return requestCmd;
        }

        @Override
        public Uint32 getCommandId() {
            return responseCmd;
        }

        public void marshal(Packet os) {
            PacketWriter marshall = new PacketWriter();
            marshall.writeString(title);
            PacketWriteHelper.writeMap(marshall, extras);
            os.setBytes(marshall.toBytes());
        }

        public void unmarshal(Packet bytes) {

        }
    }

    /**
     * Encode-only message under FLAG_REQ: name, a package-private typeId, then extras.
     */
    public static class ShenquNameRequest implements IEntProtocol {
        public static final Uint32 requestCmd = ProtocolIds.CMD_SUBMIT_ID;
        public static final Uint32 responseCmd = CommandIds.FLAG_REQ;
        public static final Uint32 sMinType = responseCmd;

        public String name = "";
        Uint32 typeId = new Uint32(0);

        public Map<String, String> extras = new HashMap<String, String>();

        @Override
        public Uint32 getServiceId() {
            return requestCmd;
        }

        @Override
        public Uint32 getCommandId() {
            return responseCmd;
        }

        public void marshal(Packet os) {
            PacketWriter m = new PacketWriter();
            m.writeString(name);
            m.writeUint32(typeId);
            PacketWriteHelper.writeMap(m, extras);
            os.setBytes(m.toBytes());
        }

        public void unmarshal(Packet bytes) {
        }
    }

    /**
     * Encode-only message under CMD_138: a string, pageNum, pageSize, then extendInfo. It writes
     * with PacketWriter's push methods and MarshalHelper.pushStringMap.
     */
    public static class ShenquSquareReq implements IEntProtocol {

        public static final Uint32 REQUEST_CMD = ProtocolIds.MAIN_SERVICE_ID;

        public static final Uint32 RESPONSE_CMD = CommandIds.CMD_138;
        public static final Uint32 sMinType = RESPONSE_CMD;

        String text = "";
        Uint32 pageNum = new Uint32(0);
        Uint32 pageSize = new Uint32(0);
        Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getServiceId() {
            return REQUEST_CMD;
        }

        @Override
        public Uint32 getCommandId() {
            return RESPONSE_CMD;
        }

        public void marshal(Packet marshall) {
            PacketWriter om = new PacketWriter();
            om.pushString(text).pushUint32(pageNum).pushUint32(pageSize);
            MarshalHelper.pushStringMap(om, extendInfo);
            // Stores the body with setData and toData, the accessor pair of this group of classes.
            marshall.setData(om.toData());
        }

        public void unmarshal(Packet unMarshall) {

        }

    }

    /**
     * Decode-only message under CMD_139: resultCode, message, total, a Uint32 cursor,
     * ShenquSquareMarshall records, then extendInfo.
     */
    public static class ShenquSquareRsp implements IEntProtocol {

        public static final Uint32 REQUEST_CMD = ProtocolIds.MAIN_SERVICE_ID;

        public static final Uint32 RESPONSE_CMD = CommandIds.CMD_139;
        public static final Uint32 sMinType = RESPONSE_CMD;

        Uint32 resultCode = new Uint32(0);
        String message = "";
        Uint32 total = new Uint32(0);
        Uint32 cursor = new Uint32(0);
        List<ShenquSquareMarshall> squares = new ArrayList<ShenquSquareMarshall>();
        Map<String, String> extendInfo = new HashMap<String, String>();
        
        @Override
        public Uint32 getServiceId() {
            return REQUEST_CMD;
        }

        @Override
        public Uint32 getCommandId() {
            return RESPONSE_CMD;
        }

        public void marshal(Packet marshall) {

        }

        public void unmarshal(Packet unMarshall) {
            PacketReader om = new PacketReader(unMarshall.getData());
            resultCode = om.popUint32();
            message = om.popString();
            total = om.popUint32();
            cursor = om.popUint32();
            // popMarshallableList builds ShenquSquareMarshall elements; extendInfo follows the
            // last one.
            UnmarshalHelper.popMarshallableList(om, squares, ShenquSquareMarshall.class);
            UnmarshalHelper.popStringMap(om, extendInfo);
        }
    }

    /**
     * Decode-only record with four strings, two Uint32 values and a Uint32-keyed string map. The
     * getters below pull typed values out of that map by fixed numeric keys.
     */
    public static class ShenquSquareMarshall implements Marshallable, Serializable {
        public String redirectUrl = "";
        public String snapshotUrl = "";
        public String snapShotDpi = "";
        public String logoUrl = "";
        public Uint32 logoIdx = new Uint32(0);
        public Uint32 type = new Uint32(0);
        /**
         * Each getter builds a fresh Uint32 key, so the lookups depend on Uint32 comparing by
         * value in equals and hashCode.
         */
        public Map<Uint32, String> extend = new HashMap<Uint32, String>();

        public void marshall(Pack om) {

        }

        /**
         * Pops the four strings, then logoIdx and type, then the map.
         */
        public void unmarshall(Unpack om) {
            redirectUrl = om.popString();
            snapshotUrl = om.popString();
            snapShotDpi = om.popString();
            logoUrl = om.popString();
            logoIdx = om.popUint32();
            type = om.popUint32();
            UnmarshalHelper.popUint32StringMap(om, extend);
        }

        // snapShotDpi is "width*height"; the ratio is height / width
        public float getSnapShotRatio() {
            // Returned whenever parsing throws: a missing '*', a non-number, or a null
            // snapShotDpi, since Throwable is caught.
            final float defaultRatio = 0.75f;
            try {
                // "720*1280" splits into "720" and "1280" and yields 1280 / 720 ≈ 1.78. "720"
                // alone makes dps[1] throw and falls back to 0.75.
                String[] dps = snapShotDpi.split("\\*");
                float w = Float.parseFloat(dps[0]);
                float h = Float.parseFloat(dps[1]);
                return h / w;
            } catch (Throwable e) {
            }
            return defaultRatio;
        }

        /**
         * Parses key 1005 as a long. A missing key makes parseLong(null) throw
         * NumberFormatException, which is logged, and 0 is returned.
         */
        public long getShenquId(){
            long shenquId = 0;
            try {
                String eVal  = extend.get(new Uint32(1005));
                shenquId = Long.parseLong(eVal);
            } catch (Throwable e) {
                Logger.error(this, e);
            }
            return shenquId;
        }

        /**
         * Same parse-or-0 pattern for key 1001, logging any failure.
         */
        public long getLikeCount() {
            long likeCount = 0;
            try {
                String eVal = extend.get(new Uint32(1001));
                likeCount = Long.parseLong(eVal);
            } catch (Throwable e) {
                Logger.error(this, e);
            }
            return likeCount;
        }
        public Property getProperty() {
            Property property = null;
            String eVal = extend.get(new Uint32(1006));
            property = new Property();
            property.putString(eVal, eVal);
            return property;
        }

        /**
         * Returns the raw string at key 1003, or null when it is absent.
         */
        public String getTitle(){
            return extend.get(new Uint32(1003));
        }

        public String getresDesc(){
            return extend.get(new Uint32(1015));
        }

        /**
         * Decimal parse of key 1002. Any text that is not a decimal long, including a missing key,
         * is logged and gives 0.
         */
        public long getTopicBannerColor(){
            long topicBannerColor = 0;
            try {
                String eVal  = extend.get(new Uint32(1002));
                topicBannerColor = Long.parseLong(eVal);
            } catch (Throwable e) {
                Logger.error(this, e);
            }
            return topicBannerColor;
        }

        public String getRecommendContent(){
            return extend.get(new Uint32(1011));
        }

        /**
         * Delegates to getTopicBannerColor, so both read key 1002.
         */
        public long getTagColor(){
            return getTopicBannerColor();
        }

        public String getMusicTagId(){
            return extend.get(new Uint32(1007));
        }
        public String getTagName(){
            return extend.get(new Uint32(1008));
        }
        public String getSongName(){
            return extend.get(new Uint32(1009));
        }

        public String getNickName(){
            return extend.get(new Uint32(1010));
        }

        /**
         * The isEmpty check returns 0 for a missing or empty key without logging; only non-numeric
         * text reaches the catch.
         */
        public long getCommentNum() {
            long commentNum = 0;
            try {
                String str = extend.get(new Uint32(1016));
                if (!TextUtils.isEmpty(str)) {
                    commentNum = Long.parseLong(str);
                }
            } catch (Throwable e) {
                Logger.error(this, e);
            }
            return commentNum;
        }

        /**
         * Same guarded parse for key 1000.
         */
        public long getPlayCount() {
            long playCount = 0;
            try {
                String str = extend.get(new Uint32(1000));
                if (!TextUtils.isEmpty(str)) {
                    playCount = Long.parseLong(str);
                }
            } catch (Throwable e) {
                Logger.error(this, e);
            }
            return playCount;
        }

        public String getAlgorithmType() {
            String algorithmType = null;
            try {
                algorithmType = extend.get(new Uint32(1017));
            } catch (Throwable e) {
                Logger.error(this, e);
            }
            return algorithmType;
        }

        /**
         * Same guarded parse for key 1018.
         */
        public long getResourceType() {
            long resourceType = 0;
            try {
                String str = extend.get(new Uint32(1018));
                if (!TextUtils.isEmpty(str)) {
                    resourceType = Long.parseLong(str);
                }
            } catch (Throwable e) {
                Logger.error(this, e);
            }
            return resourceType;
        }

        public String getResourceTypeName() {
            String resourceTypeName = null;
            try {
                resourceTypeName = extend.get(new Uint32(1019));
            } catch (Throwable e) {
                Logger.error(this, e);
            }
            return resourceTypeName;
        }

        public String getDistance() {
            String distance = null;
            try {
                distance = extend.get(new Uint32(1020));
            } catch (Throwable e) {
                Logger.error(this, e);
            }
            return distance;
        }

        /**
         * Returns null, not the "" it starts with, when key 1021 is absent, because the map's null
         * overwrites the initial value.
         */
        public String getLocation() {
            String location = "";
            try {
                location = extend.get(new Uint32(1021));
            } catch (Throwable e) {
                Logger.error(this, e);
            }
            return location;
        }
    }

    /**
     * Encode-only message under CMD_652, service CMD_SUBMIT_ID: a Uint64 topicId, then extendInfo.
     */
    public static class TopicAdminReq implements IEntProtocol {

        public static final Uint32 REQUEST_CMD = ProtocolIds.CMD_SUBMIT_ID;

        public static final Uint32 RESPONSE_CMD = CommandIds.CMD_652;
        public static final Uint32 sMinType = RESPONSE_CMD;

        public Uint64 topicId = new Uint64(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();


        @Override
        public Uint32 getServiceId() {
            return REQUEST_CMD;
        }

        @Override
        public Uint32 getCommandId() {
            return RESPONSE_CMD;
        }

        @Override
        public String toString() {
            return "TopicAdminReq{" +
                    "TopicId=" + topicId +
                    ", extendInfo=" + extendInfo +
                    '}';
        }

        /**
         * Pushes the Uint64, then the map, and stores the bytes with setData.
         */
        public void marshal(Packet marshall) {
            PacketWriter om = new PacketWriter();
            om.pushUint64(topicId);
            MarshalHelper.pushStringMap(om, extendInfo);
            marshall.setData(om.toData());
        }

        public void unmarshal(Packet unMarshall) {

        }
    }

    /**
     * Decode-only message under CMD_653: result, message, count, topicId, adminUid, then
     * extendInfo.
     */
    public static class TopicAdminRsp implements IEntProtocol {

        public static final Uint32 REQUEST_CMD = ProtocolIds.CMD_SUBMIT_ID;

        public static final Uint32 RESPONSE_CMD = CommandIds.CMD_653;
        public static final Uint32 sMinType = RESPONSE_CMD;

        public Uint32 result = new Uint32(0);
        public String message = "";
        public Uint32 count = new Uint32(0);
        public Uint64 topicId = new Uint64(0);
        public Uint64 adminUid = new Uint64(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getServiceId() {
            return REQUEST_CMD;
        }

        @Override
        public Uint32 getCommandId() {
            return RESPONSE_CMD;
        }

        public void marshal(Packet marshall) {

        }

        /**
         * Two Uint64 reads close the header, topicId before adminUid.
         */
        public void unmarshal(Packet unMarshall) {
            PacketReader om = new PacketReader(unMarshall.getData());
            result = om.popUint32();
            message = om.popString();
            count = om.popUint32();
            topicId = om.popUint64();
            adminUid = om.popUint64();
            UnmarshalHelper.popStringMap(om, extendInfo);
        }
    }

    /**
     * Same topicId-plus-map body as TopicAdminReq, under CMD_646.
     */
    public static class ContractGroupReq implements IEntProtocol {

        public static final Uint32 REQUEST_CMD = ProtocolIds.CMD_SUBMIT_ID;

        public static final Uint32 RESPONSE_CMD = CommandIds.CMD_646;
        public static final Uint32 sMinType = RESPONSE_CMD;

        public Uint64 topicId = new Uint64(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();


        @Override
        public Uint32 getServiceId() {
            return REQUEST_CMD;
        }

        @Override
        public Uint32 getCommandId() {
            return RESPONSE_CMD;
        }

        @Override
        public String toString() {
            return "ContractGroupReq{" +
                    "TopicId=" + topicId +
                    ", extendInfo=" + extendInfo +
                    '}';
        }

        public void marshal(Packet marshall) {
            PacketWriter om = new PacketWriter();
            om.pushUint64(topicId);
            MarshalHelper.pushStringMap(om, extendInfo);
            marshall.setData(om.toData());
        }

        public void unmarshal(Packet unMarshall) {

        }
    }

    /**
     * Same header shape as TopicAdminRsp with groupId in the last Uint64 slot, under CMD_647.
     */
    public static class ContractGroupRsp implements IEntProtocol {

        public static final Uint32 REQUEST_CMD = ProtocolIds.CMD_SUBMIT_ID;

        public static final Uint32 RESPONSE_CMD = CommandIds.CMD_647;
        public static final Uint32 sMinType = RESPONSE_CMD;

        public Uint32 result = new Uint32(0);
        public String message = "";
        public Uint32 count = new Uint32(0);
        public Uint64 topicId = new Uint64(0);
        public Uint64 groupId = new Uint64(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getServiceId() {
            return REQUEST_CMD;
        }

        @Override
        public Uint32 getCommandId() {
            return RESPONSE_CMD;
        }

        public void marshal(Packet marshall) {

        }

        public void unmarshal(Packet unMarshall) {
            PacketReader om = new PacketReader(unMarshall.getData());
            result = om.popUint32();
            message = om.popString();
            count = om.popUint32();
            topicId = om.popUint64();
            groupId = om.popUint64();
            UnmarshalHelper.popStringMap(om, extendInfo);
        }
    }



    /**
     * One video record inside TinyVideoTopicResponse. It is decode-only, offers helpers that read
     * extendInfo, and defines equality by resid alone.
     */
    public static class TinyVideoTopicMarshall implements Marshallable, IPlayVideoInfo, Serializable {
        public Uint64 resid = new Uint64(0);
        public Uint64 uid = new Uint64(0);
        public String tinyUrl = "";
        public String maxUrl = "";
        public String ctitle = "";
        public String color = "";
        public String playUrl = "";
        public Uint32 cnt = new Uint32(0);
        public String dpi = "";
        public String videoEditContent = "";
        public Map<String, String> extendInfo = new HashMap<String, String>();

        public void marshall(Pack om) {

        }

        /**
         * Order is resid, uid, five strings, cnt, dpi, videoEditContent, then the map; cnt sits
         * between playUrl and dpi.
         */
        public void unmarshall(Unpack om) {
            resid = om.popUint64();
            uid = om.popUint64();
            tinyUrl = om.popString();
            maxUrl = om.popString();
            ctitle = om.popString();
            color = om.popString();
            playUrl = om.popString();
            cnt = om.popUint32();
            dpi = om.popString();
            videoEditContent = om.popString();
            UnmarshalHelper.popStringMap(om, extendInfo);
        }

        public long getResId() {
            return resid.longValue();
        }

        public long getUid() {
            return uid.longValue();
        }

        /**
         * Returns the Uint32 count through intValue.
         */
        public int getCnt() {
            return cnt.intValue();
        }


        // "ctime" divided down to minutes; 0 when missing or not numeric
        public long getTopicTime() {
            long topicTime = 0;
            if (extendInfo.containsKey("ctime")) {
                String ctime = extendInfo.get("ctime");
                // isDigitsOnly rejects "-5" and "1.5", so those give 0. A digit string too long
                // for a long still passes that check and makes parseLong throw.
                if (ctime != null && ctime.length() > 0 && TextUtils.isDigitsOnly(ctime)) {
                    long createTime = Long.parseLong(ctime);
                    // Treats ctime as milliseconds: 180000 / 1000 / 60 = 3 minutes. Integer
                    // division drops the remainder, so 179999 gives 2.
                    topicTime = (createTime / 1000 / 60);
                }
            }
            return topicTime;
        }

        // Turns a number of minutes into a relative time label
        public static String getDurationAppend(long minuteApart) {
            String time = "";

            // Checks run from the largest unit down. Examples: 59 gives 59 minutes; 60 gives 1
            // hour; 1440 gives hour 24 and so 1 day; 43260 gives hour 721 and so 1 month (721 / 24
            // / 30). 0 or any negative value gives the "just now" label.
            if (minuteApart > 59) {
                long hour = minuteApart / 60;
                // More than 8760 hours picks years. Exactly 720 hours is not above 24 * 30, so it
                // becomes 30 days rather than one month.
                if (hour > 24 * 365) {
                    time = hour / 24 / 365 + "年前";
                } else if (hour > 24 * 30) {
                    time = hour / 24 / 30 + "个月前";
                } else if (hour > 23) {
                    time = hour / 24 + "天前";
                } else {
                    time = hour + "小时前";
                }
            } else if (minuteApart > 0) {
                // 1 to 59 minutes use the minute label with the number unchanged.
                time = minuteApart + "分钟前";
            } else {
                time = "刚刚";
            }
            return time;
        }

        public float getHeightRatio() {
            return ShenquUtils.heightRatioFromDpi(dpi);
        }

        /**
         * Returns "" only when the key is absent; a key present with a null value returns null.
         */
        public String getPlayCount() {
            if (extendInfo.containsKey("playCntNew")) {
                return extendInfo.get("playCntNew");
            }
            return "";
        }
        /**
         * Same absent-gives-"" rule for nickNameNew.
         */
        public String getNickName(){
            if (extendInfo.containsKey("nickNameNew")) {
                return extendInfo.get("nickNameNew");
            }
            return "";
        }

        /**
         * Parses resourceType when present and non-empty; non-numeric text is logged and gives 0.
         */
        public long getResourceType() {
            long resourceType = 0;
            try {
                if (extendInfo.containsKey("resourceType")) {
                    String str = extendInfo.get("resourceType");
                    if (!TextUtils.isEmpty(str)) {
                        resourceType = Long.parseLong(str);
                    }
                }
            } catch (Throwable e) {
                Logger.error(this, e);
            }
            return resourceType;
        }

        /**
         * Null when resourceName is absent, otherwise the stored string.
         */
        public String getResourceTypeName() {
            String resourceTypeName = null;
            try {
                if (extendInfo.containsKey("resourceName")) {
                    resourceTypeName = extendInfo.get("resourceName");
                }
            } catch (Throwable e) {
                Logger.error(this, e);
            }
            return resourceTypeName;
        }

        @Override
        public String toString() {
            return "TinyVideoTopicMarshall{" +
                    "resid=" + resid +
                    ", uid=" + uid +
                    ", tinyUrl='" + tinyUrl + '\'' +
                    ", maxUrl='" + maxUrl + '\'' +
                    ", ctitle='" + ctitle + '\'' +
                    ", color='" + color + '\'' +
                    ", playUrl='" + playUrl + '\'' +
                    ", cnt=" + cnt + '\'' +
                    ", dpi='" + dpi + '\'' +
                    ", videoEditContent='" + videoEditContent + '\'' +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
        /**
         * Hashes the decimal string of resid, consistent with equals, which also looks only at
         * resid.
         */
        @Override
        public int hashCode() {
            return String.valueOf(resid.longValue()).hashCode();
        }

        /**
         * Two records with the same resid are equal whatever their other fields, so a HashSet or a
         * list removal treats them as the same item.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            TinyVideoTopicMarshall that = (TinyVideoTopicMarshall) o;

            return resid.longValue() == that.resid.longValue();
        }
    }

    /**
     * Decode-only record: topicId, a Uint64 list, then extendInfo.
     */
    public static class TopicManualMarshall implements Marshallable, IPlayVideoInfo, Serializable {
        public Uint64 topicId = new Uint64(0);
        public List<Uint64> resIdList = new ArrayList<Uint64>();
        public Map<String, String> extendInfo = new HashMap<String, String>();

        public void marshall(Pack om) {

        }

        public void unmarshall(Unpack om) {
            topicId = om.popUint64();
            UnmarshalHelper.popUint64List(om, resIdList);
            UnmarshalHelper.popStringMap(om, extendInfo);
        }

    }

    /**
     * Encode-only message under CMD_228: a Uint32 uid, then extendInfo.
     */
    public static class VideoAddFollowReq implements IEntProtocol {

        public static final Uint32 REQUEST_CMD = ProtocolIds.MAIN_SERVICE_ID;

        public static final Uint32 RESPONSE_CMD = CommandIds.CMD_228;
        public static final Uint32 sMinType = RESPONSE_CMD;

        public Uint32 uid = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();


        @Override
        public Uint32 getServiceId() {
            return REQUEST_CMD;
        }

        @Override
        public Uint32 getCommandId() {
            return RESPONSE_CMD;
        }

        @Override
        public String toString() {
            return "PVideoAddFollowReq{" +
                    ", uid=" + uid +
                    ", extendInfo=" + extendInfo +
                    '}';
        }

        /**
         * Pushes uid, then the map, and stores the bytes with setData.
         */
        public void marshal(Packet marshall) {
            PacketWriter om = new PacketWriter();
            om.pushUint32(uid);
            MarshalHelper.pushStringMap(om, extendInfo);
            marshall.setData(om.toData());
        }

        public void unmarshal(Packet unMarshall) {

        }
    }

    /**
     * Decode-only message under CMD_227.
     */
    public static class VideoAddFollowRsp implements IEntProtocol {

        public static final Uint32 REQUEST_CMD = ProtocolIds.MAIN_SERVICE_ID;

        public static final Uint32 RESPONSE_CMD = CommandIds.CMD_227;
        public static final Uint32 sMinType = RESPONSE_CMD;

        public Uint32 result = new Uint32(0);
        public Uint32 status = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        public void marshal(Packet marshall) {

        }

        /**
         * Reads result and then extendInfo from getData().
         */
        public void unmarshal(Packet unMarshall) {
            PacketReader om = new PacketReader(unMarshall.getData());
            result = om.popUint32();
            UnmarshalHelper.popStringMap(om, extendInfo);
        }

        @Override
        public Uint32 getServiceId() {
            return REQUEST_CMD;
        }

        @Override
        public Uint32 getCommandId() {
            return RESPONSE_CMD;
        }

        @Override
        public String toString() {
            return "PVideoAddFollowRsp{" +
                     "result=" + result +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Encode-only message under CMD_495: a Uint32 type, then extendInfo. Both fields are
     * package-private.
     */
    public static class ShenquInfoReq2 implements IEntProtocol {

        public static final Uint32 REQUEST_CMD = ProtocolIds.MAIN_SERVICE_ID;

        public static final Uint32 RESPONSE_CMD = CommandIds.CMD_495;
        public static final Uint32 sMinType = RESPONSE_CMD;

        Uint32 type = new Uint32(0);
        Map<String, String> extendInfo = new HashMap<String, String>();


        @Override
        public Uint32 getServiceId() {
            return REQUEST_CMD;
        }

        @Override
        public Uint32 getCommandId() {
            return RESPONSE_CMD;
        }

        public void marshal(Packet marshall) {
            PacketWriter om = new PacketWriter();
            om.pushUint32(type);
            MarshalHelper.pushStringMap(om, extendInfo);
            marshall.setData(om.toData());
        }

        public void unmarshal(Packet unMarshall) {

        }
    }

    /**
     * Decode-only message under CMD_496: result, status, count, then extendInfo.
     */
    public static class ShenquInfoRsp3 implements IEntProtocol {

        public static final Uint32 REQUEST_CMD = ProtocolIds.MAIN_SERVICE_ID;

        public static final Uint32 RESPONSE_CMD = CommandIds.CMD_496;
        public static final Uint32 sMinType = RESPONSE_CMD;

        Uint32 result = new Uint32(0);
        Uint32 status = new Uint32(0);
        Uint32 count = new Uint32(0);
        Map<String, String> extendInfo = new HashMap<String, String>();

        public void marshal(Packet marshall) {

        }

        public void unmarshal(Packet unMarshall) {
            PacketReader om = new PacketReader(unMarshall.getData());
            result = om.popUint32();
            status = om.popUint32();
            count = om.popUint32();
            UnmarshalHelper.popStringMap(om, extendInfo);
        }

        @Override
        public Uint32 getServiceId() {
            return REQUEST_CMD;
        }

        @Override
        public Uint32 getCommandId() {
            return RESPONSE_CMD;
        }
    }

    /**
     * Decode-only message under CMD_643 using PackReader: status, topicName, ownerId, then
     * extendInfo.
     */
    public static class TopicListRsp implements IEntProtocol {
        public static final Uint32 SERVICE_TYPE = ProtocolIds.CMD_SUBMIT_ID;
        public static final Uint32 COMMAND_TYPE = CommandIds.CMD_643;
        public static final Uint32 sMinType = COMMAND_TYPE;

        public Uint32 status = new Uint32(0);
        public String topicName = "";
        public Uint64 ownerId = new Uint64(0);
        public Map<String, String> extendInfo = new HashMap<>();

        public void marshal(Packet out) {
        }

        public void unmarshal(Packet in) {
            PackReader reader = new PackReader(in.getData());
            status = reader.readUint32();
            topicName = reader.readString();
            ownerId = reader.readUint64();
            UnmarshalHelper.readStringMap(reader, extendInfo);
        }

        @Override
        public Uint32 getServiceId() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getCommandId() {
            return COMMAND_TYPE;
        }
    }

    /**
     * Encode-only message under CMD_642 using PackWriter: topicName, topicId, topicDesc,
     * bannerUrl, topicIcon, then extendInfo.
     */
    public static class TopicImageReq implements IEntProtocol {
        public static final Uint32 SERVICE_TYPE = ProtocolIds.CMD_SUBMIT_ID;
        public static final Uint32 COMMAND_TYPE = CommandIds.CMD_642;
        public static final Uint32 sMinType = COMMAND_TYPE;

        public String topicName = "";
        public Uint64 topicId = new Uint64(0);
        public String topicDesc = "";
        public String bannerUrl = "";
        public String topicIcon = "";
        public Map<String, String> extendInfo = new HashMap<>();

        public void marshal(Packet out) {
            PackWriter writer = new PackWriter();
            // The name string precedes the Uint64 id, and the three remaining strings follow in
            // declaration order.
            writer.writeString(topicName);
            writer.writeUint64(topicId);
            writer.writeString(topicDesc);
            writer.writeString(bannerUrl);
            writer.writeString(topicIcon);
            MarshalHelper.writeStringMap(writer, extendInfo);
            out.setData(writer.toData());
        }

        public void unmarshal(Packet in) {
        }

        @Override
        public Uint32 getServiceId() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getCommandId() {
            return COMMAND_TYPE;
        }

        @Override
        public String toString() {
            return "TopicImageReq{" +
                    "TopicName='" + topicName + '\'' +
                    ", TopicId=" + topicId +
                    ", TopicDesc='" + topicDesc + '\'' +
                    ", BannerUrl='" + bannerUrl + '\'' +
                    ", TopicIcon='" + topicIcon + '\'' +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Decode-only message under CMD_645: status, message, count, a Uint64 timestamp, then
     * extendInfo.
     */
    public static class TopicInfoRsp implements IEntProtocol {
        public static final Uint32 SERVICE_TYPE = ProtocolIds.CMD_SUBMIT_ID;
        public static final Uint32 COMMAND_TYPE = CommandIds.CMD_645;
        public static final Uint32 sMinType = COMMAND_TYPE;

        public Uint32 status = new Uint32(0);
        public String message = "";
        public Uint32 count = new Uint32(0);
        public Uint64 timestamp = new Uint64(0);
        public Map<String, String> extendInfo = new HashMap<>();

        public void marshal(Packet out) {
        }

        public void unmarshal(Packet in) {
            PackReader reader = new PackReader(in.getData());
            status = reader.readUint32();
            message = reader.readString();
            count = reader.readUint32();
            timestamp = reader.readUint64();
            UnmarshalHelper.readStringMap(reader, extendInfo);
        }

        @Override
        public Uint32 getServiceId() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getCommandId() {
            return COMMAND_TYPE;
        }
    }

    /**
     * Encode-only message under CMD_644: topicId, voteText, userId, then extendInfo.
     */
    public static class TopicVoteReq implements IEntProtocol {
        public static final Uint32 SERVICE_TYPE = ProtocolIds.CMD_SUBMIT_ID;
        public static final Uint32 COMMAND_TYPE = CommandIds.CMD_644;
        public static final Uint32 sMinType = COMMAND_TYPE;

        public Uint64 topicId = new Uint64(0);
        public String voteText = "";
        public Uint64 userId = new Uint64(0);
        public Map<String, String> extendInfo = new HashMap<>();

        public void marshal(Packet out) {
            PackWriter writer = new PackWriter();
            writer.writeUint64(topicId);
            writer.writeString(voteText);
            writer.writeUint64(userId);
            MarshalHelper.writeStringMap(writer, extendInfo);
            out.setData(writer.toData());
        }

        public void unmarshal(Packet in) {}

        @Override
        public Uint32 getServiceId() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getCommandId() {
            return COMMAND_TYPE;
        }
    }

    /**
     * Decode-only message under CMD_649.
     */
    public static class TopicStatRsp implements IEntProtocol {
        public static final Uint32 SERVICE_TYPE = ProtocolIds.CMD_SUBMIT_ID;
        public static final Uint32 COMMAND_TYPE = CommandIds.CMD_649;
        public static final Uint32 sMinType = COMMAND_TYPE;

        public Uint32 status = new Uint32(0);
        public String message = "";
        public Map<String, String> extendInfo = new HashMap<>();
        public Uint64 startTime = new Uint64(0);
        public Uint64 endTime = new Uint64(0);
        public Uint32 flag = new Uint32(0);

        public void marshal(Packet out) {}

        public void unmarshal(Packet in) {
            PackReader reader = new PackReader(in.getData());
            status = reader.readUint32();
            message = reader.readString();
            // extendInfo is read in the middle, before startTime, endTime and flag, matching the
            // declaration order here.
            UnmarshalHelper.readStringMap(reader, extendInfo);
            startTime = reader.readUint64();
            endTime = reader.readUint64();
            flag = reader.readUint32();
        }

        @Override
        public Uint32 getServiceId() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getCommandId() {
            return COMMAND_TYPE;
        }
    }

    /**
     * Encode-only message under CMD_648: topicId, userId, pageNum, then extendInfo.
     */
    public static class TopicStatReq implements IEntProtocol {
        public static final Uint32 SERVICE_TYPE = ProtocolIds.CMD_SUBMIT_ID;
        public static final Uint32 COMMAND_TYPE = CommandIds.CMD_648;
        public static final Uint32 sMinType = COMMAND_TYPE;

        public Uint64 topicId = new Uint64(0);
        public Uint64 userId = new Uint64(0);
        public Uint32 pageNum = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        public void marshal(Packet out) {
            PackWriter writer = new PackWriter();
            writer.writeUint64(topicId);
            writer.writeUint64(userId);
            writer.writeUint32(pageNum);
            MarshalHelper.writeStringMap(writer, extendInfo);
            out.setData(writer.toData());
        }

        public void unmarshal(Packet in) {}

        @Override
        public Uint32 getServiceId() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getCommandId() {
            return COMMAND_TYPE;
        }
    }

    /**
     * Decode-only message under CMD_659: resultCode, ConfigViewItem records, then extendInfo.
     */
    public static class ConfigViewListRsp implements IEntProtocol {
        public static final Uint32 SERVICE_TYPE = ProtocolIds.CMD_SUBMIT_ID;
        public static final Uint32 COMMAND_TYPE = CommandIds.CMD_659;
        public static final Uint32 sMinType = COMMAND_TYPE;

        public Uint32 resultCode = new Uint32(0);
        public List<ConfigViewItem> configItems = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        public void marshal(Packet out) {
        }

        public void unmarshal(Packet in) {
            PackReader reader = new PackReader(in.getData());
            resultCode = reader.readUint32();
            UnmarshalHelper.readList(reader, configItems, ConfigViewItem.class);
            UnmarshalHelper.readStringMap(reader, extendInfo);
        }

        @Override
        public Uint32 getServiceId() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getCommandId() {
            return COMMAND_TYPE;
        }
    }

    /**
     * Map-only request under CMD_658.
     */
    public static class ConfigReq implements IEntProtocol {
        public static final Uint32 SERVICE_TYPE = ProtocolIds.CMD_SUBMIT_ID;
        public static final Uint32 COMMAND_TYPE = CommandIds.CMD_658;
        public static final Uint32 sMinType = COMMAND_TYPE;

        public Map<String, String> extendInfo = new HashMap<>();

        public void marshal(Packet out) {
            PackWriter writer = new PackWriter();
            MarshalHelper.writeStringMap(writer, extendInfo);
            out.setData(writer.toData());
        }

        public void unmarshal(Packet in) {}

        @Override
        public Uint32 getServiceId() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getCommandId() {
            return COMMAND_TYPE;
        }
    }



    /**
     * Like-icon state of one video: seven codes, the video id, two name maps, then extras.
     */
    public static class VideoDetailResponse implements IEntProtocol {
        /**
         * sMinType doubles as the command id; there is no separate commandId constant, and
         * getServiceId returns ProtocolIds.MAIN_SERVICE_ID directly.
         */
        public static final Uint32 sMinType = CommandIds.VIDEO_DETAIL_RSP;
        public Uint32 codeA = new Uint32(0);
        public Uint32 codeB = new Uint32(0);
        public Uint32 codeC = new Uint32(0);
        public Uint32 codeD = new Uint32(0);
        public Uint32 codeE = new Uint32(0);
        public Uint64 bigId = new Uint64(0);
        public Uint32 codeF = new Uint32(0);
        public Uint32 codeG = new Uint32(0);
        public Map<String, String> nameMapA = new HashMap<>();
        public Map<String, String> nameMapB = new HashMap<>();
        public Map<String, String> extraMap = new HashMap<>();

        @Override
        public Uint32 getServiceId() {
            return ProtocolIds.MAIN_SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return sMinType;
        }

        @Override
        public void marshal(Packet packet) {
        }

        /**
         * Five Uint32 codes, the Uint64, two more codes, then three string maps in A, B, extra
         * order, all through UnmarshalContainer.
         */
        @Override
        public void unmarshal(Packet packet) {
            Unpack in = new Unpack(packet.getBytes());
            codeA = in.popUint32();
            codeB = in.popUint32();
            codeC = in.popUint32();
            codeD = in.popUint32();
            codeE = in.popUint32();
            bigId = in.popUint64();
            codeF = in.popUint32();
            codeG = in.popUint32();
            UnmarshalContainer.unmarshalStringMap(in, nameMapA);
            UnmarshalContainer.unmarshalStringMap(in, nameMapB);
            UnmarshalContainer.unmarshalStringMap(in, extraMap);
        }
    }

    /**
     * Asks for the view configuration list answered by ConfigViewListRsp; the body is the map only.
     */
    public static class ConfigViewListReq implements IEntProtocol {
        /**
         * The command id comes from sMinType; getServiceId returns CMD_SUBMIT_ID directly.
         */
        public static final Uint32 sMinType = CommandIds.CONFIG_VIEW_LIST_REQ;
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getServiceId() {
            return ProtocolIds.CMD_SUBMIT_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return sMinType;
        }

        /**
         * Writes only the map into a fresh Pack.
         */
        @Override
        public void marshal(Packet packet) {
            Pack out = new Pack();
            MarshalContainer.marshalStringMap(out, extendInfo);
            packet.setBytes(out.toBytes());
        }

        @Override
        public void unmarshal(Packet packet) {
        }
    }

    /**
     * One page of the music list asked for by ShenquSquareRequest (reqMusicList): result, cursor,
     * page, total, the songs as detail records, then extras.
     */
    public static class MusicListRsp implements IEntProtocol {
        /**
         * Decode-only message whose command id is sMinType.
         */
        public static final Uint32 sMinType = CommandIds.MUSIC_LIST_RSP;
        public Uint32 resultCode = new Uint32(0);
        public String cursor = "";
        public Uint32 pageNo = new Uint32(0);
        public Uint32 totalCount = new Uint32(0);
        public List<ShenquDetailMarshall> musics = new ArrayList<>();
        public Map<String, String> extras = new HashMap<>();

        @Override
        public Uint32 getServiceId() {
            return ProtocolIds.MAIN_SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return sMinType;
        }

        @Override
        public void marshal(Packet packet) {
        }

        /**
         * resultCode, a string cursor, pageNo, totalCount, records, then extras.
         */
        @Override
        public void unmarshal(Packet packet) {
            Unpack in = new Unpack(packet.getBytes());
            resultCode = in.popUint32();
            cursor = in.popString();
            pageNo = in.popUint32();
            totalCount = in.popUint32();
            UnmarshalContainer.unmarshalList(in, musics, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalStringMap(in, extras);
        }
    }


    /**
     * One page of the activity rank: page, page count (1 on the last page), videos, extras.
     */
    public static class ActivityRankRsp implements IEntProtocol {
        /**
         * Both directions are implemented and mirrored: pageIndex, pageCount, records, then
         * extendInfo.
         */
        public static final Uint32 sMinType = CommandIds.ACTIVITY_RANK_RSP;
        public Uint32 pageIndex = new Uint32(0);
        public Uint32 pageCount = new Uint32(0);
        public List<ShenquDetailMarshall> details = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getServiceId() {
            return ProtocolIds.MAIN_SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return sMinType;
        }

        /**
         * MarshalContainer.marshalList writes the records between the two counts and the map.
         */
        @Override
        public void marshal(Packet packet) {
            Pack out = new Pack();
            out.pushUint32(pageIndex);
            out.pushUint32(pageCount);
            MarshalContainer.marshalList(out, details);
            MarshalContainer.marshalStringMap(out, extendInfo);
            packet.setBytes(out.toBytes());
        }

        @Override
        public void unmarshal(Packet packet) {
            Unpack in = new Unpack(packet.getBytes());
            pageIndex = in.popUint32();
            pageCount = in.popUint32();
            UnmarshalContainer.unmarshalList(in, details, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalStringMap(in, extendInfo);
        }
    }

    /**
     * Answer to QueryCommentCountReq: result, the video id, its comment count, extras.
     */
    public static class CommentCountRsp implements IEntProtocol {
        /**
         * Both directions implemented and mirrored: result, a Uint64, count, then extendInfo.
         */
        public static final Uint32 sMinType = CommandIds.COMMENT_COUNT_RSP;
        public Uint32 result = new Uint32(0);
        public Uint64 uid = new Uint64(0);
        public Uint32 count = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getServiceId() {
            return ProtocolIds.MAIN_SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return sMinType;
        }

        @Override
        public void marshal(Packet packet) {
            Pack out = new Pack();
            out.pushUint32(result);
            out.pushUint64(uid);
            out.pushUint32(count);
            MarshalContainer.marshalStringMap(out, extendInfo);
            packet.setBytes(out.toBytes());
        }

        @Override
        public void unmarshal(Packet packet) {
            Unpack in = new Unpack(packet.getBytes());
            result = in.popUint32();
            uid = in.popUint64();
            count = in.popUint32();
            UnmarshalContainer.unmarshalStringMap(in, extendInfo);
        }
    }

    /**
     * Followed singers: result, the list as records, total (1 on the last page), extras.
     */
    public static class FollowerListRsp implements IEntProtocol {
        /**
         * Both directions implemented: resultCode, total, a list of string maps, then extendInfo.
         */
        public static final Uint32 sMinType = CommandIds.FOLLOWER_LIST_RSP;
        public Uint32 resultCode = new Uint32(0);
        public Uint32 total = new Uint32(0);
        public List<Map<String, String>> tagList = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getServiceId() {
            return ProtocolIds.MAIN_SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return sMinType;
        }

        @Override
        public void marshal(Packet packet) {
            Pack out = new Pack();
            out.pushUint32(resultCode);
            out.pushUint32(total);
            MarshalContainer.marshalList(out, tagList);
            MarshalContainer.marshalStringMap(out, extendInfo);
            packet.setBytes(out.toBytes());
        }

        /**
         * resultCode and total first; unmarshalMapList then fills tagList before the map.
         */
        @Override
        public void unmarshal(Packet packet) {
            Unpack in = new Unpack(packet.getBytes());
            resultCode = in.popUint32();
            total = in.popUint32();
            UnmarshalContainer.unmarshalMapList(in, tagList);
            UnmarshalContainer.unmarshalStringMap(in, extendInfo);
        }
    }

    /**
     * Asks for a page of the latest hundred hot videos: offset, count, extras; answered by ShenquDetailTimeRsp.
     */
    public static class LatestHundredHotReq implements IEntProtocol {
        /**
         * offset, count, then extendInfo, with both directions mirrored.
         */
        public static final Uint32 sMinType = CommandIds.LATEST_HUNDRED_HOT_REQ;
        public Uint32 offset = new Uint32(0);
        public Uint32 count = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getServiceId() {
            return ProtocolIds.MAIN_SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return sMinType;
        }

        @Override
        public void marshal(Packet packet) {
            Pack out = new Pack();
            out.pushUint32(offset);
            out.pushUint32(count);
            MarshalContainer.marshalStringMap(out, extendInfo);
            packet.setBytes(out.toBytes());
        }

        @Override
        public void unmarshal(Packet packet) {
            Unpack in = new Unpack(packet.getBytes());
            offset = in.popUint32();
            count = in.popUint32();
            UnmarshalContainer.unmarshalStringMap(in, extendInfo);
        }
    }

    /**
     * Answer to LatestHundredHotReq: result, offset, count, end flag (1 on the last page), videos, extras.
     */
    public static class ShenquDetailTimeRsp implements IEntProtocol {
        /**
         * Both directions implemented with the same field order.
         */
        public static final Uint32 sMinType = CommandIds.DETAIL_TIME_RSP;
        public Uint32 resultCode = new Uint32(0);
        public Uint32 count = new Uint32(0);
        public Uint32 total = new Uint32(0);
        public Uint32 offset = new Uint32(0);
        public List<ShenquDetailMarshall> detailList = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getServiceId() {
            return ProtocolIds.MAIN_SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return sMinType;
        }

        @Override
        public void marshal(Packet packet) {
            Pack out = new Pack();
            out.pushUint32(resultCode);
            out.pushUint32(count);
            out.pushUint32(total);
            out.pushUint32(offset);
            MarshalContainer.marshalList(out, detailList);
            MarshalContainer.marshalStringMap(out, extendInfo);
            packet.setBytes(out.toBytes());
        }

        /**
         * Wire order is resultCode, count, total, offset, then records and extendInfo; marshal
         * writes the same order.
         */
        @Override
        public void unmarshal(Packet packet) {
            Unpack in = new Unpack(packet.getBytes());
            resultCode = in.popUint32();
            count = in.popUint32();
            total = in.popUint32();
            offset = in.popUint32();
            UnmarshalContainer.unmarshalList(in, detailList, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalStringMap(in, extendInfo);
        }
    }

    /**
     * One page of the leader board: page, 1 on the last page, videos, extras.
     */
    public static class LeaderBoardListRsp implements IEntProtocol {
        /**
         * pageNo, totalCount, records, then extras, with both directions mirrored.
         */
        public static final Uint32 sMinType = CommandIds.LEADER_BOARD_LIST_RSP;
        public Uint32 pageNo = new Uint32(0);
        public Uint32 totalCount = new Uint32(0);
        public List<ShenquDetailMarshall> details = new ArrayList<>();
        public Map<String, String> extras = new HashMap<>();

        @Override
        public Uint32 getServiceId() {
            return ProtocolIds.MAIN_SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return sMinType;
        }

        @Override
        public void marshal(Packet packet) {
            Pack out = new Pack();
            out.pushUint32(pageNo);
            out.pushUint32(totalCount);
            MarshalContainer.marshalList(out, details);
            MarshalContainer.marshalStringMap(out, extras);
            packet.setBytes(out.toBytes());
        }

        @Override
        public void unmarshal(Packet packet) {
            Unpack in = new Unpack(packet.getBytes());
            pageNo = in.popUint32();
            totalCount = in.popUint32();
            UnmarshalContainer.unmarshalList(in, details, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalStringMap(in, extras);
        }
    }

    /**
     * Who liked a video: result, more to come, total, the users, extras.
     */
    public static class PMobileZanHisRsp implements IEntProtocol {
        /**
         * Reports service CMD_SUBMIT_ID. pushBool and popBool carry hasMore between result and
         * total.
         */
        public static final Uint32 sMinType = CommandIds.PRAISES_LIST_RSP;
        public Uint32 result = new Uint32(0);
        public boolean hasMore;
        public Uint32 total = new Uint32(0);
        public List<TinyVideoDianZanColumn> columnList = new ArrayList<>();
        public Map<String, String> extraMap = new HashMap<>();

        @Override
        public Uint32 getServiceId() {
            return ProtocolIds.CMD_SUBMIT_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return sMinType;
        }

        @Override
        public void marshal(Packet packet) {
            Pack out = new Pack();
            out.pushUint32(result);
            out.pushBool(hasMore);
            out.pushUint32(total);
            MarshalContainer.marshalList(out, columnList);
            MarshalContainer.marshalStringMap(out, extraMap);
            packet.setBytes(out.toBytes());
        }

        /**
         * result, hasMore, total, TinyVideoDianZanColumn records, then extraMap.
         */
        @Override
        public void unmarshal(Packet packet) {
            Unpack in = new Unpack(packet.getBytes());
            result = in.popUint32();
            hasMore = in.popBool();
            total = in.popUint32();
            UnmarshalContainer.unmarshalList(in, columnList, TinyVideoDianZanColumn.class);
            UnmarshalContainer.unmarshalStringMap(in, extraMap);
        }
    }

    /**
     * How many works a user has: result, count, extras.
     */
    public static class ProductionCountRsp implements IEntProtocol {
        /**
         * result, count, then extendInfo, with both directions mirrored.
         */
        public static final Uint32 sMinType = CommandIds.PRODUCTION_COUNT_RSP;
        public Uint32 result = new Uint32(0);
        public Uint32 count = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getServiceId() {
            return ProtocolIds.MAIN_SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return sMinType;
        }

        @Override
        public void marshal(Packet packet) {
            Pack out = new Pack();
            out.pushUint32(result);
            out.pushUint32(count);
            MarshalContainer.marshalStringMap(out, extendInfo);
            packet.setBytes(out.toBytes());
        }

        @Override
        public void unmarshal(Packet packet) {
            Unpack in = new Unpack(packet.getBytes());
            result = in.popUint32();
            count = in.popUint32();
            UnmarshalContainer.unmarshalStringMap(in, extendInfo);
        }
    }

    /**
     * Asks for a video's comment count; answered by CommentCountRsp.
     */
    public static class QueryCommentCountReq implements IEntProtocol {
        /**
         * A Uint64 resId, then extendInfo, with both directions mirrored.
         */
        public static final Uint32 sMinType = CommandIds.COMMENT_COUNT_REQ;
        public Uint64 resId = new Uint64(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getServiceId() {
            return ProtocolIds.MAIN_SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return sMinType;
        }

        @Override
        public void marshal(Packet packet) {
            Pack out = new Pack();
            out.pushUint64(resId);
            MarshalContainer.marshalStringMap(out, extendInfo);
            packet.setBytes(out.toBytes());
        }

        @Override
        public void unmarshal(Packet packet) {
            Unpack in = new Unpack(packet.getBytes());
            resId = in.popUint64();
            UnmarshalContainer.unmarshalStringMap(in, extendInfo);
        }
    }

    /**
     * Asks for a user's published list: user, offset, count, extras; answered by ShenquDetailListResponse2.
     */
    public static class ShenquPublishedListReq implements IEntProtocol {
        /**
         * Three Uint32 values, then extendInfo, with both directions mirrored; the names give only
         * their positions.
         */
        public static final Uint32 sMinType = CommandIds.PUBLISHED_LIST_REQ;
        public Uint32 valueA = new Uint32(0);
        public Uint32 valueB = new Uint32(0);
        public Uint32 valueC = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getServiceId() {
            return ProtocolIds.MAIN_SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return sMinType;
        }

        @Override
        public void marshal(Packet packet) {
            Pack out = new Pack();
            out.pushUint32(valueA);
            out.pushUint32(valueB);
            out.pushUint32(valueC);
            MarshalContainer.marshalStringMap(out, extendInfo);
            packet.setBytes(out.toBytes());
        }

        @Override
        public void unmarshal(Packet packet) {
            Unpack in = new Unpack(packet.getBytes());
            valueA = in.popUint32();
            valueB = in.popUint32();
            valueC = in.popUint32();
            UnmarshalContainer.unmarshalStringMap(in, extendInfo);
        }
    }

    /**
     * Red dot of new videos: result, 1 when there are new ones, extras.
     */
    public static class ShenquStatusRsp implements IEntProtocol {
        /**
         * Reports service CMD_QUERY_ID: two Uint32 values, then extendInfo, with both directions
         * mirrored.
         */
        public static final Uint32 sMinType = CommandIds.STATUS_RSP;
        public Uint32 valueA = new Uint32(0);
        public Uint32 valueB = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getServiceId() {
            return ProtocolIds.CMD_QUERY_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return sMinType;
        }

        @Override
        public void marshal(Packet packet) {
            Pack out = new Pack();
            out.pushUint32(valueA);
            out.pushUint32(valueB);
            MarshalContainer.marshalStringMap(out, extendInfo);
            packet.setBytes(out.toBytes());
        }

        @Override
        public void unmarshal(Packet packet) {
            Unpack in = new Unpack(packet.getBytes());
            valueA = in.popUint32();
            valueB = in.popUint32();
            UnmarshalContainer.unmarshalStringMap(in, extendInfo);
        }
    }

    /**
     * One page of a user's liked videos: result, score, page, 1 on the last page, videos, extras.
     */
    public static class ShenquUserLikedRank implements IEntProtocol {
        /**
         * resultCode, score, pageNo, totalCount, records, then extras, with both directions
         * mirrored.
         */
        public static final Uint32 sMinType = CommandIds.USER_LIKED_RANK_RSP;
        public Uint32 resultCode = new Uint32(0);
        public Uint32 score = new Uint32(0);
        public Uint32 pageNo = new Uint32(0);
        public Uint32 totalCount = new Uint32(0);
        public List<ShenquDetailMarshall> items = new ArrayList<>();
        public Map<String, String> extras = new HashMap<>();

        @Override
        public Uint32 getServiceId() {
            return ProtocolIds.MAIN_SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return sMinType;
        }

        @Override
        public void marshal(Packet packet) {
            Pack out = new Pack();
            out.pushUint32(resultCode);
            out.pushUint32(score);
            out.pushUint32(pageNo);
            out.pushUint32(totalCount);
            MarshalContainer.marshalList(out, items);
            MarshalContainer.marshalStringMap(out, extras);
            packet.setBytes(out.toBytes());
        }

        @Override
        public void unmarshal(Packet packet) {
            Unpack in = new Unpack(packet.getBytes());
            resultCode = in.popUint32();
            score = in.popUint32();
            pageNo = in.popUint32();
            totalCount = in.popUint32();
            UnmarshalContainer.unmarshalList(in, items, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalStringMap(in, extras);
        }
    }

    /**
     * Videos of followed users: result, offset, count, 1 on the last page, videos, extras.
     */
    public static class VideoFollowListRsp implements IEntProtocol {
        /**
         * Reports service CMD_QUERY_ID: four Uint32 values, records, then extendInfo, with both
         * directions mirrored.
         */
        public static final Uint32 sMinType = CommandIds.VIDEO_FOLLOW_LIST_RSP;
        public Uint32 valueA = new Uint32(0);
        public Uint32 valueB = new Uint32(0);
        public Uint32 valueC = new Uint32(0);
        public Uint32 valueD = new Uint32(0);
        public List<ShenquDetailMarshall> detailList = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getServiceId() {
            return ProtocolIds.CMD_QUERY_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return sMinType;
        }

        @Override
        public void marshal(Packet packet) {
            Pack out = new Pack();
            out.pushUint32(valueA);
            out.pushUint32(valueB);
            out.pushUint32(valueC);
            out.pushUint32(valueD);
            MarshalContainer.marshalList(out, detailList);
            MarshalContainer.marshalStringMap(out, extendInfo);
            packet.setBytes(out.toBytes());
        }

        @Override
        public void unmarshal(Packet packet) {
            Unpack in = new Unpack(packet.getBytes());
            valueA = in.popUint32();
            valueB = in.popUint32();
            valueC = in.popUint32();
            valueD = in.popUint32();
            UnmarshalContainer.unmarshalList(in, detailList, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalStringMap(in, extendInfo);
        }
    }

    /**
     * Tells how much of a video was watched: video id, percent, device ids, extras.
     */
    public static class WatchTimePercentReq implements IEntProtocol {
        /**
         * resid, percent, imei, mac, then extendInfo, with both directions mirrored; the two
         * strings default to "".
         */
        public static final Uint32 sMinType = CommandIds.WATCH_TIME_PERCENT_REQ;
        public Uint64 resid = new Uint64(0);
        /**
         * Sent as a Uint32; nothing in this class checks its range.
         */
        public Uint32 percent = new Uint32(0);
        public String imei = "";
        public String mac = "";
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getServiceId() {
            return ProtocolIds.MAIN_SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return sMinType;
        }

        @Override
        public void marshal(Packet packet) {
            Pack out = new Pack();
            out.pushUint64(resid);
            out.pushUint32(percent);
            out.pushString(imei);
            out.pushString(mac);
            MarshalContainer.marshalStringMap(out, extendInfo);
            packet.setBytes(out.toBytes());
        }

        @Override
        public void unmarshal(Packet packet) {
            Unpack in = new Unpack(packet.getBytes());
            resid = in.popUint64();
            percent = in.popUint32();
            imei = in.popString();
            mac = in.popString();
            UnmarshalContainer.unmarshalStringMap(in, extendInfo);
        }
    }

    // Command ids; 3 and 4 appear twice, under different names.
    public static class CommandIds {
        /**
         * Each CMD_n constant holds the value n itself, so the name gives the wire number. They
         * are listed mostly in adjacent pairs, not in numeric order.
         */
        public static final Uint32 CMD_138 = new Uint32(138);
        public static final Uint32 CMD_139 = new Uint32(139);
        public static final Uint32 CMD_143 = new Uint32(143);
        public static final Uint32 CMD_144 = new Uint32(144);
        public static final Uint32 CMD_57 = new Uint32(57);
        public static final Uint32 CMD_58 = new Uint32(58);
        public static final Uint32 CMD_59 = new Uint32(59);
        public static final Uint32 CMD_60 = new Uint32(60);
        public static final Uint32 CMD_61 = new Uint32(61);
        public static final Uint32 CMD_62 = new Uint32(62);
        public static final Uint32 CMD_63 = new Uint32(63);
        public static final Uint32 CMD_64 = new Uint32(64);
        public static final Uint32 CMD_132 = new Uint32(132);
        public static final Uint32 CMD_133 = new Uint32(133);
        public static final Uint32 CMD_67 = new Uint32(67);
        public static final Uint32 CMD_68 = new Uint32(68);
        public static final Uint32 CMD_69 = new Uint32(69);
        public static final Uint32 CMD_70 = new Uint32(70);
        public static final Uint32 CMD_71 = new Uint32(71);
        public static final Uint32 CMD_72 = new Uint32(72);
        public static final Uint32 CMD_110 = new Uint32(110);
        public static final Uint32 CMD_111 = new Uint32(111);
        public static final Uint32 CMD_73 = new Uint32(73);
        public static final Uint32 CMD_74 = new Uint32(74);
        public static final Uint32 CMD_75 = new Uint32(75);
        public static final Uint32 CMD_76 = new Uint32(76);
        public static final Uint32 CMD_77 = new Uint32(77);
        public static final Uint32 CMD_78 = new Uint32(78);
        public static final Uint32 CMD_79 = new Uint32(79);
        public static final Uint32 CMD_80 = new Uint32(80);
        public static final Uint32 CMD_81 = new Uint32(81);
        public static final Uint32 CMD_82 = new Uint32(82);
        public static final Uint32 CMD_83 = new Uint32(83);
        public static final Uint32 CMD_84 = new Uint32(84);
        public static final Uint32 CMD_85 = new Uint32(85);
        public static final Uint32 CMD_86 = new Uint32(86);
        public static final Uint32 CMD_87 = new Uint32(87);
        public static final Uint32 CMD_88 = new Uint32(88);
        public static final Uint32 CMD_91 = new Uint32(91);
        public static final Uint32 CMD_92 = new Uint32(92);
        public static final Uint32 CMD_93 = new Uint32(93);
        public static final Uint32 CMD_94 = new Uint32(94);
        public static final Uint32 CMD_401 = new Uint32(401);
        public static final Uint32 CMD_402 = new Uint32(402);
        public static final Uint32 CMD_114 = new Uint32(114);
        public static final Uint32 CMD_115 = new Uint32(115);
        public static final Uint32 CMD_403 = new Uint32(403);
        public static final Uint32 CMD_404 = new Uint32(404);
        public static final Uint32 CMD_95 = new Uint32(95);
        public static final Uint32 CMD_96 = new Uint32(96);
        public static final Uint32 CMD_461 = new Uint32(461);
        public static final Uint32 CMD_462 = new Uint32(462);
        public static final Uint32 CMD_97 = new Uint32(97);
        public static final Uint32 CMD_98 = new Uint32(98);
        public static final Uint32 CMD_108 = new Uint32(108);
        public static final Uint32 CMD_109 = new Uint32(109);
        public static final Uint32 CMD_116 = new Uint32(116);
        public static final Uint32 CMD_117 = new Uint32(117);
        public static final Uint32 CMD_126 = new Uint32(126);
        public static final Uint32 CMD_127 = new Uint32(127);
        public static final Uint32 CMD_134 = new Uint32(134);
        public static final Uint32 CMD_135 = new Uint32(135);
        public static final Uint32 CMD_136 = new Uint32(136);
        public static final Uint32 CMD_137 = new Uint32(137);
        public static final Uint32 CMD_447 = new Uint32(447);
        public static final Uint32 CMD_448 = new Uint32(448);
        public static final Uint32 CMD_489 = new Uint32(489);
        public static final Uint32 CMD_490 = new Uint32(490);
        public static final Uint32 CMD_493 = new Uint32(493);
        public static final Uint32 CMD_494 = new Uint32(494);
        public static final Uint32 CMD_405 = new Uint32(405);
        public static final Uint32 CMD_406 = new Uint32(406);
        public static final Uint32 CMD_407 = new Uint32(407);
        public static final Uint32 CMD_408 = new Uint32(408);
        public static final Uint32 CMD_411 = new Uint32(411);
        public static final Uint32 CMD_412 = new Uint32(412);
        public static final Uint32 CMD_413 = new Uint32(413);
        public static final Uint32 CMD_414 = new Uint32(414);
        public static final Uint32 CMD_415 = new Uint32(415);
        public static final Uint32 CMD_416 = new Uint32(416);
        public static final Uint32 CMD_417 = new Uint32(417);
        public static final Uint32 CMD_418 = new Uint32(418);
        public static final Uint32 CMD_419 = new Uint32(419);
        public static final Uint32 CMD_420 = new Uint32(420);
        public static final Uint32 CMD_423 = new Uint32(423);
        public static final Uint32 CMD_424 = new Uint32(424);
        public static final Uint32 CMD_421 = new Uint32(421);
        public static final Uint32 CMD_422 = new Uint32(422);
        public static final Uint32 CMD_427 = new Uint32(427);
        public static final Uint32 CMD_428 = new Uint32(428);
        public static final Uint32 CMD_425 = new Uint32(425);
        public static final Uint32 CMD_426 = new Uint32(426);
        public static final Uint32 CMD_433 = new Uint32(433);
        public static final Uint32 CMD_434 = new Uint32(434);
        public static final Uint32 CMD_435 = new Uint32(435);
        public static final Uint32 CMD_436 = new Uint32(436);
        public static final Uint32 CMD_437 = new Uint32(437);
        public static final Uint32 CMD_438 = new Uint32(438);
        public static final Uint32 CMD_801 = new Uint32(801);
        public static final Uint32 CMD_802 = new Uint32(802);
        public static final Uint32 CMD_443 = new Uint32(443);
        public static final Uint32 CMD_444 = new Uint32(444);
        public static final Uint32 CMD_112 = new Uint32(112);
        public static final Uint32 CMD_113 = new Uint32(113);
        public static final Uint32 CMD_439 = new Uint32(439);
        public static final Uint32 CMD_440 = new Uint32(440);
        public static final Uint32 CMD_445 = new Uint32(445);
        public static final Uint32 CMD_446 = new Uint32(446);
        public static final Uint32 CMD_459 = new Uint32(459);
        public static final Uint32 CMD_460 = new Uint32(460);
        public static final Uint32 CMD_471 = new Uint32(471);
        public static final Uint32 CMD_472 = new Uint32(472);
        public static final Uint32 CMD_473 = new Uint32(473);
        public static final Uint32 CMD_474 = new Uint32(474);
        public static final Uint32 CMD_475 = new Uint32(475);
        public static final Uint32 CMD_476 = new Uint32(476);
        public static final Uint32 CMD_1 = new Uint32(1);
        public static final Uint32 CMD_2 = new Uint32(2);
        public static final Uint32 CMD_3 = new Uint32(3);
        public static final Uint32 CMD_4 = new Uint32(4);
        public static final Uint32 CMD_481 = new Uint32(481);
        public static final Uint32 CMD_482 = new Uint32(482);
        public static final Uint32 CMD_483 = new Uint32(483);
        public static final Uint32 CMD_484 = new Uint32(484);
        public static final Uint32 CMD_603 = new Uint32(603);
        public static final Uint32 CMD_604 = new Uint32(604);
        public static final Uint32 CMD_656 = new Uint32(656);
        public static final Uint32 CMD_657 = new Uint32(657);
        public static final Uint32 CMD_485 = new Uint32(485);
        public static final Uint32 CMD_486 = new Uint32(486);
        public static final Uint32 CMD_626 = new Uint32(626);
        public static final Uint32 CMD_627 = new Uint32(627);
        public static final Uint32 CMD_495 = new Uint32(495);
        public static final Uint32 CMD_496 = new Uint32(496);
        public static final Uint32 CMD_636 = new Uint32(636);
        public static final Uint32 CMD_637 = new Uint32(637);
        public static final Uint32 CMD_634 = new Uint32(634);
        public static final Uint32 CMD_635 = new Uint32(635);
        public static final Uint32 CMD_638 = new Uint32(638);
        public static final Uint32 CMD_639 = new Uint32(639);
        public static final Uint32 CMD_223 = new Uint32(223);
        public static final Uint32 CMD_224 = new Uint32(224);
        public static final Uint32 CMD_497 = new Uint32(497);
        public static final Uint32 CMD_498 = new Uint32(498);
        public static final Uint32 CMD_499 = new Uint32(499);
        public static final Uint32 CMD_500 = new Uint32(500);
        public static final Uint32 CMD_225 = new Uint32(225);
        public static final Uint32 CMD_226 = new Uint32(226);
        public static final Uint32 CMD_630 = new Uint32(630);
        public static final Uint32 CMD_631 = new Uint32(631);
        public static final Uint32 CMD_632 = new Uint32(632);
        public static final Uint32 CMD_633 = new Uint32(633);
        public static final Uint32 CMD_140 = new Uint32(140);
        public static final Uint32 CMD_227 = new Uint32(227);
        public static final Uint32 CMD_228 = new Uint32(228);
        public static final Uint32 CMD_646 = new Uint32(646);
        public static final Uint32 CMD_647 = new Uint32(647);
        public static final Uint32 CMD_652 = new Uint32(652);
        public static final Uint32 CMD_653 = new Uint32(653);
        public static final Uint32 CMD_642 = new Uint32(642);
        public static final Uint32 CMD_643 = new Uint32(643);
        public static final Uint32 CMD_644 = new Uint32(644);
        public static final Uint32 CMD_645 = new Uint32(645);
        public static final Uint32 CMD_648 = new Uint32(648);
        public static final Uint32 CMD_649 = new Uint32(649);
        public static final Uint32 CMD_3_B = new Uint32(3);
        public static final Uint32 CMD_4_B = new Uint32(4);
        public static final Uint32 CMD_803 = new Uint32(803);
        public static final Uint32 CMD_804 = new Uint32(804);
        public static final Uint32 CMD_658 = new Uint32(658);
        public static final Uint32 CMD_659 = new Uint32(659);
        public static final Uint32 CMD_807 = new Uint32(807);
        public static final Uint32 CMD_808 = new Uint32(808);
        public static final Uint32 CMD_809 = new Uint32(809);
        public static final Uint32 CMD_810 = new Uint32(810);
        public static final Uint32 CMD_152 = new Uint32(152);
        public static final Uint32 CMD_153 = new Uint32(153);
        /**
         * The named ids start at 1001 and rise by one per line, except that 1116 and 1117 sit
         * between 1106 and 1107. Duplicate values compile without complaint, so check a new value
         * against the whole list first.
         */
        public static final Uint32 ACTION_REQ2 = new Uint32(1001);
        public static final Uint32 BATCH_DELETE_VIDEO_REQ = new Uint32(1002);
        public static final Uint32 BATCH_DELETE_VIDEO_RSP = new Uint32(1003);
        public static final Uint32 BOOL_STATUS = new Uint32(1004);
        public static final Uint32 BOTTOM_TANMU_RSP = new Uint32(1005);
        public static final Uint32 CATEGORY_REQ = new Uint32(1006);
        public static final Uint32 CATEGORY_RSP = new Uint32(1007);
        public static final Uint32 CMD_VIDEO_STAT_RSP = new Uint32(1008);
        public static final Uint32 CODE_BATCH_EXTEND_REQ = new Uint32(1009);
        public static final Uint32 CODE_BATCH_EXTEND_RSP = new Uint32(1010);
        public static final Uint32 CODE_EXTEND_REQ = new Uint32(1011);
        public static final Uint32 CODE_EXTEND_RSP = new Uint32(1012);
        public static final Uint32 CODE_MAP_EXTEND_RSP = new Uint32(1013);
        public static final Uint32 COMMENT_STATUS_RSP = new Uint32(1014);
        public static final Uint32 CONFIG_REQ = new Uint32(1015);
        public static final Uint32 CONFIG_RSP = new Uint32(1016);
        public static final Uint32 DETAIL_LIST_PAGE_ACK_PUSH = new Uint32(1017);
        public static final Uint32 DETAIL_LIST_PAGE_ACK_RESPONSE = new Uint32(1018);
        public static final Uint32 DETAIL_LIST_PAGE_ACK_SYNC = new Uint32(1019);
        public static final Uint32 DETAIL_LIST_PAGE_REQUEST = new Uint32(1020);
        public static final Uint32 DETAIL_LIST_PAGE_REQUEST_ACK = new Uint32(1021);
        public static final Uint32 DETAIL_LIST_PAGE_RESPONSE = new Uint32(1022);
        public static final Uint32 DETAIL_LIST_REQ = new Uint32(1023);
        public static final Uint32 DETAIL_LIST_RES = new Uint32(1024);
        public static final Uint32 DETAIL_LIST_RSP = new Uint32(1025);
        public static final Uint32 DETAIL_PAGE_REQ = new Uint32(1026);
        public static final Uint32 DETAIL_PAGE_RES = new Uint32(1027);
        public static final Uint32 DETAIL_PAGE_RSP = new Uint32(1028);
        public static final Uint32 DETAIL_PAIR = new Uint32(1029);
        public static final Uint32 DETAIL_REQ = new Uint32(1030);
        public static final Uint32 DETAIL_RSP = new Uint32(1031);
        public static final Uint32 EXTEND_LIST_RSP = new Uint32(1032);
        public static final Uint32 FLAG_REQ = new Uint32(1033);
        public static final Uint32 FLAG_RES = new Uint32(1034);
        public static final Uint32 GROUP_MEMBER_REQ = new Uint32(1035);
        public static final Uint32 GROUP_MEMBER_RES = new Uint32(1036);
        public static final Uint32 ID_SET_EXTEND_REQ = new Uint32(1037);
        public static final Uint32 INFO_REQ = new Uint32(1038);
        public static final Uint32 INFO_RSP = new Uint32(1039);
        public static final Uint32 LIST_REQ = new Uint32(1040);
        public static final Uint32 LIST_RSP = new Uint32(1041);
        public static final Uint32 MAP_ONLY = new Uint32(1042);
        public static final Uint32 NOTE_REQ = new Uint32(1043);
        public static final Uint32 PAGE_REQ = new Uint32(1044);
        public static final Uint32 PAIR_IDS = new Uint32(1045);
        public static final Uint32 PAIR_IDS_ACK = new Uint32(1046);
        public static final Uint32 PAIR_IDS_ACK_PUSH = new Uint32(1047);
        public static final Uint32 PAIR_IDS_ACK_SYNC = new Uint32(1048);
        public static final Uint32 QUERY_RESULT = new Uint32(1049);
        public static final Uint32 QUERY_SHENQU_ALL_RANK_REQ = new Uint32(1050);
        public static final Uint32 QUERY_SHENQU_ALL_RANK_RSP = new Uint32(1051);
        public static final Uint32 QUERY_SHENQU_ALL_RANK_TIME_POINT_RSP = new Uint32(1052);
        public static final Uint32 QUERY_SHENQU_DETAIL_RSP = new Uint32(1053);
        public static final Uint32 QUERY_SHENQU_LIST_RSP = new Uint32(1054);
        public static final Uint32 QUERY_SHENQU_TIME_RSP = new Uint32(1055);
        public static final Uint32 QUERY_STATUS = new Uint32(1056);
        public static final Uint32 QUERY_TIMESTAMP = new Uint32(1057);
        public static final Uint32 RANK_REQ = new Uint32(1058);
        public static final Uint32 RANK_RES = new Uint32(1059);
        public static final Uint32 RECORD_REQ = new Uint32(1060);
        public static final Uint32 RECORD_RSP = new Uint32(1061);
        public static final Uint32 RESULT_MAP = new Uint32(1062);
        public static final Uint32 SET_SHENQU_FLAG_REQ = new Uint32(1063);
        public static final Uint32 SHENQU_ACTION_REQ = new Uint32(1064);
        public static final Uint32 SHENQU_COIN_REQ = new Uint32(1065);
        public static final Uint32 SHENQU_COUNTER_REQ = new Uint32(1066);
        public static final Uint32 SHENQU_FEED_RSP = new Uint32(1067);
        public static final Uint32 SHENQU_INFO_RSP2 = new Uint32(1068);
        public static final Uint32 SHENQU_NOTICE_RSP = new Uint32(1069);
        public static final Uint32 SHENQU_RANK_RSP = new Uint32(1070);
        public static final Uint32 SHENQU_RECORD_REQ2 = new Uint32(1071);
        public static final Uint32 SHENQU_SETTING_REQ = new Uint32(1072);
        public static final Uint32 SHENQU_STAT_REQ = new Uint32(1073);
        public static final Uint32 SHENQU_STAT_RSP = new Uint32(1074);
        public static final Uint32 SHENQU_STRING_REQ = new Uint32(1075);
        public static final Uint32 SHENQU_STRING_RSP = new Uint32(1076);
        public static final Uint32 SIMPLE_EXTEND_REQ = new Uint32(1077);
        public static final Uint32 SINGLE_CODE_EXTEND_REQ = new Uint32(1078);
        public static final Uint32 SQUARE_REQ = new Uint32(1079);
        public static final Uint32 SQUARE_RES = new Uint32(1080);
        public static final Uint32 STATS_REQ = new Uint32(1081);
        public static final Uint32 STATS_RES = new Uint32(1082);
        public static final Uint32 SUBMIT_SHENQU_REQ = new Uint32(1083);
        public static final Uint32 SUBSCRIBE_ACK = new Uint32(1084);
        public static final Uint32 TANMU_PAGE_REQ = new Uint32(1085);
        public static final Uint32 TEXT_IDS = new Uint32(1086);
        public static final Uint32 TEXT_TIMESTAMP = new Uint32(1087);
        public static final Uint32 THREE_STATUS_EXT_RSP = new Uint32(1088);
        public static final Uint32 THREE_VALUE_EXTEND_REQ = new Uint32(1089);
        public static final Uint32 TIMESTAMP_PUSH = new Uint32(1090);
        public static final Uint32 TIMESTAMP_SYNC = new Uint32(1091);
        public static final Uint32 TITLE_REQ = new Uint32(1092);
        public static final Uint32 TITLE_RES = new Uint32(1093);
        public static final Uint32 TOPIC_GROUP_LIST_EXT_RSP = new Uint32(1094);
        public static final Uint32 TOPIC_GROUP_LIST_RSP = new Uint32(1095);
        public static final Uint32 TOPIC_VIDEO_REQ = new Uint32(1096);
        public static final Uint32 TOPIC_VIDEO_RES = new Uint32(1097);
        public static final Uint32 TRI_STATUS_EXT_RSP = new Uint32(1098);
        public static final Uint32 TWO_VALUE_EXTEND_REQ = new Uint32(1099);
        public static final Uint32 VIDEO_DETAIL_RSP = new Uint32(1100);
        public static final Uint32 CONFIG_VIEW_LIST_REQ = new Uint32(1101);
        public static final Uint32 MUSIC_LIST_RSP = new Uint32(1102);
        public static final Uint32 ACTIVITY_RANK_RSP = new Uint32(1103);
        public static final Uint32 COMMENT_COUNT_RSP = new Uint32(1104);
        public static final Uint32 FOLLOWER_LIST_RSP = new Uint32(1105);
        public static final Uint32 LATEST_HUNDRED_HOT_REQ = new Uint32(1106);
        /**
         * Out of numeric order; 1107 to 1115 follow after COUNTERS_REQ.
         */
        public static final Uint32 DETAIL_TIME_RSP = new Uint32(1116);
        public static final Uint32 COUNTERS_REQ = new Uint32(1117);
        public static final Uint32 LEADER_BOARD_LIST_RSP = new Uint32(1107);
        public static final Uint32 PRAISES_LIST_RSP = new Uint32(1108);
        public static final Uint32 PRODUCTION_COUNT_RSP = new Uint32(1109);
        public static final Uint32 COMMENT_COUNT_REQ = new Uint32(1110);
        public static final Uint32 PUBLISHED_LIST_REQ = new Uint32(1111);
        public static final Uint32 STATUS_RSP = new Uint32(1112);
        public static final Uint32 USER_LIKED_RANK_RSP = new Uint32(1113);
        public static final Uint32 VIDEO_FOLLOW_LIST_RSP = new Uint32(1114);
        public static final Uint32 WATCH_TIME_PERCENT_REQ = new Uint32(1115);
    }
}
