/*
 * Starts loadInitialData in a background coroutine on the activity's lifecycle scope, so it is
 * cancelled with that lifecycle; nothing is launched if the activity is already gone.
 */
package com.oplus.phonemanager.idleoptimize.landing

import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope
import java.lang.ref.WeakReference

// 单例函数对象：在 Activity 的生命周期协程中加载初始数据
internal object InitDataLambda : (WeakReference<SuperComputingActivity>) -> Unit {
    override fun invoke(weakActivity: WeakReference<SuperComputingActivity>) {
        weakActivity.get()?.lifecycleScope?.launch(DispatcherProvider.background()) {
            loadInitialData(weakActivity)
        }
    }
}
