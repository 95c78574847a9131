/*
 * Parses a shape from a JSON object whose keys are c for the closed flag, v for vertices, i for in
 * tangents and o for out tangents. The result is a start point plus one BezierSegment per edge. A
 * first pass fills the three point lists, and a second pass pairs them by index to build the
 * segments.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.graphics.PointF;

import com.oplus.anim.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShapeDataParser implements ValueParser<ShapeData> {
    public static final ShapeDataParser INSTANCE = new ShapeDataParser();
    private static final JsonReader.a NAMES = JsonReader.a.a("c", "v", "i", "o");

    private ShapeDataParser() {
    }

    @Override // com.avast.android.sdk.antivirus.partner.obfuscated.ValueParser
    public ShapeData parse(JsonReader jsonReader, float f) throws IOException {
        // The object may be wrapped in an array; the opening bracket is consumed here and the
        // closing bracket after the object.
        if (jsonReader.G() == JsonReader.Token.BEGIN_ARRAY) {
            jsonReader.d();
        }
        jsonReader.f();
        boolean closed = false;
        List<PointF> vertices = null;
        List<PointF> inTangents = null;
        List<PointF> outTangents = null;
        while (jsonReader.hasNext()) {
            int nameIndex = jsonReader.X(NAMES);
            if (nameIndex == 0) {
                closed = jsonReader.r();
            } else if (nameIndex == 1) {
                vertices = JsonUtils.parsePoints(jsonReader, f);
            } else if (nameIndex == 2) {
                inTangents = JsonUtils.parsePoints(jsonReader, f);
            } else if (nameIndex != 3) {
                jsonReader.g0();
                jsonReader.j0();
            } else {
                outTangents = JsonUtils.parsePoints(jsonReader, f);
            }
        }
        jsonReader.i();
        if (jsonReader.G() == JsonReader.Token.END_ARRAY) {
            jsonReader.h();
        }
        // All three lists must be present, even when empty, or parsing fails.
        if (vertices == null || inTangents == null || outTangents == null) {
            throw new IllegalArgumentException("Shape data was missing information.");
        }
        // An empty vertex list gives an open shape at the origin with no segments, even when c was
        // true.
        if (vertices.isEmpty()) {
            return new ShapeData(new PointF(), false, Collections.emptyList());
        }
        int size = vertices.size();
        PointF initialPoint = vertices.get(0);
        ArrayList<BezierSegment> segments = new ArrayList<>(size);
        // Segment i runs from vertex i-1 to vertex i, using out tangent i-1 and in tangent i. With
        // 3 vertices an open shape gets 2 segments, and a closed one gets a third from the last
        // vertex back to the first. A tangent list shorter than the vertex list throws
        // IndexOutOfBoundsException.
        for (int i = 1; i < size; i++) {
            PointF vertex = vertices.get(i);
            int previous = i - 1;
            segments.add(new BezierSegment(bu3.a(vertices.get(previous), outTangents.get(previous)), bu3.a(vertex, inTangents.get(i)), vertex));
        }
        if (closed) {
            PointF firstVertex = vertices.get(0);
            int last = size - 1;
            segments.add(new BezierSegment(bu3.a(vertices.get(last), outTangents.get(last)), bu3.a(firstVertex, inTangents.get(0)), firstVertex));
        }
        return new ShapeData(initialPoint, closed, segments);
    }
}
