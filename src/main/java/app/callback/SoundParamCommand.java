/*
 * Covers two commands chosen by variant: 0 is command 67 (0x43) with the payload from Packet, and
 * any other value is command 74, which asks which CAN configuration is installed. getPayload sends
 * an empty body only for variant 1. parseResponse fills canId and packageId, reading them
 * differently for each variant.
 */
package app.callback;

/**
 * Command 67: 音效参数设置
 * Command 74: 请求CAN配置信息
 *
 * 用于查询当前安装的CAN配置文件信息
 */
public final class SoundParamCommand extends Packet {
    public int canId = 0;
    public int packageId = 0;
    public final int variant;

    public SoundParamCommand(int variant) {
        this.variant = variant;
    }

    @Override
    public byte[] getPayload() {
        switch (this.variant) {
            case 1:
                return new byte[0];
            default:
                return super.getPayload();
        }
    }

    @Override
    public int getCode() {
        switch (this.variant) {
            case 0:
                return (byte) 0x43;
            default:
                return 74; // 0x4A - 请求CAN配置信息
        }
    }
    @Override
    public String parseResponse(byte[] data) {
        String display;
        switch (this.variant) {
            case 0:
                String hexStr;
                if (data.length == 0) {
                    this.setSuccess(true);
                    hexStr = "  音效参数设置: ✅ 成功";
                } else if (data.length < 2 || data[0] != 0 || data[1] != 0) {
                    // Eight or more bytes with a zero first byte confirm the package, taken from
                    // byte 1 alone: 0x00 0x03 followed by six more bytes gives packageId 3.
                    if (data.length >= 8 && data[0] == 0) {
                        this.packageId = data[1] & 255;
                        this.setSuccess(true);
                        display = String.format("  音效参数设置: ✅ 成功 (已确认packageId=%d)", this.packageId);
                        hexStr = display;
                    } else if (data.length >= 2) {
                        this.canId = (data[0] & 255) << 8 | data[1] & 255;
                        this.success = false;
                        this.pending = false;
                        display = String.format("  音效参数设置: ❌ 失败 (错误码: 0x%04X = %d)", this.canId, this.canId);
                        hexStr = display;
                    } else {
                        this.setSuccess(true);
                        display = "  音效参数设置: ✅ 确认";
                        hexStr = display;
                    }
                } else {
                    this.setSuccess(true);
                    display = "  音效参数设置: ✅ 成功";
                    hexStr = display;
                }

                return hexStr;
            default:
                // Two or three bytes still set success although the text reports too little data;
                // one byte or none sets failure.
                if (data.length < 4) {
                    this.setSuccess(data.length >= 2);
                    return "  CAN配置信息: ❌ 数据不足";
                } else {
                    try {
                        this.canId = (data[0] & 255) << 8 | data[1] & 255;
                        this.packageId = (data[2] & 255) << 8 | data[3] & 255;
                        this.setSuccess(true);
                        // An id and version that are both zero mean no configuration file is
                        // installed.
                        String status = this.canId == 0 && this.packageId == 0 ? "⚠️ 设备未安装CAN配置文件" : "✅ 已安装";
                        display = String.format("  CAN配置: ID=%d, Ver=%d (%s)", this.canId, this.packageId, status);
                        return display;
                    } catch (Exception ex) {
                        this.setSuccess(false);
                        return "  CAN配置信息: ❌ 解析失败 - " + ex.getMessage();
                    }
                }
        }
    }
}
