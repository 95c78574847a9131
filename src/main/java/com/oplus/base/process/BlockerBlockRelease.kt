/*
 * Supplies the constant log text "block release".
 */
package com.oplus.base.process

internal object BlockerBlockRelease : () -> String {
    override fun invoke() = "block release"
}
