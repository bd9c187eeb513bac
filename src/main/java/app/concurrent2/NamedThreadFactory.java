/*
 * Thread factory that names each new thread ConcurrencyUtil# plus a counter starting at 1, so the
 * first two are ConcurrencyUtil#1 and ConcurrencyUtil#2.
 */
package app.concurrent2;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class NamedThreadFactory implements ThreadFactory {
    public final AtomicInteger threadCounter = new AtomicInteger(1);

    @Override
    public final Thread newThread(Runnable runnable) {
        return new Thread(runnable, "ConcurrencyUtil#" + threadCounter.getAndIncrement());
    }
}
