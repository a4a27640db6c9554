/*
 * Static holder for the running logcat process and a collecting flag, shared across threads.
 */
package app.support;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class LogcatHolder {
    public static final AtomicBoolean collecting = new AtomicBoolean(false);
    public static volatile Process logcatProcess;
}
