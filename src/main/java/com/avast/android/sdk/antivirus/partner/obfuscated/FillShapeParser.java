/*
 * Reads one JSON fill object into a FillShape. Each key's index in PROPERTY_NAMES picks which
 * local gets set, and color and opacity are parsed through ValueParsers with the composition.
 * Defaults fill in whatever the object leaves out.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.graphics.Path;

import com.oplus.anim.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.Collections;

class FillShapeParser {
    /**
     * Each name's position is its case number in parse, so reordering this list reassigns fields.
     */
    private static final JsonReader.a PROPERTY_NAMES = JsonReader.a.a("nm", "c", "o", "fillEnabled", "r", "hd");


    static FillShape parse(
            JsonReader reader, AnimComposition composition)
            throws IOException {
        String name = null;
        AnimIntegerValue opacity = null;
        AnimColorValue color = null;
        boolean fillEnabled = false;
        boolean hidden = false;
        int fillType = 1;

        while (reader.hasNext()) {
            switch (reader.X(PROPERTY_NAMES)) {
                case 0:
                    name = reader.A();
                    break;
                case 1:
                    color = ValueParsers.parseColor(reader, composition);
                    break;
                case 2:
                    opacity = ValueParsers.parseInteger(reader, composition);
                    break;
                case 3:
                    fillEnabled = reader.r();
                    break;
                case 4:
                    fillType = reader.u();
                    break;
                case 5:
                    hidden = reader.r();
                    break;
                default:
                    reader.g0();
                    reader.j0();
            }
        }

        // A missing opacity becomes one keyframe holding 100, so FillShape never receives a null
        // opacity.
        if (opacity == null) {
            opacity = new AnimIntegerValue(Collections.singletonList(new AnimKeyframe<>(100)));
        }

        // Only fill type 1 gives WINDING; any other value, e.g. 2, gives EVEN_ODD, and an absent
        // key keeps the default 1.
        return new FillShape(name, fillEnabled, fillType == 1 ? Path.FillType.WINDING : Path.FillType.EVEN_ODD, color,
                opacity, hidden);
    }
}
