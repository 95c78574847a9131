/*
 * Reads the fields of one JSON object with Lottie's JsonReader into an AnimatedContentModel. nm
 * becomes the name, r becomes a ShapeGroup3 via ShapeParsers.parseValue, and hd becomes the hidden
 * flag. The caller must open and close the object, since the loop only consumes its fields.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public class ShapeLayerParser2 {
    /**
     * The order fixes the indices the loop tests: 0 for nm, 1 for r, 2 for hd.
     */
    private static final JsonReader.Options NAMES = JsonReader.Options.of("nm", "r", "hd");

    static AnimatedContentModel parseShapeLayer(JsonReader jsonReader, CompositionContext compositionContext) throws IOException {
        String name = null;
        boolean hidden = false;
        ShapeGroup3 group = null;
        while (jsonReader.hasNext()) {
            int index = jsonReader.selectName(NAMES);
            if (index == 0) {
                name = jsonReader.nextString();
            } else if (index != 1) {
                if (index != 2) {
                    // Unknown keys are skipped so the reader stays aligned on the next name; a
                    // missing key leaves its default of null or false.
                    jsonReader.skipValue();
                } else {
                    hidden = jsonReader.nextBoolean();
                }
            } else {
                group = ShapeParsers.parseValue(jsonReader, compositionContext, true);
            }
        }
        // Hidden entries produce no model
        return !hidden ? new AnimatedContentModel(name, group) : null;
    }
}
