/*
 * Handles a tap on one scanned device row. It locks the scan list against further taps, updates
 * the scan panel and asks the BLE service to connect to the chosen device. The path splits on
 * whether the connection manager already holds a valid session. Both paths set the activity's
 * syncInProgress flag before connecting, and only the session-less path records the device for
 * later authentication.
 */
package app.home;

import android.bluetooth.BluetoothDevice;
import android.util.Log;
import android.view.View;

import app.scan.ScanStatusPanel;

import com.app.alphax.activity.HomeActivity;
import com.app.alphax.manager.L10nKey;

/**
 * One instance is bound to each device row. It carries the name and address used for logging and
 * the title, and the BluetoothDevice handed to connectDevice.
 */
public final class DeviceClickListener implements View.OnClickListener {
    public final HomeActivity activity;
    public final String deviceName;
    public final String deviceAddress;
    public final BluetoothDevice device;

    public DeviceClickListener(HomeActivity activity, String deviceName, String deviceAddress, BluetoothDevice device) {
        this.activity = activity;
        this.deviceName = deviceName;
        this.deviceAddress = deviceAddress;
        this.device = device;
    }

    @Override
    public void onClick(View view) {
        HomeActivity activity = this.activity;

        Log.i("HomeActivity", "用户选择连接设备: " + this.deviceName + " (" + this.deviceAddress + ")");

        // 禁用扫描列表，防止重复点击
        activity.scanContent.setEnabled(false);
        // Each current child row is also made unclickable, since disabling a ViewGroup does not
        // disable its children's click handling.
        for (int i = 0; i < activity.scanContent.getChildCount(); i++) {
            activity.scanContent.getChildAt(i).setClickable(false);
        }

        BluetoothDevice device = this.device;

        // With a session the device is connected directly. Without one, reconnectDevice and
        // reconnectPending are set before connecting so that cases 6 and 28 of HomeActionTask
        // authenticate this device once it is initialized.
        if (activity.connectionManager.hasValidSession()) {
            // Set before the connect call, so it is already true when connection callbacks arrive;
            // case 6 of HomeActionTask clears it after the handshake.
            activity.syncInProgress = true;
            activity.scanPanelController.showIdle();

            // The title view may be absent; the connect still proceeds without it.
            if (activity.scanTitle != null) {
                activity.scanTitle.setText(activity.languageManager.format(L10nKey.connectingTo, this.deviceName));
            }

            activity.bleService.connectDevice(device);
        } else {
            ScanStatusPanel panel = activity.scanPanelController;
            activity.formatDeviceName(activity.getDeviceDisplayName(device));
            activity.languageManager.translate(L10nKey.verifyingDeviceAuth);
            panel.showConnecting();
            // 记下设备，初始化完成后再进行设备认证
            activity.reconnectDevice = device;
            activity.reconnectPending = true;
            activity.syncInProgress = true;

            ScanStatusPanel idlePanel = activity.scanPanelController;
            activity.formatDeviceName(activity.getDeviceDisplayName(device));
            idlePanel.showIdle();

            activity.bleService.connectDevice(device);
        }
    }
}
