package app.audio.sync;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.TextView;

import com.app.alphax.activity.HomeActivity;

import java.io.File;

import app.callback.CommandCallback;
import app.task.WidgetState;

/**
 * Static hub of the BLE stack: holds the single BleDeviceController of the app, the flags the
 * screens share about reconnects after uploads and bursts, and the small helpers of the
 * home-screen widget (its state lives in the preferences "x_power_widget", read by WidgetState).
 */
public final class BleBridge {
    private static BleDeviceController controller;

    // ===== 共享状态标志 =====
    /** An ActivationSequenceTask (69 -> 52) is running. */
    public static volatile boolean activationRunning = false;
    /** Reconnect and resync once the device comes back after a CANBIN flash. */
    public static volatile boolean reconnectAfterFlash = false;
    /** Set by a sound-pack upload before it drops the link: the pack manager closes once the unit is back and synced. */
    public static volatile boolean reconnectedAfterBurn = false;
    /** The user disconnected on purpose: the next disconnect is not reported as a drop. */
    public static volatile boolean manualDisconnect = false;
    /** The init sequence of the current link has finished. */
    public static volatile boolean initialized = false;
    /** The home list is refreshed after an upload. */
    public static volatile boolean refreshingAfterBurn = false;
    /** A reconnect is pending while a download screen is open. */
    public static volatile boolean reconnectPending = false;
    /** The next disconnect is expected and is not shown. */
    public static volatile boolean ignoreNextDisconnect = false;
    /** A reconnect scan after an upload is running, started at burnReconnectStartTime. */
    public static volatile boolean burnReconnectPending = false;
    public static volatile long burnReconnectStartTime = 0L;
    /** A file transfer to the device is running. */
    public static volatile boolean transferring = false;
    /** Auto-reconnect is skipped once (after a manual disconnect). */
    public static volatile boolean skipAutoReconnect = false;
    /** A recovery reconnect is running. */
    public static volatile boolean recovering = false;
    public static volatile long lastUploadTime = 0L;

    private BleBridge() {
    }

    // ===== 控制器 =====

    /**
     * Returns the app's single controller, creating it on first use. A later caller becomes the
     * receiver of the device events.
     */
    public static synchronized BleDeviceController getController(Context context, CommandCallback cb) {
        if (controller == null) {
            controller = new BleDeviceController(context.getApplicationContext(), cb);
        } else if (cb != null) {
            controller.setListener(cb);
        }
        return controller;
    }

    /** The controller, or null when none was created yet. */
    public static synchronized BleDeviceController activeController() {
        return controller;
    }

    // ===== 桌面小部件 =====

    public static WidgetState getWidgetState(Context context) {
        return new WidgetState(context);
    }

    private static SharedPreferences widgetPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(WidgetState.PREFS, Context.MODE_PRIVATE);
    }

    /** Stores the sound the widget's power button plays. */
    public static void saveWidgetSound(Context context, int slot, int packageId, int mode, String name) {
        widgetPrefs(context).edit()
                .putInt(WidgetState.KEY_SLOT, slot)
                .putInt(WidgetState.KEY_PACKAGE_ID, packageId)
                .putInt(WidgetState.KEY_MODE, mode)
                .putString(WidgetState.KEY_NAME, name != null ? name : "")
                .apply();
    }

    /** Marks the effect as playing or stopped (from the app); an earlier widget error is over. */
    public static void setWidgetActive(Context context, boolean active) {
        widgetPrefs(context).edit()
                .putBoolean(WidgetState.KEY_POWERED_ON, active)
                .putString(WidgetState.KEY_STATUS, active ? "已启动" : "已关闭")
                .putString(WidgetState.KEY_ERROR, "")
                .apply();
    }

    /** Ends a widget toggle with an error text; the status shows the unchanged power state again. */
    public static void reportError(Context context, String message) {
        SharedPreferences prefs = widgetPrefs(context);
        prefs.edit()
                .putBoolean(WidgetState.KEY_BUSY, false)
                .putString(WidgetState.KEY_STATUS, prefs.getBoolean(WidgetState.KEY_POWERED_ON, false) ? "已启动" : "已关闭")
                .putString(WidgetState.KEY_ERROR, message != null ? message : "")
                .apply();
    }

    /** Ends a widget toggle with the new power state. */
    public static void reportPowerState(Context context, boolean poweredOn) {
        widgetPrefs(context).edit()
                .putBoolean(WidgetState.KEY_BUSY, false)
                .putBoolean(WidgetState.KEY_POWERED_ON, poweredOn)
                .putString(WidgetState.KEY_STATUS, poweredOn ? "已启动" : "已关闭")
                .putString(WidgetState.KEY_ERROR, "")
                .apply();
    }

    /** Dialog buttons: plain text, no caps. */
    public static void styleButton(View view) {
        if (view instanceof TextView) {
            ((TextView) view).setAllCaps(false);
        }
    }

    /**
     * Records the sound the home screen plays again (centre tab) for the widget, as playing. The
     * caller sends it (69 then 52) itself.
     */
    public static void sendPlayCommand(HomeActivity activity, int slot, int packageId, int mode, String name) {
        saveWidgetSound(activity, slot, packageId, mode, name);
        setWidgetActive(activity, true);
    }

    // ===== 工具 =====

    /** Decodes an image file scaled down by a power of two to about reqWidth x reqHeight. */
    public static Bitmap decodeSampledBitmap(int reqWidth, int reqHeight, String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        while (opts.outWidth / (sample * 2) >= reqWidth && opts.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    /** Deletes a file or a folder with everything in it. */
    public static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }
}
