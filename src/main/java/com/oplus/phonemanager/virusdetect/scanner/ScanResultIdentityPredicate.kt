/*
 * Matches scan results by identify alone, so removeIf drops every stored result for the same item.
 */
package com.oplus.phonemanager.virusdetect.scanner

import com.oplus.phonemanager.dependeninjectability.vr.entity.ScanResult

internal class ScanResultIdentityPredicate(
    private val result: ScanResult
) : (ScanResult) -> Boolean {
    override fun invoke(it: ScanResult): Boolean = it.identify == result.identify
}
