/*
 * Converts a held resource of type Z into one of type R, using the given load options.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface ResourceTranscoder<Z, R> {

    ResourceHolder<R> transcode(ResourceHolder<Z> resource, LoadOptions options);
}
