package app.callback;

/**
 * Control commands that answer with a status: variant 0 is 112 (prepare file transfer), 1 is 128
 * (upload start, e.g. the settings.dat read), 2 is 58 (read device settings).
 */
public final class ControlPacket extends Packet {
    public final int variant;
    /** Error word of a 112 reply, block size of a 128 reply, record count of a 58 reply. */
    public int resultCode = -1;

    public ControlPacket(byte[] payload, int variant) {
        super(payload);
        this.variant = variant;
    }

    public ControlPacket(int variant) {
        this.variant = variant;
    }

    @Override
    public int getCode() {
        switch (variant) {
            case 0: return 112;
            case 1: return 128;
            default: return 58;
        }
    }

    @Override
    public String parseResponse(byte[] data) {
        switch (variant) {
            case 0:
                resultCode = errorWord(data);
                return parseErrorWord("准备文件传输", data);
            case 1:
                // Six bytes: file size (u32) and block size (u16); two bytes: a status word.
                if (data.length >= 6) {
                    long size = ((long) (data[0] & 0xFF) << 24) | (data[1] & 0xFF) << 16 | (data[2] & 0xFF) << 8 | data[3] & 0xFF;
                    resultCode = (data[4] & 0xFF) << 8 | data[5] & 0xFF;
                    setSuccess(!pending);
                    return String.format("  上传启动: ✅ 大小=%d, 块=%d", size, resultCode);
                }
                resultCode = errorWord(data);
                setSuccess(!pending && resultCode == 0);
                return String.format("  上传启动: %s (状态: %d)", success ? "✅" : "❌", resultCode);
            default:
                if (data.length < 2) {
                    setSuccess(false);
                    return "  设备设置: ❌ 数据不足";
                }
                resultCode = errorWord(data);
                setSuccess(!pending);
                return String.format("  设备设置: ✅ %d项", resultCode);
        }
    }
}
