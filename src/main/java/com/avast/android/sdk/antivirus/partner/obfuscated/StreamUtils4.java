package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.stream.Stream;

public class StreamUtils4 {
    public StreamUtils4() {
    }
    /**
     Create stream from vararg - careful with null, it returns Stream.empty!
     */
    @SafeVarargs
    public static <T> Stream<T> streamOf(T... elements) {
        // A null array gives an empty stream; null elements inside a non-null array are kept.
        return elements == null
                ? Stream.empty()
                : Stream.of(elements);
    }
}
