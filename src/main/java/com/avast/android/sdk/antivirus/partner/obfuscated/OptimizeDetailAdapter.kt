/*
 * Lists apps with their junk rate in a RecyclerView: position 0 is a header, and each later
 * position shows appList[position - 1]. context is captured in onCreateViewHolder and later read
 * by onBindViewHolder and the click handler, so a view holder must be created before any binding.
 * Tapping an app row starts SubAppOptimizeDetailActivity with that app's figures as intent extras.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.Intent
import android.icu.text.DecimalFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.coloros.phonemanager.idleoptimize.optimize.OptimizeAppInfo
import com.garberex.appcompat.textview.COUITextView
import com.oplus.phonemanager.idleoptimize.R
import com.oplus.phonemanager.idleoptimize.landing.SubAppOptimizeDetailActivity

class OptimizeDetailAdapter(private val appList: List<OptimizeAppInfo>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This is a lateinit property: reading it before onCreateViewHolder has run throws.
     */
    private lateinit var context: Context

    override fun getItemCount(): Int {
        // One header row plus at most 30 app rows
        val count = appList!!.size + 1
        // For example, 45 apps give 46, capped to 31 rows, so apps at index 30 and above are never
        // shown.
        return count.coerceAtMost(31)
    }

    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return OPTIMIZE_HEADER
        }
        return OPTIMIZE_TYPE_APP
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (position == 0) {
            return
        }
        // Position 0 has already returned, so every remaining row was created as an AppViewHolder.
        val holder = holder as AppViewHolder
        if (appList != null) {
            val index = position - 1
            holder.icon.setImageDrawable(AppIcons.getIcon(appList[index].pkgName, context.packageManager))
            val appName = AppLabels.getAppLabel(context, appList[index].pkgName)
            holder.appName.text = appName
            // The percent pattern multiplies by 100, so 0.1234 becomes "12.34%" and 0.5 becomes
            // "50%".
            val dec = DecimalFormat("0.##%")
            val junkRate = dec.format(appList[index].junkRate)
            holder.percent.text = junkRate
            holder.itemView.setOnClickListener {
                // index and the formatted strings are captured at bind time, so each row's click
                // opens its own app.
                openAppDetail(appName, junkRate, index)
            }
        }
        // The number of app rows (itemCount - 1) and the zero-based app index are passed, not
        // adapter positions.
        val groupPosition = PreferenceGroupPosition.computePosition(itemCount - 1, position - 1)
        PreferenceGroupPosition.applyPositionToView(holder.itemView, groupPosition)
        // The last visible row hides its divider; with 3 apps itemCount is 4, so row 3 hides it.
        if (position == itemCount - 1) {
            holder.divider.visibility = View.GONE
        } else {
            holder.divider.visibility = View.VISIBLE
        }
    }

    private fun openAppDetail(appName: String, junkRate: String, position: Int) {
        val intent = Intent(context, SubAppOptimizeDetailActivity::class.java).apply {
            putExtra("appName", appName)
            putExtra("junkRate", junkRate)
            // The remaining extras are read from appList at click time by the captured index.
            putExtra("optDays", appList!![position].optDays)
            putExtra("powerRate", appList[position].powerRate)
            putExtra("optLaunchTime", appList[position].optLaunchTime)
        }
        context.startActivity(intent)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        context = parent.context
        // View type 0 inflates the header layout; any other type inflates an app row.
        return if (viewType == OPTIMIZE_HEADER) {
            HeaderViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.item_app_optimize_detail_header,
                    parent,
                    false
                )
            )
        } else {
            AppViewHolder(
                LayoutInflater.from(context).inflate(
                    R.layout.item_app_optimize_detail,
                    parent,
                    false
                )
            )
        }
    }

    inner class AppViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The !! makes creation fail at once if the row layout lacks one of these ids.
         */
        val icon: ImageView = itemView.findViewById(R.id.iv_icon)!!
        val appName: COUITextView = itemView.findViewById(R.id.tv_app_name)!!
        val percent: COUITextView = itemView.findViewById(R.id.tv_optimize_percent)!!
        val divider: View = itemView.findViewById(R.id.divider_line)!!
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        private const val OPTIMIZE_TYPE_APP = 1
        private const val OPTIMIZE_HEADER = 0
    }
}
