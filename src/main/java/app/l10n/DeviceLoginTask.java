package app.l10n;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.android.material.internal.SessionCrcHelper;

import app.packet.SimInfo;
import app.device.DeviceCommand;
import app.core.ApiResponse;
import app.core.ApiServiceHelper;
import app.home.LoginResultTask;
import app.support.BackgroundTask;
import country.CountryManager;

import org.json.JSONObject;

/**
 * Performs the device login off the main thread and posts every outcome to the main handler.
 */
public final class DeviceLoginTask implements Runnable {
    public final SessionManager sessionManager;
    public final String deviceName;
    public final String deviceId;
    public final String credential;
    public final String region;
    public final String extra;
    public final LoginResultTask resultTask;
    public final ApiServiceHelper apiHelper;

    public DeviceLoginTask(SessionManager sessionManager, String deviceName, String deviceId, String credential, String region, String extra, LoginResultTask resultTask, ApiServiceHelper apiHelper) {
        this.sessionManager = sessionManager;
        this.deviceName = deviceName;
        this.deviceId = deviceId;
        this.credential = credential;
        this.region = region;
        this.extra = extra;
        this.resultTask = resultTask;
        this.apiHelper = apiHelper;
    }

    @Override
    public final void run() {
        var loginDeviceId = deviceName;
        var bondedDeviceId = deviceId;
        var loginPasscode = credential;
        var loginPermission = region;
        var lockdownPasscode = extra;
        var session = resultTask;
        var sender = apiHelper;
        SessionManager target = sessionManager;
        var signature = (Handler) target.mainHandler;
        try {
            SimInfo credentialDetail = CountryManager.detect((Context) target.context);
            credentialDetail.toString();
            ApiResponse loginResponse = ((ApiServiceHelper) target.apiHelper)
                    .loginUser(loginDeviceId, bondedDeviceId, loginPasscode, loginPermission, credentialDetail, lockdownPasscode);
            // Removed on both the success and exception paths, so the pending callback cannot run
            // after the login has finished.
            signature.removeCallbacks(session);
            if (loginResponse.success) {
                JSONObject loginData = loginResponse.data;
                if (loginData != null) {
                    String sessionToken = loginData.optString("session_token");
                    long activationId = loginData.optLong("bl_id", 0L);
                    // Falls back to the login device name when blue_device_name is absent. Missing
                    // bl_id, expires_at and warranty_expiry become 0.
                    String deviceName = loginData.optString("blue_device_name", loginDeviceId);
                    String deviceNickname = loginData.optString("nickname", null);
                    long sessionExpiration = loginData.optLong("expires_at", 0L);
                    long warrantyExpiration = loginData.optLong("warranty_expiry", 0L);
                    ((SessionCrcHelper) target.sessionStore).saveSession(sessionToken, activationId, deviceName, bondedDeviceId, deviceNickname, sessionExpiration, warrantyExpiration);
                    DeviceCommand loginEvent = new DeviceCommand(activationId);
                    signature.post(new LoginResultTask(sender, loginEvent, 4));
                } else {
                    // A successful response without data is posted as its own result type rather
                    // than as an error.
                    signature.post(new LoginResultTask(sender, 5));
                }
            } else {
                String errorMessage = loginResponse.message;
                // A null error gets a fixed fallback message, and an error containing a fixed
                // substring is replaced by a fixed message.
                if (errorMessage == null) {
                    errorMessage = "登录失败";
                }
                if (errorMessage.contains("不存在")) {
                    errorMessage = "设备未授权，请联系管理员";
                }
                Log.w("DeviceAuthManager", "❌ 设备登录失败: ".concat(errorMessage));
                signature.post(new BackgroundTask(sender, errorMessage, 24));
            }
        } catch (Exception ex) {
            Throwable credentialDetail = ex;
            signature.removeCallbacks(session);
            Log.e("DeviceAuthManager", "❌ 登录异常: " + credentialDetail.getMessage(), credentialDetail);
            // The exception itself is posted, not only its message.
            signature.post(new BackgroundTask(sender, credentialDetail, 25));
        }
    }
}
