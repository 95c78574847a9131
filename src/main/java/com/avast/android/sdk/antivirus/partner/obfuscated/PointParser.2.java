package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.oplus.anim.parser.moshi.JsonReader;

import java.io.IOException;

public class PointParser implements ValueParser<PointF> {
    public static final PointParser INSTANCE = new PointParser();

    private PointParser() {}

    @Override public PointF parse(JsonReader reader, float scale) throws IOException {
        boolean isArray = reader.G() == JsonReader.Token.BEGIN_ARRAY;
        if (isArray) {
            reader.d();
        }
        float x = (float) reader.s();
        float y = (float) reader.s();
        while (reader.hasNext()) {
            reader.j0();
        }
        // Checked against the same flag as the opening call, so the two calls stay paired.
        if (isArray) {
            reader.h();
        }
        // Values are divided by 100 and then scaled; x = 50 with scale 2 gives 1.0.
        return new PointF((x / 100) * scale, (y / 100) * scale);
    }
}
