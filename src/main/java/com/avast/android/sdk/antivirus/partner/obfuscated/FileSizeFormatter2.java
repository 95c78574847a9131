package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.text.NumberFormat;

public final class FileSizeFormatter2 {

  /**
   * Converts bytes to a human readable string. This version uses binary prefixes (1KiB = 1024B) and one decimal point.
   */
  public static String formatBytes(long bytes) {
    return formatBytesWithPrecision(bytes, 1, true, false);
  }

  /**
   * Converts bytes to a human readable string. Sizes are always divided by 1024.
   * 
   * @param bytes Amount of bytes.
   * @param decimalPrecision Amount of decimal points.
   * @param trimTrailingZeros Trim trailing zeros.
   * @param siUnits Use SI prefixes (kB) instead of binary ones (KiB).
   * @return Human readable string according to specified options.
   */
  public static String formatBytesWithPrecision(long bytes, int decimalPrecision, boolean trimTrailingZeros, boolean siUnits) {
    int unit = 1024;
    // Below 1024 bytes no prefix is used, and the count gets locale grouping; 512 gives "512 B".
    if (bytes < unit) {
      return NumberFormat.getInstance().format(bytes) + " B";
    }

    double bytesDouble = (double) bytes;
    // exp counts the 1024 steps: 1536 gives exp 1, "1.5 KiB", and 1048576 gives exp 2, "MiB".
    // Long.MAX_VALUE is below 1024^7, so exp never exceeds 6, the length of the prefix string.
    int exp = (int) (Math.log(bytesDouble) / Math.log(unit));
    String units = (siUnits ? "kMGTPE" : "KMGTPE");
    String pre = units.charAt(exp - 1) + (siUnits ? "" : "i");

    // Adjust decimal precision
    String result = String.format("%." + decimalPrecision + "f", bytesDouble / Math.pow(unit, exp));

    // With precision 1, "2.0" becomes "2" and "1.5" stays. Precision 0 is skipped so that integer
    // zeros, as in "10", are not stripped.
    if (trimTrailingZeros && decimalPrecision > 0) {
      // Remove trailing zeros, then a trailing '.' or ','
      result = result.replaceAll("[0]*$", "").replaceAll("[.,]$", "");
    }

    return result + " " + pre + "B";
  }
}
