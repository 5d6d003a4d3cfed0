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

public class ShenquProtocol {

    /**
     * Service ids shared by the message types below. A message is identified by a service id plus
     * one of the CommandIds values.
     */
    public static final class ProtocolIds {
        public static final Uint32 MAIN_SERVICE_ID = new Uint32(3110);
        public static final Uint32 CMD_SUBMIT_ID = new Uint32(3119);
        public static final Uint32 CMD_QUERY_ID = new Uint32(3121);
        public static final Uint32 CATEGORY_SERVICE_ID = new Uint32(3303);
    }

    // Registers every request and response type of this protocol with the mapper.
    public static void registerProtocols() {
        // Every request and response class of this protocol must appear in this array to be
        // registered with ProtosMapper. Adding a message type means adding its class here as well.
        ProtosMapper.registerProtos(new Class[] { ShenquProtocol.TimestampSyncRequest.class, ShenquProtocol.QueryResultResponse.class, ShenquProtocol.ShenquCategoryReq.class, ShenquProtocol.ShenquCategoryRsp.class, ShenquProtocol.TimestampPushRequest.class, ShenquProtocol.QueryStatusRequest.class, ShenquProtocol.QueryTimestampRequest.class, ShenquProtocol.SubscribeAckRequest.class, ShenquProtocol.ShenquCountersRequest.class, ShenquProtocol.ShenquDetailListResponse2.class, ShenquProtocol.PairIdsAckSync.class, ShenquProtocol.DetailListPageAckSync.class, ShenquProtocol.TextIdsRequest.class, ShenquProtocol.DetailListPageRequestAck.class, ShenquProtocol.PairIdsRequest.class, ShenquProtocol.DetailListPageRequest.class, ShenquProtocol.PairIdsAckPush.class, ShenquProtocol.DetailListPageAckPush.class, ShenquProtocol.MapOnlyRequest.class, ShenquProtocol.BoolStatusResponse.class, ShenquProtocol.DetailPairRequest.class, ShenquProtocol.DetailListPageResponse.class, ShenquProtocol.ShenquRecordReq.class, ShenquProtocol.ShenquRecordRsp.class, ShenquProtocol.TextTimestampRequest.class, ShenquProtocol.ResultMapResponse.class, ShenquProtocol.ShenquDetailReq.class, ShenquProtocol.ShenquDetailRsp.class, ShenquProtocol.ShenquDetailListReq.class, ShenquProtocol.ShenquDetailListRsp.class, ShenquProtocol.ShenquNoteReq.class, ShenquProtocol.ShenquDetailPageRsp.class, ShenquProtocol.ShenquPageReq.class, ShenquProtocol.ShenquCommentStatusRsp.class, ShenquProtocol.PAddShenquCommentReq.class, ShenquProtocol.PAddShenquCommentRsp.class, ShenquProtocol.PDelShenquCommentReq.class, ShenquProtocol.PDelShenquCommentRsp.class, ShenquProtocol.PQueryShenquCommentReq.class, ShenquProtocol.PQueryShenquCommentRsp.class, ShenquProtocol.PShenquExtraReq.class, ShenquProtocol.PShenquExtraRsp.class, ShenquProtocol.PShenquTanmuReq.class, ShenquProtocol.QueryShenquTanmuRsp.class, ShenquProtocol.ShenquFlagReq.class, ShenquProtocol.ShenquStatRsp2.class, ShenquProtocol.ShenquPairReq.class, ShenquProtocol.ShenquListRsp2.class, ShenquProtocol.ShenquSaveReq.class, ShenquProtocol.ShenquTaskRsp.class, ShenquProtocol.QueryShenquAllRankReq.class, ShenquProtocol.QueryShenquAllRankRsp.class, ShenquProtocol.ShenquDraftReq.class, ShenquProtocol.QueryTimePointRsp.class, ShenquProtocol.ShenquOptionReq.class, ShenquProtocol.QueryShenquAllRankTimePointRsp.class, ShenquProtocol.ShenquExtraReq.class, ShenquProtocol.ShenquSimpleRsp.class, ShenquProtocol.ShenquStatusReq.class, ShenquProtocol.ShenquDetailListRsp2.class, ShenquProtocol.ShenquConfigReq2.class, ShenquProtocol.ShenquMapRsp.class, ShenquProtocol.ShenquCoinReq.class, ShenquProtocol.ShenquNoticeRsp.class, ShenquProtocol.ShenquStringReq.class, ShenquProtocol.ShenquStringRsp.class, ShenquProtocol.ShenquTagReq.class, ShenquProtocol.ShenquIdListRsp.class, ShenquProtocol.PairIdsAckRequest.class, ShenquProtocol.DetailListPageAckResponse.class, ShenquProtocol.ShenquLabelReq.class, ShenquProtocol.ShenquRecordRsp2.class, ShenquProtocol.ShenquSettingReq.class, ShenquProtocol.ShenquFeedRsp.class, ShenquProtocol.ShenquActionReq.class, ShenquProtocol.QueryShenquListRsp.class, ShenquProtocol.ShenquStatReq.class, ShenquProtocol.ShenquStatRsp.class, ShenquProtocol.ShenquRecordReq2.class, ShenquProtocol.ShenquRankRsp.class, ShenquProtocol.PQueryShenquCommentPageReq.class, ShenquProtocol.PQueryShenquCommentPageRsp.class, ShenquProtocol.ShenquSingleRequest.class, ShenquProtocol.ShenquStatsResponse.class, ShenquProtocol.SetShenquFlagReq.class, ShenquProtocol.QueryShenquDetailRsp.class, ShenquProtocol.ConfigReq.class, ShenquProtocol.ShenquConfigRsp.class, ShenquProtocol.ShenquInfoReq.class, ShenquProtocol.ShenquInfoRsp.class, ShenquProtocol.SubmitShenquReq.class, ShenquProtocol.ShenquInfoRsp2.class, ShenquProtocol.ShenquTanmuPageReq.class, ShenquProtocol.QueryShenquBottomTanmuRsp.class, ShenquProtocol.ShenquListReq.class, ShenquProtocol.ShenquListRsp.class, ShenquProtocol.ShenquInfoReq3.class, ShenquProtocol.ShenquPageRsp.class, ShenquProtocol.ShenquQueryRequest.class, ShenquProtocol.ShenquTextResponse.class, ShenquProtocol.ShenquUpdateRequest.class, ShenquProtocol.ShenquDetailPageResponse.class, ShenquProtocol.ShenquDetailListResponse.class, ShenquProtocol.ConfigQueryRequest.class, ShenquProtocol.ConfigRequest.class, ShenquProtocol.ConfigResponse.class, ShenquProtocol.ShenquBatchRequest.class, ShenquProtocol.ShenquDetailResponse.class, ShenquProtocol.ActionStatRequest.class, ShenquProtocol.ActionStatResponse.class, ShenquProtocol.ShenquStatusRequest.class, ShenquProtocol.ShenquDetailPageResponse2.class, ShenquProtocol.VideoStatRequest.class, ShenquProtocol.VideoDetailResponse.class, ShenquProtocol.ShenquCountRequest.class, ShenquProtocol.ShenquRankResponse.class, ShenquProtocol.DianZanRequest.class, ShenquProtocol.DianZanColumnResponse.class, ShenquProtocol.TagQueryRequest.class, ShenquProtocol.TagListResponse.class, ShenquProtocol.ShenquSquareReq.class, ShenquProtocol.ShenquSquareRsp.class, ShenquProtocol.ShenquTextRequest.class, ShenquProtocol.TinyVideoTopicResponse.class, ShenquProtocol.ShenquInfoReq2.class, ShenquProtocol.ShenquInfoRsp3.class, ShenquProtocol.ShenquNoteRequest.class, ShenquProtocol.VideoTopicGroupMemberResponse.class, ShenquProtocol.ShenquNameRequest.class, ShenquProtocol.ShenquFlagResponse.class, ShenquProtocol.ShenquTitleRequest.class, ShenquProtocol.ShenquFlagNotify.class, ShenquProtocol.PageQueryRequest.class, ShenquProtocol.PageListResponse.class, ShenquProtocol.CodeExtendReq.class, ShenquProtocol.ExtendListRsp.class, ShenquProtocol.CodeBatchExtendReq.class, ShenquProtocol.CodeBatchExtendRsp.class, ShenquProtocol.ThreeValueExtendReq.class, ShenquProtocol.TopicGroupListExtRsp.class, ShenquProtocol.TwoValueExtendReq.class, ShenquProtocol.TopicGroupListRsp.class, ShenquProtocol.IdSetExtendReq.class, ShenquProtocol.CodeMapExtendRsp.class, ShenquProtocol.CodeExtendRsp.class, ShenquProtocol.VideoAddFollowReq.class, ShenquProtocol.VideoAddFollowRsp.class, ShenquProtocol.ContractGroupReq.class, ShenquProtocol.ContractGroupRsp.class, ShenquProtocol.TopicAdminReq.class, ShenquProtocol.TopicAdminRsp.class, ShenquProtocol.TopicImageReq.class, ShenquProtocol.TopicListRsp.class, ShenquProtocol.TopicVoteReq.class, ShenquProtocol.TopicInfoRsp.class, ShenquProtocol.TopicStatReq.class, ShenquProtocol.TopicStatRsp.class, ShenquProtocol.ShenquSquareRequest.class, ShenquProtocol.ShenquSquareResponse.class, ShenquProtocol.ShenquCounterReq.class, ShenquProtocol.QueryShenquTimeRsp.class, ShenquProtocol.ShenquActionReq2.class, ShenquProtocol.PShenquTanmuListRsp.class, ShenquProtocol.ConfigViewListReq.class, ShenquProtocol.ConfigViewListRsp.class, ShenquProtocol.SingleCodeExtendReq.class, ShenquProtocol.ThreeStatusExtRsp.class, ShenquProtocol.SimpleExtendReq.class, ShenquProtocol.TriStatusExtRsp.class, ShenquProtocol.BatchDeleteVideoReq.class, ShenquProtocol.BatchDeleteVideoRsp.class });
    }

    public static class BatchDeleteVideoRsp implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.BATCH_DELETE_VIDEO_RSP;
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

        @Override
        public void encodeBody(ProtoPacket buf) {
        }

        /**
         * Body is a Uint32 result followed by a string map. result is stored as a Java int through
         * intValue().
         */
        @Override
        public void decodeBody(ProtoPacket buf) {
            Unpack marshaller = new Unpack(buf.payload());
            this.result = marshaller.popUint32().intValue();
            // Decodes into the map that the field initializer created, so extendInfo is non-null
            // before and after decoding.
            UnmarshalHelper.unmarshalStringMap(marshaller, extendInfo);
        }

        @Override
        public String toString() {
            return "PTinyVideoBatchDeleteRsp{extendInfo=" + extendInfo + ", result=" + result + '}';
        }
    }

    public static class BatchDeleteVideoReq implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.BATCH_DELETE_VIDEO_REQ;
        /**
         * A HashSet drops duplicate ids, and its iteration order is unspecified. The ids may
         * therefore go out in any order, and each id is sent at most once.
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
         * Only uids goes into the payload. The marshalled set is the whole body.
         */
        @Override
        public void encodeBody(ProtoPacket buf) {
            Pack marshaller = new Pack();
            MarshalHelper.marshalUint64Set(marshaller, this.uids);
            buf.setPayload(marshaller.toBytes());
        }

        /**
         * Request types are encoded only, so decodeBody reads nothing from the packet.
         */
        @Override
        public void decodeBody(ProtoPacket buf) {
        }

        @Override
        public String toString() {
            return "PTinyVideoBatchDeleteReq{extendInfo=" + extendInfo + ", uids=" + uids + '}';
        }
    }

    public static class TriStatusExtRsp implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.TRI_STATUS_EXT_RSP;
        /**
         * The status fields default to 0, so they are non-null even if decodeBody is never called.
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

        /**
         * Response types are decoded only, so encodeBody leaves the packet payload untouched.
         */
        @Override
        public void encodeBody(ProtoPacket buf) {
        }

        /**
         * Layout is three Uint32 statuses in the order A, B, C, followed by the string map.
         */
        @Override
        public void decodeBody(ProtoPacket buf) {
            Unpack marshaller = new Unpack(buf.payload());
            this.statusA = marshaller.popUint32();
            this.statusB = marshaller.popUint32();
            this.statusC = marshaller.popUint32();
            UnmarshalHelper.unmarshalStringMap(marshaller, extendInfo);
        }
    }

    public static class SimpleExtendReq implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.SIMPLE_EXTEND_REQ;
        /**
         * Has no default value, so set code before encodeBody. The map already starts out empty.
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
         * Body is code followed by the string map. An empty extendInfo still writes a map entry,
         * so the layout stays the same.
         */
        @Override
        public void encodeBody(ProtoPacket buf) {
            Pack marshaller = new Pack();
            marshaller.pushUint32(this.code);
            MarshalHelper.marshalStringMap(marshaller, this.extendInfo);
            buf.setPayload(marshaller.toBytes());
        }

        @Override
        public void decodeBody(ProtoPacket buf) {
        }
    }

    public static class ThreeStatusExtRsp implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.THREE_STATUS_EXT_RSP;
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
        public void encodeBody(ProtoPacket buf) {
        }

        /**
         * Same byte layout as TriStatusExtRsp: three Uint32 statuses, then the string map. The two
         * types differ only in their commandId.
         */
        @Override
        public void decodeBody(ProtoPacket buf) {
            Unpack marshaller = new Unpack(buf.payload());
            this.statusA = marshaller.popUint32();
            this.statusB = marshaller.popUint32();
            this.statusC = marshaller.popUint32();
            UnmarshalHelper.unmarshalStringMap(marshaller, extendInfo);
        }
    }

    public static class SingleCodeExtendReq implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.SINGLE_CODE_EXTEND_REQ;
        /**
         * Has no default value, so it must be assigned before encodeBody pushes it.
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

        @Override
        public void encodeBody(ProtoPacket buf) {
            Pack marshaller = new Pack();
            marshaller.pushUint32(this.code);
            MarshalHelper.marshalStringMap(marshaller, this.extendInfo);
            buf.setPayload(marshaller.toBytes());
        }

        @Override
        public void decodeBody(ProtoPacket buf) {
        }
    }

    public static class CodeExtendRsp implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.CODE_EXTEND_RSP;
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
        public void encodeBody(ProtoPacket buf) {
        }

        /**
         * Layout is code, then the string map.
         */
        @Override
        public void decodeBody(ProtoPacket buf) {
            Unpack marshaller = new Unpack(buf.payload());
            this.code = marshaller.popUint32();
            UnmarshalHelper.unmarshalStringMap(marshaller, extendInfo);
        }
    }

    public static class CodeMapExtendRsp implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.CODE_MAP_EXTEND_RSP;
        public Uint32 code = new Uint32(0);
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
        public void encodeBody(ProtoPacket buf) {
        }

        /**
         * Layout is code, a Uint32-to-Uint32 map, then the string map. The numeric map must be
         * popped before extendInfo.
         */
        @Override
        public void decodeBody(ProtoPacket buf) {
            Unpack marshaller = new Unpack(buf.payload());
            this.code = marshaller.popUint32();
            // Fills the codeMap instance created with the field, rather than replacing it.
            UnmarshalHelper.unmarshalUint32Map(marshaller, this.codeMap);
            UnmarshalHelper.unmarshalStringMap(marshaller, extendInfo);
        }
    }

    public static class IdSetExtendReq implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.ID_SET_EXTEND_REQ;
        /**
         * A HashSet, so duplicate ids are sent once and their order on the wire is not fixed.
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
         * Body is the id set followed by the string map. The receiver reads them in that order.
         */
        @Override
        public void encodeBody(ProtoPacket buf) {
            Pack marshaller = new Pack();
            MarshalHelper.marshalUint32Set(marshaller, this.idSet);
            MarshalHelper.marshalStringMap(marshaller, this.extendInfo);
            buf.setPayload(marshaller.toBytes());
        }

        @Override
        public void decodeBody(ProtoPacket buf) {
        }
    }

    public static class CodeBatchExtendRsp implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.CODE_BATCH_EXTEND_RSP;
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
        public void encodeBody(ProtoPacket buf) {
        }

        /**
         * Same layout as CodeExtendRsp, code then the string map, under its own commandId.
         */
        @Override
        public void decodeBody(ProtoPacket buf) {
            Unpack marshaller = new Unpack(buf.payload());
            this.code = marshaller.popUint32();
            UnmarshalHelper.unmarshalStringMap(marshaller, extendInfo);
        }
    }

    public static class CodeBatchExtendReq implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.CODE_BATCH_EXTEND_REQ;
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
         * Body is code followed by the string map. code defaults to 0 when it is not set.
         */
        @Override
        public void encodeBody(ProtoPacket buf) {
            Pack marshaller = new Pack();
            marshaller.pushUint32(this.code);
            MarshalHelper.marshalStringMap(marshaller, this.extendInfo);
            buf.setPayload(marshaller.toBytes());
        }

        @Override
        public void decodeBody(ProtoPacket buf) {
        }
    }

    public static class ExtendListRsp implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.EXTEND_LIST_RSP;
        public Uint32 code = new Uint32(0);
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
        public void encodeBody(ProtoPacket buf) {
        }

        /**
         * This response carries a list of string maps in place of the single extendInfo map used
         * by its sibling types.
         */
        @Override
        public void decodeBody(ProtoPacket buf) {
            Unpack marshaller = new Unpack(buf.payload());
            this.code = marshaller.popUint32();
            UnmarshalHelper.unmarshalStringMapList(marshaller, this.extendInfoList);
        }
    }

    public static class CodeExtendReq implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.CODE_EXTEND_REQ;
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
         * Body is code followed by the string map. code defaults to 0 when it is not set.
         */
        @Override
        public void encodeBody(ProtoPacket buf) {
            Pack marshaller = new Pack();
            marshaller.pushUint32(this.code);
            MarshalHelper.marshalStringMap(marshaller, this.extendInfo);
            buf.setPayload(marshaller.toBytes());
        }

        @Override
        public void decodeBody(ProtoPacket buf) {
        }
    }

    public static class TopicGroupListRsp implements IEntProtocol {
        /**
         * These topic-group messages take CMD_SUBMIT_ID as their service id, not MAIN_SERVICE_ID.
         * Both ids identify a message together with commandId.
         */
        public static final Uint32 serviceId = ProtocolIds.CMD_SUBMIT_ID;
        public static final Uint32 commandId = CommandIds.TOPIC_GROUP_LIST_RSP;
        public Uint32 code = new Uint32(0);
        public String text = "";
        public Uint32 valueA = new Uint32(0);
        public Uint32 valueB = new Uint32(0);
        public Uint32 valueC = new Uint32(0);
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
        public void encodeBody(ProtoPacket buf) {
        }

        /**
         * Layout is code, text, three Uint32 values, the group list, then the string map. Each pop
         * consumes bytes, so reordering any line corrupts all the fields after it.
         */
        @Override
        public void decodeBody(ProtoPacket buf) {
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

    public static class TwoValueExtendReq implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.CMD_SUBMIT_ID;
        public static final Uint32 commandId = CommandIds.TWO_VALUE_EXTEND_REQ;
        /**
         * valueA and valueB start out null and must both be set before encodeBody.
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
        public void encodeBody(ProtoPacket buf) {
            Pack marshaller = new Pack();
            // pushUint32 returns the Pack, so the two values are chained in wire order: valueA
            // first, then valueB.
            marshaller.pushUint32(this.valueA).pushUint32(this.valueB);
            MarshalHelper.marshalStringMap(marshaller, this.extendInfo);
            buf.setPayload(marshaller.toBytes());
        }

        @Override
        public void decodeBody(ProtoPacket buf) {
        }
    }

    public static class TopicGroupListExtRsp implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.CMD_SUBMIT_ID;
        public static final Uint32 commandId = CommandIds.TOPIC_GROUP_LIST_EXT_RSP;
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
        public void encodeBody(ProtoPacket buf) {
        }

        /**
         * The extended variant adds total right after code, and adds sequenceId (64-bit) and flag
         * between the group list and the map. The pop sequence must follow that layout. Reusing
         * TopicGroupListRsp's order would misread every field after code.
         */
        @Override
        public void decodeBody(ProtoPacket buf) {
            Unpack marshaller = new Unpack(buf.payload());
            this.code = marshaller.popUint32();
            this.total = marshaller.popUint32();
            this.text = marshaller.popString();
            this.valueA = marshaller.popUint32();
            this.valueB = marshaller.popUint32();
            this.valueC = marshaller.popUint32();
            UnmarshalHelper.unmarshalList(marshaller, this.topicGroups, ShenquTopicGroupMarshall.class);
            // sequenceId is 8 bytes. Popping it as a Uint32 would shift flag and the map by 4
            // bytes.
            this.sequenceId = marshaller.popUint64();
            this.flag = marshaller.popUint32();
            UnmarshalHelper.unmarshalStringMap(marshaller, extendInfo);
        }
    }

    public static class ThreeValueExtendReq implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.CMD_SUBMIT_ID;
        public static final Uint32 commandId = CommandIds.THREE_VALUE_EXTEND_REQ;
        /**
         * These fields are package-private and default to 0, so the request still encodes if the
         * caller sets none of them.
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
        public void encodeBody(ProtoPacket buf) {
            Pack marshaller = new Pack();
            // Wire order is valueA, valueB, valueC, then the string map.
            marshaller.pushUint32(this.valueA).pushUint32(this.valueB).pushUint32(this.valueC);
            MarshalHelper.marshalStringMap(marshaller, this.extendInfo);
            buf.setPayload(marshaller.toBytes());
        }

        @Override
        public void decodeBody(ProtoPacket buf) {
        }
    }

    /**
     * Nested topic-group record, read from TopicGroupListRsp and TopicGroupListExtRsp through
     * UnmarshalHelper.unmarshalList. marshall writes nothing, so this type is only ever read from
     * the wire, never sent.
     */
    public static class ShenquTopicGroupMarshall implements Marshallable, Serializable {
        public String name;
        public Uint64 id;
        public String tinyGroupUrl;
        public Uint32 cnt;
        public String description;
        public Map<String, String> extendInfo = new HashMap<>();
        public Uint64 playCnt;
        /**
         * Transient, so Java serialization skips it and a deserialized copy has extra == null. It
         * is never touched by marshall or unmarshall.
         */
        public transient Object extra;

        @Override
        public void marshall(Pack writeBuffer) {
        }

        @Override
        public void unmarshall(Unpack readBuffer) {
            // The wire order is name, id, tinyGroupUrl, cnt, description, playCnt, then the string
            // map. This differs from the field declaration order because playCnt is read before
            // extendInfo. Keep the pops in this exact order, since every later field depends on
            // the earlier ones consuming the right bytes.
            this.name = readBuffer.popString();
            this.id = readBuffer.popUint64();
            this.tinyGroupUrl = readBuffer.popString();
            this.cnt = readBuffer.popUint32();
            this.description = readBuffer.popString();
            this.playCnt = readBuffer.popUint64();
            UnmarshalHelper.unmarshalStringMap(readBuffer, extendInfo);
        }
    }
}
