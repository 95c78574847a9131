/*
 * Shows one CleanCardItem as a selectable card row with an icon, a title and a summary whose text
 * follows the TextStyle held in the item's stateHolder. On each bind, a selected style with no run
 * in progress colors the summary and, once the view is posted, starts the formatter's animator,
 * which rewrites the text from each animated fraction. The end listener then writes the
 * formatter's final label and clears animating. An unselected style with a non-empty target gets
 * that text at once. onSelected and refresh cause a rebind through notifyChanged, and each rebind
 * reapplies the stored selection.
 */
package com.oplus.phonemanager.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.preference.PreferenceViewHolder
import com.avast.android.sdk.antivirus.partner.obfuscated.CleanCardItem
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.PositionAware
import com.avast.android.sdk.antivirus.partner.obfuscated.PreferenceGroupPosition
import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout
import com.garberex.appcompat.preference.COUIPreference
import com.oplus.phonemanager.R
import java.lang.ref.WeakReference

/**
 * One row for a CleanCardItem. It remembers its selection, and whether its summary animation is
 * running so that a rebind does not start a second run.
 */
class EmbeddingEntryPreference constructor(context: Context, val entryInfo: CleanCardItem) :
    COUIPreference(context) {
    /**
     * Applied to the card layout on each bind; onSelected also rebinds, setHasSelected does not.
     */
    private var selected = false

    /**
     * True from the animator's start until its end or cancel callback; it stops a rebind during a
     * run from starting a second run.
     */
    private var animating = false

    init {
        layoutResource = R.layout.preference_embedding_entry
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // Position-aware items receive the item view and adapter position before the rest of the
        // row is bound.
        if (entryInfo is PositionAware) {
            (entryInfo as PositionAware).bindPosition(holder.itemView, holder.layoutPosition)
        }
        PhoneManagerLog.debug(
            "EmbeddingEntryPreference",
            "onBindViewHolder: hasSelected=$selected, entryInfo= ${entryInfo.key}"
        )
        (holder.itemView as COUICardListSelectedItemLayout).setIsSelected(selected)
        // These hard casts need every id to exist in preference_embedding_entry with a matching
        // view type, otherwise binding throws.
        val imgIcon = holder.findViewById(R.id.item_icon) as ImageView
        // entryInfo.type is used directly as a drawable resource id.
        imgIcon.setImageResource(entryInfo.type)
        val tvTitle = holder.findViewById(R.id.item_title) as TextView
        tvTitle.setText(entryInfo.title)

        val tvSummary = holder.findViewById(R.id.item_summary) as TextView
        val tvRecord = holder.findViewById(R.id.record_text) as View
        val stateHolder = entryInfo.stateHolder

        // With no style, this bind leaves the summary text, its color and record_text as they are.
        val textStyle = stateHolder.value
        if (textStyle != null) {
            tvRecord.visibility = if (entryInfo.isExpanded) View.VISIBLE else View.GONE
            PhoneManagerLog.debug("EmbeddingEntryPreference", "isShowRedPoint:${entryInfo.isExpanded}")
            tvSummary.typeface = Typeface.create(textStyle.fontFamily, Typeface.NORMAL)
            // Animator callbacks can outlive this bind, so they reach the summary only through
            // this weak reference handed to setHtmlText.
            val contentViewRef = WeakReference(tvSummary)
            val targetText = textStyle.target

            // A selected style that is already animating matches neither branch, so the running
            // animator keeps updating the text.
            if (textStyle.isSelected && !animating) {
                tvSummary.setTextColor(context.getColor(textStyle.titleRes))
                // The post makes the animation start after this bind has returned.
                tvSummary.post {
                    startContentAnimation(textStyle, this, contentViewRef)
                }
            } else if (!textStyle.isSelected && !TextUtils.isEmpty(targetText)) {
                // A titleRes of 0 leaves the current text color in place.
                if (textStyle.titleRes != 0) {
                    tvSummary.setTextColor(context.getColor(textStyle.titleRes))
                }
                entryInfo.setHtmlText(contentViewRef, targetText)
            }
        }
        PreferenceGroupPosition.applyPositionToView(
            holder.itemView,
            PreferenceGroupPosition.getPositionInGroup(this)
        )
    }

    /**
     * A click is reported only when entry is true; the selection is stored either way and the row
     * rebinds.
     */
    fun onSelected(context: Context, select: Boolean, entry: Boolean) {
        PhoneManagerLog.debug(
            "EmbeddingEntryPreference",
            "onSelected($select), entryInfo=${entryInfo.key}"
        )
        selected = select
        if (entry) {
            entryInfo.reportClick(context)
        }
        notifyChanged()
    }

    /**
     * Rebinds so that changes in entryInfo, such as a new stateHolder value, are shown.
     */
    fun refresh() {
        notifyChanged()
    }

    fun setAnimating(animating: Boolean) {
        this.animating = animating
    }

    /**
     * Unlike onSelected, this only stores the flag and reports nothing.
     */
    fun setHasSelected(hasSelected: Boolean) {
        selected = hasSelected
    }

    /**
     * Cancel and end do the same work; ValueAnimator calls onAnimationEnd after onAnimationCancel,
     * so a cancelled run writes the final label twice.
     */
    private class AnimatorEndListener(
        private val preference: EmbeddingEntryPreference,
        private val contentViewRef: WeakReference<TextView>,
        private val textStyle: CleanCardItem.TextStyle
    ) : AnimatorListenerAdapter() {
        override fun onAnimationCancel(animation: Animator) {
            super.onAnimationCancel(animation)
            preference.animating = false
            preference.entryInfo.setHtmlText(
                contentViewRef,
                textStyle.formatter!!.getLabel()
            )
        }

        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            preference.animating = false
            preference.entryInfo.setHtmlText(
                contentViewRef,
                textStyle.formatter!!.getLabel()
            )
        }
    }

    companion object {
        /**
         * When the formatter or its animator is null, it returns and animating stays false, so
         * later binds try again.
         */
        private fun startContentAnimation(
            textStyle: CleanCardItem.TextStyle,
            preference: EmbeddingEntryPreference,
            contentViewRef: WeakReference<TextView>
        ) {
            val fm = textStyle.formatter ?: return
            val animator = fm.animator ?: return

            animator.addUpdateListener { anim ->
                updateAnimatedText(textStyle, preference, contentViewRef, anim)
            }
            animator.addListener(AnimatorEndListener(preference, contentViewRef, textStyle))
            animator.start()
            preference.animating = true
        }

        private fun updateAnimatedText(
            textStyle: CleanCardItem.TextStyle,
            preference: EmbeddingEntryPreference,
            contentViewRef: WeakReference<TextView>,
            animation: ValueAnimator
        ) {
            // animatedFraction goes from 0 to 1 during a run; with a linear interpolator, format
            // gets about 0.5 halfway through.
            val value = textStyle.formatter!!.format(animation.animatedFraction)
            preference.entryInfo.setHtmlText(contentViewRef, value)
        }
    }
}
