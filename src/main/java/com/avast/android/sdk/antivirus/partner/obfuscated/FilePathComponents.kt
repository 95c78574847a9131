/*
 * Splits a path into a root file and an ordered list of segment files; segmentCount is that list's
 * size.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import java.io.File

public data class FilePathComponents(val root: File, val segments: List<File>) {
    public val segmentCount: Int
        get() = segments.size
}
