/*
 * Holds an (Int) -> Unit callback whose invoke ignores its argument.
 */
package com.oplus.phonemanager.dependeninjectability

internal object VirusPackageScanCallback : (Int) -> Unit {
    override fun invoke(p1: Int) {
    }

}
