package com.avast.android.sdk.antivirus.partner.obfuscated;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Abstract base class for implementing the {@link Observer} interface along with a {@link Disposable} so that you can
 * start consuming from a source and later cancel it.
 *
 * @param <T> the value type received by this Disposable
 */
public abstract class DisposableObserverBase<T> implements Observer<T>, Disposable {

    /**
     * Holds the upstream Disposable. After dispose it holds the DisposableHelper.DISPOSED
     * sentinel, which isDisposed compares against.
     */
    final AtomicReference<Disposable> disposable = new AtomicReference<Disposable>();

    /**
     * Called once the upstream {@link Disposable} has been set.
     * <p>
     * The default implementation does nothing.
     */
    protected void onSubscribed() {
        // deliberately no op
    }

    @Override
    public final void dispose() {
        DisposableHelper.dispose(disposable);
    }

    @Override
    public final boolean isDisposed() {
        return disposable.get() == DisposableHelper.DISPOSED;
    }

    @Override
    public final void onSubscribe(Disposable d) {
        // onSubscribed runs only when setOnce accepts d, so a repeated onSubscribe never triggers
        // it again.
        if (DisposableHelperUtil.setOnce(this.disposable, d, getClass())) {
            onSubscribed();
        }
    }
}
