/*
 * Sends command 69 to select a preset by index and checks the reply. forIndex stores the requested
 * index and builds its two-byte payload. parseResponse decodes the echoed index and flags a
 * mismatch with the request. On an error or a pending state it clears pending and fails.
 */
package app.callback;

import android.util.Log;

/**
 * Command 69: 选择音效
 */
public final class SelectPresetCommand extends Packet {
    public int requestIndex = 0;
    public boolean isError = false;
    public int presetIndex = -1;

    public SelectPresetCommand(byte[] payload) {
        super(payload);
    }

    public static SelectPresetCommand forIndex(int index) {
        // Only the low 16 bits of index are sent, high byte first.
        byte[] payload = new byte[]{(byte)(index >> 8 & 255), (byte)(index & 255)};
        SelectPresetCommand cmd = new SelectPresetCommand(payload);
        cmd.requestIndex = index;
        return cmd;
    }

    @Override
    public int getCode() {
        return 69; // 0x45
    }
    @Override
    public String parseResponse(byte[] data) {
        this.isError = false;
        this.presetIndex = -1;
        StringBuilder hex = new StringBuilder();

        for(byte b : data) {
            hex.append(String.format("%02X ", b & 255));
        }

        // With four or more bytes, byte 0 equal to 0x80 marks an error and bytes 2-3 carry the
        // index; with two or three bytes the index comes from bytes 0-1, error byte included.
        if (data.length >= 4) {
            this.isError = (data[0] & 255) == 128;
            this.presetIndex = (data[2] & 255) << 8 | data[3] & 255;
        } else if (data.length >= 2) {
            int errorByte = data[0] & 255;
            this.isError = errorByte == 128;
            this.presetIndex = errorByte << 8 | data[1] & 255;
        }

        if (!this.pending && !this.isError) {
            this.setSuccess(true);

            String result;
            // A mismatch is flagged only for a positive request and a decoded index, yet it still
            // counts as success; a request of 0 is never compared.
            if (this.presetIndex >= 0 && this.requestIndex > 0 && this.presetIndex != this.requestIndex) {
                Log.w("Command69_SelectPreset", "⚠️ Command69 返回 index 与请求不一致: requestIndex=" + this.requestIndex + ", indexPreset=" + this.presetIndex);
                result = "  选择音效: ✅ 成功 (indexPreset=" + this.presetIndex + ", requestIndex=" + this.requestIndex + ", ⚠️不一致)";
                return result;
            } else {
                result = "  选择音效: ✅ 成功 (indexPreset=" + this.presetIndex + ")";
                return result;
            }
        } else {
            int payloadError;
            // Example: the reply 0x80 0x00 0x00 0x05 gives error code 0x8000 = 32768 and
            // indexPreset 5.
            if (data.length >= 2) {
                payloadError = (data[0] & 255) << 8 | data[1] & 255;
            } else {
                payloadError = 0;
            }

            String display = String.format("  选择音效: ❌ 失败 (错误码: 0x%04X = %d, isError=%s, indexPreset=%d)", payloadError, payloadError, this.isError, this.presetIndex);
            Log.e("Command69_SelectPreset", display);
            this.success = false;
            this.pending = false;
            return display;
        }
    }
}
