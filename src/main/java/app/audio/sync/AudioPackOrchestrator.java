/*
 * Drives a device's sound-pack protocol over `link`. Each step builds a packet of a zero byte, a
 * command byte and big-endian fields, encodes it with `codec` as type 1, and most steps block on
 * `sendAndWaitResponse` until the matching reply arrives or a timeout passes. A sync round starts
 * in `beginSync`, which stores both listeners and sends 71 without waiting, and continues in
 * `writePreset`, which sends 69 and hands off to a worker thread. `reportFailure` and
 * `onPresetTimeout` end the round by taking and clearing both listeners, then posting the outcome
 * to `mainHandler`. Upload and preset steps (112 to 116, 48 and 69) sleep and wait, so
 * `startPackUpload` and `deleteSoundPack` run their work on new threads, all sharing `presets`,
 * `presetIds` and `presetSlot`.
 */
package app.audio.sync;

import android.os.Handler;
import android.util.Log;

import androidx.emoji2.text.ServerUiTask;

import app.core.ApiServiceHelper;
import app.callback.CommandCallback;
import app.callback.PackageEntry;
import app.callback.Packet;
import app.callback.ResultListener;
import app.callback.TransferListener;
import app.scan.CommandTask;
import app.codec.PacketCodec;

import com.google.android.material.datepicker.PackItem;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public final class AudioPackOrchestrator {
    /**
     * Transport for every command. When `sendAndWaitResponse` returns null, callers here read
     * `lastErrorCode` and `lastErrorText`, where a nonzero code means a rejection and zero means a
     * timeout.
     */
    public final XConnectionManager link;
    public CommandCallback callback;
    public final Handler mainHandler;
    public final PacketCodec codec;
    /**
     * Listener of the running sync round. `reportFailure` and `onPresetTimeout` copy it and null
     * it before posting, so a second call through either method finds null and reaches no
     * listener.
     */
    public ApiServiceHelper syncListener;
    public ResultListener presetListener;
    /**
     * The command-49 round is settled, by its first reply (later ones are duplicates) or by its
     * timeout. Cleared before each read: after 71, and after 69 once the table was rewritten (48).
     */
    public volatile boolean presetTimedOut = false;

    /**
     * Package IDs of the preset table in table order, rebuilt from the new table in
     * `registerPreset`.
     */
    public ArrayList presetIds = new ArrayList();  // 当前设备预设中的包ID列表

    /**
     * Preset table as `PackageEntry` items. `writePreset` bounds its slot by this size, and
     * `onPresetTimeout` hands out a copy of it.
     */
    public ArrayList presets = new ArrayList();    // 完整预设表

    /**
     * Active preset slot, counted from 1, with 0 meaning no slot; `startPackUpload` passes its
     * current value to the upload task.
     */
    public int presetSlot = 0;

    public boolean cancelled = false;

    /** Set once the preset table was rewritten (command 48) in this sync round. */
    public volatile boolean rewriteAttempted;

    public OrchestratorStep initWatchdog;

    public AudioPackOrchestrator(XConnectionManager link, CommandCallback callback,
                                 Handler mainHandler, PacketCodec codec) {
        this.link = link;
        this.callback = callback;
        this.mainHandler = mainHandler;
        this.codec = codec;
    }

    /**
     * Serializes the table as the first entry's `presetId` (2 bytes) and the entry count (2
     * bytes), then 6 bytes per entry: id, type from `mode` and version from `option`, each as
     * 16-bit big-endian. A `mode` of 0 or less is sent as 3 and a negative `option` as 1. Example:
     * two entries give 4 + 2 * 6 = 16 bytes. An empty list yields an empty array.
     */
    public static byte[] encodePresets(ArrayList packages) {
        if (packages.isEmpty()) return new byte[0];

        int presetId = ((PackageEntry) packages.get(0)).presetId;
        byte[] data = new byte[4 + packages.size() * 6];

        data[0] = (byte) ((presetId >> 8) & 0xFF);
        data[1] = (byte) (presetId & 0xFF);

        data[2] = (byte) ((packages.size() >> 8) & 0xFF);
        data[3] = (byte) (packages.size() & 0xFF);

        int offset = 4;
        for (PackageEntry pkg : (ArrayList<PackageEntry>) packages) {
            int type = pkg.mode;
            if (type <= 0) type = 3;

            int version = pkg.option;
            if (version < 0) version = 1;

            data[offset++] = (byte) ((pkg.presetId >> 8) & 0xFF);
            data[offset++] = (byte) (pkg.presetId & 0xFF);

            data[offset++] = (byte) ((type >> 8) & 0xFF);
            data[offset++] = (byte) (type & 0xFF);

            data[offset++] = (byte) ((version >> 8) & 0xFF);
            data[offset++] = (byte) (version & 0xFF);
        }
        return data;
    }

    /**
     * Builds a new `PackageEntry` from each entry's five fields, so the returned list holds
     * objects separate from the ones in `presets`.
     */
    public static ArrayList copyPresets(ArrayList presets) {
        ArrayList copy = new ArrayList();

        for (PackageEntry pkg : (ArrayList<PackageEntry>) presets) {
            copy.add(new PackageEntry(pkg.presetId, pkg.version, pkg.mode, pkg.option, pkg.slot));
        }
        return copy;
    }

    // 烧录后等待设备重启并重新连接
    public static boolean waitForReconnect(BleDeviceController controller) throws InterruptedException {
        long startTime = System.currentTimeMillis();
        long timeout = 60000;  // 60秒超时
        long scanInterval = 6000;
        long nextScanTime = startTime + 3000;  // 首次扫描在3秒后
        int scanCount = 0;  // 扫描轮数

        while (System.currentTimeMillis() - startTime < timeout) {
            // 检查连接状态
            if (controller.connectionManager.gattConnected && controller.connectionManager.handshakeDone) {
                Log.i("XCommandOrchestrator", "✅ 烧录后重连+握手完成！耗时: " + (System.currentTimeMillis() - startTime) + "ms");
                return true;
            }

            // 定期触发扫描
            long now = System.currentTimeMillis();
            if (now >= nextScanTime) {
                scanCount++;
                Log.i("XCommandOrchestrator", "🔄 开始烧录后重连扫描 (" + scanCount + ")...");
                controller.scanAndReconnect(5000L);
                nextScanTime = now + scanInterval;
            }

            Thread.sleep(500);
        }

        return controller.connectionManager.gattConnected && controller.connectionManager.handshakeDone;
    }

    /**
     * Returns at once: the delete runs in a `CommandTask` on a new thread, given this
     * orchestrator, the package ID, the code 3 and the metadata.
     */
    public void deleteSoundPack(final int packageId, final PackItem metadata) {
        Log.i("XCommandOrchestrator", "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━");
        Log.i("XCommandOrchestrator", "🗑\ufe0f 开始删除音效包 " + packageId + " (官方对标流程)");
        Log.i("XCommandOrchestrator", "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━");

        new Thread(new CommandTask(
                this, packageId, 3, metadata
        )).start();
    }

    /**
     * Logs the error and, on the calling thread, takes and clears both listeners, then posts a
     * `ServerUiTask` with the code 5 to the main thread with the captured values.
     */
    public void reportFailure(String error) {
        Log.e("XCommandOrchestrator", "❌ " + error);
        ApiServiceHelper api = syncListener;
        ResultListener presetCallback = presetListener;
        syncListener = null;
        presetListener = null;
        mainHandler.post(new ServerUiTask(api, error, presetCallback, 5));
    }

    /**
     * Only the first call per round passes the guard. `presetTimedOut` is cleared again only in
     * `writePreset`, before the read is started.
     */
    public void onPresetTimeout() {
        // 防止重复处理
        if (presetTimedOut) {
            Log.w("XCommandOrchestrator", "⚠\ufe0f [同步 4/4] Command 49超时已处理，忽略重复回调");
            return;
        }

        presetTimedOut = true;
        Log.w("XCommandOrchestrator", "⚠\ufe0f [同步 4/4] Command 49超时 - 设备可能不支持此命令");

        Log.i("XCommandOrchestrator", "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━");
        Log.i("XCommandOrchestrator", "🎉 音效包同步流程完成！（跳过Command 49）");
        Log.i("XCommandOrchestrator", "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━");

        // The round ends with the Command 71 list, its slots and the active slot unknown (0),
        // handed over once as a Command 49 reply's list is.
        ApiServiceHelper api = syncListener;
        ResultListener presetCallback = presetListener;
        syncListener = null;
        presetListener = null;
        // Posts a copy of `presets` rather than the live list, with 0 as the slot value.
        mainHandler.post(new ResultDeliveryTask(this, api, copyPresets(presets), presetCallback, 0));
    }

    /**
     * Resets the per-round flags and listeners, then sends only command 71. Its reply is not
     * awaited here.
     */
    public void beginSync(ApiServiceHelper cb, ResultListener pack) {
        syncListener = cb;
        presetListener = pack;
        cancelled = false;
        rewriteAttempted = false;

        Log.i("XCommandOrchestrator", "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━");
        Log.i("XCommandOrchestrator", "🔄 开始音效包同步流程 (71→48→69→49)");
        Log.i("XCommandOrchestrator", "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━");
        Log.i("XCommandOrchestrator", "📤 [同步 1/4] 发送 Command 71 - 读取已安装音效包");

        try {
            // The payload is just the zero byte and the command byte 71, with no fields.
            byte[] frame = codec.encode(new byte[]{0, 71}, 1);
            link.writeData(frame);
        } catch (Exception e) {
            Log.e("XCommandOrchestrator", "❌ [同步 1/4] 发送Command 71失败: " + e.getMessage());
            // On a send failure the error goes straight to syncListener on the calling thread, and
            // syncListener and presetListener stay set.
            if (syncListener != null) {
                syncListener.onError("读取音效包失败");
            }
        }
    }

    /**
     * Builds the new table from `presets`, appending `addedPackId` as entry (id, 1, 3, 1, size +
     * 1) unless some entry already has that id. It writes the table with 48, then sends 69 with
     * the slot, waiting up to 5 s for each reply. A missing reply is only logged. Example: table
     * [5, 7] and id 9 give [5, 7, 9]; slot 3 is kept, slot 4 becomes 0.
     */
    public void registerPreset(int addedPackId, int presetSlot) throws InterruptedException {
        ArrayList newPresets;
        Log.i("XCommandOrchestrator", "📤 [烧录 5/6] 发送命令48+69注册预设 (等待响应模式)");


        // Works on a copy, so `presets` still holds the old table while 48 is being sent.
        newPresets = new ArrayList(presets);

        // 重复检测：添加新包ID到预设表
        boolean exists = false;
        Iterator it = newPresets.iterator();
        while (it.hasNext()) {
            if (((PackageEntry) it.next()).presetId == addedPackId) {
                exists = true;
                break;
            }
        }
        if (!exists) {
            newPresets.add(new PackageEntry(addedPackId, 1, 3, 1, newPresets.size() + 1));
        }
        Log.i("XCommandOrchestrator", "📋 预设表: 共 " + newPresets.size() + " 个包 (新包=" + addedPackId + ", 已存在=" + exists + ")");

        byte[] payloadData = encodePresets(newPresets);
        byte[] cmd48Payload = new byte[2 + payloadData.length];
        cmd48Payload[0] = 0;
        cmd48Payload[1] = (byte) 48;
        if (payloadData.length > 0) {
            System.arraycopy(payloadData, 0, cmd48Payload, 2, payloadData.length);
        }

        byte[] frame48 = codec.encode(cmd48Payload, 1);

        String resp48 = link.sendAndWaitResponse(frame48, 48, "写入预设", 5000);
        if (resp48 == null) {
            Log.w("XCommandOrchestrator", "⚠\ufe0f Command 48 响应超时，继续执行");
        }

        // Local state takes the new table even when 48 got no reply.
        presets = new ArrayList(newPresets);
        ArrayList savedIds = new ArrayList();
        for (PackageEntry p : (ArrayList<PackageEntry>) newPresets) {
            savedIds.add(Integer.valueOf(p.presetId));
        }
        presetIds = savedIds;
        // Slots outside 1..table size fall back to 0. This changes only the parameter, which
        // shadows the field until the next line stores it.
        if (presetSlot <= 0 || presetSlot > newPresets.size()) {
            presetSlot = 0;
        }
        this.presetSlot = presetSlot;

        // Pauses 500 ms between writing the table and selecting the slot, and again after 69
        // before returning.
        Thread.sleep(500);

        // Slot as 16-bit big-endian. Example: slot 3 is sent as 00 03.
        byte[] slotBytes = new byte[]{
            (byte) ((presetSlot >> 8) & 0xFF),
            (byte) (presetSlot & 0xFF)
        };
        byte[] cmd69Payload = new byte[4];
        cmd69Payload[0] = 0;
        cmd69Payload[1] = (byte) 69;
        System.arraycopy(slotBytes, 0, cmd69Payload, 2, 2);
        byte[] frame69 = codec.encode(cmd69Payload, 1);

        String resp69 = link.sendAndWaitResponse(frame69, 69, "确认预设", 5000);
        if (resp69 == null) {
            Log.w("XCommandOrchestrator", "⚠\ufe0f Command 69 响应超时，继续执行");
        }

        Thread.sleep(500);
    }

    /**
     * Sends 112 with payload 00 03 up to three times, waiting 5 s on the first try and 10 s on
     * retries. Before the second and third tries it sends 69 with slot 0 and then sleeps 1500 ms
     * or 2500 ms. It returns on the first reply. A null reply with a nonzero error code throws at
     * once, and three timeouts end in the final throw.
     */
    public void prepareUpload() throws Exception {
        int attempt = 1;
        while (attempt <= 3) {

            if (attempt > 1) {
                Log.w("XCommandOrchestrator", "⚠\ufe0f Command 112 未收到响应，重置播放状态后重试 (" + attempt + "/3)");

                // 简化策略：
                // 1) 发送 CMD 69 with slot=0（重置播放状态）
                // 2) 快速重试 Command 112
                byte[] resetPayload16 = new byte[]{0, 0};
                byte[] resetCmd69 = new byte[4];
                resetCmd69[0] = 0;
                resetCmd69[1] = (byte) 69;
                System.arraycopy(resetPayload16, 0, resetCmd69, 2, 2);
                byte[] resetFrame69 = codec.encode(resetCmd69, 1);

                String resetResp = link.sendAndWaitResponse(resetFrame69, 69, "重置播放", 5000);
                if (resetResp == null) {
                    Log.w("XCommandOrchestrator", "⚠\ufe0f 重试前 CMD 69(0) 仍无响应，继续等待设备空闲");
                }

                // 等待设备完成复位
                long waitMs = (attempt == 2) ? 1500L : 2500L;
                Thread.sleep(waitMs);
            }

            Log.i("XCommandOrchestrator", "📤 发送 Command 112 - 准备上传 3 个文件 (尝试 " + attempt + "/3)");
            byte[] cmd112Payload = new byte[]{0, 3};

            int packetType = 112 & 0xFF;

            byte[] header = new byte[2 + cmd112Payload.length];

            header[0] = 0;

            header[1] = (byte) packetType;

            if (cmd112Payload.length > 0) {
                System.arraycopy(cmd112Payload, 0, header, 2, cmd112Payload.length);
            }

            byte[] frame = codec.encode(header, 1);

            long totalTimeout = (attempt == 1) ? 5000L : 10000L;

            String ok = link.sendAndWaitResponse(frame, 112, "准备上传", totalTimeout);
            if (ok != null) {
                return;
            }

            // A rejection is not retried, since only a plain timeout loops.
            if (link.lastErrorCode != 0) {
                throw new Exception("Command 112 rejected: " + link.lastErrorText);
            }

            attempt++;
        }

        throw new Exception("Command 112 failed or timed out");
    }

    /**
     * Sends 116 with no payload and waits 5 s. A null reply throws, with the rejection text if an
     * error code is set. `sneakyThrow` passes the checked `Exception` out without a throws clause.
     */
    public void commitFiles() {
        try {
            Log.i("XCommandOrchestrator", "📤 发送 Command 116 - 提交所有文件");
            byte[] cmd116Payload = new byte[0];
            int packetType = 116 & 0xFF;
            byte[] header = new byte[2 + cmd116Payload.length];
            header[0] = 0;
            header[1] = (byte) packetType;
            if (cmd116Payload.length > 0) {
                System.arraycopy(cmd116Payload, 0, header, 2, cmd116Payload.length);
            }
            byte[] frame = codec.encode(header, 1);

            String ok = link.sendAndWaitResponse(frame, 116, "提交文件组", 5000);
            if (ok == null) {
                throw new Exception(link.lastErrorCode != 0 ? "Command 116 rejected: " + link.lastErrorText : "Command 116 failed or timed out");
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Clamps the slot to 1..`presets.size()` or 0, then sends 69. On a missing reply it posts step
     * 6 and stops. Otherwise it sleeps 1500 ms and starts step 2 on a new thread. Any exception,
     * including an interrupt during the sleep, posts step 7. Both posts happen only while
     * `presetListener` is set. Example: 3 presets and slot 5 send slot 0.
     */
    public void writePreset(int slot) {
        Handler handler = this.mainHandler;
        if (slot <= 0 || slot > presets.size()) {
            slot = 0;
        }
        Log.i("XCommandOrchestrator", "📤 [同步 3/4] 发送 Command 69 - 恢复预设槽位 " + slot);
        byte slotHigh = (byte) ((slot >> 8) & 0xFF);
        byte slotLow = (byte) (slot & 0xFF);
        try {
            byte[] slotBytes = new byte[]{slotHigh, slotLow};
            byte[] cmd69Payload = new byte[4];
            cmd69Payload[0] = 0;
            cmd69Payload[1] = (byte) 69;
            System.arraycopy(slotBytes, 0, cmd69Payload, 2, 2);
            byte[] frame = codec.encode(cmd69Payload, 1);
            String response = link.sendAndWaitResponse(frame, 69, "确认预设", 5000);
            if (response == null) {
                Log.e("XCommandOrchestrator", "❌ Command 69 超时");
                if (presetListener != null) {
                    handler.post(new OrchestratorStep(this, 6));
                }
                return;
            }
            Thread.sleep(1500);
            Log.i("XCommandOrchestrator", "📤 [同步 4/4] 发送 Command 49 - 读取预设");
            // Clearing here, before the worker starts, keeps a timeout of this round from being
            // dropped by `onPresetTimeout`'s guard.
            presetTimedOut = false;
            OrchestratorStep presetReadTask = new OrchestratorStep(this, 2);
            new Thread(presetReadTask).start();
        } catch (Exception e) {
            Log.e("XCommandOrchestrator", "❌ [同步 3/4] 发送Command 69失败: " + e.getMessage());
            if (presetListener != null) {
                handler.post(new OrchestratorStep(this, 7));
            }
        }
    }

    /**
     * Encodes the packet's own frame and waits 5 s for the reply to `command`. A null reply
     * throws, with no check of `lastErrorCode`. A 100 ms pause follows each success.
     */
    public void sendInitCommand(String phase, String description, int command, Packet cmd)
            throws Exception {
        Log.i("XCommandOrchestrator", "📤 [初始化 " + phase + "] 发送 Command " + command + " - " + description);
        byte[] cmdBytes = cmd.toFrame();
        byte[] frame = codec.encode(cmdBytes, 1);

        String resp = link.sendAndWaitResponse(frame, command, description, 5000);
        if (resp == null) {
            throw new Exception("Command " + command + " (" + description + ") 超时");
        }
        Log.i("XCommandOrchestrator", "✅ [初始化 " + phase + "] Command " + command + " 响应成功");
        Thread.sleep(100);
    }

    /**
     * Command 128/129/130 验证序列
     * (功能码 0x80/0x81/0x82)
     */
    public void sendVerificationSequence() {
        // Command 128 上传启动 - 0x0800000000C8
        Log.i("XCommandOrchestrator", "📤 发送验证序列 (128→129→130) - 同步等待模式");
        byte[] spi128Payload = new byte[]{8, 0, 0, 0, 0, -56};
        int packetType128 = 128 & 0xFF;
        byte[] packet128 = new byte[2 + spi128Payload.length];
        packet128[0] = 0;
        packet128[1] = (byte) packetType128;
        if (spi128Payload.length > 0) {
            System.arraycopy(spi128Payload, 0, packet128, 2, spi128Payload.length);
        }
        byte[] frame128 = codec.encode(packet128, 1);

        String result128 = link.sendAndWaitResponse(frame128, 128, "上传启动", 5000);
        if (result128 == null) {
            Log.w("XCommandOrchestrator", "⚠\ufe0f 命令128超时");
        }

        // Command 129 上传读取 - 00000000
        byte[] spi129Payload = new byte[]{0, 0, 0, 0};
        int packetType129 = 129 & 0xFF;
        byte[] packet129 = new byte[2 + spi129Payload.length];
        packet129[0] = 0;
        packet129[1] = (byte) packetType129;
        if (spi129Payload.length > 0) {
            System.arraycopy(spi129Payload, 0, packet129, 2, spi129Payload.length);
        }
        byte[] frame129 = codec.encode(packet129, 1);
        String result129 = link.sendAndWaitResponse(frame129, 129, "上传读取", 5000);
        if (result129 == null) {
            Log.w("XCommandOrchestrator", "⚠\ufe0f 命令129超时");
        }

        // Command 130 获取硬件信息 - 空数据
        byte[] spi130Payload = new byte[0];
        int packetType130 = 130 & 0xFF;
        byte[] packet130 = new byte[2 + spi130Payload.length];
        packet130[0] = 0;
        packet130[1] = (byte) packetType130;
        if (spi130Payload.length > 0) {
            System.arraycopy(spi130Payload, 0, packet130, 2, spi130Payload.length);
        }
        byte[] frame130 = codec.encode(packet130, 1);

        String result130 = link.sendAndWaitResponse(frame130, 130, "获取硬件信息", 5000);
        if (result130 == null) {
            Log.w("XCommandOrchestrator", "⚠\ufe0f 命令130超时");
        }
    }

    /**
     * Sends one file as 113 (metadata), then 200-byte chunks as 114, then 115. It waits up to 5 s
     * for each reply and throws on any null reply, with a rejection or timeout message.
     * `fileSpec.pathOrHost` is used as a file path.
     */
    public void uploadSoundPack(PackItem fileSpec, byte[] packageIdBytes, final TransferListener cb,
                                int fileIndex, final long[] totalBytes) {
        try {
            File file = new File((String) fileSpec.pathOrHost);
            int fileSize = (int) file.length();

            int fileType = fileSpec.typeOrId;
            int fileVersion = fileSpec.versionOrIndex;
            Log.i("XCommandOrchestrator", "📤 发送 Command 113 - 文件元数据 (type=" + fileType + ", version=" + fileVersion + ", size=" + fileSize + ")");

            // Metadata layout is the type low byte, the first two bytes of packageIdBytes, the
            // version low byte, then the file size as a 32-bit big-endian value. packageIdBytes needs
            // at least two bytes. Example: size 70000 is sent as 00 01 11 70.
            byte[] cmd113Payload = new byte[]{
                (byte) (fileType & 0xFF),
                packageIdBytes[0],
                packageIdBytes[1],
                (byte) (fileVersion & 0xFF),
                (byte) ((fileSize >> 24) & 0xFF),
                (byte) ((fileSize >> 16) & 0xFF),
                (byte) ((fileSize >> 8) & 0xFF),
                (byte) (fileSize & 0xFF)
            };
            int packetType113 = 113 & 0xFF;
            byte[] packet113 = new byte[2 + cmd113Payload.length];
            packet113[0] = 0;
            packet113[1] = (byte) packetType113;
            if (cmd113Payload.length > 0) {
                System.arraycopy(cmd113Payload, 0, packet113, 2, cmd113Payload.length);
            }
            byte[] frame113 = codec.encode(packet113, 1);

            String ok113 = link.sendAndWaitResponse(frame113, 113, "文件元数据", 5000);
            if (ok113 == null) {
                throw new Exception(link.lastErrorCode != 0 ? "Command 113 rejected: " + link.lastErrorText : "Command 113 failed or timed out");
            }

            // totalBytes must hold at least three sizes. bytesBefore is the byte count of the files before
            // fileIndex, so progress runs across all three files as one total.
            long totalSize = totalBytes[0] + totalBytes[1] + totalBytes[2];
            long bytesBefore = 0;
            int idx = 0;
            while (idx < fileIndex) {
                bytesBefore += totalBytes[idx];
                idx++;

            }

            // Try-with-resources closes the stream on every exit, including a throw from a chunk
            // send.
            try (FileInputStream fis = new FileInputStream(file)) {
                byte[] raw = new byte[200];
                // Starts at -1 so the first chunk is numbered 0; only the low 16 bits of the count
                // are sent.
                int seq = -1;
                int read = 0;

                while (true) {
                    int len = fis.read(raw);
                    if (len == -1) break;

                    seq++;
                    // A full read reuses `raw`, and a shorter last read is trimmed. Example: a
                    // 450-byte file gives chunks of 200, 200 and 50 bytes with sequence numbers 0,
                    // 1 and 2.
                    byte[] chunk = len == 200 ? raw : Arrays.copyOf(raw, len);

                    // Chunk header: sequence, then length, each as 16-bit big-endian. Example:
                    // chunk 1 with 200 bytes starts 00 01 00 C8.
                    byte[] data = new byte[len + 4];
                    data[0] = (byte) ((seq >> 8) & 0xFF);
                    data[1] = (byte) (seq & 0xFF);
                    data[2] = (byte) ((len >> 8) & 0xFF);
                    data[3] = (byte) (len & 0xFF);
                    System.arraycopy(chunk, 0, data, 4, len);

                    byte[] payload = new byte[2 + data.length];
                    payload[0] = 0;
                    payload[1] = (byte) 114;
                    if (data.length > 0) {
                        System.arraycopy(data, 0, payload, 2, data.length);
                    }

                    byte[] frame = codec.encode(payload, 1);

                    // The loop waits for this chunk's reply before it reads the next chunk.
                    String resp = link.sendAndWaitResponse(frame, 114, "传输数据块", 5000);
                    if (resp == null) {
                        if (link.lastErrorCode != 0) {
                            throw new Exception("数据块传输被设备拒绝: " + link.lastErrorText);
                        } else {
                            throw new Exception("数据块传输超时，未收到响应");
                        }
                    }

                    read += len;
                    if (totalSize > 0) {
                        // Progress is mapped into 5..90. Example: sizes 1000, 2000 and 1000 with
                        // fileIndex 1 give bytesBefore = 1000. After 1000 bytes of this file, 2000 * 85 /
                        // 4000 + 5 = 47. With totalSize 0 no progress is reported.
                        cb.onProgress((int) ((bytesBefore + read) * 85L / totalSize) + 5);
                    }
                }
            }

            // Sent after the last chunk, so the file is committed only after every chunk got a
            // reply.
            Log.i("XCommandOrchestrator", "📤 发送 Command 115 - 提交文件");
            byte[] cmd115Payload = new byte[0];
            int packetType115 = 115 & 0xFF;
            byte[] packet115 = new byte[2 + cmd115Payload.length];
            packet115[0] = 0;
            packet115[1] = (byte) packetType115;
            if (cmd115Payload.length > 0) {
                System.arraycopy(cmd115Payload, 0, packet115, 2, cmd115Payload.length);
            }
            byte[] frame115 = codec.encode(packet115, 1);

            String ok115 = link.sendAndWaitResponse(frame115, 115, "提交文件", 5000);
            if (ok115 == null) {
                throw new Exception(link.lastErrorCode != 0 ? "Command 115 rejected: " + link.lastErrorText : "Command 115 failed or timed out");
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Returns at once. The upload runs in a `SoundPackUploadTask` on a new thread, with the three
     * file types, their versions, the base path and the listener.
     */
    public void startPackUpload(
            int packageId,
            String basePath,
            int sampleType,
            int smprlType,
            int pkgrlType,
            int sampleVersion,
            int smprlVersion,
            int pkgrlVersion,
            TransferListener listener
    ) {
        Log.i("XCommandOrchestrator", "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━");
        Log.i("XCommandOrchestrator", "📦 开始上传音效包 " + packageId);
        Log.i("XCommandOrchestrator", "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━");
        // Copied into a local int, so the task gets the slot as it is at this call; later changes
        // to `presetSlot` do not reach it.
        int slot = presetSlot;
        new Thread(new SoundPackUploadTask(
                this, listener, basePath, packageId, sampleType, sampleVersion, smprlType, smprlVersion, pkgrlType, pkgrlVersion, slot
        )).start();
    }

    // 不声明受检异常地重新抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to `T` is erased, so the original `Throwable`, checked or not, is thrown
        // unchanged. The `RuntimeException` return type only lets callers write `throw
        // sneakyThrow(t)`; the method never returns.
        throw (T) thrown;
    }
}
