package app.callback;

/**
 * Command 113: file metadata (type u8, package id u16, version u8, size u32) before the blocks.
 */
public final class FileMetaPacket extends Packet {
    public int fileType;
    public int fileSize;

    public FileMetaPacket(byte[] payload) {
        super(payload);
    }

    @Override
    public int getCode() {
        return 113;
    }

    @Override
    public String parseResponse(byte[] data) {
        return parseErrorWord("文件元数据", data);
    }
}
