/*
 * Stateless singleton parser that turns the JSON at the reader's position into a PointF through
 * PointParserUtils, passing the scale along.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.graphics.PointF;

import com.oplus.anim.parser.moshi.JsonReader;

import java.io.IOException;

public class PointFParser implements ValueParser2<PointF> {
  /**
   * Shared instance; the private constructor keeps it the only one.
   */
  public static final PointFParser INSTANCE = new PointFParser();

  private PointFParser() {
  }

  @Override
  public PointF parse(JsonReader jsonReader, float scale) throws IOException {
    return PointParserUtils.parsePointF(jsonReader, scale);
  }
}
