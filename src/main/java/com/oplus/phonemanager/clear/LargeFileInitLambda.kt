package com.oplus.phonemanager.clear

import com.oplus.phonemanager.clear.category.data.FileWrapper
import java.lang.ref.WeakReference

/**
 * 大文件扫描任务初始化 Lambda
 *
 * 以传入的 WeakReference 调用 launchInFragment
 */
internal class LargeFileInitLambda(
    private val fragment: ClearPreferenceFragment,
    private val fileWrappers: List<FileWrapper>
) : Function1<WeakReference<ClearPreferenceFragment>, Unit> {
    override fun invoke(weak: WeakReference<ClearPreferenceFragment>) {
        // Passes the caller's weak reference on to LargeFileScanSizeUpdate; the held fragment is
        // used only to launch it.
        fragment.launchInFragment { LargeFileScanSizeUpdate(weak, fileWrappers)() }
    }
}
