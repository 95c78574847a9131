/*
 * Activity base for ad-hosting pages that delete files. Subclasses override the open hooks.
 * onFilesDeleted drops the size and count and forwards to onFileDeleted. By default, onFileDeleted
 * reports false to the callback on the main thread.
 */
package com.oplus.phonemanager.common.ad

import androidx.lifecycle.lifecycleScope
import com.avast.android.sdk.antivirus.partner.obfuscated.FileDeletedCallback
import com.oplus.phonemanager.clear.ad.AdEmptyView
import com.oplus.phonemanager.common.widget.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class BaseAppDistActivity : BaseActivity(), AdHost {

    /**
     * 处理文件删了之后全空是
     */
    open fun onFileDeleted(isEmpty: Boolean, emptyView: AdEmptyView?, callback: FileDeletedCallback) {
        // The result is posted through the activity's lifecycle scope, so it is cancelled and
        // never delivered if the activity is destroyed before the block runs.
        lifecycleScope.launch(Dispatchers.Main) {
            callback.onResult(false)
        }
    }

    /**
     * 外层设置子项的数值
     * */
    open fun onCleanupProgress(deleteSize: Long, deleteCount: Int) {}

    open fun initEmptyView(view: AdEmptyView) {}

    open fun onFilesDeleted(
        isEmpty: Boolean,
        emptyView: AdEmptyView?,
        deleteSize: Long,
        deleteCount: Int,
        callback: FileDeletedCallback
    ) {
        // Subclasses that only override onFileDeleted still get called from here.
        onFileDeleted(isEmpty, emptyView, callback)
    }

    override fun showSingleAppAdView(view: SingleAppAdView?) {}

    override fun attachAdView(pageKey: Int, adView: AdVisibility?) {}
}
