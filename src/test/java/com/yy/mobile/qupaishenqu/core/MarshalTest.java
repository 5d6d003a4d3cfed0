/*
 * Checks the wire format used by the protocol classes. Records and messages are written with Pack
 * or Packet and read back, and the result must equal the original. Numbers must be written
 * little-endian, and a read past the end of the body must fail. The last test loads every message
 * class nested in the listed holders and builds each one to prove no two share a (service id,
 * command id) pair.
 */
package com.yy.mobile.qupaishenqu.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.yy.mobile.yyprotocol.core.Pack;
import com.yy.mobile.yyprotocol.core.Packet;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import com.yy.mobile.yyprotocol.core.Unpack;

import com.garvato.core.ent.protos.IEntProtocol;
import com.yy.mobile.qupaishenqu.core.like.LikeProtocols;
import com.yy.mobile.qupaishenqu.core.samecity.SameCityVideoProtocol;
import com.yy.mobile.qupaishenqu.core.shenqu.GiftProtocols;
import com.yy.mobile.qupaishenqu.core.shenqu.SmallVideoAttentionProtocol;
import com.yy.mobile.qupaishenqu.core.smallvideo.favorite.FavoriteVideoProtocol;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** The wire format: little-endian numbers, and what a message or record writes reads back equal. */
public class MarshalTest {

    @Test
    public void detailRecordReadsBackEqual() {
        // One detail record is filled with ids, names, a duration and a like count, then written,
        // read back and compared with equals.
        ShenquDetailMarshall d = new ShenquDetailMarshall();
        d.resId = new Uint64(500001);
        d.ownerId = new Uint64(10002);
        d.ownername = "小鹿";
        d.resname = "海边日落";
        d.duration = new Uint32(15);
        // The like count is set as a string through its setter and must survive the round trip as
        // the same string "7".
        d.setLikeCount("7");
        Pack pack = new Pack();
        d.marshall(pack);

        ShenquDetailMarshall back = new ShenquDetailMarshall();
        // A fresh record reads the bytes Pack produced, so equality holds only if unmarshall reads
        // fields in the order marshall writes them.
        back.unmarshall(new Unpack(pack.toBytes()));
        assertEquals(d, back);
        assertEquals("7", back.getLikeCount());
    }

    @Test
    public void messageReadsBackEqual() {
        ShenquProtocol.PAddShenquCommentReq req = new ShenquProtocol.PAddShenquCommentReq();
        // Uint64 keeps the 64 bits of -2 as unsigned: 2^64 - 2 = 18446744073709551614, which the
        // assertion below checks.
        req.resid = new Uint64(-2L);
        req.offset = new Uint32(3);
        req.comment = "好看";
        req.extendInfo.put("emoji_version", "Android_3.11.0");
        Packet packet = new Packet();
        // The request writes into and reads from one Packet, so unmarshal consumes what marshal
        // appended.
        req.marshal(packet);

        ShenquProtocol.PAddShenquCommentReq back = new ShenquProtocol.PAddShenquCommentReq();
        back.unmarshal(packet);
        assertEquals(req.resid, back.resid);
        assertEquals("18446744073709551614", back.resid.toString());
        assertEquals(req.offset, back.offset);
        assertEquals(req.comment, back.comment);
        // The extendInfo map must come back with the same keys and values, here one entry.
        assertEquals(req.extendInfo, back.extendInfo);
    }

    @Test
    public void numbersAreLittleEndian() {
        // 0x01020304 is written as bytes 04 03 02 01 and 0xABCD as CD AB, lowest byte first, as
        // the next assertion spells out.
        byte[] bytes = new Pack().pushUint32(new Uint32(0x01020304)).pushUint16(new com.yy.mobile.yyprotocol.core.Uint16(0xABCD)).toBytes();
        assertArrayEquals(new byte[]{4, 3, 2, 1, (byte) 0xCD, (byte) 0xAB}, bytes);
        // Four 0xFF bytes read as the unsigned 2^32 - 1 = 4294967295, not as -1.
        assertEquals(4294967295L, new Unpack(new byte[]{-1, -1, -1, -1}).popUint32().longValue());
    }

    @Test(expected = IllegalStateException.class)
    public void shortBodyIsAnError() {
        // Only two bytes are there for a four-byte read, so popUint32 must throw
        // IllegalStateException.
        new Unpack(new byte[]{1, 0}).popUint32();
    }

    /** The channel finds a reply's class by (service id, command id), so no two messages may share them. */
    @Test
    public void everyMessageHasItsOwnIds() throws Exception {
        // Maps "serviceId/commandId" to the simple name of the first class seen with it.
        Map<String, String> seen = new HashMap<>();
        for (Class<?> holder : new Class<?>[]{ShenquProtocol.class, ShenquProtocols.class, LikeProtocols.class,
                GiftProtocols.class, FavoriteVideoProtocol.class, SmallVideoAttentionProtocol.class, SameCityVideoProtocol.class,
                com.yy.mobile.qupaishenqu.core.camera.CameraRecordRequest.class, com.yy.mobile.qupaishenqu.core.basketball.BasketballProtocol.class}) {
            for (Class<?> c : holder.getDeclaredClasses()) {
                // Nested classes that do not implement IEntProtocol, such as records, are skipped.
                if (!IEntProtocol.class.isAssignableFrom(c)) continue;
                // Each message class needs a no-argument constructor reachable by reflection, or
                // the exception fails the test.
                IEntProtocol p = (IEntProtocol) c.getDeclaredConstructor().newInstance();
                String key = p.getServiceId() + "/" + p.getCommandId();
                // put returns the earlier class name for the same key, or null the first time, so
                // a non-null value means two messages clash.
                String before = seen.put(key, c.getSimpleName());
                assertEquals("ids " + key + " of " + c.getSimpleName() + " already used by " + before, null, before);
            }
        }
    }
}
