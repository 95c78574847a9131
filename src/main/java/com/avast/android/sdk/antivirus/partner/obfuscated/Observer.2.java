package com.avast.android.sdk.antivirus.partner.obfuscated;

import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Callbacks: onSubscribe receives an rxjava3 Disposable, and onError or onComplete end the stream.
 */
public interface Observer<T> {
    void onSubscribe(Disposable disposable);
    void onNext(T value);
    void onError(Throwable error);
    void onComplete();
}
