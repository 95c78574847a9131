/*
 * Preference row with an icon, title, summary and one of two buttons. Its content comes from a
 * ClearNormalPreference.ClearPreferenceInfo passed to setInfo. The button choice and the theme
 * choice are fixed at construction. setInfo stores the info, takes its key and calls notifyChanged
 * so the row is bound again. onBindViewHolder fills the views from that info, and both buttons
 * send clicks to the preference click listener.
 */
package com.oplus.phonemanager.clear.widget.clear

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import com.avast.android.sdk.antivirus.partner.obfuscated.PreferenceGroupPosition
import com.avast.android.sdk.antivirus.partner.obfuscated.uw5
import com.garberex.appcompat.button.COUIButton
import com.oplus.phonemanager.clear.R

class ClearButtonPreference(
		context: Context,
		attrs: AttributeSet?,
		defStyleAttr: Int,
		defStyleRes: Int,
		isShowSmallBtn: Boolean,
		isGlobalTheme: Boolean
) : BasePreference(context) {

	@JvmOverloads
	constructor(
			context: Context,
			attrs: AttributeSet? = null,
			defStyleAttr: Int = 0,
			isShowSmallBtn: Boolean = false,
			isGlobalTheme: Boolean = true
	) : this(context, attrs, defStyleAttr, 0, isShowSmallBtn, isGlobalTheme)

	private var info: ClearNormalPreference.ClearPreferenceInfo? = null

	private var showSmallButton = false

	private var globalTheme = false

	init {
		showSmallButton = isShowSmallBtn
		globalTheme = isGlobalTheme
		setLayoutResource(R.layout.clear_preference_button)
	}

	/**
	 * A null argument is ignored, so the previous info and key stay in place.
	 */
	fun setInfo(info: ClearNormalPreference.ClearPreferenceInfo?) {
		if (info != null) {
			this.info = info
			setKey(info.key)
			notifyChanged()
		}
	}

	override fun onBindViewHolder(holder: PreferenceViewHolder) {
		super.onBindViewHolder(holder)
		// Without info no child view is touched, and only the PreferenceGroupPosition.applyPositionToView call below runs.
		info?.let {

			// The casts need R.layout.clear_preference_button to contain these ids with these view
			// types; otherwise binding throws.
			val icon: ImageView = holder.findViewById(android.R.id.icon) as ImageView

			// An iconId of 0 means no icon, and the icon view is removed from the layout.
			if (it.iconId != 0) {
				icon.visibility = View.VISIBLE
				// With the global theme the drawable comes from uw5.b; otherwise the resource is
				// set directly.
				if (globalTheme) {
					icon.setImageDrawable(
						uw5.b(
							context,
							it.iconId
						)
					)
				} else {
					icon.setImageResource(it.iconId)
				}
			} else {
				icon.visibility = View.GONE
			}

			val title: TextView = holder.findViewById(android.R.id.title) as TextView
			title.visibility = View.VISIBLE
			title.text = it.title

			val summary: TextView = holder.findViewById(android.R.id.summary) as TextView
			// A null or empty summary hides its view, so the title is shown alone.
			if (it.summary.isNullOrEmpty()) {
				summary.visibility = View.GONE
			} else {
				summary.visibility = View.VISIBLE
				summary.text = it.summary
			}

			val buttonGo: COUIButton = holder.findViewById(R.id.preference_button_go) as COUIButton

			val buttonSmallGo: COUIButton = holder.findViewById(R.id.preference_small_button_go) as COUIButton

			// Exactly one of the two buttons is shown. Both report this preference to its click listener,
			// so a click does nothing when none is set.
			if (showSmallButton) {
				buttonGo.visibility = View.GONE
				buttonSmallGo.visibility = View.VISIBLE
				buttonSmallGo.setOnClickListener { onSmallButtonClicked(this, it) }
			} else {
				buttonSmallGo.visibility = View.GONE
				buttonGo.visibility = View.VISIBLE
				buttonGo.setOnClickListener { onButtonClicked(this, it) }
			}
		}
		// The group position is applied even when info is null, so the row still gets its position
		// in the group.
		PreferenceGroupPosition.applyPositionToView(
				holder.itemView, PreferenceGroupPosition.getPositionInGroup(this)
		)
	}

	private fun onButtonClicked(preference: ClearButtonPreference, view: View) {
		// The clicked view is not used, and the listener receives this preference.
		onPreferenceClickListener?.onPreferenceClick(preference)
	}

	private fun onSmallButtonClicked(preference: ClearButtonPreference, view: View) {
		onPreferenceClickListener?.onPreferenceClick(preference)
	}
}
