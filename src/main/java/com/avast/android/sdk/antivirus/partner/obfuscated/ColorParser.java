/*
 * Reads three or four numbers from a JsonReader and packs them into an Android ARGB color int,
 * optionally inside an array.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.graphics.Color;

import com.oplus.anim.parser.moshi.JsonReader;

import java.io.IOException;

public class ColorParser implements ValueParser<Integer> {
    public static final ColorParser INSTANCE = new ColorParser();

    private ColorParser() {
    }

    @Override
    public Integer parse(JsonReader reader, float scale) throws IOException {
        // When the next token is BEGIN_ARRAY, the reads are bracketed by reader.d() and
        // reader.h(); otherwise the numbers are read in place.
        boolean isArray = reader.G() == JsonReader.Token.BEGIN_ARRAY;
        if (isArray) {
            reader.d();
        }

        double r = reader.s();
        double g = reader.s();
        double b = reader.s();

        double a = 1;
        if (reader.G() == JsonReader.Token.NUMBER) {
            a = reader.s();
        }

        if (isArray) {
            reader.h();
        }

        // Values all at or below 1 are treated as fractions and scaled to 0–255. For example, 0.5,
        // 1, 0 with no fourth number gives alpha 255 and red 127, because (int) truncates 127.5.
        if (r <= 1 && g <= 1 && b <= 1) {
            r *= 255;
            g *= 255;
            b *= 255;
            if (a <= 1) {
                a *= 255;
            }
        }

        return Color.argb((int) a, (int) r, (int) g, (int) b);
    }
}
