/*
 * Holds shared Scheduler2 instances and exposes the computation and single ones through two public
 * methods that pass them to RxJavaPlugins. The static initializer wraps a ThrowingSupplier of each
 * kind in a RxJavaPlugins call and keeps the result in a final field. Each supplier reads a static
 * Holder class, so its scheduler object is created when get() first touches that Holder.
 * trampolineScheduler comes from TrampolineSchedulerHolder instead of a supplier.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public final class Schedulers {
    static final Scheduler2 computationSupplier;
    static final Scheduler2 ioSupplier;
    static final Scheduler2 newThreadSupplier;
    static final Scheduler2 singleSupplier;
    static final Scheduler2 trampolineScheduler;

    static final class ComputationSupplier implements ThrowingSupplier<Scheduler2> {
        @Override
        public Scheduler2 get() {
            return ComputationHolder.instance;
        }
    }

    static final class IoSupplier implements ThrowingSupplier<Scheduler2> {
        @Override
        public Scheduler2 get() {
            return IoHolder.instance;
        }
    }

    static final class NewThreadSupplier implements ThrowingSupplier<Scheduler2> {
        @Override
        public Scheduler2 get() {
            return NewThreadHolder.instance;
        }
    }

    static final class SingleSupplier implements ThrowingSupplier<Scheduler2> {
        @Override
        public Scheduler2 get() {
            return SingleHolder.instance;
        }
    }

    /**
     * The JVM initializes a Holder class once, under its class-initialization lock, so each
     * scheduler here is built at most once per class loader.
     */
    static final class ComputationHolder {
        static final Scheduler2 instance = new ComputationScheduler();
    }

    static final class IoHolder {
        static final Scheduler2 instance = new io.reactivex.rxjava3.internal.schedulers.c();
    }

    static final class NewThreadHolder {
        static final Scheduler2 instance = new NewThreadScheduler();
    }

    static final class SingleHolder {
        static final Scheduler2 instance = new SingleScheduler();
    }

    static {
        ioSupplier = RxJavaPlugins.h(new IoSupplier());
        computationSupplier = RxJavaPlugins.e(new ComputationSupplier());
        singleSupplier = RxJavaPlugins.f(new SingleSupplier());
        trampolineScheduler = TrampolineSchedulerHolder.getInstance();
        newThreadSupplier = RxJavaPlugins.g(new NewThreadSupplier());
    }

    public static Scheduler2 computationScheduler() {
        return RxJavaPlugins.n(computationSupplier);
    }

    public static Scheduler2 singleScheduler() {
        return RxJavaPlugins.p(singleSupplier);
    }
}
