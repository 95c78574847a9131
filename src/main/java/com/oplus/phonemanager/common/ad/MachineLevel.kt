/*
 * Device performance tiers, each carrying a mutable one-letter code string.
 */
package com.oplus.phonemanager.common.ad

enum class MachineLevel(var value: String) {
    HIGHT("G"), MIDDLE("D"), LOW("C")
}
