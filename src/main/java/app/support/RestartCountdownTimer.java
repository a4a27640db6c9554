package app.support;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Ten-second countdown with one tick per second, shown in countdownText and ending in an app
 * restart.
 */
public final class RestartCountdownTimer extends CountDownTimer {
    public final Dialog dialog;
    public final TextView countdownText;
    public final Context context;

    public RestartCountdownTimer(Dialog dialog2, TextView textView, Context context2) {
        super(10000, 1000);
        this.dialog = dialog2;
        this.countdownText = textView;
        this.context = context2;
    }

    /**
     * Restarts only if the dialog is still up: it shows 0, dismisses the dialog, launches the
     * app's start activity and kills this process. With no launch intent the dialog closes and the
     * process keeps running.
     */
    public final void onFinish() {
        Dialog dialog2 = this.dialog;
        if (dialog2.isShowing()) {
            this.countdownText.setText(String.valueOf(0));
            dialog2.dismiss();
            Context context2 = this.context;
            Intent launchIntentForPackage = context2.getPackageManager().getLaunchIntentForPackage(context2.getPackageName());
            if (launchIntentForPackage != null) {
                launchIntentForPackage.addFlags(268468224);
                context2.startActivity(launchIntentForPackage);
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    public final void onTick(long millisUntilFinished) {
        // A dialog closed elsewhere cancels the timer, so no restart happens.
        if (!this.dialog.isShowing()) {
            cancel();
        } else {
            // Whole seconds remaining, truncated: 9500 ms shows 9.
            this.countdownText.setText(String.valueOf((int) (millisUntilFinished / 1000)));
        }
    }
}
