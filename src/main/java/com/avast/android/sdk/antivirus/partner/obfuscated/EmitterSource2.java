/*
 * Functional interface whose one method is handed an emitter that accepts values of type T.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

@FunctionalInterface
public interface EmitterSource2<T> {
    void subscribe(SourceEmitter<? super T> emitter);
}
