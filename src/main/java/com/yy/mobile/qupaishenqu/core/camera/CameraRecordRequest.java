/*
 * Defines the wire messages for a short-video service (service id 3110) and a background-music
 * service (service id 3119), plus the id tables they use. Each message class implements
 * IEntProtocol and returns its service id and command id from the ServiceIds and Uris constants.
 * Outgoing messages write their fields into a new ProtoWriter and set the result as the packet
 * body. Incoming messages read the body with a ProtoReader in a fixed field order. That order is
 * the wire layout, so reordering, adding or removing a read or write changes what the other side
 * must send or parse. registerProtocols passes the message classes to ProtosMapper in one array.
 */
package com.yy.mobile.qupaishenqu.core.camera;

import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.ProtoPacket;
import com.yy.mobile.yyprotocol.core.ProtoReadHelper;
import com.yy.mobile.yyprotocol.core.ProtoReader;
import com.yy.mobile.yyprotocol.core.ProtoWriteHelper;
import com.yy.mobile.yyprotocol.core.ProtoWriter;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.garvato.core.ent.ProtosMapper;
import com.garvato.core.ent.protos.IEntProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Packet;
import com.yy.mobile.yyprotocol.core.Unpack;

/**
 * Holds no instance state; it only groups the nested message classes, the shared DecrationData
 * entry type and the two id tables.
 */
public class CameraRecordRequest {

    /**
     * 注册短视频相关协议
     */
    public static void registerProtocols() {
        // The array lists thirteen message classes, every IEntProtocol type declared below.
        // DecrationData is left out because it is only read as a list element inside
        // PVideoVideoBgMusicRsp. A new message class is not registered unless it is also added
        // here.
        ProtosMapper.registerProtos(new Class[]{
                PTinyVideoStatusQueryReq.class,
                PTinyVideoStatusQueryRsp.class,
                PTinyVideoPrivilegeCheckReq.class,
                PTinyVideoPrivilegeCheckRsp.class,
                PTinyVideoStatusNotify.class,
                PTinyVideoDeleteReq.class,
                PTinyVideoDeleteRsp.class,
                PVideoCleanLocalVideoReq.class,
                PVideoCleanLocalVideoRsp.class,
                PVideoVideoBgMusicReq.class,
                PVideoVideoBgMusicRsp.class,
                PVideoDanmuCheckReq.class,
                PVideoDanmuCheckRsp.class
        });
    }

    //////////////////////////////////////////////////////////////////////////////////
    /**
     * 检测弹幕文字或者图片是否后台检测阻断 service Id 3110 uri 141
     */
    public static class PVideoDanmuCheckReq implements IEntProtocol {

        // service id
        public static final Uint32 SERVICE_ID = ServiceIds.VIDEO_SERVICE_ID;
        // uri
        public static final Uint32 URI = Uris.DANMU_CHECK_REQ;
        /**
         * 一堆弹幕
         */
        public Map<Uint32, String> danmus = new HashMap<>();
        //扩展字典类型
        public Map<String, String> extendInfo = new HashMap<>();

        /**
         * Returns the shared VIDEO_SERVICE_ID constant (3110), the same value every short-video
         * message here reports.
         */
        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return URI;
        }

        /**
         * Writes the danmus map (Uint32 keys, String values) and then extendInfo. The matching
         * response returns its per-item results in maps that are also keyed by Uint32.
         */
        @Override
        public void marshal(Packet header) {
            // A new writer is created on each call, so the body holds only the fields written in
            // this call.
            ProtoWriter codec = new ProtoWriter();
            ProtoWriteHelper.writeUint32StringMap(codec, danmus);
            ProtoWriteHelper.writeStringMap(codec, extendInfo);
            // The body is set only after both maps have been written, so it carries the full
            // request.
            header.setBody(codec.toBytes());
        }

        /**
         * Left empty because this request is only encoded. Any incoming body is ignored, and the
         * fields keep whatever the caller set.
         */
        @Override
        public void unmarshal(Packet header) {
        }

        @Override
        public String toString() {
            return "PVideoDanmuCheckReq{" +
                    "danmus='" + danmus + '\'' +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Decode-only reply to PVideoDanmuCheckReq, identified by DANMU_CHECK_RSP (142) under service
     * 3110.
     */
    public static class PVideoDanmuCheckRsp implements IEntProtocol {

        // service id
        public static final Uint32 SERVICE_ID = ServiceIds.VIDEO_SERVICE_ID;
        // uri
        public static final Uint32 URI = Uris.DANMU_CHECK_RSP;
        /**
         * 错误ccode
         */
        public Uint32 result = new Uint32(0);
        //isok类型具体值 true/false
        public Map<Uint32, Boolean> isOks = new HashMap<>();
        //滤敏词后的内容
        public Map<Uint32, String> newStrs = new HashMap<>();
        //扩展字典类型
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return URI;
        }

        /**
         * Empty because this reply is only decoded, so this method writes no body.
         */
        @Override
        public void marshal(Packet header) {
        }

        @Override
        public void unmarshal(Packet header) {
            // decode body if rsp
            ProtoReader codec = new ProtoReader(header.getBody());
            // result is read first, before the three maps. Every reader below must follow this
            // order: result, isOks, newStrs, extendInfo.
            result = codec.readUint32();
            // The helper is handed this field's existing map and fills it in place rather than
            // returning a new one.
            ProtoReadHelper.readUint32BooleanMap(codec, isOks);
            ProtoReadHelper.readUint32StringMap(codec, newStrs);
            // extendInfo is read last here, as it is in every other message in this file.
            ProtoReadHelper.readStringMap(codec, extendInfo);
        }

        @Override
        public String toString() {
            return "PVideoDanmuCheckRsp{" +
                    "result=" + result +
                    ", isoks=" + isOks +
                    ", newstrs='" + newStrs + '\'' +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    ///////////////////////////////////// 背景媒体包公共结构体 ///////////////////////////////////////
    public static class DecrationData implements Marshallable {
        /**
         * 主键 ID
         */
        public Uint64 id = new Uint64(0);
        /**
         * 业务显示ID
         */
        public String tagNum;
        /**
         * 类型
         */
        public Uint64 kind = new Uint64(0);
        /**
         * 资源url
         */
        public String url;
        /**
         * icon url
         */
        public String iconUrl;
        /**
         * 标题
         */
        public String title;
        /**
         * 尺寸(宽高比)
         */
        public String dpi;
        /**
         * 状态
         */
        public Uint32 status = new Uint32(0);
        /**
         * 系统
         */
        public Uint32 os = new Uint32(0);
        /**
         * 版本号
         */
        public String version;
        /**
         * 排序
         */
        public Uint64 sorting = new Uint64(0);
        /**
         * 创建时间
         */
        public Uint64 ctime = new Uint64(0);
        /**
         * 预留数据
         */
        public Map<String, String> extendInfo = new HashMap<>();

        /**
         * Left empty because entries are only ever decoded, as elements of
         * PVideoVideoBgMusicRsp.datas.
         */
        @Override
        public void marshall(Pack codec) {
            // only decode
        }

        /**
         * Reads thirteen fields from the Unpack codec in a fixed order. id, kind, sorting and
         * ctime are 64-bit, status and os are 32-bit, and the rest are strings, except extendInfo
         * at the end. Swapping a Uint64 read with a Uint32 read would shift every later field.
         */
        @Override
        public void unmarshall(Unpack codec) {
            id = codec.readUint64();
            tagNum = codec.readString();
            kind = codec.readUint64();
            url = codec.readString();
            iconUrl = codec.readString();
            title = codec.readString();
            dpi = codec.readString();
            status = codec.readUint32();
            os = codec.readUint32();
            version = codec.readString();
            sorting = codec.readUint64();
            ctime = codec.readUint64();
            // The same ProtoReadHelper map reader used with ProtoReader elsewhere is called here
            // with the Unpack codec.
            ProtoReadHelper.readStringMap(codec, extendInfo);
        }

        @Override
        public String toString() {
            // The labels tag_num and icon_url are snake_case, while the matching fields are named
            // tagNum and iconUrl.
            return "DecrationData{" +
                    "id=" + id +
                    ", tag_num='" + tagNum + '\'' +
                    ", kind=" + kind +
                    ", url='" + url + '\'' +
                    ", icon_url='" + iconUrl + '\'' +
                    ", title='" + title + '\'' +
                    ", dpi='" + dpi + '\'' +
                    ", status=" + status +
                    ", os=" + os +
                    ", version=" + version +
                    ", sorting=" + sorting +
                    ", ctime=" + ctime +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * 删除本地视频
     * service Id 3110 uri 487
     */
    public static class PVideoCleanLocalVideoReq implements IEntProtocol {

        // service id
        public static final Uint32 SERVICE_ID = ServiceIds.VIDEO_SERVICE_ID;
        // uri
        public static final Uint32 URI = Uris.CLEAN_LOCAL_REQ;
        /**
         * 视频 ID -云端视频ID
         */
        public List<String> cvodids = new ArrayList<>();
        /**
         * 扩展信息
         */
        public Map<String, String> extendInfo = new HashMap<>();

        /**
         * Reports service 3110. The command id comes from Uris.CLEAN_LOCAL_REQ (487).
         */
        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return URI;
        }

        /**
         * Writes the cvodids string list and then extendInfo.
         */
        @Override
        public void marshal(Packet header) {
            ProtoWriter codec = new ProtoWriter();
            ProtoWriteHelper.writeStringList(codec, cvodids);
            ProtoWriteHelper.writeStringMap(codec, extendInfo);
            header.setBody(codec.toBytes());
        }

        /**
         * Unlike most requests here, this one can also decode. It reads the same two fields in the
         * same order that marshal writes them, so its own body decodes back into an equal list and
         * map.
         */
        @Override
        public void unmarshal(Packet header) {
            // decode body
            ProtoReader codec = new ProtoReader(header.getBody());
            // The list is filled into the existing cvodids instance.
            ProtoReadHelper.readStringList(codec, cvodids);
            ProtoReadHelper.readStringMap(codec, extendInfo);
        }

        @Override
        public String toString() {
            return "PVideoCleanLocalVideoReq{" +
                    "cvodids=" + cvodids +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * 删除本地视频
     * service Id 3110 uri 488
     */
    public static class PVideoCleanLocalVideoRsp implements IEntProtocol {

        // service id
        public static final Uint32 SERVICE_ID = ServiceIds.VIDEO_SERVICE_ID;
        // uri
        public static final Uint32 URI = Uris.CLEAN_LOCAL_RSP;
        /**
         * 错误码
         */
        public Uint32 result = new Uint32(0);
        /**
         * 删除的视频
         */
        public List<String> cvodids = new ArrayList<>();
        /**
         * 清理结果
         */
        public Map<String, Uint32> cleanMap = new HashMap<>();
        /**
         * 扩展信息
         */
        public Map<String, String> extendInfo = new HashMap<>();

        /**
         * Reports service 3110 with command id CLEAN_LOCAL_RSP (488), one above the request's 487.
         */
        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return URI;
        }

        /**
         * This reply also encodes. It writes result, cvodids, cleanMap and extendInfo, the same
         * four-field order that unmarshal reads.
         */
        @Override
        public void marshal(Packet header) {
            ProtoWriter codec = new ProtoWriter();
            codec.writeUint32(result);
            ProtoWriteHelper.writeStringList(codec, cvodids);
            // cleanMap maps String keys to Uint32 values, the reverse of the Uint32-keyed maps in
            // the danmu messages, so it needs its own helper pair.
            ProtoWriteHelper.writeStringUint32Map(codec, cleanMap);
            ProtoWriteHelper.writeStringMap(codec, extendInfo);
            header.setBody(codec.toBytes());
        }

        @Override
        public void unmarshal(Packet header) {
            // decode body
            ProtoReader codec = new ProtoReader(header.getBody());
            // result leads the body. The list, the cleanMap map and extendInfo follow in the order
            // marshal wrote them.
            result = codec.readUint32();
            ProtoReadHelper.readStringList(codec, cvodids);
            ProtoReadHelper.readStringUint32Map(codec, cleanMap);
            ProtoReadHelper.readStringMap(codec, extendInfo);
        }

        @Override
        public String toString() {
            return "PVideoCleanLocalVideoRsp{" +
                    "result=" + result +
                    ", cvodids=" + cvodids +
                    ", cleanMap=" + cleanMap +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    //////////////////////////////////// service id 3119 背景音乐相关类 /////////////////////////////////////////

    public static class PVideoVideoBgMusicReq implements IEntProtocol {

        // service id
        public static final Uint32 SERVICE_ID = ServiceIds.BG_MUSIC_SERVICE_ID;
        // uri
        public static final Uint32 URI = Uris.BG_MUSIC_REQ;

        /**
         * 平台
         */
        public Uint32 os = new Uint32(1);
        /**
         * 版本号
         */
        public String version;
        /**
         * 分页游标
         */
        public Uint64 cursor = new Uint64(0);
        /**
         * 分页拉取大小
         */
        public Uint32 pageSize = new Uint32(0);
        /**
         * 客户端传页码
         */
        public Uint32 page = new Uint32(0);

        /**
         * Written last by marshal, after the paging fields.
         */
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getServiceId() {
            // Returns BG_MUSIC_SERVICE_ID (3119), not the short-video service id used by the other
            // messages.
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return URI;
        }

        /**
         * The body is os (32-bit), version (string), cursor (64-bit), pageSize (32-bit), page
         * (32-bit), then extendInfo. For example, the defaults os=1, cursor=0, pageSize=0 and
         * page=0 are written in that order, with version between os and cursor.
         */
        @Override
        public void marshal(Packet header) {
            ProtoWriter codec = new ProtoWriter();
            // os starts at 1, while every other Uint32 default in this file is 0. The first value
            // written is therefore 1 unless the caller changes it.
            codec.writeUint32(os);
            codec.writeString(version);
            codec.writeUint64(cursor);
            codec.writeUint32(pageSize);
            codec.writeUint32(page);
            ProtoWriteHelper.writeStringMap(codec, extendInfo);
            header.setBody(codec.toBytes());
        }

        /**
         * Empty because the request is only encoded.
         */
        @Override
        public void unmarshal(Packet header) {
        }

        @Override
        public String toString() {
            return "PVideoVideoBgMusicReq{" +
                    "os=" + os +
                    ", version='" + version + '\'' +
                    ", pageSize=" + pageSize +
                    ", page=" + page +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * Decode-only reply to PVideoVideoBgMusicReq, paired by command id 629 against the request's
     * 628 under service 3119.
     */
    public static class PVideoVideoBgMusicRsp implements IEntProtocol {

        // service id
        public static final Uint32 SERVICE_ID = ServiceIds.BG_MUSIC_SERVICE_ID;
        // uri
        public static final Uint32 URI = Uris.BG_MUSIC_RSP;
        /**
         * 错误码，0 成功， 非0 失败
         */
        public Uint32 result = new Uint32(0);
        /**
         * 错误信息
         */
        public String errorInfo;
        /**
         * 平台
         */
        public Uint32 os = new Uint32(0);
        /**
         * 版本号
         */
        public String version;
        /**
         * 当前分页拉取上限（页大小）
         */
        public Uint32 pageSize = new Uint32(0);
        /**
         * 当前分页号码
         */
        public Uint32 page = new Uint32(0);
        /**
         * 是否是最后一页
         */
        public Uint32 isEnd = new Uint32(0);
        /**
         * 分页数据
         */
        public List<DecrationData> datas = new ArrayList<>();

        /**
         * Read last, after the datas list.
         */
        public Map<String, String> extendInfo = new HashMap<>();

        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return URI;
        }

        /**
         * Empty because this reply is never encoded here.
         */
        @Override
        public void marshal(Packet header) {
        }

        @Override
        public void unmarshal(Packet header) {
            // decode body if rsp
            ProtoReader codec = new ProtoReader(header.getBody());
            // Per the field's own doc, 0 means success and any other value means failure.
            // errorInfo, read next, carries the accompanying text.
            result = codec.readUint32();
            errorInfo = codec.readString();
            os = codec.readUint32();
            version = codec.readString();
            // pageSize and page come back after the os and version strings, the reverse of the
            // request, which writes cursor between them.
            pageSize = codec.readUint32();
            page = codec.readUint32();
            // isEnd is a Uint32 flag marking the last page.
            isEnd = codec.readUint32();
            // Each element of datas is a DecrationData, whose unmarshall field order defines the
            // layout of one entry in the list.
            ProtoReadHelper.readList(codec, datas, DecrationData.class);
            ProtoReadHelper.readStringMap(codec, extendInfo);
        }

        @Override
        public String toString() {
            return "PVideoVideoBgMusicRsp{" +
                    "result=" + result +
                    ", errorInfo='" + errorInfo + '\'' +
                    ", os=" + os +
                    ", version='" + version + '\'' +
                    ", pageSize=" + pageSize +
                    ", page=" + page +
                    ", isEnd=" + isEnd +
                    ", datas=" + datas +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }


    ////////////////////////////////////////////////////////////////////////
    /**
     * 获取视频的审核状态 service Id 3110 uri 124
     */
    public static class PTinyVideoStatusQueryReq implements IEntProtocol {

        // service id
        public static final Uint32 SERVICE_ID = ServiceIds.VIDEO_SERVICE_ID;
        // uri
        public static final Uint32 URI = Uris.STATUS_QUERY_REQ;

        public static final Uint32 VALUE_ONE = new Uint32(1);
        public static final Uint32 VALUE_TWO = new Uint32(2);

        /**
         * 视频 ID 列表
         */
        public List<String> videoIdMap = new ArrayList<>();

        /**
         * 扩展信息
         */
        public Map<String, String> extendInfo = new HashMap<>();


        /**
         * videoIdMap is a List<String> and is written with the string-list helper, followed by
         * extendInfo.
         */
        @Override
        public void marshal(Packet header) {
            ProtoWriter codec = new ProtoWriter();
            ProtoWriteHelper.writeStringList(codec, videoIdMap);
            ProtoWriteHelper.writeStringMap(codec, extendInfo);
            // The body contains only these two collections.
            header.setBody(codec.toBytes());
        }

        /**
         * Empty because the query is only encoded.
         */
        @Override
        public void unmarshal(Packet header) {
        }

        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            // Returns STATUS_QUERY_REQ (124). The reply uses 125.
            return URI;
        }

        @Override
        public String toString() {
            return "PTinyVideoStatusQueryReq{" +
                    ", videoIdMap=" + videoIdMap +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * 获取视频的审核状态
     */
    public static class PTinyVideoStatusQueryRsp implements IEntProtocol {

        // service id
        public static final Uint32 SERVICE_ID = ServiceIds.VIDEO_SERVICE_ID;
        // uri
        public static final Uint32 URI = Uris.STATUS_QUERY_RSP;
        /**
         * 错误ccode
         */
        public Uint32 result = new Uint32(0);

        /**
         * Holds one string map per returned entry, in the order the body lists them.
         */
        public List<Map<String, String>> content = new ArrayList<>();

        /**
         * 扩展信息
         */
        public Map<String, String> extendInfo = new HashMap<>();


        /**
         * Empty because the reply is only decoded.
         */
        @Override
        public void marshal(Packet header) {
        }

        @Override
        public void unmarshal(Packet header) {
            // decode body if rsp
            ProtoReader codec = new ProtoReader(header.getBody());
            // result comes first, then the list of maps, then extendInfo.
            result = codec.readUint32();
            // The helper appends one Map<String, String> per entry into the existing content list.
            ProtoReadHelper.readStringMapList(codec, content);
            ProtoReadHelper.readStringMap(codec, extendInfo);
        }

        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return URI;
        }

        @Override
        public String toString() {
            return "PTinyVideoStatusQueryRsp{" +
                    "result=" + result +
                    ", content=" + content +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }


    /**
     * 设置视频状态通知
     */
    public static class PTinyVideoStatusNotify implements IEntProtocol {

        // service id
        public static final Uint32 SERVICE_ID = ServiceIds.VIDEO_SERVICE_ID;
        // uri
        public static final Uint32 URI = Uris.STATUS_NOTIFY;
        /**
         * videoid
         */
        public String videoId;
        /**
         * resid
         */
        public Uint64 resid = new Uint64(0);
        /**
         * 状态
         */
        public int status = 0;
        /**
         * 扩展信息
         */
        public Map<String, String> extendInfo = new HashMap<>();

        /**
         * A notification is only received, so nothing is encoded.
         */
        @Override
        public void marshal(Packet header) {
        }

        @Override
        public void unmarshal(Packet header) {
            // decode body if rsp
            ProtoReader codec = new ProtoReader(header.getBody());
            // Reads videoId as a string, resid as 64-bit, then status.
            videoId = codec.readString();
            resid = codec.readUint64();
            // status is read with readInt into a plain Java int, not into a Uint32 like the result
            // fields.
            status = codec.readInt();
            // extendInfo ends the body.
            ProtoReadHelper.readStringMap(codec, extendInfo);
        }

        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            // Returns STATUS_NOTIFY (122), which has no paired request or reply id in Uris.
            return URI;
        }

        @Override
        public String toString() {
            return "PTinyVideoStatusNotify{" +
                    "videoid=" + videoId +
                    "resid=" + resid +
                    "status=" + status +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * 短视频删除 回包
     */
    public static class PTinyVideoDeleteRsp implements IEntProtocol {

        // service id
        public static final Uint32 SERVICE_ID = ServiceIds.VIDEO_SERVICE_ID;
        // uri
        public static final Uint32 URI = Uris.DELETE_RSP;
        /**
         * 错误ccode
         */
        public Uint32 result = new Uint32(0);
        /**
         * resid
         */
        public Uint64 resid = new Uint64(0);
        /**
         * 扩展信息
         */
        public Map<String, String> extendInfo = new HashMap<>();


        /**
         * Empty because this reply is only decoded.
         */
        @Override
        public void marshal(Packet header) {
        }

        @Override
        public void unmarshal(Packet header) {
            // decode body if rsp
            ProtoReader codec = new ProtoReader(header.getBody());
            // Reads result and then resid. This is the same resid field the delete request sends,
            // placed after the error code.
            result = codec.readUint32();
            resid = codec.readUint64();
            // extendInfo is read last.
            ProtoReadHelper.readStringMap(codec, extendInfo);
        }

        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            // Returns DELETE_RSP (121), paired with the request's 120.
            return URI;
        }

        @Override
        public String toString() {
            return "PTinyVideoDeleteRsp{" +
                    "result=" + result +
                    "resid=" + resid +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }


    /**
     * 短视频删除  请求
     */
    public static class PTinyVideoDeleteReq implements IEntProtocol {

        // service id
        public static final Uint32 SERVICE_ID = ServiceIds.VIDEO_SERVICE_ID;
        // uri
        public static final Uint32 URI = Uris.DELETE_REQ;
        /**
         * resid
         */
        public Uint64 resid = new Uint64(0);
        /**
         * 扩展信息
         */
        public Map<String, String> extendInfo = new HashMap<>();

        /**
         * Writes resid as a 64-bit value and then extendInfo.
         */
        @Override
        public void marshal(Packet header) {
            // encode body if req
            ProtoWriter codec = new ProtoWriter();
            codec.writeUint64(resid);
            ProtoWriteHelper.writeStringMap(codec, extendInfo);
            // The body holds only resid and extendInfo.
            header.setBody(codec.toBytes());
        }

        /**
         * Empty because the delete request is only encoded.
         */
        @Override
        public void unmarshal(Packet header) {
        }

        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            return URI;
        }

        @Override
        public String toString() {
            return "PTinyVideoDeleteReq{" +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }


    /**
     * 检测个人是否有发布视频的权限
     */
    public static class PTinyVideoPrivilegeCheckReq implements IEntProtocol {

        // service id
        public static final Uint32 SERVICE_ID = ServiceIds.VIDEO_SERVICE_ID;
        // uri
        public static final Uint32 URI = Uris.PRIVILEGE_CHECK_REQ;
        /**
         * 扩展信息
         */
        public Map<String, String> extendInfo = new HashMap<>();

        /**
         * The request body consists solely of the extendInfo map, so any parameters must travel in
         * that map.
         */
        @Override
        public void marshal(Packet header) {
            // encode body if req
            ProtoWriter codec = new ProtoWriter();
            ProtoWriteHelper.writeStringMap(codec, extendInfo);
            header.setBody(codec.toBytes());
        }

        /**
         * Empty because this request is only encoded.
         */
        @Override
        public void unmarshal(Packet header) {
        }

        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            // Returns PRIVILEGE_CHECK_REQ (118). The reply uses 119.
            return URI;
        }

        @Override
        public String toString() {
            return "PTinyVideoPrivilegeCheckReq{" +
                    " extendInfo=" + extendInfo +
                    '}';
        }
    }


    /**
     * 检测个人是否有发布视频的权限
     */
    public static class PTinyVideoPrivilegeCheckRsp implements IEntProtocol {

        // service id
        public static final Uint32 SERVICE_ID = ServiceIds.VIDEO_SERVICE_ID;
        // uri
        public static final Uint32 URI = Uris.PRIVILEGE_CHECK_RSP;
        /**
         * 错误ccode
         */
        public Uint32 result = new Uint32(0);
        /**
         * 0不能   1可以
         */
        public int can = 0;
        /**
         * 扩展信息
         */
        public Map<String, String> extendInfo = new HashMap<>();


        /**
         * Empty because this reply is only decoded.
         */
        @Override
        public void marshal(Packet header) {
        }

        @Override
        public void unmarshal(Packet header) {
            // decode body if rsp
            ProtoReader codec = new ProtoReader(header.getBody());
            // result is read before the permission value.
            result = codec.readUint32();
            // can is read with readInt into a Java int. Per its field doc, 0 means publishing is
            // not allowed and 1 means it is allowed.
            can = codec.readInt();
            // extendInfo closes the body.
            ProtoReadHelper.readStringMap(codec, extendInfo);
        }

        @Override
        public Uint32 getServiceId() {
            return SERVICE_ID;
        }

        @Override
        public Uint32 getCommandId() {
            // Returns PRIVILEGE_CHECK_RSP (119).
            return URI;
        }

        @Override
        public String toString() {
            return "PTinyVideoPrivilegeCheckRsp{" +
                    "result=" + result +
                    "can=" + can +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }


    //////////////////////////////////////////////////////////
    public static final class ServiceIds {

        /** 短视频service id */
        public static final Uint32 VIDEO_SERVICE_ID = new Uint32(3110);

        /** 背景音乐 service id */
        public static final Uint32 BG_MUSIC_SERVICE_ID = new Uint32(3119);
    }

    /**
     * Most request and reply pairs use consecutive ids, with the reply one above the request:
     * 118/119, 120/121, 124/125, 141/142, 487/488 and 628/629. STATUS_NOTIFY (122) stands alone.
     * Each message class copies its URI from here into its own constant.
     */
    public static class Uris {
        /** 判定个人是否有发布权限 */
        public static final Uint32 PRIVILEGE_CHECK_REQ = new Uint32(118);

        /** 判定个人是否有发布权限 */
        public static final Uint32 PRIVILEGE_CHECK_RSP = new Uint32(119);

        /** 视频删除 */
        public static final Uint32 DELETE_REQ = new Uint32(120);

        /**
         * Reply id for DELETE_REQ (120), used by PTinyVideoDeleteRsp.
         */
        public static final Uint32 DELETE_RSP = new Uint32(121);

        /** 获取视频状态通知 */
        public static final Uint32 STATUS_NOTIFY = new Uint32(122);

        /** 查询视频状态 */
        public static final Uint32 STATUS_QUERY_REQ = new Uint32(124);

        /** 查询视频状态 */
        public static final Uint32 STATUS_QUERY_RSP = new Uint32(125);

        /** 删除本地视频 */
        public static final Uint32 CLEAN_LOCAL_REQ = new Uint32(487);

        /** 删除本地视频 */
        public static final Uint32 CLEAN_LOCAL_RSP = new Uint32(488);

        //********************** 背景音乐相关 uri ********************

        public static final Uint32 BG_MUSIC_REQ = new Uint32(628);

        /**
         * Reply id for BG_MUSIC_REQ (628). Both are used under service 3119 rather than 3110.
         */
        public static final Uint32 BG_MUSIC_RSP = new Uint32(629);

        /** 弹幕是否合法检测 */
        public static final Uint32 DANMU_CHECK_REQ = new Uint32(141);

        /** 弹幕是否合法检测 */
        public static final Uint32 DANMU_CHECK_RSP = new Uint32(142);

    }
}
