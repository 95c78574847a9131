package com.avast.android.sdk.antivirus.partner.obfuscated;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Callbacks for each value of T, for a failure, and for completion. onSubscribe receives an
 * rxjava3 Disposable, and onError or onComplete end the stream.
 */
public interface Observer<T> {
    void onSubscribe(Disposable disposable);

    void onNext(T data);

    void onError(Throwable e);

    void onComplete();
}
