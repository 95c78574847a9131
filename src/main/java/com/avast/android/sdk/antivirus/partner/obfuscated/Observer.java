package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * Callbacks for each value of T, for a failure, and for completion.
 */
public interface Observer<T> {
    void onNext(T data);

    void onError(Throwable e);

    void onComplete();
}
