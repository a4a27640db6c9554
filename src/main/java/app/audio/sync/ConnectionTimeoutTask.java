package app.audio.sync;

import android.bluetooth.BluetoothGatt;
import android.util.Log;

/**
 * 连接管理器的延时任务: 硬件信息检查 / 连接超时判断 / GATT 服务发现 / 发送命令1
 */
public final class ConnectionTimeoutTask implements Runnable {
    public final int kind; // 0=检查硬件信息, 1=连接超时判断, 2=GATT发现服务, 其他=发送命令1
    public final XConnectionManager manager;

    public ConnectionTimeoutTask(XConnectionManager manager, int kind) {
        this.kind = kind;
        this.manager = manager;
    }

    @Override
    public final void run() {
        XConnectionManager mgr;
        switch (this.kind) {
            case 0: // 硬件信息检查
                XConnectionManager.checkHardwareInfo(this.manager);
                break;
            case 1: // 连接超时判断
                mgr = this.manager;
                // Acts only while still connecting and not connected. If a GATT callback has
                // already cleared connecting, this does nothing.
                if (mgr.connecting && !mgr.gattConnected) {
                    Log.e("XConnectionManager", "⏱️ 连接超时（12000ms），未收到 GATT 回调");
                    mgr.connecting = false;
                    // Read before resetState runs, so the result does not depend on what
                    // resetState changes.
                    boolean wasReconnecting = mgr.everConnected && mgr.targetDevice != null;
                    mgr.resetState();
                    if (wasReconnecting) {
                        // 重连场景: 静默重连
                        mgr.reconnectSilently();
                    } else {
                        // 非重连的连接失败 → 提示重新扫描
                        mgr.callback.onText("設備連接超時，請重新掃描");
                    }
                }
                break;
            case 2: // GATT发现服务
                mgr = this.manager;
                BluetoothGatt bluetoothGatt = mgr.bluetoothGatt;
                // Discovery starts only when a GATT exists and gattConnected is true.
                if (bluetoothGatt != null && mgr.gattConnected) {
                    bluetoothGatt.discoverServices();
                }
                break;
            // Covers every kind other than 0, 1 and 2.
            default: // 发送命令1
                this.manager.requestHardwareInfo();
                break;
        }
    }
}
