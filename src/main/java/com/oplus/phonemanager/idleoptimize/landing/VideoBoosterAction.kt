/*
 * Asks the ViewModel to clean memory if the activity still exists, and does nothing once the weak
 * reference has been cleared.
 */
package com.oplus.phonemanager.idleoptimize.landing

import com.oplus.phonemanager.common.BaseApplication
import java.lang.ref.WeakReference

// 请求清理内存的协程任务
fun requestBoosterCleanMemory(weakActivity: WeakReference<SuperComputingActivity>) {
    weakActivity.get()?.let { SuperComputingActivity.getActivityViewModel(it) }
        ?.requestCleanMemory(BaseApplication.getAppContext())
}
