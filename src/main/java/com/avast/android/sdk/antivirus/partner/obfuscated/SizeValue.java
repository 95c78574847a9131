/*
 * Mutable float width and height pair, 1 by 1 by default and changed only through setSize.
 * toString prints width x height, so new SizeValue(2f, 3f) gives 2.0x3.0.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public class SizeValue {
    private float width;
    private float height;

    public SizeValue() {
        this(1f, 1f);
    }

    public SizeValue(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Whether the stored size equals the given width and height.
     */
    public boolean matches(float w, float h) {
        // Uses exact float ==, so a stored NaN never matches, while 0f and -0f do match.
        return width == w && height == h;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public void setSize(float w, float h) {
        width = w;
        height = h;
    }

    @Override
    public String toString() {
        return getWidth() + "x" + getHeight();
    }
}
