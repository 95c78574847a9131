/*
 * Mutable holder for one integer annotation offset, defaulting to zero.
 */
package com.oplus.phonemanager.library.oplusscan.internal.dex

class AnnotationOffItem {
    var annotationOff = 0
}
