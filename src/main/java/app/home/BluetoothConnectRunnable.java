/*
 * Starts the connection to a device picked on the home screen. A paired device puts the scan panel
 * into its connecting state and is authenticated at once. An unpaired one shows the idle panel,
 * and the connect step is left to a HomeActionTask posted to the main looper after a short delay.
 */
package app.home;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import app.scan.ScanStatusPanel;
import com.app.alphax.activity.HomeActivity;
import com.app.alphax.manager.L10nKey;

public final class BluetoothConnectRunnable implements Runnable {

    public final HomeActivity activity;
    public final boolean paired;
    public final BluetoothDevice device;

    public BluetoothConnectRunnable(HomeActivity activity, boolean paired, BluetoothDevice device) {
        this.activity = activity;
        this.paired = paired;
        this.device = device;
    }

    @Override
    public final void run() {
        HomeActivity home = activity;

        // Static flag, so clearing it here affects every HomeActivity, and it happens before
        // either branch runs.
        HomeActivity.sessionExpiring = false;

        if (paired) {
            home.scanPanelController.showOverlay();
            ScanStatusPanel panel = home.scanPanelController;
            BluetoothDevice pairedDevice = device;
            home.formatDeviceName(home.getDeviceDisplayName(pairedDevice));
            home.languageManager.translate(L10nKey.verifyingDeviceAuth);
            panel.showConnecting();

            // Called only after showConnecting, so the panel already shows the connecting state
            // when authentication starts.
            home.authenticateDevice(pairedDevice);
        } else {
            home.scanPanelController.showOverlay();
            ScanStatusPanel panel = home.scanPanelController;
            home.languageManager.translate(L10nKey.connectingDevice);
            panel.showIdle();

            // 300ms 后在主线程执行
            Handler handler = new Handler(Looper.getMainLooper());
            Runnable connectTask = new HomeActionTask(home, 23);
            handler.postDelayed(connectTask, 300L);
        }
    }
}
