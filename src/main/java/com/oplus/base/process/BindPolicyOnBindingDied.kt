/*
 * Supplies the constant log text reported when the binding dies.
 */
package com.oplus.base.process

internal object BindPolicyOnBindingDied : () -> String {
    override fun invoke() = "onBindingDied"
}
