/*
 * Mutable holder for an annotation's type index, element count and nullable element list.
 */
package com.oplus.phonemanager.library.oplusscan.internal.dex

class EncodedAnnotation {
    var elements: MutableList<AnnotationElement>? = null
    var size = 0
    var typeIdx = 0
}
