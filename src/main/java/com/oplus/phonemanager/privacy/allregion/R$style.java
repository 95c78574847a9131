/*
 * Holds one style resource id as an inline constant; the class cannot be instantiated.
 */
package com.oplus.phonemanager.privacy.allregion;

public final class R$style {
    public static final int PrivacyTextStyle = 2131952417;

    private R$style() {}
}
