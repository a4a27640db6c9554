package app.callback;

/**
 * Command 115: commits the file whose blocks were just sent.
 */
public final class FileSubmitPacket extends Packet {
    public int fileId = -1;

    public FileSubmitPacket(byte[] payload) {
        super(payload);
    }

    public FileSubmitPacket() {
    }

    @Override
    public int getCode() {
        return 115;
    }

    @Override
    public String parseResponse(byte[] data) {
        return parseErrorWord("提交文件", data);
    }
}
