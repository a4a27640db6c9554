package app.callback;

/**
 * Command 114: one block of file data (index u16 from 0, length u16, at most 200 bytes).
 */
public final class FileTransferPacket extends Packet {
    public int chunkIndex = -1;
    public int chunkLength;

    public FileTransferPacket(byte[] payload) {
        super(payload);
    }

    public FileTransferPacket() {
    }

    @Override
    public int getCode() {
        return 114;
    }

    @Override
    public String parseResponse(byte[] data) {
        return parseErrorWord("文件数据块 #" + chunkIndex, data);
    }
}
