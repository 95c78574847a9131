/*
 * Loads the landing page's initial data on the caller's thread. It first marks the config for
 * reload, then refreshes optimize data, and in land video mode also reads the temperature-control
 * time.
 */
package com.oplus.phonemanager.idleoptimize.landing

import com.oplus.phonemanager.common.BaseApplication
import java.lang.ref.WeakReference

// 初始化数据的协程任务
fun loadInitialData(weakActivity: WeakReference<SuperComputingActivity>) {
    weakActivity.get()?.let { SuperComputingActivity.getActivityViewModel(it) }?.setNeedsConfigReload(true)
    // Each step reads the weak reference again, so later steps are skipped if the activity has
    // been collected in the meantime.
    weakActivity.get()?.let {
        SuperComputingActivity.getActivityViewModel(it).updateOptimizeData(
            weakActivity,
            SuperComputingActivity.isLandVideoMode(it)
        )
    }
    weakActivity.get()?.let {
        if (SuperComputingActivity.isLandVideoMode(it)) {
            weakActivity.get()?.let { it1 ->
                SuperComputingActivity.getActivityViewModel(it1)
                    ?.getTemperatureControlTime(BaseApplication.getAppContext())
            }
        }
    }
}
