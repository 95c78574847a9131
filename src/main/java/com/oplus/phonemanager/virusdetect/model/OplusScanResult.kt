/*
 * Holds the risks found by a scan as a mutable list of RiskItem records, each with a type code,
 * level, name, description and id.
 */
package com.oplus.phonemanager.virusdetect.model

import androidx.annotation.Keep

/**
 * 扫描结果
 */
@Keep
class OplusScanResult {
    /**
     * 病毒信息列表
     */
    val riskInfoList: MutableList<RiskItem> = mutableListOf()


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
         * 威胁级别
         */
        var riskLevel: Int = 0,
        /**
         * 风险名称
         */
        var riskName: String = "",
        /**
         * 风险描述
         */
        var riskDescribe: String = "",
        /**
         * 风险id
         */
        var riskId: String = ""
    ) {
        // Strings are wrapped in single quotes, so empty values still show up in logs.
        override fun toString(): String {
            return "RiskItem(type=$type, riskLevel=$riskLevel, riskName='$riskName', " +
                    "riskDescribe='$riskDescribe', riskId='$riskId')"
        }
    }

    /**
     * Each list element is printed through RiskItem's own toString.
     */
    override fun toString(): String {
        return "OplusScanResult(riskInfoList=$riskInfoList)"
    }

}
