/*
 * Mutable pair of horizontal and vertical scale values that defaults to 1 by 1; toString gives
 * text such as "1.0x1.0".
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public class ScaleFactor {
    private float scaleX;
    private float scaleY;

    public ScaleFactor() {
        this(1.0f, 1.0f);
    }

    public boolean matches(float scaleX, float scaleY) {
        // Uses exact == with no tolerance, so a NaN scale never matches, not even itself.
        return this.scaleX == scaleX && this.scaleY == scaleY;
    }

    public float getScaleX() {
        return this.scaleX;
    }

    public float getScaleY() {
        return this.scaleY;
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public String toString() {
        return getScaleX() + "x" + getScaleY();
    }

    public ScaleFactor(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }
}
