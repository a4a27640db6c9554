/*
 * Sends command 49 and parses the reply into the active preset id, the declared count and a list
 * of PresetSlot entries. Bytes 0-1 hold the active id and bytes 2-3 the count. Six bytes per slot
 * follow: id, version and mode, each big-endian.
 */
package app.callback;

import java.util.ArrayList;

/**
 * Command 49: 获取已安装预设列表
 */
public final class PresetListCommand extends Packet {
    public int activePresetId = -1;
    public int presetCount = 0;
    public ArrayList<PresetSlot> presets = new ArrayList();
    public PresetListCommand() {
    }
    public PresetListCommand(byte[] payload) {
        super(payload);
    }
    @Override
    public int getCode() {
        return 49; // 0x31
    }
    @Override
    public String parseResponse(byte[] data) {
        if (this.pending) {
            return "  已安装预设列表: ⚠️ 设备正忙 (0x80)";
        } else if (data.length < 2) {
            this.success = false;
            return "  已安装预设列表: ❌ 响应长度不足";
        } else {
            try {
                this.activePresetId = (data[0] & 255) << 8 | data[1] & 255;
                // 0xFFFF with nothing after it means the device is not ready, so the command is
                // marked pending and unsuccessful.
                if (this.activePresetId == 65535 && data.length <= 2) {
                    this.pending = true;
                    this.success = false;
                    return "  已安装预设列表: ⚠️ 设备正忙 (0xFFFF)";
                } else {
                    if (this.activePresetId != 65535 && data.length >= 4) {
                        this.presetCount = (data[2] & 255) << 8 | data[3] & 255;
                        this.presets.clear();
                        int offset = 4;

                        // Stops at the declared count or when fewer than six bytes remain, so
                        // presetCount can exceed presets.size(); a 16-byte reply holds at most two
                        // slots, at offsets 4 and 10.
                        for(int i = 0; i < this.presetCount && offset + 5 < data.length; ++i) {
                            int slotId = (data[offset] & 255) << 8 | data[offset + 1] & 255;
                            int version = (data[offset + 2] & 255) << 8 | data[offset + 3] & 255;
                            int mode = (data[offset + 4] & 255) << 8 | data[offset + 5] & 255;
                            PresetSlot slot = new PresetSlot();
                            slot.presetId = slotId;
                            slot.version = version;
                            slot.mode = mode;
                            this.presets.add(slot);
                            offset += 6;
                        }

                        this.success = true;
                        return String.format("  已安装预设列表: ✅ 活跃ID=%d, 总数=%d", this.activePresetId, this.presetCount);
                    } else {
                        // Reached for a valid id with under four bytes, or for 0xFFFF followed by
                        // more data; both give an empty list, and 0xFFFF shows as -1.
                        this.presetCount = 0;
                        this.presets.clear();
                        this.success = true;
                        int displayId = this.activePresetId == 65535 ? -1 : this.activePresetId;
                        return String.format("  已安装预设列表: ✅ 活跃ID=%d, 总数=%d (空列表)", displayId, this.presetCount);
                    }
                }
            } catch (Exception ex) {
                this.success = false;
                return "  已安装预设列表: ❌ 解析失败 - " + ex.getMessage();
            }
        }
    }
}
