/*
 * Provides the shared subscribe entry point for single-value sources: it checks the observer, lets
 * RxJavaPlugins replace it, then hands it to the subclass's subscribeActual and turns unexpected
 * throwables into a NullPointerException.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.Objects;

public abstract class BaseMaybe<T> implements EmitterSource2<T> {
    protected abstract void subscribeActual(MaybeObserver<? super T> maybeObserver);

    @Override
    public final void subscribe(MaybeObserver<? super T> maybeObserver) {
        Objects.requireNonNull(maybeObserver, "observer is null");
        // The hook may return a different observer, and whatever it returns is what
        // subscribeActual receives, so a null result is rejected first.
        MaybeObserver<? super T> onSubscribe = RxJavaPlugins.onSubscribe(this, maybeObserver);
        Objects.requireNonNull(onSubscribe, "The RxJavaPlugins.onSubscribe hook returned a null MaybeObserver. Please check the handler provided to RxJavaPlugins.setOnMaybeSubscribe for invalid null returns. Further reading: https://github.com/ReactiveX/RxJava/wiki/Plugins");
        try {
            subscribeActual(onSubscribe);
        } catch (NullPointerException e) {
            // NullPointerExceptions pass through unchanged rather than being wrapped a second
            // time.
            throw e;
        } catch (Throwable th) {
            // Other throwables go to Exceptions.throwIfFatal first; any that come back are wrapped
            // as the cause of a new NullPointerException, so callers see one unchecked type that
            // still carries the original.
            Exceptions.throwIfFatal(th);
            NullPointerException nullPointerException = new NullPointerException("subscribeActual failed");
            nullPointerException.initCause(th);
            throw nullPointerException;
        }
    }
}
