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
import com.garvato.core.shenqu.ShenquDetailMarshall;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class ShenquProtocol {

    /**
     * 弹幕内容
     */
    public static class ShenquTanmuMarshall implements Marshallable, Serializable {
        public List<ShenquTanmuInfoMarshall> content = new ArrayList<>();

        /**
         * Writes the content list as one collection of marshallable items. unmarshall must read it
         * back with the same element type.
         */
        public void marshall(Pack $p) {
            MarshalContainer.marshalColMarshallable($p, content);
        }

        public void unmarshall(Unpack $o) {
            // Decodes into the existing content list instance, as ShenquTanmuInfoMarshall
            // elements.
            UnmarshalContainer.unmarshalColMarshallable($o, content, ShenquTanmuInfoMarshall.class);
        }
    }

    public static final class ProtocolIds {
        /**
         * Wire ids are held as Uint32 to match the protocol's unsigned 32-bit fields.
         */
        public static final Uint32 MAIN_SERVICE_ID = new Uint32(3110);

        public static final Uint32 CMD_SUBMIT_ID = new Uint32(3119);
        public static final Uint32 CMD_QUERY_ID = new Uint32(3121);
        public static final Uint32 CATEGORY_SERVICE_ID = new Uint32(3303);
    }

    /**
     * Request message. The encoded field order is shenquId, actionType, extraInfo, and the
     * receiver decodes by position, so this order must not change.
     */
    public static class ShenquActionReq2 implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 RESPONSE_ID = CommandIds.ACTION_REQ2;
        @Override
        public Uint32 getRequestCmd() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getResponseCmd() {
            return RESPONSE_ID;
        }

		public Uint64 shenquId = new Uint64(0);
        public Uint32 actionType = new Uint32(0);
        public Map<String, String> extraInfo = new HashMap<String, String>();

        public void packTo(ByteString _os_) {
            Pack pd = new Pack();
            pd.pushUint64(shenquId);
            pd.pushUint32(actionType);
            MarshalContainer.marshalMapStringString(pd, extraInfo);
            _os_.setBytes(pd.toBytes());
        }

        /**
         * Request types are only encoded. unpackFrom leaves every field untouched.
         */
        public void unpackFrom(ByteString _is_) {
        }
    }

    public static class QueryShenquBottomTanmuRsp implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 RESPONSE_ID = CommandIds.BOTTOM_TANMU_RSP;
        @Override
        public Uint32 getRequestCmd() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getResponseCmd() {
            return RESPONSE_ID;
        }

		public Uint32 result = new Uint32(0);
        public Int64 timestamp = new Int64(0);
        public Map<Uint32, ShenquTanmuMarshall> content = new HashMap<>();
        public Map<String, String> extraInfo = new HashMap<String, String>();

        /**
         * Response types are only decoded. packTo writes nothing to the output.
         */
        public void packTo(ByteString _os_) {
        }

        /**
         * Reads a fixed header first: result, then timestamp. The compressed body is read only
         * when result is 0. For any other result, content and extraInfo stay as they were and
         * nothing is inflated.
         */
        public void unpackFrom(ByteString _is_) {
            Unpack up = new Unpack(_is_.getBytes());
            result = up.popUint32();
            timestamp = up.popInt64();
            if (result.intValue() == 0) {
                // the body is deflate-compressed and preceded by its inflated size
                Uint32 decompressedSize = up.popUint32();
                byte[] compressedData = up.popBytes();

                // A no-arg Inflater expects zlib-wrapped deflate data, with a header and checksum.
                // A raw deflate stream would fail here and end up in the catch block.
                InflaterInputStream in = new InflaterInputStream(new ByteArrayInputStream(compressedData),
                        new Inflater());
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int l;

                try {
                    // Copies the inflated bytes out in chunks of up to 4096 until read returns -1
                    // at end of stream. The output buffer grows to whatever size the body inflates
                    // to.
                    while ((l = in.read(buffer, 0, buffer.length)) != -1) {
                        out.write(buffer, 0, l);
                    }
                    byte[] decompressedData = out.toByteArray();
                    // From here up reads the inflated bytes, not the outer packet. The content map
                    // must be read before extraInfo because that is their order inside the
                    // inflated body.
                    up = new Unpack(decompressedData);
                    UnmarshalContainer.unmarshalMapUint32Marshallable(up, content, ShenquTanmuMarshall.class);
                    UnmarshalContainer.unmarshalMapStringString(up, extraInfo);
                } catch (Exception e) {
                    Logger.error(this, e);
                } finally {
                    try {
                        in.close();
                    } catch (Exception e) {
                        Logger.error(this, e);
                    }
                }
            }
        }

        @Override
        public String toString() {
            return "QueryShenquBottomTanmuRsp{" +
                    "result=" + result +
                    ", content=" + content +
                    ", extendInfo=" + extraInfo +
                    '}';
        }
    }

    public static class ShenquTanmuPageReq implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 RESPONSE_ID = CommandIds.TANMU_PAGE_REQ;
        @Override
        public Uint32 getRequestCmd() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getResponseCmd() {
            return RESPONSE_ID;
        }

		public Int64 cursor = new Int64(0);
        public Map<String, String> extraInfo = new HashMap<String, String>();

        /**
         * cursor is written as a signed 64-bit value, followed by extraInfo. It defaults to 0.
         */
        public void packTo(ByteString _os_) {
            Pack pd = new Pack();
            pd.pushInt64(cursor);
            MarshalContainer.marshalMapStringString(pd, extraInfo);
            _os_.setBytes(pd.toBytes());
        }

        public void unpackFrom(ByteString _is_) {
        }
    }

    public static class ShenquCommentStatusRsp implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 RESPONSE_ID = CommandIds.COMMENT_STATUS_RSP;
        @Override
        public Uint32 getRequestCmd() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getResponseCmd() {
            return RESPONSE_ID;
        }

		/**
		 * Stays null until unpackFrom has run.
		 */
		public Uint32 result;
        public Map<String, String> extraInfo = new HashMap<>();

        public void packTo(ByteString _os_) {
        }

        /**
         * Field order on the wire is result, then extraInfo.
         */
        public void unpackFrom(ByteString _is_) {
            Unpack up = new Unpack(_is_.getBytes());
            result = up.popUint32();
            UnmarshalContainer.unmarshalMapStringString(up, extraInfo);
        }

        /**
         * True only when "iscomment" is present and exactly "1". A missing key, "0", "true" or any
         * other text gives false.
         */
        public boolean isComment() {
          String isComment = extraInfo.get("iscomment");
            return isComment != null && isComment.equals("1");
        }

        /**
         * Same rule as isComment, applied to the "islike" key.
         */
        public boolean isLike() {
            String islike = extraInfo.get("islike");
            return islike != null && islike.equals("1");
        }
    }

    public static class ShenquPageReq implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 RESPONSE_ID = CommandIds.PAGE_REQ;
        @Override
        public Uint32 getRequestCmd() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getResponseCmd() {
            return RESPONSE_ID;
        }

        public Int64 cursor = new Int64(0);
        public Map<String, String> extraInfo = new HashMap<String, String>();

        public void packTo(ByteString _os_) {
            Pack pd = new Pack();
            pd.pushInt64(cursor);
            MarshalContainer.marshalMapStringString(pd, extraInfo);
            _os_.setBytes(pd.toBytes());
        }

        public void unpackFrom(ByteString _is_) {
        }
    }

    public static class ShenquInfoRsp implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 RESPONSE_ID = CommandIds.INFO_RSP;
        @Override
        public Uint32 getRequestCmd() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getResponseCmd() {
            return RESPONSE_ID;
        }

		/**
		 * result and timestamp stay null until unpackFrom has run.
		 */
		public Uint32 result;

        public Int64 timestamp;
        public Map<String, String> extraInfo = new HashMap<>();

        public void packTo(ByteString _os_) {
        }

        /**
         * Field order on the wire is result, timestamp, then extraInfo.
         */
        public void unpackFrom(ByteString _is_) {
            Unpack up = new Unpack(_is_.getBytes());
            result = up.popUint32();
            timestamp = up.popInt64();
            UnmarshalContainer.unmarshalMapStringString(up, extraInfo);
        }
    }


    public static class ShenquInfoReq implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 RESPONSE_ID = CommandIds.INFO_REQ;
        @Override
        public Uint32 getRequestCmd() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getResponseCmd() {
            return RESPONSE_ID;
        }

		public Int64 timestamp = new Int64(0);
        public Map<String, String> extraInfo = new HashMap<String, String>();

        public void packTo(ByteString _os_) {
            Pack pd = new Pack();
            pd.pushInt64(timestamp);
            MarshalContainer.marshalMapStringString(pd, extraInfo);
            _os_.setBytes(pd.toBytes());
        }

        public void unpackFrom(ByteString _is_) {
        }
    }


    public static class ShenquConfigRsp implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 RESPONSE_ID = CommandIds.CONFIG_RSP;
        @Override
        public Uint32 getRequestCmd() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getResponseCmd() {
            return RESPONSE_ID;
        }

		public Uint32 result;

        public Map<String, String> configA = new HashMap<>();
        public Map<String, String> configB = new HashMap<>();

        public void packTo(ByteString _os_) {
        }

        /**
         * The two string maps arrive back to back with no tag between them. Their order alone
         * decides which one fills configA and which fills configB.
         */
        public void unpackFrom(ByteString _is_) {
            Unpack up = new Unpack(_is_.getBytes());
            result = up.popUint32();
            UnmarshalContainer.unmarshalMapStringString(up, configA);
            UnmarshalContainer.unmarshalMapStringString(up, configB);
        }
    }

    public static class ShenquConfigReq implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 RESPONSE_ID = CommandIds.CONFIG_REQ;
        @Override
        public Uint32 getRequestCmd() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getResponseCmd() {
            return RESPONSE_ID;
        }

		public Map<String, String> extraInfo = new HashMap<String, String>();

        /**
         * The body is only the extraInfo map. An empty map still encodes as a map with zero
         * entries.
         */
        public void packTo(ByteString _os_) {
            Pack pd = new Pack();
            MarshalContainer.marshalMapStringString(pd, extraInfo);
            _os_.setBytes(pd.toBytes());
        }

        public void unpackFrom(ByteString _is_) {
        }
    }

    public static class ShenquListRsp implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 RESPONSE_ID = CommandIds.LIST_RSP;
        @Override
        public Uint32 getRequestCmd() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getResponseCmd() {
            return RESPONSE_ID;
        }

		public Uint32 result;

        public List<Map<String, String>> items = new ArrayList<>();
        public Map<String, String> extraInfo = new HashMap<>();

        public void packTo(ByteString _os_) {
        }

        /**
         * items is a collection of string-to-string maps, one map per entry. The single extraInfo
         * map follows it.
         */
        public void unpackFrom(ByteString _is_) {
            Unpack up = new Unpack(_is_.getBytes());
            result = up.popUint32();
            UnmarshalContainer.unmarshalColMapStringString(up, items);
            UnmarshalContainer.unmarshalMapStringString(up, extraInfo);
        }
    }

    public static class ShenquListReq implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 RESPONSE_ID = CommandIds.LIST_REQ;
        @Override
        public Uint32 getRequestCmd() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getResponseCmd() {
            return RESPONSE_ID;
        }

		public Map<String, String> extraInfo = new HashMap<String, String>();

        public void packTo(ByteString _os_) {
            Pack pd = new Pack();
            MarshalContainer.marshalMapStringString(pd, extraInfo);
            _os_.setBytes(pd.toBytes());
        }

        public void unpackFrom(ByteString _is_) {
        }
    }

    public static class ShenquDetailListRsp implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 RESPONSE_ID = CommandIds.DETAIL_LIST_RSP;
        @Override
        public Uint32 getRequestCmd() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getResponseCmd() {
            return RESPONSE_ID;
        }

		public Uint32 result;
        public Uint32 total;

        public List<ShenquDetailMarshall> details = new ArrayList<>();
        public Map<String, String> extraInfo = new HashMap<>();

        public void packTo(ByteString _os_) {
        }

        /**
         * Field order on the wire is result, total, the details collection, then extraInfo. total
         * is read separately from the collection, so it need not equal details.size().
         */
        public void unpackFrom(ByteString _is_) {
            Unpack up = new Unpack(_is_.getBytes());
            result = up.popUint32();
            total = up.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(up, details, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(up, extraInfo);
        }
    }

    public static class ShenquDetailListReq implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 RESPONSE_ID = CommandIds.DETAIL_LIST_REQ;
        @Override
        public Uint32 getRequestCmd() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getResponseCmd() {
            return RESPONSE_ID;
        }

		public Uint32 pageIndex = new Uint32(0);
        public Map<String, String> extraInfo = new HashMap<String, String>();

        /**
         * pageIndex is written as an unsigned 32-bit value and defaults to 0.
         */
        public void packTo(ByteString _os_) {
            Pack pd = new Pack();
            pd.pushUint32(pageIndex);
            MarshalContainer.marshalMapStringString(pd, extraInfo);
            _os_.setBytes(pd.toBytes());
        }

        public void unpackFrom(ByteString _is_) {
        }
    }

    public static class ShenquDetailPageRsp implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 RESPONSE_ID = CommandIds.DETAIL_PAGE_RSP;

        @Override
        public Uint32 getRequestCmd() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getResponseCmd() {
            return RESPONSE_ID;
        }

		public Uint32 result;
        public List<ShenquDetailMarshall> details = new ArrayList<>();
        public Map<String, String> extraInfo = new HashMap<>();

        public void packTo(ByteString _os_) {
        }

        /**
         * Same layout as ShenquDetailListRsp but without a total field.
         */
        public void unpackFrom(ByteString _is_) {
            Unpack up = new Unpack(_is_.getBytes());
            result = up.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(up, details, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(up, extraInfo);
        }
    }

    public static class ShenquNoteReq implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 RESPONSE_ID = CommandIds.NOTE_REQ;
        @Override
        public Uint32 getRequestCmd() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getResponseCmd() {
            return RESPONSE_ID;
        }

		public String note = "";
        public Map<String, String> extraInfo = new HashMap<String, String>();

        /**
         * note defaults to an empty string, so pushString is never given null by default.
         */
        public void packTo(ByteString _os_) {
            Pack pd = new Pack();
            pd.pushString(note);
            MarshalContainer.marshalMapStringString(pd, extraInfo);
            _os_.setBytes(pd.toBytes());
        }

        public void unpackFrom(ByteString _is_) {
        }
    }

    public static class ShenquDetailRsp implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 RESPONSE_ID = CommandIds.DETAIL_RSP;
        @Override
        public Uint32 getRequestCmd() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getResponseCmd() {
            return RESPONSE_ID;
        }

		public Uint32 result = new Uint32(0);
        public ShenquDetailMarshall detail = new ShenquDetailMarshall();
        public Map<String, String> extraInfo = new HashMap<String, String>();

        public void packTo(ByteString _os_) {
        }

        /**
         * detail decodes itself from the same reader in place. extraInfo is read from wherever
         * detail stopped, so detail must consume exactly its own bytes.
         */
        public void unpackFrom(ByteString _is_) {
            Unpack up = new Unpack(_is_.getBytes());
            result = up.popUint32();

            detail.unmarshall(up);

            UnmarshalContainer.unmarshalMapStringString(up, extraInfo);
        }
    }

    public static class ShenquDetailReq implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 RESPONSE_ID = CommandIds.DETAIL_REQ;
        @Override
        public Uint32 getRequestCmd() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getResponseCmd() {
            return RESPONSE_ID;
        }

		public Int64 timestamp = new Int64(0);
        public Map<String, String> extraInfo = new HashMap<String, String>();

        public void packTo(ByteString _os_) {
            Pack pd = new Pack();
            pd.pushInt64(timestamp);
            MarshalContainer.marshalMapStringString(pd, extraInfo);
            _os_.setBytes(pd.toBytes());
        }

        public void unpackFrom(ByteString _is_) {
        }
    }

    public static class ShenquCategoryRsp implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 RESPONSE_ID = CommandIds.CATEGORY_RSP;
        @Override
        public Uint32 getRequestCmd() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getResponseCmd() {
            return RESPONSE_ID;
        }

		public Uint32 categoryId = new Uint32(0);
        public Uint32 subCategoryId = new Uint32(0);
        public Uint32 sortType = new Uint32(0);

        public List<ShenquDetailMarshall> details = new ArrayList<>();
        public Map<String, String> extraInfo = new HashMap<>();

        public void packTo(ByteString _os_) {
        }

        /**
         * The three ids come first, in the same order ShenquCategoryReq writes them, followed by
         * details and extraInfo.
         */
        public void unpackFrom(ByteString _is_) {
            Unpack up = new Unpack(_is_.getBytes());
            categoryId = up.popUint32();
            subCategoryId = up.popUint32();
            sortType = up.popUint32();
            UnmarshalContainer.unmarshalColMarshallable(up, details, ShenquDetailMarshall.class);
            UnmarshalContainer.unmarshalMapStringString(up, extraInfo);
        }
    }

    public static class ShenquCategoryReq implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 RESPONSE_ID = CommandIds.CATEGORY_REQ;
        @Override
        public Uint32 getRequestCmd() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getResponseCmd() {
            return RESPONSE_ID;
        }

		public Uint32 categoryId = new Uint32(0);
        public Uint32 subCategoryId = new Uint32(0);
        public Uint32 sortType = new Uint32(0);
        public Map<String, String> extraInfo = new HashMap<String, String>();

        /**
         * Field order is categoryId, subCategoryId, sortType, then extraInfo. Each id defaults to
         * 0 when not set.
         */
        public void packTo(ByteString _os_) {
            Pack pd = new Pack();
            pd.pushUint32(categoryId);
            pd.pushUint32(subCategoryId);
            pd.pushUint32(sortType);
            MarshalContainer.marshalMapStringString(pd, extraInfo);
            _os_.setBytes(pd.toBytes());
        }

        public void unpackFrom(ByteString _is_) {
        }
    }

    public static class ShenquRecordRsp implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 RESPONSE_ID = CommandIds.RECORD_RSP;
        @Override
        public Uint32 getRequestCmd() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getResponseCmd() {
            return RESPONSE_ID;
        }

		public Uint32 result = new Uint32(0);
        public Uint32 total = new Uint32(0);
        public Int64 timestamp = new Int64(0);
        public Map<String, String> extraInfo = new HashMap<String, String>();

        public void packTo(ByteString _os_) {
        }

        /**
         * Field order on the wire is result, total, timestamp, then extraInfo.
         */
        public void unpackFrom(ByteString _is_) {
            Unpack up = new Unpack(_is_.getBytes());
            result = up.popUint32();
            total = up.popUint32();
            timestamp = up.popInt64();

            UnmarshalContainer.unmarshalMapStringString(up, extraInfo);
        }
    }

    public static class ShenquRecordReq implements IEntProtocol {
        public static final Uint32 SERVICE_ID = ProtocolIds.MAIN_SERVICE_ID;
        public static final Uint32 RESPONSE_ID = CommandIds.RECORD_REQ;
        @Override
        public Uint32 getRequestCmd() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getResponseCmd() {
            return RESPONSE_ID;
        }

		public Int64 timestamp = new Int64(0);
        public Uint32 pageSize = new Uint32(0);
        public Map<String, String> extraInfo = new HashMap<String, String>();

        /**
         * timestamp is written as a signed 64-bit value and pageSize as an unsigned 32-bit value.
         * Both default to 0 when not set.
         */
        public void packTo(ByteString _os_) {
            Pack pd = new Pack();
            pd.pushInt64(timestamp);
            pd.pushUint32(pageSize);
            MarshalContainer.marshalMapStringString(pd, extraInfo);
            _os_.setBytes(pd.toBytes());
        }

        public void unpackFrom(ByteString _is_) {
        }
    }
}
