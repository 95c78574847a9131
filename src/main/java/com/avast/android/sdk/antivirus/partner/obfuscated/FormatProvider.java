/*
 * Deprecated contract that builds a java.text.Format from a field, reference and locale.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.text.Format;
import java.util.Locale;

@Deprecated
public interface FormatProvider {
    Format createFormat(String field, String comboReference, Locale locale);
}
