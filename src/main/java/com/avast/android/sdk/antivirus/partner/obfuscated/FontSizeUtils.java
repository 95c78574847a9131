package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.util.TypedValue;

/**
 * Text sizes that follow the system font scale only up to a level: level 1 keeps the size, each
 * further level lets the text grow by 15% more.
 */
public final class FontSizeUtils {
    private FontSizeUtils() {
    }

    public static float getSuitableFontSize(float textSize, float scale, int level) {
        float maxScale = 1f + 0.15f * (Math.max(level, 1) - 1);
        return textSize * Math.min(scale, maxScale);
    }

    /** The size in pixels of a dp value, scaled as getSuitableFontSize says. */
    public static float getSuitableTextSize(Context context, float dp, int level) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
        return getSuitableFontSize(px, context.getResources().getConfiguration().fontScale, level);
    }
}
