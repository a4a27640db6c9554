/*
 * Handles replies to command 59: an empty reply, or an error code of 0 in bytes 0-1, sets written,
 * which isSuccess reports.
 */
package app.callback;

/**
 * Command 59: 写入设置
 */
public final class WriteSettingCommand extends Packet {
    public boolean written = false;
    @Override
    public int getCode() {
        return 59; // 0x3B
    }
    /**
     * Success comes from written, which only parseResponse sets, not from Packet's own state.
     */
    @Override
    public boolean isSuccess() {
        return this.written;
    }
    @Override
    public String parseResponse(byte[] data) {
        if (data.length == 0) {
            this.written = true;
            return "  写入设置: ✅ ACK (设备已确认)";
        } else {
            try {
                // For example 0x00 0x05 gives error code 5; a one-byte reply makes data[1] throw,
                // and the catch reports that as a parse failure with written false.
                int errorCode = (data[0] & 255) << 8 | data[1] & 255;
                this.written = errorCode == 0;
                return this.written ? "  写入设置: ✅ 成功 (所有设置项已更新)" : String.format("  写入设置: ❌ 失败 (错误码: %d)", errorCode);
            } catch (Exception ex) {
                this.written = false;
                return "  写入设置: ❌ 解析失败 - " + ex.getMessage();
            }
        }
    }
}
