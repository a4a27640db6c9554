/*
 * Bundles many unrelated deferred actions into one Runnable. The constructor stores a target, an
 * argument and an integer kind, and run() switches on kind to cast target and arg to the types
 * that branch expects before acting on them. Some branches block the calling thread with sleeps,
 * polling loops or network calls, such as sending a format command, burning a CAN config file with
 * retries and a reconnect poll, or syncing sound names, and then hand results back through a
 * main-looper Handler or runOnUiThread. Other branches only update views, start activities or
 * forward a value to a callback. If the kind does not match the target and arg, the cast throws
 * ClassCastException, and any kind with no case, such as 2 or 3, falls to the default toast.
 */
package app.support;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.profileinstaller.ProfileInstallerInitializer;

import com.app.alphax.activity.HomeActivity;
import com.app.alphax.activity.LoginActivity;
import com.app.alphax.activity.SoundPackageManagerActivity;
import com.app.alphax.activity.SplashActivity;
import com.app.alphax.manager.BurnStage;
import com.app.alphax.manager.L10nKey;
import com.app.alphax.view.CircularProgressView;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

import app.audio.sync.BleBridge;
import app.audio.sync.BleDeviceController;
import app.audio.sync.BleGattCallback;
import app.audio.sync.XConnectionManager;
import app.callback.PackageEntry;
import R.CommandResponseHandler;
import app.core.ApiResponse;
import app.core.ApiServiceHelper;
import androidx.core.content.res.ResourcesCompat;
import app.home.BurnResponseHandler;
import app.home.BurnStatusTask;
import app.home.DialogClickListener;
import app.home.HomeActionTask;
import app.home.UiTaskRunnable;
import app.l10n.BurnRequest;
import app.l10n.CANConfigBurner;
import app.l10n.CanBinBurner;
import app.l10n.ListCallback;
import app.l10n.PackageCache;
import app.l10n.ResultCallback;
import app.l10n.UpdateInfo;
import app.model.CompatWrapper;
import app.model.PackageSummary;
import app.model.SoundPackEntry;
import app.codec.PacketCodec;
import app.scan.ScanStatusPanel;
import app.settings.SettingsFragment;
import app.settings.ToastHelper;
import app.ui.TagHolder;

public final class BackgroundTask implements Runnable {
    /**
     * Payload for the chosen branch, such as a Context, Intent, Bitmap, exception, message string
     * or request. Its type is fixed by kind and is never checked before the cast.
     */
    public final Object arg;
    /**
     * Selects the switch branch in run(). Values with no matching case go to the default branch,
     * which treats target as a ToastHelper and arg as a String.
     */
    public final int kind;
    /**
     * Object the branch acts on, for example an activity, fragment, callback, connection manager
     * or burner. It is cast to the type that kind expects.
     */
    public final Object target;

    public BackgroundTask(Object target, Object arg, int kind) {
        this.kind = kind;
        this.target = target;
        this.arg = arg;
    }

    /**
     * Always builds a kind-15 task, which starts service discovery on the given GATT for this
     * callback's connection manager.
     */
    public BackgroundTask(BleGattCallback gattCallback, BluetoothGatt gatt, long delayMs) {
        this.kind = 15;
        this.target = gattCallback;
        this.arg = gatt;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Attempt counter used only by the kind-18 burn loop. It starts at 0 for each run() call.
        int i = 0;
        switch (this.kind) {
            case 0:
                BleDeviceController controller = (BleDeviceController) this.target;
                Context context = (Context) this.arg;
                boolean formatted;
                // The new-protocol format command is sent only after the handshake is done.
                // Otherwise the result is reported as false straight away, without touching the
                // device.
                if (controller.connectionManager.handshakeDone) {
                    formatted = false;
                    byte[] packet = controller.codec.encode(new byte[]{0, 19}, 1);
                    PacketCodec.toHex(packet);
                    // The flag is cleared before sending so that a true left over from an earlier
                    // command is not read as this command's reply. The wait loop below then sees
                    // true only once it has been set again after the send.
                    controller.formatted = false;
                    controller.sendRaw(packet);
                    // Polls every 10 ms for up to 3000 ms. If the format flag is still false at
                    // the 3000 ms mark, the loop exits through the log and formatted stays false.
                    long startTime = System.currentTimeMillis();
                    while (true) {
                        if (System.currentTimeMillis() - startTime < 3000) {
                            if (controller.formatted) {
                                formatted = true;
                                break;
                            }
                            try {
                                Thread.sleep(10L);
                                continue;
                            } catch (InterruptedException unused) {
                            }
                        }
                        Log.e("XBluetooth", "格式化失败（新协议）：设备无响应（超时3000ms）");
                        break;
                    }
                } else {
                    Log.e("XBluetooth", "握手未完成，无法发送新协议格式化命令");
                    formatted = false;
                }
                // The result is always posted to the main looper, both on success and on failure,
                // so the end-of-format UI runs on the main thread whatever happened here.
                new Handler(Looper.getMainLooper()).post(new FormatOrScanEndTask(context, formatted));
                break;
            case 1:
                ((ResourcesCompat.FontCallback) this.target).onFontRetrieved((Typeface) this.arg);
                break;
            case 4:
                ((ProfileInstallerInitializer) this.target).getClass();
                // On API 28 and above, an async Handler is created on the main looper so its
                // messages skip sync barriers. Older versions get a plain main-looper Handler.
                Handler handler = Build.VERSION.SDK_INT >= 28 ? Handler.createAsync(Looper.getMainLooper()) : new Handler(Looper.getMainLooper());
                // Math.max(1000, 1) is 1000, so jitter is in 0..999. The StartupTask of kind 2
                // therefore runs between 5000 and 5999 ms later.
                int jitter = new Random().nextInt(Math.max(1000, 1));
                handler.postDelayed(new StartupTask((Context) this.arg, 2), jitter + 5000);
                break;
            case 5:
                Runnable continuation = (Runnable) this.arg;
                boolean firstLaunch = HomeActivity.firstLaunch;
                HomeActivity homeActivity = (HomeActivity) this.target;
                homeActivity.getClass();
                JSONArray items = null;
                try {
                    try {
                        // Fetches the user's sounds with the stored token and user id. The result
                        // is read from response.json.data.items.
                        long userId = homeActivity.connectionManager.getUserId();
                        String accessToken = homeActivity.connectionManager.getAccessToken();
                        ApiResponse response = homeActivity.apiService.fetchSounds(accessToken, userId, null);
                        if (response.success && response.json != null) {
                            JSONObject data = response.json.optJSONObject("data");
                            if (data != null) {
                                items = data.optJSONArray("items");
                            }
                            if (items != null) {
                                int syncedCount = 0;
                                // Each group takes one of two shapes. A "packages" array holds
                                // {id, name} objects, which are saved when id > 0 and the name is
                                // not empty. Otherwise an "items" array holds {package, name}
                                // objects whose package key is parsed into an id.
                                for (int groupIndex = 0; groupIndex < items.length(); groupIndex++) {
                                    JSONObject group = items.optJSONObject(groupIndex);
                                    // group comes from optJSONObject and is used without a null
                                    // check. An entry in items that is not an object makes this
                                    // throw, and the outer catch logs it and ends the sync.
                                    JSONArray packages = group.optJSONArray("packages");
                                    if (packages != null) {
                                        for (int j = 0; j < packages.length(); j++) {
                                            JSONObject packageObject = packages.optJSONObject(j);
                                            if (packageObject != null) {
                                                int packageId = packageObject.optInt("id", 0);
                                                String packageName = packageObject.optString("name", "");
                                                if (packageId > 0 && !packageName.isEmpty()) {
                                                    homeActivity.soundStore.savePackage(packageId, packageName);
                                                    syncedCount++;
                                                }
                                            }
                                        }
                                    } else {
                                        JSONArray groupItems = group.optJSONArray("items");
                                        if (groupItems != null) {
                                            for (int j = 0; j < groupItems.length(); j++) {
                                                JSONObject item = groupItems.optJSONObject(j);
                                                // item is dereferenced without a null check, so a
                                                // non-object entry throws. The outer catch ends the
                                                // whole sync rather than skipping that entry.
                                                String packageKey = item.optString("package", "");
                                                String soundName = item.optString("name", "");
                                                if (!packageKey.isEmpty() && !soundName.isEmpty()) {
                                                    try {
                                                        // The package key is either a plain id or "<id>_<suffix>"
                                                        int soundId = packageKey.contains("_")
                                                                ? Integer.parseInt(packageKey.split("_")[0])
                                                                : Integer.parseInt(packageKey);
                                                        homeActivity.soundStore.savePackage(soundId, soundName);
                                                        syncedCount++;
                                                    } catch (Exception parseError) {
                                                        Log.w("HomeActivity", "解析ID失败: " + packageKey);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                Log.i("HomeActivity", "✅ 同步到 " + syncedCount + " 个音效名称" + (syncedCount > 0 ? "，准备刷新UI" : "，跳过刷新避免循环"));
                                // The UI refresh (HomeActionTask kind 18) is posted only when at
                                // least one name was saved. A sync that finds nothing does not
                                // start another refresh.
                                if (syncedCount > 0) {
                                    homeActivity.runOnUiThread(new HomeActionTask(homeActivity, 18));
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e("HomeActivity", "❌ 后台同步异常: " + e.getMessage());
                    }
                    // This break runs the finally block first, so the continuation is posted on
                    // every path, including after a caught exception.
                    break;
                } finally {
                    homeActivity.runOnUiThread(continuation);
                }
            case 6:
                HomeActivity launchingHome = (HomeActivity) this.target;
                // The activity is marked paused before the new activity starts and before the
                // header is hidden.
                launchingHome.paused = true;
                launchingHome.startActivity((Intent) this.arg);
                launchingHome.setHeaderVisible(false);
                break;
            case 7:
                boolean firstLaunchFlag = HomeActivity.firstLaunch;
                ImageView imageView = (ImageView) this.target;
                imageView.setImageBitmap((Bitmap) this.arg);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
            case 8:
                // The HomeActivity is reached through the helper's secondary field. Its reconnect
                // and sync state is cleared before the auth-failure panel is shown.
                HomeActivity authFailedHome = (HomeActivity) ((ApiServiceHelper) this.target).secondary;
                authFailedHome.reconnectPending = false;
                authFailedHome.reconnectDevice = null;
                authFailedHome.syncInProgress = false;
                ScanStatusPanel scanStatusPanel = authFailedHome.scanPanelController;
                authFailedHome.formatDeviceName(authFailedHome.getDeviceDisplayName((BluetoothDevice) this.arg));
                scanStatusPanel.showAuthFailed(authFailedHome.languageManager.translate(L10nKey.retryVerify));
                break;
            case 9:
                SoundPackageManagerActivity soundPackageManagerActivity = (SoundPackageManagerActivity) this.target;
                // Visibility 8 is View.GONE and 0 is View.VISIBLE. The spinner is hidden and the
                // empty-state text shows the API failure message.
                soundPackageManagerActivity.progressBar.setVisibility(8);
                TextView textView = soundPackageManagerActivity.emptyTextView;
                textView.setVisibility(0);
                textView.setText(soundPackageManagerActivity.languageManager.translate(L10nKey.loadFailed) + ": " + ((ApiResponse) this.arg).message);
                break;
            case 10:
                SoundPackageManagerActivity loadErrorActivity = (SoundPackageManagerActivity) this.target;
                // This is the same failure display as kind 9, but the text comes from a thrown
                // exception's message instead of an ApiResponse.
                loadErrorActivity.progressBar.setVisibility(8);
                TextView loadErrorText = loadErrorActivity.emptyTextView;
                loadErrorText.setVisibility(0);
                loadErrorText.setText(loadErrorActivity.languageManager.translate(L10nKey.loadFailed) + ": " + ((Exception) this.arg).getMessage());
                break;
            case 11:
                SoundPackageManagerActivity overlayActivity = (SoundPackageManagerActivity) this.target;
                View overlay = overlayActivity.downloadingOverlay;
                // Nothing is done when the overlay view is null. When it exists but is not
                // VISIBLE, a UiTaskRunnable of kind 12 is queued on the UI thread before the other
                // views are updated.
                if (overlay != null) {
                    if (overlay.getVisibility() != 0 && overlayActivity.downloadingOverlay != null) {
                        overlayActivity.runOnUiThread(new UiTaskRunnable(overlayActivity, 12));
                    }
                    CircularProgressView circularProgressView = overlayActivity.downloadProgressView;
                    if (circularProgressView != null) {
                        circularProgressView.invalidate();
                        // Progress is reset to 0 and the message from arg is shown. The action
                        // button is relabelled with the translated "close" and made visible.
                        overlayActivity.downloadProgressView.setProgress(0.0f);
                    }
                    TextView downloadingText = overlayActivity.downloadingText;
                    if (downloadingText != null) {
                        downloadingText.setText((String) this.arg);
                    }
                    TextView actionButton = overlayActivity.actionButton;
                    if (actionButton != null) {
                        actionButton.setText(overlayActivity.languageManager.translate(L10nKey.close));
                        overlayActivity.actionButton.setVisibility(0);
                    }
                    break;
                }
                break;
            case 12:
                SoundPackEntry soundPackEntry = (SoundPackEntry) this.arg;
                // The activity is taken from the handler's third field. The list is refreshed and
                // the overlay is set to the sync-complete text with 100 % progress.
                SoundPackageManagerActivity syncedActivity = (SoundPackageManagerActivity) ((CommandResponseHandler) this.target).third;
                syncedActivity.adapter.notifyDataSetChanged();
                TextView syncStatusText = syncedActivity.downloadingText;
                if (syncStatusText != null) {
                    syncStatusText.setText(syncedActivity.languageManager.translate(L10nKey.syncComplete));
                }
                CircularProgressView syncProgressView = syncedActivity.downloadProgressView;
                if (syncProgressView != null) {
                    syncProgressView.setProgress(100.0f);
                    syncedActivity.downloadProgressView.setCustomText(null);
                }
                try {
                    String packageIdText = soundPackEntry.id;
                    // entry.id must parse as an int. If it does not, the catch below logs the
                    // error and the local cache is left unchanged.
                    int syncedPackageId = Integer.parseInt(packageIdText);
                    PackageCache packageCache = PackageCache.getInstance(syncedActivity);
                    ArrayList updatedEntries = new ArrayList();
                    Iterator cacheIterator = packageCache.getEntries().iterator();
                    boolean found = false;
                    // Every cached package is copied with its mode and a third value of 0. The
                    // synced id is appended with mode 0 only if it is missing. For example, cached
                    // ids [3, 7] with synced id 5 give [3, 7, 5], while synced id 7 leaves [3, 7].
                    while (cacheIterator.hasNext()) {
                        PackageSummary summary = (PackageSummary) cacheIterator.next();
                        int entryId = summary.id;
                        if (entryId == syncedPackageId) {
                            found = true;
                        }
                        updatedEntries.add(new PackageEntry(entryId, summary.mode, 0));
                    }
                    if (!found) {
                        updatedEntries.add(new PackageEntry(syncedPackageId, 0, 0));
                    }
                    StringBuilder idList = new StringBuilder();
                    Iterator<PackageEntry> entryIterator = updatedEntries.iterator();
                    while (entryIterator.hasNext()) {
                        PackageEntry savedEntry = entryIterator.next();
                        if (idList.length() > 0) {
                            idList.append(", ");
                        }
                        idList.append(savedEntry.presetId);
                    }
                    // After the list is saved, the cache's dataChanged flag is set to true.
                    packageCache.savePackages(updatedEntries);
                    ((AtomicBoolean) packageCache.dataChanged).set(true);
                } catch (Exception cacheError) {
                    Log.e("SoundPackageManager", "❌ 更新本地缓存异常", cacheError);
                }
                break;
            case 13:
                SplashActivity splashActivity = (SplashActivity) this.target;
                splashActivity.getClass();
                // The SessionCrcHelper check picks HomeActivity or LoginActivity. finish() takes the splash off
                // the back stack.
                splashActivity.startActivity(((com.google.android.material.internal.SessionCrcHelper) this.arg).isSignedIn() ? new Intent(splashActivity, (Class<?>) HomeActivity.class) : new Intent(splashActivity, (Class<?>) LoginActivity.class));
                splashActivity.finish();
                break;
            case 14:
                XConnectionManager connectionManager = (XConnectionManager) this.target;
                // A reconnect is attempted only while the manager is still reconnecting and has no
                // GATT link. The device must also be the very same object as targetDevice,
                // compared by reference, so a stale task for a previous device does nothing.
                if (connectionManager.reconnecting && !connectionManager.gattConnected) {
                    BluetoothDevice bluetoothDevice = (BluetoothDevice) this.arg;
                    if (bluetoothDevice != null && bluetoothDevice == connectionManager.targetDevice) {
                        bluetoothDevice.getAddress();
                        connectionManager.connect(bluetoothDevice);
                    }
                }
                break;
            case 15:
                BleGattCallback gattCallback = (BleGattCallback) this.target;
                BluetoothGatt bluetoothGatt = (BluetoothGatt) this.arg;
                XConnectionManager xConnectionManager = gattCallback.manager;
                BluetoothGatt currentGatt = xConnectionManager.bluetoothGatt;
                // Discovery runs only if this GATT is still the manager's current one and
                // gattConnected is set. A task that fires after cleanup or a device switch only logs.
                if (currentGatt != null && currentGatt == bluetoothGatt && xConnectionManager.gattConnected) {
                    // discoverServices() returning false means discovery did not start. The
                    // manager then marks the GATT cache for refresh, reports a disconnect, resets
                    // its state and reconnects silently, in that order.
                    if (!bluetoothGatt.discoverServices()) {
                        Log.e("XConnectionManager", "❌ discoverServices() 启动失败，断开并重连");
                        XConnectionManager failedManager = gattCallback.manager;
                        failedManager.refreshGattCache = true;
                        failedManager.callback.onDisconnected();
                        gattCallback.manager.resetState();
                        gattCallback.manager.reconnectSilently();
                        break;
                    }
                } else {
                    Log.w("XConnectionManager", "⏸️ 跳过服务发现：GATT已清理、已切换或设备已断开");
                }
                break;
            case 16:
                TagHolder tagHolder = (TagHolder) this.target;
                int timeTagKey = tagHolder.timeTagKey;
                View[] viewArr = (View[]) this.arg;
                // A key of -1 means that tag is not in use. Otherwise every view gets the current
                // System.nanoTime() under timeTagKey, and then every view's clearTagKey tag is set
                // to null.
                if (timeTagKey != -1) {
                    for (View stampedView : viewArr) {
                        stampedView.setTag(tagHolder.timeTagKey, Long.valueOf(System.nanoTime()));
                    }
                }
                if (tagHolder.clearTagKey != -1) {
                    for (View clearedView : viewArr) {
                        clearedView.setTag(tagHolder.clearTagKey, null);
                    }
                }
                break;
            case 17:
                SettingsFragment settingsFragment = (SettingsFragment) this.target;
                // busy is cleared even when the fragment is no longer attached. isAdded() guards
                // the dialogs because requireContext() throws on a detached fragment.
                settingsFragment.busy = false;
                if (settingsFragment.isAdded()) {
                    UpdateInfo updateInfo = (UpdateInfo) this.arg;
                    // The dialog is chosen in order: a failed check shows the error, a successful
                    // check with no update shows the current version name, and anything else shows
                    // the update offer.
                    if (!updateInfo.success) {
                        new AlertDialog.Builder(settingsFragment.requireContext()).setTitle(settingsFragment.languageManager.translate(L10nKey.checkAppUpdate)).setMessage(settingsFragment.languageManager.format(L10nKey.appUpdateCheckFailed, updateInfo.errorMessage)).setPositiveButton(settingsFragment.languageManager.translate(L10nKey.ok), (DialogInterface.OnClickListener) null).show();
                    } else if (!updateInfo.hasUpdate) {
                        new AlertDialog.Builder(settingsFragment.requireContext()).setTitle(settingsFragment.languageManager.translate(L10nKey.checkAppUpdate)).setMessage(settingsFragment.languageManager.format(L10nKey.appAlreadyLatest, settingsFragment.getAppVersionName())).setPositiveButton(settingsFragment.languageManager.translate(L10nKey.ok), (DialogInterface.OnClickListener) null).show();
                    } else {
                        StringBuilder updateMessage = new StringBuilder();
                        updateMessage.append(settingsFragment.languageManager.format(L10nKey.appUpdateAvailableMessage, updateInfo.latestVersion, updateInfo.latestBuild));
                        String releaseNotes = updateInfo.releaseNotes;
                        // Release notes and the no-download-URL notice are each added after a
                        // blank line. With no URL, only an OK dialog is shown and no update action
                        // is offered.
                        if (!releaseNotes.isEmpty()) {
                            updateMessage.append("\n\n");
                            updateMessage.append(releaseNotes);
                        }
                        if (updateInfo.downloadUrl.isEmpty()) {
                            updateMessage.append("\n\n");
                            updateMessage.append(settingsFragment.languageManager.translate(L10nKey.appUpdateNoDownloadUrl));
                            new AlertDialog.Builder(settingsFragment.requireContext()).setTitle(settingsFragment.languageManager.translate(L10nKey.appUpdateAvailableTitle)).setMessage(updateMessage.toString()).setPositiveButton(settingsFragment.languageManager.translate(L10nKey.ok), (DialogInterface.OnClickListener) null).show();
                        } else {
                            // A forced update passes null text for the cancel button and turns off
                            // both back-cancel and touch-outside cancel. The only listener is on
                            // "update now", which is a DialogClickListener of kind 3.
                            boolean forceUpdate = updateInfo.forceUpdate;
                            Dialog dialogCreate = new AlertDialog.Builder(settingsFragment.requireContext()).setTitle(forceUpdate ? settingsFragment.languageManager.translate(L10nKey.appForceUpdateTitle) : settingsFragment.languageManager.translate(L10nKey.appUpdateAvailableTitle)).setMessage(updateMessage.toString()).setNegativeButton(forceUpdate ? null : settingsFragment.languageManager.translate(L10nKey.cancel), (DialogInterface.OnClickListener) null).setPositiveButton(settingsFragment.languageManager.translate(L10nKey.updateNow), new DialogClickListener(settingsFragment, updateInfo, 3)).create();
                            dialogCreate.setCanceledOnTouchOutside(!forceUpdate);
                            dialogCreate.setCancelable(!forceUpdate);
                            dialogCreate.show();
                        }
                    }
                    break;
                }
                break;
            case 18:
                CANConfigBurner canBinBurner = (CANConfigBurner) this.target;
                BurnRequest burnRequest = (BurnRequest) this.arg;
                BurnStage burnStage = BurnStage.STAGE_1_PREPARE;
                boolean burned = false;
                // Up to three attempts (i = 0..2)
                while (i <= 2 && !burned) {
                    try {
                        try {
                            // Retries announce the attempt number and pause 100 ms. Every attempt,
                            // including a retry, downloads the file again and repeats all the
                            // stages.
                            if (i > 0) {
                                canBinBurner.reportStage(burnStage, canBinBurner.localizer.format(L10nKey.retryBurningMsg, Integer.valueOf(i)));
                                Thread.sleep(100L);
                            }
                            canBinBurner.reportStage(burnStage, canBinBurner.localizer.translate(L10nKey.canbinDownloading));
                            File canBinFile = canBinBurner.downloadCanbinFile(burnRequest);
                            if (canBinFile != null) {
                                canBinBurner.reportStage(burnStage, canBinBurner.localizer.format(L10nKey.canbinFilePrepared, Long.valueOf(canBinFile.length())));
                                Thread.sleep(100L);
                                BurnStage verifyStage = BurnStage.STAGE_2_VERIFY_CONNECTION;
                                canBinBurner.reportStage(verifyStage, canBinBurner.localizer.translate(L10nKey.verifyingXConn));
                                BleDeviceController bleDeviceController = canBinBurner.commandChannel;
                                if (bleDeviceController != null && bleDeviceController.connectionManager.gattConnected) {
                                    canBinBurner.reportStage(verifyStage, canBinBurner.localizer.translate(L10nKey.xConnOk));
                                    Thread.sleep(100L);
                                    canBinBurner.reportStage(BurnStage.STAGE_3_READ_DEVICE_INFO, canBinBurner.localizer.translate(L10nKey.startingTransferProtocol));
                                    // The 112-116 file protocol is tried first. If it returns
                                    // false, the same file is sent with the Command 82 protocol,
                                    // and the attempt fails only if both return false.
                                    boolean transferred = canBinBurner.burnViaFileProtocol(canBinFile);
                                    if (!transferred) {
                                        Log.w("CANConfigBurner", "⚠️ 112-116协议失败，回退到 Command 82 协议");
                                        transferred = canBinBurner.burnViaCommand82(canBinFile);
                                    }
                                    if (transferred) {
                                        canBinBurner.reportStage(BurnStage.STAGE_4_UPLOAD_FILE, canBinBurner.localizer.translate(L10nKey.fileTransferComplete));
                                        Thread.sleep(100L);
                                        Log.i("CANConfigBurner", "🔌 烧录完成，执行物理断开");
                                        // Both BleBridge flags are set before disconnect() is
                                        // called, so they are already in place when the disconnect
                                        // is handled.
                                        BleBridge.manualDisconnect = true;
                                        BleBridge.skipAutoReconnect = true;
                                        canBinBurner.commandChannel.connectionManager.disconnect();
                                        // Waits 800 ms after disconnecting before it starts a new
                                        // connection with startConnection(false).
                                        Thread.sleep(800L);
                                        canBinBurner.reportStage(BurnStage.STAGE_6_VERIFY_RESULT, canBinBurner.localizer.translate(L10nKey.reconnectingDevice));
                                        Log.i("CANConfigBurner", "🔄 开始主动重连...");
                                        canBinBurner.commandChannel.startConnection(false);
                                        boolean reconnected = false;
                                        // Polls up to 30 times every 500 ms, so about 15 s at
                                        // most. Success needs both gattConnected and handshakeDone,
                                        // not just a link.
                                        for (int attempt = 0; attempt < 30; attempt++) {
                                            Thread.sleep(500L);
                                            XConnectionManager currentManager = canBinBurner.commandChannel.connectionManager;
                                            if (currentManager.gattConnected && currentManager.handshakeDone) {
                                                // The time logged is (attempt + 1) × 500. For
                                                // example, success on the fourth poll (attempt 3)
                                                // logs 2000 ms.
                                                Log.i("CANConfigBurner", "✅ 重连+握手完成！耗时: " + ((attempt + 1) * 500) + "ms");
                                                reconnected = true;
                                                break;
                                            }
                                        }
                                        if (reconnected) {
                                            canBinBurner.reportStage(BurnStage.STAGE_7_COMPLETE, canBinBurner.localizer.translate(L10nKey.canConfigBurnComplete));
                                            Thread.sleep(100L);
                                            // The burn record is saved only after the reconnect
                                            // and handshake succeed. The success UI is
                                            // BurnStatusTask kind 0, run on the handler's
                                            // activity.
                                            canBinBurner.saveBurnRecord(burnRequest);
                                            canBinBurner.localizer.translate(L10nKey.canBurnSuccessMsg);
                                            BurnResponseHandler burnResponseHandler = canBinBurner.prefs;
                                            if (burnResponseHandler != null) {
                                                burnResponseHandler.activity.runOnUiThread(new BurnStatusTask(burnResponseHandler, 0));
                                            }
                                            burned = true;
                                        } else {
                                            // A reconnect timeout is thrown like any other
                                            // failure, so it uses one retry. The next attempt
                                            // starts again from the download.
                                            throw new Exception("重连超时，请手动重新扫描设备");
                                        }
                                    } else {
                                        throw new Exception(canBinBurner.localizer.translate(L10nKey.canbinProtocolFailed));
                                    }
                                } else {
                                    throw new Exception(canBinBurner.localizer.translate(L10nKey.xNotConnectedError));
                                }
                            } else {
                                throw new Exception(canBinBurner.localizer.format(L10nKey.canbinFileDownloadFailed, burnRequest.fileName));
                            }
                        } finally {
                            i++;
                        }
                    } catch (Exception burnError) {
                        Log.e("CANConfigBurner", String.format("烧录失败 (尝试 %d/%d): %s", Integer.valueOf(i), 3, burnError.getMessage()), burnError);
                        // After the third failed attempt, BurnStatusTask kind 2 runs on the UI
                        // thread when a handler is set. Earlier failures are only logged before
                        // the loop retries.
                        if (i > 2) {
                            Log.e("CANConfigBurner", "❌ 烧录失败: " + canBinBurner.localizer.format(L10nKey.canBurnRetryFailed, 2, burnError.getMessage()));
                            BurnResponseHandler failureHandler = canBinBurner.prefs;
                            if (failureHandler != null) {
                                failureHandler.activity.runOnUiThread(new BurnStatusTask(failureHandler, 2));
                            }
                        }
                    }
                }
                break;
            case 19:
                ((ResultCallback) this.target).onError((String) this.arg);
                break;
            case 20:
                ((ResultCallback) this.target).onResult((CompatWrapper) this.arg);
                break;
            case 21:
                ((ListCallback) this.target).onError((String) this.arg);
                break;
            case 22:
                List emptyList = (List) this.arg;
                // A null list is replaced with an empty list, so onItems never receives null.
                if (emptyList == null) {
                    emptyList = Collections.emptyList();
                }
                ((ListCallback) this.target).onItems(emptyList);
                break;
            case 23:
                ((ToastHelper) this.target).showToast("网络错误：" + ((Exception) this.arg).getMessage());
                break;
            case 24:
                ApiServiceHelper apiServiceHelper = (ApiServiceHelper) this.target;
                // Both auth-failure kinds skip quietly when the helper is null. Kind 25 turns the
                // exception into a network-error message before passing it on.
                if (apiServiceHelper != null) {
                    apiServiceHelper.onDeviceAuthFailed((String) this.arg);
                    break;
                }
                break;
            case 25:
                ApiServiceHelper networkErrorHelper = (ApiServiceHelper) this.target;
                if (networkErrorHelper != null) {
                    networkErrorHelper.onDeviceAuthFailed("网络错误: " + ((Exception) this.arg).getMessage());
                    break;
                }
                break;
            default:
                ((ToastHelper) this.target).showToast((String) this.arg);
                break;
        }
    }
}
