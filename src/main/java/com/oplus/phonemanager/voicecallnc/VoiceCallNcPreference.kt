/*
 * Switch preference on a custom layout whose divider image is shown or removed on every bind,
 * following the inherited isShowDivider flag.
 */
package com.oplus.phonemanager.voicecallnc

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import androidx.preference.PreferenceViewHolder

import com.garberex.appcompat.preference.COUISwitchPreference

class VoiceCallNcPreference @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : COUISwitchPreference(context, attrs) {

    private var dividerView: ImageView? = null

    init {
        layoutResource = R.layout.voice_call_nc_preference
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        dividerView = holder.itemView.findViewById(R.id.item_divider)
        // GONE frees the divider's space in the row; if the layout lacks item_divider, the field
        // stays null and nothing is changed.
        dividerView?.visibility = if (isShowDivider()) View.VISIBLE else View.GONE
    }

}
