/*
 * Shows a recommendation row with an icon, title, summary and a button that starts an activity in
 * com.oplus.phonemanager by intent action. setParentPageName and setStatus only store values. The
 * page name is read when the button is clicked. status is read in onBindViewHolder, where it is
 * passed to PreferenceGroupPosition and picks which of two divider views shows, so a new status
 * appears only at the next bind.
 */
package com.oplus.phonemanager.examination.preference

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import com.avast.android.sdk.antivirus.partner.obfuscated.PreferenceGroupPosition
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.preference.COUIPreference
import com.oplus.phonemanager.R

class RecommendPreference(
    context:Context,
    private val iconId:Int,
    private val titleId:Int,
    private val summaryId:Int,
    private val action:String,
    private val eventId:String,
):COUIPreference(context) {
    private var parentPageName:String = ""
    private var status:Int = 0

    init {
        setLayoutResource(2131493463)
    }

    private fun launchRecommendation() {
        val intent:Intent = Intent(action).also { it ->
            it.setPackage("com.oplus.phonemanager")
            it.putExtra("enter_from", "recommend_opt")
            it.putExtra("parent_page_name", parentPageName)
        }

        // A failed start, such as no activity for the action, is swallowed, and then the click is
        // not reported because reportClick follows startActivity.
        try {
            getContext().startActivity(intent)
            StatisticsReporter.reportClick(getContext().applicationContext, eventId)
        } catch (ignored:Throwable) {
        }
    }

    override fun onBindViewHolder(holder:PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        holder.itemView.background = null
        val iconView:ImageView = holder.findViewById(android.R.id.icon) as ImageView
        // An id of 0 means no icon and hides the view, and the summary follows the same rule.
        // titleId is always shown, so it must name a real string.
        if (iconId != 0) {
            iconView.run {
                visibility = View.VISIBLE
                setImageResource(iconId)
            }
        } else {
            iconView.run {
                visibility = View.GONE
            }
        }

        val titleView:TextView = holder.findViewById(android.R.id.title) as TextView
        titleView.run {
            visibility = View.VISIBLE
            setText(titleId)
        }

        val summaryView:TextView = holder.findViewById(android.R.id.summary) as TextView
        if (summaryId != 0) {
            summaryView.run {
                visibility = View.VISIBLE
                setText(summaryId)
            }
        } else {
            summaryView.run {
                visibility = View.GONE
            }
        }

        val button:COUIButton = holder.findViewById(2131297489) as COUIButton
        // The listener is set again on each bind, so a recycled view always launches this
        // preference's action.
        button.setOnClickListener {
            this.launchRecommendation()
        }
        PreferenceGroupPosition.applyPositionToView(holder.findViewById(2131297490), status)
        val normalView:View = holder.findViewById(R.id.item_divider)
        val tailView:View = holder.findViewById(2131296908)
        // Only status 3 shows tailView and hides item_divider; 1 and every other value, such as 0
        // or 2, show item_divider and hide tailView.
        if (status != 1) {
            if (status != 3) {
                normalView.run {
                    visibility = View.VISIBLE
                }
                tailView.run {
                    visibility = View.GONE
                }
            } else {
                normalView.run {
                    visibility = View.GONE
                }
                tailView.run {
                    visibility = View.VISIBLE
                }
            }
        } else {
            normalView.run {
                visibility = View.VISIBLE
            }
            tailView.run {
                visibility = View.GONE
            }
        }
    }

    fun setParentPageName(name:String) {
        parentPageName = name
    }

    fun setStatus(status:Int) {
        this.status = status
    }
}
