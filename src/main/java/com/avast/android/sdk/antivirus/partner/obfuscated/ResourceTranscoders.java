package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.ArrayList;
import java.util.List;

/**
 * Encodes information about the various registered {@link ResourceTranscoder ResourceTranscoders}
 * and allows retrieving them for particular requests.
 */
public class ResourceTranscoders {
    /**
     * Kept in registration order. Lookups scan this order and the first match wins, so register
     * more specific pairs first.
     */
    private final List<TranscoderEntry<?, ?>> transcoders = new ArrayList<>();

    /**
     * Returns the  transcoder to use to transcode the decoded data.
     *
     * <p>Returns {@link IdentityTranscoder} if
     * {@code resourceClass} is assignable from {@code transcodedClass}.
     *
     * @param transcodedClass The type the decoder produces from the first decode call.
     * @param resourceClass  The type the transcoder will transcode decoded data into.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T, Z> ResourceTranscoder<T, Z> getTranscoder(
            Class<T> transcodedClass, Class<Z> resourceClass) {
        // Checked before the registered entries, so no registered transcoder is used when the
        // types already fit.
        if (resourceClass.isAssignableFrom(transcodedClass)) {
            return (ResourceTranscoder<T, Z>) IdentityTranscoder.get();
        }
        for (TranscoderEntry<?, ?> entry : transcoders) {
            if (entry.matches(transcodedClass, resourceClass)) {
                return (ResourceTranscoder<T, Z>) entry.transcoder;
            }
        }
        // No match throws rather than returning null.
        throw new IllegalArgumentException("No transcoder registered to transcode from"
                + " " + transcodedClass + " to " + resourceClass);
    }

    /**
     * Returns a list of {@link Class}es which {@code decodedClass} can be converted into.
     * {@param decodedClass} can be converted into the classes returned in the list using
     * {@link #getTranscoder(Class, Class) getTranscoder(decodedClass, transcodedClass)}.
     * The classes in the list should be in the order they should get tried in.
     *
     * @param decodedClass     The decoded class input.
     * @param transcodedClass The transcoded class input.
     */
    @SuppressWarnings("unchecked")
    public synchronized <T, Z> List<Class<Z>> getTranscodeTypes(
            Class<T> decodedClass, Class<Z> transcodedClass) {
        List<Class<Z>> transcodeClasses = new ArrayList<>();
        // When the types already fit, only transcodedClass is returned and the entries are not
        // consulted.
        if (transcodedClass.isAssignableFrom(decodedClass)) {
            transcodeClasses.add(transcodedClass);
            return transcodeClasses;
        }
        for (TranscoderEntry<?, ?> entry : transcoders) {
            if (entry.matches(decodedClass, transcodedClass)) {
                // Duplicates are dropped and registration order is kept. An entry's output class
                // may be a subtype of transcodedClass.
                if (!transcodeClasses.contains(entry.resourceClass)) {
                    transcodeClasses.add((Class<Z>) entry.resourceClass);
                }
            }
        }

        return transcodeClasses;
    }

    public synchronized <Z, R> void register(
            Class<Z> decodedClass, Class<R> transcodedClass,
            ResourceTranscoder<Z, R> transcoder) {
        // Registering the same pair twice keeps both; the earlier one wins on lookup.
        transcoders.add(new TranscoderEntry<>(decodedClass, transcodedClass, transcoder));
    }

    private static final class TranscoderEntry<Z, R> {
        private final Class<Z> dataClass;
        final Class<R> resourceClass;
        final ResourceTranscoder<Z, R> transcoder;

        TranscoderEntry(
                Class<Z> dataClass, Class<R> resourceClass,
                ResourceTranscoder<Z, R> transcoder) {
            this.dataClass = dataClass;
            this.resourceClass = resourceClass;
            this.transcoder = transcoder;
        }

        public boolean matches(
                Class<?> dataClass, Class<?> resourceClass) {
            // The entry's input type must be the same as or a supertype of the requested data
            // class. Its output must be the same as or a subtype of the requested class. Example:
            // an (Object, String) entry matches a request for (Integer, CharSequence).
            return this.dataClass.isAssignableFrom(dataClass)
                    && resourceClass.isAssignableFrom(this.resourceClass);
        }
    }

}
