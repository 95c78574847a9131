/*
 * An internal ValueMarker over Any with no state or members of its own.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal class ObjectSink() : ValueMarker<Any> {
}
