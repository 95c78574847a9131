/*
 * Shows at most one ad row in a RecyclerView, driven by an AdController that calls back into this
 * adapter. The row exists only while the controller reports a loaded ad. Visibility changes and
 * refresh requests redraw the list, and hiding the ad releases the controller.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView
import com.oplus.phonemanager.common.R
import com.oplus.phonemanager.common.ad.AdController
import com.oplus.phonemanager.common.ad.SingleAppAdView
import com.oplus.phonemanager.virusdetect.R.dimen

class SingleAppAdAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), AdStateListener {

    val adController = AdController(this)

    private var adVisible = false
    private var itemAlpha = 1F
    override fun refresh() {
        notifyDataSetChanged()
    }

    /**
     * Only a hide is handled here: the controller is released and the margin flag is cleared
     * before the full refresh rebinds.
     */
    override fun onAdVisibilityChanged(isVisible: Boolean) {
        if (!isVisible) {
            adController.release()
            adVisible = false
            refresh()
        }
    }

    /**
     * Does not refresh, so the new value applies at the next bind.
     */
    fun setAdVisible(adVisibility: Boolean) {
        adVisible = adVisibility
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        if (view is SingleAppAdView) {
            adController.bindView(view)
        }
        (view.layoutParams as ViewGroup.MarginLayoutParams).let {
            it.topMargin = if (adVisible) {
                view.context.resources.getDimensionPixelOffset(dimen.virus_ad_container_margin_start)
            } else {
                0
            }
            view.layoutParams = it
        }

        holder.itemView.alpha = itemAlpha
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.base_market_ad, parent, false)
        return AdViewHolder(view)
    }

    override fun getItemCount(): Int {
        return if (adController.isLoaded()) 1 else 0
    }

    override fun getItemViewType(position: Int): Int = 0

    class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), COUIRecyclerView.c {
        override fun drawDivider(): Boolean {
            return false
        }
    }
}
