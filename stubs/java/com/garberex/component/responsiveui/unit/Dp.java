// Stand-in for the UI library's Dp: a length in density-independent pixels.
package com.garberex.component.responsiveui.unit;

import android.content.Context;

public final class Dp {
    private final float value;

    public Dp(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    /** The length in pixels on the context's display. */
    public float toPixel(Context context) {
        return value * context.getResources().getDisplayMetrics().density;
    }
}
