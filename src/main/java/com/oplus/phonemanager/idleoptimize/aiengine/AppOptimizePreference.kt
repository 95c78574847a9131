/*
 * Shows a preference row holding a horizontal, non-scrolling strip of apps taken from an
 * AiAppOptimizeBean. setOptimizeBean stores the bean and calls notifyChanged, which leads to
 * onBindViewHolder. When a bean is set, the bind step refills the shared list, sorts it by
 * descending useRate, wires up the adapter and makes a tap open the detail screen. The bind step
 * applies group-position styling on every bind, with or without a bean.
 */
package com.oplus.phonemanager.idleoptimize.aiengine

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import androidx.preference.PreferenceViewHolder
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import com.avast.android.sdk.antivirus.partner.obfuscated.AppOptimizeAdapter
import com.avast.android.sdk.antivirus.partner.obfuscated.NumberUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.PreferenceGroupPosition
import com.coloros.phonemanager.idleoptimize.optimize.AiAppOptimizeBean
import com.coloros.phonemanager.idleoptimize.optimize.OptimizeAppInfo
import com.oplus.phonemanager.clear.widget.clear.BasePreference
import com.oplus.phonemanager.idleoptimize.R
import com.oplus.phonemanager.idleoptimize.landing.AppOptimizeDetailActivity

class AppOptimizePreference(context: Context, attrs: AttributeSet) :
    BasePreference(context, attrs) {
    /**
     * Backing list for the adapter; it is cleared and refilled on every bind that has a bean.
     */
    private val appInfoList = ArrayList<OptimizeAppInfo>()
    private var recyclerView: COUIRecyclerView? = null
    private var optimizeBean: AiAppOptimizeBean? = null

    init {
        setLayoutResource(R.layout.ai_app_optimize_freference)
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // Looked up again on each bind and null if the view is missing or is not a
        // COUIRecyclerView, in which case the strip setup below is skipped.
        recyclerView = holder.findViewById(R.id.rv_optimize_common_app) as? COUIRecyclerView
        optimizeBean?.let { bean ->
            holder.itemView.setOnClickListener {
                context.startActivity(Intent(context, AppOptimizeDetailActivity::class.java))
            }
            appInfoList.clear()
            bean.uiOptPkgs?.let { appInfoList.addAll(it) }
            // Sorts by descending useRate, with the difference scaled by 10000 before rounding.
            // For o1 = 0.4512 and o2 = 0.4508 the result is -4, so o1 comes first; differences
            // below 0.00005 round to 0 and count as equal.
            appInfoList.sortWith { o1: OptimizeAppInfo, o2: OptimizeAppInfo ->
                NumberUtils.roundToInt((o2.useRate - o1.useRate) * 10000)
            }
            recyclerView?.apply {
                // Both scroll directions are turned off, so the strip stays fixed inside the
                // preference list.
                layoutManager = object : LinearLayoutManager(context, HORIZONTAL, false) {
                    override fun canScrollHorizontally(): Boolean {
                        return false
                    }

                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
                if (bean.uiOptPkgs != null) {
                    adapter =
                        AppOptimizeAdapter(appInfoList)
                    // Set only when uiOptPkgs is non-null, so a bean without packages gets no
                    // adapter.
                    suppressLayout(true)
                }
            }
        }
        val itemView = holder.itemView
        // Runs whether or not a bean is set, styling the item by its position in the enclosing
        // preference group.
        PreferenceGroupPosition.applyPositionToView(
            itemView,
            PreferenceGroupPosition.getPositionInGroup(this)
        )
    }


    fun setOptimizeBean(info: AiAppOptimizeBean) {
        optimizeBean = info
        notifyChanged()
    }
}
