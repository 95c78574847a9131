/*
 * Emits the items left in a queue to a DrainSubscriber as far as requested, then calls onComplete;
 * it also builds queues and issues requests. drain, drainLoop and tryRequest share one AtomicLong:
 * its sign bit marks that draining has begun, and the other 63 bits count items requested but not
 * yet sent.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import io.reactivex.rxjava3.operators.SpscArrayQueue;

import java.util.Queue;
import java.util.concurrent.atomic.AtomicLong;

public final class QueueDrain {

    // A negative size selects a growable queue with that capacity step
    public static <T> PlainQueue<T> createQueue(int n) {
        if (n < 0) {
            return new GrowableArrayQueue<>(-n);
        }
        return new SpscArrayQueue<>(n);
    }

    /**
     * A check that throws counts as cancelled, after FatalErrors.throwIfFatal has seen the error.
     */
    static boolean runSafely(BooleanCheck condition) {
        try {
            return condition.getAsBoolean();
        } catch (Throwable ex) {
            FatalErrors.throwIfFatal(ex);
            return true;
        }
    }

    public static <T> void drain(DrainSubscriber<? super T> a, Queue<T> q, AtomicLong state, BooleanCheck isCancelled) {
        if (q.isEmpty()) {
            a.onComplete();
        } else {
            if (drainLoop(state.get(), a, q, state, isCancelled)) {
                return;
            }
            long s;
            for (;;) {
                s = state.get();
                // The sign bit is already set, so drain has run before and this call stops.
                if ((s & Long.MIN_VALUE) != 0) {
                    return;
                }
                if (state.compareAndSet(s, s | Long.MIN_VALUE)) {
                    // With no outstanding requests, draining resumes only when tryRequest finds
                    // the state equal to the bare sign bit.
                    if (s != 0L) {
                        break;
                    }
                    return;
                }
            }
            drainLoop(s | Long.MIN_VALUE, a, q, state, isCancelled);
        }
    }

    static <T> boolean drainLoop(long n, DrainSubscriber<? super T> a, Queue<T> q, AtomicLong state, BooleanCheck isCancelled) {
        // e counts the items sent and carries n's sign bit, so e == n means the demand in n is
        // used up. Example: n = sign bit | 2 emits two items; if the state is still n, subtracting
        // 2 leaves the bare sign bit and the method returns false.
        long e = n & Long.MIN_VALUE;

        for (;;) {
            while (e != n) {
                if (runSafely(isCancelled)) {
                    return true;
                }

                T t = q.poll();

                if (t == null) {
                    a.onComplete();
                    return true;
                }

                a.onNext(t);

                e++;
            }

            if (runSafely(isCancelled)) {
                return true;
            }

            if (q.isEmpty()) {
                a.onComplete();
                return true;
            }

            n = state.get();

            if (n == e) {
                n = state.addAndGet(-(e & Long.MAX_VALUE));
                if ((n & Long.MAX_VALUE) == 0) {
                    return false;
                }
                e = n & Long.MIN_VALUE;
            }
        }

    }


    public static <T> boolean tryRequest(long n, DrainSubscriber<? super T> a, Queue<T> q, AtomicLong state, BooleanCheck isCancelled) {
        long r;
        for (;;) {
            r = state.get();
            long u = r & Long.MIN_VALUE;
            long v = r & Long.MAX_VALUE;
            // The sign bit is kept and the count is capped at its largest value. Example: with the
            // state at the bare sign bit, a request of 3 gives sign bit | 3, and this caller
            // drains those three items itself and returns true.
            long w = u | SaturatedLongs.addCapped(v, n);
            if (state.compareAndSet(r, w)) {
                if (r == Long.MIN_VALUE) {
                    drainLoop(n | Long.MIN_VALUE, a, q, state, isCancelled);
                    return true;
                }
                return false;
            }
        }
    }

    public static void request(DrainSubscription s, int bufferSize) {
        s.request(bufferSize < 0 ? Long.MAX_VALUE : bufferSize);
    }
}
