package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.os.Environment
import android.provider.MediaStore
import java.io.File

/**
 * Tells the media store about files that a clean has deleted from the shared storage, so the
 * gallery and the file lists stop showing them.
 */
object SdCardFileRemover {
    private const val TAG = "SdCardFileRemover"
    private const val BATCH = 500

    /**
     * Drops the media rows of the deleted paths, in batches; [fromFileList] is true when the
     * paths were picked by hand in a file list.
     */
    @JvmStatic
    fun removeFiles(context: Context?, paths: List<String>?, fromFileList: Boolean) {
        if (context == null || paths.isNullOrEmpty()) {
            return
        }
        val uri = MediaStore.Files.getContentUri(MediaStore.VOLUME_EXTERNAL)
        var removed = 0
        paths.chunked(BATCH).forEach { batch ->
            val where = MediaStore.MediaColumns.DATA + " IN (" + batch.joinToString(",") { "?" } + ")"
            removed += try {
                context.contentResolver.delete(uri, where, batch.toTypedArray())
            } catch (e: RuntimeException) {
                PhoneManagerLog.warn(TAG, "removeFiles failed: ${e.message}")
                0
            }
        }
        PhoneManagerLog.debug(TAG, "removeFiles paths=${paths.size} removed=$removed fromFileList=$fromFileList")
    }

    /** The shared storage's download folder, where the statements are saved for the user. */
    @JvmStatic
    fun getDownloadRootPath(): String =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath

    /** Writes the lines, one after the other, to [fileName] in [dirPath], making the folder. */
    @JvmStatic
    fun writeToFile(lines: List<String>, dirPath: String, fileName: String) {
        val dir = File(dirPath)
        if (!dir.exists() && !dir.mkdirs()) {
            PhoneManagerLog.warn(TAG, "writeToFile: cannot make ${StringUtils.maskPath(dirPath)}")
            return
        }
        File(dir, fileName).writeText(lines.joinToString(""))
    }
}
