/*
 * Launches requestBoosterCleanMemory in a background coroutine on the activity's lifecycle scope.
 * The coroutine captures only the weak reference, and nothing starts if the activity is already
 * gone.
 */
package com.oplus.phonemanager.idleoptimize.landing

import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope
import java.lang.ref.WeakReference

// 单例函数对象：在 Activity 的生命周期协程中请求清理内存
internal object VideoBoosterLambda : (WeakReference<SuperComputingActivity>) -> Unit {
    override fun invoke(weakActivity: WeakReference<SuperComputingActivity>) {
        weakActivity.get()?.lifecycleScope?.launch(DispatcherProvider.background()) {
            requestBoosterCleanMemory(weakActivity)
        }
    }
}
