/*
 * Runs one of three HomeActivity jobs chosen by kind, with message used as error text, a session
 * token or a prompt. Kind 0 shows a device-not-found panel and clears the activity's connection
 * flags. Kind 1 sends a GET to verify the session, waits for its response inline, and on success
 * saves the returned session fields. Any other kind shows message on the scan panel.
 */
package app.home;

import android.content.SharedPreferences;
import android.util.Log;

import com.app.alphax.activity.HomeActivity;
import com.app.alphax.manager.L10nKey;
import com.google.android.material.internal.SessionCrcHelper;

import org.json.JSONObject;

import app.device.DeviceCommand;
import app.core.ApiResponse;
import app.core.ApiServiceHelper;
import app.l10n.LanguageManager;
import app.scan.ScanStatusPanel;

/**
 * HomeActivity 的后台/UI 任务：连接错误处理、会话校验、显示扫描提示
 */
public final class HomeMessageTask implements Runnable {
    public final int kind;
    public final HomeActivity activity;
    public final String message;

    public HomeMessageTask(HomeActivity activity, String message, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                Log.e("HomeActivity", "X连接错误: " + message);
                ScanStatusPanel panel = activity.scanPanelController;
                LanguageManager languageManager = activity.languageManager;
                L10nKey deviceNotFound = L10nKey.deviceNotFound;
                // The title is the deviceNotFound text. The body repeats that text and adds the
                // checkBluetooth hint on a new line.
                panel.showDeviceNotFound(languageManager.translate(deviceNotFound),
                        activity.languageManager.translate(deviceNotFound) + "\n"
                                + activity.languageManager.translate(L10nKey.checkBluetooth));
                // Clears the connect, sync and reconnect flags together, so no reconnect target
                // stays pending.
                activity.connectRequested = false;
                activity.syncInProgress = false;
                activity.reconnectPending = false;
                activity.reconnectDevice = null;
                break;
            case 1:
                ApiServiceHelper apiService = activity.apiService;
                String token = message;
                ApiResponse response = apiService.sendJsonRequest("/api/app/verify_session", "GET", null, token);
                // A failed check posts HomeActionTask code 17 to the UI thread.
                if (!response.success) {
                    activity.runOnUiThread(new HomeActionTask(activity, 17));
                } else {
                    JSONObject jsonObj = response.json;
                    if (jsonObj != null) {
                        // Each field falls back to the locally stored value when the reply omits
                        // it, so a partial reply keeps the old data. warranty_expiry falls back to
                        // 0 if it was never stored.
                        long warranty = jsonObj.optLong("warranty_expiry",
                                ((SharedPreferences) activity.authManager.store).getLong("warranty_expiry", 0));
                        SessionCrcHelper authManager = activity.authManager;
                        // The fourth argument is always null, and expires_at always comes from
                        // local storage, never from the reply.
                        authManager.saveSession(token,
                                jsonObj.optLong("bl_id", authManager.getBlId()),
                                jsonObj.optString("blue_device_name",
                                        ((SharedPreferences) activity.authManager.store).getString("device_name", null)),
                                null,
                                jsonObj.optString("nickname",
                                        ((SharedPreferences) activity.authManager.store).getString("nickname", null)),
                                ((SharedPreferences) activity.authManager.store).getLong("expires_at", 0),
                                warranty);
                    }
                    // Entitlements reload after every successful check, even when the reply
                    // carried no JSON body.
                    activity.preferenceStore.loadEntitlements(false, new DeviceCommand(24));
                }
                break;
            default:
                activity.scanPanelController.showMessage(message);
                break;
        }
    }
}
