/*
 * Defines the binary messages for a paged list of video entries. AttentionListRequest writes page,
 * page size, refresh flag and an extend map. AttentionListResponse reads a result header, then a
 * list whose elements AttentionShenquMarshall decodes, then an extend map. Both share service id
 * 9528 and differ by command id 1 and 2. registerProtocols hands the two message classes to
 * ProtosMapper.
 */
package com.yy.mobile.qupaishenqu.core.shenqu;

import android.text.TextUtils;

import com.yy.mobile.util.log.Logger;
import com.yy.mobile.yyprotocol.core.Int64;
import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.MarshalHelper;
import com.yy.mobile.yyprotocol.core.Marshaller;
import com.yy.mobile.yyprotocol.core.ProtocolPacket;
import com.yy.mobile.yyprotocol.core.UnmarshalHelper;
import com.yy.mobile.yyprotocol.core.Unmarshaller;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.ent.ProtosMapper;
import com.garvato.core.ent.protos.IEntProtocol;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Packet;
import com.yy.mobile.yyprotocol.core.Unpack;

public class SmallVideoAttentionProtocol {

    /**
     * 注册协议
     */
    public static void registerProtocols() {

        // Only the top-level messages are registered; entry objects are decoded inside
        // AttentionListResponse.unmarshal.
        ProtosMapper.registerProtos(new Class[]{AttentionListRequest.class, AttentionListResponse.class});
    }


    /**
     * One list element of the response. marshall writes nothing, so this type supports decoding
     * only.
     */
    public static class AttentionShenquMarshall implements Marshallable,Serializable{
        public String portrait = "";
        public String cover = "";
        public Uint32 type = new Uint32(0);
        public String author = "";
        public String title = "";
        public Uint32 commentCount = new Uint32(0);
        public Uint32 likeCount = new Uint32(0);
        public Int64 id = new Int64(0);
        public Map<String, String> extend = new HashMap<String, String>();

        @Override
        public void marshall(Pack pus) {

        }
        public static final String WATCHCOUNT="watchcount";
        public static final String RESOURCETYPE="resourcetype";
        public static final String RESOURCETYPENAME="resourcetypename";
        public static final String[] extendKeys={
                "uid",
                "dpi"
        };

        /**
         * Reads fields in a fixed wire order: portrait, cover, type, author, title, comment count,
         * like count, id and then the string map. Reordering these reads would shift every later
         * field.
         */
        @Override
        public void unmarshall(Unpack pus) {
            portrait = pus.readString();
            cover = pus.readString();
            type = pus.readUint32();
            author = pus.readString();
            title = pus.readString();
            commentCount = pus.readUint32();
            likeCount = pus.readUint32();
            id = pus.readInt64();
            UnmarshalHelper.unmarshallMap(pus, extend);
        }
        /**
         * Parses the WATCHCOUNT value from extend. For example, "1234" gives 1234. A missing or
         * empty value gives 0, and a non-numeric value is logged and also gives 0.
         */
        public long getWatchCount(){
            try {
                String w = this.extend.get(WATCHCOUNT);
                return  !TextUtils.isEmpty(w)?Long.parseLong(w):0;
            } catch (Throwable t) {
                Logger.logThrowable(this, t);
            }
            return 0;
        }

        /**
         * Same parsing as getWatchCount for the RESOURCETYPE key, returning 0 on absence or bad
         * input.
         */
        public long getResourceType(){
            try {
                String w = this.extend.get(RESOURCETYPE);
                return  !TextUtils.isEmpty(w)?Long.parseLong(w):0;
            } catch (Throwable t) {
                Logger.logThrowable(this, t);
            }
            return 0;
        }

        /**
         * Returns the raw RESOURCETYPENAME value, or null when the key is absent.
         */
        public String getResourceTypeName(){
            try {
                return this.extend.get(RESOURCETYPENAME);
            } catch (Throwable t) {
                Logger.logThrowable(this, t);
            }
            return null;
        }


    }

    public static class AttentionListRequest implements IEntProtocol {

        public static final Uint32 serviceId = AttentionServiceIds.SERVICE_ID;
        public static final Uint32 uriCode = AttentionUriCodes.REQUEST_CODE;

        @Override
        public Uint32 getServiceId() {
            return serviceId;
        }

        @Override
        public Uint32 getCommandId() {
            return uriCode;
        }

        /**
         * All counters default to 0, so an unset request asks for page 0 with page size 0.
         */
        public Uint32 page = new Uint32(0);
        public Uint32 pageSize = new Uint32(0);
        public Uint32 refreshFlag = new Uint32(0);
        public Map<String, String> extend = new HashMap<String, String>();

        public static final String[] extraKeys={
                "refresh"
        };

        /**
         * Writes page, pageSize, refreshFlag and then extend; the server must read them in the
         * same order. The result becomes the packet body.
         */
        @Override
        public void marshal(Packet ppkt) {

            Marshaller pus=new Marshaller();
            pus.writeUint32(page);
            pus.writeUint32(pageSize);
            pus.writeUint32(refreshFlag);
            MarshalHelper.marshallMap(pus,extend);
            ppkt.setBody(pus.toByteArray());
        }

        /**
         * Left empty because this message is only ever sent.
         */
        @Override
        public void unmarshal(Packet ppkt) {
        }
    }

    public static class AttentionListResponse implements IEntProtocol {

        public static final Uint32 serviceId = AttentionServiceIds.SERVICE_ID;
        public static final Uint32 uriCode = AttentionUriCodes.RESPONSE_CODE;

        @Override
        public Uint32 getServiceId() {
            return serviceId;
        }

        @Override
        public Uint32 getCommandId() {
            return uriCode;
        }


        /**
         * Package-private fields that unmarshal fills; they keep their zero or empty defaults
         * until then.
         */
        Uint32 resultCode= new Uint32(0);
        Uint32 nextOffset= new Uint32(0);
        Uint32 pageSize= new Uint32(0);
        Uint32 totalCount= new Uint32(0);
        List<AttentionShenquMarshall> videos = new ArrayList<AttentionShenquMarshall>();
        Map<String, String> extend = new HashMap<String, String>();

        @Override
        public void marshal(Packet ppkt) {
        }

        /**
         * Reads four counters in order (result code, next offset, page size, total count), then
         * the entry list with AttentionShenquMarshall as element type, then the trailing map.
         */
        @Override
        public void unmarshal(Packet ppkt) {
            Unmarshaller pus = new Unmarshaller(ppkt.getBody());
            resultCode = pus.readUint32();
            nextOffset = pus.readUint32();
            pageSize = pus.readUint32();
            totalCount = pus.readUint32();
            UnmarshalHelper.unmarshallList(pus, videos,
                    AttentionShenquMarshall.class);
            UnmarshalHelper.unmarshallMap(pus, extend);
        }
    }


    public static final class AttentionServiceIds {
        /**
         * Shared by request and response; the command ids below tell them apart.
         */
        public static final Uint32 SERVICE_ID = new Uint32(9528);
    }

    public static class AttentionUriCodes {
        public static final Uint32 REQUEST_CODE = new Uint32(1);
        public static final Uint32 RESPONSE_CODE = new Uint32(2);

    }
}
