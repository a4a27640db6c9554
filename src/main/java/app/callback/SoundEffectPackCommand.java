/*
 * Builds command 52 requests from a package id and a rule count, and parses the reply into
 * packageId, ruleCount and a list of SoundRule entries. The reply carries the package id in bytes
 * 0-1 and the rule count in bytes 4-5. Four-byte rules of id and value follow.
 */
package app.callback;

import java.util.ArrayList;

/**
 * Command 52: 音效包设置
 */
public final class SoundEffectPackCommand extends Packet {
    public int packageId = -1;
    public int ruleCount = 0;
    public ArrayList<SoundRule> rules = new ArrayList();
    public static SoundEffectPackCommand createRequest(int packageId, int ruleCount) {
        // Both values go out big-endian, keeping only their low 16 bits.
        byte[] payload = new byte[]{(byte)(packageId >> 8 & 255), (byte)(packageId & 255), (byte)(ruleCount >> 8 & 255), (byte)(ruleCount & 255)};
        return new SoundEffectPackCommand(payload);
    }
    public SoundEffectPackCommand(byte[] payload) {
        super(payload);
    }
    public SoundEffectPackCommand() {
    }
    @Override
    public int getCode() {
        return 52; // 0x34
    }
    @Override
    public String parseResponse(byte[] data) {
        if (data.length < 2) {
            return "  音效包设置: ❌ 数据长度不足";
        } else if (data.length < 6) {
            this.packageId = -1;
            this.ruleCount = 0;
            return "  音效包设置: ✅ 成功（无规则数据）";
        } else {
            try {
                this.rules.clear();
                this.packageId = (data[0] & 255) << 8 | data[1] & 255;
                this.ruleCount = (data[4] & 255) << 8 | data[5] & 255;
                StringBuilder sb = new StringBuilder();
                sb.append(String.format("  音效包%d设置: %d个规则\n", this.packageId, this.ruleCount));
                int offset = 6;

                // Stops at ruleCount or when fewer than four bytes remain; a 14-byte reply yields
                // at most two rules, at offsets 6 and 10.
                for(int i = 0; i < this.ruleCount && offset + 3 < data.length; ++i) {
                    int ruleId = (data[offset] & 255) << 8 | data[offset + 1] & 255;
                    int value = (data[offset + 2] & 255) << 8 | data[offset + 3] & 255;
                    SoundRule rule = new SoundRule();
                    rule.ruleId = ruleId;
                    rule.value = value;
                    this.rules.add(rule);
                    sb.append(String.format("    规则%d = %d\n", ruleId, value));
                    offset += 4;
                }

                return sb.toString().trim();
            } catch (Exception ex) {
                return "  音效包设置: ❌ 解析失败 - " + ex.getMessage();
            }
        }
    }
}
