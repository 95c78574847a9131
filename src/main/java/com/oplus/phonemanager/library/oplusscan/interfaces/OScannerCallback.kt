/*
 * Receives scan events: a start per file, a finish with its result or a cancel, and an overall
 * completion.
 */
package com.oplus.phonemanager.library.oplusscan.interfaces

import java.io.File

interface OScannerCallback {
    fun onStart(file: File)

    fun onFinish(file: File, result: OScannerResult)

    fun onCanceled(file: File)

    fun onComplete()
}
