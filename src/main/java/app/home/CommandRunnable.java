/*
 * Runs one of three tasks chosen by kind, and owner, data and timeoutMs mean different things for
 * each kind. Kind 0 shows an entitlement result in a CouponCenterActivity and hands timeoutMs to
 * updateLastSync. Kind 1 writes one BLE frame through an XConnectionManager and blocks for up to
 * timeoutMs waiting for a reply, holding responseLock the whole time. Any other kind takes the
 * activity from a CouponCenterRef and reposts itself as kind 0 on the UI thread.
 */
package app.home;

import android.app.Activity;
import android.util.Log;

import com.app.alphax.activity.CouponCenterActivity;

import app.audio.sync.XConnectionManager;
import app.model.CompatWrapper;
import app.codec.PacketCodec;

/**
 * 按 kind 执行的任务：刷新权益、串行发送 BLE 指令、切回 UI 线程
 */
public final class CommandRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object data;
    public final long timeoutMs;

    public CommandRunnable(Object owner, Object data, long timeoutMs, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.data = data;
        this.timeoutMs = timeoutMs;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                CouponCenterActivity activity = (CouponCenterActivity) owner;
                activity.showEntitlements((CompatWrapper) data, true);
                activity.updateLastSync(timeoutMs);
                break;
            case 1:
                XConnectionManager connection = (XConnectionManager) owner;
                byte[] frame = (byte[]) data;
                long timeout = timeoutMs;
                // 握手完成前拦截帧头 A5 5A 且类型位为 1 的业务指令
                if (!connection.handshakeDone && frame != null && frame.length >= 4 && frame[0] == (byte) 0xA5 && frame[1] == 0x5A) {
                    // The type is the top three bits of the third byte. For 0x3F, (0x3F & 0xE0) >>
                    // 5 = 0x20 >> 5 = 1, so that frame is dropped. Masking before the shift keeps
                    // the result in 0..7.
                    byte appType = (byte) ((frame[2] & 0xE0) >> 5);
                    if (appType == 1) {
                        connection.codec.getClass();
                        Log.w("XConnectionManager", "🚫 握手未完成，拦截业务指令: " + PacketCodec.toHex(frame));
                        break;
                    }
                }
                // Holding responseLock for the whole exchange lets only one sender run at a time.
                // wait(timeout) releases the lock while waiting and returns on a notify or after
                // timeout ms.
                synchronized (connection.responseLock) {
                    try {
                        // Buffered bytes are cleared and responseReady is reset before the write,
                        // so a flag left true by an earlier reply is not taken as this frame's
                        // answer.
                        synchronized (connection.responseBuffer) { connection.responseBuffer.clear(); }
                        connection.responseReady = false;
                        connection.codec.getClass();
                        String _frameHex = PacketCodec.toHex(frame);
                        if (_frameHex.length() > 24) _frameHex = _frameHex.substring(0, 24);
                        connection.writeCharacteristic.setValue(frame);
                        connection.bluetoothGatt.writeCharacteristic(connection.writeCharacteristic);
                        long _startTs = System.currentTimeMillis();
                        connection.responseLock.wait(timeout);
                        long _elapsed = System.currentTimeMillis() - _startTs;
                        // A timeout is only logged. The method returns normally either way and
                        // gives no result to its caller.
                        if (!connection.responseReady) {
                            Log.w("XConnectionManager", String.format("⚠️ [串行] 响应超时 (%dms)", timeout));
                        }
                    } catch (InterruptedException e) {
                        Log.e("XConnectionManager", "❌ [串行发送] 线程中断");
                        // Restores the interrupt flag that wait cleared, so the thread's owner can
                        // still see the interruption.
                        Thread.currentThread().interrupt();
                    } catch (Exception e) {
                        Log.e("XConnectionManager", "❌ [串行发送] 异常: " + e.getMessage());
                    }
                }
                break;
            default:
                CouponCenterRef ref = (CouponCenterRef) owner;
                Activity hostActivity = ref.activity;
                // Reposting as kind 0 moves the UI update onto the main thread and passes
                // timeoutMs through unchanged.
                hostActivity.runOnUiThread(new CommandRunnable(hostActivity, (CompatWrapper) data, timeoutMs, 0));
                break;
        }
    }
}
