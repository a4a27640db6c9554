/*
 * Relays the results of device reads to HomeActivity through one object that serves as both
 * ResultListener and PresetCallback. Errors are logged and a UI task chosen by kind is posted. A
 * loaded rule list for a sound package is normalised into activity.soundStore, and any corrected
 * values are sent back over BLE. The preset list hands its hardware slot to a PlaybackTask on the
 * UI thread, and onComplete clears the busy flag. After a rule list is handled, the overlay is
 * dismissed and a ControlRunnable for the same package runs 800 ms later on the main looper.
 */
package app.home;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.app.alphax.activity.HomeActivity;

import app.callback.IndexedPair;
import app.callback.PresetCallback;
import app.callback.ResultListener;
import app.task.ControlRunnable;
import app.ui.message.TaskRunnable;

import java.util.ArrayList;

public final class BurnResponseHandler implements ResultListener, PresetCallback {
    /**
     * Only onError reads kind: 1 posts TaskRunnable 12, and any other value posts TaskRunnable 13.
     */
    public final int kind;
    public final HomeActivity activity;

    public BurnResponseHandler(HomeActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onError(String msg) {
        switch (this.kind) {
            case 1:
                Log.e("HomeActivity", "\u274c \u8bfb\u53d6\u97f3\u6548\u5305\u5931\u8d25: " + msg);
                // The follow-up is queued with runOnUiThread, so it runs on the main thread
                // whichever thread reported the error.
                this.activity.runOnUiThread(new TaskRunnable(12, this));
                return;
            default:
                Log.e("HomeActivity", "\u274c \u8bfb\u53d6\u9884\u8bbe\u5931\u8d25: " + msg);
                this.activity.runOnUiThread(new TaskRunnable(13, this));
                return;
        }
    }

    @Override
    public void onPresetListLoaded(final int packageId, final ArrayList settings) {
        String.format("\u2705 \u539f\u5b50\u5e8f\u5217\uff1a\u547d\u4ee452\u6536\u5230\u54cd\u5e94\uff0cpackageId=%d, \u6536\u5230%d\u4e2a\u89c4\u5219",
                Integer.valueOf(packageId), Integer.valueOf(settings.size()));
        HomeActivity activity = this.activity;
        // An empty list only logs a warning, and the store and device stay as they are. The
        // overlay is still dismissed and the 800 ms follow-up is still posted below.
        if (settings.isEmpty()) {
            Log.w("HomeActivity", "\u89c4\u5219\u5217\u8868\u4e3a\u7a7a");
        } else {
            String.format("\ud83d\udccb \u89e3\u6790\u97f3\u6548\u5305%d\u7684\u89c4\u5219\uff0c\u5171%d\u6761",
                    Integer.valueOf(packageId), Integer.valueOf(settings.size()));
            // Without a soundStore, no rule is stored and no correction is sent, but the
            // detail-panel refresh below still runs.
            if (activity.soundStore != null) {
                // Records whether the list carried rule 48, so that a default can be added after
                // the loop.
                boolean hasRule48 = false;
                for (IndexedPair rule : (ArrayList<IndexedPair>) settings) {
                    int ruleId = rule.index;
                    int value;
                    // Rule 48 is always stored as 100
                    if (ruleId == 48) {
                        value = 100;
                    } else {
                        value = rule.value;
                    }
                    // Rule 1 only keeps 4; any other value becomes 1 and is written back to the device
                    if (ruleId == 1) {
                        // For example, a received 2 becomes 1 and, because 1 differs from 2,
                        // sendVolumeAdjust(packageId, 1, 1) is sent. A received 4 is kept and
                        // nothing is sent.
                        int received = rule.value;
                        if (received == 4) {
                            value = 4;
                        } else {
                            value = 1;
                        }
                        if (value != received) {
                            // The write-back needs bleService and a completed handshake. Without
                            // them the store holds the corrected value while the device keeps its
                            // old one.
                            if (activity.bleService != null && activity.bleService.connectionManager.handshakeDone) {
                                activity.bleService.sendVolumeAdjust(packageId, value, 1);
                            }
                        }
                    }
                    // rule.index equals ruleId here. A received value other than 100 is pushed as
                    // sendVolumeAdjust(packageId, 100, 48) under the same connection check.
                    if (rule.index == 48) {
                        if (rule.value != 100) {
                            if (activity.bleService != null && activity.bleService.connectionManager.handshakeDone) {
                                activity.bleService.sendVolumeAdjust(packageId, 100, 48);
                            }
                        }
                        hasRule48 = true;
                    }
                    // The rule id is passed twice, as the index and as the last argument, with the
                    // normalised value between them.
                    activity.soundStore.putRule(packageId, rule.index, value, ruleId);
                    if (rule.index == 1) {
                        // Rule 1 is also recorded as the package's mode.
                        activity.soundStore.putModeRule(packageId, value);
                    }
                    String.format("  \u89c4\u5219ID=%d, \u503c=%d, value2=%d", Integer.valueOf(rule.index),
                            Integer.valueOf(value), Integer.valueOf(ruleId));
                }
                // A missing rule 48 is added with its default of 100
                if (!hasRule48) {
                    // The stored default is also sent to the device, but only when it is connected
                    // and the handshake is done.
                    activity.soundStore.putRule(packageId, 48, 100, 48);
                    if (activity.bleService != null && activity.bleService.connectionManager.handshakeDone) {
                        activity.bleService.sendVolumeAdjust(packageId, 100, 48);
                    }
                }
            }
            // HomeActionTask 14 refreshes the detail view only when this package is the selected
            // one and the detail panel exists and is VISIBLE.
            if (packageId == activity.selectedPackageId) {
                View panel = activity.detailPanel;
                if (panel != null && panel.getVisibility() == View.VISIBLE) {
                    activity.runOnUiThread(new HomeActionTask(activity, 14));
                }
            }
        }
        this.activity.dismissOverlay();
        // Posted with kind 4 whether or not any rules were processed.
        new Handler(Looper.getMainLooper()).postDelayed(new ControlRunnable(packageId, 4, this), 800L);
    }

    @Override
    public void onPresetList(final ArrayList activePresets, final int hardwareSlot) {
        Log.i("HomeActivity", "\u2705 \u9884\u8bbe\u5217\u8868\u8bfb\u53d6\u5b8c\u6210 (\u786c\u4ef6\u6d3b\u8dc3\u69fd\u4f4d=" + hardwareSlot + ")");
        // PlaybackTask kind 0 receives the hardware slot as its index; activePresets is not read
        // here.
        this.activity.runOnUiThread(new PlaybackTask(this, hardwareSlot, 0));
    }

    @Override
    public void onComplete() {
        Log.e("HomeActivity", "\u274c \u539f\u5b50\u5e8f\u5217\uff1a\u547d\u4ee452\u9519\u8bef: \u97f3\u6548\u5305\u6fc0\u6d3b\u5931\u8d25\uff0c\u91cd\u8fde\u540e\u4ecd\u65e0\u6cd5\u6fc0\u6d3b");
        // Clearing busy and dismissing the overlay let the screen accept new actions before
        // UiNoOpRunnable 2 runs on the UI thread.
        this.activity.busy = false;
        this.activity.dismissOverlay();
        this.activity.runOnUiThread(new UiNoOpRunnable(2));
    }
}
