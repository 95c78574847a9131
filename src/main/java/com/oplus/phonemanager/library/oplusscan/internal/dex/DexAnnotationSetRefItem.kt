/*
 * Mutable holder for one annotation set offset, defaulting to zero.
 */
package com.oplus.phonemanager.library.oplusscan.internal.dex

class DexAnnotationSetRefItem {
    var annotationsOff = 0
}
