/*
 * Builds and reads command 82 frames that carry a byte blob to the device in numbered chunks.
 * splitIntoChunks cuts the input into 200-byte pieces and wraps each one in a big-endian header
 * written by putShort. It appends a CRC over header and data and returns one command per frame, in
 * chunk order. parseResponse reads the device's acknowledgement with readShort into the four
 * public fields, which stay -1 until a reply of at least eight bytes arrives.
 */
package app.callback;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

public final class CanConfigWriteCommand extends Packet {
    public int canId = -1;
    public int version = -1;
    public int totalChunks = -1;
    public int chunkIndex = -1;

    @Override
    public int getCode() {
        return 82;
    }

    /**
     * Writes val big-endian, high byte at offset and low byte at offset + 1, so the caller must
     * leave two bytes of room.
     */
    public static void putShort(byte[] b, int offset, short val) {
        b[offset] = (byte) ((val >> 8) & 0xFF);
        b[offset + 1] = (byte) (val & 0xFF);
    }

    /**
     * Reads two bytes big-endian as an unsigned value from 0 to 65535; for example 0x01, 0x2C
     * gives 300.
     */
    public static int readShort(byte[] b, int offset) {
        return ((b[offset] & 0xFF) << 8) | (b[offset + 1] & 0xFF);
    }

    @Override
    public String parseResponse(byte[] data) {
        // A reply under eight bytes counts as success only when it is empty, a bare
        // acknowledgement; one to seven bytes are treated as too short.
        if (data.length < 8) {
            this.setSuccess(data.length == 0);
            return "  CAN配置写入: " + (this.success ? "✅ 确认" : "❌ 数据不足");
        }
        try {
            canId = readShort(data, 0);
            version = readShort(data, 2);
            totalChunks = readShort(data, 4);
            chunkIndex = readShort(data, 6);
            this.setSuccess(true);
            return String.format("  CAN配置写入: ✅ 块 %d/%d (canId=%d, ver=%d)", chunkIndex, totalChunks, canId, version);
        } catch (Exception e) {
            this.setSuccess(false);
            return "  CAN配置写入: ❌ 解析失败 - " + e.getMessage();
        }
    }

    public static ArrayList<CanConfigWriteCommand> splitIntoChunks(byte[] jsonBytes, short packageId, short version) {
        int CHUNK_SIZE = 200;
        // Example: 450 bytes gives ceil(2.25) = 3 chunks of 200, 200 and 50 bytes; empty input
        // gives 0 chunks and an empty list.
        int totalChunks = (int) Math.ceil(jsonBytes.length / (double) CHUNK_SIZE);
        ArrayList<CanConfigWriteCommand> commands = new ArrayList<>();
        for (int i = 1; i <= totalChunks; i++) {
            int start, size;
            if (i < totalChunks) {
                start = (i - 1) * CHUNK_SIZE;
                size = CHUNK_SIZE;
            } else {
                // The last chunk takes the remainder, or a full 200 when the length divides
                // evenly, and sits flush with the end of the input: 400 bytes gives start 200,
                // size 200.
                size = jsonBytes.length % CHUNK_SIZE;
                size = size == 0 ? CHUNK_SIZE : size;
                start = jsonBytes.length - size;
            }
            byte[] chunk = Arrays.copyOfRange(jsonBytes, start, start + size);
            int frameLen = 12 + chunk.length;
            byte[] frame = new byte[frameLen];
            // Header words are the command code 0x0052 (82, matching getCode), package id,
            // version, chunk count, the 1-based chunk index and the data length.
            putShort(frame, 0, (short) 0x0052);
            putShort(frame, 2, packageId);
            putShort(frame, 4, version);
            putShort(frame, 6, (short) totalChunks);
            putShort(frame, 8, (short) i);
            putShort(frame, 10, (short) chunk.length);
            System.arraycopy(chunk, 0, frame, 12, chunk.length);
            // CRC-16 (Modbus), little-endian
            int crc = 0xFFFF;
            // Runs eight steps per byte, XORing the low bits of crc and the data byte and folding
            // in 0xA001 when they differ; the checksum covers all twelve header bytes plus the
            // data.
            for (int byteIdx = 0; byteIdx < frameLen; byteIdx++) {
                int b = frame[byteIdx] & 0xFF;
                for (int bitIdx = 0; bitIdx < 8; bitIdx++) {
                    int parity = (crc & 1) ^ (b & 1);
                    crc >>= 1;
                    b >>= 1;
                    if (parity == 1) crc ^= 0xA001;
                }
            }
            byte[] crcBytes = new byte[]{(byte) (crc & 0xFF), (byte) ((crc >> 8) & 0xFF)};
            byte[] payload = new byte[frameLen + crcBytes.length];
            System.arraycopy(frame, 0, payload, 0, frameLen);
            System.arraycopy(crcBytes, 0, payload, frameLen, crcBytes.length);
            commands.add(new CanConfigWriteCommand(payload));
        }
        Log.i("Command82_WriteCanConfig", String.format("CAN文件分块完成: %d字节 → %d块 (块大小=%d)", jsonBytes.length, totalChunks, CHUNK_SIZE));
        return commands;
    }

    public CanConfigWriteCommand(byte[] payload) {
        super(payload);
    }

}
