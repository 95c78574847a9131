/*
 * Reads one mask object from a JSON reader into a Mask. It walks each named entry: "inv" sets the
 * inverted flag, "mode" picks the mask mode, "pt" and "o" are parsed by ValueParser into path and
 * opacity, and other names go to reader.j0(). Entries that never appear leave mode, path and
 * opacity null and inverted false; a repeated name keeps its last value.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.airbnb.lottie.model.content.Mask;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

class MaskParser {

  static Mask parse(JsonReader reader, CompositionContext composition) throws IOException {

    reader.f();
    Mask.MaskMode mode = null;
    PathValue maskPath = null;
    OpacityValue opacity = null;
    boolean inverted = false;

    while (reader.hasNext()) {
      String name = reader.x();
      switch (name) {
        case "inv":
          inverted = reader.r();
          break;
        case "mode":
          String modeName = reader.A();
          // Single-letter codes map to modes; "i" also records a warning on the composition, and
          // any other code is logged and treated as add.
          switch (modeName) {
            case "a":
              mode = Mask.MaskMode.MASK_MODE_ADD;
              break;
            case "s":
              mode = Mask.MaskMode.MASK_MODE_SUBTRACT;
              break;
            case "n":
              mode = Mask.MaskMode.MASK_MODE_NONE;
              break;
            case "i":
              composition
                  .addWarning("Animation contains intersect masks. They are not supported but will be treated like add masks.");
              mode = Mask.MaskMode.MASK_MODE_INTERSECT;
              break;
            default:
              AnimationLog.warning("Unknown mask mode " + modeName + ". Defaulting to Add.");
              mode = Mask.MaskMode.MASK_MODE_ADD;
          }
          break;
        case "pt":
          maskPath = ValueParser.parsePath(reader, composition);
          break;
        case "o":
          opacity = ValueParser.parseOpacity(reader, composition);
          break;
        // Unknown entry names are passed to reader.j0() so the loop can go on to the next name.
        default:
          reader.j0();
      }
    }
    reader.i();
    return new Mask(mode, maskPath, opacity, inverted);
  }
}
