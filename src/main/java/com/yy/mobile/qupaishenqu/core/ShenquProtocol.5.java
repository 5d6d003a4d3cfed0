package com.yy.mobile.qupaishenqu.core;

import com.yy.mobile.util.log.Logger;
import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.Int64;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.yy.mobile.yyprotocol.core.Unpack;
import com.garvato.core.ent.protos.IEntProtocol;
import com.garvato.core.shenqu.IPlayVideoInfo;
import com.garvato.core.shenqu.ShenquCommentMarshall;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * Message classes for one protocol. Each encode pushes fields in a fixed order and each decode
 * pops them in that same order. Reordering, adding or removing a push or pop in one place without
 * matching the peer breaks every field after it.
 */
public class ShenquProtocol {
    public final static class ProtocolIds {
        /**
         * Every request and response in this file is sent under this service id and told apart
         * only by its command id.
         */
        public static final Uint32 MAIN_SERVICE_ID = new Uint32(3110);
        public static final Uint32 CMD_SUBMIT_ID = new Uint32(3119);
        public static final Uint32 CMD_QUERY_ID = new Uint32(3121);
        public static final Uint32 CATEGORY_SERVICE_ID = new Uint32(3303);
    }

    /**
     * @description 点赞用户信息Marshall
     */
    public static class TinyVideoDianZanColumn implements Marshallable, Serializable {
        public Uint64 uid = new Uint64(0);
        public Uint64 resid = new Uint64(0);
        public String addtime; // 点赞时间
        public String nick; // 用户昵称
        public int role;
        public String sign;
        public String yyNum;
        public String imLogo;
        public String sex;
        public Map<String, String> extendInfo = new HashMap<String, String>();
        public boolean isFocus = false;

        /**
         * Returns a boxed Long built from the unsigned 64-bit value through longValue.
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

        @Override
        public void marshall(Pack outputStream) {
            // marshall and unmarshall must keep the same field order.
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
            // Entries are read into the existing map, which the field initializer creates, so it
            // is never null here.
            UnmarshalContainer.unmarshalStringMap(inputStream, this.extendInfo);
            isFocus = inputStream.popBoolean();
        }
    }

    /**
     * marshall writes nothing, so this entry is only ever read. The wire order is duration,
     * content, then the string map.
     */
    public static class ShenquTanmuInfoMarshall implements Marshallable, Serializable {
        public Uint32 duration = new Uint32(0);
        public String content;
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public void marshall(Pack outputStream) {

        }

        @Override
        public void unmarshall(Unpack inputStream) {
            duration = inputStream.popUint32();
            content = inputStream.popString();
            UnmarshalContainer.unmarshalStringMap(inputStream, this.extendInfo);
        }
    }

    public static class ShenquTanmuMarshall implements Marshallable, Serializable {
        /**
         * Entries are appended to this list on unmarshall, so reusing an instance keeps the
         * earlier entries.
         */
        public List<ShenquTanmuInfoMarshall> content = new ArrayList<ShenquTanmuInfoMarshall>();

        @Override
        public void marshall(Pack outputStream) {
            MarshalContainer.marshalList(outputStream, content);
        }

        @Override
        public void unmarshall(Unpack inputStream) {
            UnmarshalContainer.unmarshalList(inputStream, content, ShenquTanmuInfoMarshall.class);
        }
    }

    /**
     * marshall writes nothing, so this item is only ever read. The wire order is view, scope,
     * part, configval, then the string map.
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

        @Override
        public void unmarshall(Unpack inputStream) {
            view = inputStream.popUint32();
            scope = inputStream.popString();
            part = inputStream.popUint32();
            configval = inputStream.popString();
            UnmarshalContainer.unmarshalStringMap(inputStream, this.extendInfo);
        }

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
     * uid has no default, unlike extendInfo, which always starts as an empty map.
     */
    public static class PShenquExtraReq implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.CMD_403;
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
        public void encode(ByteString packet) {
            Pack outputStream = new Pack();
            outputStream.pushUint64(uid);
            MarshalContainer.marshalStringMap(outputStream, extendInfo);
            packet.setBytes(outputStream.toBytes());
        }

        @Override
        public void decode(ByteString packet) {
        }
    }

    public static class PShenquExtraRsp implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.CMD_404;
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
        public void encode(ByteString packet) {
        }

        @Override
        public void decode(ByteString packet) {
            // The wire order is result, uid, count, then the string map.
            Unpack inputStream = new Unpack(packet.getBytes());
            result = inputStream.popUint32();
            uid = inputStream.popUint64();
            count = inputStream.popUint32();
            UnmarshalContainer.unmarshalStringMap(inputStream, extendInfo);
        }
    }

    public static class PQueryShenquCommentReq implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.CMD_401;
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
        public void encode(ByteString packet) {
            // The wire order is resid, curIndex, pageSize, then the string map. The decode below
            // reads the same layout.
            Pack outputStream = new Pack();
            outputStream.pushUint64(resid);
            outputStream.pushUint32(curIndex);
            outputStream.pushUint32(pageSize);
            MarshalContainer.marshalStringMap(outputStream, extendInfo);
            packet.setBytes(outputStream.toBytes());
        }

        @Override
        public void decode(ByteString packet) {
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
     * Same layout as PQueryShenquCommentReq; only the command id differs.
     */
    public static class PQueryShenquCommentPageReq implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.CMD_114;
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
        public void encode(ByteString packet) {
            // This layout must stay in step with PQueryShenquCommentReq when either changes, since
            // both share one decode order.
            Pack outputStream = new Pack();
            outputStream.pushUint64(resid);
            outputStream.pushUint32(curIndex);
            outputStream.pushUint32(pageSize);
            MarshalContainer.marshalStringMap(outputStream, extendInfo);
            packet.setBytes(outputStream.toBytes());
        }

        @Override
        public void decode(ByteString packet) {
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

    public static class PQueryShenquCommentRsp implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.CMD_402;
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
        public void encode(ByteString packet) {
        }

        @Override
        public void decode(ByteString packet) {
            Unpack inputStream = new Unpack(packet.getBytes());
            result = inputStream.popUint32();
            resid = inputStream.popUint64();
            total = inputStream.popUint32();
            // The comment list comes before the string map on the wire.
            UnmarshalContainer.unmarshalList(inputStream, comments, ShenquCommentMarshall.class);
            UnmarshalContainer.unmarshalStringMap(inputStream, extendInfo);
        }
    }

    /**
     * Same layout as PQueryShenquCommentRsp; only the command id differs.
     */
    public static class PQueryShenquCommentPageRsp implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.CMD_115;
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
        public void encode(ByteString packet) {
        }

        @Override
        public void decode(ByteString packet) {
            Unpack inputStream = new Unpack(packet.getBytes());
            result = inputStream.popUint32();
            resid = inputStream.popUint64();
            total = inputStream.popUint32();
            UnmarshalContainer.unmarshalList(inputStream, comments, ShenquCommentMarshall.class);
            UnmarshalContainer.unmarshalStringMap(inputStream, extendInfo);
        }
    }

    public static class PDelShenquCommentReq implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.CMD_93;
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

        @Override
        public void encode(ByteString packet) {
            // commentId is written before resid, and decode reads them in that order.
            Pack outputStream = new Pack();
            outputStream.pushUint64(commentId);
            outputStream.pushUint64(resid);
            MarshalContainer.marshalStringMap(outputStream, extendInfo);
            packet.setBytes(outputStream.toBytes());
        }

        @Override
        public void decode(ByteString packet) {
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

    public static class PDelShenquCommentRsp implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.CMD_94;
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
        public void encode(ByteString packet) {
            // Encode and decode both use result followed by the string map.
            Pack outputStream = new Pack();
            outputStream.pushUint32(result);
            MarshalContainer.marshalStringMap(outputStream, extendInfo);
            packet.setBytes(outputStream.toBytes());
        }

        @Override
        public void decode(ByteString packet) {
            Unpack inputStream = new Unpack(packet.getBytes());
            result = inputStream.popUint32();
            UnmarshalContainer.unmarshalStringMap(inputStream, extendInfo);
        }

        @Override
        public String toString() {
            return "PDelShenquCommentRsp  --[result : " + result + "]{extendInfo size:" + extendInfo.size() + "}";
        }
    }

    public static class PAddShenquCommentReq implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.CMD_91;
        public Uint64 resid;
        public Uint32 offset;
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
        public void encode(ByteString packet) {
            // The wire order is resid, offset, comment, then the string map. comment defaults to
            // an empty string rather than null.
            Pack outputStream = new Pack();
            outputStream.pushUint64(resid);
            outputStream.pushUint32(offset);
            outputStream.pushString(comment);
            MarshalContainer.marshalStringMap(outputStream, extendInfo);
            packet.setBytes(outputStream.toBytes());
        }

        @Override
        public void decode(ByteString packet) {
            Unpack inputStream = new Unpack(packet.getBytes());
            resid = inputStream.popUint64();
            offset = inputStream.popUint32();
            comment = inputStream.popString();
            UnmarshalContainer.unmarshalStringMap(inputStream, extendInfo);
        }

        @Override
        public String toString() {
            return "PAddShenquCommentReq  --[resid : " + resid + "][offset : " + offset + "][comment : " + comment + "]{extendInfo size:" + extendInfo.size() + "}";
        }

    }

    public static class PAddShenquCommentRsp implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.CMD_92;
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
        public void encode(ByteString packet) {
            Pack outputStream = new Pack();
            outputStream.pushUint32(result);
            MarshalContainer.marshalStringMap(outputStream, extendInfo);
            packet.setBytes(outputStream.toBytes());
        }

        @Override
        public void decode(ByteString packet) {
            Unpack inputStream = new Unpack(packet.getBytes());
            result = inputStream.popUint32();
            UnmarshalContainer.unmarshalStringMap(inputStream, extendInfo);
        }

        @Override
        public String toString() {
            return "PAddShenquCommentRsp  --[result : " + result + "]{extendInfo size:" + extendInfo.size() + "}";
        }

        /**
         * True only when the "isshare" entry equals exactly "1". A missing key or any other value
         * gives false.
         */
        public boolean isShare() {
            String isShare = extendInfo.get("isshare");
            return isShare != null && isShare.equals("1");
        }

        /**
         * True only when the "islike" entry equals exactly "1". A missing key or any other value
         * gives false.
         */
        public boolean isLike() {
            String isLike = extendInfo.get("islike");
            return isLike != null && isLike.equals("1");
        }
    }

    public static class PShenquTanmuReq implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.CMD_95;
        /**
         * seqId is signed 64-bit here, unlike the unsigned ids in the other requests, and starts
         * at 0.
         */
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
        public void encode(ByteString packet) {
            Pack outputStream = new Pack();
            outputStream.pushInt64(seqId);
            MarshalContainer.marshalStringMap(outputStream, extendInfo);
            packet.setBytes(outputStream.toBytes());
        }

        @Override
        public void decode(ByteString packet) {
        }
    }

    /**
     * The reply to PShenquTanmuReq. Only a zero result carries a compressed payload, which decode
     * inflates.
     */
    public static class QueryShenquTanmuRsp implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.CMD_96;
        public Uint32 result = new Uint32(0);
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
        public void encode(ByteString packet) {
        }

        @Override
        public void decode(ByteString packet) {
            Unpack inputStream = new Unpack(packet.getBytes());
            result = inputStream.popUint32();
            // Only a zero result carries a payload. For any other result, content and extendInfo
            // are left empty.
            if (result.intValue() == 0) {
                Uint32 length = inputStream.popUint32();
                byte[] data = inputStream.popBytes();
                int size = length.intValue();
                // A non-positive declared length, or no byte block, means nothing to inflate. For
                // example, a length of 0x80000000 reads as a negative int and returns here.
                if (size <= 0 || data == null) {
                    return;
                }
                // The payload after the result is a declared uncompressed length followed by a
                // zlib-compressed block. The stream buffer is at least 1 byte because
                // InflaterInputStream rejects a size of zero or less, and data may be an empty
                // array.
                InflaterInputStream myZipInputStream = new InflaterInputStream(new ByteArrayInputStream(data), new Inflater(), Math.max(1, data.length));
                try {
                    //解压
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // The copy buffer never exceeds the declared size or the compressed length,
                    // and is at least 1. For example, size 5000 with 1200 compressed bytes gives a
                    // 1200-byte buffer.
                    byte[] buffer = new byte[Math.max(1, Math.min(size, data.length))];
                    int count;
                    // Inflation stops once the declared size is reached, even if more would
                    // follow. Each read asks only for what is still missing. With size 5000 and
                    // 4800 already written, the next read is capped at 200 bytes.
                    while (out.size() < size
                            && (count = myZipInputStream.read(buffer, 0, Math.min(buffer.length, size - out.size()))) != -1) {
                        out.write(buffer, 0, count);
                    }
                    // If nothing was inflated, content and extendInfo stay as they were, empty
                    // unless filled earlier.
                    if (out.size() > 0) {
                        Unpack zipInputStream = new Unpack(out.toByteArray());
                        // The inflated bytes hold the Uint32-keyed map first and then the string
                        // map. Reading them in another order would misparse both.
                        UnmarshalContainer.unmarshalUint32Map(zipInputStream, content, ShenquTanmuMarshall.class);
                        UnmarshalContainer.unmarshalStringMap(zipInputStream, extendInfo);
                    }

                } catch (Exception e) {
                    Logger.error(this,e);
                } finally {
                    // The stream is closed whether or not inflating failed. An error while closing
                    // is only logged, so decode itself never throws from this block.
                    try {
                        myZipInputStream.close();
                    } catch (Exception e) {
                        Logger.error(this,e);
                    }
                }
            }
        }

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
     * The wire order is result, uid, curIndex, total, the Uint32-keyed map, then the string map.
     * All fields start at zero or empty, so they have values even if decode is never called.
     */
    public static class PShenquTanmuListRsp implements IEntProtocol {
        public static final Uint32 serviceId = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 commandId = CommandIds.CMD_804;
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
        public void encode(ByteString packet) {
        }

        @Override
        public void decode(ByteString packet) {
            Unpack inputStream = new Unpack(packet.getBytes());
            result = inputStream.popUint32();
            uid = inputStream.popUint64();
            curIndex  = inputStream.popUint32();
            total  = inputStream.popUint32();
            // Unlike QueryShenquTanmuRsp, this map is read straight from the packet without
            // decompression.
            UnmarshalContainer.unmarshalUint32Map(inputStream, content, ShenquTanmuMarshall.class);
            UnmarshalContainer.unmarshalStringMap(inputStream, extendInfo);
        }
    }

}
