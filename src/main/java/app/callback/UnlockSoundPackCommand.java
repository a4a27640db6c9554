/*
 * Covers two commands chosen by variant. Variant 0 is command 12 (0x0C), an unlock whose payload
 * is the byte array held in variantData. Any other value is command 71, the installed pack list,
 * parsed into the ArrayList<PresetInfo> that variantData must hold before parseResponse runs. The
 * unlocked flag carries the outcome for both commands; isSuccess reads it for variant 1, while
 * other variants use Packet's own state.
 */
package app.callback;

import java.util.ArrayList;

/**
 * Command 12: 解锁状态
 * Command 71: 已安装音效包列表
 */
public final class UnlockSoundPackCommand extends Packet {
    public int statusCode = 0;
    public boolean unlocked = false;
    public final int variant;
    /**
     * Holds the unlock payload for variant 0 or the list to fill for other variants; its type must
     * match the variant, or the casts below throw.
     */
    public Object variantData;
    public UnlockSoundPackCommand(int variant) {
        this.variant = variant;
    }

    public UnlockSoundPackCommand(byte[] payload, int variant) {
        super(payload);
        this.variant = variant;
    }

    @Override
    public boolean isSuccess() {
        switch (this.variant) {
            case 1:
                return this.unlocked;
            default:
                return super.isSuccess();
        }
    }

    @Override
    public byte[] getPayload() {
        switch (this.variant) {
            case 0:
                byte[] payload = (byte[])this.variantData;
                // A null variantData sends an empty body.
                return payload != null ? payload : new byte[0];
            default:
                return super.getPayload();
        }
    }
    @Override
    public int getCode() {
        switch (this.variant) {
            case 0:
                return (byte) 0x0C;
            default:
                return 71; // 0x47
        }
    }
    @Override
    public String parseResponse(byte[] data) {
        switch (this.variant) {
            case 0:
                if (data.length < 2) {
                    this.unlocked = true;
                    this.setSuccess(true);
                    return "  解锁状态: ✅ 成功 (空响应)";
                } else if (data[0] == 'O' && data[1] == 'x') {
                    this.unlocked = true;
                    this.statusCode = 20344;
                    this.setSuccess(true);
                    return "  解锁状态: ✅ 成功 (确认码: 20344)";
                } else {
                    // Any other reply unlocks only when its first two bytes are zero.
                    this.statusCode = (data[0] & 255) << 8 | data[1] & 255;
                    this.unlocked = this.statusCode == 0;
                    this.setSuccess(this.unlocked);
                    String status = this.unlocked ? "✅ 成功" : "❌ 失败";
                    return String.format("  解锁状态: %s (状态码: %d)", status, this.statusCode);
                }
            default:
                ArrayList<PresetInfo> result = (ArrayList<PresetInfo>)this.variantData;
                if (data.length < 2) {
                    this.unlocked = false;
                    return "  已安装音效包: ❌ 数据长度不足";
                } else {
                    try {
                        this.statusCode = (data[0] & 255) << 8 | data[1] & 255;
                        // A null list makes this call throw, and the catch turns that into
                        // unlocked = false.
                        result.clear();
                        StringBuilder sb = new StringBuilder();
                        sb.append(String.format("  已安装音效包: %d个\n", this.statusCode));
                        int offset = 2;
                        // Example: 00 02, then one six-byte record, then a 0xA5 byte yields
                        // statusCode 2 but only a single PresetInfo; records also stop when fewer
                        // than six bytes remain.
                        if (this.statusCode > 0) {
                            for(int i = 0; i < this.statusCode && offset + 5 < data.length; ++i) {
                                // 0xA5 marks the end of the pack list
                                if (data[offset] == -91) {
                                    break;
                                }

                                int presetId = (data[offset] & 255) << 8 | data[offset + 1] & 255;
                                int version = (data[offset + 2] & 255) << 8 | data[offset + 3] & 255;
                                int mode = (data[offset + 4] & 255) << 8 | data[offset + 5] & 255;
                                PresetInfo preset = new PresetInfo();
                                preset.presetId = presetId;
                                preset.version = version;
                                preset.mode = mode;
                                result.add(preset);
                                sb.append(String.format("    ├─ 包#%d: ID=%d, Ver=%d, Mode=%d\n", i + 1, presetId, version, mode));
                                offset += 6;
                            }
                        }

                        this.unlocked = true;
                        return sb.toString().trim();
                    } catch (Exception ex) {
                        this.unlocked = false;
                        return "  已安装音效包: ❌ 解析异常 - " + ex.getMessage();
                    }
                }
        }
    }
}
