/*
 * Mutable holder pairing a name index with a value of any type, null until set.
 */
package com.oplus.phonemanager.library.oplusscan.internal.dex

class AnnotationElement {
    var nameIdx = 0
    var value: Any? = null
}
