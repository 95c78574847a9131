/*
 * Converts a pu4 into a boxed Short from its s() value, through a shared INSTANCE.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.io.IOException;

final class ShortConverter implements i21<pu4, Short> {
    static final ShortConverter INSTANCE = new ShortConverter();

    @Override
    public Short convert(pu4 value) throws IOException {
        return Short.valueOf(value.s());
    }
}
