/*
 * List of annotation set references with a count stored apart from the list.
 */
package com.oplus.phonemanager.library.oplusscan.internal.dex

class DexAnnotationSetRefList {
    var size = 0
    var list: MutableList<DexAnnotationSetRefItem>? = null
}
