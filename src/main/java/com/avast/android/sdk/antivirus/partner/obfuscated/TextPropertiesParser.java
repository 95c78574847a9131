/*
 * Parses text animation properties in two levels. parse scans the outer object for the animators
 * key and hands its value to parseProperties, which reads fill color, stroke color, stroke width
 * and tracking. Unknown keys at both levels take the default branch with its two reader calls.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public class TextPropertiesParser {
    /**
     * Each name's position is its case number in parseProperties.
     */
    private static final JsonReader.Options PROPERTY_KEYS = JsonReader.Options.of("fc", "sc", "sw", "t");
    private static final JsonReader.Options ANIMATORS_KEY = JsonReader.Options.of("a");

    public static TextProperties parse(
            JsonReader reader,
            CompositionContext composition) throws IOException {
        // Stays null when the animators key is absent; if the key appears twice, the later parse
        // wins.
        TextProperties properties = null;
        reader.f();
        while (reader.hasNext()) {
            switch (reader.selectName(ANIMATORS_KEY)) {
                case 0:
                    properties = parseProperties(reader, composition);
                    break;
                default:
                    reader.g0();
                    reader.j0();
            }
        }
        reader.i();

        // This all-null result matches what parseProperties returns for a nested object with none
        // of its keys.
        if (properties == null) {
            // Provide defaults.
            return new TextProperties(null, null, null, null);
        }
        return properties;
    }

    private static TextProperties parseProperties(
            JsonReader reader,
            CompositionContext composition)
            throws IOException {
        reader.f();
        // Each value stays null unless its key appears; the two colors use parseInteger and the
        // two float values use parseFloat.
        IntegerKeyframeAnimator fillColor = null;
        IntegerKeyframeAnimator strokeColor = null;
        ShapeGroup3 strokeWidth = null;
        ShapeGroup3 tracking = null;

        while (reader.hasNext()) {
            switch (reader.selectName(PROPERTY_KEYS)) {
                case 0:
                    fillColor = ShapeParsers.parseInteger(reader, composition);
                    break;
                case 1:
                    strokeColor = ShapeParsers.parseInteger(reader, composition);
                    break;
                case 2:
                    strokeWidth = ShapeParsers.parseFloat(reader, composition);
                    break;
                case 3:
                    tracking = ShapeParsers.parseFloat(reader, composition);
                    break;
                default:
                    reader.g0();
                    reader.j0();
            }
        }
        reader.i();
        return new TextProperties(fillColor, strokeColor, strokeWidth, tracking);
    }
}
