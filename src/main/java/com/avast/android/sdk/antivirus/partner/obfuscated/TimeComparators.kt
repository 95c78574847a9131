package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.clear.category.data.SortHelper
import java.io.File

/**
 * The file lists' time orders: oldest first, so that a list's last file is its newest; the
 * category of recordings keeps each source (recorder, call recorder, other) together first.
 */
object TimeComparators {
    @JvmField
    val DEFAULT: Comparator<File> = Comparator { file1, file2 -> file1.lastModified().compareTo(file2.lastModified()) }

    @JvmField
    val CATEGORY_SPECIFIC: Comparator<File> = Comparator { file1, file2 ->
        val bySource = SortHelper.getFileSource(file1).compareTo(SortHelper.getFileSource(file2))
        if (bySource != 0) bySource else DEFAULT.compare(file1, file2)
    }
}
