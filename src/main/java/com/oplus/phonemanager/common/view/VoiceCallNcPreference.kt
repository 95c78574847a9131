/*
 * Switch preference using the voice_call_nc_preference layout, whose divider is shown or hidden on
 * every bind according to drawDivider().
 */
package com.oplus.phonemanager.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.preference.PreferenceViewHolder
import com.garberex.appcompat.preference.COUISwitchPreference
import com.oplus.phonemanager.common.R

class VoiceCallNcPreference(context: Context?, attrs: AttributeSet? = null) : COUISwitchPreference(context, attrs) {
    /**
     * Holds the divider from the latest bind; stays null if the layout has no item_divider.
     */
    private var dividerView: ImageView? = null

    init {
        B0(R.layout.voice_call_nc_preference)
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val divider = holder.itemView.findViewById<ImageView>(R.id.item_divider)
        dividerView = divider
        // The safe call skips this when item_divider is missing from the bound layout.
        divider?.visibility = if (this.drawDivider()) View.VISIBLE else View.GONE
    }
}
