/*
 * A category card whose detail area is one SpecialItemJumpView with a title, summary, icon and
 * button. setupDetail builds that view once. The icon comes from an installed package, with a
 * bundled drawable as fallback. Clicks on the button or the content layout go to onClickJump. It
 * forwards only JumpInfo states to operateListener.onJumpClick. Operate enable and state calls are
 * ignored, since the card has no operate control.
 */
package com.oplus.phonemanager.clear.specialclear.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.view.View
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.clear.R

/** 带跳转按钮的 cleaner category */
class CleanerJumpCategory constructor(context: Context) :
    CleanerDirectCategory(context) {
    /**
     * Null until setupDetail runs. Until then, the title and summary setters do nothing.
     */
    private var jumpView: SpecialItemJumpView? = null

    /**
     * extraTitle and extraSummary are not read by this class.
     */
    class JumpInfo(type: Int) : CleanerDirectCategory.DirectCategoryState(type) {
        var extraTitle: String? = null
        var extraSummary: String? = null

        companion object {
        }
    }

    override fun setContentTitle(title: String) {
        jumpView?.setTitle(title)
    }

    override fun setContentSummary(summary: String) {
        jumpView?.setSummary(summary)
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun setupDetail(categoryState: CleanerDirectCategory.DirectCategoryState) {
        // Later calls do nothing, even with a different state, because the view is built only
        // once.
        if (jumpView == null) {
            jumpView = SpecialItemJumpView(getContext())
            // Called after jumpView exists, so the button listener is attached.
            setButtonClick(categoryState)
            jumpView?.setBackgroundResource(R.color.oppo_transparent_color)
            setContentTitle(categoryState.title)
            if (!categoryState.hideSummary) {
                setContentSummary(categoryState.summary)
            }
            // Falls back to the bundled drawable when the package is not installed.
            val icon = try {
                getContext().packageManager.getApplicationIcon("com.tencent.mm")
            } catch (e: PackageManager.NameNotFoundException) {
                PhoneManagerLog.error("CleanerJumpCategory", "NameNotFoundException")
                getContext().getDrawable(R.drawable.clear_card_wechat)
            }
            jumpView?.setRoundImageView(icon)
            detailContainer.addView(jumpView)
        }
    }

    override fun setButtonClick(categoryState: CleanerCategory.CategoryState) {
        jumpView?.setButtonClickListener {
            onClickJump(categoryState, this@CleanerJumpCategory, it)
        }
        contentLayout?.setOnClickListener {
            onClickJump(categoryState, this@CleanerJumpCategory, it)
        }
    }

    override fun setOperateEnable(enable: Boolean) {}
    override fun setOperateState(state: CleanerCategory.CategoryState) {}

    companion object {
        private fun onClickJump(info: CleanerCategory.CategoryState, category: CleanerJumpCategory, view: View) {
            // States that are not JumpInfo are dropped. So are all clicks while no listener is
            // set.
            if (info is JumpInfo && category.operateListener != null) {
                category.operateListener!!.onJumpClick(info)
            }
        }
    }
}
