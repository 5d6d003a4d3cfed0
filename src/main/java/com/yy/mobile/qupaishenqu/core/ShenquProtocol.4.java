package com.yy.mobile.qupaishenqu.core;

import com.yy.mobile.util.log.Logger;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Packet;
import com.yy.mobile.yyprotocol.core.PackHelper;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.UnpackHelper;
import com.yy.mobile.yyprotocol.core.Unpack;
import com.garvato.core.ent.protos.IEntProtocol;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShenquProtocol {

    /**
     * Identifiers for this protocol family. Each is an unsigned 32-bit value wrapped in Uint32.
     */
    public static final class ProtocolIds {
        /**
         * 协议主题ID
         */
        public static final Uint32 MAIN_SERVICE_ID = new Uint32(0xC26);

        public static final Uint32 CMD_SUBMIT_ID = new Uint32(3119);

        public static final Uint32 CMD_QUERY_ID = new Uint32(3121);

        public static final Uint32 CATEGORY_SERVICE_ID = new Uint32(0xce7);
    }

    /**
     * Outgoing request carrying status, flags and an extras map. Its wire layout is status, flags,
     * extras.
     */
    public static class ShenquFlagReq implements IEntProtocol {
        /**
         * queryUri is what getServiceId returns and replyUri is what getCommandId returns, so the
         * names do not describe their roles. Every type in this file shares MAIN_SERVICE_ID, and
         * only the command id tells them apart.
         */
        public static final Uint32 queryUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 replyUri = CommandIds.CMD_97;

        public Uint32 status;
        public Uint32 flags;
        public Map<String, String> extras;

        /**
         * The defaults keep every field non-null, so marshal works even when the caller sets only
         * some of them.
         */
        public ShenquFlagReq() {
            this.status = new Uint32(0);
            this.flags = new Uint32(0);
            this.extras = new HashMap();
        }

        /**
         * The push order is the wire layout. Both integers go out as Uint32 ahead of the map, and
         * the receiver reads them back in this same order.
         */
        public void marshal(Packet p) {
            Pack po = new Pack();
            po.pushUint32(this.status);
            po.pushUint32(this.flags);
            PackHelper.marshalStringMap(po, this.extras);
            p.setData(po.toData());
        }

        /**
         * This type is only sent, so unmarshal reads nothing.
         */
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
     * Reply with the layout pageNo, totalCount, details, extras. It is only received, so marshal
     * writes nothing.
     */
    public static class ShenquStatRsp2 implements IEntProtocol {
        public static final Uint32 queryUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 replyUri = CommandIds.CMD_98;

        public Uint32 pageNo;
        public Uint32 totalCount;
        public List<ShenquDetailMarshall> details;
        public Map<String, String> extras;

        /**
         * Collections start empty, so a reply that fails before unmarshal still exposes non-null
         * fields.
         */
        public ShenquStatRsp2() {
            this.pageNo = new Uint32(0);
            this.totalCount = new Uint32(0);
            this.details = new ArrayList();
            this.extras = new HashMap();
        }

        public void marshal(Packet p) {
        }

        /**
         * The pops must follow the sender's order exactly. If any field is read with the wrong
         * width or count, every field after it is misread.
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
     * Same layout as ShenquStatRsp2, under a different command id.
     */
    public static class ShenquListRsp2 implements IEntProtocol {
        public static final Uint32 queryUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 replyUri = CommandIds.CMD_109;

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
     * Same body as ShenquFlagReq (status, flags, extras), sent under a different command id.
     */
    public static class ShenquPairReq implements IEntProtocol {
        public static final Uint32 queryUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 replyUri = CommandIds.CMD_108;
        public Uint32 status;
        public Uint32 flags;
        public Map<String, String> extras;

        public ShenquPairReq() {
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
     * Wire layout is status, flags, version, extras.
     */
    public static class ShenquSaveReq implements IEntProtocol {
        public static final Uint32 queryUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 replyUri = CommandIds.CMD_405;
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
     * Wire layout is status, flags, version, title, extras.
     */
    public static class ShenquDraftReq implements IEntProtocol {
        public static final Uint32 queryUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 replyUri = CommandIds.CMD_411;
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

        public void marshal(Packet p) {
            Pack po = new Pack();
            po.pushUint32(this.status);
            po.pushUint32(this.flags);
            po.pushUint32(this.version);
            // The title sits after the three integers and before the map. The receiver must expect
            // the string in exactly this slot.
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
     * Same layout as ShenquStatRsp2, under a different command id.
     */
    public static class ShenquTaskRsp implements IEntProtocol {
        public static final Uint32 queryUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 replyUri = CommandIds.CMD_406;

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
     * Layout is pageNo, totalCount, details, then the extendInfo map.
     */
    public static class QueryTimePointRsp implements IEntProtocol {
        public static final Uint32 queryUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 replyUri = CommandIds.CMD_412;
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
            // The guard avoids building the message string when logging is off. The size is logged
            // only after the list has been filled.
            if(!Logger.isLogDisabled()){
                Logger.debug("test"," QueryShenquTimePointRsp list.size == " + this.details.size(), new Object[0]);
            }
            // This reply's trailing map lands in extendInfo rather than extras as in the sibling
            // replies.
            UnpackHelper.unmarshalStringMap(pi, this.extendInfo);
            if(!Logger.isLogDisabled()){
                Logger.debug("test"," QueryShenquTimePointRsp extendInfo.isEmpty() == " + this.extendInfo.isEmpty(), new Object[0]);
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
     * Layout is pageNo, ids, details, extras. It has no totalCount, so the second field on the
     * wire is a list, not an integer.
     */
    public static class ShenquIdListRsp implements IEntProtocol {
        public static final Uint32 queryUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 replyUri = CommandIds.CMD_428;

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
            // The id list comes before details here, unlike the other list replies, where details
            // follow the header integers directly.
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
     * The body is only the extras map, so every parameter travels as a string key and value.
     */
    public static class ShenquTagReq implements IEntProtocol {
        public static final Uint32 queryUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 replyUri = CommandIds.CMD_427;
        public Map<String, String> extras;

        public ShenquTagReq() {
            this.extras = new HashMap();
        }

        /**
         * With an empty map the packet still carries the map header, so the request is never
         * zero-length.
         */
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
     * Map-only request like ShenquTagReq, under a different command id.
     */
    public static class ShenquLabelReq implements IEntProtocol {
        public static final Uint32 queryUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 replyUri = CommandIds.CMD_433;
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
     * Layout is pageNo, a list of string maps, then extras. It has no totalCount.
     */
    public static class ShenquRecordRsp2 implements IEntProtocol {
        public static final Uint32 queryUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 replyUri = CommandIds.CMD_434;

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
            // Each record is a whole string map, not a ShenquDetailMarshall.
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
     * Same layout as ShenquStatRsp2, under a different command id.
     */
    public static class ShenquDetailListRsp2 implements IEntProtocol {
        public static final Uint32 queryUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 replyUri = CommandIds.CMD_418;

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
     * Map-only request; all arguments are passed as string pairs in extras.
     */
    public static class ShenquConfigReq2 implements IEntProtocol {
        public static final Uint32 queryUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 replyUri = CommandIds.CMD_419;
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
     * Layout is pageNo, idMap, details, extras. The keys and values of idMap are both Uint32.
     */
    public static class ShenquMapRsp implements IEntProtocol {
        public static final Uint32 queryUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 replyUri = CommandIds.CMD_420;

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
            // idMap sits between pageNo and details on the wire.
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
     * Map-only request, under its own command id.
     */
    public static class ShenquOptionReq implements IEntProtocol {
        public static final Uint32 queryUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 replyUri = CommandIds.CMD_413;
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
     * Map-only request, under its own command id.
     */
    public static class ShenquExtraReq implements IEntProtocol {
        public static final Uint32 queryUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 replyUri = CommandIds.CMD_415;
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
     * Layout is pageNo, details, extras, with no totalCount between pageNo and the list.
     */
    public static class ShenquSimpleRsp implements IEntProtocol {
        public static final Uint32 queryUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 replyUri = CommandIds.CMD_416;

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
     * Same body as ShenquSaveReq's marshal (status, flags, version, extras), under a different
     * command id.
     */
    public static class ShenquStatusReq implements IEntProtocol {
        public static final Uint32 queryUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 replyUri = CommandIds.CMD_417;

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

        /**
         * version is pushed as the third integer, before the map. The receiver expects three
         * integers here, not two as in ShenquFlagReq.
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
     * Same body as ShenquFlagReq, under a different command id.
     */
    public static class ShenquInfoReq3 implements IEntProtocol {
        public static final Uint32 queryUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 replyUri = CommandIds.CMD_471;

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
     * Paged reply with four header integers before the list. Their declaration order does not
     * match the read order in unmarshal.
     */
    public static class ShenquPageRsp implements IEntProtocol {
        public static final Uint32 queryUri = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 replyUri = CommandIds.CMD_472;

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
         * With four Uint32 headers, details starts 16 bytes into the body, assuming Uint32 packs
         * as 4 bytes. Sharing a read routine with the two-header replies would misplace the list.
         */
        public void unmarshal(Packet p) {
            Unpack pi = new Unpack(p.getData());
            this.pageNo = pi.popUint32();
            this.totalCount = pi.popUint32();
            this.cursor = pi.popUint32();
            // The wire order is pageNo, totalCount, cursor, pageSize, which differs from the
            // declaration order above. pageSize comes last, so reordering these pops to match the
            // fields would silently swap values.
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



}
