/*
 * Runs one of many home-screen actions, picked by the integer code given at construction, so the
 * same Runnable type can be posted to the UI thread, a Handler or a background runner. The cases
 * form chains. A handshake (6) leads either to the init sequence (9) or to a refresh (8, then 15).
 * Init completion (28) marks the device initialized, then authenticates or syncs. An init timeout
 * (24) clears that mark, disconnects and retries through the default branch. Flags on HomeActivity
 * and static BleBridge flags decide which branch each step takes.
 */
package app.home;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.core.ApiResponse;
import app.audio.sync.BleBridge;
import app.audio.sync.BleDeviceController;
import app.audio.sync.XConnectionManager;
import app.device.DeviceCommand;
import app.callback.DeviceInfo;
import app.scan.ScanStatusPanel;
import ui.ActivityIntentTask;

import com.app.alphax.activity.HomeActivity;
import com.app.alphax.manager.L10nKey;

import java.util.ArrayList;

/**
 * Holds only the action code and the activity; all state it reads or changes lives on
 * HomeActivity, its helpers and the static BleBridge flags.
 */
public final class HomeActionTask implements Runnable {
    public final int action;
    public final HomeActivity activity;

    public HomeActionTask(HomeActivity homeActivity, int action) {
        this.action = action;
        this.activity = homeActivity;
    }

    @Override
    public void run() {
        // Codes with no case of their own fall to the default branch; this includes 29, which case
        // 24 posts.
        switch (this.action) {
            case 0: {
                HomeActivity activity = this.activity;
                // If GATT is already connected, the UI is updated through HomeUiTask(2) and the
                // sound pack list is refreshed. Otherwise the overlay is shown in searching state
                // and requestConnection(true) is called, or permissions are requested first.
                if (activity.bleService.connectionManager.gattConnected) {
                    activity.runOnUiThread(new HomeUiTask(activity, 2));
                    activity.refreshSoundPackList();
                } else {
                    activity.scanPanelController.showOverlay();
                    activity.scanPanelController.showSearching();
                    if (activity.permissionHelper.hasBluetoothPermissions()) {
                        activity.requestConnection(true);
                    } else {
                        activity.permissionHelper.requestBluetoothPermissions();
                    }
                }
                return;
            }
            // Cases 1, 20 and 23 behave the same: they call requestConnection(false) when
            // Bluetooth permissions are granted and otherwise request them. Case 2 differs only in
            // passing true.
            case 1: {
                HomeActivity activity = this.activity;
                if (activity.permissionHelper.hasBluetoothPermissions()) {
                    activity.requestConnection(false);
                } else {
                    activity.permissionHelper.requestBluetoothPermissions();
                }
                return;
            }
            case 2: {
                HomeActivity activity = this.activity;
                if (activity.permissionHelper.hasBluetoothPermissions()) {
                    activity.requestConnection(true);
                } else {
                    activity.permissionHelper.requestBluetoothPermissions();
                }
                return;
            }
            // Cases 3 and 4 both clear the sound list and hide the header and footer. 8 is
            // View.GONE, and either view may be null, so each is checked.
            case 3:
                this.activity.soundAdapter.updateData(new ArrayList<>());
                if (this.activity.headerView != null) {
                    this.activity.headerView.setVisibility(8);
                }
                if (this.activity.footerView != null) {
                    this.activity.footerView.setVisibility(8);
                    return;
                }
                return;
            case 4:
                this.activity.soundAdapter.updateData(new ArrayList<>());
                if (this.activity.headerView != null) {
                    this.activity.headerView.setVisibility(8);
                }
                if (this.activity.footerView != null) {
                    this.activity.footerView.setVisibility(8);
                    return;
                }
                return;

            case 5: {
                // The request returns its ApiResponse synchronously and preferences are read here,
                // so this case blocks its thread and sends every UI change through runOnUiThread.
                // Any exception is only logged, and the header stays as it was.
                try {
                    ApiResponse apiResponse = this.activity.apiService.sendJsonRequest("/api/app/notice", "GET", null, null);
                    if (apiResponse.success && apiResponse.data != null) {
                        org.json.JSONObject optJSONObject = apiResponse.data.optJSONObject("notice");
                        if (optJSONObject == null) {
                            // A successful response without a notice object hides the header via
                            // case 21.
                            this.activity.runOnUiThread(new HomeActionTask(this.activity, 21));
                            return;
                        }
                        String optString = optJSONObject.optString("content_hash", "");
                        // 判断公告是否真的有更新（本地缓存的 hash 不同就算更新）
                        boolean realUpdate = false;
                        // realUpdate is true when the server hash differs from the stored
                        // notice_content_hash_local. Stored abc and server abc give false. With no
                        // stored value (null), any server hash counts as an update, even the empty
                        // default.
                        if (optString != null) {
                            android.content.SharedPreferences prefs = this.activity.getSharedPreferences("notice_prefs", android.content.Context.MODE_PRIVATE);
                            String localHash = prefs.getString("notice_content_hash_local", null);
                            realUpdate = !optString.equals(localHash);
                        }
                        HomeActivity homeActivity = this.activity;
                        // HomeToggleTask receives realUpdate with code 0 and runs on the UI
                        // thread.
                        homeActivity.runOnUiThread(new HomeToggleTask(homeActivity, realUpdate, 0));
                        return;
                    }
                    // A failed response or missing data hides the header via case 19.
                    this.activity.runOnUiThread(new HomeActionTask(this.activity, 19));
                } catch (Exception e) {
                    android.util.Log.w("HomeActivity", "拉取公告失败", e);
                }
                return;
            }
            case 6: {
                HomeActivity activity = this.activity;
                // Both flags are cleared before branching, so they end false on every path after a
                // handshake.
                activity.connectRequested = false;
                activity.syncInProgress = false;
                // While BleBridge.recovering is set, the initial sync is skipped and the full sync
                // is marked finished at once.
                if (BleBridge.recovering) {
                    Log.i("HomeActivity",
                            "\ud83d\udd07 \u515c\u5e95\u6062\u590d\u91cd\u8fde\u4e2d\uff0c\u8df3\u8fc7 onHandshakeComplete \u521d\u59cb\u5316\u540c\u6b65");
                    activity.finishFullSync();
                } else {
                    activity.updateConnectionUi();
                    // An initialized device goes on to authentication, post-flash completion or
                    // refresh. An uninitialized one shows a message and starts the init sequence
                    // through case 9 after 500 ms.
                    if (BleBridge.initialized) {
                        // A reconnectDevice stored by DeviceClickListener when it had no session
                        // is authenticated here, the same way as in case 28.
                        if (activity.reconnectPending && activity.reconnectDevice != null) {
                            Log.i("HomeActivity",
                                    "\u8bbe\u5907\u5df2\u521d\u59cb\u5316\u4f46Session\u65e0\u6548\uff0c\u91cd\u65b0\u6267\u884c\u8bbe\u5907\u8ba4\u8bc1");
                            ScanStatusPanel panel = activity.scanPanelController;
                            activity.formatDeviceName(activity.getDeviceDisplayName(activity.reconnectDevice));
                            activity.languageManager.translate(L10nKey.verifyingDeviceAuth);
                            panel.showConnecting();
                            activity.authenticateDevice(activity.reconnectDevice);
                        } else if (BleBridge.reconnectAfterFlash) {
                            Log.i("HomeActivity",
                                    "\ud83d\udd04 \u70e7\u5f55\u540e\u91cd\u8fde(\u5df2\u521d\u59cb\u5316)\uff0c\u76f4\u63a5\u7f6e\u4f4d isFullSyncCompleted\uff08\u5bf9\u9f50iOS\uff09");
                            // The flash-reconnect flag is one-shot: it is reset here so a later
                            // handshake takes the normal path.
                            BleBridge.reconnectAfterFlash = false;
                            activity.silentSyncPending = false;
                            activity.finishFullSync();
                        } else {
                            activity.scanPanelController.showMessage(activity.languageManager.translate(L10nKey.syncingSoundPacks));
                            activity.runInBackground(new HomeActionTask(activity, 8));
                        }
                    } else {
                        activity.scanPanelController.showMessage(activity.languageManager.translate(L10nKey.initializingDevice));
                        // startInitSequence runs 500 ms after the message is shown, on the main
                        // looper.
                        new Handler(Looper.getMainLooper()).postDelayed(new HomeActionTask(activity, 9), 500L);
                    }
                }
                return;
            }
            case 7: {
                // Only clears the autoRefreshing flag.
                this.activity.autoRefreshing = false;
                return;
            }
            case 8: {
                HomeActivity activity = this.activity;
                // Case 8 is handed to the background runner by case 6, but only posts case 15 to
                // the main looper. The refresh therefore starts on the main thread after 300 ms.
                new Handler(Looper.getMainLooper()).postDelayed(new HomeActionTask(activity, 15), 300L);
                return;
            }

            case 9: {
                HomeActivity activity = this.activity;
                android.util.Log.i("HomeActivity", "🚀 开始X设备初始化序列...");
                activity.bleService.startInitSequence();
                return;
            }
            case 10: {
                HomeActivity activity = this.activity;
                // A disconnect has three outcomes. A manual one clears that one-shot flag plus
                // syncInProgress and the pending reconnect, with no overlay. One during a
                // post-flash reconnect leaves all state untouched. Any other shows the
                // device-not-found overlay and clears connectRequested, syncInProgress and the
                // pending reconnect.
                if (BleBridge.manualDisconnect) {
                    BleBridge.manualDisconnect = false;
                    activity.syncInProgress = false;
                    activity.reconnectPending = false;
                    activity.reconnectDevice = null;
                } else if (BleBridge.reconnectAfterFlash) {
                    Log.w("HomeActivity",
                            "\u26a0\ufe0f \u70e7\u5f55\u540e\u91cd\u8fde\u9636\u6bb5\u65ad\u5f00\uff0c\u8df3\u8fc7 startAutoReconnect");
                } else {
                    activity.scanPanelController.showOverlay();
                    activity.scanPanelController.showDeviceNotFound(activity.languageManager.translate(L10nKey.deviceNotFound),
                            activity.languageManager.translate(L10nKey.deviceDisconnectedReconnecting));
                    activity.connectRequested = false;
                    activity.syncInProgress = false;
                    activity.reconnectPending = false;
                    activity.reconnectDevice = null;
                }
                return;
            }
            case 11: {
                HomeActivity activity = this.activity;
                activity.detailOverlay.setVisibility(android.view.View.VISIBLE);
                // Alpha is reset to 0 before animating, so the 200 ms fade-in always starts from
                // transparent, even if the overlay was already visible.
                activity.detailOverlay.setAlpha(0f);
                activity.detailOverlay.animate().alpha(1f).setDuration(200).start();
                return;
            }
            case 12: {
                HomeActivity activity = this.activity;
                // Case 16 sets the overlay GONE only when the 300 ms fade ends. The overlay stays
                // visible while fading, then stops taking touches and layout space.
                activity.detailOverlay.animate().alpha(0f).setDuration(300).withEndAction(new HomeActionTask(activity, 16)).start();
                return;
            }
            case 13: 
                // 获取公告详情并跳转 NoticeActivity
                try {
                    // Unlike case 5, this fetch opens the notice screen. A response without a
                    // notice object does nothing, and missing fields become empty strings or 0 in
                    // the Intent extras.
                    ApiResponse apiResponse = this.activity.apiService.sendJsonRequest("/api/app/notice", "GET", null, null);
                    if (apiResponse.success && apiResponse.data != null) {
                        org.json.JSONObject optJSONObject = apiResponse.data.optJSONObject("notice");
                        if (optJSONObject == null) {
                            return;
                        }
                        android.content.Intent intent = new android.content.Intent(this.activity, com.app.alphax.activity.NoticeActivity.class);
                        intent.putExtra("notice_title", optJSONObject.optString("title", ""));
                        intent.putExtra("notice_content", optJSONObject.optString("content", ""));
                        intent.putExtra("notice_hash", optJSONObject.optString("content_hash", ""));
                        intent.putExtra("notice_create_time", optJSONObject.optLong("create_time", 0));

                        // The Intent is launched through ActivityIntentTask on the UI thread.
                        this.activity.runOnUiThread(new ActivityIntentTask(this.activity, intent, 6));
                    } else {
                        android.util.Log.w("HomeActivity", "获取公告失败: " + apiResponse.message);
                    }
                } catch (Exception e) {
                    android.util.Log.e("HomeActivity", "打开公告异常", e);
                }
                return;

            case 14: {
                HomeActivity activity = this.activity;
                activity.updateSliders();
                return;
            }

            case 15: {
                HomeActivity activity = this.activity;
                android.util.Log.i("HomeActivity", "⏭️ 非首次连接，名称同步完成，开始BLE刷新");
                activity.refreshSoundPackList();
                return;
            }
            case 16: {
                HomeActivity activity = this.activity;
                activity.detailOverlay.setVisibility(android.view.View.GONE);
                return;
            }
            case 17: {
                HomeActivity activity = this.activity;
                activity.handleSessionExpired();
                return;
            }
            case 18: {
                HomeActivity activity = this.activity;
                // The cached list is copied before submission; an empty copy submits nothing and
                // leaves the shown list as it was.
                ArrayList soundListSnapshot = HomeActivity.copyEntries(activity.cachedSounds);
                if (!soundListSnapshot.isEmpty()) {
                    activity.submitSoundList(soundListSnapshot);
                    return;
                }
                return;
            }
            case 19: 
                this.activity.setHeaderVisible(false);
                return;
            case 20: {
                HomeActivity activity = this.activity;
                if (activity.permissionHelper.hasBluetoothPermissions()) {
                    activity.requestConnection(false);
                    return;
                } else {
                    activity.permissionHelper.requestBluetoothPermissions();
                    return;
                }
            }
            case 21: 
                this.activity.setHeaderVisible(false);
                return;
            case 22: {
                HomeActivity activity = this.activity;
                try {
                    // Runs a fixed sequence with sleeps of 500, 1000 and 500 ms, about 2 s in
                    // total, so it blocks its thread; on the main thread this would freeze the UI.
                    activity.bleService.sendUploadStart();
                    Thread.sleep(500L);
                    activity.bleService.readDeviceData(new DeviceCommand(23));
                    Thread.sleep(1000L);
                    // If the handshake is not done, the raw command is skipped and the listener
                    // gets a text notice instead. The sequence still goes on to the refresh steps.
                    BleDeviceController controller = activity.bleService;
                    // 命令只能在握手完成后发送
                    if (!controller.connectionManager.handshakeDone) {
                        controller.listener.onText("\u63e1\u624b\u672a\u5b8c\u6210\uff0c\u7121\u6cd5\u767c\u9001\u547d\u4ee4");
                    } else {
                        byte[] command = {0, (byte) 130};
                        // The two bytes are encoded by the controller's codec with argument 1
                        // before being sent raw.
                        controller.sendRaw(controller.codec.encode(command, 1));
                    }
                    Thread.sleep(500L);
                    // On success, case 25 refreshes the sound pack list and case 26 posts
                    // HomeUiTask(0) 500 ms later. On any exception, case 27 only stops the
                    // swipe-refresh spinner.
                    activity.runOnUiThread(new HomeActionTask(activity, 25));
                    activity.runOnUiThread(new HomeActionTask(activity, 26));
                } catch (Exception e) {
                    Log.e("HomeActivity", "\u274c \u5237\u65b0\u5931\u8d25: " + e.getMessage(), e);
                    activity.runOnUiThread(new HomeActionTask(activity, 27));
                }
                return;
            }

            case 23: {
                HomeActivity activity = this.activity;
                if (activity.permissionHelper.hasBluetoothPermissions()) {
                    activity.requestConnection(false);
                    return;
                } else {
                    activity.permissionHelper.requestBluetoothPermissions();
                    return;
                }
            }
            case 24: {
                HomeActivity activity = this.activity;
                // Clearing BleBridge.initialized makes the next handshake in case 6 take the
                // uninitialized path and rerun the init sequence.
                android.util.Log.e("HomeActivity", "❌ 初始化超时，执行断开→重连→重新初始化");

                // 标记为未初始化
                BleBridge.initialized = false;

                // 重置连接状态
                activity.connectRequested = false;
                activity.syncInProgress = false;

                // 提示用户
                activity.scanPanelController.showMessage(activity.languageManager.translate(L10nKey.pleaseWait));

                // 断开连接并重新连接
                BleDeviceController controller = activity.bleService;
                // With no controller, nothing is disconnected or retried. Otherwise code 29, which
                // has no case of its own, reaches the default branch.
                if (controller != null) {
                    controller.connectionManager.disconnect();

                    // 延迟1秒后重新连接
                    new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(
                            new HomeActionTask(activity, 29),
                            1000
                    );
                }
                return;
            }
            case 25: {
                HomeActivity activity = this.activity;
                activity.refreshSoundPackList();
                // Cases 25 to 27 leave with break instead of return; nothing follows the switch,
                // so the effect is the same.
                break;
            }

            case 26: {
                HomeActivity activity = this.activity;
                new Handler(Looper.getMainLooper()).postDelayed(new HomeUiTask(activity, 0), 500L);
                break;
            }

            case 27: {
                HomeActivity activity = this.activity;
                if (activity.swipeRefreshLayout != null) {
                    activity.swipeRefreshLayout.setRefreshing(false);
                }
                break;
            }
            case 28: {
                HomeActivity activity = this.activity;
                Log.i("HomeActivity", "\u2705 X\u8bbe\u5907\u521d\u59cb\u5316\u5b8c\u6210");
                // Set first, so a later handshake in case 6 treats this device as initialized.
                BleBridge.initialized = true;
                BleDeviceController controller = activity.bleService;
                if (controller != null) {
                    XConnectionManager connection = controller.connectionManager;
                    // 旧版固件只提醒一次，按设备编号记录是否已确认
                    if (connection != null && "legacy".equals(connection.gattProfileName) && !activity.isFinishing()) {
                        DeviceInfo info = activity.bleService.connectionManager.hardwareInfo;
                        // The key is per device serial. serialNumber 42 gives
                        // legacy_firmware_notice_ack_X-00042, and with no hardware info every such
                        // device shares the unknown suffix.
                        String ackKey = "legacy_firmware_notice_ack_"
                                .concat(info != null ? String.format("X-%05d", Integer.valueOf(info.serialNumber)) : "unknown");
                        SharedPreferences prefs = activity.getSharedPreferences("local_notice_prefs", 0);
                        if (!prefs.getBoolean(ackKey, false)) {
                            new AlertDialog.Builder(activity)
                                    .setTitle("\u8a2d\u5099\u85cd\u82bd\u97cc\u9ad4\u66f4\u65b0\u63d0\u9192")
                                    .setMessage("\u63d0\u9192\u60a8\uff0c\u60a8\u7684\u8a2d\u5099\u85cd\u82bd\u97cc\u9ad4\u6709\u66f4\u65b0\uff0c\u8acb\u60a8\u806f\u7e6b\u6211\u5011\u9032\u884c\u66f4\u65b0\u3002")
                                    .setPositiveButton("\u8207\u6211\u5011\u806f\u7e6b",
                                            new DialogActionListener(activity, prefs, ackKey, 1))
                                    .setNegativeButton("\u6211\u77e5\u9053\u4e86", new DialogClickListener(prefs, ackKey, 1))
                                    .show();
                        }
                    }
                }
                activity.updateConnectionUi();
                // Same order as case 6: a pending reconnect from DeviceClickListener authenticates
                // first. A post-flash reconnect finishes the sync directly, and otherwise sound
                // pack sync starts.
                if (activity.reconnectPending && activity.reconnectDevice != null) {
                    Log.i("HomeActivity",
                            "\ud83d\udd10 \u8bbe\u5907\u521d\u59cb\u5316\u5b8c\u6210\uff0c\u5f00\u59cb\u9996\u6b21\u767b\u5f55\u8ba4\u8bc1\uff08\u643a\u5e26\u5df2\u7f13\u5b58 unique_device_id\uff09");
                    ScanStatusPanel panel = activity.scanPanelController;
                    activity.formatDeviceName(activity.getDeviceDisplayName(activity.reconnectDevice));
                    activity.languageManager.translate(L10nKey.verifyingDeviceAuth);
                    panel.showConnecting();
                    activity.authenticateDevice(activity.reconnectDevice);
                } else if (BleBridge.reconnectAfterFlash) {
                    Log.i("HomeActivity",
                            "\ud83d\udd04 \u70e7\u5f55\u540e\u91cd\u8fde\u521d\u59cb\u5316\u5b8c\u6210\uff0c\u76f4\u63a5\u7f6e\u4f4d isFullSyncCompleted\uff08\u5bf9\u9f50iOS\uff09");
                    BleBridge.reconnectAfterFlash = false;
                    activity.silentSyncPending = false;
                    activity.finishFullSync();
                } else {
                    String syncMessage = activity.languageManager.translate(L10nKey.syncingSoundPacks);
                    // silentSyncPending only suppresses the sync message; the background
                    // HomeUiTask(1) starts either way.
                    if (!activity.silentSyncPending) {
                        activity.runOnUiThread(new HomeMessageTask(activity, syncMessage, 2));
                    }
                    activity.runInBackground(new HomeUiTask(activity, 1));
                }
                return;
            }
            default: {
                HomeActivity activity = this.activity;
                // Reached by code 29 from case 24 and by any other unlisted code. It calls
                // requestConnection(false) only if the activity is not finishing, the BLE service
                // exists and permissions are granted; otherwise it does nothing.
                if (!activity.isFinishing() && activity.bleService != null && activity.permissionHelper.hasBluetoothPermissions()) {
                    Log.i("HomeActivity", "\ud83d\udd04 \u8d85\u65f6\u540e\u81ea\u52a8\u91cd\u8fde...");
                    activity.requestConnection(false);
                }
                return;
            }
        }
    }
}
