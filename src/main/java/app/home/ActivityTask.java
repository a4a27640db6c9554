/*
 * Runs one of two actions for a BaseSoundActivity, chosen by mode: 0 handles a device disconnect
 * and 1 calls the activity's onBackgroundTask hook; any other mode does nothing. BaseSoundActivity
 * posts it to the UI thread from its callbacks.
 */
package app.home;

import android.content.Intent;
import android.util.Log;

import app.audio.sync.BleBridge;
import com.app.alphax.activity.HomeActivity;

public final class ActivityTask implements Runnable {
    private final int mode;
    private final BaseSoundActivity activity;

    public ActivityTask(BaseSoundActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0: {
                // The flag suppresses only one disconnect: it is cleared here, so the next
                // disconnect navigates.
                if (BleBridge.ignoreNextDisconnect) {
                    BleBridge.ignoreNextDisconnect = false;
                } else {
                    Log.w("BaseXActivity", "\u26a0\ufe0f X设备断开连接，跳转回连接页面");
                    Intent intent = new Intent(activity, HomeActivity.class);
                    // CLEAR_TOP removes activities stacked above an existing HomeActivity;
                    // finish() then closes this screen as well.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("auto_scan", true);
                    activity.startActivity(intent);
                    activity.finish();
                }
                return;
            }
            case 1: {
                activity.onBackgroundTask();
                return;
            }
            default:
                return;
        }
    }
}
