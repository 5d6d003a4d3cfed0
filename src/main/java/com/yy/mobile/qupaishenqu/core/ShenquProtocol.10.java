package com.yy.mobile.qupaishenqu.core;

import com.yy.mobile.yyprotocol.core.Marshallable;
import com.yy.mobile.yyprotocol.core.MarshalHelper;
import com.yy.mobile.yyprotocol.core.PackReader;
import com.yy.mobile.yyprotocol.core.PackWriter;
import com.yy.mobile.yyprotocol.core.Packet;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.UnmarshalHelper;
import com.garvato.core.ent.protos.IEntProtocol;
import com.garvato.core.shenqu.IPlayVideoInfo;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Wire messages for the topic and config commands. The format is positional: fields carry no names
 * or tags, so the sequence of read and write calls in each marshall and unmarshall is the layout
 * itself.
 */
public class ShenquProtocol {

    /**
     * One config entry, decoded only as an element of ConfigViewListRsp. It implements
     * Marshallable so UnmarshalHelper.readList can decode it given only its class. The field
     * defaults of 0, "" and an empty map mean a fresh item has no null fields.
     */
    public static class ConfigViewItem implements Marshallable, IPlayVideoInfo, Serializable {
        public static final int CONFIG_DANMU_OPEN = 1;
        public static final int CONFIG_DANMU_CLOSE = 2;
        public static final int CONFIG_DANMU_BLOCK = 3;

        public Uint32 view = new Uint32(0);
        public String scope = "";
        public Uint32 part = new Uint32(0);
        public String configval = "";
        public Map<String, String> extendInfo = new HashMap<>();

        /**
         * Items are only decoded here. Nothing is written, so marshall followed by unmarshall does
         * not round-trip the fields.
         */
        public void marshall(PackWriter out) {
        }

        /**
         * Runs once per list element, so these five reads fix each element's layout. Adding,
         * dropping or reordering one shifts every later item and the response's trailing
         * extendInfo.
         */
        public void unmarshall(PackReader in) {
            view = in.readUint32();
            scope = in.readString();
            part = in.readUint32();
            configval = in.readString();
            UnmarshalHelper.readStringMap(in, extendInfo);
        }

        /**
         * Log text only; nothing parses it back.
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
     * Every message class in this file reports CMD_SUBMIT_ID (3119) as its service type, so only
     * the command id tells them apart. Requests here use the even ids 642, 644, 648 and 658, and
     * responses use the odd ids 643, 645, 649 and 659.
     */
    public static class TopicListRsp implements IEntProtocol {
        public static final Uint32 SERVICE_TYPE = ProtocolIds.CMD_SUBMIT_ID;
        public static final Uint32 COMMAND_TYPE = CommandIds.CMD_643;

        public Uint32 status = new Uint32(0);
        public String topicName = "";
        public Uint64 ownerId = new Uint64(0);
        public Map<String, String> extendInfo = new HashMap<>();

        /**
         * Response-only type: nothing is written to the packet.
         */
        public void marshall(Packet out) {
        }

        /**
         * Reads the packet body front to back: status, topicName, ownerId, then the map. The read
         * widths and order must match what the server writes.
         */
        public void unmarshall(Packet in) {
            PackReader reader = new PackReader(in.getData());
            status = reader.readUint32();
            topicName = reader.readString();
            ownerId = reader.readUint64();
            UnmarshalHelper.readStringMap(reader, extendInfo);
        }

        @Override
        public Uint32 getServiceType() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getCommandType() {
            return COMMAND_TYPE;
        }
    }

    public static class TopicImageReq implements IEntProtocol {
        public static final Uint32 SERVICE_TYPE = ProtocolIds.CMD_SUBMIT_ID;
        public static final Uint32 COMMAND_TYPE = CommandIds.CMD_642;

        public String topicName = "";
        public Uint64 topicId = new Uint64(0);
        public String topicDesc = "";
        public String bannerUrl = "";
        public String topicIcon = "";
        public Map<String, String> extendInfo = new HashMap<>();

        /**
         * Builds the whole body in a fresh writer, then replaces the packet's data with it. The
         * map is written last even when it is empty, so the receiver's positional reads stay
         * aligned.
         */
        public void marshall(Packet out) {
            PackWriter writer = new PackWriter();
            writer.writeString(topicName);
            writer.writeUint64(topicId);
            writer.writeString(topicDesc);
            writer.writeString(bannerUrl);
            writer.writeString(topicIcon);
            MarshalHelper.writeStringMap(writer, extendInfo);
            out.setData(writer.toData());
        }

        /**
         * Request-only type: the packet is never read back into the fields.
         */
        public void unmarshall(Packet in) {
        }

        @Override
        public Uint32 getServiceType() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getCommandType() {
            return COMMAND_TYPE;
        }

        @Override
        public String toString() {
            // The labels are capitalised unlike the field names. They appear only in this text.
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

    public static class TopicInfoRsp implements IEntProtocol {
        public static final Uint32 SERVICE_TYPE = ProtocolIds.CMD_SUBMIT_ID;
        public static final Uint32 COMMAND_TYPE = CommandIds.CMD_645;

        public Uint32 status = new Uint32(0);
        public String message = "";
        public Uint32 count = new Uint32(0);
        public Uint64 timestamp = new Uint64(0);
        public Map<String, String> extendInfo = new HashMap<>();

        public void marshall(Packet out) {
        }

        /**
         * count is read as 32 bits and timestamp as 64. Swapping either width misaligns every read
         * after it, including the map.
         */
        public void unmarshall(Packet in) {
            PackReader reader = new PackReader(in.getData());
            status = reader.readUint32();
            message = reader.readString();
            count = reader.readUint32();
            timestamp = reader.readUint64();
            UnmarshalHelper.readStringMap(reader, extendInfo);
        }

        @Override
        public Uint32 getServiceType() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getCommandType() {
            return COMMAND_TYPE;
        }
    }

    public static class TopicVoteReq implements IEntProtocol {
        public static final Uint32 SERVICE_TYPE = ProtocolIds.CMD_SUBMIT_ID;
        public static final Uint32 COMMAND_TYPE = CommandIds.CMD_644;

        public Uint64 topicId = new Uint64(0);
        public String voteText = "";
        public Uint64 userId = new Uint64(0);
        public Map<String, String> extendInfo = new HashMap<>();

        /**
         * The two 64-bit ids surround the string. topicId comes first, then voteText, then userId,
         * then the map.
         */
        public void marshall(Packet out) {
            PackWriter writer = new PackWriter();
            writer.writeUint64(topicId);
            writer.writeString(voteText);
            writer.writeUint64(userId);
            MarshalHelper.writeStringMap(writer, extendInfo);
            out.setData(writer.toData());
        }

        /**
         * Request-only type: nothing is decoded.
         */
        public void unmarshall(Packet in) {}

        @Override
        public Uint32 getServiceType() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getCommandType() {
            return COMMAND_TYPE;
        }
    }

    public static class TopicStatRsp implements IEntProtocol {
        public static final Uint32 SERVICE_TYPE = ProtocolIds.CMD_SUBMIT_ID;
        public static final Uint32 COMMAND_TYPE = CommandIds.CMD_649;

        public Uint32 status = new Uint32(0);
        public String message = "";
        public Map<String, String> extendInfo = new HashMap<>();
        /**
         * startTime, endTime and flag come after extendInfo on the wire, although they are
         * declared after it only here.
         */
        public Uint64 startTime = new Uint64(0);
        public Uint64 endTime = new Uint64(0);
        public Uint32 flag = new Uint32(0);

        public void marshall(Packet out) {}

        /**
         * Unlike the other responses, the map sits in the middle, between message and startTime.
         * Moving the map read to the end would take startTime, endTime and flag from the map's
         * bytes.
         */
        public void unmarshall(Packet in) {
            PackReader reader = new PackReader(in.getData());
            status = reader.readUint32();
            message = reader.readString();
            UnmarshalHelper.readStringMap(reader, extendInfo);
            startTime = reader.readUint64();
            endTime = reader.readUint64();
            flag = reader.readUint32();
        }

        @Override
        public Uint32 getServiceType() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getCommandType() {
            return COMMAND_TYPE;
        }
    }

    public static class TopicStatReq implements IEntProtocol {
        public static final Uint32 SERVICE_TYPE = ProtocolIds.CMD_SUBMIT_ID;
        public static final Uint32 COMMAND_TYPE = CommandIds.CMD_648;

        public Uint64 topicId = new Uint64(0);
        public Uint64 userId = new Uint64(0);
        public Uint32 pageNum = new Uint32(0);
        public Map<String, String> extendInfo = new HashMap<>();

        /**
         * The fixed-width fields come first. topicId, userId and pageNum take 8 + 8 + 4 = 20
         * bytes, and the map follows.
         */
        public void marshall(Packet out) {
            PackWriter writer = new PackWriter();
            writer.writeUint64(topicId);
            writer.writeUint64(userId);
            writer.writeUint32(pageNum);
            MarshalHelper.writeStringMap(writer, extendInfo);
            out.setData(writer.toData());
        }

        /**
         * Request-only type: nothing is decoded.
         */
        public void unmarshall(Packet in) {}

        @Override
        public Uint32 getServiceType() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getCommandType() {
            return COMMAND_TYPE;
        }
    }

    /**
     * Top-level layout is resultCode, then the item list, then this response's own map.
     */
    public static class ConfigViewListRsp implements IEntProtocol {
        public static final Uint32 SERVICE_TYPE = ProtocolIds.CMD_SUBMIT_ID;
        public static final Uint32 COMMAND_TYPE = CommandIds.CMD_659;

        public Uint32 resultCode = new Uint32(0);
        public List<ConfigViewItem> configItems = new ArrayList<>();
        public Map<String, String> extendInfo = new HashMap<>();

        public void marshall(Packet out) {
        }

        public void unmarshall(Packet in) {
            PackReader reader = new PackReader(in.getData());
            resultCode = reader.readUint32();
            // Each element is decoded by ConfigViewItem.unmarshall, so that class's read order is
            // part of this response's layout. The list must be read before the outer extendInfo,
            // which follows the last item.
            UnmarshalHelper.readList(reader, configItems, ConfigViewItem.class);
            UnmarshalHelper.readStringMap(reader, extendInfo);
        }

        @Override
        public Uint32 getServiceType() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getCommandType() {
            return COMMAND_TYPE;
        }
    }

    public static class ConfigReq implements IEntProtocol {
        public static final Uint32 SERVICE_TYPE = ProtocolIds.CMD_SUBMIT_ID;
        public static final Uint32 COMMAND_TYPE = CommandIds.CMD_658;

        public Map<String, String> extendInfo = new HashMap<>();

        /**
         * The map is the only field. An empty map still produces a body, so the request goes out
         * carrying only what extendInfo holds.
         */
        public void marshall(Packet out) {
            PackWriter writer = new PackWriter();
            MarshalHelper.writeStringMap(writer, extendInfo);
            out.setData(writer.toData());
        }

        /**
         * Request-only type: nothing is decoded.
         */
        public void unmarshall(Packet in) {}

        @Override
        public Uint32 getServiceType() {
            return SERVICE_TYPE;
        }

        @Override
        public Uint32 getCommandType() {
            return COMMAND_TYPE;
        }
    }

    // Command ids; 3 and 4 appear twice, under different names.
    public static class CommandIds {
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
        /**
         * Each constant is created with its own new Uint32, so CMD_3_B and CMD_3 are distinct
         * objects holding the same number. The same holds for CMD_4_B and CMD_4. A reference
         * comparison (==) between them is false even though the values match.
         */
        public static final Uint32 CMD_3_B = new Uint32(3);
        public static final Uint32 CMD_4_B = new Uint32(4);
        public static final Uint32 CMD_803 = new Uint32(803);
        public static final Uint32 CMD_804 = new Uint32(804);
        /**
         * ConfigReq uses 658 and ConfigViewListRsp uses 659.
         */
        public static final Uint32 CMD_658 = new Uint32(658);
        public static final Uint32 CMD_659 = new Uint32(659);
        public static final Uint32 CMD_807 = new Uint32(807);
        public static final Uint32 CMD_808 = new Uint32(808);
        public static final Uint32 CMD_809 = new Uint32(809);
        public static final Uint32 CMD_810 = new Uint32(810);
        public static final Uint32 CMD_152 = new Uint32(152);
        public static final Uint32 CMD_153 = new Uint32(153);
    }

    /**
     * The service-type values. Of these, only CMD_SUBMIT_ID is referenced by the message classes
     * in this file.
     */
    public static final class ProtocolIds {
        public static final Uint32 MAIN_SERVICE_ID = new Uint32(3110);
        public static final Uint32 CMD_SUBMIT_ID = new Uint32(3119);
        public static final Uint32 CMD_QUERY_ID = new Uint32(3121);
        public static final Uint32 CATEGORY_SERVICE_ID = new Uint32(3303);
    }
}
