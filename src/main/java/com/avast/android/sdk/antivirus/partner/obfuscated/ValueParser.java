/*
 * Declares a generic parse step that reads one value of type V from a JSON reader, using a float
 * scale.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

interface ValueParser<V> {
    V parse(JsonReader reader, float scale) throws IOException;
}
