/*
 * Holds one mutable public boolean and has no behaviour.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public final class FlagHolder {

    public boolean enabled;

}
