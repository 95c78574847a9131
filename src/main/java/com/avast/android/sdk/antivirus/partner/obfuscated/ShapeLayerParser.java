/*
 * Reads one JSON object into a ShapeContentData. Each key is matched to an index in NAMES by
 * reader.X, and the switch stores the value in the matching local. Keys that are absent leave
 * name, color, opacity and transform null and hidden false; if a key repeats, the last value wins.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.oplus.anim.parser.moshi.JsonReader;

import java.io.IOException;

class ShapeLayerParser {
    /**
     * The index of each name here is the case number in the switch below, so reordering the names
     * requires renumbering the cases.
     */
    private static final JsonReader.a NAMES = JsonReader.a.a("nm", "c", "o", "tr", "hd");

    static ShapeContentData parseShapeLayer(JsonReader reader, LottieComposition composition) throws IOException {
        String name = null;

        FloatKeyframeAnimation color = null;
        FloatKeyframeAnimation opacity = null;
        TransformModel shapeTransform = null;

        boolean isHidden = false;


        while (reader.hasNext()) {
            // Any index other than 0–4 falls to the default branch, which calls reader.j0().
            switch (reader.X(NAMES)) {
                case 0: // nm
                    name = reader.A();
                    break;
                case 1:
                    // Color and opacity are both parsed as float animations through the same
                    // parser.
                    color = AnimatableValueParser.parseFloat(reader, composition, false);
                    break;
                case 2:
                    opacity = AnimatableValueParser.parseFloat(reader, composition, false);
                    break;
                case 3:
                    shapeTransform = KeyframeParser.parseTransform(reader, composition);
                    break;
                case 4:
                    isHidden = reader.r();//"hd"
                    break;

                default:
                    reader.j0();
            }
        }

        return new ShapeContentData(name, color, opacity, shapeTransform, isHidden);
    }
}
