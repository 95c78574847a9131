/*
 * Extends a result listener with ways to attach a disposable or cancellable and to check disposal.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import io.reactivex.rxjava3.disposables.Disposable;

public interface DisposableEmitter<T> extends ResultListener<T> {
    void setDisposable(Disposable resource);

    void setCancellable(Cancellable c);

    boolean isDisposed();
}
