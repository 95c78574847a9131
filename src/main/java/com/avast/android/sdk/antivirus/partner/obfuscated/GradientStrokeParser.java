/*
 * Reads one gradient stroke object from an animation JSON stream into an a, filling local
 * variables key by key and building the result once no keys remain. Nested loops handle the color
 * block and the dash list, each with its own key list. Scalar keys overwrite earlier values if
 * repeated; keys left out stay null, false or zero, except the integer value at case 2, which gets
 * a default.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.oplus.anim.model.content.GradientType;
import com.oplus.anim.model.content.ShapeStroke;
import com.oplus.anim.model.content.a;
import com.oplus.anim.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class GradientStrokeParser {
    private static final JsonReader.a NAMES = JsonReader.a.a("nm", "g", "o", "t", "s", "e", "w", "lc", "lj", "ml", "hd", "d");
    private static final JsonReader.a KEYFRAME_NAMES = JsonReader.a.a("p", "k");
    private static final JsonReader.a ENTRY_NAMES = JsonReader.a.a("n", "v");

    GradientStrokeParser() {
    }

    static a parse(JsonReader jsonReader, LottieComposition lottieComposition) throws IOException {
        // Collects dash and gap animations in entry order across every dash list read; it is
        // passed to the result even when empty.
        List<FloatKeyframeAnimation> arrayList = new ArrayList<>();
        float f = 0.0f;
        String str = null;
        GradientType gradientType = null;
        AnimatableGradientColorValue animatableGradientColorValue = null;
        AnimatableFloatValue animatableFloatValue = null;
        AnimatableFloatValue animatableFloatValue2 = null;
        FloatKeyframeAnimation floatKeyframeAnimation = null;
        ShapeStroke.LineCapType lineCapType = null;
        ShapeStroke.LineJoinType lineJoinType = null;
        FloatKeyframeAnimation floatKeyframeAnimation2 = null;
        boolean z = false;
        AnimatableIntegerValue animatableIntegerValue = null;
        while (jsonReader.hasNext()) {
            switch (jsonReader.X(NAMES)) {
                case 0:
                    str = jsonReader.A();
                    break;
                case 1:
                    jsonReader.f();
                    // Reset for each color block; stays -1 when the case 0 entry is missing or
                    // comes after the case 1 entry, because parseGradientColor receives whatever i
                    // holds at that moment.
                    int i = -1;
                    while (jsonReader.hasNext()) {
                        switch (jsonReader.X(KEYFRAME_NAMES)) {
                            case 0:
                                i = jsonReader.u();
                                break;
                            case 1:
                                animatableGradientColorValue = AnimatableValueParser.parseGradientColor(jsonReader, lottieComposition, i);
                                break;
                            default:
                                jsonReader.g0();
                                jsonReader.j0();
                                break;
                        }
                    }
                    jsonReader.i();
                    break;
                case 2:
                    animatableIntegerValue = AnimatableValueParser.parseIntegerValue(jsonReader, lottieComposition);
                    break;
                case 3:
                    // Example: a value of 1 gives LINEAR; 2, 0 or any other value gives RADIAL.
                    gradientType = jsonReader.u() == 1 ? GradientType.LINEAR : GradientType.RADIAL;
                    break;
                case 4:
                    animatableFloatValue = AnimatableValueParser.parseFloatValue(jsonReader, lottieComposition);
                    break;
                case 5:
                    animatableFloatValue2 = AnimatableValueParser.parseFloatValue(jsonReader, lottieComposition);
                    break;
                case 6:
                    floatKeyframeAnimation = AnimatableValueParser.parseFloat(jsonReader, lottieComposition);
                    break;
                case 7:
                    // The stored code is 1-based: 1 picks the first LineCapType constant, 2 the
                    // second.
                    lineCapType = ShapeStroke.LineCapType.values()[jsonReader.u() - 1];
                    break;
                case 8:
                    // Same 1-based mapping as the cap type, over the LineJoinType constants.
                    lineJoinType = ShapeStroke.LineJoinType.values()[jsonReader.u() - 1];
                    break;
                case 9:
                    // Read as a double and narrowed to float; stays 0 when the key is absent.
                    f = (float) jsonReader.s();
                    break;
                case 10:
                    z = jsonReader.r();
                    break;
                case 11:
                    // dash entries: "o" is the offset, "d" and "g" are dash and gap lengths
                    jsonReader.d();
                    while (jsonReader.hasNext()) {
                        jsonReader.f();
                        // Cleared for each entry so one entry's name or value never carries into
                        // the next.
                        String str2 = null;
                        FloatKeyframeAnimation floatKeyframeAnimation3 = null;
                        while (jsonReader.hasNext()) {
                            switch (jsonReader.X(ENTRY_NAMES)) {
                                case 0:
                                    str2 = jsonReader.A();
                                    break;
                                case 1:
                                    floatKeyframeAnimation3 = AnimatableValueParser.parseFloat(jsonReader, lottieComposition);
                                    break;
                                default:
                                    jsonReader.g0();
                                    jsonReader.j0();
                                    break;
                            }
                        }
                        jsonReader.i();
                        // A later "o" entry replaces an earlier one; entries with any other name
                        // are parsed but dropped.
                        if (str2.equals("o")) {
                            floatKeyframeAnimation2 = floatKeyframeAnimation3;
                        } else if (str2.equals("d") || str2.equals("g")) {
                            // Each dash or gap entry turns on performance tracking on the
                            // composition before it is appended to the shared list.
                            lottieComposition.setPerformanceTrackingEnabled(true);
                            arrayList.add(floatKeyframeAnimation3);
                        }
                    }
                    jsonReader.h();
                    // Example: a single "d" entry leaves [d], which becomes [d, d], so the one
                    // animation fills both positions; a second dash list would append after these.
                    if (arrayList.size() == 1) {
                        arrayList.add(arrayList.get(0));
                    }
                    break;
                default:
                    jsonReader.g0();
                    jsonReader.j0();
                    break;
            }
        }
        if (animatableIntegerValue == null) {
            // Example: with no case 2 key, the stroke gets a constant value of 100 as its only
            // keyframe.
            animatableIntegerValue = new AnimatableIntegerValue(Collections.singletonList(new Keyframe<>(100)));
        }
        // The gradient type, color value and other parsed values may still be null here when their
        // keys were absent.
        return new a(str, gradientType, animatableGradientColorValue, animatableIntegerValue, animatableFloatValue, animatableFloatValue2, floatKeyframeAnimation, lineCapType, lineJoinType, f, arrayList, floatKeyframeAnimation2, z);
    }
}
