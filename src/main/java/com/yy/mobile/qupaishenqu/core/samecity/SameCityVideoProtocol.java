/*
 * Defines the wire format for the same-city video query. A request class and a response class
 * share service id 9982 and are told apart by command ids 1 and 2. registerProtocols hands both
 * classes to ProtosMapper, and SameCityVideoCoreImpl calls it from its constructor. The request
 * only serializes and the response only deserializes, each with its fields in a fixed order that
 * the other end has to follow.
 */
package com.yy.mobile.qupaishenqu.core.samecity;

import com.yy.mobile.qupaishenqu.core.ShenquProtocol;
import com.yy.mobile.yyprotocol.core.MarshalHelper;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtoBytes;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.UnmarshalHelper;
import com.yy.mobile.yyprotocol.core.Unpacker;
import com.garvato.core.ent.ProtosMapper;
import com.garvato.core.ent.protos.IEntProtocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.yy.mobile.yyprotocol.core.Packet;

public class SameCityVideoProtocol {

    public static void registerProtocols() {
        ProtosMapper.addProtos(new Class[]{
                PMobVideoCityReq.class,
                PMobVideoCityRsp.class});
    }

    public static final class ServiceCode {
        public static final Uint32 serviceId = new Uint32(9982);
    }

    /**
     * Both message classes use these ids. SameCityVideoCoreImpl checks incoming packets against
     * responseCmd, so changing it changes which packets are handled.
     */
    public static class SubCmd {
        public static final Uint32 requestCmd = new Uint32(1);
        public static final Uint32 responseCmd = new Uint32(2);
    }

    /**
     * 请求短视频协议，请求同城视频
     */
    public static class PMobVideoCityReq implements IEntProtocol {

        public static final Uint32 serviceId = ServiceCode.serviceId;    // 服务Id
        public static final Uint32 requestCmd = SubCmd.requestCmd; // 子服务Id
        /**
         * All fields start as empty strings or zero and are package-private, so only code in this
         * package, such as SameCityVideoCoreImpl, fills them before marshal.
         */
        String queryKey = ""; // 查询Key
        Uint32 start = new Uint32(0); // 起始位置
        Uint32 offset = new Uint32(0); // 分页大小

        String longitude = ""; // 经度
        String latitude = ""; // 纬度
        String province = ""; // 省份
        String city = ""; // 市
        String district = ""; // 区县
        String street = ""; // 街道

        Map<String, String> extendInfo = new HashMap<>(); // 扩展信息

        @Override
        public Uint32 getServiceId() {
            return serviceId;
        }

        @Override
        public Uint32 getCommandId() {
            return requestCmd;
        }

        /**
         * Field order on the wire is queryKey, start and offset, then longitude, latitude,
         * province, city, district and street, then the extendInfo map. Reordering any push breaks
         * decoding on the receiving side.
         */
        public void marshal(Packet obuffer) {
            Packer ohelper = new Packer();
            ohelper.pushString(queryKey);
            ohelper.pushUint32(start);
            ohelper.pushUint32(offset);

            ohelper.pushString(longitude);
            ohelper.pushString(latitude);
            ohelper.pushString(province);
            ohelper.pushString(city);
            ohelper.pushString(district);
            ohelper.pushString(street);

            MarshalHelper.marshalStringMap(ohelper, extendInfo);

            obuffer.setBytes(ohelper.toBytes());
        }

        /**
         * The shown code only sends this message, so nothing is read back into it.
         */
        public void unmarshal(Packet ibuffer) {

        }

        @Override
        public String toString() {
            return "PMobVideoCityReq{" +
                    "queryKey='" + queryKey + '\'' +
                    ", start=" + start +
                    ", offset=" + offset +
                    ", longtitude='" + longitude + '\'' +
                    ", latitude='" + latitude + '\'' +
                    ", province='" + province + '\'' +
                    ", city='" + city + '\'' +
                    ", district='" + district + '\'' +
                    ", street='" + street + '\'' +
                    ", extendInfo=" + extendInfo +
                    '}';
        }
    }

    /**
     * 协议请求应答
     */
    public static class PMobVideoCityRsp implements IEntProtocol {
        public static final Uint32 serviceId = ServiceCode.serviceId;    // 服务Id
        public static final Uint32 responseCmd = SubCmd.responseCmd; // 子服务Id
        /**
         * Fields are public so SameCityVideoCoreImpl can read them after unmarshal. result is
         * forwarded to listeners as an int and is not interpreted here.
         */
        public Uint32 result = new Uint32(0); // 请求结果
        public String queryKey = ""; // 查询key
        public Uint32 start = new Uint32(0); // 起始位置
        public Uint32 offset = new Uint32(0); // 分页大小

        public String longitude = ""; // 经度
        public String latitude = ""; // 纬度
        public String province = ""; // 省份
        public String city = ""; // 市
        public String district = ""; // 区县
        public String street = ""; // 街道

        public List<ShenquProtocol.ShenquSquareMarshall> squareList = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>(); // 扩展信息

        @Override
        public String toString() {
            return "PMobVideoCityRsp{" +
                    "result=" + result +
                    ", queryKey='" + queryKey + '\'' +
                    ", start=" + start +
                    ", offset=" + offset +
                    ", longtitude='" + longitude + '\'' +
                    ", latitude='" + latitude + '\'' +
                    ", province='" + province + '\'' +
                    ", city='" + city + '\'' +
                    ", district='" + district + '\'' +
                    ", street='" + street + '\'' +
                    ", content=" + squareList +
                    ", extendInfo=" + extendInfo +
                    '}';
        }

        @Override
        public Uint32 getServiceId() {
            return serviceId;
        }

        @Override
        public Uint32 getCommandId() {
            return responseCmd;
        }

        /**
         * Empty because the shown code only decodes this message.
         */
        public void marshal(Packet obuffer) {
        }

        /**
         * Reads the request's field order with result in front and squareList inserted before
         * extendInfo. Each pop advances the Unpacker, so one misplaced read shifts every later
         * field.
         */
        public void unmarshal(Packet ibuffer) {
            Unpacker ihelper = new Unpacker(ibuffer.getBytes());
            result = ihelper.popUint32();
            queryKey = ihelper.popString();
            start = ihelper.popUint32();
            offset = ihelper.popUint32();
            longitude = ihelper.popString();
            latitude = ihelper.popString();
            province = ihelper.popString();
            city = ihelper.popString();
            district = ihelper.popString();
            street = ihelper.popString();
            // Entries are decoded into the existing squareList and extendInfo objects, each list
            // element as a ShenquSquareMarshall.
            UnmarshalHelper.unmarshalList(ihelper, squareList, ShenquProtocol.ShenquSquareMarshall.class);
            UnmarshalHelper.unmarshalStringMap(ihelper, extendInfo);
        }
    }
}
