/*
 * Parses one Lottie text document object from a JsonReader into a DocumentData. Each recognised
 * key fills one local value that starts from a default, and keys outside PROPERTY_KEYS go to the
 * default branch. The collected values reach the DocumentData constructor once the loop ends. Only
 * box position and box size are multiplied by scale. Callers use the single shared INSTANCE, since
 * the constructor is private.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.graphics.PointF;

import com.airbnb.lottie.model.DocumentData;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public class DocumentDataParser implements ValueParser<DocumentData> {
    public static final DocumentDataParser INSTANCE = new DocumentDataParser();
    /**
     * Case numbers in parse follow this order, so a new key belongs at the end with a matching
     * case.
     */
    private static final JsonReader.a PROPERTY_KEYS = JsonReader.a.a("t", "f", "s", "j", "tr", "lh", "ls", "fc", "sc", "sw", "of", "ps", "sz");

    private DocumentDataParser() {
    }

    @Override
    public DocumentData parse(JsonReader reader, float scale) throws IOException {
        reader.f();
        String text = null;
        String fontName = null;
        // Defaults when a key is absent: CENTER justification, strokeOverFill true, null text,
        // font and boxes, and 0 for every number.
        DocumentData.Justification justification = DocumentData.Justification.CENTER;
        PointF boxPosition = null;
        PointF boxSize = null;
        float fontSize = 0.0f;
        float lineHeight = 0.0f;
        float baselineShift = 0.0f;
        float strokeWidth = 0.0f;
        int tracking = 0;
        int fillColor = 0;
        int strokeColor = 0;
        boolean strokeOverFill = true;
        while (reader.hasNext()) {
            switch (reader.X(PROPERTY_KEYS)) {
                case 0:
                    text = reader.A();
                    break;
                case 1:
                    fontName = reader.A();
                    break;
                case 2:
                    fontSize = (float) reader.s();
                    break;
                case 3:
                    int justificationInt = reader.u();
                    // Any number below 0 or above CENTER's ordinal keeps CENTER, so -1 gives
                    // CENTER; numbers in range index the enum values.
                    justification = DocumentData.Justification.CENTER;
                    if (justificationInt <= justification.ordinal() && justificationInt >= 0) {
                        justification = DocumentData.Justification.values()[justificationInt];
                        break;
                    }
                    break;
                case 4:
                    tracking = reader.u();
                    break;
                case 5:
                    lineHeight = (float) reader.s();
                    break;
                case 6:
                    baselineShift = (float) reader.s();
                    break;
                case 7:
                    fillColor = PointParser.readColor(reader);
                    break;
                case 8:
                    strokeColor = PointParser.readColor(reader);
                    break;
                case 9:
                    strokeWidth = (float) reader.s();
                    break;
                case 10:
                    strokeOverFill = reader.r();
                    break;
                case 11:
                    reader.d();
                    // Both values are multiplied by scale, so 10 and 20 with a scale of 2 give a
                    // point at 20, 40; font size, line height and stroke width are never scaled.
                    boxPosition = new PointF(((float) reader.s()) * scale, ((float) reader.s()) * scale);
                    reader.h();
                    break;
                case 12:
                    reader.d();
                    boxSize = new PointF(((float) reader.s()) * scale, ((float) reader.s()) * scale);
                    reader.h();
                    break;
                default:
                    reader.g0();
                    reader.j0();
                    break;
            }
        }
        reader.i();
        return new DocumentData(text, fontName, fontSize, justification, tracking, lineHeight, baselineShift, fillColor, strokeColor, strokeWidth, strokeOverFill, boxPosition, boxSize);
    }
}
