/*
 * Tracks which apps are selected: selectionMap pairs each app with its flag, and a position means
 * the map's iteration order, so getAppAt, getSelectedPositions and setSelectedAt agree only while
 * the map is unchanged. Mutators post true to changeState for observers, and subclasses fill the
 * map through load and loadItems.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import androidx.lifecycle.MutableLiveData
import java.util.concurrent.ConcurrentHashMap

/**
 * 应用选择模型
 */
abstract class AppSelectionModel {

    var countState = MutableLiveData(0)
        private set

    val selectAllState = MutableLiveData<Boolean>(null)

    val changeState = MutableLiveData<Boolean>(null)

    val loadingState = MutableLiveData<Boolean>(null)

    val selectionMap: MutableMap<ClearAllowedAppEntity, Boolean> = ConcurrentHashMap()

    var pendingSelection: MutableMap<ClearAllowedAppEntity, Boolean> = ConcurrentHashMap()
        private set

    val appCount: Int
        get() = selectionMap.size

    abstract fun loadItems(handleFinishAction: (Boolean) -> kotlin.Unit): Any?

    abstract fun load(): Any?

    fun getAppAt(pos: Int): ClearAllowedAppEntity? {
        // Walks the key set to the pos-th entry, so a negative or out-of-range pos gives null.
        return selectionMap.keys.elementAtOrNull(pos)
    }

    fun getSelectedPositions(): List<Int> {
        val positions = mutableListOf<Int>()
        selectionMap.entries.forEachIndexed { index, (_, selected) ->
            if (selected) {
                positions.add(index)
            }
        }
        return positions
    }

    fun countSelected(): Int {
        return selectionMap.count { it.value }
    }

    fun isAllSelected(): Boolean {
        // The size check is needed because all returns true on an empty map.
        return appCount > 0 && selectionMap.all { (_, selected) -> selected }
    }

    fun isSelected(app: ClearAllowedAppEntity): Boolean {
        // An app missing from the map counts as unselected.
        return selectionMap[app] == true
    }

    fun isCountOne(): Boolean {
        // Reads countState rather than the map, so it reflects the value last set there.
        return countState.value == 1
    }

    fun selectAll(selected: Boolean) {
        // Updates every existing entry in place and posts a change even when no flag moved.
        selectionMap.entries.forEach { it.setValue(selected) }
        changeState.value = true
    }

    fun setSelected(app: ClearAllowedAppEntity, selected: Boolean) {
        // For an app missing from the map, selecting adds it while deselecting does nothing.
        if (isSelected(app) != selected) {
            selectionMap[app] = selected
            changeState.value = true
        }
    }

    fun setSelectedAt(pos: Int, selected: Boolean) {
        val app = getAppAt(pos) ?: return
        if (isSelected(app) != selected) {
            selectionMap[app] = selected
            changeState.value = true
        }
    }

    companion object
}
