/*
 * Handles BLE scan results for XConnectionManager. Each result gets a display name from the system
 * name, then the advertised name, then a per-address cache, and any non-blank name is stored back
 * in that cache. If the address is the manager's auto-reconnect target and the device has a valid
 * name or was the last saved device, the scan stops and it is connected at once. Otherwise new
 * addresses are counted, and qualifying devices are added to scanResults once, with a copy of the
 * list sent to the callback. Scan failures are logged and passed to the callback as text.
 */
package app.audio.sync;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;

public final class BleScanCallback extends ScanCallback {

    public final XConnectionManager manager;

    public BleScanCallback(XConnectionManager mgr) {
        this.manager = mgr;
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        XConnectionManager mgr = manager;
        BluetoothDevice device = result.getDevice();
        String systemName = device.getName();
        // The scan record may be absent, in which case the advertised name is null.
        String advName = result.getScanRecord() != null
                ? result.getScanRecord().getDeviceName()
                : null;
        String address = device.getAddress();
        String cachedName = address != null
                ? mgr.deviceNameCache.get(address)
                : null;

        String resolved = null;
        if (XConnectionManager.isNotBlank(systemName)) {
            resolved = systemName;
        } else if (XConnectionManager.isNotBlank(advName)) {
            resolved = advName;
        } else if (XConnectionManager.isNotBlank(cachedName)) {
            resolved = cachedName;
        }

        // Caching a resolved name lets later results for the same address get a name even when the
        // system and advertised names are both blank.
        if (address != null && XConnectionManager.isNotBlank(resolved)) {
            mgr.deviceNameCache.put(address, resolved);
        }

        Log.w("XConnectionManager", "\uD83D\uDD0D\uD83D\uDD0D\uD83D\uDD0D RAW扫描结果 → 系统名称: ["
                + systemName + "] 广播名称: [" + advName + "] 采用名称: ["
                + resolved + "] 地址: [" + address + "] RSSI: " + result.getRssi());

        // Preferences are read again for every result, so a saved device changed during a scan
        // takes effect from the next result.
        SharedPreferences prefs = mgr.context.getSharedPreferences("XDevicePrefs", Context.MODE_PRIVATE);
        String lastAddr = prefs.getString("last_device_address", null);
        String lastName = prefs.getString("last_device_name", null);

        // The saved address counts only if the saved name also passes isValidDeviceName, so a bare
        // address match is not enough.
        boolean isTargetByAddress = address != null
                && address.equals(lastAddr)
                && XConnectionManager.isValidDeviceName(lastName);

        boolean hasXFeature = XConnectionManager.isValidDeviceName(resolved);

        String autoTarget = mgr.autoReconnectAddress;
        if (autoTarget != null && address.equals(autoTarget)
                && (hasXFeature || isTargetByAddress)) {
            Log.i("XConnectionManager", "\uD83C\uDFAF\uD83C\uDFAF\uD83C\uDFAF 发现保存的目标设备，立即连接: "
                    + (resolved != null ? resolved : "Unknown")
                    + " (" + address + ")");
            // The pending stop task is removed because the scan has already been stopped here.
            mgr.stopScan();
            if (mgr.scanStopRunnable != null) {
                mgr.handler.removeCallbacks(mgr.scanStopRunnable);
                mgr.scanStopRunnable = null;
            }
            mgr.connect(device);
            return;
        }

        // The counter rises only when add reports the address as new, so it counts distinct
        // addresses, not results.
        if (mgr.seenDevices.add(address)) {
            mgr.seenDeviceCount++;
            Log.i("XConnectionManager", String.format(
                    "\u2705 [%d] 发现设备: %s (%s) RSSI: %d", new Object[]{
                            mgr.seenDeviceCount,
                            resolved != null ? resolved : "Unknown",
                            address, result.getRssi()}));
        }

        boolean isTarget = hasXFeature || isTargetByAddress;
        if (isTarget) {
            Log.i("XConnectionManager", "\uD83C\uDFAF 匹配成功！这是目标设备: " + resolved);
        }

        if (isTarget) {
            boolean exists = false;
            // Matching by address keeps a device reported again, with another name or RSSI, from
            // being added twice.
            for (BluetoothDevice found : mgr.scanResults) {
                if (found.getAddress().equals(address)) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                mgr.scanResults.add(device);
                Log.i("XConnectionManager", "\u2705 已添加新发现的目标设备到列表: "
                        + (resolved != null ? resolved : "Unknown")
                        + " (" + address + ")");
                if (mgr.callback != null) {
                    // A new list is passed, so the callback does not hold the manager's own list.
                    mgr.callback.onDevicesFound(new ArrayList(mgr.scanResults));
                }
            }
        }
    }

    @Override
    public void onScanFailed(int errorCode) {
        Log.e("XConnectionManager", "\u274C BLE\u626B\u63CF\u5931\u8D25，错误码: " + errorCode);
        if (manager.callback != null) {
            // The error is only logged and shown; nothing here retries the scan.
            manager.callback.onText("BLE\u6383\u63CF\u5931\u6557\uFF0C\u932F\u8AA4\u78BC: " + errorCode);
        }
    }
}
