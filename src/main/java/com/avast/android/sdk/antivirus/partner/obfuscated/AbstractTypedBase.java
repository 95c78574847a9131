/*
 * Abstract StreamSource that is also a same-type StreamProcessor and StreamSubscriber.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public abstract class AbstractTypedBase<T> extends StreamSource<T> implements StreamProcessor<T, T>, StreamSubscriber<T> {
}
