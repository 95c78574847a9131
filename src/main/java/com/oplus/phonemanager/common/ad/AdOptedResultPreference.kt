package com.oplus.phonemanager.common.ad

import android.content.Context
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceViewHolder
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemModel
import com.avast.android.sdk.antivirus.partner.obfuscated.AdEventCallback
import com.oplus.phonemanager.examination.preference.ResultPreference

/**
 * The ad row of the optimize result: in the manual list (view type 2), or at the top of the
 * result (view type 4) for the top-ad item (scan type 13).
 */
class AdOptedResultPreference(
    context: Context?,
    scanResult: ItemModel?
) : ResultPreference(context, scanResult) {

    private var category: PreferenceCategory? = null
    private var adController: AdController? = null

    init {
        layoutResource = com.oplus.phonemanager.common.R.layout.coui_preference_ad
        adController = AdController(object : AdEventCallback {})
        isSelectable = false
    }

    override fun onDataChanged() {
    }

    override fun getViewType(): Int = if (scanItem.scanType == 13) 4 else 2

    override fun resetState() {
        // Hidden until the page's ad host shows it; the host registers the controller under the
        // result page's key.
        isVisible = false
        adController?.let {
            val adHost = context as? AdHost
            adHost?.prepareAd()
            adHost?.attachAdView(1022, it)
        }
    }

    override fun onBindViewHolder(viewHolder: PreferenceViewHolder) {
        super.onBindViewHolder(viewHolder)
        viewHolder.itemView.findViewById<SingleAppAdView?>(com.oplus.phonemanager.common.R.id.ad_root)?.let {
            adController?.bindView(it)
        }
        bindContent()
    }

    override fun drawDivider(): Boolean = false

    fun setCategory(category: PreferenceCategory?) {
        this.category = category
    }

    override fun bindContent() {
    }

    override fun performAction() {
    }

    /**
     * The row leaves its ad: the controller is reset and dropped.
     */
    fun release() {
        adController?.reset()
        adController = null
    }
}
