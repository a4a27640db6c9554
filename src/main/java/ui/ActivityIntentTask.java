package ui;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts an activity from the UI thread. Kind 6: HomeActivity opens NoticeActivity with the
 * notice it fetched.
 */
public final class ActivityIntentTask implements Runnable {
    public final Activity activity;
    public final Intent intent;
    public final int kind;

    public ActivityIntentTask(Activity activity, Intent intent, int kind) {
        this.activity = activity;
        this.intent = intent;
        this.kind = kind;
    }

    @Override
    public void run() {
        activity.startActivity(intent);
    }
}
