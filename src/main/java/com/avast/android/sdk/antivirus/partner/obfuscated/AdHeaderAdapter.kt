/*
 * Shows one header row in a RecyclerView that holds an ad view. Each new view holder gives its ad
 * view to the host callback once, when it is created. Later binds attach an ad only while a shared
 * ready flag is set. refreshAd raises the flag and rebinds row 0. The holder clears the flag as it
 * attaches, so each refresh leads to at most one attach.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.RecyclerView
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.common.ad.AdHost
import com.oplus.phonemanager.common.ad.SingleAppAdView

class AdHeaderAdapter( private val   callback: AdHost?) :
    RecyclerView.Adapter<AdHeaderAdapter.AdHeaderViewHolder>() {
    /**
     * Passed by reference into the holder so the holder can reset it after attaching; it starts
     * false, so the first bind attaches nothing.
     */
    private var readyFlag  = AdReadyFlag(false)

    override fun getItemCount(): Int {
        return 1 // Ad header is always 1 item
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdHeaderViewHolder {
        return AdHeaderViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_ad_header,
                parent,
                false
            ),callback
        )
    }

    override fun onBindViewHolder(holder: AdHeaderViewHolder, position: Int) {
        holder.showAdIfReady(readyFlag)
    }

    class AdHeaderViewHolder(itemView: View,private val callback: AdHost?) :
        RecyclerView.ViewHolder(itemView), COUIRecyclerView.c {
        private val adView: SingleAppAdView = itemView.findViewById(R.id.app_ad_view)

        init {
            // Runs once per created holder, not on every bind; a null callback skips it.
            callback?.showSingleAppAdView(adView)
        }

        override fun drawDivider(): Boolean = false
        fun showAdIfReady(readyShowAd:AdReadyFlag) {
            if (readyShowAd.value) {
                callback?.attachAdView(1018, adView)
                // Cleared even when callback is null, so rebinds from scrolling or layout do not
                // attach the ad again until refreshAd is called.
                readyShowAd.value = false
            }
        }
    }
    fun refreshAd(){
        this.readyFlag.value = true
        // Row 0 is the only row, because getItemCount always returns 1.
        notifyItemChanged(0)
    }
    data class AdReadyFlag(var value: Boolean) {
        override fun toString(): String = "BooleanWrapper(value=$value)"
    }
}
