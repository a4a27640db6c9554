/*
 * Names each decode thread "frame-sequence-decode" and gives it the lowest priority, so frame
 * decoding competes less with the UI thread.
 */
package app.frame;

import java.util.concurrent.ThreadFactory;

public final class DecodeThreadFactory implements ThreadFactory {
    @Override
    public final Thread newThread(Runnable r) {
        Thread t = new Thread(r, "frame-sequence-decode");
        t.setPriority(Thread.MIN_PRIORITY);
        return t;
    }
}
