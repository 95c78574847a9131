/*
 * Parses one path keyframe. It peeks whether the next token opens an object, then passes that
 * flag, the canvas scale and the point parser to KeyframeReader. The resulting keyframe is wrapped
 * together with its composition.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.oplus.anim.parser.moshi.JsonReader;

import java.io.IOException;

class PathPropertyParser {
    static AnimPathKeyframe parse(JsonReader reader, AnimComposition
            composition) throws IOException {
        boolean hasExpressions = reader.G() == JsonReader.Token.BEGIN_OBJECT;
        AnimKeyframe keyframe = KeyframeReader.read(reader, composition,
                CanvasUtils.getScale(), PointValueParser.INSTANCE, hasExpressions, false);
        return new AnimPathKeyframe(composition, keyframe);
    }
}
