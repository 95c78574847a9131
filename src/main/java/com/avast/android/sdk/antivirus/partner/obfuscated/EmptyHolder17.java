/*
 * Final class that declares no fields, constructors or methods.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public final class EmptyHolder17 {
}
