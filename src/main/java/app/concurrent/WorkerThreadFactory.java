package app.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the worker threads of a pool; kind 1 is CarFrameCache's thumbnail download pool.
 */
public final class WorkerThreadFactory implements ThreadFactory {
    public final int kind;
    public final AtomicInteger count = new AtomicInteger(0);

    public WorkerThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable r) {
        Thread t = new Thread(r, (this.kind == 1 ? "car-thumb-" : "worker-") + count.incrementAndGet());
        t.setDaemon(true);
        return t;
    }
}
