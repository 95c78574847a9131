/*
 * Cubic path interpolator with control points (0, 0) and (0.1, 1), so progress rises almost at
 * once and then levels off toward 1.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.view.animation.PathInterpolator;

public class EaseOutInterpolator extends PathInterpolator {
    public EaseOutInterpolator() {
        super(0, 0, 0.1f, 1f);
    }
}
