/*
 * Functional interface whose one method is handed the observer of a subscription.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

@FunctionalInterface
public interface SingleOnSubscribe<T> {
    void subscribe(SingleObserver<? super T> singleObserver);
}
