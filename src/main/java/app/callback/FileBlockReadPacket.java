package app.callback;

import app.audio.sync.XConnectionManager;

import java.util.ArrayList;

/**
 * Command 129: reads a block of a file on the unit from the offset in the request (u32). The reply
 * is the data behind a header: a u16 length, or the u32 offset (either byte order), or a 2-byte
 * header. The data is also read as six-byte records (id, version, mode).
 */
public final class FileBlockReadPacket extends Packet {
    public int blockIndex = -1;
    public int receivedLength;
    public boolean completed;
    public ArrayList<PresetInfo> blocks = new ArrayList<>();
    public boolean failed;

    public FileBlockReadPacket(byte[] payload) {
        super(payload);
        blockIndex = XConnectionManager.readBigEndianUInt32(getPayload());
    }

    public FileBlockReadPacket() {
    }

    @Override
    public int getCode() {
        return 129;
    }

    @Override
    public String parseResponse(byte[] data) {
        if (pending || data.length < 2) {
            failed = true;
            setSuccess(false);
            return "  读取数据块: ❌ 数据不足";
        }
        int declared = (data[0] & 0xFF) << 8 | data[1] & 0xFF;
        int start = 2;
        if (declared != data.length - 2 && data.length >= 4) {
            int be = XConnectionManager.readBigEndianUInt32(data);
            int le = (data[3] & 0xFF) << 24 | (data[2] & 0xFF) << 16 | (data[1] & 0xFF) << 8 | data[0] & 0xFF;
            if (blockIndex >= 0 && (be == blockIndex || le == blockIndex)) {
                start = 4;
            }
        }
        receivedLength = data.length - start;
        blocks.clear();
        for (int offset = start; offset + 5 < data.length; offset += 6) {
            PresetInfo block = new PresetInfo();
            block.presetId = (data[offset] & 0xFF) << 8 | data[offset + 1] & 0xFF;
            block.version = (data[offset + 2] & 0xFF) << 8 | data[offset + 3] & 0xFF;
            block.mode = (data[offset + 4] & 0xFF) << 8 | data[offset + 5] & 0xFF;
            blocks.add(block);
        }
        completed = true;
        failed = false;
        setSuccess(true);
        return String.format("  读取数据块: ✅ offset=%d, %d字节", blockIndex, receivedLength);
    }
}
