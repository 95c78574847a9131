/*
 * Formats numbers with the device's default locale and looks up the percent character for a
 * context's configured locale.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberFormatUtils {
    public static String formatFloat(float value, int digitAfterDot) {
        // digitAfterDot is built into the pattern; for example 2 gives "%.2f", turning 3.14159f
        // into "3.14".
        return String.format(Locale.getDefault(), "%." + digitAfterDot + "f", value);
    }

    public static String formatInt(int value) {
        return String.format(Locale.getDefault(), "%d", value);
    }

    public static String formatLong(long value) {
        return String.format(Locale.getDefault(), "%d", value);
    }

    public static String getPercentSign(Context context) {
        // Uses the context configuration's locale, which can differ from the Locale.getDefault()
        // used by the other methods.
        DecimalFormatSymbols symbol = new DecimalFormatSymbols(context.getResources().getConfiguration().locale);
        return Character.toString(symbol.getPercent());
    }
}
