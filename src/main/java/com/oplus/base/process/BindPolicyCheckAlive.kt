/*
 * Supplies the constant text "checkAlive"; it keeps no state, so one shared instance serves every
 * caller.
 */
package com.oplus.base.process

internal object BindPolicyCheckAlive : () -> String {
    override fun invoke() = "checkAlive"
}
