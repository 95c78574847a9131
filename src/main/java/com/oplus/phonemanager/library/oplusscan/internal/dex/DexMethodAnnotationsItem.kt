/*
 * Mutable pair of a method index and its annotations offset, both starting at zero.
 */
package com.oplus.phonemanager.library.oplusscan.internal.dex

class DexMethodAnnotationsItem {
    var annotationsOff = 0
    var methodIdx = 0
}
