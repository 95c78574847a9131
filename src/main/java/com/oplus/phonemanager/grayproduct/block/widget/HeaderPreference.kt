/*
 * A settings-list header row that inflates a fixed layout, shows a shield image and a weighted
 * title, and makes the introduction text clickable. On every bind it looks up its views again from
 * the holder it is given, so the stored references always point at the row currently shown.
 * Tapping the introduction text records a statistic and then opens an in-app screen by action
 * name.
 */
package com.oplus.phonemanager.grayproduct.block.widget

import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import com.avast.android.sdk.antivirus.partner.obfuscated.GrayProductStatistics
import com.avast.android.sdk.antivirus.partner.obfuscated.AppControlIntents
import com.avast.android.sdk.antivirus.partner.obfuscated.r80
import com.garberex.appcompat.preference.COUIPreference
import com.oplus.phonemanager.grayproduct.R

class HeaderPreference : COUIPreference {
    private var shieldIv: ImageView? = null  // 护盾图标
    private var titleTv: TextView? = null    // 标题文本
    private var introduceDetailTv: TextView? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // The layout is expected to contain the title, introduce_detail and shield ids; any that
        // are missing or of another type become null through the safe casts and are then skipped.
        layoutResource = R.layout.header_block_overview
    }

    private fun bindViews(viewHolder: PreferenceViewHolder) {
        titleTv = viewHolder.findViewById(R.id.title) as? TextView

        introduceDetailTv = viewHolder.findViewById(R.id.introduce_detail) as? TextView
        introduceDetailTv?.let {
            r80.b(it)
            it.setOnClickListener{ onIntroduceClick() }
        }

        // The check is strictly greater, so API level 34 itself still gets weight 850 and only
        // later levels get 600.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            titleTv?.fontVariationSettings = "'wght' 600"
        } else {
            titleTv?.fontVariationSettings = "'wght' 850"
        }
        shieldIv = viewHolder.findViewById(R.id.shield) as? ImageView
        shieldIv?.setImageResource(R.drawable.ic_overview_head)
    }

    private fun onIntroduceClick() {
        // The statistic is reported first, then the screen is launched.
        GrayProductStatistics.reportShowDetail()
        openIntroduceDetail()
    }

    private fun openIntroduceDetail() {
        val intent = Intent("com.oplus.phonemanager.grayproduct.INTRODUCE_DEATAIL")
        // Restricting the intent to this app's own package means only activities declared in this
        // app can handle the action.
        intent.setPackage(context.packageName)
        AppControlIntents.startActivity(context, intent)
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        holder?.let { bindViews(it) }
    }

    companion object
}
