/*
 * A result-list row that hosts one market ad. At construction it sets the ad layout, creates its
 * own AdController and shows the scan item's priority as the summary. resetState hides the row.
 * When the context is an AdHost, resetState also asks that host to prepare ads and attach the
 * controller under page key 1022. onBindViewHolder finds the ad_root SingleAppAdView in the bound
 * item and binds it to the controller.
 */
package com.oplus.phonemanager.common.ad

import android.content.Context
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceViewHolder
import com.avast.android.sdk.antivirus.partner.obfuscated.AdEventCallback
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemModel
import com.oplus.phonemanager.examination.preference.ResultPreference

class MarketAdOptedResultPreference(
    context: Context?,
    scanResult: ItemModel?
) : ResultPreference(context, scanResult) {

    private var category: PreferenceCategory? = null
    private var adController: AdController? = null

    init {
        layoutResource = com.oplus.phonemanager.common.R.layout.coui_preference_ad
        adController = AdController(object : AdEventCallback {})
        isSelectable = false
        // scanItem comes from ResultPreference; its priority is shown as plain text.
        summary = scanItem.priority.toString()
    }

    override fun onDataChanged() {
    }


    override fun getViewType(): Int {
        return 2
    }

    override fun resetState() {
        isVisible = false
        adController?.let {
            val parentActivity = context
            // A context that is not an AdHost turns both calls below into no-ops.
            val adRenderer: AdHost? = parentActivity as? AdHost
            adRenderer?.prepareAd()
            adRenderer?.attachAdView(1022, it)
        }
    }

    override fun onBindViewHolder(viewHolder: PreferenceViewHolder) {
        super.onBindViewHolder(viewHolder)
        // If the layout lacks ad_root the lookup yields null and nothing is bound, but bindContent
        // still runs.
        viewHolder.itemView.findViewById<SingleAppAdView?>(com.oplus.phonemanager.common.R.id.ad_root)?.let {
            adController?.bindView(it)
        }
        bindContent()
    }

    override fun drawDivider(): Boolean {
        return false
    }

    fun setCategory(category: PreferenceCategory?) {
        this.category = category
    }

    override fun bindContent() {
    }

    override fun performAction() {
    }

    fun reset() {
    }

    companion object
}
