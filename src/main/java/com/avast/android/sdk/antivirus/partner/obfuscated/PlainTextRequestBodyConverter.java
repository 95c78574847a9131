/*
 * Turns any value into a plain-text UTF-8 request body through String.valueOf, so null becomes the
 * text "null". One shared instance serves every type.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.io.IOException;

final class PlainTextRequestBodyConverter<T> implements Converter<T, RequestBody> {
    static final PlainTextRequestBodyConverter<Object> INSTANCE = new PlainTextRequestBodyConverter<>();

    private static final MediaType MEDIA_TYPE = MediaType.e("text/plain; charset=UTF-8");

    private PlainTextRequestBodyConverter() {
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        return RequestBody.create(MEDIA_TYPE, String.valueOf(value));
    }
}
