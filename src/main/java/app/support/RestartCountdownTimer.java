/*
 * Counts down ten seconds in one-second ticks, showing the remaining seconds in a text view while
 * the dialog is open. At the end it dismisses the dialog and relaunches the app.
 */
package app.support;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.widget.TextView;

public final class RestartCountdownTimer extends CountDownTimer {
    public final Dialog dialog;
    public final TextView countdownText;
    public final Context context;

    public RestartCountdownTimer(Dialog dialog, TextView countdownText, Context context) {
        super(10000, 1000);
        this.dialog = dialog;
        this.countdownText = countdownText;
        this.context = context;
    }

    public final void onFinish() {
        Dialog dialog = this.dialog;
        if (dialog.isShowing()) {
            this.countdownText.setText(String.valueOf(0));
            dialog.dismiss();
            Context context = this.context;
            // If the package has no launch intent, the dialog is dismissed but the app is neither
            // relaunched nor killed.
            Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (launchIntentForPackage != null) {
                launchIntentForPackage.addFlags(268468224);
                context.startActivity(launchIntentForPackage);
                // The current process is killed right after the launch activity is started, so the
                // relaunched app runs in a new process.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }
    }

    public final void onTick(long millisUntilFinished) {
        // If the dialog was closed early, the countdown is cancelled, so no restart happens.
        if (!this.dialog.isShowing()) {
            cancel();
        } else {
            // For example, with 6400 ms left the text shows 6, because the division truncates.
            this.countdownText.setText(String.valueOf((int) (millisUntilFinished / 1000)));
        }
    }
}
