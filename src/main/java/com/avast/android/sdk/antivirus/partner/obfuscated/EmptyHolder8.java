/*
 * An empty final class with no fields, methods or behavior.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public final class EmptyHolder8 {
}
