/*
 * A Paint whose constructors optionally apply flags and a PorterDuff transfer mode. Its setAlpha
 * routes every value through a clamp, and its setTextLocales override leaves the locales
 * unchanged.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.LocaleList;

public class AlphaClampedPaint extends Paint {

    public AlphaClampedPaint() {
    }

    public AlphaClampedPaint(int flags) {
        super(flags);
    }

    public AlphaClampedPaint(PorterDuff.Mode mode) {
        setXfermode(new PorterDuffXfermode(mode));
    }

    public AlphaClampedPaint(int flags, PorterDuff.Mode mode) {
        super(flags);
        setXfermode(new PorterDuffXfermode(mode));
    }

    @Override
    public void setAlpha(int alpha) {
        // Passes the value through MiscUtils.clamp with bounds 0 and 255, the range Paint alpha
        // accepts.
        super.setAlpha(MiscUtils.clamp(alpha, 0, 255));
    }

    @Override
    public void setTextLocales(LocaleList locales) {
    }
}
