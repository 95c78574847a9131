/*
 * A padding-free preference category whose bound row also gets a transparent background.
 */
package com.oplus.phonemanager.common.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.preference.PreferenceViewHolder

class NoClickNoPaddingPreferenceCategory(context: Context,
                                         attributeSet: AttributeSet) : NoPaddingPreferenceCategory(context, attributeSet) {
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // Applied after the parent binding, so it replaces any background set there; a null
        // itemView is skipped.
        holder.itemView?.setBackgroundColor(Color.TRANSPARENT)
    }
}
