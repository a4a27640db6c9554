/*
 * Runs after one of two operations ends, chosen by the constructor: a device format (mode 0, with
 * a Context target) or a BLE scan timeout (mode 1, with an XConnectionManager target). A
 * successful format stops the frame animation on HomeActivity, wipes three preference files and
 * two cache directories, then shows a non-cancelable dialog whose RestartCountdownTimer relaunches
 * the app. A failed format only shows a toast. A scan timeout stops scanning and, unless a GATT
 * connection exists, either falls back from auto-reconnect to a normal scan or reports the results
 * to the callback.
 */
package app.support;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.alphax.R;
import com.app.alphax.activity.HomeActivity;
import com.app.alphax.manager.L10nKey;

import app.audio.sync.BleBridge;
import app.audio.sync.XConnectionManager;
import app.frame.FrameSequencePlayer;
import app.l10n.LanguageManager;

import java.io.File;
import java.util.ArrayList;

public final class FormatOrScanEndTask implements Runnable {
    /**
     * Set only by the constructors: 0 for the Context one and 1 for the XConnectionManager one.
     * run() treats any non-zero value as the scan path.
     */
    public final int mode;
    /**
     * In mode 1 this means the scan was an auto-reconnect attempt.
     */
    public final boolean flag;
    /**
     * run() casts this to Context or XConnectionManager according to mode, so mode and target must
     * stay paired.
     */
    public final Object target;

    public FormatOrScanEndTask(Context context, boolean flag) {
        this.mode = 0;
        this.flag = flag;
        this.target = context;
    }

    public final void run() {
        switch (this.mode) {
            case 0:
                // With flag false (no reply to the format command), mode 0 only reports the failure.
                if (this.flag) {
                    Context context = (Context) this.target;
                    if (context instanceof HomeActivity) {
                        HomeActivity homeActivity = (HomeActivity) context;
                        FrameSequencePlayer frameSequencePlayer = homeActivity.frameSequencePlayer;
                        if (frameSequencePlayer != null) {
                            // The pending advance callback is removed before stop(), so no queued
                            // frame step runs on the handler afterwards.
                            frameSequencePlayer.handler.removeCallbacks(frameSequencePlayer.advanceRunnable);
                            homeActivity.frameSequencePlayer.stop();
                        }
                        // Only a HomeActivity gets its player stopped and its loading views
                        // hidden. Other contexts go straight to the cache cleanup.
                        homeActivity.hideLoadingViews();
                    }
                    // apply() writes asynchronously. The three clears are issued before the dialog
                    // appears, so the relaunched app starts without car selection, burn record or
                    // car cache data.
                    context.getSharedPreferences("car_selection", 0).edit().clear().apply();
                    context.getSharedPreferences("canbin_burn_record", 0).edit().clear().apply();
                    context.getSharedPreferences("car_cache", 0).edit().clear().apply();
                    BleBridge.deleteRecursively(new File(context.getCacheDir(), "CarFrames"));
                    BleBridge.deleteRecursively(new File(context.getCacheDir(), "CarThumbs"));
                    Log.i("FormatDeviceHelper", "✅ 格式化后已清除所有本地车辆缓存");
                    Dialog dialog = new Dialog(context, R.style.Theme_AlphaX_FormatRestartDialog);
                    View content = LayoutInflater.from(context).inflate(R.layout.dialog_format_restart, null);
                    dialog.setContentView(content);
                    LanguageManager languageManager = LanguageManager.getInstance(context);
                    // Neither the back action nor an outside touch can close the dialog, so
                    // normally only the countdown ends it.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    if (dialog.getWindow() != null) {
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
                        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        attributes.gravity = Gravity.CENTER;
                        dialog.getWindow().setAttributes(attributes);
                    }
                    TextView countdownText = content.findViewById(R.id.countdown_text);
                    TextView titleText = content.findViewById(R.id.msg_title);
                    TextView warningText = content.findViewById(R.id.msg_warning);
                    // If a view is missing from the layout, its text is skipped rather than
                    // causing a failure.
                    if (titleText != null) {
                        titleText.setText(languageManager.translate(L10nKey.deviceFormatting));
                    }
                    if (warningText != null) {
                        warningText.setText(languageManager.translate(L10nKey.formatWarningCountdown));
                    }
                    dialog.show();
                    // From here the countdown owns the dialog: it updates countdownText each second and
                    // restarts the app at zero.
                    new RestartCountdownTimer(dialog, countdownText, context).start();
                    return;
                }
                Context failedContext = (Context) this.target;
                android.widget.Toast.makeText(failedContext, LanguageManager.getInstance(failedContext).translate(L10nKey.formatCommandFailed), android.widget.Toast.LENGTH_LONG).show();
                return;
            default:
                XConnectionManager xConnectionManager = (XConnectionManager) this.target;
                boolean reconnecting = this.flag;
                // Scan timeout path: stop first, then act only if the scan really ended. If
                // gattConnected is still true, nothing is reported.
                xConnectionManager.stopScan();
                if (!xConnectionManager.gattConnected) {
                    if (reconnecting) {
                        Log.e("XConnectionManager", "❗ 自动重连超时，未找到目标设备: " + xConnectionManager.autoReconnectAddress);
                        // The unmatched address is logged, then cleared, and startScan(true)
                        // starts the fallback scan that the log line describes.
                        xConnectionManager.autoReconnectAddress = null;
                        Log.i("XConnectionManager", "🔄 降级为普通扫描模式，显示设备列表供用户手动选择");
                        xConnectionManager.callback.getClass();
                        xConnectionManager.startScan(true);
                        return;
                    }
                    Log.i("XConnectionManager", "========== 扫描结束 ==========");
                    Log.i("XConnectionManager", "扫描到的设备总数: " + xConnectionManager.seenDeviceCount);
                    Log.i("XConnectionManager", "找到的目标设备数: " + xConnectionManager.scanResults.size());
                    if (xConnectionManager.scanResults.size() > 0) {
                        Log.i("XConnectionManager", "✅ 扫描完成，展示最终列表");
                        // The callback receives a copy, so its list stays the same if scanResults
                        // changes later.
                        xConnectionManager.callback.onDevicesFound(new ArrayList(xConnectionManager.scanResults));
                        return;
                    } else if (xConnectionManager.seenDeviceCount == 0) {
                        Log.e("XConnectionManager", "❌ 未扫描到任何BLE设备！");
                        xConnectionManager.callback.onText("未掃描到任何BLE設備");
                        return;
                    } else {
                        Log.e("XConnectionManager", "❌ 扫描到了 " + xConnectionManager.seenDeviceCount + " 个设备，但没有匹配的目标设备");
                        xConnectionManager.callback.onText("未找到匹配的設備 (格式: XXXXXX 或 X-XXXXX)");
                        return;
                    }
                } else {
                    return;
                }
        }
    }

    /**
     * Scan-timeout constructor; flag records whether the scan was an auto-reconnect attempt.
     */
    public FormatOrScanEndTask(XConnectionManager xConnectionManager, boolean flag) {
        this.mode = 1;
        this.target = xConnectionManager;
        this.flag = flag;
    }
}
