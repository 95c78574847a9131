/*
 * Reads one shape object from an animation JSON stream and hands it to the parser for its type.
 * The key loop runs until "ty" supplies the type string, picking up "d" along the way. The string
 * is then mapped to an index that selects one of fourteen type-specific parsers, each given the
 * same reader and composition context. Afterwards any entries left in the object are looped over
 * before the final reader call.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

class ShapeParser2 {
    /**
     * Key order matters: the checks below treat position 0 ("ty") as the type and position 1 ("d")
     * as the integer passed to the ellipse and polystar parsers.
     */
    private static final JsonReader.a TYPE_KEYS = JsonReader.a.a("ty", "d");

    ShapeParser2() {
    }

    static ContentModel parseShape(JsonReader jsonReader, CompositionContext compositionContext) throws IOException {
        jsonReader.f();
        ContentModel contentModel = null;
        String str = null;
        // 2 is used when no "d" key comes before "ty"; because the loop stops at "ty", a "d"
        // appearing after it is never read here.
        int d = 2;
        // Reads keys until the shape type is found
        while (jsonReader.hasNext()) {
            int keyIndex = jsonReader.X(TYPE_KEYS);
            if (keyIndex == 0) {
                str = jsonReader.A();
                break;
            } else if (keyIndex != 1) {
                // Any key other than "ty" or "d" goes through these two reader calls before the
                // next key is tried.
                jsonReader.g0();
                jsonReader.j0();
            } else {
                d = jsonReader.u();
            }
        }
        if (str == null) {
            // An object with no "ty" key yields null, and in that case the trailing reader calls
            // below are not made.
            return null;
        }
        int shapeType;
        // Each recognised two-letter type maps to a fixed index from 0 to 13 used by the chain
        // below; any other string gives -1.
        switch (str) {
            case "el":
                shapeType = 0;
                break;
            case "fl":
                shapeType = 1;
                break;
            case "gf":
                shapeType = 2;
                break;
            case "gr":
                shapeType = 3;
                break;
            case "gs":
                shapeType = 4;
                break;
            case "mm":
                shapeType = 5;
                break;
            case "rc":
                shapeType = 6;
                break;
            case "rd":
                shapeType = 7;
                break;
            case "rp":
                shapeType = 8;
                break;
            case "sh":
                shapeType = 9;
                break;
            case "sr":
                shapeType = 10;
                break;
            case "st":
                shapeType = 11;
                break;
            case "tm":
                shapeType = 12;
                break;
            case "tr":
                shapeType = 13;
                break;
            default:
                shapeType = -1;
                break;
        }
        if (shapeType == 0) {
            contentModel = EllipseParser.parse(jsonReader, compositionContext, d);
        } else if (shapeType == 1) {
            contentModel = FillParser.parse(jsonReader, compositionContext);
        } else if (shapeType == 2) {
            contentModel = GradientFillParser2.parseGradientFill(jsonReader, compositionContext);
        } else if (shapeType == 3) {
            contentModel = GroupParser.parse(jsonReader, compositionContext);
        } else if (shapeType == 4) {
            contentModel = GradientStrokeParser.parse(jsonReader, compositionContext);
        } else if (shapeType == 5) {
            contentModel = MergePathsParser.parse(jsonReader);
            // The merge-paths content is still returned; the warning is only recorded on the
            // composition context.
            compositionContext.addWarning("Animation contains merge paths. Merge paths are only supported on KitKat+ and must be manually enabled by calling enableMergePathsForKitKatAndAbove().");
        } else if (shapeType == 6) {
            contentModel = RectangleParser.parse(jsonReader, compositionContext);
        } else if (shapeType == 7) {
            contentModel = ShapeLayerParser2.parseShapeLayer(jsonReader, compositionContext);
        } else if (shapeType == 8) {
            contentModel = ShapeLayerParser3.parse(jsonReader, compositionContext);
        } else if (shapeType == 9) {
            contentModel = ShapePathParser.parse(jsonReader, compositionContext);
        } else if (shapeType == 10) {
            contentModel = PolystarParser.parse(jsonReader, compositionContext, d);
        } else if (shapeType == 11) {
            contentModel = StrokeParser.parse(jsonReader, compositionContext);
        } else if (shapeType == 12) {
            contentModel = TrimPathParser.parse(jsonReader, compositionContext);
        } else if (shapeType != 13) {
            ErrorLogger2.warning("Unknown shape type " + str);
        } else {
            contentModel = TransformParser.parseTransform(jsonReader, compositionContext);
        }
        // Whatever the chosen type parser left unread in this object is consumed here, whichever
        // parser ran.
        while (jsonReader.hasNext()) {
            jsonReader.j0();
        }
        jsonReader.i();
        return contentModel;
    }
}
