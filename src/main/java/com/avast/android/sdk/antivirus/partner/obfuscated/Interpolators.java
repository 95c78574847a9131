/*
 * Shared interpolator instances, created once when the class loads and reused by callers, plus an
 * integer interpolation helper.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class Interpolators {
    public static final Interpolator smoothInterpolator = new SmoothInterpolator();
    public static final Interpolator standardInterpolator = new StandardInterpolator();
    public static final Interpolator accelerateInterpolator = new AccelerateInterpolator2();
    public static final Interpolator overshootInterpolator = new OvershootInterpolator();
    public static final Interpolator decelerateInterpolator = new DecelerateInterpolator();

    public static int lerp(int start, int stop, float value) {
        // Rounds the scaled difference, e.g. lerp(10, 20, 0.25f) is 10 + round(2.5) = 13; a value
        // outside 0..1 goes past stop or below start.
        return start + Math.round(value * (stop - start));
    }
}
