/*
 * Maps between scan result entities and the database rows InfectedApp, UserAllowedApp and RiskApp.
 * appType 0 marks an installed package identified by package name, and 2 marks a file identified
 * by path. toInfectedApp and toUserAllowedApp write this value, and toScanResult reads it back.
 * The list converters skip null inputs and filter entries: toInfectedApps keeps only results with
 * a virus, and toRiskAppList drops engine ids 300 to 306.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.virusdetect.database.entity.InfectedApp
import com.oplus.phonemanager.virusdetect.database.entity.UserAllowedApp
import com.oplus.phonemanager.virusdetect.model.OplusScanResultEntity
import com.oplus.phonemanager.virusdetect.model.OplusScanResultRisk

object ScanEntityConverter {

    /**
     * Builds a scan result from a stored row. For appType 0 the stored identity is used as the
     * package name, and the label and install path are looked up through the application context.
     * For any other appType the identity becomes the path, and the package name and label stay
     * unset.
     */
    @JvmStatic
    fun toScanResult(app: InfectedApp): OplusScanResultEntity {
        val result = OplusScanResultEntity()
        result.engineId = app.scanEngine
        result.name = app.virusName
        if (app.appType == 0) {
            result.pkgName = app.appIdentify
            result.softName = PackageUtils.getAppLabel(
                BaseApplication.getAppContext(),
                result.pkgName
            )
            result.path = AppInfoUtil.getInstallPath(
                BaseApplication.getAppContext(),
                result.pkgName
            ) //填充path信息
        } else {
            result.path = app.appIdentify
        }
        result.type = app.virusType
        result.safeLevel = app.safeLevel
        result.description = app.virusDetail
        result.certMD5 = app.certMd5
        result.riskInfoList = app.riskInfos
        // isInstalled is copied from isLocalType, which toInfectedApp sets from whether
        // riskInfoList is non-empty.
        result.isInstalled = app.isLocalType
        result.riskLabel = app.riskLabel
        return result
    }

    /**
     * Conversion between database entities and application entities
     */
    @JvmStatic
    fun toScanResults(apps: List<InfectedApp>): ArrayList<OplusScanResultEntity> {
        // There is one result per row, in input order, and an empty input gives an empty list.
        val list = ArrayList<OplusScanResultEntity>()
        for (app in apps) {
            val result = toScanResult(app)
            list.add(result)
        }
        return list
    }


    /**
     * Converts the scan results that contain a virus to infected apps
     */
    @JvmStatic
    fun toInfectedApps(
        scanResultEntities: List<OplusScanResultEntity?>?,
        isApp: Boolean
    ): List<InfectedApp> {
        // A null list or null entries are skipped. Only entries whose hasVirus() is true are
        // converted, and the returned list is never null.
        val infectedAppList = ArrayList<InfectedApp>()
        if (scanResultEntities != null) {
            for (eachResultEntity in scanResultEntities) {
                if (eachResultEntity != null) {
                    if (eachResultEntity.hasVirus()) {
                        infectedAppList.add(toInfectedApp(eachResultEntity, isApp))
                    }
                }
            }
        }
        return infectedAppList
    }

    @JvmStatic
    fun toRiskAppList(scanResultEntities: List<OplusScanResultEntity?>?): List<RiskApp> {
        val riskApps = ArrayList<RiskApp>()
        if (scanResultEntities != null) {
            for (each in scanResultEntities) {
                // A null entry has a null engineId, so it reaches the else branch, where the null
                // check skips it.
                val engineId = each?.engineId
                // Engine ids 300 through 306 only log a debug message and produce no RiskApp.
                when {
                    (engineId == 300
                            || engineId == 301
                            || engineId == 302
                            || engineId == 303
                            || engineId == 304
                            || engineId == 305
                            || engineId == 306) -> {
                        PhoneManagerLog.debug(
                            "EntityUtil",
                            "scanResultEntitiesToRiskAppList() source come from zfb"
                        )
                    }
                    else -> {
                        if (each != null) {
                            riskApps.add(toRiskApp(each))
                        }
                    }
                }
            }
        }
        return riskApps
    }

    @JvmStatic
    fun toInfectedApp(
        scanResultEntity: OplusScanResultEntity,
        isApp: Boolean
    ): InfectedApp {
        // isApp selects both the type code and the identity: 0 with the package name, or 2 with
        // the path.
        val appType: Int = if (isApp) 0 else 2
        val appIdentity: String? = if (isApp) {
            scanResultEntity.pkgName
        } else {
            scanResultEntity.path
        }
        val scanEngine: Int = scanResultEntity.engineId
        val safeLevel: Int = scanResultEntity.safeLevel
        val virusType: Int = scanResultEntity.type
        val virusName: String? = scanResultEntity.name
        val description: String? = scanResultEntity.description
        // A missing certificate hash is stored as an empty string.
        val certMD5: String = scanResultEntity.certMD5 ?: ""
        val riskInfos: List<OplusScanResultRisk> = scanResultEntity.riskInfoList
        // isLocalType is true exactly when the result carries at least one risk info entry.
        val isLocalType: Boolean = riskInfos.isNotEmpty()

        return InfectedApp(
            null,
            appType,
            appIdentity,
            scanEngine,
            safeLevel,
            virusType,
            virusName,
            description,
            certMD5,
            isLocalType,
            scanResultEntity.riskInfoList,
            scanResultEntity.riskLabel
        )
    }

    /**
     * Converts a scan result to a risk app
     */
    @JvmStatic
    fun toRiskApp(result: OplusScanResultEntity): RiskApp {
        // The package name fills both the second and the last constructor positions. certMD5 is
        // passed as it is, without the empty-string default used in the other converters.
        val riskApp = RiskApp(
            null,
            result.pkgName,
            result.certMD5,
            result.installer,
            result.appCategoryLabel,
            result.appRiskLabel,
            null,
            result.pkgName
        )
        return riskApp
    }

    /**
     * Converts a scan result to a user allowed app
     */
    @JvmStatic
    fun toUserAllowedApp(scanResultEntity: OplusScanResultEntity): UserAllowedApp {
        // For APKs the identity is the path, otherwise the package name; the !! throws
        // NullPointerException if the chosen field is null.
        val appIdentity: String =
            (if (scanResultEntity.isApk) scanResultEntity.path else scanResultEntity.pkgName)!!
        val scanEngine: Int = scanResultEntity.engineId
        val virusType: Int = scanResultEntity.type
        val virusName: String = scanResultEntity.name ?: ""
        val certMD5: String = scanResultEntity.certMD5 ?: ""
        // The record time is the moment of conversion, not the time of the scan.
        val recordTime: Long = System.currentTimeMillis()
        // Uses the same type codes as toInfectedApp: 2 for an APK file and 0 for a package.
        val appType: Int = if (scanResultEntity.isApk) 2 else 0
        val isLocalType: Boolean = scanResultEntity.riskInfoList.isNotEmpty()
        val riskInfos: List<OplusScanResultRisk> = scanResultEntity.riskInfoList
        val riskLabel = scanResultEntity.riskLabel
        // The allowed flag is always passed as true.
        return UserAllowedApp(
            null,
            appIdentity,
            scanEngine,
            virusType,
            virusName,
            certMD5,
            true,
            recordTime,
            appType,
            isLocalType,
            riskInfos,
            riskLabel
        )
    }
}
