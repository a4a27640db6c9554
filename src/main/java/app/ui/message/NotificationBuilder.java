package app.ui.message;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * The notification of XPowerControlService, filled in field by field (small icon and flags on
 * notification, the two texts, the priority) and built by NotificationCompat.Builder on the given
 * channel.
 */
public final class NotificationBuilder {
    public final Notification notification = new Notification();
    public CharSequence contentTitle;
    public CharSequence contentText;
    public int priority;
    private final Context context;
    private final String channelId;

    public NotificationBuilder(Context context, String channelId) {
        this.context = context;
        this.channelId = channelId;
    }

    /** Texts are cut to 5120 characters, as NotificationCompat does. */
    public static CharSequence limitLength(CharSequence text) {
        return text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text;
    }

    public Notification build() {
        return new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(notification.icon)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setPriority(priority)
                .build();
    }
}
