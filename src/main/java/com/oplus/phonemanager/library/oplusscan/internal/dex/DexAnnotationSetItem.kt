/*
 * List of annotation offsets plus a count field kept apart from the list's size.
 */
package com.oplus.phonemanager.library.oplusscan.internal.dex

class DexAnnotationSetItem {
    var size = 0
    var annotationOffItems: MutableList<AnnotationOffItem>? = null
}
