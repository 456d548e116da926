/*
 * Checks the binary protocol layer by packing each entity with DataPacker, reading the bytes back
 * into a fresh instance with DataUnpacker and comparing the two by toString, while getPackSize
 * must equal the bytes actually written. It also checks ResponseParser on a hand-built two-element
 * array and on bytes it cannot read. Finally it checks ChannelReader on a file whose pair length
 * is corrupted and on a path with no file. Robolectric supplies the Android context that the
 * context entities are built from.
 */
package com.renvanex.datafun;

import com.renvanex.Fixtures;
import com.renvanex.a.ChannelReader;
import com.renvanex.datafun.action.HttpCode;
import com.renvanex.datafun.entry.AppContext;
import com.renvanex.datafun.entry.ConfigContext;
import com.renvanex.datafun.entry.DeviceContext;
import com.renvanex.datafun.protocol.ResponseParser;
import com.renvanex.datafun.protocol.base.DataPackable;
import com.renvanex.datafun.protocol.base.DataPacker;
import com.renvanex.datafun.protocol.base.DataUnpackable;
import com.renvanex.datafun.protocol.base.DataUnpacker;
import com.renvanex.datafun.protocol.entity.AppInfo;
import com.renvanex.datafun.protocol.entity.ConfigInfo;
import com.renvanex.datafun.protocol.entity.DeviceInfo;
import com.renvanex.datafun.protocol.entity.EventInfo;
import com.renvanex.datafun.protocol.entity.EventSet;
import com.renvanex.datafun.protocol.entity.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

    /**
     * Packs into memory and requires getPackSize to equal the byte count. It then unpacks those
     * bytes into out and requires both objects to print the same. out is returned so a caller can
     * inspect it further.
     */
    private static <T extends DataUnpackable> T roundTrip(DataPackable in, T out) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        in.pack(new DataPacker(bos));
        assertEquals("getPackSize of " + in, bos.size(), in.getPackSize());
        out.unpack(new DataUnpacker(new ByteArrayInputStream(bos.toByteArray())));
        assertEquals(in.toString(), out.toString());
        return out;
    }

    @Test
    public void everyEntityReadsBackWhatWasPacked() throws Exception {
        AppContext app = new AppContext(Fixtures.app());
        DeviceContext device = new DeviceContext(Fixtures.app());
        // A mid longer than thirty-one bytes, a fractional frequency and a negative timezone move
        // the string, float and signed-number paths past the simplest values.
        device.mid = "a device id longer than thirty-one bytes";
        device.cpuMaxFreq = 1.5f;
        device.timezone = -5;
        ConfigContext config = new ConfigContext(app, device);
        config.eventsFromMessage("login,pay");
        roundTrip(app, new AppInfo());
        roundTrip(device, new DeviceInfo());
        roundTrip(config, new ConfigInfo());
        // An empty ConfigInfo must also survive the round trip, so unset fields have to pack and
        // unpack consistently.
        roundTrip(new ConfigInfo(), new ConfigInfo());

        EventSet set = new EventSet(device.mid, app);
        // Seventeen events whose cid is -1 for the first and then 1000, 2000 and so on, so both
        // the list length and the cid sign vary.
        for (int i = 0; i < 17; i++) {
            EventInfo e = new EventInfo();
            e.eid = "e" + i;
            e.time = System.currentTimeMillis();
            e.cid = i == 0 ? -1 : i * 1000L;
            set.addEvent(e);
        }
        EventInfo big = new EventInfo();
        // A 70000-character eid, plus a map of sixteen longs from 0 down to -4500, a boolean, a
        // non-ASCII string and a null, stresses long strings and mixed map values within one
        // event.
        big.eid = new String(new char[70000]).replace('\0', 'x');
        big.ext = "ext";
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < 16; i++) {
            map.put("k" + i, (long) i * -300);
        }
        map.put("flag", false);
        map.put("name", "名字");
        map.put("none", null);
        big.map = map;
        set.addEvent(big);
        roundTrip(set, new EventSet());
        // A float written through mapToBytes comes back as the Double 0.25, so code that reads the
        // map must expect doubles for floating values.
        assertEquals(0.25d, EventInfo.bytesToMap(EventInfo.mapToBytes(Collections.singletonMap("rate", 0.25f))).get("rate"));

        // This stream hands out at most one byte per read, so unpackRawBody must keep reading
        // until it has the full length rather than relying on a single read.
        ByteArrayInputStream trickle = new ByteArrayInputStream(new byte[] {1, 2, 3}) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                return super.read(b, off, Math.min(len, 1));
            }
        };
        // The result is four bytes, a leading zero followed by the three stream bytes, each of
        // which was delivered by a separate read.
        assertArrayEquals(new byte[] {0, 1, 2, 3}, new DataUnpacker(trickle).unpackRawBody(1, 3));
    }

    @Test
    public void unreadableResponsesBecomeParseErrors() throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataPacker packer = new DataPacker(bos);
        // Builds a valid response by hand: an array of size two holding code 7 and the message
        // "busy".
        packer.packArraySize(2);
        packer.pack(7);
        packer.pack("busy");
        Response ok = ResponseParser.parse(bos.toByteArray());
        assertEquals(7, ok.getCode());
        assertEquals("busy", ok.getMessage());
        // A lone 0x93 byte and an empty array both come back as a Response carrying ERROR_PARSE
        // instead of escaping as an exception.
        assertEquals(HttpCode.ERROR_PARSE, ResponseParser.parse(new byte[] {(byte) 0x93}).getCode());
        assertEquals(HttpCode.ERROR_PARSE, ResponseParser.parse(new byte[0]).getCode());
    }

    @Test
    public void aDamagedSigningBlockGivesNoChannel() throws Exception {
        // Builds an APK fixture that carries a channel pair, then overwrites eight bytes at offset
        // 8. readChannelId must then return null, and it must also return null for a path where no
        // file exists.
        File apk = Fixtures.apkWithPair(ChannelReader.CHANNEL_BLOCK_ID, "store-7");
        try (RandomAccessFile f = new RandomAccessFile(apk, "rw")) {
            f.seek(8);
            f.writeLong(Long.MAX_VALUE); // pair length past the block
        }
        assertNull(ChannelReader.readChannelId(apk.getPath()));
        assertNull(ChannelReader.readChannelId(new File(apk.getParent(), "missing.apk").getPath()));
    }
}
