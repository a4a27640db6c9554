/*
 * Runs one job picked by kind, with owner, data and receiver cast to whatever that kind expects,
 * so a task built with the wrong objects fails with a ClassCastException when it runs. Kinds 1, 6
 * and 7 (and any other unmatched kind) do blocking work such as decoding or HTTP, so they run off
 * the UI thread and hand their results back. Kind 1 posts a new kind-8 task through runOnUiThread,
 * while the network kinds post BackgroundTask or SignOutTask through the owner's main Handler.
 * Kinds 2 to 5 and 8 change views or screen state directly, so they are expected to already run on
 * the UI thread. The fields are final and set once by the constructor.
 */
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
 * The app's own kind-switch Runnable (it is not emoji2's). What owner, data and receiver
 * hold depends on the kind:
 * 1 (owner HomeActivity, data thumbnail File, receiver ImageView) decodes a car thumbnail off the UI thread,
 * 8 (owner Bitmap, receiver ImageView) shows it on the UI thread;
 * 2 (owner kind-20 ApiServiceHelper, data BluetoothDevice, receiver reason) shows a failed device login;
 * 3 (owner SoundPackageManagerActivity, data DownloadResult, receiver SoundPackEntry) a failed download,
 * 4 (same, data the Exception) a download that threw;
 * 5 (owner ApiServiceHelper listener, data error, receiver ResultListener) a failed sound-pack sync;
 * 6 (owner CanBinBurner cache, data token, receiver ResultCallback) fetches the account's entitlements;
 * 7 (owner SessionManager, data token, receiver ToastHelper) deletes the account on the server.
 */
public final class ServerUiTask implements Runnable {
    public final Object owner;
    public final Object data;
    public final Object receiver;
    /**
     * Any value not matched by a case, not just 7, falls to the default branch and runs
     * deleteAccount.
     */
    public final int kind;

    public ServerUiTask(Object owner, Object data, Object receiver, int kind) {
        this.owner = owner;
        this.data = data;
        this.receiver = receiver;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 1: {
                HomeActivity activity = (HomeActivity) this.owner;
                ImageView view = (ImageView) this.receiver;
                // A view that has not been laid out reports 0, so 256 is used as the target
                // instead. For example, a 1024x768 file with no layout gives a 256x256 target:
                // 512x384 still fits, 256x192 does not, so the sample size is 2.
                int width = view.getWidth() > 0 ? view.getWidth() : 256;
                int height = view.getHeight() > 0 ? view.getHeight() : 256;
                Bitmap bitmap = BleBridge.decodeSampledBitmap(width, height, ((File) this.data).getAbsolutePath());
                // A null bitmap means the decode failed; nothing is posted and the view keeps its
                // current image.
                if (bitmap != null) {
                    // The same class is reused with kind 8, and the bitmap travels in the owner
                    // slot because kind 8 reads it from there.
                    activity.runOnUiThread(new ServerUiTask(bitmap, null, view, 8));
                }
                return;
            }
            case 8:
                ((ImageView) this.receiver).setImageBitmap((Bitmap) this.owner);
                return;
            case 2: {
                ApiServiceHelper helper = (ApiServiceHelper) this.owner;
                HomeActivity activity = (HomeActivity) helper.secondary;
                Log.w("HomeActivity", "device auth failed: " + ((BluetoothDevice) this.data).getAddress());
                // The flag is cleared before the scan panel shows the reason string carried in
                // receiver.
                activity.syncInProgress = false;
                activity.scanPanelController.showAuthFailed((String) this.receiver);
                return;
            }
            case 3: {
                SoundPackageManagerActivity activity = (SoundPackageManagerActivity) this.owner;
                activity.showMessage(((DownloadResult) this.data).message);
                ((SoundPackEntry) this.receiver).isDownloading = false;
                return;
            }
            case 4: {
                SoundPackageManagerActivity activity = (SoundPackageManagerActivity) this.owner;
                activity.showMessage(activity.languageManager.format(L10nKey.downloadExceptionFormat,
                        ((Exception) this.data).getMessage()));
                ((SoundPackEntry) this.receiver).isDownloading = false;
                return;
            }
            case 5: {
                String error = (String) this.data;
                // Either listener may be null; each one present gets the same error, the helper
                // before the ResultListener.
                if (this.owner != null) {
                    ((ApiServiceHelper) this.owner).onError(error);
                }
                if (this.receiver != null) {
                    ((ResultListener) this.receiver).onError(error);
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
        CanBinBurner cache = (CanBinBurner) this.owner;
        ResultCallback callback = (ResultCallback) this.receiver;
        // Every outcome, including exceptions, is posted through this Handler, so the callback
        // always runs on the Handler's thread.
        Handler handler = (Handler) cache.mainHandler;
        try {
            long blId = ((SessionCrcHelper) cache.sessionStore).getBlId();
            ApiResponse response = ((ApiServiceHelper) cache.commandChannel)
                    .sendJsonRequest("/api/resources/entitlements?bl_id=" + blId, "GET", null, (String) this.data);
            // A success that carries no data is still reported as a failure, with the text "Empty
            // response". BackgroundTask kind 19 carries the error text, and kind 20 carries the
            // wrapped data.
            if (!response.success || response.data == null) {
                handler.post(new BackgroundTask(callback, response.success ? "Empty response" : response.message, 19));
                return;
            }
            JSONObject data = response.data;
            // One timestamp feeds both cached_at and last_refresh, so the two values always match
            // after a fetch.
            long now = System.currentTimeMillis();
            ((SharedPreferences) cache.prefs).edit()
                    .putString("cached_entitlements", data.toString())
                    .putLong("cached_at", now)
                    .putLong("last_refresh", now)
                    .apply();
            handler.post(new BackgroundTask(callback, new CompatWrapper(data), 20));
        } catch (Exception e) {
            Log.e("CanbinEntitlement", "entitlement fetch failed", e);
            // Some exceptions have a null message, in which case toString supplies the text.
            handler.post(new BackgroundTask(callback, e.getMessage() == null ? e.toString() : e.getMessage(), 19));
        }
    }

    /** POST /api/app/user_delete; on success the local session goes and Google signs out. */
    private void deleteAccount() {
        SessionManager manager = (SessionManager) this.owner;
        ToastHelper toastHelper = (ToastHelper) this.receiver;
        Handler handler = manager.mainHandler;
        try {
            JSONObject payload = new JSONObject();
            // The account to delete is identified by the manager's user id, sent as bl_id.
            payload.put("bl_id", manager.getUserId());
            ApiResponse response = manager.apiHelper.sendJsonRequest("/api/app/user_delete", "POST", payload, (String) this.data);
            if (response.success) {
                Log.i("DeviceAuthManager", "account deleted");
                // The local session is cleared only after the server confirms, and before
                // SignOutTask kind 1 is posted.
                manager.clearSession();
                handler.post(new SignOutTask(toastHelper, 1));
            } else {
                Log.w("DeviceAuthManager", "account deletion failed: " + response.message);
                handler.post(new BackgroundTask(toastHelper, response.message, 26));
            }
        } catch (JSONException e) {
            // A JSONException from building the payload is passed whole to BackgroundTask kind 23
            // rather than as a message string.
            handler.post(new BackgroundTask(toastHelper, e, 23));
        }
    }
}
