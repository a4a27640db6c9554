/*
 * Burns one sound pack in a fixed order on the calling thread. It checks the three files named by
 * basePath plus packageId, sends a stop command and prepares the upload. It then uploads sample,
 * smprl and pkgrl, commits, waits for flash, registers the preset at targetSlot, and disconnects
 * and waits for a reconnect. The TransferListener gets onStart first, then progress 1, 2, 88, 90,
 * 96 and 100, and it is also passed to each upload. Any exception ends the run with onError and
 * skips the remaining steps; onComplete follows only when all of them returned.
 */
package app.audio.sync;

import android.util.Log;

import com.google.android.material.datepicker.PackItem;

import java.io.File;

import app.callback.TransferListener;

/**
 * 批量音效包写入: 停止播放 + uploadSoundPack×3 + commitFiles + 注册预设 + 断开重连
 */
public final class SoundPackUploadTask implements Runnable {
    public final AudioPackOrchestrator orchestrator;
    public final TransferListener callback;
    public final String basePath;
    public final int packageId;
    public final int sampleType;         // sample 文件类型 (默认 4)
    public final int sampleVersion;          // sample 文件版本 (默认 1)
    public final int smprlType;          // smprl 文件类型 (默认 5)
    public final int smprlVersion;            // smprl 文件版本 (默认 1)
    public final int pkgrlType;             // pkgrl 文件类型 (默认 6)
    public final int pkgrlVersion;             // pkgrl 文件版本 (默认 1)
    /**
     * Preset slot handed to registerPreset.
     */
    public final int targetSlot;

    public SoundPackUploadTask(AudioPackOrchestrator audioOrchestrator, TransferListener transferListener, String basePath, int packageId, int sampleType, int sampleVersion, int smprlType, int smprlVersion, int pkgrlType, int pkgrlVersion, int targetSlot) {
        this.orchestrator = audioOrchestrator;
        this.callback = transferListener;
        this.basePath = basePath;
        this.packageId = packageId;
        this.sampleType = sampleType;
        this.sampleVersion = sampleVersion;
        this.smprlType = smprlType;
        this.smprlVersion = smprlVersion;
        this.pkgrlType = pkgrlType;
        this.pkgrlVersion = pkgrlVersion;
        this.targetSlot = targetSlot;
    }

    @Override
    public final void run() {
        TransferListener transferListener = this.callback;

        String base = this.basePath;
        int packageId = this.packageId;
        int sampleType = this.sampleType;
        int sampleVersion = this.sampleVersion;
        int smprlType = this.smprlType;
        int smprlVersion = this.smprlVersion;
        int pkgrlType = this.pkgrlType;
        int pkgrlVersion = this.pkgrlVersion;
        int presetIndex = this.targetSlot;

        try {
            callback.onStart();

            // 文件路径 (完整文件名)
            String smprlPath = base + packageId + ".smprl";
            String pkgrlPath = base + packageId + ".pkgrl";
            String samplePath = base + packageId + ".sample";

            File smprlFile = new File(smprlPath);
            File pkgrlFile = new File(pkgrlPath);
            File sampleFile = new File(samplePath);

            // All three files must exist before anything is sent. The thrown message reaches
            // onError with the failure prefix.
            if (!smprlFile.exists() || !pkgrlFile.exists() || !sampleFile.exists()) {
                throw new Exception("文件不存在");
            }

            // 类型/版本未指定 (<= 0) 时使用默认值
            sampleType = sampleType > 0 ? sampleType : 4;
            sampleVersion = sampleVersion > 0 ? sampleVersion : 1;
            smprlType = smprlType > 0 ? smprlType : 5;
            smprlVersion = smprlVersion > 0 ? smprlVersion : 1;
            pkgrlType = pkgrlType > 0 ? pkgrlType : 6;
            pkgrlVersion = pkgrlVersion > 0 ? pkgrlVersion : 1;

            // Order matters: the index passed to each uploadSoundPack call (0, 1, 2) refers to
            // both this array and fileSizes.
            PackItem[] files = new PackItem[]{
                    new PackItem(sampleType, sampleVersion, samplePath),   // [0] sample
                    new PackItem(smprlType, smprlVersion, smprlPath),   // [1] smprl
                    new PackItem(pkgrlType, pkgrlVersion, pkgrlPath)    // [2] pkgrl
            };

            Log.i("XCommandOrchestrator", String.format("📦 文件类型: sample=%d(v%d), smprl=%d(v%d), pkgrl=%d(v%d)",
                    files[0].typeOrId, files[0].versionOrIndex, files[1].typeOrId, files[1].versionOrIndex, files[2].typeOrId, files[2].versionOrIndex));

            // Sizes are read in the same order as files, and the whole array goes with every
            // upload.
            long[] fileSizes = new long[]{sampleFile.length(), smprlFile.length(), pkgrlFile.length()};
            transferListener.onProgress(1);
            // 命令69(0): 停止音效播放
            Log.i("XCommandOrchestrator", "📤 [烧录 0/6] CMD 69(0) 停止音效播放 (对齐iOS deActivePreset)");
            byte[] stopMeta = new byte[]{0, (byte) 69, 0, 0};
            byte[] stopFrame = orchestrator.codec.encode(stopMeta, 1);
            String stopResp = orchestrator.link.sendAndWaitResponse(stopFrame, 69, "停止播放", 5000L);
            // A missing reply does not abort; it only lengthens the wait below from 800 ms to 1500
            // ms.
            if (stopResp == null) {
                Log.w("XCommandOrchestrator", "⚠️ CMD 69(0) 停止播放无响应，延长等待后继续准备上传");
            }
            // 无响应时延长等待
            Thread.sleep(stopResp == null ? 1500L : 800L);

            // 准备传输
            transferListener.onProgress(2);
            orchestrator.prepareUpload();
            Thread.sleep(1000L);

            // 写入音效文件: sample, smprl, pkgrl (元数据为包ID的高/低字节)
            int smprlMetadata = (packageId >> 8) & 0xFF;
            int pkgrlMetadata = packageId & 0xFF;
            byte[] platformMetadata = new byte[]{(byte) smprlMetadata, (byte) pkgrlMetadata};

            orchestrator.uploadSoundPack(files[0], platformMetadata, transferListener, 0, fileSizes);
            Thread.sleep(1000L);
            orchestrator.uploadSoundPack(files[1], platformMetadata, transferListener, 1, fileSizes);
            Thread.sleep(1000L);
            orchestrator.uploadSoundPack(files[2], platformMetadata, transferListener, 2, fileSizes);
            transferListener.onProgress(88);

            // 提交文件并等待硬件 Flash 写入
            orchestrator.commitFiles();
            Log.i("XCommandOrchestrator", "⏳ [烧录 4/6] 等待硬件Flash写入 (10秒)...");
            transferListener.onProgress(90);
            Thread.sleep(10000L);
            transferListener.onProgress(96);

            // 注册预设
            orchestrator.registerPreset(packageId, presetIndex);

            transferListener.onProgress(100);

            Log.i("XCommandOrchestrator", "🎉 音效包 " + packageId + " 上传流程指令下发完成");

            // These flags are set before the disconnect below, and they are set even when no
            // active controller is found and no disconnect happens.
            BleBridge.ignoreNextDisconnect = true;
            BleBridge.reconnectedAfterBurn = true;
            BleBridge.lastUploadTime = System.currentTimeMillis();

            // 烧录完成后主动断开并等待重连, 复位设备状态
            BleDeviceController activeCtrl = BleBridge.activeController();
            // With no active controller, the run goes straight to onComplete.
            if (activeCtrl != null) {
                Log.i("XCommandOrchestrator", "🔌 烧录完成，执行主动断开以复位设备状态 (模拟逻辑重启)");

                activeCtrl.connectionManager.disconnect();
                transferListener.onProgress(100);
                boolean reconnected = AudioPackOrchestrator.waitForReconnect(activeCtrl);
                // A reconnect timeout is only logged, and onComplete still follows.
                if (!reconnected) {
                    Log.w("XCommandOrchestrator", "⚠️ 烧录后重连超时，让UI自行处理");
                }
            }
            callback.onComplete();

            Log.i("XCommandOrchestrator", "✅ 音效包烧录与重连流程全部完成");
        } catch (Exception e) {
            // Failures from the orchestrator calls, missing files and interrupted sleeps all end
            // here, with the exception message appended to the error text.
            Log.e("XCommandOrchestrator", "❌ 上传音效包失败: " + e.getMessage(), e);
            callback.onError("上传失败: " + e.getMessage());
        }
    }
}
