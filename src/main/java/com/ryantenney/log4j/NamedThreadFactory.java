package com.ryantenney.log4j;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factory capable of setting the thread name. When using the default
 * {@link Executors#defaultThreadFactory()} thread pool names are obscured by
 * the default library naming convention, making debugging and logging difficult.
 *
 * Instances of this class can be passed into {@link Executors} thread pool
 * creation methods, or into your own {@link ThreadFactory} implementation
 * by wrapping it.
 */
class NamedThreadFactory implements ThreadFactory {

    /**
     * Only the naming is added here; the wrapped factory still decides daemon status, priority and
     * thread group.
     */
    private final String prefix;
    private final ThreadFactory threadFactory;
    /**
     * Atomic because newThread may be called from several threads at once; each name number is
     * handed out once.
     */
    private final AtomicInteger counter = new AtomicInteger();

    /**
     * Creates a NamedThreadFactory using the specified name prefix.
     * <p>
     * @param prefix the custom thread name prefix to be applied to all
     *               thread instances constructed by this factory.
     */
    public NamedThreadFactory(final String prefix) {
        // The default factory's own thread settings are kept, and only the name is replaced.
        this(prefix, Executors.defaultThreadFactory());
    }

    /**
     * Creates a NamedThreadFactory using the specified name prefix, using the
     * provided {@link ThreadFactory} as a fallback to actually create the thread
     * instances. This allows you to create decorated thread instances.
     * <p>
     * @param prefix the custom thread name prefix to be applied to all
     *               thread instances constructed by this factory.
     * @param threadFactory the underlying {@link ThreadFactory} to be used
     *                      to create thread instances.
     */
    public NamedThreadFactory(final String prefix, final ThreadFactory threadFactory) {
        this.prefix = prefix;
        this.threadFactory = threadFactory;
    }

    /**
     * Creates a new thread, under the hood using the provided {@link ThreadFactory},
     * and decorates the thread name using the prefix specified in the constructor.
     */
    @Override
    public Thread newThread(final Runnable r) {
        final Thread t = threadFactory.newThread(r);
        // incrementAndGet numbers from 1, so the first thread is "prefix-Thread-1", then
        // "prefix-Thread-2".
        t.setName(prefix + "-Thread-" + counter.incrementAndGet());
        return t;
    }

}
