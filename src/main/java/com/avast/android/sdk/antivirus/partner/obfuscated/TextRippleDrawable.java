/*
 * Ripple drawable with a transparent content layer and an IndexedView built from index as its
 * mask. Its ripple colors come from a theme press color and transparent. Padding from two
 * dimension resources is applied only when applyPadding is true.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;

import com.support.appcompat.R;

public class TextRippleDrawable extends RippleDrawable {
    private static final int TRANSPARENT_COLOR = Color.parseColor("#00000000");

    public TextRippleDrawable(Context context, int index, boolean applyPadding) {
        super(ColorStateListUtils.createColorStateList(ColorUtils2.getAttrColor(context, getPressBackgroundAttr()), TRANSPARENT_COLOR), new ColorDrawable(TRANSPARENT_COLOR), new IndexedView(index));
        if (applyPadding) {
            applyTextPadding(context);
        }
    }

    private void applyTextPadding(Context context) {
        int paddingHor = context.getResources().getDimensionPixelOffset(R.dimen.text_ripple_bg_padding_horizontal);
        int paddingVer = context.getResources().getDimensionPixelOffset(R.dimen.text_ripple_bg_padding_vertical);
        setPadding(paddingHor, paddingVer, paddingHor, paddingVer);
    }

    private static int getPressBackgroundAttr() {
        // API 34 and newer read couiColorPressBackground, older releases
        // couiColorRipplePressBackground. The method is static because it runs inside the super
        // call, before the instance exists.
        return Build.VERSION.SDK_INT >= 34 ? R.attr.couiColorPressBackground : R.attr.couiColorRipplePressBackground;
    }
}
