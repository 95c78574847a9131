package com.avast.android.sdk.antivirus.partner.obfuscated

import java.io.File
import okio.buffer
import okio.source

object FileLineFinder {

    // Returns the first line of the file that contains toFind, or null if there is none or the file can't be read.
    @JvmStatic
    fun findLine(file: File, toFind: String): String? {
        if (!file.exists()) return null
        return try {
            // use closes the source even when reading throws; any read failure is logged and
            // becomes null.
            file.source().buffer().use { reader ->
                var line: String?
                do {
                    line = reader.readUtf8Line()
                } while (line != null && !line.contains(toFind))
                line
            }
        } catch (e: Throwable) {
            DebugLogger.logger.logException(e, "Unable to read ${file.path}")
            null
        }
    }
}
