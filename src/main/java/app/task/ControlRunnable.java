/*
 * Runs one of several small deferred actions on a target object, chosen by kind, with one int
 * argument whose meaning depends on the kind: a service start id, a progress value, a package id,
 * a sound index or a list position. The largest branch carries out a widget power command over
 * Bluetooth. It checks the stored widget state and permissions, marks the widgets busy, reconnects
 * if needed, resolves a slot and sends the command, and its finally block releases the service on
 * every exit. The default branch finishes a thumbnail download and notifies callbacks queued in
 * CarFrameCache. The other branches update progress views, a list selection or a thumbnail on UI
 * objects.
 */
package app.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import app.audio.sync.BleBridge;
import app.audio.sync.BleDeviceController;
import app.audio.sync.XConnectionManager;
import androidx.core.content.ContextCompat;
import app.frame.CarFrameCache;
import app.home.BurnResponseHandler;
import app.home.SoundPackViewHolder;
import app.home.ThumbnailLoadCallback;

import com.app.alphax.R;
import com.app.alphax.activity.HomeActivity;
import com.app.alphax.activity.SoundDownloadActivity;
import com.app.alphax.view.CircularProgressView;
import com.app.alphax.widget.XPowerControlService;
import com.app.alphax.widget.XPowerWidgetProvider;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/* Shared Runnable carrying an int argument; kind selects the action. */
public final class ControlRunnable implements Runnable {
    /**
     * Selects the branch in run; any value other than 0 and 3 to 8 falls to the default thumbnail
     * branch.
     */
    public final int kind;
    /**
     * Cast in run to the type the chosen kind expects, so a kind paired with the wrong target
     * throws ClassCastException.
     */
    public final Object target;
    public final int argument;

    /**
     * The argument comes first in the parameter list, ahead of kind and target, unlike the field
     * order.
     */
    public ControlRunnable(int argument, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // The cast and start id are read before the try, so the finally block can always
                // reach this service and stop it with this start id.
                XPowerControlService xPowerControlService = (XPowerControlService) this.target;
                int startId = this.argument;
                // Reset to false in the finally block on every path, including each early return
                // below.
                AtomicBoolean commandRunning = xPowerControlService.commandRunning;
                try {
                    WidgetState widgetState = BleBridge.getWidgetState(xPowerControlService);
                    boolean powerOff = widgetState.powerOff;
                    int slot = widgetState.slot;
                    // A slot of 0 or less with power on means no sound was chosen. Power off needs
                    // no slot, because it sends slot 0 further down.
                    if (slot <= 0 && !powerOff) {
                        BleBridge.reportError(xPowerControlService, "\u8bf7\u5148\u9009\u62e9\u97f3\u6548");
                        return;
                    }
                    // From API S both the scan and the connect permissions are required, and on
                    // older versions fine location is checked instead. A missing permission ends
                    // the command before anything is marked busy.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ?
                            ContextCompat.checkSelfPermission(xPowerControlService, "android.permission.BLUETOOTH_SCAN") != PackageManager.PERMISSION_GRANTED ||
                                    ContextCompat.checkSelfPermission(xPowerControlService, "android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED :
                            ContextCompat.checkSelfPermission(xPowerControlService, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                        BleBridge.reportError(xPowerControlService, "\u7f3a\u5c11\u84dd\u7259\u6743\u9650");
                        return;
                    }
                    // busy and status are written, and error is cleared, before updateAllWidgets, so
                    // the widgets redraw with the new state. apply() updates the in-memory
                    // preferences at once.
                    xPowerControlService.getApplicationContext().getSharedPreferences(WidgetState.PREFS, Context.MODE_PRIVATE).edit().putBoolean(WidgetState.KEY_BUSY, true).putString(WidgetState.KEY_STATUS, "\u8fde\u63a5\u4e2d").putString(WidgetState.KEY_ERROR, "").apply();
                    XPowerWidgetProvider.updateAllWidgets(xPowerControlService);
                    BleDeviceController deviceController = BleBridge.getController(xPowerControlService.getApplicationContext(), xPowerControlService);
                    // Without a saved device address the controller has nothing to reconnect to,
                    // so the command ends here.
                    if (deviceController.getLastDeviceAddress() == null || deviceController.getLastDeviceAddress().isEmpty()) {
                        BleBridge.reportError(xPowerControlService, "\u8bf7\u5148\u8fde\u63a5\u8bbe\u5907");
                        return;
                    }
                    XConnectionManager connectionManager = deviceController.connectionManager;
                    // It reconnects only when the GATT is not connected or the handshake has not
                    // finished. A false from waitForReady ends the command.
                    if (!connectionManager.gattConnected || !connectionManager.handshakeDone) {
                        deviceController.startConnection(false);
                        if (!deviceController.waitForReady()) {
                            BleBridge.reportError(xPowerControlService, "\u8bbe\u5907\u8fde\u63a5\u8d85\u65f6");
                            return;
                        }
                    }
                    // Power off overrides the stored slot with 0, which routes the send below to
                    // sendSelectSound(0).
                    if (powerOff) {
                        slot = 0;
                    } else {
                        // Resolve the slot of the chosen sound on the device
                        int packageId = widgetState.packageId;
                        // When packageId is 0 or less, the stored slot is used unchanged.
                        if (packageId > 0) {
                            // The device's slot for this package replaces the stored one. For
                            // example, a stored slot of 3 becomes whatever findPresetSlot returns,
                            // and a result of 0 or less aborts.
                            slot = XPowerControlService.findPresetSlot(deviceController, packageId);
                            if (slot <= 0) {
                                BleBridge.reportError(xPowerControlService, "\u672a\u627e\u5230\u97f3\u6548\u69fd\u4f4d\uff0c\u8bf7\u5148\u6253\u5f00App\u540c\u6b65");
                                return;
                            }
                            // The resolved slot is saved back with the package, mode and name, so
                            // the stored widget state matches the slot found on the device.
                            BleBridge.saveWidgetSound(xPowerControlService, slot, packageId, widgetState.mode, widgetState.soundName);
                        }
                    }
                    // The second status write marks the sending step, and the widgets are redrawn
                    // again before the device call.
                    xPowerControlService.getApplicationContext().getSharedPreferences(WidgetState.PREFS, Context.MODE_PRIVATE).edit().putBoolean(WidgetState.KEY_BUSY, true).putString(WidgetState.KEY_STATUS, "\u53d1\u9001\u4e2d").putString(WidgetState.KEY_ERROR, "").apply();
                    XPowerWidgetProvider.updateAllWidgets(xPowerControlService);
                    // Slot 0 sends select-sound with index 0, and any positive slot goes through
                    // activateSlot with the widget state. Only a positive slot reports the power
                    // as on.
                    if (slot == 0 ? deviceController.sendSelectSound(0) : XPowerControlService.activateSlot(deviceController, widgetState, slot)) {
                        BleBridge.reportPowerState(xPowerControlService, slot > 0);
                    } else {
                        BleBridge.reportError(xPowerControlService, "\u8bbe\u5907\u6307\u4ee4\u5931\u8d25");
                    }
                } catch (Exception e) {
                    // Any exception from the steps above is logged and shown as a generic control
                    // error, and it is not rethrown.
                    Log.e("XPowerControlService", "Widget power toggle failed", e);
                    BleBridge.reportError(xPowerControlService, "\u63a7\u5236\u5931\u8d25");
                } finally {
                    // Runs on every exit, including the early returns, so the widgets redraw with
                    // the final state, the running flag clears for the next command and the
                    // foreground service stops for this start id.
                    XPowerWidgetProvider.updateAllWidgets(xPowerControlService);
                    commandRunning.set(false);
                    xPowerControlService.stopForeground(true);
                    xPowerControlService.stopSelf(startId);
                }
                return;
            }
            case 3: {
                // The argument is a progress value here. Nothing happens when the activity has no
                // progress view.
                CircularProgressView circularProgressView = ((BurnResponseHandler) this.target).activity.loadingProgress;
                if (circularProgressView != null) {
                    circularProgressView.setProgress(this.argument);
                    return;
                }
                return;
            }
            case 4: {
                BurnResponseHandler burnHandler = (BurnResponseHandler) this.target;
                // The argument here is the package id that is stored as the active one.
                int packageId = this.argument;
                // busy is cleared and the update flagged before applying. The package id is stored
                // only when authManager exists.
                burnHandler.activity.busy = false;
                HomeActivity homeActivity = burnHandler.activity;
                homeActivity.effectUpdatePending = true;
                com.google.android.material.internal.SessionCrcHelper accountPreferences = homeActivity.authManager;
                if (accountPreferences != null) {
                    ((SharedPreferences) accountPreferences.store).edit().putInt("active_package_id", packageId).apply();
                }
                burnHandler.activity.applySelectedSound(true);
                return;
            }
            case 5: {
                SoundDownloadActivity soundDownloadActivity = (SoundDownloadActivity) this.target;
                ProgressBar progressBar = soundDownloadActivity.progressBar;
                int progress = this.argument;
                // The same value feeds the bar and the formatted text, so both show the same
                // progress.
                progressBar.setProgress(progress);
                soundDownloadActivity.progressText.setText(soundDownloadActivity.formatProgress(progress));
                return;
            }
            case 6: {
                SoundPackViewHolder soundPackViewHolder = (SoundPackViewHolder) this.target;
                ImageView imageView = soundPackViewHolder.thumbnail;
                // The tag is compared with the argument, the package id this task was posted for.
                // A null or non-Integer tag skips the load, and so does a view now tagged with
                // another id.
                Object tag = imageView.getTag(R.id.thumb_pkg);
                // Only load if the view is still bound to the same package
                if ((tag instanceof Integer) && ((Integer) tag).intValue() == this.argument) {
                    soundPackViewHolder.loadThumbnail(imageView, this.argument);
                    return;
                }
                return;
            }
            case 7:
                ((BleDeviceController) this.target).listener.onText("选择音效失败 (index=" + this.argument + ")，设备拒绝");
                return;
            case 8:
                ((ListView) this.target).setSelection(this.argument);
                return;
            default: {
                // Any kind not matched above lands here. The target is a Context and the argument
                // a package id whose thumbnail is downloaded on the thread running this task.
                Context context = (Context) this.target;
                int packageId = this.argument;
                boolean loaded = false;
                try {
                    loaded = CarFrameCache.downloadThumb(context, packageId);
                } finally {
                    // This runs even if downloadThumb throws. In that case loaded stays false,
                    // waiting callbacks are told of the failure, and the exception then
                    // propagates.
                    HashMap thumbCache = CarFrameCache.cache;
                    List waitingCallbacks;
                    synchronized (thumbCache) {
                        // Removing the entry under the cache lock means only this task receives
                        // these callbacks.
                        waitingCallbacks = (List) thumbCache.remove(Integer.valueOf(packageId));
                    }
                    if (loaded) {
                        CarFrameCache.loading.remove(Integer.valueOf(packageId));
                    } else {
                        // A failure records the current time for this id in loading, while a
                        // success removes the id.
                        CarFrameCache.loading.put(packageId, System.currentTimeMillis());
                    }
                    if (waitingCallbacks != null) {
                        for (ThumbnailLoadCallback callback : (List<ThumbnailLoadCallback>) waitingCallbacks) {
                            try {
                                // Each callback gets the same result. An exception from one is
                                // swallowed so the rest still run.
                                callback.onThumbnailReady(loaded);
                            } catch (Exception unused) {
                            }
                        }
                    }
                }
                return;
            }
        }
    }
}
