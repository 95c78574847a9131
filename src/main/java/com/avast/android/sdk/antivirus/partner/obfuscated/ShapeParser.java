package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.oplus.anim.parser.moshi.JsonReader;

import java.io.IOException;

class ShapeParser {
  /**
   * Index 0 is "ty" and index 1 is "d", matching the cases in the key loop.
   */
  private static final JsonReader.a SHAPE_KEYS =
      JsonReader.a.a("ty", "d");

  static ContentModel parseShape(
      JsonReader reader, LottieComposition composition)
      throws IOException {
    String type = null;
    // Unfortunately there isn't a sane way to deserialize shapes using the standard approach.
    // Shapes aren't wrapped in their own object so there isn't a good way to know that we're
    // parsing
    // the right shape without parsing the "ty" first. Then, in order to parse the shape correctly
    // we
    // need to deserialize to the correct object but 'reader' would be well passed this point.
    // Therefore, we need to parse the object in order and hold on to any objects we may need in
    // order
    // to deserialize the correct shape.
    reader.f();
    // The "ty" should be first but just to be safe. . .
    int d = 2;
    // Stops at "ty" so the rest of the same object is read by the parser chosen for that type. A
    // "d" seen before it is kept for ellipses and stars, with 2 as the default.
    typeLoop:
    while (reader.hasNext()) {
      switch (reader.X(SHAPE_KEYS)) {
        case 0:
          type = reader.A();
          break typeLoop;
        case 1:
          d = reader.u();
          break;
        default:
          reader.g0();
          reader.j0();
      }
    }
    // An object without "ty" yields null.
    if (type == null) {
      return null;
    }

    ContentModel model = null;
    switch (type) {
      case "gr":
        model = GroupParser.parse(reader, composition);
        break;
      case "st":
        model = StrokeParser.parse(reader, composition);
        break;
      case "gs":
        model = GradientStrokeParser.parse(reader, composition);
        break;
      case "fl":
        model = ShapeFillParser.parse(reader, composition);
        break;
      case "gf":
        model = GradientFillParser.parse(reader, composition);
        break;
      case "tr":
        model = KeyframeParser.parseTransform(reader, composition);
        break;
      case "sh":
        model = PathParser.parse(reader, composition);
        break;
      case "el":
        model = EllipseParser.parse(reader, composition, d);
        break;
      case "rc":
        model = RectangleParser.parse(reader, composition);
        break;
      case "tm":
        model = TrimPathParser.parse(reader, composition);
        break;
      case "sr":
        model = StarParser.parse(
            reader, composition, d);
        break;
      case "mm":
        model = MergePathsParser.parse(reader);
        composition.addWarning("Animation contains merge paths. Merge paths are only " +
            "supported on KitKat+ and must be manually enabled by calling " +
            "enableMergePathsForKitKatAndAbove().");
        break;
      case "rd":
        model = RoundedCornersParser.parse(reader, composition);
        break;
      case "rp":
        model = ShapeLayerParser.parseShapeLayer(reader, composition);
        break;
      default:
        ErrorLogger3.warning("Unknown shape type " + type);
    }

    // Skips whatever keys the chosen parser left, or all of them for an unknown type, so the
    // object can be closed.
    while (reader.hasNext()) {
      reader.j0();
    }
    reader.i();
    return model;
  }
}
