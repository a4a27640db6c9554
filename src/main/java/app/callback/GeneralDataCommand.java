/*
 * Handles replies to command 56 by recording how many bytes arrived and always marking success.
 * The text names the configuration kind from mode, which is fixed at 1 and so reads as the basic
 * configuration.
 */
package app.callback;

import app.text.ByteFormatter;

/**
 * Command 56: 通用数据
 */
public final class GeneralDataCommand extends Packet {
    public final byte mode = 1;
    public int dataLength = 0;
    public GeneralDataCommand(byte[] payload) {
        super(payload);
    }

    @Override
    public int getCode() {
        return 56; // 0x38
    }
    @Override
    public String parseResponse(byte[] data) {
        this.dataLength = data.length;
        this.setSuccess(true);
        String modeName;
        if (this.mode == 1) {
            modeName = "基础配置";
        } else if (this.mode == 3) {
            modeName = "扩展配置";
        } else {
            modeName = ByteFormatter.withPrefix(this.mode, "参数");
        }

        return String.format("  通用数据: ✅ %s, 收到%d字节", modeName, this.dataLength);
    }
}
