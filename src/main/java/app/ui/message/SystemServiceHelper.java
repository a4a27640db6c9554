/*
 * Gives static access to the system NotificationManager for a Context; the private constructor
 * keeps the class from being instantiated.
 */
package app.ui.message;

import android.app.NotificationManager;
import android.content.Context;

/** System services the app looks up. */
public final class SystemServiceHelper {
    private SystemServiceHelper() {
    }

    public static NotificationManager getNotificationService(Context context) {
        return context.getSystemService(NotificationManager.class);
    }
}
