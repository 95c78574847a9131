/*
 * Holds one app's scan result and derives risk checks from its raw codes and from FeatureOption
 * region flags. Two results are equal when their app identifier and certificate MD5 match,
 * whatever the other fields hold, so hash-based collections deduplicate by that pair. withCertMd5
 * therefore yields a copy with a different identity.
 */
package com.oplus.phonemanager.virusdetect.database.entity

import com.avast.android.sdk.antivirus.partner.obfuscated.DefaultEngine
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.virusdetect.model.OplusScanResultRisk

class InfectedApp(
    val id: Int?,
    val appType: Int,
    val appIdentify: String?,
    val scanEngine: Int,
    val safeLevel: Int,
    val virusType: Int,
    val virusName: String?,
    val virusDetail: String?,
    val certMd5: String,
    val hasRisk: Boolean,
    val riskInfos: List<OplusScanResultRisk>,
    val riskLabel: String?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as InfectedApp
        if (appIdentify != other.appIdentify) return false
        return certMd5 == other.certMd5
    }

    override fun hashCode(): Int {
        // Hashes the same two fields that equals compares, with a null identifier counting as 0,
        // so equal objects hash alike.
        var result = appIdentify?.hashCode() ?: 0
        result = 31 * result + certMd5.hashCode()
        return result
    }

    val isSafeLevelAtLeast1003: Boolean
        get() = safeLevel >= 1003

    val isSafeLevelPositive: Boolean
        get() = safeLevel > 0

    /**
     * In the China region safeLevel must be at least 1002, and elsewhere any positive value
     * counts: safeLevel 1001 gives false in China and true elsewhere.
     */
    fun isRiskyAtLevel(): Boolean = if (FeatureOption.isChinaRegion()) isSafeLevelPositive && safeLevel >= 1002 else isSafeLevelPositive

    val isLocalType: Boolean
        get() = appType == 0

    /**
     * 伪装应用
     */
    val isCounterfeit: Boolean
        get() {
            // Only results from scan engine 200 are checked. A null virusName or any other engine
            // gives false, and the tag match is case-sensitive.
            if (scanEngine == 200) {
                for (tag in DefaultEngine.VIRUS_TAG_COUNTERFEIT) {
                    virusName?.let {
                        if (it.contains(tag)) {
                            return true
                        }
                    }
                }
            }
            return false
        }

    /**
     * 异常诱导广告
     */
    val isAbnormalAd: Boolean
        get() {
            if (scanEngine == 200) {
                for (tag in DefaultEngine.VIRUS_TAG_ABNORMAL_AD) {
                    virusName?.let {
                        if (it.contains(tag)) { // 包含异常诱导广告关键字
                            return true
                        }
                    }
                }
            }
            return false
        }

    fun isGameNoISBN(): Boolean {
        if (riskInfos.isEmpty()) {
            return false
        }
        // A risk matches if bit 0 of productList is set and riskType is 2, or if safeLevel is
        // exactly 1001 and the risk's label equals the fixed label string. For example,
        // productList 3 with riskType 2 matches, and productList 2 with riskType 2 does not.
        return riskInfos.stream().anyMatch {
            risk -> ((risk.productList.and(1)) != 0 && risk.riskType == 2) || (safeLevel == 1001 && "无版号风险" == risk.riskLabel)
        }
    }

    override fun toString(): String {
        return "InfectedApp(id=$id, appType=$appType, appIdentify=$appIdentify, scanEngine=$scanEngine, safeLevel=$safeLevel, virusType=$virusType, virusName=$virusName, virusDetail=$virusDetail, certMd5=$certMd5, hasRisk=$hasRisk, riskInfos=$riskInfos, riskLabel=$riskLabel)"
    }


    /**
     * Unlike toString, this passes the identifier through StringUtils.mask before putting it into
     * the text.
     */
    fun toDisplayString(): String {
        // 包名脱敏
        val appIdHidden: String? = if (isLocalType) StringUtils.mask(appIdentify) else StringUtils.mask(appIdentify)
        return "InfectedApp(id=$id, appType=$appType, appIdentify=$appIdHidden, scanEngine=$scanEngine, safeLevel=$safeLevel, " +
                "virusType=$virusType, virusName=$virusName, virusDetail=$virusDetail, " +
                "certMd5='$certMd5', hasRisk=$hasRisk, riskInfos=${riskInfos}riskLabel=$riskLabel)"
    }

    /**
     * All other fields are carried over as they are, so the copy shares the same riskInfos list.
     */
    fun withCertMd5(newCertMd5: String): InfectedApp {
        return InfectedApp(
            id, appType, appIdentify,
            scanEngine, safeLevel, virusType,
            virusName, virusDetail, newCertMd5,
            hasRisk, riskInfos, riskLabel
        )
    }
}
