package com.avast.android.sdk.antivirus.partner.obfuscated

import java.io.File

/**
 * Spill files of one size calculation: when the directories still to visit pile up, their paths
 * are written to numbered files in [dir] and read back one file at a time, oldest first.
 */
class TempFileCache(private val dir: File) {
    private var written = 0
    private var read = 0

    /**
     * A new file to write the next batch of paths to.
     */
    @Synchronized
    fun cacheFile(): File {
        dir.mkdirs()
        written++
        return File(dir, "$written")
    }

    /**
     * The oldest batch not yet read, or null when all are read; the batch read before it is
     * deleted.
     */
    @Synchronized
    fun nextFile(): File? {
        if (read > 0) {
            File(dir, "$read").delete()
        }
        if (read >= written) {
            return null
        }
        read++
        return File(dir, "$read")
    }

    @Synchronized
    fun cleanup() {
        dir.deleteRecursively()
        written = 0
        read = 0
    }
}
