package androidx.emoji2.text;

import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.app.alphax.activity.HomeActivity;
import com.app.alphax.activity.SoundPackageManagerActivity;
import com.app.alphax.manager.L10nKey;
import com.google.android.material.internal.SessionCrcHelper;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import app.audio.sync.BleBridge;
import app.callback.ResultListener;
import app.core.ApiResponse;
import app.core.ApiServiceHelper;
import app.core.DownloadResult;
import app.l10n.CanBinBurner;
import app.l10n.ResultCallback;
import app.l10n.SessionManager;
import app.l10n.SignOutTask;
import app.model.CompatWrapper;
import app.model.SoundPackEntry;
import app.settings.ToastHelper;
import app.support.BackgroundTask;

/**
 * The app's own kind-switch Runnable under a shrunk name (it is not emoji2's). What a, b and c
 * hold depends on the kind:
 * 1 (a HomeActivity, b thumbnail File, c ImageView) decodes a car thumbnail off the UI thread,
 * 8 (a Bitmap, c ImageView) shows it on the UI thread;
 * 2 (a kind-20 ApiServiceHelper, b BluetoothDevice, c reason) shows a failed device login;
 * 3 (a SoundPackageManagerActivity, b DownloadResult, c SoundPackEntry) a failed download,
 * 4 (same, b the Exception) a download that threw;
 * 5 (a ApiServiceHelper listener, b error, c ResultListener) a failed sound-pack sync;
 * 6 (a CanBinBurner cache, b token, c ResultCallback) fetches the account's entitlements;
 * 7 (a SessionManager, b token, c ToastHelper) deletes the account on the server.
 */
public final class k_2 implements Runnable {
    public final Object a;
    public final Object b;
    public final Object c;
    public final int kind;

    public k_2(Object a, Object b, Object c, int kind) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 1: {
                HomeActivity activity = (HomeActivity) this.a;
                ImageView view = (ImageView) this.c;
                int width = view.getWidth() > 0 ? view.getWidth() : 256;
                int height = view.getHeight() > 0 ? view.getHeight() : 256;
                Bitmap bitmap = BleBridge.decodeSampledBitmap(width, height, ((File) this.b).getAbsolutePath());
                if (bitmap != null) {
                    activity.runOnUiThread(new k_2(bitmap, null, view, 8));
                }
                return;
            }
            case 8:
                ((ImageView) this.c).setImageBitmap((Bitmap) this.a);
                return;
            case 2: {
                ApiServiceHelper helper = (ApiServiceHelper) this.a;
                HomeActivity activity = (HomeActivity) helper.secondary;
                Log.w("HomeActivity", "device auth failed: " + ((BluetoothDevice) this.b).getAddress());
                activity.syncInProgress = false;
                activity.scanPanelController.showAuthFailed((String) this.c);
                return;
            }
            case 3: {
                SoundPackageManagerActivity activity = (SoundPackageManagerActivity) this.a;
                activity.showMessage(((DownloadResult) this.b).message);
                ((SoundPackEntry) this.c).isDownloading = false;
                return;
            }
            case 4: {
                SoundPackageManagerActivity activity = (SoundPackageManagerActivity) this.a;
                activity.showMessage(activity.languageManager.format(L10nKey.downloadExceptionFormat,
                        ((Exception) this.b).getMessage()));
                ((SoundPackEntry) this.c).isDownloading = false;
                return;
            }
            case 5: {
                String error = (String) this.b;
                if (this.a != null) {
                    ((ApiServiceHelper) this.a).onError(error);
                }
                if (this.c != null) {
                    ((ResultListener) this.c).onError(error);
                }
                return;
            }
            case 6:
                fetchEntitlements();
                return;
            default:
                deleteAccount();
        }
    }

    /** GET /api/resources/entitlements; a success is cached for CanBinBurner.getCachedEntitlements. */
    private void fetchEntitlements() {
        CanBinBurner cache = (CanBinBurner) this.a;
        ResultCallback callback = (ResultCallback) this.c;
        Handler handler = (Handler) cache.mainHandler;
        try {
            long blId = ((SessionCrcHelper) cache.sessionStore).getBlId();
            ApiResponse response = ((ApiServiceHelper) cache.commandChannel)
                    .sendJsonRequest("/api/resources/entitlements?bl_id=" + blId, "GET", null, (String) this.b);
            if (!response.success || response.data == null) {
                handler.post(new BackgroundTask(callback, response.success ? "Empty response" : response.message, 19));
                return;
            }
            JSONObject data = response.data;
            long now = System.currentTimeMillis();
            ((SharedPreferences) cache.prefs).edit()
                    .putString("cached_entitlements", data.toString())
                    .putLong("cached_at", now)
                    .putLong("last_refresh", now)
                    .apply();
            handler.post(new BackgroundTask(callback, new CompatWrapper(data), 20));
        } catch (Exception e) {
            Log.e("CanbinEntitlement", "entitlement fetch failed", e);
            handler.post(new BackgroundTask(callback, e.getMessage() == null ? e.toString() : e.getMessage(), 19));
        }
    }

    /** POST /api/app/user_delete; on success the local session goes and Google signs out. */
    private void deleteAccount() {
        SessionManager manager = (SessionManager) this.a;
        ToastHelper toastHelper = (ToastHelper) this.c;
        Handler handler = manager.mainHandler;
        try {
            JSONObject payload = new JSONObject();
            payload.put("bl_id", manager.getUserId());
            ApiResponse response = manager.apiHelper.sendJsonRequest("/api/app/user_delete", "POST", payload, (String) this.b);
            if (response.success) {
                Log.i("DeviceAuthManager", "account deleted");
                manager.clearSession();
                handler.post(new SignOutTask(toastHelper, 1));
            } else {
                Log.w("DeviceAuthManager", "account deletion failed: " + response.message);
                handler.post(new BackgroundTask(toastHelper, response.message, 26));
            }
        } catch (JSONException e) {
            handler.post(new BackgroundTask(toastHelper, e, 23));
        }
    }
}
