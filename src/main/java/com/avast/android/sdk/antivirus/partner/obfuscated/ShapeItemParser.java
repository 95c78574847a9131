/*
 * Reads the "ef" entry of a JSON object by passing each nested item to parseItem and keeping the
 * last non-null DelegateHolder built from shape data; other names at either level go to the
 * "Unknown key" branch.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

class ShapeItemParser {

    private static final JsonReader.a EFFECT_NAMES = JsonReader.a.a("ef");

    private static final JsonReader.a TY_V = JsonReader.a.a("ty", "v");


    /**
     * Returns a DelegateHolder from ShapeParsers.parseShapes only when case 1 follows a case 0
     * that set isVector; otherwise returns null.
     */
    private static DelegateHolder parseItem(JsonReader reader, CompositionContext c) throws IOException {
        DelegateHolder group = null;
        boolean isVector = false;
        reader.f();
        while (reader.hasNext()) {
            switch (reader.X(TY_V)) {
                case 0:
                    // isVector holds only for a value of 0, and a later case 0 can reset it.
                    isVector = reader.u() == 0;
                    break;

                case 1:
                    // If case 1 comes before case 0, isVector is still false and the shape data is
                    // not parsed.
                    if (isVector) {
                        group = new DelegateHolder(ShapeParsers.parseShapes(reader, c));
                    } else {
                        reader.j0();
                    }
                    break;

                default:
                    // Unknown key
                    reader.g0();
                    reader.j0();
            }
        }
        reader.i();
        return group;
    }


    static DelegateHolder parseItems(JsonReader reader, CompositionContext c) throws IOException {
        DelegateHolder effect = null;

        while (reader.hasNext()) {
            switch (reader.X(EFFECT_NAMES)) {
                case 0:
                    reader.d();
                    while (reader.hasNext()) {
                        DelegateHolder effectDelegate = parseItem(reader, c);
                        // Null results are ignored, so the last item that produced shapes wins.
                        if (effectDelegate != null) {
                            effect = effectDelegate;
                        }
                    }
                    reader.h();
                    break;

                default:
                    // Unknown key
                    reader.g0();
                    reader.j0();
                    continue;
            }
        }

        return effect;
    }
}
