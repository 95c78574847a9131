/*
 * Symmetric ease-in-out curve with Bezier control points (0.33, 0) and (0.67, 1).
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.view.animation.PathInterpolator;

public class EaseInOutInterpolator extends PathInterpolator {

    public EaseInOutInterpolator() {
        super(0.33f, 0f, 0.67f, 1f);
    }

}
