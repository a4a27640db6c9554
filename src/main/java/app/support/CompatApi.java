/*
 * Thin static wrappers that each forward to a single Spliterators, Notification builder or
 * LocaleList call, giving callers one place for these calls.
 */
package app.support;

import android.app.Notification;
import android.os.LocaleList;

import java.util.Collection;

import java.util.Spliterator;
import java.util.Spliterators;

public abstract class CompatApi {
    public static Spliterator toSpliterator(Collection collection) {
        return Spliterators.spliterator(collection, 1296);
    }

    public static void applyAllowGeneratedReplies(Notification.Action.Builder builder, boolean allow) {
        builder.setAllowGeneratedReplies(allow);
    }

    public static void clearRemoteInputHistory(Notification.Builder builder) {
        // The array cast selects the CharSequence[] overload so that null can be passed to clear
        // the history.
        builder.setRemoteInputHistory((CharSequence[]) null);
    }

    public static boolean equalsLocaleList(Object obj, LocaleList localeList) {
        return localeList.equals(obj);
    }
}
