package com.oplus.phonemanager.library.cleansdk_op.trash

import com.avast.android.sdk.antivirus.partner.obfuscated.AppFileUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import com.oplus.phonemanager.library.cleansdk_op.utils.OpCleanStatistics
import java.io.File

/**
 * Define remove junk trash, which refers to unnecessary files which can be deleted.
 *
 * @param paths file paths waiting to be removed
 */
data class OpTrashInfo(
    val descId: Int?,
    val descIdExt: Int?,
    val level: Int,
    val deleteAdviceId: Int?,
    val packageName: String,
    val category: Int,
    val type: Int,
    val paths: MutableList<String>
) {

    /**
     * Size is calculated lazily on first read, and -1 marks "not yet calculated". A failed sum is
     * stored as 0, so it is never retried. Later changes to paths do not update a size that was
     * already read.
     */
    var size: Long = -1L
        get() {
            if (field == -1L) {
                field = calculateSize(paths)
            }
            return field
        }

    /**
     * Both flags are passed to AppFileUtils.calculateSize in calculateSize, so they only take effect if set before size
     * is first read.
     */
    var inBackground = false
    var useMutiThread = false

    private fun calculateSize(paths: MutableList<String>): Long {
        var size = 0L
        try {
            // Only a fully calculated sum is kept, an error leaves the size at 0.
            var total = 0L
            paths.forEach {
                val startTime = System.currentTimeMillis()
                total += AppFileUtils.calculateSize(File(it), useMutiThread, inBackground)
                // Each path's elapsed time is reported. OpCleanStatistics keeps only the slowest
                // path per package.
                OpCleanStatistics.collectPathCostTime(packageName, it, System.currentTimeMillis() - startTime)
            }
            size = total
        } catch (e: IllegalArgumentException) {
            PhoneManagerLog.error(TAG, "calculateSize error:${e.message}")
        }
        return size
    }

    val isValid: Boolean get() = paths.isNotEmpty()

    companion object {
        const val TAG = "OpTrashInfo"

        /**
         * Category represent the usage and sources of the trash item.
         */
        const val CATE_SYSTEM = 0
        const val CATE_APP = 1
        const val CATE_RESIDUAL = 2
        const val CATE_VIDEO = 3

        /**
         * Display the type of the rubbish.
         */
        const val TYPE_ADVICE = 0
        const val TYPE_CAUTIOUS = 1
        const val TYPE_THIRD_APP_SELF_CLEAR = 2
        const val TYPE_CLEAR_MMS = 3

        const val STRING_CAPACITY_INIT = 256
    }

    /**
     * NOTE:
     * - The given trash item is only valid in the case the paths is not empty.
     */

    override fun toString(): String {
        val buffer = StringBuilder(STRING_CAPACITY_INIT)
        buffer.append("OpTrashInfo(")
        buffer.append("descId=")
        buffer.append(descId)
        buffer.append(", descIdExt=")
        buffer.append(descIdExt)
        buffer.append(", level=")
        buffer.append(level)
        buffer.append(", deleteAdviceId=")
        buffer.append(deleteAdviceId)
        buffer.append(", pkgName=")
        buffer.append(StringUtils.mask(packageName))
        buffer.append(", category=")
        buffer.append(category)
        buffer.append(", type=")
        buffer.append(type)
        buffer.append(", paths=")
        buffer.append(StringUtils.maskList(paths))
        return buffer.toString()
    }
}
