package com.avast.android.sdk.antivirus.partner.obfuscated

import java.io.File

/**
 * Adds up the files under one folder (a wildcard path gives each folder it matches) that the rule
 * takes; files holds them, for the special clean's results.
 */
class FolderScanTask(path: String) : TrashScanTask(path) {
    @JvmField
    val files = mutableListOf<File>()

    override fun doScan() {
        files.clear()
        for (folder in WildcardPathExpander.expandWildcard(scanPath)) {
            File(folder).walkTopDown().onEnter { !cancelled }.forEach { file ->
                if (file.isFile && fileFilter.accept(file)) {
                    totalSize += file.length()
                    files.add(file)
                }
            }
        }
    }
}
