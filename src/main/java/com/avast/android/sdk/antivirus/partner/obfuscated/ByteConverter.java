package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.io.IOException;

/**
 * Implementation of {@link Converter} that reads a response body as a {@link Byte}.
 */
final class ByteConverter implements Converter<ResponseBody, Byte> {
    static final ByteConverter INSTANCE = new ByteConverter();

    @Override
    public Byte convert(ResponseBody value) throws IOException {
        // Byte.valueOf parses decimal text. A body that is not numeric, or a value outside
        // -128..127, throws NumberFormatException.
        return Byte.valueOf(value.string());
    }
}
