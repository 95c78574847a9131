/*
 * Shows a single-row RecyclerView list holding an ad container inflated from vd_ad_after_scan. The
 * AdContainerCallback given to setAdView fills that container. Each bind sets the container's top
 * margin from showMargin and the row's alpha from scale. Neither setter notifies the adapter, so a
 * new ad view or scale shows up only on the next bind.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView
import com.oplus.phonemanager.common.ad.AdContainerCallback
import com.oplus.phonemanager.virusdetect.R

class AdAfterScanAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Applied as the row's alpha on bind, so 1.0 is opaque and 0.5 is half transparent.
     */
    private var scale = 1.0f
    /**
     * Starts false, which makes each bind use a zero top margin.
     */
    private var showMargin = false
    /**
     * May be null, in which case bind only sets the margin and the alpha.
     */
    private var recyclerAdapterItem: AdContainerCallback? = null

    fun setAdView(adView: AdContainerCallback?) {
        this.recyclerAdapterItem = adView
    }

    fun getScale(): Float = scale

    fun setScale(scale: Float) {
        this.scale = scale
    }


    /**
     * The list always has exactly one row, and there is only one view type.
     */
    override fun getItemCount(): Int = 1

    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns AdViewHolder.
        val container = (holder as AdViewHolder).container
        val params = container.layoutParams as ViewGroup.MarginLayoutParams
        if (showMargin) {
            params.topMargin =
                container.context.resources.getDimensionPixelOffset(R.dimen.virus_ad_container_margin_start)
        } else {
            // Set to zero explicitly so that a reused holder drops any margin left from an earlier
            // bind.
            params.topMargin = 0
        }
        // Assigning the params back is what makes the container pick up the changed margin.
        container.layoutParams = params
        recyclerAdapterItem?.onBind(container)
        holder.itemView.alpha = scale
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches item views itself.
        return AdViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.vd_ad_after_scan, parent, false))
    }

    class AdViewHolder(containerView: View) : RecyclerView.ViewHolder(containerView), COUIRecyclerView.c {
        /**
         * Looked up once per holder. It must be a ViewGroup whose layout params are
         * MarginLayoutParams, since bind casts them.
         */
        val container: ViewGroup = containerView.findViewById(R.id.ad_result_after_scan)

        override fun drawDivider(): Boolean {
            return false
        }
    }
}
