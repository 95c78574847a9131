/*
 * Holds one shared AlfLogger constant, created when the class loads.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public final class ExperimentalUtils {

    public static final AlfLogger LOGGER = new AlfLogger("avast-utils-experimental");
}
