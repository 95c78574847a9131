/*
 * Preference row whose item view is handed to an optional AdContainerCallback on every bind, so a
 * renderer can fill it with ad content.
 */
package com.oplus.phonemanager.common.ad

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.preference.PreferenceViewHolder
import com.garberex.appcompat.preference.COUIPreference

class TemplateAdPreference @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : COUIPreference(context, attrs, defStyleAttr, defStyleRes) {

    private var adRenderer: AdContainerCallback? = null

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        (holder.itemView as? ViewGroup)?.let {
            adRenderer?.onBind(it)
        }
    }

    fun setAdRenderer(adRenderer: AdContainerCallback?) {
        this.adRenderer = adRenderer
    }
}
