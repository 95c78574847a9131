/*
 * An empty final class with no fields, constructors or methods.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public final class EmptyStub {
}
