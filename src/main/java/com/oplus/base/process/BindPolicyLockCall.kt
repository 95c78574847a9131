/*
 * Supplies the constant log text "lock call" and keeps no state.
 */
package com.oplus.base.process

internal object BindPolicyLockCall : () -> String {
    override fun invoke() = "lock call"
}
