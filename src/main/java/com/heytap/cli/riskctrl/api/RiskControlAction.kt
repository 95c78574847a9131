/*
 * Lists the risk-control actions, each tied to an integer code and serialized with a custom
 * serializer. fromActionCode maps a code back to its action.
 */
package com.heytap.cli.riskctrl.api

import com.avast.android.sdk.antivirus.partner.obfuscated.RiskControlActionSerializer
import kotlinx.serialization.Serializable

/**
 * 风控行动类型
 */
@Serializable(with = RiskControlActionSerializer::class)
enum class RiskControlAction(val actionCode: Int) {
    UNDEFINED(0),
    BLOCK_MODULE(1),
    BLOCK_AD(2),
    DISABLE_READ_CACHE(3),
    CLEAR_CACHE(4),
    DISABLE_WRITE_CACHE(5),
    PUSH_RECALL(6);

    companion object {
        /**
         * 通过动作码获取对应的 RiskControlAction
         * @param value 动作码
         * @return 对应的 RiskControlAction，如果找不到则返回 UNDEFINED
         */
        fun fromActionCode(value: Int): RiskControlAction {
            // Scans entries in declaration order; an unknown code such as 7 yields UNDEFINED
            // rather than throwing.
            return entries.firstOrNull { it.actionCode == value } ?: UNDEFINED
        }
    }
}
