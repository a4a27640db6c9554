/*
 * Runs a two-stage preset activation on a BleDeviceController. First a select command (69) for the
 * index, then an activate command (52) for the package and mode, each sent through
 * sendCommandAndWait with a 3000 ms wait. BleBridge.activationRunning stays true for the whole
 * run. device.activationCallback holds the listener, and failure paths take it back from there.
 * When a step fails, the code redoes the handshake with retryHandshake and waitForReady, then
 * tries fallbackReconnect. Final failures are reported by posting a TaskRunnable or a
 * ControlRunnable to the main looper. The calling thread is blocked by sleeps and timed waits
 * throughout.
 */
package app.audio.sync;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.callback.Packet;
import app.callback.PresetCallback;
import app.callback.SelectPresetCommand;
import app.callback.SoundEffectPackCommand;
import app.task.ControlRunnable;
import app.ui.message.TaskRunnable;

/**
 * 原子化音效包激活序列:
 *   1. 命令69 选定目标音效包, 最多 2 次; 失败时重初始化加密通道并重新握手后重试
 *   2. 命令52 激活音效包, 最多 2 次; busy 时重初始化加密通道后重试
 *   3. 命令52 重试耗尽 → 断开重连兜底
 */
public final class ActivationSequenceTask implements Runnable {
    /**
     * All five values are copied into locals at the start of run. The listener goes onto
     * device.activationCallback, where the failure paths read it back.
     */
    public final BleDeviceController device;
    public final int index;
    public final int packageId;
    public final int mode;
    public final PresetCallback listener;

    public ActivationSequenceTask(BleDeviceController device, int index, int packageId, int mode, PresetCallback listener) {
        this.device = device;
        this.index = index;
        this.packageId = packageId;
        this.mode = mode;
        this.listener = listener;
    }

    @Override
    public final void run() {
        BleDeviceController device = this.device;
        int index = this.index;
        int packageId = this.packageId;
        int mode = this.mode;
        PresetCallback listener = this.listener;
        // Set before any work and reset in finally, so it drops back to false on every return and
        // after an exception.
        BleBridge.activationRunning = true;
        try {
            Log.i("XBluetooth", "⚡ 开始原子激活序列 [69 -> 52] index=" + index + ", packageId=" + packageId
                    + ", mode=" + mode);
            // The listener is not called here. The two success returns leave it on the device, and
            // the failure paths clear the field.
            device.activationCallback = listener;
            // Two select attempts. Example: attempt 0 fails, so the handshake is redone and 200 ms
            // pass. Attempt 1 fails, no handshake follows because attempt < 1 is false, and the
            // loop ends in the abort path below.
            for (int attempt = 0; attempt < 2; attempt++) {
                Packet select = SelectPresetCommand.forIndex(index);
                device.sendCommandAndWait(select, 3000L);
                // A reply that left the packet pending counts as a failure even if other fields
                // were set.
                if (select.success && !select.pending) {
                    device.presetPlaying = true;
                    Thread.sleep(800L);
                    // Up to two activate sends, each with a fresh packet. Any non-pending reply
                    // ends the sequence; success is not checked. A busy first reply redoes the
                    // handshake and waits 500 ms. A second busy reply, or a handshake timeout that
                    // breaks out, leads to the reconnect fallback.
                    for (int retry = 0; retry < 2; retry++) {
                        Packet activate = SoundEffectPackCommand.createRequest(packageId, mode);
                        device.sendCommandAndWait(activate, 3000L);
                        if (!activate.pending) {
                            Log.i("XBluetooth", "✅ 原子激活序列执行完毕");
                            return;
                        }
                        if (retry < 1) {
                            Log.w("XBluetooth", "⚠️ 命令52 busy，重初始化加密通道后重试...");
                            device.retryHandshake();
                            if (!device.waitForReady()) {
                                Log.e("XBluetooth", "❌ cmd52 重握手超时");
                                break;
                            }
                            Thread.sleep(500L);
                        }
                    }
                    Log.w("XBluetooth", "⚠️ 命令52重试耗尽，启动断开重连兜底...");
                    // A true result ends the run here without clearing activationCallback.
                    if (device.fallbackReconnect(index, packageId, mode)) {
                        Log.i("XBluetooth", "✅ 断开重连兜底成功，原子激活序列执行完毕");
                        return;
                    }
                    Log.e("XBluetooth", "❌ 断开重连兜底仍失败，激活彻底失败");
                    // The callback is read from the device field, not the local listener, so
                    // whatever the field holds now is the one notified. If it is null, nothing is
                    // posted.
                    PresetCallback heldCallback = device.activationCallback;
                    device.activationCallback = null;
                    if (heldCallback != null) {
                        new Handler(Looper.getMainLooper()).post(new TaskRunnable(17, heldCallback));
                    }
                    return;
                }
                // Only the first failed select gets a handshake retry.
                if (attempt < 1) {
                    Log.w("XBluetooth", "⚠️ 命令69失败(0x80)，对齐官方: 重初始化加密通道...");
                    device.retryHandshake();
                    if (!device.waitForReady()) {
                        Log.e("XBluetooth", "❌ 重握手超时，中止");
                        break;
                    }
                    Log.i("XBluetooth", "✅ 加密通道重建完成，重试 cmd69");
                    Thread.sleep(200L);
                }
            }
            Log.e("XBluetooth", "❌ 命令69加密重建后仍失败，中止原子激活序列 (index=" + index + ")");
            // Unlike the failed fallback, this path drops the callback without posting a
            // TaskRunnable.
            device.activationCallback = null;
            // Reached when both selects fail or the handshake times out. presetPlaying is cleared
            // here because no select took effect.
            device.presetPlaying = false;
            // Posted only when errorListener is set. The runnable receives the device and the
            // index, not the listener.
            if (device.errorListener != null) {
                new Handler(Looper.getMainLooper()).post(new ControlRunnable(index, 7, device));
            }
            return;
        } catch (Exception e) {
            // Exceptions, including InterruptedException from the sleeps (whose interrupt is kept),
            // fail the sequence as the failed fallback does: the held callback is taken back.
            Log.e("XBluetooth", "❌ 原子激活序列异常: " + e.getMessage(), e);
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            PresetCallback heldCallback = device.activationCallback;
            device.activationCallback = null;
            if (heldCallback != null) {
                new Handler(Looper.getMainLooper()).post(new TaskRunnable(17, heldCallback));
            }
        } finally {
            BleBridge.activationRunning = false;
        }
    }
}
