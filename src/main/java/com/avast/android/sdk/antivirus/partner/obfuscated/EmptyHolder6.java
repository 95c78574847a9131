/*
 * Declares a public class with no fields or methods.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public class EmptyHolder6 {
}
