/*
 * Runs one of two separate jobs chosen by the action code, casting the four Object fields to the
 * types that job needs. Action 0 starts uploading a downloaded sound package to the connected
 * device. It picks each file's type value and version from the download map, falls back to the
 * entry's stored values, and passes a CommandResponseHandler with code 11 as the callback. Any
 * other action fetches the CANBIN list with the session's token and id and fills the
 * ResourceCatalog. It then reports success or failure through HomeCallback.handleLoadResult.
 */
package app.home;

import android.content.Context;
import android.util.Log;

import com.app.alphax.activity.SoundPackageManagerActivity;
import com.app.alphax.manager.L10nKey;
import com.app.alphax.view.CircularProgressView;

import app.audio.sync.BleDeviceController;
import R.CommandResponseHandler;
import app.core.ApiResponse;
import app.core.ApiServiceHelper;
import app.model.SoundPackEntry;
import app.support.HomeCallback;
import app.l10n.ResourceCatalog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Object fields take their meaning from action. Action 0 expects activity, entry, map and
 * path. Any other value expects ResourceCatalog, Context, SessionCrcHelper and HomeCallback. A mismatch fails
 * with ClassCastException at run time.
 */
public final class TaskRunnable implements Runnable {
    /**
     * 0 selects the upload start; any other value selects the CANBIN load.
     */
    public final int action;
    public final Object target;
    public final Object item;
    public final Object data;
    public final Object extra;

    public TaskRunnable(Object target, Object item, Object data, Object extra, int i) {
        this.action = i;
        this.target = target;
        this.item = item;
        this.data = data;
        this.extra = extra;
    }

    @Override
    public final void run() {
        Object target = this.target;
        Object extra = this.extra;
        Object data = this.data;
        Object item = this.item;
        switch (this.action) {
            case 0: {
                // starts uploading the downloaded package files to the device
                SoundPackEntry entry = (SoundPackEntry)item;
                HashMap<String, DownloadUrlInfo> map = (HashMap<String, DownloadUrlInfo>)data;
                String path = (String)extra;

                SoundPackageManagerActivity activity = (SoundPackageManagerActivity) target;

                try {
                    CircularProgressView circularProgressView = activity.downloadProgressView;
                    if (circularProgressView != null) {
                        // Resets the shared download ring to zero, so upload progress starts from
                        // an empty ring.
                        circularProgressView.setProgress(0.0f);
                    }
                    // isWriting stays true while the upload is started and is reset to false on
                    // disconnect or on any exception.
                    entry.isWriting = true;
                    entry.writeProgress = 0;
                    BleDeviceController dataManager = activity.bleService;
                    // Needs both a controller and a live GATT connection; without them the user is
                    // asked to connect and nothing is sent.
                    if (dataManager != null && dataManager.connectionManager.gattConnected) {
                        // A non-numeric id throws NumberFormatException, which the catch turns
                        // into the failure message.
                        int packageId = Integer.parseInt(entry.id);
                        
                        DownloadUrlInfo sampleInfo = (DownloadUrlInfo)map.get("sample");
                        DownloadUrlInfo smprlInfo = (DownloadUrlInfo)map.get("smprl");
                        DownloadUrlInfo pkgrlInfo = (DownloadUrlInfo)map.get("pkgrl");
                        
                        // Values from the fresh response win, and the entry's values, filled by
                        // UiTaskRunnable step 19, are used only when a type is missing from the
                        // map. For example, a sampleInfo.volume of 5 is sent even when
                        // entry.sampleVolume is 3.
                        int sampleVolume = sampleInfo != null ? sampleInfo.volume : entry.sampleVolume;
                        int smprlVolume = smprlInfo != null ? smprlInfo.volume : entry.smprlVolume;
                        int pkgrlVolume = pkgrlInfo != null ? pkgrlInfo.volume : entry.pkgrlVolume;
                        
                        // The pitch field holds the version that PackageInstallRunnable stored
                        // from parseVersion.
                        int sampleVer = sampleInfo != null ? sampleInfo.pitch : entry.sampleVersion;
                        int smprlVer = smprlInfo != null ? smprlInfo.pitch : entry.smprlVersion;
                        int pkgrlVer = pkgrlInfo != null ? pkgrlInfo.pitch : entry.pkgrlVersion;
                        
                        Log.i("SoundPackageManager",
                                "\ud83d\udce6 \u4f7f\u7528\u6587\u4ef6\u7c7b\u578b\u5bf9\u9f50\u5b98\u65b9: sample="
                                + sampleVolume + "(v" + sampleVer + "), smprl=" + smprlVolume + "(v" + smprlVer + "), pkgrl=" + pkgrlVolume + "(v" + pkgrlVer + ")");
                        
                        // The order is id and folder, then the three type values as sample, smprl,
                        // pkgrl, then the three versions in the same order. Swapping any pair
                        // would send the wrong value for a file type.
                        activity.bleService.uploadSoundPackage(packageId, path, sampleVolume, smprlVolume, pkgrlVolume, sampleVer, smprlVer, pkgrlVer, new CommandResponseHandler(activity, entry, path, 11));
                    } else {
                        Log.e("SoundPackageManager", "\u274c \u4e0a\u4f20\u524d\u68c0\u6d4b\u5230\u8bbe\u5907\u5df2\u65ad\u5f00");
                        activity.showMessage(activity.languageManager.translate(L10nKey.pleaseConnectX));
                        entry.isWriting = false;
                    }
                } catch (Exception e) {
                    Log.e("SoundPackageManager", "\u274c \u542f\u52a8\u4e0a\u4f20\u6d41\u7a0b\u5f02\u5e38", e);
                    // The exception's message is appended after the translated failure text.
                    activity.showMessage(activity.languageManager.translate(L10nKey.operationFailed) + ": " + e.getMessage());
                    entry.isWriting = false;
                }
                return;
            }
            default: {
                // loads the CANBIN list from the server into the catalog
                HomeCallback callback = (HomeCallback) extra;
                Context context = (Context) item;
                com.google.android.material.internal.SessionCrcHelper session = (com.google.android.material.internal.SessionCrcHelper) data;
                ResourceCatalog manager = (ResourceCatalog) target;
                try {
                    // A new service object is built from the passed Context for each load.
                    ApiServiceHelper service = new ApiServiceHelper(context, 0);
                    String token = session.getSessionToken();
                    // An empty token becomes null, so fetchCanbinResources receives either a
                    // non-empty token or null.
                    if (token != null && token.isEmpty()) {
                        token = null;
                    }
                    long blId = session.getBlId();

                    ApiResponse apiResponse = service.fetchCanbinResources(token, blId);

                    if (!apiResponse.success) {
                        Log.e("CANBINManager", "\u83b7\u53d6CANBIN\u5217\u8868\u5931\u8d25: " + apiResponse.message);
                        callback.handleLoadResult(false);
                    } else {
                        JSONObject dataStr = apiResponse.data;
                        // parseItems may throw JSONException, handled below. started and version
                        // are set only after it returns.
                        manager.parseItems(dataStr);
                        manager.started = true;
                        // version records the bl_id the list was loaded for.
                        manager.version = blId;
                        manager.items.size();

                        callback.handleLoadResult(true);
                    }
                } catch (JSONException e) {
                    // Parse errors and any other exception both log their own message and then
                    // report false to the callback.
                    Log.e("CANBINManager", "\u89e3\u6790CANBIN\u6570\u636e\u5931\u8d25: " + e.getMessage());
                    callback.handleLoadResult(false);
                } catch (Exception e) {
                    Log.e("CANBINManager", "\u52a0\u8f7dCANBIN\u5217\u8868\u5931\u8d25: " + e.getMessage());
                    callback.handleLoadResult(false);
                }
                return;
            }
        }
    }
}
