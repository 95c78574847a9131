/*
 * Supplies the constant log text for a service disconnection.
 */
package com.oplus.base.process

internal object BindPolicyOnServiceDisconnected : () -> String {
    override fun invoke() = "onServiceDisconnected"
}
