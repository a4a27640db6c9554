package app.callback;

/**
 * Command 116: commits every file of the transfer (installs the pack or the CAN config).
 */
public final class AudioPackSubmitPacket extends Packet {
    public int packId = -1;

    public AudioPackSubmitPacket(byte[] payload) {
        super(payload);
    }

    public AudioPackSubmitPacket() {
    }

    @Override
    public int getCode() {
        return 116;
    }

    @Override
    public String parseResponse(byte[] data) {
        return parseErrorWord("确认安装", data);
    }
}
