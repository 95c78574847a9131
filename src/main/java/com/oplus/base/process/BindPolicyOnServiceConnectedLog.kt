/*
 * Supplies the constant log text for a service connection.
 */
package com.oplus.base.process

internal object BindPolicyOnServiceConnectedLog : () -> String {
    override fun invoke() = "onServiceConnected"
}
