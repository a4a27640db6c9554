/*
 * Updates HomeActivity's loading views for a CAN burn, with one state per kind. Kind 0 shows
 * completion at 100% with a done label, and kind 1 reveals the loading container with the burning
 * text. Any other kind shows failure, greys the progress bar and clears silentSyncPending. Each
 * view is null-checked, so a missing view is simply skipped. The activity is reached through the
 * given BurnResponseHandler, and because the task touches views it has to run on the UI thread.
 */
package app.home;

import android.util.Log;
import android.view.View;

import com.app.alphax.activity.HomeActivity;
import com.app.alphax.manager.L10nKey;

public final class BurnStatusTask implements Runnable {
    public final int kind;
    public final BurnResponseHandler handler;

    public BurnStatusTask(BurnResponseHandler handler, int kind) {
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                HomeActivity activity = this.handler.activity;
                if (activity.loadingProgress != null) {
                    // Progress goes to the full 100.0F, and the burning text is set again.
                    activity.loadingProgress.setProgress(100.0F);
                }
                if (activity.loadingText != null) {
                    activity.loadingText.setText(activity.languageManager.translate(L10nKey.canBurningVehicleResource));
                }
                if (activity.loadingRetryText != null) {
                    // The retry text becomes a visible "done" label rather than a retry prompt.
                    activity.loadingRetryText.setText(activity.languageManager.translate(L10nKey.done));
                    activity.loadingRetryText.setVisibility(View.VISIBLE);
                }
                Log.i("HomeActivity", "\u2705 CAN\u70e7\u5f55\u6307\u4ee4\u4e0b\u53d1\u5b8c\u6210\uff0c\u540e\u53f0\u65ad\u8fde/\u91cd\u8fde/\u540c\u6b65\u5c06\u9759\u9ed8\u8fdb\u884c");
                return;
            }
            case 1: {
                HomeActivity activity = this.handler.activity;
                if (activity.loadingContainer != null) {
                    // Kind 1 only reveals the container and sets the burning text; progress is
                    // left as it is.
                    activity.loadingContainer.setVisibility(View.VISIBLE);
                }
                if (activity.loadingText != null) {
                    activity.loadingText.setText(activity.languageManager.translate(L10nKey.canBurningVehicleResource));
                }
                return;
            }
            default: {
                HomeActivity activity = this.handler.activity;
                // Cleared before any view is checked, so the flag is reset even when the views are
                // null.
                activity.silentSyncPending = false;
                if (activity.loadingProgress != null) {
                    activity.loadingProgress.invalidate();
                    // -7829368 is the signed int form of 0xFF888888, an opaque mid grey, set after
                    // invalidate.
                    activity.loadingProgress.setProgressColor(-7829368);
                }
                if (activity.loadingText != null) {
                    activity.loadingText.setText(activity.languageManager.translate(L10nKey.canBurnFailed));
                }
                if (activity.loadingRetryText != null) {
                    // In the failure state the retry text reads "close".
                    activity.loadingRetryText.setText(activity.languageManager.translate(L10nKey.close));
                    activity.loadingRetryText.setVisibility(View.VISIBLE);
                }
                return;
            }
        }
    }
}
