/*
 * Reads a keyframe list from a JSON object in which only the "k" entry is used and every other
 * entry is skipped. A string token in place of the object is treated as an expression: a warning
 * is added to the composition and an empty list is returned. KeyframeFactory turns the "k" value
 * into keyframes, then linkKeyframes chains them so each one ends where the next begins.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class KeyframeParser2 {
    /**
     * A name's position in this list is the case number switched on below, so "k" maps to case 0.
     */
    static JsonReader.Options KEYFRAME_NAMES = JsonReader.Options.of("k");

    static <T> List<Keyframe2<T>> parseKeyframes(
            JsonReader reader, CompositionContext composition, float scale, ValueParser<T> valueParser,
            boolean multiDimensional ) throws IOException {
        List<Keyframe2<T>> keyframes = new ArrayList<>();

        if (reader.G() == JsonReader.Token.STRING) {
            composition.addWarning("Lottie doesn't support expressions.");
            return keyframes;
        }

        reader.f();
        while (reader.hasNext()) {
            switch (reader.X(KEYFRAME_NAMES)) {
                case 0:
                    if (reader.G() == JsonReader.Token.BEGIN_ARRAY) {
                        reader.d();
                        // An array that opens with a number, e.g. [10, 20], is one static value,
                        // so a single keyframe is built with the animated flag false. An array of
                        // anything else gives one animated keyframe per element.
                        if (reader.G() == JsonReader.Token.NUMBER) {
                            // For properties in which the static value is an array of numbers.
                            keyframes.add(KeyframeFactory.create(
                                    reader, composition, scale, valueParser, false, multiDimensional));
                        } else {
                            while (reader.hasNext()) {
                                keyframes.add(KeyframeFactory.create(
                                        reader, composition, scale, valueParser, true, multiDimensional));
                            }
                        }
                        reader.h();
                    } else {
                        // Any non-array value is also read as a single static keyframe.
                        keyframes.add(KeyframeFactory.create(
                                reader, composition, scale, valueParser, false, multiDimensional));
                    }
                    break;
                default:
                    reader.j0();
            }
        }
        reader.i();

        linkKeyframes(keyframes);

        return keyframes;
    }

    public static <T> void linkKeyframes(List<? extends Keyframe2<T>> keyframes) {
        int size = keyframes.size();
        // Stops one short of the end because each step reads the following keyframe.
        for (int i = 0; i < size - 1; i++) {
            // Each keyframe ends where the next one starts; a missing end value is taken from the next start value.
            Keyframe2<T> keyframe = keyframes.get(i);
            Keyframe2<T> nextKeyframe = keyframes.get(i + 1);
            keyframe.endFrame = nextKeyframe.startFrame;

            // Only an absent end value is filled in; an explicit one is kept. Path keyframes
            // rebuild their path because it depends on both values.
            if (keyframe.endValue == null && nextKeyframe.startValue != null) {
                keyframe.endValue = nextKeyframe.startValue;
                if (keyframe instanceof PathKeyframe2) {
                    ((PathKeyframe2<?>) keyframe).createPath();
                }
            }
        }

        // Example: keyframes starting at frames 0, 10 and 20 get end frames 10 and 20 for the
        // first two, and the third keeps its own. If the third lacks a start or end value it is
        // dropped, leaving two. A lone keyframe is never removed.
        Keyframe2<?> lastKeyframe = keyframes.get(size - 1);
        if ((lastKeyframe.startValue == null || lastKeyframe.endValue == null) && keyframes.size() > 1) {
            keyframes.remove(lastKeyframe);
        }
    }
}
