/*
 * Serves two commands chosen by variant: 0 asks for detailed hardware information (code 0x82), and
 * any other value writes the preset list (code 48). The payload constructor always picks variant
 * 1. For the write, parseResponse turns a reply starting 0xFF 0xFF into a pending, unsuccessful
 * state. A later reply that arrives while pending is reported as the device being busy instead of
 * succeeding.
 */
package app.callback;

public final class HardwareInfoCommand extends Packet {
    public final int variant;
    public HardwareInfoCommand(int variant) {
        this.variant = variant;
    }

    public HardwareInfoCommand(byte[] payload) {
        super(payload);
        this.variant = 1;
    }
    @Override
    public int getCode() {
        switch (this.variant) {
            case 0:
                return 0x82; // 详细硬件信息
            default:
                return 48; // 0x30 - 写入预设列表
        }
    }
    @Override
    public String parseResponse(byte[] data) {
        switch (this.variant) {
            // Variant 0 only reports the byte count and leaves the success flag untouched.
            case 0:
                return String.format("  详细硬件信息: 收到%d字节数据", data.length);
            default:
                if (this.pending) {
                    return "  写入预设列表: ⚠️ 设备正忙 (0x80)";
                } else {
                    StringBuilder hex = new StringBuilder();
                    if (data.length > 0) {
                        for(byte b : data) {
                            hex.append(String.format("%02X ", b & 255));
                        }
                        if (data.length >= 2 && (data[0] & 255) == 255 && (data[1] & 255) == 255) {
                            this.pending = true;
                            this.success = false;
                            return "  写入预设列表: ⚠️ 状态未就绪 (FFFF)";
                        }
                    }

                    this.setSuccess(true);
                    return "  写入预设列表: ✅ 成功";
                }
        }
    }
}
