/*
 * Runs one AudioPackOrchestrator action chosen by step: init result callbacks, a preset read with
 * retries, preset error reports, a watchdog timeout, or the seven-command init sequence. Step 5
 * sends its commands in order through sendInitCommand and cancels initWatchdog. It then posts step
 * 0, or step 1 after an exception, to mainHandler, so those callbacks run on that handler's
 * thread. Steps 2 and 5 block the thread that runs them with sleeps and send-and-wait calls.
 */
package app.audio.sync;

import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;

import app.callback.ControlPacket;
import app.callback.FileBlockReadPacket;
import app.callback.GeneralDataCommand;
import app.callback.HardwareInfoCommand;
import app.callback.UnlockSoundPackCommand;

/**
 * 编排器步骤: 按 step 分派 (初始化完成/失败回调、预设同步、预设失败回调、看门狗超时、初始化命令序列)
 */
public final class OrchestratorStep implements Runnable {
    /**
     * Steps 0, 1 and 5 touch the callback; 3, 6 and any other value report through presetListener; 2
     * syncs presets; 4 is the watchdog.
     */
    public final int step;
    public final AudioPackOrchestrator orchestrator;

    public OrchestratorStep(AudioPackOrchestrator audioOrchestrator, int step) {
        this.step = step;
        this.orchestrator = audioOrchestrator;
    }

    @Override
    public final void run() {
        AudioPackOrchestrator audioOrchestrator = this.orchestrator;
        switch (this.step) {
            // ── case 0：初始化完成回调 ──
            case 0:
                // Step 5 posts this step only after checking that callback is not null.
                audioOrchestrator.callback.onInitComplete();
                return;
            // ── case 1：初始化失败回调 ──
            case 1:
                audioOrchestrator.callback.onInitFailed();
                return;
            // ── case 2：后台同步预设 (命令49, 最多 3 次) ──
            case 2: {
                // Up to three sends of command 49, each waiting 5000 ms. Example: a null reply
                // sets attempt to 1 and sleeps 500 ms, the next sets 2 and sleeps, the third sets
                // 3 with no sleep and the loop ends. A non-null reply sets received, and the
                // continue re-tests the condition, which then exits.
                int attempt = 0;
                boolean received = false;
                while (attempt < 3 && !received) {
                    try {
                        byte[] frame = audioOrchestrator.codec.encode(new byte[]{0, (byte) 49}, 1);
                        if (audioOrchestrator.link.sendAndWaitResponse(frame, 49, "读取预设", 5000L) != null) {
                            received = true;
                            continue;
                        }
                        Log.w("XCommandOrchestrator", "⚠️ [同步 4/4] Command 49 超时");
                        if (++attempt < 3) {
                            Thread.sleep(500L);
                        }
                        continue;
                    } catch (Exception e) {
                        // An exception, including an interrupted sleep, bypasses the continue and
                        // hits the break below. No retry follows, received stays false, and
                        // onPresetTimeout is called.
                        Log.e("XCommandOrchestrator", "❌ [同步 4/4] 重试逻辑异常: " + e.getMessage());
                    }
                    // 异常时不再重试
                    break;
                }
                if (!received) {
                    Log.w("XCommandOrchestrator", "❌ [同步 4/4] Command 49 最终失败");
                    audioOrchestrator.onPresetTimeout();
                }
                return;
            }
            // ── case 3：预设写入失败回调 ──
            case 3:
                // Step 6 and the default branch report a different message through the same
                // listener.
                orchestrator.presetListener.onError("写入预设失败");
                return;
            // ── case 4：初始化看门狗超时 ──
            case 4:
                Log.e("XCommandOrchestrator", "❌ 初始化看门狗超时 (20000ms)");
                // With no callback set, the timeout is only logged.
                if (audioOrchestrator.callback != null) {
                    audioOrchestrator.callback.onInitFailed();
                }
                return;
            // ── case 5：7 条初始化命令序列 ──
            case 5: {
                // Any exception in the sends or the sleep skips the remaining commands, the
                // device-ID caching and the success post, and goes to the catch.
                Handler mainHandler = orchestrator.mainHandler;
                try {
                    Thread.sleep(100);

                    ControlPacket uploadStart = new ControlPacket(new byte[]{0, 0, 0, 8, 0, (byte) 200}, 1);
                    uploadStart.resultCode = -1;
                    // Each call passes a progress label, a name, the command ID and a packet whose
                    // result fields were preset just before.
                    orchestrator.sendInitCommand("1/7", "UPLOAD_START", 128, uploadStart);

                    FileBlockReadPacket readBlock = new FileBlockReadPacket(new byte[]{0, 0, 0, 0});
                    readBlock.blockIndex = -1;
                    readBlock.receivedLength = 0;
                    readBlock.completed = false;
                    readBlock.blocks = new ArrayList<>();
                    readBlock.failed = false;
                    orchestrator.sendInitCommand("2/7", "UPLOAD_READ_BLOCK", 129, readBlock);

                    orchestrator.sendInitCommand("3/7", "UPLOAD_STOP", 130,
                            new HardwareInfoCommand(0));

                    orchestrator.sendInitCommand("4/7", "READ_UNIVERSAL_DATA(1)", 56,
                            new GeneralDataCommand(new byte[]{0, 1}));

                    orchestrator.sendInitCommand("5/7", "READ_UNIVERSAL_DATA(3)", 56,
                            new GeneralDataCommand(new byte[]{0, 3}));

                    byte[] unlockData = new byte[]{0x4F, 0x78};
                    // The same array is passed to the constructor and stored as variantData.
                    UnlockSoundPackCommand unlock = new UnlockSoundPackCommand(unlockData, 0);
                    unlock.unlocked = false;
                    unlock.statusCode = -1;
                    unlock.variantData = unlockData;
                    orchestrator.sendInitCommand("6/7", "UNLOCK_DEVICE", 12, unlock);

                    orchestrator.sendInitCommand("7/7", "READ_SETTINGS", 58,
                            new ControlPacket(2));

                    // 取消看门狗
                    if (audioOrchestrator.initWatchdog != null) {
                        // Removing the pending watchdog here keeps it from running after the
                        // sequence has finished.
                        mainHandler.removeCallbacks(audioOrchestrator.initWatchdog);
                        audioOrchestrator.initWatchdog = null;
                    }

                    Log.i("XCommandOrchestrator", "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━");
                    Log.i("XCommandOrchestrator", "🎉 X设备初始化序列完成！");
                    Log.i("XCommandOrchestrator", "━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━");

                    // Reached only when all seven sends returned without an exception.
                    orchestrator.link.cacheUniqueDeviceId();

                    // 在主线程回调初始化完成
                    if (audioOrchestrator.callback != null) {
                        // Posted only when a callback exists. Step 0 then calls onInitComplete on
                        // the main thread.
                        mainHandler.post(new OrchestratorStep(audioOrchestrator, 0));
                    }

                } catch (Exception e) {
                    Log.e("XCommandOrchestrator", "❌ 初始化序列失败: " + e.getMessage(), e);
                    if (audioOrchestrator.initWatchdog != null) {
                        // The watchdog is removed on failure too, so from here the failure is
                        // reported only by posting step 1.
                        mainHandler.removeCallbacks(audioOrchestrator.initWatchdog);
                        audioOrchestrator.initWatchdog = null;
                    }
                    // 在主线程回调初始化失败
                    if (audioOrchestrator.callback != null) {
                        mainHandler.post(new OrchestratorStep(audioOrchestrator, 1));
                    }
                }
                return;
            }

            // ── case 6：确认预设失败回调 ──
            case 6:
                orchestrator.presetListener.onError("确认预设失败");
                return;
            // ── default：确认预设失败回调 ──
            default:
                // Same text as step 6, so any unlisted step value reports a confirmation failure.
                orchestrator.presetListener.onError("确认预设失败");
                return;
        }

    }
}
