/*
 * Model that Gson fills from the status JSON; every parameter has a default, so keys absent from
 * the JSON keep that default.
 */
package com.coloros.phonemanager.idleoptimize.optimize

data class AiAppOptimizeBean(
    /**
     * 时间
     */
    var date: String? = null,
    /**
     * 是否监控中
     */
    var monitoryStatus: Int = 0,
    /**
     * 应用优化开关状态
     */
    var openStatus: Int = 0,
    var predictDays: Int = 0,
    /**
     * 应用列表
     */
    var uiOptPkgs: MutableList<OptimizeAppInfo>? = null,
)
