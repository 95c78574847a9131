/*
 * Describes one system-resource category row and builds its title and summary text from figures
 * kept in SystemResourceScanManager's shared scan results. getFileCount and getTotalSize look up
 * this category's ScanFile list by categoryId, and category 0 stands for the manager's overall
 * totals. formatText feeds those figures into a string or plural resource chosen by a type code,
 * and title and summary each pass their own id and type through it.
 */
package com.oplus.phonemanager.clear.systemresource

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanFile
import com.avast.android.sdk.antivirus.partner.obfuscated.TrashClearUtils

data class SystemResourceData(
    val categoryId: Int,
    val iconId: Int,
    private val titleId: Int,
    val titleIdType: Int, //1:string with total size,2:plural with file count,3:plural with file count and total size,other:plain string
    private val summaryId: Int,
    private val summaryIdType: Int,
    val tipId: Int
) {
    companion object {
        const val TITLE_PLURALS = 1
        const val TITLE_QUANTITYSTRING = 2
        const val TITLE_FILESTRING = 3
    }

    /**
     * Type 1 fills a plain string with the formatted total size. Types 2 and 3 pick a plural form
     * by file count; for example, 5 files gives getQuantityString(id, 5, 5). Type 3 also passes
     * the size, and any other code loads the string with no arguments.
     */
    fun formatText(context: Context, id: Int, type: Int): String {
        return when(type) {
            TITLE_PLURALS -> {
                context.getString(id, TrashClearUtils.formatFileSize(context, getTotalSize()))
            }
            TITLE_QUANTITYSTRING -> {
                val size = getFileCount()
                context.resources.getQuantityString(id, size, size)
            }
            TITLE_FILESTRING -> {
                val size = getFileCount()
                context.resources.getQuantityString(id, size, size, TrashClearUtils.formatFileSize(context, getTotalSize()))
            }
            else -> context.getString(id)
        }
    }

    /**
     * 文件数量
     */
    fun getFileCount(): Int {
        // Category 0 reads the aggregate count kept by the scan manager rather than a single list.
        if (categoryId == 0) {
            return SystemResourceScanManager.instance.fileCount
        }
        // A category with no entry in the map counts as zero files.
        val data: ArrayList<ScanFile>? = SystemResourceScanManager.instance.data[categoryId]
        return data?.size ?: 0
    }

    /**
     * 文件总大小
     */
    fun getTotalSize(): Long {
        if (categoryId == 0) {
            return SystemResourceScanManager.instance.totalSize
        }
        val list: ArrayList<ScanFile>? = SystemResourceScanManager.instance.data[categoryId]
        // A missing or empty list yields 0 rather than summing.
        return if (list != null && list.isNotEmpty()) {
            list.sumOf { it.size }
        } else {
            0L
        }
    }

    /**
     * Returns text only for type codes 1 and 3, whose strings include a size, and null for every
     * other code.
     */
    fun getSizeText(context: Context, type: Int): String? {
        return when (type) {
            1 -> TrashClearUtils.formatFileSize(context, getTotalSize())
            3 -> TrashClearUtils.formatFileSize(context, getTotalSize())
            else -> null
        }
    }

    fun getTitleText(context: Context): String {
        return formatText(context, titleId, titleIdType)
    }

    fun getSummaryText(context: Context): String {
        return formatText(context, summaryId, summaryIdType)
    }
}
