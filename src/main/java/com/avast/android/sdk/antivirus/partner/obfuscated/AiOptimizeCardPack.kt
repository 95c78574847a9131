/*
 * Builds the DSL content of an optimize card. onPack first registers a tap action that calls a
 * content-provider method. It then sets the shared widget fields through OptimizeCardData. For RAM
 * card types only, it fills up to six value and description slots from optimize items, falling
 * back from the cache to a fresh request and then to default items. The last click time is kept in
 * the companion object, so every instance shares it, and cardStatus.count is copied from status
 * after each pack.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.OptimizeDataHelper.OptimizeItemInfo
import com.oplus.cardwidget.domain.pack.BaseDataPack
import com.oplus.cardwidget.util.getCardType
import com.oplus.phonemanager.idleoptimize.R
import com.oplus.phonemanager.idleoptimize.optimize.OptimizeCardData
import com.oplus.smartenginehelper.dsl.DSLCoder
import com.oplus.smartenginehelper.entity.ContentProviderClickEntity

class AiOptimizeCardPack(
    private val context: Context,
    private val cardStatus: OptimizeDataStatus
) : BaseDataPack() {

    companion object {
        private const val TAG = "AIOptimizeDataPacker"
        /**
         * Shared by all instances and starting at 0, so the first throttle check always passes
         * because the delta equals the current time.
         */
        private var lastClickTime = 0L
    }

    /**
     * Minimum gap in milliseconds before a refresh can happen again. For example, with a last time
     * of 3000 and a current time of 5000, the delta is 2000, which is not above 2100, so no
     * refresh runs.
     */
    private val clickIntervalMillis: Long
        get() = if (isMidSmartEngineEnabled(context)) 3100 else 2100

    // The fourth item is overwritten with the shared optimize value when the new engine is on.
    private fun ArrayList<OptimizeItemInfo>.getListItem(index: Int): OptimizeItemInfo {
        // Mutates the element in place, so later reads of itemList[3] in the same pack see the
        // overwritten content.
        if (isNewSmartEngineEnabled(context) && index == 3) {
            this[index].content = OptimizeCardData.getSharedOptimizeValue(context, 0L).toString()
            this[index].type = 10
        }
        return this[index]
    }

    private fun setupClickAction(coder: DSLCoder) {
        // The throttle check and data refresh run while the card is being packed, not when the
        // user taps. The tap only fires the provider call registered below.
        val currentTime = System.currentTimeMillis()
        val clickDelta = currentTime - lastClickTime
        val provider = ContentProviderClickEntity()
        PhoneManagerLog.debug(TAG, "[setClick] card status: ${cardStatus.status}, lastStatus: ${cardStatus.count}")
        provider.setMethod("method_clean_up_memory")
        provider.setUri("content://com.oplus.phonemanager.dataprovider")
        provider.setParams("widgetCode", cardStatus.name)
        // lastClickTime advances only when all three conditions hold, so skipped packs do not
        // restart the interval.
        if (isSmartEngineFeatureEnabled(context) &&
            cardStatus.status == 1 &&
            clickDelta > clickIntervalMillis
        ) {
            PhoneManagerLog.debug(TAG, "[setClick] update isSuperComputingLand  ")
            lastClickTime = currentTime
            MemoryOptimizeTask.updateDataByDay()
            OptimizeDataHelper.requestData(context)
        }
        // Registered on every pack, whether or not the refresh above ran.
        coder.setOnClickStartContentProvider("cl_speed", provider)
    }

    override fun onPack(coder: DSLCoder): Boolean {
        PhoneManagerLog.debug(TAG, "onPack: ${cardStatus.name}")
        setupClickAction(coder)
        OptimizeCardData.setDslData(coder, context, "cl_speed", cardStatus)
        OptimizeCardData.setDslData(coder, context, "tv_1", cardStatus)
        OptimizeCardData.setDslData(coder, context, "tv_4", cardStatus)
        OptimizeCardData.setDslData(coder, context, "tv_6", cardStatus)
        OptimizeCardData.setDslData(coder, context, "cl_gradient", cardStatus)
        // Non-RAM card types receive only the common fields set above.
        if (OptimizeCardData.isRamCardType(getCardType(cardStatus.name))) {
            var itemList: ArrayList<OptimizeItemInfo> = OptimizeDataHelper.getCachedItems()
            if (isSdkVersion31Or32()) {
                val title = context.getString(R.string.card_ai_optimize_title)
                coder.setTextViewText("tv_card_title", title)
            }
            // If the second request also returns nothing, default items are used, so the slots
            // below are filled whenever those defaults are non-empty.
            if (itemList.isEmpty()) {
                PhoneManagerLog.info(TAG, "[onPack] request data again")
                itemList = OptimizeDataHelper.requestData(context)
                if (itemList.isEmpty()) {
                    PhoneManagerLog.warn(TAG, "[onPack] get data failed, request fake data")
                    itemList = OptimizeDataHelper.getItemsWithDefault(context)
                }
            }
            PhoneManagerLog.debug(TAG, "onPack--list:${itemList.size}")
            // Without extended data, each item's content is shown as is. With it, content is split
            // into a value and a unit through getUnitFromCardInfo.
            if (!OptimizeDataHelper.isExtendedDataSupported(context)) {
                for (index in 0 until 6) {
                    val valueId = "tv_${index + 1}"
                    val descId = "tv_${index + 1}_desc"
                    // Visibility 0 is View.VISIBLE and 4 is View.INVISIBLE, so unused slots keep
                    // their space. With four items, slots tv_5 and tv_6 are hidden.
                    if (index < itemList.size) {
                        coder.setVisibility(valueId, 0)
                        coder.setVisibility(descId, 0)
                        coder.setCustomData(valueId, "text", itemList[index].content)
                        coder.setTextViewText(valueId, itemList[index].content)
                        coder.setTextViewText(descId, itemList[index].title)
                    } else {
                        coder.setVisibility(valueId, 4)
                        coder.setVisibility(descId, 4)
                    }
                }
            } else {
                for (index in 0 until 6) {
                    val valueId = "tv_${index + 1}"
                    val unitId = "tv_${index + 1}_unit"
                    val descId = "tv_${index + 1}_desc"
                    if (index < itemList.size) {
                        coder.setVisibility(valueId, 0)
                        coder.setVisibility(descId, 0)
                        coder.setVisibility(unitId, 0)
                        // getListItem is used only here, so the fourth-item override applies only
                        // to the extended layout.
                        val unitInfo = OptimizeDataHelper.getUnitFromCardInfo(context, itemList.getListItem(index))
                        val value = unitInfo.second
                        // A null unit becomes an empty string, which clears the unit view.
                        val unit = unitInfo.third ?: ""
                        coder.setCustomData(valueId, "text", value)
                        coder.setTextViewText(valueId, value)
                        coder.setTextViewText(unitId, unit)
                        coder.setTextViewText(descId, itemList[index].title)
                    } else {
                        coder.setVisibility(valueId, 4)
                        coder.setVisibility(descId, 4)
                        coder.setVisibility(unitId, 4)
                    }
                }
            }
        }
        // Makes the next pack's log report this status as lastStatus.
        cardStatus.count = cardStatus.status
        return true
    }
}
