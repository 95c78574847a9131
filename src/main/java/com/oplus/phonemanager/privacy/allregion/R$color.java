/*
 * Holds one color resource id as a constant; the class cannot be instantiated.
 */
package com.oplus.phonemanager.privacy.allregion;

public final class R$color {
    public static final int privacy_text_color = 2131102850;

    private R$color() {}
}
