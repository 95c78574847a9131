/*
 * Declares a final class with no fields or methods.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public final class ResultHolder2 {
}
