/*
 * Fills the header row of a chip information screen. On each bind it looks up four text views,
 * sets the title from ChipUtil, and picks the label texts and description for the chip type. When
 * both FeatureOption eSE checks pass, a secure-chip description and an eSE label replace that
 * choice. In every case the independent label ends with a two-color gradient shader.
 */
package com.oplus.phonemanager.chip

import com.oplus.phonemanager.R
import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.preference.PreferenceViewHolder

import com.garberex.appcompat.preference.COUIPreference
import com.oplus.phonemanager.common.feature.FeatureOption

class ChipHeadPreference(
    context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int
) : COUIPreference(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Only this constructor sets the header layout, so a caller using the four-argument primary
     * constructor keeps the default COUIPreference layout.
     */
    @JvmOverloads
    constructor(
        context: Context, attributeSet: AttributeSet? = null, i: Int = 0
    ) : this(context, attributeSet, i, 0) {
        setLayoutResource(R.layout.oneplus_vc_chip_preference_head)
    }

    private val textStartColor by lazy { Color.parseColor("#FFFAFDFF") }
    private val textEndColor by lazy { Color.parseColor("#FFC0D9FF") }

    /**
     * These are assigned on every bind, and reading any of them before the first onBindViewHolder
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var titleTextView: TextView
    private lateinit var contentTextView: TextView
    private lateinit var independentTextView: TextView
    private lateinit var nfcTextView: TextView
    private lateinit var itemView: View

    // Horizontal gradient spanning roughly the width of the text
    private fun applyGradient(textView: TextView) {
        // The width is the glyph count times the font size. For example, textSize 40px and the
        // three-char label eSE give 120px, and the CLAMP mode holds the end color past that point.
        val width = textView.paint.textSize * textView.text.length
        val gradient = LinearGradient(
            0f, 0f, width, 0f,
            textStartColor,
            textEndColor,
            Shader.TileMode.CLAMP
        )
        // The shader stays on the paint for later draws until it is replaced, so invalidate forces
        // a redraw that uses it.
        textView.paint.shader = gradient
        textView.invalidate()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        itemView = holder.itemView

        titleTextView = itemView.findViewById(R.id.tv_title)
        contentTextView = itemView.findViewById(R.id.tv_content)
        independentTextView = itemView.findViewById(R.id.tv_independent)
        nfcTextView = itemView.findViewById(R.id.tv_nfc)

        titleTextView.text = ChipUtil.getChipTitle(context)

        val independentText = ChipUtil.getIndependentText()
        val nfcText = ChipUtil.getNfcText()

        // Each branch also writes the label views as a side effect. A blank independent text
        // leaves whatever text the view already held.
        val stringResource = when (ChipUtil.getChipType()) {
            ChipUtil.ChipType.DOUBLE -> {
                val independent = independentText?.takeIf { it.isNotBlank() }
                independent?.let {
                    independentTextView.text = it
                    nfcText?.let {
                        nfcTextView.text = it
                    }
                }
                // If the independent text is missing or blank, the NFC text moves into the
                // independent view. Here isNullOrEmpty lets whitespace-only text through, unlike
                // the isNotBlank check above.
                if(independent == null && !nfcText.isNullOrEmpty()) {
                    independentTextView.text = nfcText
                }
                context.resources.getString(R.string.oneplus_vc_chip_info_chip_double_desc)
            }
            ChipUtil.ChipType.INDEPENDENT -> {
                independentText?.takeIf { it.isNotBlank() }?.let {
                    independentTextView.text = it
                }
                context.resources.getString(R.string.oneplus_vc_chip_info_chip_independent_desc)
            }
        }

        // This check overrides the chip-type branch. The label becomes eSE, or the NFC text if it
        // is not blank, the NFC view is cleared, and the early return drops stringResource.
        if(FeatureOption.isEseFeatureEnabled() && FeatureOption.isSupportNFCSecurityChip){
            independentTextView.text = "eSE"
            nfcTextView.text = ""
            nfcText?.takeIf { it.isNotBlank() }?.let {
                independentTextView.text = it
            }
            contentTextView.text = context.resources.getString(R.string.oneplus_vc_chip_info_nfc_secure_chip_desc)
            applyGradient(independentTextView)
            return
        }
        contentTextView.text = stringResource
        applyGradient(independentTextView)
    }

    companion object {

    }
}
