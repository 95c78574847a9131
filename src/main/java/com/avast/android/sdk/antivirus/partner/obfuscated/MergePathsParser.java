/*
 * Builds a MergePaths from one JSON object by reading properties until the reader reports none
 * left. The three known names fill name, mode and hidden; other properties are skipped.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.airbnb.lottie.model.content.MergePaths;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

class MergePathsParser {
    private static final JsonReader.a NAMES = JsonReader.a.a("nm", "mm", "hd");

    static MergePaths parse(JsonReader reader) throws IOException {
        String name = null;
        MergePaths.MergePathsMode mode = null;
        boolean hidden = false;

        while (reader.hasNext()) {
            switch (reader.X(NAMES)) {
                case 0:
                    name = reader.A();
                    break;
                case 1:
                    // The value read here is turned into a mode with MergePathsMode.forId.
                    mode = MergePaths.MergePathsMode.forId(reader.u());
                    break;
                case 2:
                    hidden = reader.r();
                    break;
                default:
                    // Unknown property. Skip it
                    reader.g0();
                    reader.j0();
            }
        }
        // Properties that were not in the input keep their starting values: name and mode null,
        // hidden false.
        return new MergePaths(name, mode, hidden);
    }
}
