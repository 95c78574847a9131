/*
 * Result for a file whose scan was cancelled: it never reports success, and its code is always
 * 100.
 */
package com.oplus.phonemanager.library.oplusscan.interfaces

import java.io.File

class OScannerCanceledResult(val file: File): OScannerResult {
    override fun successful(): Boolean {
        return false
    }

    override fun code(): Int {
        return 100
    }
}
