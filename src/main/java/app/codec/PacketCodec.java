package app.codec;

import com.google.android.material.internal.SessionCrcHelper;
import com.thor.businessmodule.crypto.CryptoManager;

import app.callback.CommandCallback;

/**
 * Builds the frames written to the X unit:
 * A5 5A | header u16 BE (bits 15..13 type, bits 12..0 data length) | data | CRC-16 u16 LE.
 * The CRC covers every byte before it. Type 0 and 2 carry the data as given (command 1, the key
 * exchange); type 1 carries [P][00][C][args] plus P pad bytes, padded to 16 bytes and encrypted
 * with the session key.
 */
public final class PacketCodec {
    public static final int BLOCK = 16;

    public final SessionCrcHelper crc;
    public final CryptoManager cryptoManager;
    public final CommandCallback callback;
    /** Set once the handshake has initialised the session key. */
    public volatile boolean cryptoReady;

    public PacketCodec(SessionCrcHelper crc, CryptoManager cryptoManager, CommandCallback callback) {
        this.crc = crc;
        this.cryptoManager = cryptoManager;
        this.callback = callback;
    }

    /**
     * Frames data as the given type. Data for type 1 is [00][command][args]; it returns null when
     * the session key is not ready or encryption fails.
     */
    public byte[] encode(byte[] data, int type) {
        byte[] body = data;
        if (type == 1) {
            if (!cryptoReady) {
                if (callback != null) callback.onText("加密未就緒，無法發送命令");
                return null;
            }
            int pad = (BLOCK - (1 + data.length) % BLOCK) % BLOCK;
            byte[] plain = new byte[1 + data.length + pad];
            plain[0] = (byte) pad;
            System.arraycopy(data, 0, plain, 1, data.length);
            try {
                synchronized (cryptoManager) {
                    body = cryptoManager.coreAesEncrypt(plain);
                }
            } catch (RuntimeException e) {
                if (callback != null) callback.onText("加密失敗: " + e.getMessage());
                return null;
            }
        }
        byte[] frame = new byte[body.length + 6];
        frame[0] = (byte) 0xA5;
        frame[1] = 0x5A;
        int header = (type & 0x07) << 13 | body.length & 0x1FFF;
        frame[2] = (byte) (header >> 8);
        frame[3] = (byte) header;
        System.arraycopy(body, 0, frame, 4, body.length);
        int sum = crc.crc16(java.util.Arrays.copyOf(frame, body.length + 4));
        frame[body.length + 4] = (byte) sum;
        frame[body.length + 5] = (byte) (sum >> 8);
        return frame;
    }

    /** Trace of every value written to or received from the unit, as hex. */
    public String trace(byte[] value) {
        return toHex(value);
    }

    public static String toHex(byte[] data) {
        if (data == null) return "";
        StringBuilder sb = new StringBuilder(data.length * 3);
        for (byte b : data) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
