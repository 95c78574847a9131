/*
 * Path interpolator along the cubic curve from (0,0) to (1,1) with control points (0.3, 0) and
 * (0.1, 1).
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.view.animation.PathInterpolator;

public class EmphasizedInterpolator extends PathInterpolator {
    public EmphasizedInterpolator() {
        super(0.3F, 0.0F, 0.1F, 1.0F);
    }
}
