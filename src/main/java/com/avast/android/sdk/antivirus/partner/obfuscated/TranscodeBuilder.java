/*
 * Extends the Glide request builder for a transcode type. Equality also requires the other object
 * to be a TranscodeBuilder, while the hash is inherited unchanged.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public final class TranscodeBuilder<TranscodeType>
        extends com.bumptech.glide.i<TranscodeBuilder<TranscodeType>, TranscodeType> {

    @Override
    public boolean equals(Object other) {
        return other instanceof TranscodeBuilder
                && super.equals(other);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
