package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.io.IOException;

/** Converter that parses a {@link ResponseBody}'s text as a {@link Double}. */
final class DoubleConverter implements Converter<ResponseBody, Double> {
  /**
   * Holds no state, so one shared instance serves all calls.
   */
  static final DoubleConverter INSTANCE = new DoubleConverter();

  @Override
  public Double convert(ResponseBody value) throws IOException {
    // Text that Double.parseDouble rejects throws NumberFormatException to the caller.
    return Double.parseDouble(value.s());
  }
}
