/*
 * Supplies the constant log text "no net".
 */
package com.oplus.base.process

internal object NetBlockerNoNet : () -> String {
    override fun invoke() = "no net"
}
