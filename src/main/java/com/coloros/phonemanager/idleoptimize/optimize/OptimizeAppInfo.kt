/*
 * One app entry in AiAppOptimizeBean.uiOptPkgs, filled by Gson along with it; all parameters have
 * defaults, so missing keys leave empty strings and zero numbers.
 */
package com.coloros.phonemanager.idleoptimize.optimize

data class OptimizeAppInfo(
    var aistatusDate: String = "",
    /**
     * 垃圾占比
     */
    var junkRate: Double = 0.0,
    /**
     * 优化天数
     */
    var optDays: Int = 0,
    /**
     * 应用包名
     */
    var pkgName: String = "",
    /**
     * 使用占比
     */
    var useRate: Double = 0.0,
    /**
     * 耗电占比
     */
    var powerRate: Double = 0.0,
    /**
     * 最近优化时间
     */
    var optLaunchTime: Long = 0L,
)
