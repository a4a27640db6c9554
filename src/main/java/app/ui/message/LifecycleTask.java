package app.ui.message;

import com.google.android.material.internal.SessionCrcHelper;

import app.audio.sync.BleDeviceController;
import app.task.DispatchRunnable;

/**
 * Posted task, by kind.
 * Kind 7: the 10 s timeout of command 71 (controller = BleDeviceController, request = the SessionCrcHelper
 * callback waiting for the installed list): re-sends 71 until 3 tries are used, then reports
 * the timeout to the callback.
 */
public final class LifecycleTask implements Runnable {
    public final Object controller;
    public final Object request;
    public final int kind;

    public LifecycleTask(Object controller, Object request, int kind, boolean flag) {
        this.controller = controller;
        this.request = request;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 7: {
                BleDeviceController device = (BleDeviceController) this.controller;
                SessionCrcHelper callback = (SessionCrcHelper) this.request;
                // A reply (or a newer request) has taken the callback: nothing to do.
                if (device.pendingTimeout != this || device.pendingCallback != callback) {
                    return;
                }
                device.pendingTimeout = null;
                if (device.retryCount < 2) {
                    device.retryCount++;
                    device.mainHandler.post(new DispatchRunnable(11, this));
                } else {
                    device.pendingCallback = null;
                    device.retryCount = 0;
                    callback.showInstalledListError("讀取音效包列表超時");
                }
                return;
            }
            default:
                return;
        }
    }
}
