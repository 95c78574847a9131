/*
 * Gives booting-popup statement pages the same file-deletion hooks as BaseAppDistActivity. It has
 * no onFilesDeleted, though, and the class is abstract.
 */
package com.oplus.phonemanager.common.ad

import androidx.lifecycle.lifecycleScope
import com.avast.android.sdk.antivirus.partner.obfuscated.FileDeletedCallback
import com.oplus.phonemanager.clear.ad.AdEmptyView
import com.oplus.phonemanager.common.booting.BaseBootingPopupActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class BaseAppDistCheckStatementActivity : BaseBootingPopupActivity(), AdHost {
    /**
     * 处理文件删了之后全空是
     */
    open fun onFileDeleted(isEmpty: Boolean, emptyView: AdEmptyView?, callback: FileDeletedCallback) {
        // Posts the default result, false, to the main thread. Lifecycle scope cancels it if the
        // activity is destroyed before it runs.
        lifecycleScope.launch(Dispatchers.Main) {
            callback.onResult(false)
        }
    }

    /**
     * 外层设置子项的数值
     * */
    open fun onCleanupProgress(deleteSize: Long, deleteCount: Int) {}

    open fun initEmptyView(view: AdEmptyView) {}

    /**
     * Only defers to the parent, so subclasses can hook lifecycle and statement setup here.
     */
    override fun onResume() {
        super.onResume()
    }

    override fun onCreateStatementView() {
        super.onCreateStatementView()
    }

    override fun showSingleAppAdView(view: SingleAppAdView?) {}

    override fun attachAdView(pageKey: Int, adView: AdVisibility?) {}
}
