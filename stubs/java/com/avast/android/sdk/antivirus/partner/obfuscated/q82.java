// Stand-in for the UI library's text-size helper that caps how far a text view's size follows the system font scale.
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

public final class q82 {
    private q82() {
    }

    /** Sets the view's text to its unscaled size grown by the font scale only up to the level. */
    public static void c(Context context, TextView textView, int level) {
        float fontScale = context.getResources().getConfiguration().fontScale;
        float unscaled = textView.getTextSize() / fontScale;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FontSizeUtils.getSuitableFontSize(unscaled, fontScale, level));
    }
}
