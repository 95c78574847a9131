/*
 * Holds a scan's risk list together with a sha256 string. Its RiskItem drops the id and adds
 * originType and riskLabel.
 */
package com.oplus.phonemanager.virusdetect.model

import androidx.annotation.Keep

/**
 * 扫描结果
 */
@Keep
class OplusScanResultPro {
    /**
     * 病毒信息列表
     */
    val riskInfoList: MutableList<RiskItem> = mutableListOf()

    /**
     * sha256值
     */
    var shar256: String = ""


    /**
     * 病毒信息
     */
    @Keep
    data class RiskItem @JvmOverloads constructor(
        /**
         * 威胁类型
         */
        var type: Int = 0,
        /**
         * 威胁细化类型
         */
        var originType: Int = -1,
        /**
         * 威胁级别
         */
        var riskLevel: Int = 0,
        /**
         * 风险名称
         */
        var riskName: String = "",
        /**
         * 风险标签
         */
        var riskLabel: String = "",
        /**
         * 风险描述
         */
        var riskDescribe: String = ""
    ) {
        override fun toString(): String {
            return "RiskItem(type=$type, originType=$originType, riskLevel=$riskLevel, riskName='$riskName', " +
                    "riskLabel='$riskLabel', riskDescribe='$riskDescribe')"
        }
    }

    /**
     * The list prints each RiskItem through the toString override above.
     */
    override fun toString(): String {
        return "OplusScanResultPro(riskInfoList=$riskInfoList, shar256='$shar256')"
    }
}
