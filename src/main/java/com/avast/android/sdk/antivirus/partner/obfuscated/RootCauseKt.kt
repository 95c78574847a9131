package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.concurrent.CancellationException

/**
 * Unwraps nested [CancellationException]s down to the first cause that is not one,
 * otherwise returns `this` exception.
 */
internal val Throwable.rootCause: Throwable
	get() {
		var e: Throwable? = this
		while (e is CancellationException) {
			// A cause equal to itself would loop forever, so the original exception is returned.
			e = if (e == e.cause) {
				// Self-referencing cause: stop here
				return this
			} else {
				e.cause
			}
		}

		// A chain that ends in a null cause returns this.
		return e ?: this
	}
