package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.virusdetect.model.OplusScanResultEntity

/** Splits scan results by the user's allow list. */
object AllowListSplitter {
    /**
     * First the results the user has not allowed, then those on the allow list: the same package
     * (or APK path) with the same certificate MD5.
     */
    @JvmStatic
    fun split(entities: List<OplusScanResultEntity>): Pair<List<OplusScanResultEntity>, List<OplusScanResultEntity>> {
        val allowedApps = RiskRepositoryProvider.getUserAllowedAppRepository().getDistinctAllowedApps().toHashSet()
        return entities.partition { entity ->
            val identify = if (entity.isApk) entity.path else entity.pkgName
            identify == null || ScanEntityConverter.toUserAllowedApp(entity) !in allowedApps
        }
    }
}
