package com.oplus.phonemanager.widgetsclean.entities

/**
 * The cloud's widget rules: per app, the widget components it allows (opType "0") or marks as
 * abnormal (any other opType, with the kind of violation in vioType).
 */
data class WidgetsCleanRuleEntity(
    val version: Long? = null,
    val pkgInfoList: List<PkgInfo>? = null,
) {
    data class PkgInfo(
        val pkgName: String? = null,
        val comInfoList: List<ComInfo>? = null,
    )

    data class ComInfo(
        val comName: String? = null,
        val opType: String? = null,
        val vioType: String? = null,
    )
}
