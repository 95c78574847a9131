package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.Objects;
import java.util.function.Function;

import org.apache.commons.io.filefilter.IOFileFilter;

/**
 * Returns the given {@link IOFileFilter} unchanged after checking it is not null.
 */
public final class FileFilterConverter implements Function<IOFileFilter, IOFileFilter> {

    @Override
    public final IOFileFilter apply(IOFileFilter filter) {
        // A null filter fails here, at conversion, rather than later when the filter is used.
        Objects.requireNonNull(filter);
        return filter;
    }
}
