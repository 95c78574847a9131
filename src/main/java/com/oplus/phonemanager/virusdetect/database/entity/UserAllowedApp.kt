/*
 * Records an app the user chose to allow, together with its scan verdict, a validity flag and the
 * time it was last modified. Identity is pkgName plus certMd5, so the mutable id, valid and
 * lastModifyTime can change without affecting equals or hashCode. hasLowRisk ranks the attached
 * risks by level and judges only the highest one.
 */
package com.oplus.phonemanager.virusdetect.database.entity

import com.avast.android.sdk.antivirus.partner.obfuscated.DefaultEngine
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.virusdetect.model.OplusScanResultRisk

class UserAllowedApp(
    var id: Int?,
    val pkgName: String,
    val scanEngine: Int,
    val virusType: Int,
    val virusName: String,
    val certMd5: String,
    var valid: Boolean,
    var lastModifyTime: Long,
    val appType: Int,
    val hasRisk: Boolean,
    val riskInfos: List<OplusScanResultRisk>,
    val riskLabel: String?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as UserAllowedApp
        if (pkgName != other.pkgName) return false
        return certMd5 == other.certMd5
    }

    override fun hashCode(): Int {
        var result = pkgName.hashCode()
        result = 31 * result + certMd5.hashCode()
        return result
    }

    val isLocalType: Boolean
        get() = appType == 0
    /**
     * 伪装应用
     */
    val isCounterfeit: Boolean
        get() {
            if (scanEngine == 200) {
                for (tag in DefaultEngine.VIRUS_TAG_COUNTERFEIT) {
                    // Unlike in InfectedApp, this tag match ignores case, and virusName cannot be
                    // null here.
                    if (virusName.contains(tag, ignoreCase = true)) {
                        return true
                    }
                }
            }
            return false
        }

    fun isGameNoISBN(): Boolean {
        if (riskInfos.isEmpty()) {
            return false
        }
        return riskInfos.stream().anyMatch {
                // Only the productList bit 0 and riskType 2 rule applies, since this class has no
                // safeLevel for the label rule.
                risk -> (risk.productList.and(1)) != 0 && risk.riskType == 2
        }
    }

    class RiskLevelComparator : Comparator<OplusScanResultRisk> {
        override fun compare(o1: OplusScanResultRisk, o2: OplusScanResultRisk): Int {
            // The swapped arguments make sorting order risks from the highest riskLevel down to
            // the lowest.
            return compareValues(o2.riskLevel, o1.riskLevel)
        }
    }

    fun hasLowRisk(): Boolean {
        // Gives false when there are no risks or in any export region.
        if (riskInfos.isEmpty() || FeatureOption.isAllExpRegion()) {
            return false
        }
        // 按风险等级从高到低排序，取最高等级判断
        val riskInfoList = riskInfos.toMutableList()
        if (riskInfoList.size > 1) {
            riskInfoList.sortWith(RiskLevelComparator())
        }
        // The first element is the highest level: levels [1, 0] give 1 and true, [10, 0] give 10
        // and false, and [3, 1] give 3 and false.
        if (riskInfoList.toTypedArray()[0].riskLevel == 10) {
            return false
        }
        if (riskInfoList.toTypedArray()[0].riskLevel <= 1) {
            return true
        }
        return false
    }

    fun withCertMd5(newCertMd5: String): UserAllowedApp {
        return UserAllowedApp(
            id, pkgName, scanEngine,
            virusType, virusName, newCertMd5,
            valid, lastModifyTime, appType,
            hasRisk, riskInfos, riskLabel
        )
    }

    /**
     * Leaves out appType, hasRisk, riskInfos and riskLabel.
     */
    override fun toString(): String {
        return "UserAllowedApp(id=$id, pkgName='$pkgName', scanEngine=$scanEngine, virusType=$virusType, virusName='$virusName', certMd5='$certMd5', valid=$valid, lastModifyTime=$lastModifyTime)"
    }
}
