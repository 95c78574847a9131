package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory key value storage.
 */
public class MemoryPreference {

  /**
   * A plain HashMap with no locking, so use from several threads needs outside synchronization.
   */
  private Map<String, String> values = new HashMap<>();

  private static String formatLongError(String key, String value, NumberFormatException exception) {
    return "getLong key="
        + key
        + ", value="
        + value
        + ", exception="
        + exception.toString();
  }

  /**
   * Return a long from storage, or the default value if missing or not a number.
   */
  public long getLong(final String key, long defaultValue) {
    String value = values.get(key);
    // Null or empty values return the default. A non-number such as "12a" logs a warning and also
    // returns the default.
    if (!TextUtils.isEmpty(value)) {
      try {
        return Long.parseLong(value);
      } catch (NumberFormatException exception) {
        LazyLogger.warn("MemoryPreference", () -> formatLongError(key, value, exception));
      }
    }
    return defaultValue;
  }

  /**
   * Return a string from storage, or the default value if missing or empty.
   */
  public String getString(final String key, String defaultValue) {
    String value = values.get(key);
    if (!TextUtils.isEmpty(value)) {
      return value;
    }
    return defaultValue;
  }

  /**
   * Set value.
   */
  public void putString(final String key, String value) {
    // Storing null or "" makes both getters return their default.
    values.put(key, value);
  }
}
