/*
 * Receives a single-value source's subscription handle, then its value or an error.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import io.reactivex.rxjava3.disposables.a;

public interface SingleObserver<T> {

    void onError(Throwable e);

    void onSubscribe(a d);

    void onSuccess(T t);
}
