/*
 * Final class with no fields or methods and no behavior.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public final class EmptyHolder22 {
}
