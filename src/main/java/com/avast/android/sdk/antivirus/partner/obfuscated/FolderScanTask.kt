package com.avast.android.sdk.antivirus.partner.obfuscated

import java.io.File

/** Adds up the files under one folder (a wildcard path gives each folder it matches) that the rule takes. */
class FolderScanTask(path: String) : TrashScanTask(path) {
    override fun doScan() {
        for (folder in WildcardPathExpander.expandWildcard(scanPath)) {
            File(folder).walkTopDown().onEnter { !cancelled }.forEach { file ->
                if (file.isFile && fileFilter.accept(file)) {
                    totalSize += file.length()
                }
            }
        }
    }
}
