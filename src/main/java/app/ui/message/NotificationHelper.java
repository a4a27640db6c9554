package app.ui.message;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/** The widget's channel ("x_power_widget") and the PendingIntent that starts its service. */
public final class NotificationHelper {
    private NotificationHelper() {
    }

    public static NotificationChannel getChannel(NotificationManager manager) {
        return manager.getNotificationChannel("x_power_widget");
    }

    public static NotificationChannel createChannel() {
        return new NotificationChannel("x_power_widget", "X Power", NotificationManager.IMPORTANCE_LOW);
    }

    /** Request code 69, the same as the PendingIntent.getService of older releases. */
    public static PendingIntent getForegroundService(Context context, Intent intent, int flags) {
        return PendingIntent.getForegroundService(context, 69, intent, flags);
    }
}
