/*
 * Cubic Bézier easing with control points (0.3, 0) and (1, 1).
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.view.animation.PathInterpolator;

public class EaseInterpolator extends PathInterpolator {
    public EaseInterpolator() {
        super(0.3f, 0.0f, 1.0f, 1.0f);
    }
}
