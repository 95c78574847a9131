/*
 * Supplies the constant log text "block start".
 */
package com.oplus.base.process

internal object BlockerBlockStart : () -> String {
    override fun invoke() = "block start"
}
