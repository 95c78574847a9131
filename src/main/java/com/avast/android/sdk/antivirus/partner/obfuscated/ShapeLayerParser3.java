/*
 * Reads a shape transform object from Lottie JSON into a ShapeTransformModel. It fills the name,
 * colour, opacity, transform and hidden flag from the keys nm, c, o, tr and hd.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

class ShapeLayerParser3 {
    private static final JsonReader.a NAMES = JsonReader.a.a("nm", "c", "o", "tr", "hd");

    static ShapeTransformModel parse(JsonReader reader, CompositionContext composition) throws IOException {
        String name = null;
        ShapeGroup3 color = null;
        ShapeGroup3 opacity = null;
        TransformAnimation transform = null;
        boolean hidden = false;
        while (reader.hasNext()) {
            int nm = reader.X(NAMES);
            // The nested ifs act as a switch on the key's position in NAMES: 0 is name, 1 colour,
            // 2 opacity, 3 transform and 4 hidden, and any other result calls j0.
            if (nm != 0) {
                if (nm != 1) {
                    if (nm != 2) {
                        if (nm != 3) {
                            if (nm != 4) {
                                reader.j0();
                            } else {
                                hidden = reader.r();
                            }
                        } else {
                            transform = TransformAnimationParser.parse(reader, composition);
                        }
                    } else {
                        opacity = AnimatableParser.parseShapeGroup(reader, composition, false);
                    }
                } else {
                    color = AnimatableParser.parseShapeGroup(reader, composition, false);
                }
            } else {
                name = reader.A();
            }
        }
        // Keys that never appear leave their value null, or false for hidden.
        return new ShapeTransformModel(name, color, opacity, transform, hidden);
    }
}
