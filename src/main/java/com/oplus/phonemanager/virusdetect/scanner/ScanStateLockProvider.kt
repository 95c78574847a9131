/*
 * Returns a new plain Object on every invoke, nothing cached.
 */
package com.oplus.phonemanager.virusdetect.scanner

object ScanStateLockProvider : () -> Any {
    override fun invoke(): Any = Object()
}
