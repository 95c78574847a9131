/*
 * Builds a GradientFill from one JSON object of an animation file, going once over its keys and
 * holding each value in a local until the object ends. The key "g" holds a nested pair of keys,
 * "p" and "k", read in an inner loop. The point count from "p" is passed along with the color
 * keyframes from "k". Opacity and the start and end points go to AnimatableValueParsers with the
 * same reader and composition. When the object ends, the collected values go into one
 * GradientFill.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.graphics.Path;

import com.oplus.anim.model.content.GradientType;
import com.oplus.anim.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.Collections;

class GradientFillParser {

    /**
     * The outer switch cases 0 to 7 follow the order of these keys, so adding or reordering a key
     * means renumbering the cases to match.
     */
    private static final JsonReader.a NAMES = JsonReader.a.a(
            "nm", "g", "o", "t", "s", "e", "r", "hd");

    private static final JsonReader.a GRADIENT_NAMES = JsonReader.a.a("p", "k");

    static GradientFill parse(JsonReader reader, LottieComposition composition) throws IOException {
        String name = null;

        // Each of these stays null when its key is absent, and it reaches the GradientFill
        // constructor as null.
        GradientType gradientType = null;
        AnimatableGradientColorValue color = null;
        AnimatableIntegerValue opacity = null;
        AnimatablePointValue startPoint = null;
        AnimatablePointValue endPoint = null;
        Path.FillType fillType = Path.FillType.WINDING;

        boolean hidden = false;
        while (reader.hasNext()) {
            switch (reader.X(NAMES)) {
                case 0:
                    name = reader.A();
                    break;
                case 1:
                    // The -1 reaches parseGradientColor unchanged when "k" comes before "p" or "p"
                    // is missing, so the point count depends on key order inside this object.
                    int numPoints = -1;
                    reader.f();
                    while (reader.hasNext()) {
                        switch (reader.X(GRADIENT_NAMES)) {
                            case 0:
                                numPoints = reader.u();
                                break;
                            case 1:
                                color = AnimatableValueParsers.parseGradientColor(reader,
                                        composition, numPoints);
                                break;
                            default:
                                reader.g0();
                                reader.j0();
                                break;
                        }
                    }
                    reader.i();
                    break;
                case 2:
                    opacity = AnimatableValueParsers.parseInteger(reader, composition);
                    break;
                case 3:
                    // Only the value 1 gives LINEAR; any other number, such as 2, gives RADIAL.
                    gradientType = reader.u() == 1 ? GradientType.LINEAR : GradientType.RADIAL;
                    break;
                case 4:
                    startPoint = AnimatableValueParsers.parsePoint(reader, composition);
                    break;
                case 5:
                    endPoint = AnimatableValueParsers.parsePoint(reader, composition);
                    break;
                case 6:
                    // A rule value of 1 keeps WINDING, any other value gives EVEN_ODD, and a
                    // missing "r" keeps the WINDING default set above.
                    fillType = reader.u() == 1 ? Path.FillType.WINDING : Path.FillType.EVEN_ODD;
                    break;
                case 7:
                    hidden = reader.r();
                    break;
                default:
                    reader.g0();
                    reader.j0();
            }
        }

        if (opacity == null) {
            // Default to full opacity when none is given.
            opacity = new AnimatableIntegerValue(Collections.singletonList(new Keyframe<>(100)));
        }

        return new GradientFill(
                name, gradientType, fillType, color, opacity, startPoint, endPoint, null, null,
                hidden);
    }
}
