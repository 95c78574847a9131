package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.view.View
import com.oplus.phonemanager.common.R
import com.oplus.phonemanager.common.toptipscard.TopTipsCardViewHolder
import com.oplus.phonemanager.common.toptipscard.hideCardWithAnimation
import com.oplus.phonemanager.common.toptipscard.resetCardHeight
import com.oplus.phonemanager.common.toptipscard.showCardViewWithAnimation

/**
 * The main page's tip card that offers to put the clean shortcut on the desktop.
 */
object AddShortcutTipsCard {
    private const val TAG = "AddShortcutTips"
    private const val KEY_IGNORED = "main_add_shortcut_tips_ignored"

    /**
     * Shown while the launcher can pin shortcuts, the clean shortcut is not on the desktop yet and
     * the tip was not ignored.
     */
    @JvmStatic
    fun shouldShow(context: Context): Boolean {
        val show = ShortcutHelper.isPinShortcutSupported(context) &&
            !ShortcutHelper.isShortcutAdded(context) &&
            !SharedPreferencesUtil.getValue(context, KEY_IGNORED, false)
        PhoneManagerLog.info(TAG, "[shouldShowAddShortcutTips]: $show")
        return show
    }

    /**
     * Binds the card and brings it in with its animation.
     */
    @JvmStatic
    fun show(
        context: Context,
        cardViewHolder: TopTipsCardViewHolder,
        topMargin: Int,
        contentView: View?,
        btnGotoOpt: View?,
        contentViewTopMarginOffset: Int,
        btnGotoOptMarginTop: Int,
    ) {
        StatisticsReporter.reportFunctionExposure(context, "add_shortcut_card", 1)
        bind(context, cardViewHolder, contentView, btnGotoOpt, contentViewTopMarginOffset, btnGotoOptMarginTop)
        showCardViewWithAnimation(
            cardViewHolder.cardView,
            topMargin,
            contentView,
            btnGotoOpt,
            contentViewTopMarginOffset,
            btnGotoOptMarginTop
        )
    }

    /**
     * Binds the card: add asks the launcher to pin the clean shortcut, ignore hides the tip for
     * good; either way the card leaves.
     */
    @JvmStatic
    fun bind(
        context: Context,
        cardViewHolder: TopTipsCardViewHolder,
        contentView: View?,
        btnGotoOpt: View?,
        contentViewTopMarginOffset: Int,
        btnGotoOptMarginTop: Int,
    ) {
        cardViewHolder.apply {
            setIconResource(R.drawable.ic_shortcut)
            bindCard(
                viewTag = "view_tag_add_shortcut",
                titleText = context.getString(R.string.main_scan_add_clean_shortcut),
                positiveText = context.getString(R.string.common_ignore),
                negativeText = context.getString(R.string.setting_shortcut_add),
                listener = object : OnCardClickListener {
                    override fun onCardClick() {
                        ShortcutHelper.addShortcut(context)
                        hideCardWithAnimation(cardView, contentView, btnGotoOpt, btnGotoOptMarginTop)
                        StatisticsReporter.reportMainClick(context, "add_shortcut_card_add", "", false)
                    }

                    override fun onCardClose() {
                        SharedPreferencesUtil.put(context, KEY_IGNORED, true)
                        hideCardWithAnimation(cardView, contentView, btnGotoOpt, btnGotoOptMarginTop)
                        StatisticsReporter.reportMainClick(context, "add_shortcut_card_ignore", "", false)
                    }
                }
            )
            resetCardHeight(
                cardView = cardView,
                contentView = contentView,
                btnGotoOpt = btnGotoOpt,
                contentViewTopMarginOffset = contentViewTopMarginOffset,
                btnGotoOptMarginTop = btnGotoOptMarginTop
            )
        }
    }
}
