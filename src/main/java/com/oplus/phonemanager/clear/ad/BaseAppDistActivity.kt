/*
 * A base activity whose ad and empty-view binding hooks do nothing. Both deletion entry points
 * funnel into onFileDeleted, which by default passes false to the callback from a coroutine.
 */
package com.oplus.phonemanager.clear.ad

import androidx.lifecycle.lifecycleScope
import com.avast.android.sdk.antivirus.partner.obfuscated.hw1
import com.avast.android.sdk.antivirus.partner.obfuscated.q11
import com.oplus.phonemanager.clear.category.data.FileWrapper
import com.oplus.phonemanager.common.widget.BaseActivity
import kotlinx.coroutines.launch

open class BaseAppDistActivity : BaseActivity() {

    fun bindEmptyView(view: AdEmptyView) {}

    /**
     * @param totalFileSize:总共选中的文件大小
     * @param totalSelectedFileCount:总共选中的文件个数
     */
    fun handleFileDeletion(
        allChecked: Boolean, emptyView: AdEmptyView?, totalFileSize: Long, totalSelectedFileCount: Int, callback: hw1
    ) {
        onFileDeleted(allChecked, emptyView, callback)
    }

    fun handleFileListDeletion(
        allChecked: Boolean, emptyView: AdEmptyView?, deleteFileList: ArrayList<FileWrapper>, callback: hw1
    ) {
        // The file list is ignored and zero size and count are passed; handleFileDeletion ignores
        // those values too.
        handleFileDeletion(allChecked, emptyView, 0L, 0, callback)
    }

    fun updateProgress(size: Long, progress: Int) {}

    fun bindSingleAppAdView(adView: SingleAppAdView?) {}

    open fun bindAdView(position: Int, adView: SingleAppAdView?) {}

    /**
     * Subclasses override this to react to a deletion. The default launches on the dispatcher from
     * q11.c() and calls a(false) on the callback, and the launch is cancelled if the lifecycle is
     * destroyed first.
     */
    open fun onFileDeleted(allChecked: Boolean, emptyView: AdEmptyView?, callback: hw1) {
        lifecycleScope.launch(q11.c()) {
            callback.a(false)
        }
    }
}
