/*
 * Empty interface; implementing it only tags a type and adds no methods.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface MarkerInterface {
}
