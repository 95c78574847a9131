/*
 * Declares two delivery types, BUNDLE and FILE, with ordinals 0 and 1.
 */
package com.avast.android.sdk.antivirus.partner.scan;

public enum DeliveryType {
    BUNDLE,
    FILE;
}
