/*
 * Turns the feature flags of an IndexEntity into booleans, where any value other than NOT_SUPPORT
 * counts as supported. It also builds a map from level to day threshold by starting with default
 * levels and letting the index's own map override them. With these it answers whether a rule may
 * be upgraded because the app has gone unused for long enough, or because storage is low. The
 * low-space state is read once, at construction.
 */
package com.oplus.phonemanager.library.cleansdk_op.scan.scanners

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.library.cleansdk_op.entities.index.DescriptionEntity
import com.oplus.phonemanager.library.cleansdk_op.entities.index.IndexEntity
import com.oplus.phonemanager.library.cleansdk_op.entities.rule.RuleEntity
import com.oplus.phonemanager.library.cleansdk_op.utils.isLowSpace

class SupportConfig(context: Context, indexEntity: IndexEntity) {
    private val appContext = context.applicationContext
    val isSupportPublicData = !(indexEntity.supportPublicData == NOT_SUPPORT)
    val isSupportPublicSdcard = !(indexEntity.supportPublicSdcard == NOT_SUPPORT)
    val isSupportPrivateData = !(indexEntity.supportPrivateData == NOT_SUPPORT)
    val isSupportNoUseTime = !(indexEntity.supportNoUseTime == NOT_SUPPORT)
    val isSupportLowSpace = !(indexEntity.supportLowSpace == NOT_SUPPORT)
    /**
     * The defaults go in first and the index entries after, so the index wins on shared keys and
     * can add new ones. For example, an index map of {2 to 10} gives {1 to 3, 2 to 10, 3 to 14}.
     */
    private val noUseTimeThresholdMap = mutableMapOf<Int, Int>().also {
        it.putAll(NO_USE_TIME_THRESHOLD_MAP)
        indexEntity.noUseTimeThresholdMap?.run { it.putAll(this) }
    }

    var cloudTrashDescMap: Map<Int, DescriptionEntity>? = indexEntity.descriptionMap

    /**
     * This is computed only once, so a change in free space after construction is not seen by
     * canUpgradeByLowSpace.
     */
    private val isLowSpace = isLowSpace(context)

    init {
        PhoneManagerLog.debug(
            TAG,
            "[init] isSupportPublicData=$isSupportPublicData, isSupportPublicSdcard=$isSupportPublicSdcard" +
                    ", isSupportPrivateData=$isSupportPrivateData, isSupportNoUseTime=$isSupportNoUseTime" +
                    ", isSupportLowSpace=$isSupportLowSpace, isLowSpace=$isLowSpace, noUseTimeThresholdMap=" +
                    noUseTimeThresholdMap
        )
    }

    companion object {
        private const val TAG = "SupportConfig"

        private const val NOT_SUPPORT = 0
        const val SUPPORT = 1

        /**非使用天数阈值map**/
        private val NO_USE_TIME_THRESHOLD_MAP = mapOf(
            1 to 3,
            2 to 7,
            3 to 14
        )
    }

    /**
     * The rule's noUseTimeThreshold is a level used as a key into the merged map. For example,
     * level 2 with the defaults needs at least 7 unused days. A null level or a level missing from
     * the map gives false without calling getAppNoUseTime.
     */
    fun canUpgradeByNoUseTime(ruleEntity: RuleEntity, getAppNoUseTime: Function0<Int>): Boolean {
        if (this.isSupportNoUseTime) {
            ruleEntity.noUseTimeThreshold?.let {
                noUseTimeThresholdMap[it]
            }?.run {
                if (getAppNoUseTime() >= this) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * This needs the index to support low space, the rule's lowSpaceFlag to equal SUPPORT, and the
     * device to have been low on space at construction. It then compares against the level-1
     * threshold, because SUPPORT (1) is used as the key, which is 3 days by default.
     */
    fun canUpgradeByLowSpace(ruleEntity: RuleEntity, getAppNoUseTime: Function0<Int>): Boolean {
        if (this.isSupportLowSpace) {
            ruleEntity.lowSpaceFlag?.run {
                if (this == SUPPORT && isLowSpace) {
                    noUseTimeThresholdMap[SUPPORT]?.run {
                        if (getAppNoUseTime() >= this) {
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

}
