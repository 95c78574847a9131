/*
 * Holds one app's compression figures, set through the setters, and turns them into list text and
 * into an AppCompressInfo. The summary shows size, which is the total size minus the compressed
 * size, together with lastTimeStamp from the base class.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.oplus.os.AppCompressInfo
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.compressanddedup.R

class AppCompressItem : BaseCompressItem() {

    private var totalFileCount: Long = 0

    private var tarSize: Long = 0

    private var totalSize: Long = 0

    /**
     * Nullable: packageName turns null into an empty string, but toAppCompressInfo passes null on
     * unchanged.
     */
    var rawPackageName: String? = ""

    var rawSummary: String = ""

    private fun formatTimestamp(timestamp: Long): String {
        return TimeFormatter().withTimestamp(timestamp).format(BaseApplication.appContext, timestamp)
    }

    override val summaryText: String
        get() = rawSummary

    override val packageName: String
        get() = rawPackageName ?: ""

    // Space saved by compression, never negative
    override val size: Long
        get() = (totalSize - tarSize).coerceAtLeast(0L)

    /**
     * Formats size as a file size and lastTimeStamp through TimeFormatter into the size summary
     * string, and rawSummary is not used here. For example, totalSize 500 and tarSize 200 show 300
     * saved, while a tarSize above totalSize shows 0.
     */
    override fun getSummary(): String {
            val context: Context = BaseApplication.appContext
            return context.getString(
                R.string.app_compress_adapter_summary_size,
                FileSizeFormatter.formatSize(BaseApplication.appContext, size),
                formatTimestamp(lastTimeStamp)
            )
        }

    fun setSummary(summary: String) {
        this.rawSummary = summary
    }

    fun setPackageName(packageName: String?) {
        this.rawPackageName = packageName
    }

    fun setTarSize(tarSize: Long) {
        this.tarSize = tarSize
    }

    fun setTotalFileCount(totalFileCount: Long) {
        this.totalFileCount = totalFileCount
    }

    fun setTotalSize(totalSize: Long) {
        this.totalSize = totalSize
    }

    /**
     * Copies the package name and the three counts into a new AppCompressInfo, and the summary and
     * timestamp are not carried over.
     */
    fun toAppCompressInfo(): AppCompressInfo {
        val appCompressInfo = AppCompressInfo()
        appCompressInfo.packageName = this.rawPackageName
        appCompressInfo.totalFileCount = this.totalFileCount
        appCompressInfo.tarSize = this.tarSize
        appCompressInfo.totalSize = this.totalSize
        return appCompressInfo
    }
}
