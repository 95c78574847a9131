/*
 * Preference row with its own loading layout. A helper controller is attached to each newly bound
 * row view and shown, then hidden once the preference is detached.
 */
package com.oplus.phonemanager.voicecallnc

import android.content.Context
import android.util.AttributeSet

import androidx.preference.PreferenceViewHolder

import com.avast.android.sdk.antivirus.partner.obfuscated.LoadingRowSpinner
import com.garberex.appcompat.preference.COUIPreference

class LoadingPreference @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : COUIPreference(context, attrs) {
    private val loadingController = LoadingRowSpinner()

    init {
        layoutResource = R.layout.loading_layout_preference
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // Rebinding on every bind matters because bound holders can be recycled, so the item view
        // may differ each time.
        loadingController.bind(holder.itemView)
        loadingController.show()
    }

    override fun onDetached() {
        super.onDetached()
        loadingController.hide()
    }
}
