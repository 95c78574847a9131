// Stands in for the maker's UI library unit conversion utility (byte counts as size text).
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.text.format.Formatter;

public class UnitConverter {

    private final Context context;

    public UnitConverter(Context context) {
        this.context = context;
    }

    public String getUnitValue(long size) {
        return Formatter.formatFileSize(context, size);
    }
}
