/*
 * Final class with no members, so its instances carry no state.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public final class EmptyHolder65 {
}
