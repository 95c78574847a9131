/*
 * Refreshes optimize data with the current land video mode, then reads the temperature-control
 * time. Unlike loadInitialData, it does not check the mode first, and each step is skipped if the
 * activity is gone.
 */
package com.oplus.phonemanager.idleoptimize.landing

import com.oplus.phonemanager.common.BaseApplication
import java.lang.ref.WeakReference

// 刷新优化数据的协程任务
fun updateSizeOptimizeData(weakActivity: WeakReference<SuperComputingActivity>) {
    weakActivity.get()?.let {
        SuperComputingActivity.getActivityViewModel(it).updateOptimizeData(
            weakActivity,
            SuperComputingActivity.isLandVideoMode(it)
        )
    }
    weakActivity.get()?.let { SuperComputingActivity.getActivityViewModel(it) }
        ?.getTemperatureControlTime(BaseApplication.getAppContext())
}
