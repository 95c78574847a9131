/*
 * Shows a loading indicator in a preference row. The preference uses its own row layout, attaches
 * the helper to the bound row view and shows it on every bind, then hides it when the preference
 * is detached.
 */
package com.oplus.phonemanager.common.widget

import android.content.Context
import android.util.AttributeSet
import androidx.preference.PreferenceViewHolder
import com.avast.android.sdk.antivirus.partner.obfuscated.LoadingHelper
import com.garberex.appcompat.preference.COUIPreference
import com.oplus.phonemanager.common.R

class LoadingPreference constructor(context: Context, attrs: AttributeSet? = null) :
    COUIPreference(context, attrs) {

    /**
     * One helper per preference, reattached to whichever row view is bound last.
     */
    private var loadingHelper: LoadingHelper = LoadingHelper()

    init {
        layoutResource = R.layout.loading_layout_preference
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        loadingHelper.attachView(holder.itemView)
        loadingHelper.show()
    }

    override fun onDetached() {
        super.onDetached()
        loadingHelper.hide()
    }
}
