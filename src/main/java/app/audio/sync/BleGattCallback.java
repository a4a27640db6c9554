/*
 * Reacts to GATT events for the connection that XConnectionManager holds, reading and writing that
 * manager's flags, characteristics, retry counters and timeout tasks directly. On connect it
 * cancels the connect timeout, arms a 5 s discovery timeout and posts a delayed task. Discovery
 * then looks for the first service profile with both a write and a notify characteristic and
 * enables notifications. Once the CCCD write succeeds, or no CCCD exists, it reports success and
 * requests hardware info. Incoming notifications are appended to the shared responseBuffer under
 * its lock and then parsed by the manager.
 */
package app.audio.sync;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import app.ui.message.TaskRunnable;
import app.support.BackgroundTask;

import java.util.List;

/**
 * 🔗 连接状态 / 服务发现 / 特征值读写回调。
 */
public final class BleGattCallback extends BluetoothGattCallback {

    /**
     * Every callback in this class keeps its state in this manager's fields and has none of its
     * own.
     */
    public final XConnectionManager manager;

    public BleGattCallback(XConnectionManager mgr) {
        this.manager = mgr;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        XConnectionManager mgr = this.manager;
        // Runs before the state is checked, so a connect attempt counts as finished whatever state
        // arrives. Removing the timeout task keeps it from firing after the callback has already
        // come.
        mgr.connecting = false;
        if (mgr.connectTimeoutTask != null) {
            mgr.handler.removeCallbacks(mgr.connectTimeoutTask);
            mgr.connectTimeoutTask = null;
        }

        // Used only by the disconnect log further down.
        String statusName = XConnectionManager.gattStatusName(this.manager, status);

        String address = "";
        if (gatt != null && gatt.getDevice() != null) {
            address = gatt.getDevice().getAddress();
        }

        // Any other state only clears the connect flags above.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            mgr.gattConnected = true;
            mgr.everConnected = true;
            // A successful connection restarts reconnect counting from zero for the next drop.
            mgr.reconnectAttempts = 0;
            mgr.reconnecting = false;

            // Discovery normally waits 350 ms after connecting. refreshGattCache is set by the
            // discovery failure paths below; it triggers a cache refresh, doubles the wait to 700
            // ms, and is consumed once.
            long discoverDelay = 350L;
            if (mgr.refreshGattCache) {
                discoverDelay = 700L;
                mgr.refreshGattCache = false;
                Log.w("XConnectionManager", "🔄 上次服务发现异常，本次连接先刷新GATT缓存");
                // BluetoothGatt.refresh() 是隐藏API，只能通过反射调用
                try {
                    // The reflective lookup throws if no public refresh method exists. The catch
                    // only logs, so connecting goes on with the longer delay either way.
                    gatt.getClass().getMethod("refresh").invoke(gatt);
                } catch (Exception e) {
                    Log.w("XConnectionManager", "\u26a0\ufe0f GATT 缓存刷新不可用: " + e.getMessage());
                }
            }

            // 启动5秒服务发现超时
            mgr.discoveryTimeoutTask = new TaskRunnable(18, this);
            mgr.handler.postDelayed(mgr.discoveryTimeoutTask, 5000L);

            // The posted task gets the same delay it is scheduled with, 350 or 700 ms.
            mgr.handler.postDelayed(new BackgroundTask(this, gatt, discoverDelay), discoverDelay);

        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            Log.w("XConnectionManager", "⚠️ 蓝牙已断开，status=" + status + "(" + statusName + ")");
            mgr.gattConnected = false;
            // Read again, guarding against null, for comparison with switchedFromAddress.
            String disconnectedAddr = gatt != null && gatt.getDevice() != null
                    ? gatt.getDevice().getAddress() : null;

            // 非当前GATT的待连接设备断开时只重置状态
            if (mgr.switchedFromAddress != null && gatt != mgr.bluetoothGatt) {
                if (mgr.switchedFromAddress.equals(disconnectedAddr)) {
                    mgr.switchedFromAddress = null;
                    mgr.resetState();
                    return;
                }
            }
            // This runs for the current GATT, or when no switch is pending: the listener is told
            // first, then state is reset and the connection torn down.
            mgr.callback.onDisconnected();
            mgr.resetState();
            mgr.disconnect();
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        XConnectionManager mgr = this.manager;
        // Cancelling here keeps the 5 s discovery timeout from also acting on a discovery that has
        // already reported.
        if (mgr.discoveryTimeoutTask != null) {
            mgr.handler.removeCallbacks(mgr.discoveryTimeoutTask);
            mgr.discoveryTimeoutTask = null;
        }

        // A non-zero status sets refreshGattCache, so the next connection refreshes the GATT cache and
        // waits 700 ms before discovery.
        if (status != BluetoothGatt.GATT_SUCCESS) {
            Log.e("XConnectionManager", "❌ 服务发现失败，status=" + status + "，断开并重连");
            mgr.refreshGattCache = true;
            mgr.callback.onDisconnected();
            mgr.resetState();
            mgr.disconnect();
            return;
        }

        if (mgr.bluetoothGatt != null) {
            // Cleared first so a failed match leaves no handles from an earlier connection. After
            // the loop, the log shows which of the two was found in the last profile whose service
            // existed.
            mgr.writeCharacteristic = null;
            mgr.notifyCharacteristic = null;

            // Uses the manager's stored GATT, whereas the diagnostic dump below uses the
            // callback's gatt argument.
            List<BluetoothGattService> services = mgr.bluetoothGatt.getServices();

            if (services != null && !services.isEmpty()) {
                // Profiles are tried in array order and the first whose service holds both
                // characteristics wins. For example, if profile 0's service exists but lacks
                // notify, profile 1 is tried next.
                for (int i = 0; i < XConnectionManager.SERVICE_PROFILES.length; i++) {
                    BluetoothGattService service = mgr.bluetoothGatt.getService(
                            XConnectionManager.SERVICE_PROFILES[i].serviceUuid);
                    if (service != null) {
                        mgr.writeCharacteristic = service.getCharacteristic(
                                XConnectionManager.SERVICE_PROFILES[i].writeUuid);
                        mgr.notifyCharacteristic = service.getCharacteristic(
                                XConnectionManager.SERVICE_PROFILES[i].notifyUuid);
                        if (mgr.writeCharacteristic != null && mgr.notifyCharacteristic != null) {
                            mgr.gattProfileName = XConnectionManager.SERVICE_PROFILES[i].name;
                            mgr.bluetoothGatt.setCharacteristicNotification(mgr.notifyCharacteristic, true);
                            BluetoothGattDescriptor descriptor = mgr.notifyCharacteristic
                                    .getDescriptor(XConnectionManager.DESCRIPTOR_CCCD_UUID);
                            if (descriptor != null) {
                                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                // Success for this session is reported from onDescriptorWrite once
                                // this write completes.
                                mgr.bluetoothGatt.writeDescriptor(descriptor);
                                return;
                            }
                            Log.w("XConnectionManager", "⚠️ 通知描述符为null，跳过写入");
                            // Without a CCCD to write, the session starts here as onDescriptorWrite
                            // would start it.
                            mgr.callback.onSuccess();
                            // The retry count and format flag are reset before hardware info is
                            // requested, in the same order as the descriptor path.
                            mgr.commandRetryCount = 0;
                            mgr.useLegacyFormat = false;
                            mgr.requestHardwareInfo();
                            return;
                        }
                    }
                }
                Log.w("XConnectionManager", "⚠️ X特征值未就绪: write="
                        + (mgr.writeCharacteristic != null) + ", notify=" + (mgr.notifyCharacteristic != null));
            }
        } else {
            Log.e("XConnectionManager", "❌ GATT为空，无法设置特征值");
        }

        // 打印GATT服务诊断信息
        if (gatt == null) {
            Log.w("XConnectionManager", "GATT为空，无法打印服务列表");
        } else {
            List<BluetoothGattService> gattServices = gatt.getServices();
            Log.w("XConnectionManager", "====== GATT服务诊断: services="
                    + (gattServices != null ? gattServices.size() : 0) + " ======");
            if (gattServices != null) {
                for (BluetoothGattService service : gattServices) {
                    Log.w("XConnectionManager", "Service: " + service.getUuid());
                    for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                        Log.w("XConnectionManager", "  Characteristic: " + characteristic.getUuid()
                                + ", properties=0x" + Integer.toHexString(characteristic.getProperties()));
                    }
                }
            }
        }

        // This is reached when no profile matched, including an empty service list or a null
        // bluetoothGatt. Retries wait discoveryRetryCount × 500 ms, so 500 ms and then 1000 ms. The third
        // miss disconnects with refreshGattCache set.
        if (mgr.discoveryRetryCount < 2) {
            mgr.discoveryRetryCount++;
            long retryDelay = mgr.discoveryRetryCount * 500L;
            Log.w("XConnectionManager", "⚠️ 服务发现成功但未找到X特征值，"
                    + retryDelay + "ms后重试服务发现 (" + mgr.discoveryRetryCount + "/2)");
            // discoveryRetryCount is only ever incremented in this class, so the two-retry cap
            // spans repeated discovery callbacks.
            mgr.handler.postDelayed(new ConnectionTimeoutTask(mgr, 2), retryDelay);
        } else {
            Log.e("XConnectionManager", "❌ 多次服务发现后仍未找到X特征值，断开并静默重连");
            mgr.refreshGattCache = true;
            mgr.callback.onDisconnected();
            mgr.resetState();
            mgr.disconnect();
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        // Only successful writes are passed to codec.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // The characteristic still holds the bytes last set on it, which after a write are the
            // outgoing command.
            byte[] writtenData = characteristic.getValue();
            manager.codec.trace(writtenData);
        }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Null or empty payloads are neither traced nor buffered.
        byte[] response = characteristic.getValue();
        if (response != null && response.length > 0) {
            String.format("onCharacteristicChanged: \u6536\u5230%d字节数据", response.length);
            this.manager.codec.trace(response);
        }
        XConnectionManager mgr = this.manager;
        if (response != null && response.length != 0) {
            // The lock makes the appends and the size check one step for any other code that
            // synchronizes on the same buffer.
            synchronized (mgr.responseBuffer) {
                for (byte b : response) {
                    mgr.responseBuffer.add(b);
                }
                // The cap is checked after appending, so the whole buffer, new bytes included, is
                // dropped. For example, 990 buffered bytes plus a 20-byte packet gives 1010, and
                // the buffer is emptied.
                if (mgr.responseBuffer.size() > 1000) {
                    Log.w("XConnectionManager", "\u26a0\ufe0f 缓冲区过大，执行强制清理");
                    mgr.responseBuffer.clear();
                }
            }
            // Called outside the lock, once for every non-empty notification.
            mgr.parseBuffer();
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // Writes to any other descriptor are ignored. A CCCD write made after the handshake
            // skips the success report because handshakeDone is set.
            if (XConnectionManager.DESCRIPTOR_CCCD_UUID.equals(descriptor.getUuid())
                    && !this.manager.handshakeDone) {
                this.manager.callback.onSuccess();
                this.manager.commandRetryCount = 0;
                this.manager.useLegacyFormat = false;
                this.manager.requestHardwareInfo();
            }
        } else {
            // A failed write only logs here: no success is reported, and nothing retries or
            // disconnects.
            Log.e("XConnectionManager", "描述符写入失败，状态: " + status);
        }
    }
}
