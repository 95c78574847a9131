/*
 * Shows one row per trash type with its cleared size and its share of the total. setTrashTypeData
 * drops zero and negative sizes, sorts the rest by size, folds type 32 into type 4, and sets
 * totalSize and unitBaseSize. formatSize and onBindViewHolder then read those values. Every row's
 * size is expressed against one shared unit, chosen from the largest entry. Types without a name
 * are still counted as items but bound as hidden rows.
 */
package com.oplus.phonemanager.clear.advice

import android.content.Context
import android.text.BidiFormatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.PreferenceGroupPosition
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.NumberFormatUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.UnitConverter
import com.avast.android.sdk.antivirus.partner.obfuscated.BaseViewHolder
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.common.BaseApplication
import java.util.LinkedHashMap

class ClearedTrashTypeSizeAdapter(context: Context) :
    RecyclerView.Adapter<ClearedTrashTypeSizeAdapter.ViewHolder>() {
    private val trashMap by lazy {
        LinkedHashMap<Int, Long>()
    }
    private var totalSize = 0L
    private var unitBaseSize = 0L

    /**
     * Gives 0 while the shared unit is bytes or KB, and 1 from MB up. It is passed as
     * formatFloat's second argument.
     */
    private val unitUnwrapped: Int
        get() {
            return if (unitBaseSize < 1048576) 0 else 1
        }
    /**
     * Read once at construction and returned by ViewHolder as its divider inset.
     */
    private val horizontalPadding: Int =
        context.resources.getDimensionPixelSize(com.support.preference.R.dimen.coui_preference_divider_default_horizontal_padding)

    // Type 32 is counted together with type 4.
    private fun normalizeTrashType(trashType: Int): Int {
        return if (trashType == 32) {
            4
        } else trashType
    }

    private fun formatSize(size: Long, expectUnitSize: Long): String {
        // Only sizes below the unit but at least 1/20 of it are shown as a fraction of that unit.
        // For example, 524288 with a 1048576 unit gives 0.5 plus the MB label. All other sizes use
        // UnitConverter's formatting.
        val readable = if (size < expectUnitSize && size * 20 >= expectUnitSize) {
            "${
                NumberFormatUtils.formatFloat(
                    size.toFloat() / expectUnitSize,
                    unitUnwrapped
                )
            }${getUnitString(expectUnitSize)}"
        } else {
            UnitConverter(BaseApplication.appContext).getUnitValue(size)

        }
        return BidiFormatter.getInstance().unicodeWrap(readable)
    }

    /**
     * The type is normalized first, so type 32 gets the cache label. Unknown types give an empty
     * string, which makes onBindViewHolder hide the row.
     */
    private fun getTrashTypeName(type: Int): String {
        return when (normalizeTrashType(type)) {
            4 -> BaseApplication.appContext.getString(R.string.clear_cache_garbage)
            8 -> BaseApplication.appContext.getString(R.string.clear_advertising_garbage)
            2 -> BaseApplication.appContext.getString(R.string.clear_unloading_residue)
            16 -> BaseApplication.appContext.getString(R.string.easy_clear_apk)
            64 -> BaseApplication.appContext.getString(R.string.clear_system_garbage)
            else -> ""
        }
    }

    /**
     * Returns the largest power of 1024, up to 1024^5, that does not exceed baseSize. For example,
     * 1500 gives 1024 and 5000000 gives 1048576. Zero or negative input gives 1.
     */
    private fun pickUnitBaseSize(baseSize: Long): Long {
        return when {
            baseSize < 1024L -> 1L
            baseSize < 1048576L -> 1024L
            baseSize < 1073741824L -> 1048576L
            baseSize < 1099511627776L -> 1073741824L
            baseSize < 1125899906842624L -> 1099511627776L
            else -> 1125899906842624L
        }
    }

    /**
     * Uses the same thresholds as pickUnitBaseSize, so a unit it returned maps to its own label:
     * 1024 gives KB and 1048576 gives MB.
     */
    private fun getUnitString(baseSize: Long): String {
        return BaseApplication.appContext.getString(
            when {
                baseSize < 1024L -> com.support.appcompat.R.string.byteShort
                baseSize < 1048576L -> com.support.appcompat.R.string.kilobyteShort
                baseSize < 1073741824L -> com.support.appcompat.R.string.megabyteShort
                baseSize < 1099511627776L -> com.support.appcompat.R.string.gigabyteShort
                baseSize < 1125899906842624L -> com.support.appcompat.R.string.terabyteShort
                else -> com.support.appcompat.R.string.petabyteShort
            }
        )
    }

    override fun getItemCount(): Int = trashMap.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Rows are looked up by position in the map's insertion order. A missing entry, an unnamed
        // type or a non-positive size all fall through to the hidden branch.
        trashMap.entries.elementAtOrNull(position)
            ?.takeIf { getTrashTypeName(it.key).isNotEmpty() && it.value > 0 }?.also {
                holder.itemView.visibility = View.VISIBLE
                holder.trashTypeView.text = getTrashTypeName(it.key)
                holder.clearSizeView.text = holder.itemView.context.getString(
                    R.string.advice_clean_statistics_type_summary,
                    formatSize(it.value, unitBaseSize),
                    (it.value.toFloat() / totalSize * 100)
                )
                // The position is computed against the full item count, hidden rows included.
                PreferenceGroupPosition.applyPositionToView(holder.itemView, PreferenceGroupPosition.computePosition(getItemCount(), position))
            } ?: run {
            // A hidden row keeps its position and its place in the count.
            holder.itemView.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_clear_trash_size_by_type, parent, false)
        )
    }

    /**
     * Bind clear data by trash types.
     */
    fun setTrashTypeData(data: Map<Int, Long>) {
        // Everything is reset, so each call replaces the previous data instead of merging with it.
        trashMap.clear()
        totalSize = 0L
        unitBaseSize = 0L
        // For example, {4:300, 32:200, 8:0, 16:1500} keeps 16:1500, 4:300 and 32:200 in that
        // order. It yields trashMap {16:1500, 4:500}, with totalSize 1700 and unitBaseSize 1024.
        data.filter { it.value > 0 }
            .entries
            .sortedWith(TrashSizeComparator<Map.Entry<Int, Long>>())
            .forEach {
                // A merged type-32 amount is added to type 4's existing entry, which keeps the
                // slot where type 4 was first inserted.
                trashMap[normalizeTrashType(it.key)] =
                    it.value + (trashMap[normalizeTrashType(it.key)] ?: 0)
            }
        if (trashMap.isNotEmpty()) {
            totalSize = trashMap.entries.sumOf { it.value }
            // The map is not empty here, so maxOfOrNull returns a value.
            unitBaseSize = pickUnitBaseSize(trashMap.entries.maxOfOrNull { it.value }!!)
        }
        PhoneManagerLog.debug(
            TAG,
            "setTrashTypeData() totalSize: $totalSize, unit base size: $unitBaseSize, category data: $trashMap"
        )
    }

    /**
     * Supplies BaseViewHolder with the view that dividers align to, the divider inset and the
     * group size.
     */
    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        val trashTypeView: TextView = itemView.findViewById(R.id.trash_type)
        val clearSizeView: TextView = itemView.findViewById(R.id.clear_size)

        override fun getDividerAlignView(): View {
            return trashTypeView
        }

        override fun getGroupItemCount(): Int {
            return itemCount
        }

        override fun getDividerInset(): Int {
            return horizontalPadding
        }
    }

    // Orders entries by size, largest first.
    class TrashSizeComparator<T> : Comparator<Map.Entry<Int, Long>> {
        /**
         * Passing o2 before o1 reverses the natural order. A null argument throws.
         */
        override fun compare(o1: Map.Entry<Int, Long>?, o2: Map.Entry<Int, Long>?): Int {
            return compareValues(
                o2!!.value, o1!!.value
            )
        }
    }

    companion object {
        private const val TAG = "ClearedTrashTypeSizeAdapter"
    }
}
