/*
 * Runs the steps of the device login and sync flow, with each step posting a new LoginResultTask
 * of another kind. Kind 0 clears reconnect state on the HomeActivity held in helper.secondary,
 * shows a syncing message unless the sync is silent, and runs kind 1 in the background. Kind 1
 * posts kind 2 to the main looper 500 ms later, and kind 2 refreshes the sound pack list. Kind 3
 * handles a login timeout through BackgroundTask 8, and kind 4 queues kind 0 on the UI thread. Any
 * other kind reports an empty login response as an auth failure.
 */
package app.home;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.app.alphax.activity.HomeActivity;
import com.app.alphax.manager.L10nKey;

import app.core.ApiServiceHelper;
import app.support.BackgroundTask;

public final class LoginResultTask implements Runnable {
    public final int kind;
    public final ApiServiceHelper helper;

    public LoginResultTask(ApiServiceHelper helper, int kind) {
        this.kind = kind;
        this.helper = helper;
    }

    @Override
    public final void run() {
        ApiServiceHelper authHelper = this.helper;
        switch (this.kind) {
            case 0: {
                HomeActivity authActivity = (HomeActivity) authHelper.secondary;
                // The reconnect flag, device and sync flag are reset first, so any later check
                // sees no reconnect or sync pending.
                authActivity.reconnectPending = false;
                authActivity.reconnectDevice = null;
                authActivity.syncInProgress = false;
                String authMsg = authActivity.languageManager.translate(L10nKey.syncingSoundPacks);
                // With silentSyncPending set, the message is skipped but the refresh chain still
                // runs.
                if (!authActivity.silentSyncPending) {
                    authActivity.runOnUiThread(new HomeMessageTask(authActivity, authMsg, 2));
                }
                authActivity.runInBackground(new LoginResultTask(authHelper, 1));
                return;
            }
            case 1: {
                Handler handler = new Handler(Looper.getMainLooper());
                // The list refresh runs on the main thread 500 ms after this background step.
                handler.postDelayed(new LoginResultTask(authHelper, 2), 500L);
                return;
            }
            case 2: {
                ((HomeActivity) authHelper.secondary).refreshSoundPackList();
                return;
            }
            case 3: {
                Log.w("DeviceAuthManager", "\u23f0 \u8bbe\u5907\u767b\u5f55\u8d85\u65f6");
                Log.w("HomeActivity", "\u23f0 \u8bbe\u5907\u8ba4\u8bc1\u8d85\u65f6");
                // helper.target is cast to BluetoothDevice and passed with the helper into the
                // UI-thread timeout handling.
                BackgroundTask timeoutTask = new BackgroundTask(authHelper, (BluetoothDevice) authHelper.target, 8);
                ((HomeActivity) authHelper.secondary).runOnUiThread(timeoutTask);
                return;
            }
            case 4: {
                // Kind 4 leads into the kind 0 steps, queued on the UI thread.
                LoginResultTask time = new LoginResultTask(authHelper, (BluetoothDevice) authHelper.target, 0);
                ((HomeActivity) authHelper.secondary).runOnUiThread(time);
                return;
            }
            default:
                // This is the only branch that checks helper for null; the others dereference it
                // directly.
                if (authHelper != null) {
                    authHelper.onDeviceAuthFailed("\u767b\u5f55\u54cd\u5e94\u6570\u636e\u4e3a\u7a7a");
                }
                return;
        }
    }

    public LoginResultTask(ApiServiceHelper helper, Object device, int kind) {
        this.kind = kind;
        this.helper = helper;
    }
}
