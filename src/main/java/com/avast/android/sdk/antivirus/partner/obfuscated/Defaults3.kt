/*
 * Exposes one shared ThrowableHolder, built with null, as AtomicTest.instance.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

public object AtomicTest {
    public val instance: ThrowableHolder = ThrowableHolder(null)
}
