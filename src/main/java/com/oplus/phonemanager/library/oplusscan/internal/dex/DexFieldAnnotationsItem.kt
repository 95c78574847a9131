/*
 * Mutable pair of a field index and its annotations offset, both starting at zero.
 */
package com.oplus.phonemanager.library.oplusscan.internal.dex

class DexFieldAnnotationsItem {
    var annotationsOff = 0
    var fieldIdx = 0
}
