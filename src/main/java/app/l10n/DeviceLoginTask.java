/*
 * Runs one device login off the main thread and reports the outcome through the session manager's
 * main-thread handler. It detects SIM info, calls loginUser, and then removes the pending timeout
 * task so the timeout cannot fire after a result. A successful response with data is saved to the
 * session store before a login event carrying bl_id is posted. A failure message or a thrown
 * exception goes to the same listener as a posted task.
 */
package app.l10n;

import android.os.Handler;
import android.util.Log;

import app.packet.SimInfo;
import app.device.DeviceCommand;
import app.core.ApiResponse;
import app.core.ApiServiceHelper;
import app.home.LoginResultTask;
import app.support.BackgroundTask;
import country.CountryManager;

import org.json.JSONObject;

public final class DeviceLoginTask implements Runnable {
    public final SessionManager sessionManager;
    public final String deviceName;
    public final String deviceCode;
    public final String email;
    public final String appVersion;
    public final String uniqueDeviceId;
    public final LoginResultTask timeoutTask;
    public final ApiServiceHelper listener;

    public DeviceLoginTask(SessionManager sessionManager, String deviceName, String deviceCode, String email, String appVersion, String uniqueDeviceId, LoginResultTask timeoutTask, ApiServiceHelper listener) {
        this.sessionManager = sessionManager;
        this.deviceName = deviceName;
        this.deviceCode = deviceCode;
        this.email = email;
        this.appVersion = appVersion;
        this.uniqueDeviceId = uniqueDeviceId;
        this.timeoutTask = timeoutTask;
        this.listener = listener;
    }

    @Override
    public final void run() {
        Handler handler = sessionManager.mainHandler;
        try {
            SimInfo simInfo = CountryManager.detect(sessionManager.context);
            ApiResponse loginResponse = sessionManager.apiHelper
                    .loginUser(deviceName, deviceCode, email, appVersion, simInfo, uniqueDeviceId);
            // Removed before any result is posted; without this the timeout task could still run
            // and report a second outcome.
            handler.removeCallbacks(timeoutTask);
            if (loginResponse.success) {
                JSONObject loginData = loginResponse.data;
                // Success with no data object still posts a result, just a different kind of one,
                // and saves nothing.
                if (loginData != null) {
                    String sessionToken = loginData.optString("session_token");
                    long blId = loginData.optLong("bl_id", 0L);
                    // Uses the device name that was sent when the server omits one; a missing
                    // nickname stays null and missing times become 0.
                    String serverDeviceName = loginData.optString("blue_device_name", deviceName);
                    String deviceNickname = loginData.optString("nickname", null);
                    long expiresAt = loginData.optLong("expires_at", 0L);
                    long warrantyExpiry = loginData.optLong("warranty_expiry", 0L);
                    // The session is stored before the event is posted, so the listener can read
                    // the new token when it runs.
                    sessionManager.sessionStore.saveSession(sessionToken, blId, serverDeviceName, deviceCode, deviceNickname, expiresAt, warrantyExpiry);
                    DeviceCommand loginEvent = new DeviceCommand(blId);
                    handler.post(new LoginResultTask(listener, loginEvent, 4));
                } else {
                    handler.post(new LoginResultTask(listener, 5));
                }
            } else {
                String errorMessage = loginResponse.message;
                if (errorMessage == null) {
                    // Used when the server gives no message, so the checks below never see null.
                    errorMessage = "登录失败";
                }
                // A server message containing "不存在" is replaced with the device-not-authorized
                // text shown to the user.
                if (errorMessage.contains("不存在")) {
                    errorMessage = "设备未授权，请联系管理员";
                }
                Log.w("DeviceAuthManager", "❌ 设备登录失败: ".concat(errorMessage));
                handler.post(new BackgroundTask(listener, errorMessage, 24));
            }
        } catch (Exception ex) {
            // Repeated here because the exception may come from SIM detection or loginUser, before
            // the earlier removal ran.
            handler.removeCallbacks(timeoutTask);
            Log.e("DeviceAuthManager", "❌ 登录异常: " + ex.getMessage(), ex);
            handler.post(new BackgroundTask(listener, ex, 25));
        }
    }
}
