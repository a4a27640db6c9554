/*
 * Stand-in for the X sound unit (the in-car BLE device), which cannot be had here. It is not the
 * vendor's firmware: it answers the frames the app writes by the protocol the app's own code
 * speaks (A5 5A frames with CRC-16/MODBUS, command 1, the nonce key exchange, then AES frames
 * through the CryptoManager stand-in) and keeps its state: installed packs, the preset table, the
 * selected slot, each pack's rule values, the settings, the CAN configuration and settings.dat.
 * XUnitBluetooth puts it behind Robolectric's Bluetooth shadows.
 */
package stub.device;

import com.thor.businessmodule.crypto.CryptoManager;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class XUnit {
    public final String name;
    public final String address;
    public final int serial;
    public final int firmware;
    public final int hardware;

    /** An installed pack: its id, version and mode, and the bytes of its files by file type. */
    public static final class Pack {
        public final int id;
        public final int version;
        public final int mode;
        public final Map<Integer, byte[]> files = new TreeMap<>();
        public final Map<Integer, Integer> rules = new TreeMap<>();

        Pack(int id, int version, int mode) {
            this.id = id;
            this.version = version;
            this.mode = mode;
            rules.put(0, 50);
            rules.put(1, 1);
            rules.put(24, 50);
            rules.put(25, 50);
            rules.put(33, 0);
            rules.put(48, 100);
        }
    }

    public final Map<Integer, Pack> installed = new LinkedHashMap<>();
    /** The preset table (commands 48/49): preset id, type, version per slot (slot = index + 1). */
    public final List<int[]> presets = new ArrayList<>();
    /** The slot that plays, 0 when stopped. */
    public int activeSlot;
    /** Settings of commands 58/59: 1 drive select, 2 native control, 3 two-speaker level. */
    public final Map<Integer, Integer> settings = new TreeMap<>();
    public int canId;
    public int canVersion;
    public byte[] canConfig = new byte[0];
    public int formatCount;
    public boolean unlocked;
    /** Commands the unit leaves unanswered and undone (a unit that does not reply to them). */
    public final java.util.Set<Integer> silent = new java.util.HashSet<>();

    private final CryptoManager crypto = new CryptoManager();
    private boolean encrypted;
    private final ByteArrayOutputStream incoming = new ByteArrayOutputStream();
    private final byte[] settingsDat;
    // file transfer (112-116) in progress
    private final List<int[]> transferMeta = new ArrayList<>();
    private final List<byte[]> transferFiles = new ArrayList<>();
    private ByteArrayOutputStream currentFile;
    private int nextBlock;
    private boolean transferOpen;
    private final ByteArrayOutputStream canChunks = new ByteArrayOutputStream();

    public XUnit(String name, String address, int serial, int firmware, int hardware) {
        this.name = name;
        this.address = address;
        this.serial = serial;
        this.firmware = firmware;
        this.hardware = hardware;
        settings.put(1, 0);
        settings.put(2, 0);
        settings.put(3, 1);
        settingsDat = buildSettingsDat(serial);
    }

    /** A pack already on the unit when it is made (files not kept). */
    public synchronized void preinstall(int id, int version, int mode) {
        installed.put(id, new Pack(id, version, mode));
        presets.add(new int[] {id, 3, version});
    }

    public synchronized boolean playing(int packId) {
        return activeSlot > 0 && activeSlot <= presets.size() && presets.get(activeSlot - 1)[0] == packId;
    }

    /** Takes the bytes the app wrote and returns the reply frames, whole. */
    public synchronized List<byte[]> onWrite(byte[] value) {
        List<byte[]> replies = new ArrayList<>();
        incoming.write(value, 0, value.length);
        byte[] buf = incoming.toByteArray();
        int pos = 0;
        while (buf.length - pos >= 4) {
            if ((buf[pos] & 0xFF) != 0xA5 || (buf[pos + 1] & 0xFF) != 0x5A) {
                if (buf[pos] == 0 && buf[pos + 1] == 1) {
                    // the legacy command 1: 00 01 + CRC (big-endian)
                    replies.add(hardwareInfo(true));
                    pos += 4;
                    continue;
                }
                pos++;
                continue;
            }
            int header = (buf[pos + 2] & 0xFF) << 8 | buf[pos + 3] & 0xFF;
            int length = header & 0x1FFF;
            if (buf.length - pos < length + 6) break;
            byte[] frame = Arrays.copyOfRange(buf, pos, pos + length + 6);
            pos += length + 6;
            int crc = (frame[frame.length - 2] & 0xFF) | (frame[frame.length - 1] & 0xFF) << 8;
            if (crc != crc16(frame, frame.length - 2)) continue;
            byte[] reply = handleFrame(header >> 13, Arrays.copyOfRange(frame, 4, 4 + length));
            if (reply != null) replies.add(reply);
        }
        incoming.reset();
        incoming.write(buf, pos, buf.length - pos);
        return replies;
    }

    private byte[] handleFrame(int type, byte[] data) {
        switch (type) {
            case 0:
                return data.length >= 2 && data[0] == 0 && data[1] == 1 ? hardwareInfo(false) : null;
            case 2: {
                if (data.length < 8) return null;
                byte[] nonce = new byte[8];
                new SecureRandom().nextBytes(nonce);
                byte[] key = new byte[16];
                System.arraycopy(data, 0, key, 0, 8);
                System.arraycopy(nonce, 0, key, 8, 8);
                crypto.coreAesInit(key, hardware, firmware, serial);
                encrypted = true;
                return frame(2, nonce);
            }
            case 1: {
                if (!encrypted) return null;
                byte[] plain = crypto.coreAesEncrypt(data);
                int pad = plain[0] & 0xFF;
                if (plain.length < 3 + pad) return null;
                int command = plain[2] & 0xFF;
                if (silent.contains(command)) return null;
                byte[] args = Arrays.copyOfRange(plain, 3, plain.length - pad);
                byte[] content = command(command, args);
                return content == null ? null : encryptedReply(command, content);
            }
            default:
                return null;
        }
    }

    private byte[] hardwareInfo(boolean legacy) {
        if (legacy) {
            return new byte[] {0, 1, 0, 0, (byte) (hardware >> 8), (byte) hardware,
                    (byte) (firmware >> 8), (byte) firmware, (byte) (serial >> 8), (byte) serial};
        }
        return frame(0, new byte[] {0, 1, (byte) (serial >> 8), (byte) serial,
                (byte) (firmware >> 8), (byte) firmware, (byte) (hardware >> 8), (byte) hardware});
    }

    private byte[] encryptedReply(int command, byte[] content) {
        int pad = (16 - (3 + content.length) % 16) % 16;
        byte[] plain = new byte[3 + content.length + pad];
        plain[0] = (byte) pad;
        plain[2] = (byte) command;
        System.arraycopy(content, 0, plain, 3, content.length);
        return frame(1, crypto.coreAesEncrypt(plain));
    }

    /** Runs one command and returns the reply content (after the [P][F][C] header). */
    private byte[] command(int command, byte[] a) {
        switch (command) {
            case 12:
                unlocked = true;
                return new byte[] {0, 0};
            case 19:
                installed.clear();
                presets.clear();
                activeSlot = 0;
                canId = 0;
                canVersion = 0;
                canConfig = new byte[0];
                formatCount++;
                return new byte[] {0, 0};
            case 48: {
                int count = u16(a, 2);
                presets.clear();
                for (int i = 0; i < count && 4 + i * 6 + 5 < a.length; i++) {
                    int off = 4 + i * 6;
                    presets.add(new int[] {u16(a, off), u16(a, off + 2), u16(a, off + 4)});
                }
                if (activeSlot > presets.size()) activeSlot = 0;
                return new byte[0];
            }
            case 49: {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                put16(out, activeSlot);
                put16(out, presets.size());
                for (int[] p : presets) {
                    put16(out, p[0]);
                    put16(out, p[1]);
                    put16(out, p[2]);
                }
                return out.toByteArray();
            }
            case 52: {
                int packId = u16(a, 0);
                Pack pack = installed.get(packId);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                put16(out, packId);
                put16(out, 0);
                if (pack == null) {
                    put16(out, 0);
                } else {
                    put16(out, pack.rules.size());
                    for (Map.Entry<Integer, Integer> rule : pack.rules.entrySet()) {
                        put16(out, rule.getKey());
                        put16(out, rule.getValue());
                    }
                }
                return out.toByteArray();
            }
            case 56:
                return new byte[] {0, (byte) (a.length >= 2 ? a[1] : 0), 0, 1};
            case 58: {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                put16(out, settings.size());
                for (Map.Entry<Integer, Integer> s : settings.entrySet()) {
                    put16(out, s.getKey());
                    put16(out, s.getValue());
                }
                return out.toByteArray();
            }
            case 59: {
                int count = u16(a, 0);
                for (int i = 0; i < count && 2 + i * 4 + 3 < a.length; i++) {
                    settings.put(u16(a, 2 + i * 4), u16(a, 4 + i * 4));
                }
                return new byte[0];
            }
            case 67: {
                // 00 pkg 00 ver 00 mode 00 01 00 rule 00 value (low bytes only)
                if (a.length < 12) return new byte[] {0x20, 0x21};
                int packId = a[1] & 0xFF;
                Pack pack = null;
                for (Pack p : installed.values()) {
                    if ((p.id & 0xFF) == packId && playing(p.id)) pack = p;
                }
                if (pack == null) return new byte[] {0x20, 0x22};
                pack.rules.put(a[9] & 0xFF, a[11] & 0xFF);
                return new byte[] {0, 0};
            }
            case 69: {
                int index = u16(a, 0);
                if (index > presets.size()) return new byte[] {(byte) 0x80, 0, (byte) (index >> 8), (byte) index};
                activeSlot = index;
                return new byte[] {0, 0, (byte) (index >> 8), (byte) index};
            }
            case 70: {
                // the app names the pack to delete by its id (AudioPackOrchestrator.deleteSoundPack)
                int packId = u16(a, 0);
                if (installed.remove(packId) == null) return new byte[] {0x30, 0x01};
                presets.removeIf(p -> p[0] == packId);
                activeSlot = 0;
                return new byte[] {0, 0};
            }
            case 71: {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                put16(out, installed.size());
                for (Pack p : installed.values()) {
                    put16(out, p.id);
                    put16(out, p.version);
                    put16(out, p.mode);
                }
                return out.toByteArray();
            }
            case 74:
                return new byte[] {(byte) (canId >> 8), (byte) canId, (byte) (canVersion >> 8), (byte) canVersion};
            case 82:
                return canChunk(a);
            case 112:
                transferOpen = true;
                transferMeta.clear();
                transferFiles.clear();
                currentFile = null;
                return new byte[] {0, 0};
            case 113:
                if (!transferOpen || a.length < 8) return new byte[] {0x50, 0x00};
                transferMeta.add(new int[] {a[0] & 0xFF, u16(a, 1), a[3] & 0xFF,
                        (a[4] & 0xFF) << 24 | (a[5] & 0xFF) << 16 | (a[6] & 0xFF) << 8 | a[7] & 0xFF});
                currentFile = new ByteArrayOutputStream();
                nextBlock = 0;
                return new byte[] {0, 0};
            case 114: {
                if (currentFile == null || a.length < 4) return new byte[] {0x50, 0x00};
                int seq = u16(a, 0);
                int len = u16(a, 2);
                if (seq != nextBlock || a.length < 4 + len) return new byte[] {0x50, 0x01};
                currentFile.write(a, 4, len);
                nextBlock++;
                return new byte[] {0, 0};
            }
            case 115: {
                if (currentFile == null) return new byte[] {0x50, 0x00};
                int[] meta = transferMeta.get(transferMeta.size() - 1);
                if (currentFile.size() != meta[3]) return new byte[] {0x50, 0x02};
                transferFiles.add(currentFile.toByteArray());
                currentFile = null;
                return new byte[] {0, 0};
            }
            case 116:
                return commitTransfer();
            case 128:
                // 08 00 00 00 00 C8 asks for settings.dat: size (u32) and block size (u16)
                if (a.length >= 1 && a[0] == 8) {
                    int size = settingsDat.length;
                    return new byte[] {(byte) (size >> 24), (byte) (size >> 16), (byte) (size >> 8), (byte) size, 0, (byte) 200};
                }
                return new byte[] {0, 0, 0, 8, 0, (byte) 200};
            case 129: {
                int offset = a.length >= 4 ? (a[0] & 0xFF) << 24 | (a[1] & 0xFF) << 16 | (a[2] & 0xFF) << 8 | a[3] & 0xFF : 0;
                int end = Math.min(settingsDat.length, Math.max(offset, 0) + 200);
                byte[] part = offset >= 0 && offset < end ? Arrays.copyOfRange(settingsDat, offset, end) : new byte[0];
                byte[] out = new byte[2 + part.length];
                out[0] = (byte) (part.length >> 8);
                out[1] = (byte) part.length;
                System.arraycopy(part, 0, out, 2, part.length);
                return out;
            }
            default:
                return new byte[] {0, 0};
        }
    }

    private byte[] commitTransfer() {
        if (!transferOpen || transferFiles.isEmpty() || transferFiles.size() != transferMeta.size()) {
            return new byte[] {0x40, 0x02};
        }
        transferOpen = false;
        int[] first = transferMeta.get(0);
        if (first[0] == 1) {
            // a CAN configuration: type 1, the id and version come in the metadata
            canId = first[1];
            canVersion = first[2];
            canConfig = transferFiles.get(0);
            return new byte[] {0, 0};
        }
        if (transferFiles.size() != 3) return new byte[] {0x40, 0x00};
        Pack pack = new Pack(first[1], first[2], 3);
        for (int i = 0; i < transferMeta.size(); i++) {
            pack.files.put(transferMeta.get(i)[0], transferFiles.get(i));
        }
        installed.put(pack.id, pack);
        return new byte[] {0, 0};
    }

    private byte[] canChunk(byte[] a) {
        // the payload repeats the command word: 00 52, id, version, total, index (from 1), length, data, CRC (LE)
        if (a.length < 14) return new byte[] {0x50, 0x00};
        int id = u16(a, 2);
        int version = u16(a, 4);
        int total = u16(a, 6);
        int index = u16(a, 8);
        int len = u16(a, 10);
        if (a.length < 14 + len) return new byte[] {0x50, 0x02};
        int crc = (a[12 + len] & 0xFF) | (a[13 + len] & 0xFF) << 8;
        if (crc != crc16(a, 12 + len)) return new byte[] {0x50, 0x01};
        if (index == 1) canChunks.reset();
        canChunks.write(a, 12, len);
        if (index == total) {
            canId = id;
            canVersion = version;
            canConfig = canChunks.toByteArray();
        }
        return new byte[] {(byte) (id >> 8), (byte) id, (byte) (version >> 8), (byte) version,
                (byte) (total >> 8), (byte) total, (byte) (index >> 8), (byte) index};
    }

    private static byte[] buildSettingsDat(int serial) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("DAT2".getBytes(StandardCharsets.US_ASCII), 0, 4);
        byte[] deviceId = new byte[8];
        for (int i = 0; i < deviceId.length; i++) deviceId[i] = (byte) (0xA0 + i * 7 + serial);
        int len = 4 + deviceId.length;
        out.write(len & 0xFF);
        out.write(len >> 8);
        out.write(2);
        out.write(0);
        out.write(deviceId, 0, deviceId.length);
        out.write(0xFF);
        out.write(0xFF);
        return out.toByteArray();
    }

    static byte[] frame(int type, byte[] data) {
        byte[] frame = new byte[data.length + 6];
        frame[0] = (byte) 0xA5;
        frame[1] = 0x5A;
        int header = type << 13 | data.length;
        frame[2] = (byte) (header >> 8);
        frame[3] = (byte) header;
        System.arraycopy(data, 0, frame, 4, data.length);
        int crc = crc16(frame, data.length + 4);
        frame[data.length + 4] = (byte) crc;
        frame[data.length + 5] = (byte) (crc >> 8);
        return frame;
    }

    static int crc16(byte[] data, int length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= data[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) crc = (crc & 1) != 0 ? crc >>> 1 ^ 0xA001 : crc >>> 1;
        }
        return crc;
    }

    private static int u16(byte[] a, int off) {
        return off + 1 < a.length ? (a[off] & 0xFF) << 8 | a[off + 1] & 0xFF : 0;
    }

    private static void put16(ByteArrayOutputStream out, int value) {
        out.write(value >> 8);
        out.write(value);
    }

    /** One line per part of the state, for the start runner's "device" command. */
    public synchronized String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append("unit ").append(name.trim()).append(" ").append(address)
                .append(" SN=").append(serial).append(" FW=").append(firmware).append(" HW=").append(hardware).append('\n');
        sb.append("installed:");
        for (Pack p : installed.values()) sb.append(' ').append(p.id).append("(v").append(p.version).append(")");
        sb.append("\npresets:");
        for (int i = 0; i < presets.size(); i++) sb.append(" [").append(i + 1).append("]=").append(presets.get(i)[0]);
        sb.append("\nplaying slot: ").append(activeSlot);
        if (activeSlot > 0 && activeSlot <= presets.size()) {
            Pack p = installed.get(presets.get(activeSlot - 1)[0]);
            sb.append(" (pack ").append(presets.get(activeSlot - 1)[0]).append(p != null ? ", rules " + p.rules : "").append(")");
        }
        sb.append("\nsettings: ").append(settings).append("\nCAN: id=").append(canId).append(" version=")
                .append(canVersion).append(" bytes=").append(canConfig.length).append("\nformatted: ").append(formatCount);
        return sb.toString();
    }
}
