/*
 * Keeps the state of a screen that lists launcher widgets in two groups, filled from
 * WidgetsCleanHelper.finalAbnormalList and finalNotCommUsedList, and lets the user select and
 * delete them. scanWidgetsCleanInfo asks the helper to count cleanable widgets, loads both lists
 * into WidgetGroup instances, fills extra fields on every entry off the main thread, and then
 * publishes totals through two LiveData fields. Each WidgetGroup pairs an insertion-ordered map
 * from entry to selected flag with running counts that its mutators keep in step with the map.
 * removeAllInvalidWidgets drops entries the helper no longer reports, and deleteSelectWidgets
 * hands the ids and paths of selected entries to the helper, then prunes the groups and
 * republishes both counts.
 */
package com.oplus.phonemanager.widgetsclean

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.avast.android.sdk.antivirus.partner.obfuscated.WidgetsCleanHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.WidgetInfo
import com.avast.android.sdk.antivirus.partner.obfuscated.fillExtraFields
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class WidgetsCleanViewModel : ViewModel() {

    /**
     * Sum of both groups' totalCount; null means no count has been published since creation or
     * since the last resetCounts.
     */
    val allCountLiveData by lazy { MutableLiveData<Int>(null) }

    /**
     * Sum of both groups' selectedCount, republished after each selection change, prune or
     * deletion.
     */
    val selectedCountLiveData by lazy { MutableLiveData<Int>(null) }

    private val abnormalWidgetGroup by lazy { WidgetGroup() }

    private val notCommUsedWidgetGroup by lazy { WidgetGroup() }

    private var firstRun = true

    /**
     * True from the start of scanWidgetsCleanInfo until its extra fields are filled;
     * removeAllInvalidWidgets returns at once during that window.
     */
    private var scanning = false

    /**
     * The scan publishes counts only while this is true, so later rescans leave the LiveData
     * values alone until resetCounts clears them.
     */
    private fun isTotalCountUnset() = allCountLiveData.value == null

    fun getTotalCount(isAbnormal: Boolean) = getWidgetGroup(isAbnormal).totalCount

    /**
     * elementAt walks the map in insertion order, so the cost grows with position, and a position
     * at or past the map size throws.
     */
    fun getWidgetInfoAt(isAbnormal: Boolean, position: Int) = getWidgetGroup(isAbnormal).selectMap.keys.elementAt(position)

    /**
     * Assigning LiveData.value must happen on the main thread, so callers must call this there.
     */
    fun resetCounts() {
        firstRun = true
        allCountLiveData.value = null
        selectedCountLiveData.value = null
    }

    fun isAllSelected(isAbnormal: Boolean) = getWidgetGroup(isAbnormal).isAllSelected()

    fun isWidgetSelected(info: WidgetInfo) = getWidgetGroup(info.isAbnormal).isSelected(info)

    /**
     * The helper is queried on IO, but the maps and LiveData are touched only after switching to
     * Main; counts are republished only when at least one entry was removed.
     */
    fun removeAllInvalidWidgets() = viewModelScope.launch(Dispatchers.IO) {
        if (scanning) return@launch
        // The first call after a reset is skipped.
        if (firstRun) {
            firstRun = false
            return@launch
        }
        PhoneManagerLog.debug("WidgetsCleanViewModel", "removeAllInvalidWidgets()")
        WidgetsCleanHelper.countCleanableWidgets()
        withContext(Dispatchers.Main) {
            // Entries missing from the refreshed helper lists are dropped; for example, if the
            // abnormal group loses 1 entry and the other loses 2, totalCount is 3 and both counts
            // are republished.
            val totalCount = abnormalWidgetGroup.removeInvalidWidgets(WidgetsCleanHelper.finalAbnormalList) +
                notCommUsedWidgetGroup.removeInvalidWidgets(WidgetsCleanHelper.finalNotCommUsedList)
            if (totalCount > 0) {
                PhoneManagerLog.debug("WidgetsCleanViewModel", "removeAllInvalidWidgets() total count:$totalCount")
                updateTotalCount()
                updateSelectedCount()
            }
        }
    }

    /**
     * Runs on Main and hops to IO for the helper call and for filling extra fields, so group
     * replacement and count publishing stay on the main thread.
     */
    fun scanWidgetsCleanInfo(context: Context) = viewModelScope.launch(Dispatchers.Main) {
        PhoneManagerLog.debug("WidgetsCleanViewModel", "scanWidgetsCleanInfo start")
        scanning = true
        withContext(Dispatchers.IO) { WidgetsCleanHelper.countCleanableWidgets() }
        // The abnormal group starts with every entry selected, and the other group starts with
        // none selected.
        abnormalWidgetGroup.replaceItems(WidgetsCleanHelper.finalAbnormalList, true)
        notCommUsedWidgetGroup.replaceItems(WidgetsCleanHelper.finalNotCommUsedList)
        withContext(Dispatchers.IO) {
            var i = 0
            // Each entry is handed the one scanned before it in the same group.
            var previous: WidgetInfo? = null
            abnormalWidgetGroup.selectMap.keys.forEach {
                i++
                it.fillExtraFields(context, i <= 15, true, previous)
                previous = it
            }
            // Cleared so the first entry of the second group receives null instead of the last
            // abnormal entry.
            previous = null
            notCommUsedWidgetGroup.selectMap.keys.forEach {
                i++
                it.fillExtraFields(context, i <= 15, false, previous)
                previous = it
            }
        }
        scanning = false
        PhoneManagerLog.debug("WidgetsCleanViewModel", "scanWidgetsCleanInfo end")
        if (isTotalCountUnset()) {
            updateTotalCount()
            updateSelectedCount()
        }
    }

    fun setSelectAllState(selectAll: Boolean, isAbnormal: Boolean) {
        PhoneManagerLog.debug("WidgetsCleanViewModel", "setSelectAllState selectAll=$selectAll, isAbnormal=$isAbnormal")
        getWidgetGroup(isAbnormal).setAllSelected(selectAll)
        updateSelectedCount()
    }

    fun setWidgetSelectState(info: WidgetInfo, isSelect: Boolean) {
        PhoneManagerLog.debug("WidgetsCleanViewModel", "setWidgetSelectState info=${info.appWidgetId}, isSelect=$isSelect")
        getWidgetGroup(info.isAbnormal).setSelected(info, isSelect)
        updateSelectedCount()
    }

    fun updateSelectedCount() {
        PhoneManagerLog.debug(
            "WidgetsCleanViewModel",
            "updateSelectedCount() abnormal=${abnormalWidgetGroup.selectedCount}, notCommUsed=${notCommUsedWidgetGroup.selectedCount}"
        )
        selectedCountLiveData.value = abnormalWidgetGroup.selectedCount + notCommUsedWidgetGroup.selectedCount
    }

    fun updateTotalCount() {
        PhoneManagerLog.debug(
            "WidgetsCleanViewModel",
            "updateTotalCount() abnormal=${abnormalWidgetGroup.totalCount}, notCommUsed=${notCommUsedWidgetGroup.totalCount}"
        )
        allCountLiveData.value = abnormalWidgetGroup.totalCount + notCommUsedWidgetGroup.totalCount
    }

    override fun onCleared() {
        super.onCleared()
        PhoneManagerLog.debug("WidgetsCleanViewModel", "onCleared()")
        // Drops the icon drawables held by every entry so they are not kept alive through the
        // entries once the ViewModel is gone.
        abnormalWidgetGroup.selectMap.keys.forEach {
            it.iconDrawable = null
        }
        notCommUsedWidgetGroup.selectMap.keys.forEach {
            it.iconDrawable = null
        }
    }

    /**
     * Selected ids are gathered abnormal group first. For example, 2 selected abnormal entries and
     * 1 other give count 3, with ids[0..1] from the abnormal group and ids[2] from the other.
     */
    fun deleteSelectWidgets(onDeleteFinish: () -> Unit) = viewModelScope.launch(Dispatchers.Main) {
        val count = abnormalWidgetGroup.selectedCount + notCommUsedWidgetGroup.selectedCount
        // With nothing selected, the helper is not called, nothing is reported, and onDeleteFinish
        // is never invoked.
        if (count < 1) return@launch
        var i = 0
        // Both arrays are sized from the selectedCount fields, which WidgetGroup keeps equal to
        // the number of true values in its map.
        val ids = IntArray(count)
        val paths = Array<String?>(count) { null }
        abnormalWidgetGroup.selectMap.forEach {
            if (it.value) {
                val info = it.key
                ids[i] = info.appWidgetId
                // Abnormal entries get a path joined from packageName and className; the other
                // group uses componentName directly.
                paths[i] = "${info.packageName}${File.separator}${info.className}"
                i++
            }
        }
        notCommUsedWidgetGroup.selectMap.forEach {
            if (it.value) {
                val info = it.key
                ids[i] = info.appWidgetId
                paths[i] = info.componentName
                i++
            }
        }
        val result = withContext(Dispatchers.IO) { WidgetsCleanHelper.deleteLauncherWidgets(ids, paths) }
        PhoneManagerLog.debug("WidgetsCleanViewModel", "deleteSelectWidgets i=$i, count=$count, result=$result")
        // The reported number is the selected count, whatever the helper returned.
        withContext(Dispatchers.IO) { StatisticsReporter.reportWidgetsCleaned(count) }
        withContext(Dispatchers.Main) {
            // Selected entries are removed from both groups whatever result the delete returned.
            abnormalWidgetGroup.removeSelected()
            notCommUsedWidgetGroup.removeSelected()
            updateTotalCount()
            updateSelectedCount()
            onDeleteFinish.invoke()
        }
    }

    fun getWidgetGroup(isAbnormal: Boolean) =
        if (isAbnormal) abnormalWidgetGroup else notCommUsedWidgetGroup

    fun getSelectedCount(isAbnormal: Boolean) = getWidgetGroup(isAbnormal).selectedCount

    /**
     * Only the methods below should change selectMap, since they also adjust totalCount and
     * selectedCount to match it.
     */
    class WidgetGroup(
        val selectMap: LinkedHashMap<WidgetInfo, Boolean> = LinkedHashMap(),
        totalCount: Int = 0,
        selectedCount: Int = 0
    ) {
        var totalCount = totalCount
            private set

        var selectedCount = selectedCount
            private set

        /**
         * Clears and refills the map from list. With 4 items and selectAll true, both counts
         * become 4; with selectAll false, selectedCount is 0. A duplicate item collapses into one
         * key.
         */
        fun replaceItems(list: ArrayList<WidgetInfo>, selectAll: Boolean = false) {
            selectMap.clear()
            for (widgetInfo in list) {
                selectMap[widgetInfo] = selectAll
            }
            selectedCount = if (selectAll) selectMap.size else 0
            totalCount = selectMap.size
        }

        /**
         * Also true for an empty group, where both counts are 0.
         */
        fun isAllSelected() = totalCount == selectedCount

        fun isSelected(info: WidgetInfo) = selectMap[info] ?: false

        /**
         * Keeps only keys contained in list, using WidgetInfo equality. For example, with A
         * selected, B and C unselected and list [A, C], B is removed, 1 is returned, totalCount
         * goes from 3 to 2 and selectedCount stays 1.
         */
        fun removeInvalidWidgets(list: ArrayList<WidgetInfo>): Int {
            var count = 0
            val iterator = selectMap.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (!list.contains(next.key)) {
                    PhoneManagerLog.debug("WidgetsCleanViewModel", " removeAllInvalid id=${next.key.appWidgetId}")
                    count++
                    totalCount--
                    if (next.value) {
                        selectedCount--
                    }
                    iterator.remove()
                }
            }
            return count
        }

        /**
         * After removal only unselected entries remain, so selectedCount is 0 and totalCount
         * becomes the remaining map size.
         */
        fun removeSelected() {
            val iterator = selectMap.iterator()
            while (iterator.hasNext()) {
                if (iterator.next().value) {
                    iterator.remove()
                }
            }
            selectedCount = 0
            totalCount = selectMap.size
        }

        fun setAllSelected(selectAll: Boolean) {
            selectMap.replaceAll { _, _ -> selectAll }
            // This relies on totalCount matching the map size, which every mutator keeps.
            selectedCount = if (selectAll) totalCount else 0
        }

        fun setSelected(info: WidgetInfo, selected: Boolean) {
            // A missing entry or a repeat of the current state changes nothing, so selectedCount
            // moves only on a real change.
            if (selectMap.containsKey(info) && isSelected(info) != selected) {
                selectMap[info] = selected
                if (selected) {
                    selectedCount++
                } else {
                    selectedCount--
                }
            }
        }

        override fun toString(): String {
            return "WidgetGroup(selectMap=${selectMap.size}, totalCount=$totalCount, selectedCount=$selectedCount)"
        }
    }
}
