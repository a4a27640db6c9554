package com.google.android.material.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.app.alphax.activity.SoundPackageManagerActivity;

/**
 * The app's own kind-switch class (it is not Material's). As built by
 * new SessionCrcHelper() it is the CRC-16/MODBUS calculator of the BLE frames: store holds the 256-entry table of
 * the reflected polynomial 0xA001, which the owner fills.
 * As built by new SessionCrcHelper(Context) it is the session store: store holds the SharedPreferences
 * "alphax_session_prefs" (device session of /api/app/user_login, Google e-mail, guest flag).
 * As built by new SessionCrcHelper(10, activity) it is the command-71 callback of the sound package manager:
 * store holds the SoundPackageManagerActivity that waits for the installed list.
 */
public final class SessionCrcHelper {
    public Object store;
    public final int kind;

    public SessionCrcHelper() {
        this.kind = 0;
    }

    public SessionCrcHelper(Context context) {
        this.kind = 1;
        this.store = context.getApplicationContext().getSharedPreferences("alphax_session_prefs", Context.MODE_PRIVATE);
    }

    public SessionCrcHelper(int kind, Object store) {
        this.kind = kind;
        this.store = store;
    }

    /** CRC-16/MODBUS (init 0xFFFF) of the whole array, by the table in store. */
    public int crc16(byte[] data) {
        int[] table = (int[]) store;
        int crc = 0xFFFF;
        for (byte value : data) {
            crc = (crc >>> 8) ^ table[(crc ^ value) & 0xFF];
        }
        return crc & 0xFFFF;
    }

    /** The device session token, or null when there is none. */
    public String getSessionToken() {
        return ((SharedPreferences) store).getString("session_token", null);
    }

    /** The bl_id of the device session, 0 when there is none. */
    public long getBlId() {
        return ((SharedPreferences) store).getLong("bl_id", 0L);
    }

    /** Saves the device session of a login or session check (times in seconds). */
    public void saveSession(String token, long blId, String deviceName, String deviceCode, String nickname, long expiresAt, long warrantyExpiry) {
        SharedPreferences.Editor editor = ((SharedPreferences) store).edit();
        editor.putString("session_token", token);
        editor.putLong("bl_id", blId);
        editor.putString("device_name", deviceName);
        if (deviceCode != null) {
            editor.putString("device_code", deviceCode);
        }
        editor.putString("nickname", nickname);
        editor.putLong("expires_at", expiresAt);
        editor.putLong("warranty_expiry", warrantyExpiry);
        editor.apply();
    }

    /** Drops the device session; the account sign-in (Google e-mail or guest) stays. */
    public void clearSession() {
        ((SharedPreferences) store).edit()
                .remove("session_token")
                .remove("bl_id")
                .remove("device_name")
                .remove("device_code")
                .remove("nickname")
                .remove("expires_at")
                .remove("warranty_expiry")
                .apply();
    }

    /** Whether the user has signed in: with a Google e-mail or as a guest. */
    public boolean isSignedIn() {
        SharedPreferences prefs = (SharedPreferences) store;
        return !TextUtils.isEmpty(prefs.getString("google_email", null)) || prefs.getBoolean("guest_login", false);
    }

    /** Whether a device session exists and has not expired (expires_at 0 means no expiry). */
    public boolean hasValidSession() {
        if (TextUtils.isEmpty(getSessionToken()) || getBlId() <= 0) {
            return false;
        }
        long expiresAt = ((SharedPreferences) store).getLong("expires_at", 0L);
        return expiresAt <= 0 || expiresAt > System.currentTimeMillis() / 1000L;
    }

    /** kind 10: the installed-list request failed; the package manager shows why. */
    public void showInstalledListError(String message) {
        ((SoundPackageManagerActivity) store).showMessage(message);
    }
}
