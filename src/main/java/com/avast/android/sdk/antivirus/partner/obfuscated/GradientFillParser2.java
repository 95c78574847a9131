/*
 * Reads one gradient-fill object from a Lottie JSON stream into a GradientFillShape. Keys are
 * matched by position in FILL_KEYS, so case 0 is "nm", case 1 is "g" and so on up to case 7 "hd";
 * the nested "g" object is matched against PROPERTY_KEYS. Keys not present keep their defaults:
 * null for most values, WINDING fill type and not hidden.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.graphics.Path;

import com.airbnb.lottie.model.content.GradientType;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.Collections;

class GradientFillParser2 {

    private static final JsonReader.Options FILL_KEYS = JsonReader.Options.of("nm", "g", "o", "t", "s", "e", "r", "hd");

    private static final JsonReader.Options PROPERTY_KEYS = JsonReader.Options.of("p", "k");

    static GradientFillShape parseGradientFill(JsonReader reader,
                                          CompositionContext composition) throws IOException {
        String name = null;
        GradientType gradientType = null;
        Path.FillType fillType = Path.FillType.WINDING;
        IntegerValueAnimation color = null;
        MultiKeyframeAnimation opacity = null;
        AnimatableFloatValue2 startPoint = null;
        AnimatableFloatValue2 endPoint = null;
        boolean hidden = false;

        while (reader.hasNext()) {
            switch (reader.selectName(FILL_KEYS)) {
                case 0:
                    name = reader.A();
                    break;
                case 1:
                    // The point count from "p" is only used if "p" comes before "k" in the JSON;
                    // otherwise -1 is passed to parseGradientColors.
                    int points = -1;
                    reader.f();
                    while (reader.hasNext()) {
                        switch (reader.selectName(PROPERTY_KEYS)) {
                            case 0:
                                points = reader.nextInt();
                                break;
                            case 1:
                                opacity = ShapeParsers.parseGradientColors(reader, composition, points);
                                break;
                            default:
                                reader.g0();
                                reader.j0();
                        }
                    }
                    reader.i();
                    break;
                case 2:
                    color = ShapeParsers.parseIntegerValue(reader, composition);
                    break;
                case 3:
                    // Only 1 gives LINEAR; any other number, such as 2, gives RADIAL.
                    gradientType = reader.nextInt() == 1 ? GradientType.LINEAR : GradientType.RADIAL;
                    break;
                case 4:
                    startPoint = ShapeParsers.parsePointValue(reader, composition);
                    break;
                case 5:
                    endPoint = ShapeParsers.parsePointValue(reader, composition);
                    break;
                case 6:
                    // 1 keeps WINDING and any other number gives EVEN_ODD.
                    fillType = reader.nextInt() == 1 ? Path.FillType.WINDING : Path.FillType.EVEN_ODD;
                    break;
                case 7:
                    hidden = reader.r();
                    break;

                default:
                    reader.g0();
                    reader.j0();
            }
        }

        // Without an "o" key the value falls back to one keyframe holding 100, so the shape never
        // receives null there.
        if (color == null) {
            color = new IntegerValueAnimation(Collections.singletonList(
                    new Keyframe2<>(100)));
        }

        // The value parsed from "g" goes in as opacity and the one from "o" as color, in that
        // argument order; the two nulls fill constructor slots this parser does not read.
        return new GradientFillShape(name, gradientType, fillType, opacity, color, startPoint, endPoint, null, null, hidden);
    }
}
