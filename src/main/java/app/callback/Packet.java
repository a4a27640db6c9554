package app.callback;

import app.audio.sync.XConnectionManager;

/**
 * Base of every BLE command packet: a 16-bit command code, the request arguments, and the reply
 * state that parseResponse fills. The request sent to the unit is the code, high byte first,
 * followed by the payload (see toFrame).
 */
public abstract class Packet {
    /** Set by a reply that parsed as a success. */
    public boolean success;
    /** Set while the unit answers busy (flag 0x80 in the reply header, or FF FF). */
    public boolean pending;
    public final byte[] payload;

    public Packet() {
        this(new byte[0]);
    }

    public Packet(byte[] payload) {
        this.payload = payload != null ? payload : new byte[0];
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public byte[] getPayload() {
        return payload;
    }

    public abstract int getCode();

    public abstract String parseResponse(byte[] data);

    /** [code >> 8, code & 0xFF] followed by the payload. */
    public byte[] toFrame() {
        byte[] args = getPayload();
        int code = getCode() & 0xFFFF;
        byte[] frame = new byte[2 + args.length];
        frame[0] = (byte) (code >> 8);
        frame[1] = (byte) code;
        System.arraycopy(args, 0, frame, 2, args.length);
        return frame;
    }

    /**
     * Shared reply rule of the file-protocol commands (112 to 116): an empty reply is an ACK, a
     * 16-bit word 0 is success, and any other word (0x4000-0x4FFF, 0x5000-0x5FFF) is the unit's
     * error code.
     */
    public static int errorWord(byte[] data) {
        return data.length < 2 ? 0 : (data[0] & 0xFF) << 8 | data[1] & 0xFF;
    }

    /** Applies the file-protocol rule above and returns the text for the log. */
    public final String parseErrorWord(String name, byte[] data) {
        if (pending) {
            return "  " + name + ": ⚠️ 设备正忙 (0x80)";
        }
        int code = errorWord(data);
        setSuccess(code == 0);
        return code == 0 ? "  " + name + ": ✅ 成功" : "  " + name + ": ❌ 失败 (" + XConnectionManager.resolveDeviceErrorText(code) + ")";
    }
}
