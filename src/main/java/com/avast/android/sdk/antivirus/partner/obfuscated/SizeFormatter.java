package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.icu.text.MeasureFormat;
import android.icu.util.Measure;
import android.icu.util.MeasureUnit;
import android.text.BidiFormatter;
import android.text.format.Formatter;

import androidx.lifecycle.ViewModel;

import com.oplus.phonemanager.common.BaseApplication;

import java.util.Locale;

/**
 * Turns byte counts into the size text that the screens and notifications show.
 */
public class SizeFormatter {

    /**
     * Keeps a size text in its own direction when it is placed inside right-to-left text.
     */
    public static String unicodeWrap(String sizeText) {
        return BidiFormatter.getInstance().unicodeWrap(sizeText);
    }

    /**
     * The platform's short size text in the context's locale, for example "1.50 MB".
     */
    public static String formatSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }

    /**
     * For the storage page, whose view model holds no context of its own: the size is formatted
     * with the application context.
     */
    public static String formatSize(ViewModel storageViewModel, long size) {
        return formatSize(BaseApplication.Companion.getAppContext(), size);
    }

    /**
     * A number of days as text, for example "3 days".
     */
    public static String formatTime(Context context, long day) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return MeasureFormat.getInstance(locale, MeasureFormat.FormatWidth.WIDE)
                .format(new Measure(day, MeasureUnit.DAY));
    }
}
