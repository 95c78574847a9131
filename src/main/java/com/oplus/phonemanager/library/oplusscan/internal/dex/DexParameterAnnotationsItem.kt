/*
 * Mutable pair of a method index and its parameter annotations offset, both zero-initialized.
 */
package com.oplus.phonemanager.library.oplusscan.internal.dex

class DexParameterAnnotationsItem {
    var annotationsOff = 0
    var methodIdx = 0
}
