/*
 * Base of a single-value reactive source, where each operator wraps this source in a new one and
 * passes it through PluginHooks.onAssembly. A caller builds a chain with just, map, observeOn and
 * subscribeOn, then calls subscribeConsumer or subscribeCallbacks, which create a
 * ConsumerSingleObserver and enter subscribe. Subclasses supply only subscribeActual, which
 * subscribe calls after its null checks and the subscription hook.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;
import io.reactivex.rxjava3.internal.operators.single.SingleObserveOn;
import io.reactivex.rxjava3.internal.operators.single.SingleSubscribeOn;

import java.util.Objects;

public abstract class BaseSingle<T> implements SingleProducer<T> {

    public static <T> BaseSingle<T> just(T item) {
        Objects.requireNonNull(item, "item is null");
        return PluginHooks.onAssembly(new JustSingle<>(item));
    }

    @Override
    public final void subscribe(SingleResultObserver<? super T> singleObserver) {
        Objects.requireNonNull(singleObserver, "observer is null");
        // The hook may return a different observer, so the null check is repeated on its result.
        singleObserver = PluginHooks.onSubscribe(this, singleObserver);
        Objects.requireNonNull(singleObserver, "The RxJavaPlugins.onSubscribe hook returned a null SingleObserver. Please check the handler provided to RxJavaPlugins.setOnSingleSubscribe for invalid null returns. Further reading: https://github.com/ReactiveX/RxJava/wiki/Plugins");
        try {
            subscribeActual(singleObserver);
        } catch (NullPointerException e) {
            throw e;
        } catch (Throwable e) {
            // A NullPointerException is rethrown unchanged, while any other throwable first goes
            // through ErrorUtils.throwIfFatal and is then wrapped as the cause of a new
            // NullPointerException, since subscribe declares no checked exceptions.
            ErrorUtils.throwIfFatal(e);
            NullPointerException npe = new NullPointerException("subscribeActual failed");
            npe.initCause(e);
            throw npe;
        }
    }

    protected abstract void subscribeActual(SingleResultObserver<? super T> singleObserver);

    public final <R> BaseSingle<R> map(Mapper<? super T, ? extends R> mapper) {
        Objects.requireNonNull(mapper, "mapper is null");
        return PluginHooks.onAssembly(new MappedSingle<>(this, mapper));
    }

    public final BaseSingle<T> observeOn(Scheduler2 scheduler) {
        Objects.requireNonNull(scheduler, "scheduler is null");
        return PluginHooks.onAssembly(new SingleObserveOn<>(this, scheduler));
    }

    public final Disposable subscribeConsumer(ThrowingConsumer<? super T> onSuccess){
        // Uses Functions.f as the error consumer, so only the success callback comes from the
        // caller.
        return this.subscribeCallbacks(onSuccess, Functions.f);
    }

    public final Disposable subscribeCallbacks(ThrowingConsumer<? super T> onSuccess, ThrowingConsumer<? super Throwable> onError) {
        Objects.requireNonNull(onSuccess, "onSuccess is null");
        Objects.requireNonNull(onError, "onError is null");
        ConsumerSingleObserver observer = new ConsumerSingleObserver<>(onSuccess, onError);
        subscribe(observer);
        // The observer is returned as the Disposable, letting the caller cancel the subscription.
        return observer;
    }

    public final BaseSingle<T> subscribeOn(Scheduler2 scheduler) {
        Objects.requireNonNull(scheduler, "scheduler is null");
        return PluginHooks.onAssembly(new SingleSubscribeOn<>(this, scheduler));
    }
}
