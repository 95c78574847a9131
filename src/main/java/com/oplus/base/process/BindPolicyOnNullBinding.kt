/*
 * Supplies the constant log text reported on a null binding.
 */
package com.oplus.base.process

internal object BindPolicyOnNullBinding : () -> String {
    override fun invoke() = "onNullBinding"
}
