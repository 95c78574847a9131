/*
 * Compact TabBehavior that returns fixed smaller values: a 33dp starting tab height, a 14sp
 * selected text size adjusted for font scale, a starting alpha of 128, and no indicator animation.
 */
package com.oplus.phonemanager.clear.specialclear.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.avast.android.sdk.antivirus.partner.obfuscated.FontSizeUtils;

public class SmallTabBehavior extends TabBehavior {
    public SmallTabBehavior() {
    }

    @Override // com.oplus.phonemanager.clear.specialclear.widget.TabBehavior
    public int getStartTabHeight(Resources resources) {
        // Converts 33dp to pixels for the screen density and truncates: at a density of 2.75, 33 ×
        // 2.75 = 90.75 gives 90.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 33.0f, resources.getDisplayMetrics());
    }

    @Override // com.oplus.phonemanager.clear.specialclear.widget.TabBehavior
    public float getSelectedTextSize(Resources resources) {
        // Converts 14sp to pixels, then passes that value, the configured font scale and 2 to
        // FontSizeUtils.getSuitableFontSize.
        return FontSizeUtils.getSuitableFontSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14.0f, resources.getDisplayMetrics()), resources.getConfiguration().fontScale, 2);
    }

    @Override // com.oplus.phonemanager.clear.specialclear.widget.TabBehavior
    protected int getStartAlpha(Resources resources) {
        return 128;
    }

    @Override // com.oplus.phonemanager.clear.specialclear.widget.TabBehavior
    protected boolean shouldAnimateIndicator() {
        return false;
    }

    public SmallTabBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
