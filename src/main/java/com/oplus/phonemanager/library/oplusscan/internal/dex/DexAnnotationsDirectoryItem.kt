/*
 * Mutable holder for the four integer fields of a dex annotations directory item.
 */
package com.oplus.phonemanager.library.oplusscan.internal.dex

class DexAnnotationsDirectoryItem {
    var classAnnotationsOff = 0
    var fieldsSize = 0
    var methodsSize = 0
    var parametersSize = 0
}
