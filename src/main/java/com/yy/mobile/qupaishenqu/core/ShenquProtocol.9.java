package com.yy.mobile.qupaishenqu.core;

import android.text.TextUtils;

import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.util.log.Logger;
import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.PacketBody;
import com.yy.mobile.yyprotocol.core.MarshalHelper;
import com.yy.mobile.yyprotocol.core.PacketWriter;
import com.yy.mobile.yyprotocol.core.UnmarshalHelper;
import com.yy.mobile.yyprotocol.core.PacketReader;
import com.garvato.core.ent.protos.IEntProtocol;
import com.garvato.core.shenqu.IPlayVideoInfo;
import com.garvato.core.shenqu.ShenquUtils;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Request and response packet classes for this service. Each request/response pair shares a
 * request command and is told apart by its response command. Request classes only encode and
 * response classes only decode.
 */
public class ShenquProtocol {

    public static final class ProtocolIds {
        public final static Uint32 MAIN_SERVICE_ID = new Uint32(3110);
        public final static Uint32 CMD_SUBMIT_ID = new Uint32(3119);
        public final static Uint32 CMD_QUERY_ID = new Uint32(3121);
        public final static Uint32 CATEGORY_SERVICE_ID = new Uint32(3303);
    }

    public static class ShenquSquareReq implements IEntProtocol {

        public static final Uint32 REQUEST_CMD = ProtocolIds.MAIN_SERVICE_ID;

        public static final Uint32 RESPONSE_CMD = CommandIds.CMD_138;

        String text = "";
        Uint32 pageNum = new Uint32(0);
        Uint32 pageSize = new Uint32(0);
        Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getRequestCmd() {
            return REQUEST_CMD;
        }

        @Override
        public Uint32 getResponseCmd() {
            return RESPONSE_CMD;
        }

        /**
         * The wire order is text, pageNum, pageSize, then extendInfo. The server reads the body by
         * position, so reordering these pushes shifts every later field.
         */
        public void encode(PacketBody marshall) {
            PacketWriter om = new PacketWriter();
            om.pushString(text).pushUint32(pageNum).pushUint32(pageSize);
            MarshalHelper.pushStringMap(om, extendInfo);
            marshall.setData(om.toData());
        }

        public void decode(PacketBody unMarshall) {

        }

    }

    public static class ShenquSquareRsp implements IEntProtocol {

        public static final Uint32 REQUEST_CMD = ProtocolIds.MAIN_SERVICE_ID;

        public static final Uint32 RESPONSE_CMD = CommandIds.CMD_139;

        Uint32 resultCode = new Uint32(0);
        String message = "";
        Uint32 total = new Uint32(0);
        Uint32 cursor = new Uint32(0);
        List<ShenquSquareMarshall> squares = new ArrayList<ShenquSquareMarshall>();
        Map<String, String> extendInfo = new HashMap<String, String>();
        
        @Override
        public Uint32 getRequestCmd() {
            return REQUEST_CMD;
        }

        @Override
        public Uint32 getResponseCmd() {
            return RESPONSE_CMD;
        }

        public void encode(PacketBody marshall) {

        }

        /**
         * Each pop consumes bytes in sequence, so the reads must match the server's field order
         * exactly. One skipped or swapped read corrupts every field after it.
         */
        public void decode(PacketBody unMarshall) {
            PacketReader om = new PacketReader(unMarshall.getData());
            resultCode = om.popUint32();
            message = om.popString();
            total = om.popUint32();
            cursor = om.popUint32();
            // Appends one ShenquSquareMarshall per list entry into this instance's squares list,
            // each filled by its own unmarshall.
            UnmarshalHelper.popMarshallableList(om, squares, ShenquSquareMarshall.class);
            UnmarshalHelper.popStringMap(om, extendInfo);
        }
    }

    /**
     * One square item. Most display values sit in the extend map under numeric Uint32 keys. The
     * getters look them up with a freshly built Uint32, so lookups depend on Uint32 comparing by
     * value.
     */
    public static class ShenquSquareMarshall implements Marshallable, Serializable {
        public String redirectUrl = "";
        public String snapshotUrl = "";
        public String snapShotDpi = "";
        public String logoUrl = "";
        public Uint32 logoIdx = new Uint32(0);
        public Uint32 type = new Uint32(0);
        public Map<Uint32, String> extend = new HashMap<Uint32, String>();

        public void marshall(PacketWriter om) {

        }

        public void unmarshall(PacketReader om) {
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
            final float defaultRatio = 0.75f;
            try {
                // The separator is escaped because split takes a regex and a bare "*" is not a
                // valid pattern. For example, "720*1280" gives 1280 / 720, about 1.78.
                String[] dps = snapShotDpi.split("\\*");
                float w = Float.parseFloat(dps[0]);
                float h = Float.parseFloat(dps[1]);
                return h / w;
            } catch (Throwable e) {
            }
            // A missing second part such as "720", an empty string or non-numeric text all throw,
            // and the method falls back to 0.75 without logging.
            return defaultRatio;
        }

        public long getShenquId(){
            long shenquId = 0;
            try {
                // A missing key gives null, which parseLong rejects. That case is logged and 0 is
                // returned.
                String eVal  = extend.get(new Uint32(1005));
                shenquId = Long.parseLong(eVal);
            } catch (Throwable e) {
                Logger.error(this, e);
            }
            return shenquId;
        }

        /**
         * Same rules as getShenquId, for key 1001: an absent or non-numeric value is logged and
         * gives 0.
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
        /**
         * Builds a new Property on every call from the 1006 entry, which is used as both the key
         * and the value.
         */
        public Property getProperty() {
            Property property = null;
            String eVal = extend.get(new Uint32(1006));
            property = new Property();
            property.putString(eVal, eVal);
            return property;
        }

        /**
         * Returns null when the key is absent. The other plain string getters below behave the
         * same way.
         */
        public String getTitle(){
            String eVal  = extend.get(new Uint32(1003));
            return  eVal;
        }

        public String getresDesc(){
            String eVal  = extend.get(new Uint32(1015));
            return  eVal;
        }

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
            String eVal  = extend.get(new Uint32(1011));
            return  eVal;
        }

        /**
         * Reads the same key 1002 as getTopicBannerColor, so both always return the same value.
         */
        public long getTagColor(){
            return getTopicBannerColor();
        }

        public String getMusicTagId(){
            String eVal  = extend.get(new Uint32(1007));
            return  eVal;
        }
        public String getTagName(){
            String eVal  = extend.get(new Uint32(1008));
            return  eVal;
        }
        public String getSongName(){
            String eVal  = extend.get(new Uint32(1009));
            return  eVal;
        }

        public String getNickName(){
            String eVal  = extend.get(new Uint32(1010));
            return  eVal;
        }

        public long getCommentNum() {
            long commentNum = 0;
            try {
                String str = extend.get(new Uint32(1016));
                // Unlike getShenquId, an absent or empty value returns 0 without logging. Only
                // non-numeric text reaches the log.
                if (!TextUtils.isEmpty(str)) {
                    commentNum = Long.parseLong(str);
                }
            } catch (Throwable e) {
                Logger.error(this, e);
            }
            return commentNum;
        }

        /**
         * Same rules as getCommentNum, for key 1000.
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

        /**
         * The try only wraps a map lookup. An absent key gives null.
         */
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
         * Same rules as getCommentNum, for key 1018.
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

        public String getLocation() {
            String location = "";
            try {
                // When the key is absent, get returns null and replaces the "" starting value, so
                // callers can still receive null.
                location = extend.get(new Uint32(1021));
            } catch (Throwable e) {
                Logger.error(this, e);
            }
            return location;
        }
    }

    /**
     * The body is topicId as 64 bits followed by extendInfo.
     */
    public static class TopicAdminReq implements IEntProtocol {

        public static final Uint32 REQUEST_CMD = ProtocolIds.CMD_SUBMIT_ID;

        public static final Uint32 RESPONSE_CMD = CommandIds.CMD_652;

        public Uint64 topicId = new Uint64(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();


        @Override
        public Uint32 getRequestCmd() {
            return REQUEST_CMD;
        }

        @Override
        public Uint32 getResponseCmd() {
            return RESPONSE_CMD;
        }

        @Override
        public String toString() {
            return "TopicAdminReq{" +
                    "TopicId=" + topicId +
                    ", extendInfo=" + extendInfo +
                    '}';
        }

        public void encode(PacketBody marshall) {
            PacketWriter om = new PacketWriter();
            om.pushUint64(topicId);
            MarshalHelper.pushStringMap(om, extendInfo);
            marshall.setData(om.toData());
        }

        public void decode(PacketBody unMarshall) {

        }
    }

    public static class TopicAdminRsp implements IEntProtocol {

        public static final Uint32 REQUEST_CMD = ProtocolIds.CMD_SUBMIT_ID;

        public static final Uint32 RESPONSE_CMD = CommandIds.CMD_653;

        public Uint32 result = new Uint32(0);
        public String message = "";
        public Uint32 count = new Uint32(0);
        public Uint64 topicId = new Uint64(0);
        public Uint64 adminUid = new Uint64(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getRequestCmd() {
            return REQUEST_CMD;
        }

        @Override
        public Uint32 getResponseCmd() {
            return RESPONSE_CMD;
        }

        public void encode(PacketBody marshall) {

        }

        /**
         * Read order is result, message, count, topicId, adminUid, then extendInfo. It must stay
         * in step with the server's layout.
         */
        public void decode(PacketBody unMarshall) {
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
     * Same body layout as TopicAdminReq, topicId then extendInfo. Only the response command
     * differs.
     */
    public static class ContractGroupReq implements IEntProtocol {

        public static final Uint32 REQUEST_CMD = ProtocolIds.CMD_SUBMIT_ID;

        public static final Uint32 RESPONSE_CMD = CommandIds.CMD_646;

        public Uint64 topicId = new Uint64(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();


        @Override
        public Uint32 getRequestCmd() {
            return REQUEST_CMD;
        }

        @Override
        public Uint32 getResponseCmd() {
            return RESPONSE_CMD;
        }

        @Override
        public String toString() {
            return "ContractGroupReq{" +
                    "TopicId=" + topicId +
                    ", extendInfo=" + extendInfo +
                    '}';
        }

        public void encode(PacketBody marshall) {
            PacketWriter om = new PacketWriter();
            om.pushUint64(topicId);
            MarshalHelper.pushStringMap(om, extendInfo);
            marshall.setData(om.toData());
        }

        public void decode(PacketBody unMarshall) {

        }
    }

    public static class ContractGroupRsp implements IEntProtocol {

        public static final Uint32 REQUEST_CMD = ProtocolIds.CMD_SUBMIT_ID;

        public static final Uint32 RESPONSE_CMD = CommandIds.CMD_647;

        public Uint32 result = new Uint32(0);
        public String message = "";
        public Uint32 count = new Uint32(0);
        public Uint64 topicId = new Uint64(0);
        public Uint64 groupId = new Uint64(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        @Override
        public Uint32 getRequestCmd() {
            return REQUEST_CMD;
        }

        @Override
        public Uint32 getResponseCmd() {
            return RESPONSE_CMD;
        }

        public void encode(PacketBody marshall) {

        }

        /**
         * Read order is result, message, count, topicId, groupId, then extendInfo. groupId takes
         * the slot where TopicAdminRsp reads adminUid.
         */
        public void decode(PacketBody unMarshall) {
            PacketReader om = new PacketReader(unMarshall.getData());
            result = om.popUint32();
            message = om.popString();
            count = om.popUint32();
            topicId = om.popUint64();
            groupId = om.popUint64();
            UnmarshalHelper.popStringMap(om, extendInfo);
        }
    }


    public static class VideoTopicGroupMemberMarshall implements Marshallable, IPlayVideoInfo, Serializable {
        public Uint32 type = new Uint32(0);
        public Uint64 uid = new Uint64(0);
        public String logo = "";
        public Map<String, String> extendInfo = new HashMap<String, String>();

        public void marshall(PacketWriter om) {

        }

        /**
         * Fields are read in this order: type, uid, logo, extendInfo.
         */
        public void unmarshall(PacketReader om) {
            type = om.popUint32();
            uid = om.popUint64();
            logo = om.popString();
            UnmarshalHelper.popStringMap(om, extendInfo);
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

        public void marshall(PacketWriter om) {

        }

        /**
         * The read order must follow the server's layout: the two 64-bit ids, six strings with cnt
         * as 32 bits between playUrl and dpi, then extendInfo.
         */
        public void unmarshall(PacketReader om) {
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

        public int getCnt() {
            return cnt.intValue();
        }


        // "ctime" divided down to minutes; 0 when missing or not numeric
        public long getTopicTime() {
            long topicTime = 0;
            if (extendInfo.containsKey("ctime")) {
                String ctime = extendInfo.get("ctime");
                if (ctime != null && ctime.length() > 0 && TextUtils.isDigitsOnly(ctime)) {
                    long createTime = Long.parseLong(ctime);
                    // For example, "120000" becomes 2. isDigitsOnly has already rejected signs,
                    // spaces and decimal points before parseLong runs.
                    topicTime = (createTime / 1000 / 60);
                }
            }
            return topicTime;
        }

        // Turns a number of minutes into a relative time label
        public static String getDurationAppend(long minuteApart) {
            String time = "";

            // Values of 0 or below give "刚刚". From 1 to 59 the label stays in minutes. After that
            // it counts whole hours up to 23, days up to 30, 30-day months up to a year, then
            // 365-day years. All divisions truncate: 90 gives "1小时前", and 3000 is 50 hours, giving
            // "2天前".
            if (minuteApart > 59) {
                long hour = minuteApart / 60;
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
                time = minuteApart + "分钟前";
            } else {
                time = "刚刚";
            }
            return time;
        }

        public float getHeightRatio() {
            return ShenquUtils.heightRatioFromDpi(dpi);
        }

        public String getPlayCount() {
            // The containsKey check means an absent key returns "", while a key stored with a null
            // value returns null.
            if (extendInfo.containsKey("playCntNew")) {
                return extendInfo.get("playCntNew");
            }
            return "";
        }
        public String getNickName(){
            if (extendInfo.containsKey("nickNameNew")) {
                return extendInfo.get("nickNameNew");
            }
            return "";
        }

        public long getResourceType() {
            long resourceType = 0;
            try {
                // An absent, empty or null entry returns 0 without logging. Only non-numeric text
                // is logged.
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
         * hashCode and equals use only resid, so items with the same resid count as duplicates in
         * sets and maps whatever their other fields hold. Hashing the decimal string of resid
         * keeps equal resids on equal hashes.
         */
        @Override
        public int hashCode() {
            int result = String.valueOf(resid.longValue()).hashCode();
            return result;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            TinyVideoTopicMarshall that = (TinyVideoTopicMarshall) o;

            return resid.longValue() == that.resid.longValue();
        }
    }

    public static class TopicManualMarshall implements Marshallable, IPlayVideoInfo, Serializable {
        public Uint64 topicId = new Uint64(0);
        public List<Uint64> resIdList = new ArrayList<Uint64>();
        public Map<String, String> extendInfo = new HashMap<String, String>();

        public void marshall(PacketWriter om) {

        }

        /**
         * Read order is topicId, then the resIdList of 64-bit ids, then extendInfo.
         */
        public void unmarshall(PacketReader om) {
            topicId = om.popUint64();
            UnmarshalHelper.popUint64List(om, resIdList);
            UnmarshalHelper.popStringMap(om, extendInfo);
        }

    }

    public static class VideoAddFollowReq implements IEntProtocol {

        public static final Uint32 REQUEST_CMD = ProtocolIds.MAIN_SERVICE_ID;

        public static final Uint32 RESPONSE_CMD = CommandIds.CMD_228;

        /**
         * This uid goes out as 32 bits, while the other uids in this file are 64 bits. Changing
         * its type changes the packet layout the server reads.
         */
        public Uint32 uid = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();


        @Override
        public Uint32 getRequestCmd() {
            return REQUEST_CMD;
        }

        @Override
        public Uint32 getResponseCmd() {
            return RESPONSE_CMD;
        }

        @Override
        public String toString() {
            return "PVideoAddFollowReq{" +
                    ", uid=" + uid +
                    ", extendInfo=" + extendInfo +
                    '}';
        }

        public void encode(PacketBody marshall) {
            PacketWriter om = new PacketWriter();
            om.pushUint32(uid);
            MarshalHelper.pushStringMap(om, extendInfo);
            marshall.setData(om.toData());
        }

        public void decode(PacketBody unMarshall) {

        }
    }

    public static class VideoAddFollowRsp implements IEntProtocol {

        public static final Uint32 REQUEST_CMD = ProtocolIds.MAIN_SERVICE_ID;

        public static final Uint32 RESPONSE_CMD = CommandIds.CMD_227;

        public Uint32 result = new Uint32(0);
        public Uint32 status = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<String, String>();

        public void encode(PacketBody marshall) {

        }

        public void decode(PacketBody unMarshall) {
            // Reads result and then extendInfo. Nothing else is read from this body.
            PacketReader om = new PacketReader(unMarshall.getData());
            result = om.popUint32();
            UnmarshalHelper.popStringMap(om, extendInfo);
        }

        @Override
        public Uint32 getRequestCmd() {
            return REQUEST_CMD;
        }

        @Override
        public Uint32 getResponseCmd() {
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

    public static class ShenquInfoReq2 implements IEntProtocol {

        public static final Uint32 REQUEST_CMD = ProtocolIds.MAIN_SERVICE_ID;

        public static final Uint32 RESPONSE_CMD = CommandIds.CMD_495;

        Uint32 type = new Uint32(0);
        Map<String, String> extendInfo = new HashMap<String, String>();


        @Override
        public Uint32 getRequestCmd() {
            return REQUEST_CMD;
        }

        @Override
        public Uint32 getResponseCmd() {
            return RESPONSE_CMD;
        }

        /**
         * The body is type as 32 bits followed by extendInfo.
         */
        public void encode(PacketBody marshall) {
            PacketWriter om = new PacketWriter();
            om.pushUint32(type);
            MarshalHelper.pushStringMap(om, extendInfo);
            marshall.setData(om.toData());
        }

        public void decode(PacketBody unMarshall) {

        }
    }

    public static class ShenquInfoRsp3 implements IEntProtocol {

        public static final Uint32 REQUEST_CMD = ProtocolIds.MAIN_SERVICE_ID;

        public static final Uint32 RESPONSE_CMD = CommandIds.CMD_496;

        Uint32 result = new Uint32(0);
        Uint32 status = new Uint32(0);
        Uint32 count = new Uint32(0);
        Map<String, String> extendInfo = new HashMap<String, String>();

        public void encode(PacketBody marshall) {

        }

        /**
         * Read order is result, status, count, then extendInfo.
         */
        public void decode(PacketBody unMarshall) {
            PacketReader om = new PacketReader(unMarshall.getData());
            result = om.popUint32();
            status = om.popUint32();
            count = om.popUint32();
            UnmarshalHelper.popStringMap(om, extendInfo);
        }

        @Override
        public Uint32 getRequestCmd() {
            return REQUEST_CMD;
        }

        @Override
        public Uint32 getResponseCmd() {
            return RESPONSE_CMD;
        }
    }
}
