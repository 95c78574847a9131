/*
 * Interface whose one method builds a ModelLoader from a MultiModelLoaderFactory.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface ModelLoaderFactory<T, Y> {
    ModelLoader<T, Y> build(final MultiModelLoaderFactory multiModelLoaderFactory);
}
