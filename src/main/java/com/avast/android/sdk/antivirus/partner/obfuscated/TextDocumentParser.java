/*
 * Parses a JSON object describing one character glyph into a TextDocument. Keys are matched by
 * their position in PROPERTY_NAMES: "ch", "size", "w", "style" and "fFamily" give the character,
 * font size, width, style and font family. "data" holds an object whose "shapes" array is parsed
 * into shape groups. Unrecognized keys at both levels are passed over with g0 and j0, and any
 * field that never appears keeps its default of 0, null or '\0'.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.oplus.anim.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class TextDocumentParser {
    /**
     * Index order matters: "ch" is case 0 and "data" is case 5 in the switch below.
     */
    private final static JsonReader.a PROPERTY_NAMES = JsonReader.a.a("ch", "size", "w", "style", "fFamily", "data");
    private final static JsonReader.a SHAPES_NAME = JsonReader.a.a("shapes");

    // 解析 .json 文件
    static TextDocument parseTextDocument(JsonReader reader, AnimationComposition composition) throws IOException {
        List<ShapeGroup> shapes = new ArrayList<>();//新建一个数组
        reader.f();//解析

        //创建一些变量记录文本信息
        double fontSize = 0;
        double width = 0;
        String style = null;
        String fontFamily = null;
        char character = '\0';
        //while循环，监听到.json文件训法
        while (reader.hasNext()) {
            switch (reader.X(PROPERTY_NAMES)) {
                case 0:
                    // Only the first character is kept, so "ab" gives 'a'. The string must be
                    // non-empty.
                    character = reader.A().charAt(0);
                    break;
                case 1:
                    fontSize = reader.s();
                    break;
                case 2:
                    width = reader.s();
                    break;
                case 3:
                    style = reader.A();
                    break;
                case 4:
                    fontFamily = reader.A();
                    break;
                case 5:
                    // Enters the nested "data" object, whose keys are matched against SHAPES_NAME
                    // alone.
                    reader.f();
                    while (reader.hasNext()) {
                        switch (reader.X(SHAPES_NAME)) {
                            case 0:
                                reader.d();
                                while (reader.hasNext()) {
                                    // Each parsed shape is cast to ShapeGroup, so any other shape
                                    // type in this array throws ClassCastException.
                                    shapes.add((ShapeGroup) ShapeParser.parseShape(reader, composition));
                                }
                                reader.h();
                                break;
                            default:
                                reader.g0();
                                reader.j0();
                        }
                    }
                    reader.i();
                    break;
                default:
                    reader.g0();
                    reader.j0();
            }
        }
        reader.i();
        // Shapes keep the order in which they appear in the document.
        return new TextDocument(shapes, character, fontSize, width, style, fontFamily);
    }

}
