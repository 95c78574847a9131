package com.avast.android.sdk.antivirus.partner.obfuscated

import java.io.File

/**
 * Base of the file list comparators: files by name, case ignored; subclasses order by their own
 * key and fall back here.
 */
abstract class BaseFileComparator : Comparator<File> {
    override fun compare(file1: File, file2: File): Int = file1.name.compareTo(file2.name, ignoreCase = true)

    /**
     * The order reversed: the size order's list shows the largest first.
     */
    fun asComparator(): Comparator<File> = reversed()

    fun comparator(): Comparator<File> = this
}
