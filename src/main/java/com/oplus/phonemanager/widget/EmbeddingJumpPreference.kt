/*
 * A preference row with its own layout whose jump_img is shown or removed on each bind according
 * to jumpVisible, which setJumpVisible changes.
 */
package com.oplus.phonemanager.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.preference.PreferenceViewHolder
import com.garberex.appcompat.preference.COUIPreference
import com.oplus.phonemanager.R

class EmbeddingJumpPreference constructor(context: Context?, attrs: AttributeSet? = null) :
    COUIPreference(context, attrs) {

    /**
     * Starts false, so jump_img stays GONE until setJumpVisible(true) is called.
     */
    private var jumpVisible = false

    init {
        layoutResource = R.layout.preference_embedding_jump
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        holder.findViewById(R.id.jump_img).setVisibility(if (jumpVisible) View.VISIBLE else View.GONE)
    }

    fun setJumpVisible(show: Boolean) {
        // An unchanged value returns before notifyChanged() is called.
        if (jumpVisible == show) {
            return
        }
        jumpVisible = show
        notifyChanged()
    }
}
