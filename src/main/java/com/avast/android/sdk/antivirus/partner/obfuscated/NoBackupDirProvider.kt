/*
 * Returns the context's no-backup files directory, which Android auto backup excludes.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import java.io.File

object NoBackupDirProvider {
    @JvmStatic
    fun getNoBackupDir(context: Context): File {
        return context.noBackupFilesDir
    }
}
