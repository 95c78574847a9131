/*
 * Reads points, colors and single floats from animation JSON, accepting each in several shapes and
 * multiplying point coordinates by a scale. parsePoint dispatches on the next token to the number,
 * array or object form, parsePointList applies it to an array of arrays, and parseFloat takes a
 * bare number or the first entry of an array. The nested PointValueParser reads points from a
 * second JsonReader type and divides them by 100 before scaling.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.graphics.Color;
import android.graphics.PointF;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class PointParser {
    private static final JsonReader.Options POINT_KEYS = JsonReader.Options.of("x", "y");

    private static PointF parseArrayPoint(JsonReader reader, float scale) throws IOException {
        reader.beginArray();
        float x = (float) reader.nextDouble();
        float y = (float) reader.nextDouble();
        // Extra entries such as a third coordinate are skipped so the reader ends just past the
        // array.
        while (reader.peek() != JsonReader.Token.END_ARRAY) {
            reader.skipValue();
        }
        reader.endArray();
        return new PointF(x * scale, y * scale);
    }

    private static PointF parseNumberPoint(JsonReader reader, float scale) throws IOException {
        // Called when the reader is already inside an array; only the remaining values are
        // skipped, and the closing bracket is left for the caller to consume.
        float x = (float) reader.nextDouble();
        float y = (float) reader.nextDouble();
        while (reader.hasNext()) {
            reader.skipValue();
        }
        return new PointF(x * scale, y * scale);
    }

    private static PointF parseObjectPoint(JsonReader reader, float scale) throws IOException {
        reader.beginObject();
        // A missing x or y stays 0; unrecognised keys are skipped by name and value.
        float x = 0.0f;
        float y = 0.0f;
        while (reader.hasNext()) {
            switch (reader.selectName(POINT_KEYS)) {
                case 0:
                    x = parseFloat(reader);
                    break;
                case 1:
                    y = parseFloat(reader);
                    break;
                default:
                    reader.skipName();
                    reader.skipValue();
                    break;
            }
        }
        reader.endObject();
        return new PointF(x * scale, y * scale);
    }

    static int parseColor(JsonReader reader) throws IOException {
        reader.beginArray();
        // Components run from 0 to 1 and are truncated after scaling, so [1, 0.5, 0] gives red
        // 255, green 127, blue 0; alpha is always 255 and any fourth entry is skipped.
        int x = (int) (reader.nextDouble() * 255.0d);
        int y = (int) (reader.nextDouble() * 255.0d);
        int z = (int) (reader.nextDouble() * 255.0d);
        while (reader.hasNext()) {
            reader.skipValue();
        }
        reader.endArray();
        return Color.argb(255, x, y, z);
    }

    static PointF parsePoint(JsonReader reader, float scale) throws IOException {
        switch (reader.peek()) {
            case NUMBER:
                return parseNumberPoint(reader, scale);
            case BEGIN_ARRAY:
                return parseArrayPoint(reader, scale);
            case BEGIN_OBJECT:
                return parseObjectPoint(reader, scale);
            default:
                // Strings, nulls and any other token are rejected.
                throw new IllegalArgumentException("Unknown point starts with " + reader.peek());
        }
    }

    static List<PointF> parsePointList(JsonReader reader, float scale) throws IOException {
        List<PointF> points = new ArrayList<>();
        reader.beginArray();
        // Each inner array is opened here, so parsePoint sees a NUMBER and uses parseNumberPoint;
        // [[1, 2], [3, 4]] with scale 2 gives (2, 4) and (6, 8).
        while (reader.peek() == JsonReader.Token.BEGIN_ARRAY) {
            reader.beginArray();
            points.add(parsePoint(reader, scale));
            reader.endArray();
        }
        reader.endArray();
        return points;
    }

    static float parseFloat(JsonReader reader) throws IOException {
        JsonReader.Token token = reader.peek();
        switch (token) {
            case NUMBER:
                return (float) reader.nextDouble();
            case BEGIN_ARRAY:
                reader.beginArray();
                float val = (float) reader.nextDouble();
                while (reader.hasNext()) {
                    reader.skipValue();
                }
                reader.endArray();
                return val;
            default:
                throw new IllegalArgumentException("Unknown value for token of type " + token);
        }
    }

    /**
     * The ValueParser form, for the readers of com.oplus.anim: a point as [x, y] or as two bare
     * numbers, in percent.
     */
    static final class PointValueParser implements ValueParser<PointF> {
        /**
         * Stateless singleton; the private constructor keeps INSTANCE the only one.
         */
        public static final PointValueParser INSTANCE = new PointValueParser();

        private PointValueParser() {}

        @Override public PointF parse(com.oplus.anim.parser.moshi.JsonReader reader, float scale) throws IOException {
            boolean isArray = reader.G() == com.oplus.anim.parser.moshi.JsonReader.Token.BEGIN_ARRAY;
            if (isArray) {
                reader.d();
            }
            float x = (float) reader.s();
            float y = (float) reader.s();
            while (reader.hasNext()) {
                reader.j0();
            }
            if (isArray) {
                reader.h();
            }
            // Values are divided by 100 before scaling, so 50 and 25 with scale 2 give (1.0, 0.5).
            return new PointF((x / 100) * scale, (y / 100) * scale);
        }
    }
}
