/*
 * Defines the wire messages for one like service as five request/response pairs, each reporting
 * the shared service id and its own command uri. Every message also carries a string map of
 * extras. Requests encode their fields in marshal, in a fixed order, with PackWriter and store the
 * bytes into the Packet. Responses decode the same kind of layout in unmarshal with PackReader,
 * always ending with the extras map. registerProtocols hands all ten classes to ProtosMapper, and
 * each response's uri is its request's uri plus one.
 */
package com.yy.mobile.qupaishenqu.core.like;

import com.yy.mobile.yyprotocol.core.Int64;
import com.yy.mobile.yyprotocol.core.MarshalContainer;
import com.yy.mobile.yyprotocol.core.PackReader;
import com.yy.mobile.yyprotocol.core.PackWriter;
import com.yy.mobile.yyprotocol.core.ProtoPacket;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.UnmarshalContainer;
import com.garvato.core.ent.ProtosMapper;
import com.garvato.core.ent.protos.IEntProtocol;

import java.util.HashMap;
import java.util.Map;
import com.yy.mobile.yyprotocol.core.Packet;

public class LikeProtocols {

    /**
     * Passes the ten message classes to ProtosMapper in a single array; a class not listed here is
     * not registered by this method, so a new request or response type needs an entry here as well
     * as its uri in LikeUris.
     */
    public static void registerProtocols() {
        ProtosMapper.registerProtos(new Class<?>[]{ReqLikeQuery.class, RspLikeQuery.class, ReqLikeAction.class, RspLikeAction.class, ReqLikeUsers.class, RspLikeUsers.class, ReqLikeCount.class, RspLikeCount.class, ReqLikeStat.class, RspLikeStat.class});
    }

    /**
     * Single service id returned by every message below; messages are told apart only by the
     * command uri from getCommandId.
     */
    public static final class LikeServiceType {
        public static final Uint32 SERVICE_TYPE_LIKE = new Uint32(3110);
    }

    /**
     * Uris come in request/response pairs that differ by one, such as 805 and 806, and each
     * response class returns the uri that follows its request's.
     */
    public static class LikeUris {
        public static final Uint32 URI_LIKE_QUERY_REQ = new Uint32(51);
        public static final Uint32 URI_LIKE_QUERY_RSP = new Uint32(52);
        public static final Uint32 URI_LIKE_ACTION_REQ = new Uint32(53);
        public static final Uint32 URI_LIKE_ACTION_RSP = new Uint32(54);
        public static final Uint32 URI_LIKE_USERS_REQ = new Uint32(55);
        public static final Uint32 URI_LIKE_USERS_RSP = new Uint32(56);
        public static final Uint32 URI_LIKE_COUNT_REQ = new Uint32(805);
        public static final Uint32 URI_LIKE_COUNT_RSP = new Uint32(806);
        public static final Uint32 URI_LIKE_STAT_REQ = new Uint32(2000);
        public static final Uint32 URI_LIKE_STAT_RSP = new Uint32(2001);
    }

    /**
     * Query request for one uid; the constructor fills uid and sourceType with zero, so marshal
     * writes zeros for any field the caller leaves alone.
     */
    public static class ReqLikeQuery implements IEntProtocol {
        public static final Uint32 SERVICE_TYPE = LikeServiceType.SERVICE_TYPE_LIKE;
        public static final Uint32 URI = LikeUris.URI_LIKE_QUERY_REQ;
        public Int64 uid;
        public Uint32 sourceType;
        public Map<String, String> extras;

        public ReqLikeQuery() {
            this.uid = new Int64(0);
            this.sourceType = new Uint32(0);
            this.extras = new HashMap<>();
        }

        /**
         * Each message returns the same shared Uint32 instance, so a request and its reply always
         * report the same service id.
         */
        @Override
        public Uint32 getServiceId() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getCommandId() {
            return URI;
        }

        /**
         * Writes uid as a 64-bit value, then sourceType as 32 bits, then the extras map; this
         * order is the byte layout, so reordering or inserting a write changes what the receiving
         * side decodes.
         */
        public void marshal(Packet struct) {
            PackWriter stream = new PackWriter();
            stream.writeInt64(this.uid);
            stream.writeUint32(this.sourceType);
            MarshalContainer.marshalMap(stream, this.extras);
            struct.setBytes(stream.toBytes());
        }

        /**
         * Does nothing; calling it leaves every field as it was, because only marshal handles this
         * request's encoding.
         */
        public void unmarshal(Packet struct) {
        }
    }

    /**
     * Response to the query; the constructor creates only extras, so resCode, likeCount and liked
     * stay null until unmarshal runs.
     */
    public static class RspLikeQuery implements IEntProtocol {
        public static final Uint32 SERVICE_TYPE = LikeServiceType.SERVICE_TYPE_LIKE;
        public static final Uint32 URI = LikeUris.URI_LIKE_QUERY_RSP;
        public Uint32 resCode;
        public Int64 likeCount;
        public Uint32 liked;
        public Map<String, String> extras;

        public RspLikeQuery() {
            this.extras = new HashMap<>();
        }

        @Override
        public Uint32 getServiceId() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getCommandId() {
            return URI;
        }

        /**
         * Writes nothing into the packet; this response is only decoded here.
         */
        public void marshal(Packet struct) {
        }

        public void unmarshal(Packet struct) {
            // Reads resCode, a 64-bit likeCount, liked, then the extras map into the map made by
            // the constructor; each read width must match the sender's layout, or every later
            // field is misread.
            PackReader stream = new PackReader(struct.getBytes());
            this.resCode = stream.readUint32();
            this.likeCount = stream.readInt64();
            this.liked = stream.readUint32();
            UnmarshalContainer.unmarshalMap(stream, this.extras);
        }

        /**
         * True only when extras maps "iscomment" to exactly the string "1"; a missing key, "0",
         * "true" or " 1" all give false, as does any call before unmarshal, while extras is still
         * empty.
         */
        public boolean isComment() {
            String iscomment = this.extras.get("iscomment");
            if (iscomment == null || !iscomment.equals("1")) {
                return false;
            }
            return true;
        }

        /**
         * Same test as isComment on the "isshare" key: extras {isshare=1} gives true, {isshare=2}
         * gives false.
         */
        public boolean isShare() {
            String iscomment = this.extras.get("isshare");
            if (iscomment == null || !iscomment.equals("1")) {
                return false;
            }
            return true;
        }
    }

    /**
     * Action request; the constructor creates only extras, so sourceType, targetUid and action
     * have to be assigned before marshal writes them.
     */
    public static class ReqLikeAction implements IEntProtocol {
        public static final Uint32 SERVICE_TYPE = LikeServiceType.SERVICE_TYPE_LIKE;
        public static final Uint32 URI = LikeUris.URI_LIKE_ACTION_REQ;
        public Uint32 sourceType;
        public Int64 targetUid;
        public Uint32 action;
        public Map<String, String> extras;

        public ReqLikeAction() {
            this.extras = new HashMap<>();
        }

        @Override
        public Uint32 getServiceId() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getCommandId() {
            return URI;
        }

        /**
         * Layout differs from the query request: sourceType comes first here, then the 64-bit
         * targetUid, then action and the extras map.
         */
        public void marshal(Packet struct) {
            PackWriter stream = new PackWriter();
            stream.writeUint32(this.sourceType);
            stream.writeInt64(this.targetUid);
            stream.writeUint32(this.action);
            MarshalContainer.marshalMap(stream, this.extras);
            struct.setBytes(stream.toBytes());
        }

        public void unmarshal(Packet struct) {
        }
    }

    public static class RspLikeAction implements IEntProtocol {
        public static final Uint32 SERVICE_TYPE = LikeServiceType.SERVICE_TYPE_LIKE;
        public static final Uint32 URI = LikeUris.URI_LIKE_ACTION_RSP;
        public Uint32 resCode;
        public Uint32 action;
        public Int64 likeCount;
        public Uint32 timestamp;
        public Uint32 flags;
        public Map<String, String> extras;

        public RspLikeAction() {
            this.extras = new HashMap<>();
        }

        @Override
        public Uint32 getServiceId() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getCommandId() {
            return URI;
        }

        public void marshal(Packet struct) {
        }

        /**
         * Reads five fixed fields in order, resCode, action, a 64-bit likeCount, timestamp and
         * flags, before the extras map; the order mirrors the field declarations.
         */
        public void unmarshal(Packet struct) {
            PackReader stream = new PackReader(struct.getBytes());
            this.resCode = stream.readUint32();
            this.action = stream.readUint32();
            this.likeCount = stream.readInt64();
            this.timestamp = stream.readUint32();
            this.flags = stream.readUint32();
            UnmarshalContainer.unmarshalMap(stream, this.extras);
        }
    }

    /**
     * Users request with the same layout as the query request, except that the second 32-bit field
     * is pageSize; both uid and pageSize default to zero.
     */
    public static class ReqLikeUsers implements IEntProtocol {
        public static final Uint32 SERVICE_TYPE = LikeServiceType.SERVICE_TYPE_LIKE;
        public static final Uint32 URI = LikeUris.URI_LIKE_USERS_REQ;
        public Int64 uid;
        public Uint32 pageSize;
        public Map<String, String> extras;

        public ReqLikeUsers() {
            this.uid = new Int64(0);
            this.pageSize = new Uint32(0);
            this.extras = new HashMap<>();
        }

        @Override
        public Uint32 getServiceId() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getCommandId() {
            return URI;
        }

        public void marshal(Packet struct) {
            PackWriter stream = new PackWriter();
            stream.writeInt64(this.uid);
            stream.writeUint32(this.pageSize);
            MarshalContainer.marshalMap(stream, this.extras);
            struct.setBytes(stream.toBytes());
        }

        public void unmarshal(Packet struct) {
        }
    }

    public static class RspLikeUsers implements IEntProtocol {
        public static final Uint32 SERVICE_TYPE = LikeServiceType.SERVICE_TYPE_LIKE;
        public static final Uint32 URI = LikeUris.URI_LIKE_USERS_RSP;
        public Uint32 resCode;
        public Int64 nextCursor;
        public Uint32 userCount;
        public Uint32 flags;
        public Map<String, String> extras;

        public RspLikeUsers() {
            this.extras = new HashMap<>();
        }

        @Override
        public Uint32 getServiceId() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getCommandId() {
            return URI;
        }

        public void marshal(Packet struct) {
        }

        /**
         * nextCursor is the only 64-bit value and sits between resCode and userCount, so both
         * 32-bit fields after it depend on it being read as 64 bits.
         */
        public void unmarshal(Packet struct) {
            PackReader stream = new PackReader(struct.getBytes());
            this.resCode = stream.readUint32();
            this.nextCursor = stream.readInt64();
            this.userCount = stream.readUint32();
            this.flags = stream.readUint32();
            UnmarshalContainer.unmarshalMap(stream, this.extras);
        }
    }

    /**
     * Count request with exactly the same three-field encoding as ReqLikeQuery; only the command
     * uri, 805 rather than 51, tells the two apart.
     */
    public static class ReqLikeCount implements IEntProtocol {
        public static final Uint32 SERVICE_TYPE = LikeServiceType.SERVICE_TYPE_LIKE;
        public static final Uint32 URI = LikeUris.URI_LIKE_COUNT_REQ;
        public Int64 uid;
        public Uint32 sourceType;
        public Map<String, String> extras;

        public ReqLikeCount() {
            this.uid = new Int64(0);
            this.sourceType = new Uint32(0);
            this.extras = new HashMap<>();
        }

        @Override
        public Uint32 getServiceId() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getCommandId() {
            return URI;
        }

        public void marshal(Packet struct) {
            PackWriter stream = new PackWriter();
            stream.writeInt64(this.uid);
            stream.writeUint32(this.sourceType);
            MarshalContainer.marshalMap(stream, this.extras);
            struct.setBytes(stream.toBytes());
        }

        public void unmarshal(Packet struct) {
        }
    }

    public static class RspLikeCount implements IEntProtocol {
        public static final Uint32 SERVICE_TYPE = LikeServiceType.SERVICE_TYPE_LIKE;
        public static final Uint32 URI = LikeUris.URI_LIKE_COUNT_RSP;
        public Uint32 resCode;
        public Int64 likeCount;
        public Uint32 timestamp;
        public Map<String, String> extras;

        public RspLikeCount() {
            this.extras = new HashMap<>();
        }

        @Override
        public Uint32 getServiceId() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getCommandId() {
            return URI;
        }

        public void marshal(Packet struct) {
        }

        /**
         * Reads resCode, likeCount, timestamp, then extras; unlike the query response there is no
         * liked field, so timestamp takes that position.
         */
        public void unmarshal(Packet struct) {
            PackReader stream = new PackReader(struct.getBytes());
            this.resCode = stream.readUint32();
            this.likeCount = stream.readInt64();
            this.timestamp = stream.readUint32();
            UnmarshalContainer.unmarshalMap(stream, this.extras);
        }
    }

    /**
     * Stat request carrying two 64-bit ids; the constructor gives neither uid nor targetUid a
     * default, so both must be set before marshal.
     */
    public static class ReqLikeStat implements IEntProtocol {
        public static final Uint32 SERVICE_TYPE = LikeServiceType.SERVICE_TYPE_LIKE;
        public static final Uint32 URI = LikeUris.URI_LIKE_STAT_REQ;
        public Int64 uid;
        public Int64 targetUid;
        public Map<String, String> extras;

        public ReqLikeStat() {
            this.extras = new HashMap<>();
        }

        @Override
        public Uint32 getServiceId() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getCommandId() {
            return URI;
        }

        /**
         * Writes uid before targetUid; both are 64 bits, so swapping the writes keeps the size but
         * exchanges the two ids at the receiver.
         */
        public void marshal(Packet struct) {
            PackWriter stream = new PackWriter();
            stream.writeInt64(this.uid);
            stream.writeInt64(this.targetUid);
            MarshalContainer.marshalMap(stream, this.extras);
            struct.setBytes(stream.toBytes());
        }

        public void unmarshal(Packet struct) {
        }
    }

    public static class RspLikeStat implements IEntProtocol {
        public static final Uint32 SERVICE_TYPE = LikeServiceType.SERVICE_TYPE_LIKE;
        public static final Uint32 URI = LikeUris.URI_LIKE_STAT_RSP;
        public Uint32 resCode;
        public Int64 likeCount;
        public Int64 totalCount;
        public Uint32 timestamp;
        public Map<String, String> extras;

        public RspLikeStat() {
            this.extras = new HashMap<>();
        }

        @Override
        public Uint32 getServiceId() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getCommandId() {
            return URI;
        }

        public void marshal(Packet struct) {
        }

        /**
         * Two 64-bit counts are read back to back, likeCount then totalCount, followed by a 32-bit
         * timestamp and the extras map.
         */
        public void unmarshal(Packet struct) {
            PackReader stream = new PackReader(struct.getBytes());
            this.resCode = stream.readUint32();
            this.likeCount = stream.readInt64();
            this.totalCount = stream.readInt64();
            this.timestamp = stream.readUint32();
            UnmarshalContainer.unmarshalMap(stream, this.extras);
        }
    }
}
