/*
 * Bounds a blocking lookup by a timeout. Each call runs the lookup on a new thread and waits at
 * most the given time. A timeout, a failed lookup or an interrupt all end as UnknownHostException,
 * the failure type that okhttp3.Dns declares.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import okhttp3.Dns;

/**
 * A DNS lookup that gives up after a timeout.
 */
public class TimeoutDnsResolver implements Dns {

    private final long timeout;
    private final TimeUnit unit;

    public TimeoutDnsResolver(long timeout, TimeUnit unit) {
        this.timeout = timeout;
        this.unit = unit;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // FutureTask lets the caller wait with a limit while the blocking lookup runs on another
        // thread.
        FutureTask<List<InetAddress>> task = new FutureTask<>(() -> Arrays.asList(InetAddress.getAllByName(hostname)));
        Thread thread = new Thread(task, "dns-" + hostname);
        // As a daemon, a lookup still running past the timeout does not keep the JVM alive.
        thread.setDaemon(true);
        thread.start();
        try {
            return task.get(timeout, unit);
        } catch (TimeoutException e) {
            // Marks the task cancelled and interrupts its thread, so a result that arrives later
            // is dropped.
            task.cancel(true);
            throw new UnknownHostException("DNS lookup of " + hostname + " timed out");
        } catch (ExecutionException e) {
            UnknownHostException failure = new UnknownHostException("DNS lookup of " + hostname + " failed");
            // Keeps the lookup's own exception as the cause.
            failure.initCause(e.getCause());
            throw failure;
        } catch (InterruptedException e) {
            // Restores the interrupt flag so that code further up still sees the interrupt.
            Thread.currentThread().interrupt();
            throw new UnknownHostException("DNS lookup of " + hostname + " interrupted");
        }
    }
}
