/*
 * Adds a cancellationException property on top of the x contract.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.concurrent.CancellationException

import kotlinx.coroutines.x

public interface CancellableJob : x {
    public val cancellationException: CancellationException
}
