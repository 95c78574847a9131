/*
 * A preference row with its own layout that, on every bind, writes a current-version string built
 * from PackageUtils4.getVersionName into its summary view.
 */
package com.oplus.phonemanager.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils4
import com.garberex.appcompat.preference.COUIPreference
import com.oplus.phonemanager.R

class AboutAppPreference(context: Context, attrs: AttributeSet? = null) :
    COUIPreference(context, attrs) {

    init {
        layoutResource = R.layout.preference_about_app
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        (holder.findViewById(R.id.summary) as? TextView)?.text =
            context.getString(R.string.common_current_version, PackageUtils4.getVersionName(context))
    }
}
