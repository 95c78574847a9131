/*
 * Supplies the constant log text used when binding the service fails.
 */
package com.oplus.base.process

internal object BindPolicyGetServiceBindFail : () -> String {
    override fun invoke() = "bindService fail"
}
