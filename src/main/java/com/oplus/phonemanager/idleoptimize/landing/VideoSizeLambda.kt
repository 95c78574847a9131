/*
 * Runs updateSizeOptimizeData on the background dispatcher inside the activity's lifecycle scope,
 * so the work is cancelled when that scope ends; nothing starts if the reference is cleared.
 */
package com.oplus.phonemanager.idleoptimize.landing

import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope
import java.lang.ref.WeakReference

// 单例函数对象：在 Activity 的生命周期协程中刷新优化数据
internal object VideoSizeLambda : (WeakReference<SuperComputingActivity>) -> Unit {
    override fun invoke(weakActivity: WeakReference<SuperComputingActivity>) {
        weakActivity.get()?.lifecycleScope?.launch(DispatcherProvider.background()) {
            updateSizeOptimizeData(weakActivity)
        }
    }
}
