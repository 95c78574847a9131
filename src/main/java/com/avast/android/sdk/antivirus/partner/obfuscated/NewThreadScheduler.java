package com.avast.android.sdk.antivirus.partner.obfuscated;

import io.reactivex.rxjava3.internal.schedulers.NewThreadWorker;
import io.reactivex.rxjava3.internal.schedulers.RxThreadFactory;

import java.util.concurrent.ThreadFactory;

/**
 * Scheduler whose workers run on newly created threads.
 */
public final class NewThreadScheduler extends Scheduler2  {
    private static final RxThreadFactory DEFAULT_THREAD_FACTORY;

    static {
        // Reads the rx3.newthread-priority system property, defaulting to NORM_PRIORITY, and
        // clamps it into MIN_PRIORITY..MAX_PRIORITY; for example 15 becomes 10 and 0 becomes 1.
        int maxPriority = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY,
                Integer.getInteger("rx3.newthread-priority", Thread.NORM_PRIORITY)));

        DEFAULT_THREAD_FACTORY = new RxThreadFactory("RxNewThreadScheduler", maxPriority);
    }

    final ThreadFactory threadFactory;

    /**
     * Constructs a NewThreadScheduler with the default thread factory.
     */
    public NewThreadScheduler() {
        this(DEFAULT_THREAD_FACTORY);
    }

    /**
     * Constructs a NewThreadScheduler with the given thread factory.
     * @param threadFactory the factory to use
     */
    public NewThreadScheduler(ThreadFactory threadFactory) {
        this.threadFactory = threadFactory;
    }

    @Override
    public Worker createWorker() {
        // Each worker gets its own new thread from the factory.
        return new NewThreadWorker(threadFactory);
    }
}
