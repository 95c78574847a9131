/*
 * A COUI preference category that resets its row's padding on every bind.
 */
package com.oplus.phonemanager.common.view

import android.content.Context
import android.util.AttributeSet
import androidx.preference.PreferenceViewHolder
import com.garberex.appcompat.preference.COUIPreferenceCategory
import com.oplus.phonemanager.common.R

open class NoPaddingPreferenceCategory(context: Context,
                                       attributeSet: AttributeSet) : COUIPreferenceCategory(context, attributeSet) {

    private var usePadding = false

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // Replaces all four paddings. Top is common_M7 only while usePadding is true, which starts
        // false, and the other sides are always zero.
        holder.itemView?.setPadding(0, if (usePadding) context.resources.getDimensionPixelOffset(R.dimen.common_M7) else 0, 0, 0)
    }
}
