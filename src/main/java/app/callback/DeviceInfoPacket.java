package app.callback;

/**
 * Command 9: device information in parts; the reply starts with the part count (u16) and the
 * offset of this part (u16), followed by its data.
 */
public final class DeviceInfoPacket extends Packet {
    public int count;
    public int offset;
    public boolean ready;
    public boolean complete;

    @Override
    public int getCode() {
        return 9;
    }

    @Override
    public String parseResponse(byte[] data) {
        if (data.length < 4) {
            ready = false;
            setSuccess(false);
            return "  设备信息: ❌ 数据不足";
        }
        count = (data[0] & 0xFF) << 8 | data[1] & 0xFF;
        offset = (data[2] & 0xFF) << 8 | data[3] & 0xFF;
        ready = true;
        complete = offset + 1 >= count;
        setSuccess(true);
        return String.format("  设备信息: ✅ %d/%d, %d字节", offset + 1, count, data.length - 4);
    }
}
