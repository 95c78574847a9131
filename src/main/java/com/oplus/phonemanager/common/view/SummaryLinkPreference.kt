/*
 * Switch preference whose summary text can hold clickable links: each bind gives the summary a
 * LinkMovementMethod and a touch listener that shares touches between the row and the links.
 */
package com.oplus.phonemanager.common.view

import android.content.Context
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import com.garberex.appcompat.preference.COUISwitchPreference

class SummaryLinkPreference @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) : COUISwitchPreference(context, attrs) {
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        holder.itemView.let {
            it.findViewById<TextView>(android.R.id.summary)?.apply {
                movementMethod = LinkMovementMethod.getInstance()
                // For Spannable text the touch goes first to the whole row, so its press handling
                // still runs, then to the movement method, whose result is returned; the row's
                // result is used only when no movement method is set. Other text returns false for
                // default handling.
                setOnTouchListener { view, motionEvent ->
                    when (view) {
                        is TextView -> {
                            val text = view.text
                            if (text !is Spannable) {
                                false
                            } else {
                                val handled = it.onTouchEvent(motionEvent)
                                view.movementMethod?.onTouchEvent(view, text, motionEvent) ?: handled
                            }
                        }
                        else -> false
                    }
                }
            }
        }
    }
}
