package app.callback;

/**
 * Command 59: 写入设置
 */
public final class WriteSettingCommand extends Packet {
    public boolean success2 = false;
    @Override
    public int getCode() {
        return 59; // 0x3B
    }
    /**
     * Success comes from success2, which only parseResponse sets, not from Packet's own state.
     */
    @Override
    public boolean isSuccess() {
        return this.success2;
    }
    @Override
    public String parseResponse(byte[] data) {
        // An empty reply is a plain ACK.
        if (data.length == 0) {
            this.success2 = true;
            return "  写入设置: ✅ ACK (设备已确认)";
        } else {
            try {
                // A one-byte reply throws here and is reported as a parse failure.
                int errorCode = (data[0] & 255) << 8 | data[1] & 255;
                this.success2 = errorCode == 0;
                return this.success2 ? "  写入设置: ✅ 成功 (所有设置项已更新)" : String.format("  写入设置: ❌ 失败 (错误码: %d)", errorCode);
            } catch (Exception ex) {
                this.success2 = false;
                return "  写入设置: ❌ 解析失败 - " + ex.getMessage();
            }
        }
    }
}
