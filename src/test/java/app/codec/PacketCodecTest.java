/*
 * Checks PacketCodec framing against a CRC worked out here: a 0xA5 0x5A start, a 16-bit header
 * with the type in its top 3 bits and the length in its low 13, the payload, and a 2-byte CRC.
 * Type 1 frames also need the session key and carry an encrypted 16-byte block.
 */
package app.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.android.material.internal.SessionCrcHelper;
import com.thor.businessmodule.crypto.CryptoManager;

import java.util.Arrays;

import org.junit.Test;

public class PacketCodecTest {
    private static final byte[] KEY = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16};

    /**
     * Gives the codec's CRC helper the 256-entry table for the reflected polynomial 0xA001, one
     * entry per byte value.
     */
    private static SessionCrcHelper crc() {
        SessionCrcHelper crc = new SessionCrcHelper();
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            int c = i;
            for (int bit = 0; bit < 8; bit++) c = (c & 1) != 0 ? c >> 1 ^ 0xA001 : c >> 1;
            table[i] = c;
        }
        crc.store = table;
        return crc;
    }

    /** Bitwise CRC-16/MODBUS, independent of the table. */
    private static int modbus(byte[] data, int length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) crc = (crc & 1) != 0 ? crc >>> 1 ^ 0xA001 : crc >>> 1;
        }
        return crc;
    }

    private static void assertFrame(byte[] frame, int type, int length) {
        assertEquals((byte) 0xA5, frame[0]);
        assertEquals((byte) 0x5A, frame[1]);
        // Worked: a 2-byte type-0 payload gives header 0x0002, so header >> 13 is 0 and header &
        // 0x1FFF is 2, in a frame of 2 + 2 + 2 + 2 = 8 bytes.
        int header = (frame[2] & 0xFF) << 8 | frame[3] & 0xFF;
        assertEquals(type, header >> 13);
        assertEquals(length, header & 0x1FFF);
        assertEquals(length + 6, frame.length);
        // The CRC is stored low byte first and covers every byte before it, the start bytes
        // included.
        int crc = (frame[frame.length - 2] & 0xFF) | (frame[frame.length - 1] & 0xFF) << 8;
        assertEquals(modbus(frame, frame.length - 2), crc);
    }

    @Test
    public void plainFramesCarryTheDataWithTypeLengthAndCrc() {
        PacketCodec codec = new PacketCodec(crc(), new CryptoManager(), null);
        byte[] frame = codec.encode(new byte[] {0, 1}, 0);
        assertFrame(frame, 0, 2);
        assertArrayEquals(new byte[] {(byte) 0xA5, 0x5A, 0, 2, 0, 1}, Arrays.copyOf(frame, 6));
        assertFrame(codec.encode(new byte[8], 2), 2, 8);
        assertEquals("A5 5A 00 02 00 01", PacketCodec.toHex(Arrays.copyOf(frame, 6)));
    }

    @Test
    public void encryptedFramesHoldPaddedPlaintextAndNeedTheSessionKey() {
        CryptoManager crypto = new CryptoManager();
        PacketCodec codec = new PacketCodec(crc(), crypto, null);
        // Before the session key is set up, a type 1 encode returns null.
        assertNull(codec.encode(new byte[] {0, 71}, 1));
        crypto.coreAesInit(KEY, 3, 512, 42);
        codec.cryptoReady = true;
        byte[] request = {0, 69, 0, 2};
        byte[] frame = codec.encode(request, 1);
        // Four request bytes grow to one 16-byte block, so the header length is 16, not 4.
        assertFrame(frame, 1, 16);
        CryptoManager unit = new CryptoManager();
        unit.coreAesInit(KEY, 3, 512, 42);
        byte[] plain = unit.coreAesEncrypt(Arrays.copyOfRange(frame, 4, frame.length - 2));
        // The block's first byte, 11, counts the zero bytes that pad 1 + 4 bytes up to 16.
        assertEquals(11, plain[0]);
        assertArrayEquals(request, Arrays.copyOfRange(plain, 1, 5));
        assertArrayEquals(new byte[11], Arrays.copyOfRange(plain, 5, 16));
    }
}
