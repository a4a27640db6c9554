package com.google.android.material.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.app.alphax.activity.SoundPackageManagerActivity;

/**
 * The app's own kind-switch class under a shrunk name (it is not Material's). As built by
 * new a_2() it is the CRC-16/MODBUS calculator of the BLE frames: b holds the 256-entry table of
 * the reflected polynomial 0xA001, which the owner fills.
 * As built by new a_2(Context) it is the session store: b holds the SharedPreferences
 * "alphax_session_prefs" (device session of /api/app/user_login, Google e-mail, guest flag).
 * As built by new a_2(10, activity) it is the command-71 callback of the sound package manager:
 * b holds the SoundPackageManagerActivity that waits for the installed list.
 */
public final class a_2 {
    public Object b;
    public final int kind;

    public a_2() {
        this.kind = 0;
    }

    public a_2(Context context) {
        this.kind = 1;
        this.b = context.getApplicationContext().getSharedPreferences("alphax_session_prefs", Context.MODE_PRIVATE);
    }

    public a_2(int kind, Object b) {
        this.kind = kind;
        this.b = b;
    }

    /** CRC-16/MODBUS (init 0xFFFF) of the whole array, by the table in b. */
    public int g(byte[] data) {
        int[] table = (int[]) b;
        int crc = 0xFFFF;
        for (byte value : data) {
            crc = (crc >>> 8) ^ table[(crc ^ value) & 0xFF];
        }
        return crc & 0xFFFF;
    }

    /** The device session token, or null when there is none. */
    public String j() {
        return ((SharedPreferences) b).getString("session_token", null);
    }

    /** The bl_id of the device session, 0 when there is none. */
    public long i() {
        return ((SharedPreferences) b).getLong("bl_id", 0L);
    }

    /** Saves the device session of a login or session check (times in seconds). */
    public void r(String token, long blId, String deviceName, String deviceCode, String nickname, long expiresAt, long warrantyExpiry) {
        SharedPreferences.Editor editor = ((SharedPreferences) b).edit();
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
    public void h() {
        ((SharedPreferences) b).edit()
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
    public boolean k() {
        SharedPreferences prefs = (SharedPreferences) b;
        return !TextUtils.isEmpty(prefs.getString("google_email", null)) || prefs.getBoolean("guest_login", false);
    }

    /** Whether a device session exists and has not expired (expires_at 0 means no expiry). */
    public boolean m() {
        if (TextUtils.isEmpty(j()) || i() <= 0) {
            return false;
        }
        long expiresAt = ((SharedPreferences) b).getLong("expires_at", 0L);
        return expiresAt <= 0 || expiresAt > System.currentTimeMillis() / 1000L;
    }

    /** kind 10: the installed-list request failed; the package manager shows why. */
    public void n(String message) {
        ((SoundPackageManagerActivity) b).showMessage(message);
    }
}
