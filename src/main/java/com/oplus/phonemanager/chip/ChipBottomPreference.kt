/*
 * Draws the bottom row of the security chip page from the chip_bottom_preference layout. It shows
 * certification labels that depend on the chip type and the device. Each bind looks up five label
 * views. A chip-type pass hides or shows some of them. A later realme NFC-chip check then
 * overrides every label's visibility and writes fixed texts into two of them. Because the override
 * runs last, it wins over anything the chip-type pass set.
 */
package com.oplus.phonemanager.chip

import com.oplus.phonemanager.R
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import com.garberex.appcompat.preference.COUIPreference
import com.oplus.phonemanager.common.feature.FeatureOption

/**
 * 安全芯片底部preference
 *
 */
class ChipBottomPreference : COUIPreference {
    private lateinit var itemView: View
    private lateinit var emvcoView: TextView
    private lateinit var cc6View: TextView
    private lateinit var cc5View: TextView
    private lateinit var nftcView: TextView
    private lateinit var guomiView: TextView

    /**
     * These texts are only written by the realme NFC-chip override in onBindViewHolder.
     */
    private val nftcText = "CC EAL6+"
    private val guomiText = "CC EAL5+"

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)
    /**
     * Only this constructor sets the layout resource. The one- and two-argument constructors chain
     * into it, but calling the four-argument one directly leaves the default layout.
     */
    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : this(
        context,
        attr,
        defStyleAttr,
        0
    ) {
        setLayoutResource(R.layout.chip_bottom_preference)
    }
    constructor(
        context: Context,
        attr: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int,
    ) : super(context, attr, defStyleAttr, defStyleRes)

    // 绑定自定义的item view
    private fun bindItemViews(itemView: View) {
        emvcoView = itemView.findViewById(R.id.emvco_name)
        cc6View = itemView.findViewById(R.id.cc_name)
        cc5View = itemView.findViewById(R.id.cc_name_independent)
        nftcView = itemView.findViewById(R.id.nftc_name)
        guomiView = itemView.findViewById(R.id.guomi_name)
    }

    /**
     * onBindViewHolder方法
     *
     * @param holder preference holder
     */
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // The lateinit fields are reassigned on every bind, so they always point at the views of
        // the row bound most recently.
        itemView = holder.itemView

        bindItemViews(itemView)

        // 判断安全芯片的类型设置对应的文案和显隐
        val type = ChipUtil.getChipType()
        // For DOUBLE outside the China region, nftc and guomi are hidden and the other three keep
        // their layout visibility. For INDEPENDENT, cc6 and emvco are hidden and cc5 is shown. Any
        // other type changes nothing.
        when (type) {
            ChipUtil.ChipType.DOUBLE -> {
                if (!FeatureOption.isChinaRegion()) {
                    nftcView.visibility = View.GONE
                    guomiView.visibility = View.GONE
                }
            }
            ChipUtil.ChipType.INDEPENDENT -> {
                cc6View.visibility = View.GONE
                emvcoView.visibility = View.GONE
                cc5View.visibility = View.VISIBLE
            }
            else -> {}
        }

        // realme设备且支持NFC安全芯片时，仅显示nftc与guomi两项，其余项隐藏
        if (FeatureOption.isRealme() && FeatureOption.isSupportNFCSecurityChip) {
            // This overrides the when above. For example, an INDEPENDENT chip's visible cc5
            // becomes GONE here.
            emvcoView.visibility = View.GONE
            cc6View.visibility = View.GONE
            cc5View.visibility = View.GONE
            nftcView.visibility = View.VISIBLE
            guomiView.visibility = View.VISIBLE

            // These fixed texts replace whatever text the layout gave these two views.
            nftcView.text = nftcText
            guomiView.text = guomiText
        }
    }
}
