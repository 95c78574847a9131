/*
 * Extends a preference list adapter to flash chosen preferences once. After a 300 ms delay,
 * requestHighlight turns the keys into adapter positions, scrolls so the last one found is in
 * view, and asks for those rows to be rebound. Each rebind of a highlighted row runs a color
 * animation and posts a reset one second later. View tags mark rows that are highlighted or
 * waiting for a reset, and a weak map holds each row's animator. Once highlightRequested is set,
 * later requests do nothing.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.animation.ArgbEvaluator
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.view.View
import androidx.preference.PreferenceGroup
import androidx.preference.PreferenceGroupAdapter
import androidx.preference.PreferenceViewHolder
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.cardlist.COUICardListSelectedItemLayout
import com.support.appcompat.R
import java.util.WeakHashMap

@SuppressLint("RestrictedApi")
class HighlightPreferenceGroupAdapter(
    preferenceGroup: PreferenceGroup,
    private var highlightKeys: List<String>?,
    private var highlightRequested: Boolean,
) : PreferenceGroupAdapter(preferenceGroup) {

    /**
     * Positions still to be highlighted; each one is removed when its row's reset runs.
     */
    private val highlightPositions = mutableListOf<Int>()
    /**
     * Weak keys let detached views be collected even if their animator entry is never removed.
     */
    private val animators = WeakHashMap<View, ValueAnimator>()
    /**
     * The animation runs from this theme color to highlightColor and back.
     */
    private val normalColor = ColorUtils2.getAttrColor(preferenceGroup.p(), R.attr.couiColorCardBackground)
    private val highlightColor = ColorUtils2.getAttrColor(preferenceGroup.p(), R.attr.couiColorCardPressed)

    private fun createAnimator(view: COUICardListSelectedItemLayout): ValueAnimator {
        return ValueAnimator.ofInt(normalColor, highlightColor).apply {
            duration = 1450
            // ArgbEvaluator blends each color channel; plain ofInt would interpolate the packed
            // int as one number and mix the channels.
            setEvaluator(ArgbEvaluator())
            interpolator = TimeInterpolator { fraction ->
                interpolate(fraction)
            }
            addUpdateListener { animator ->
                onAnimationUpdate(this, view, animator)
            }
        }
    }

    /**
     * Shapes progress into rise, hold and fall: it ramps from 0 to 1 until 200/2900, holds 1 until
     * 1100/2900, falls to 0 at 2100/2900 and then stays 0. Over 1450 ms that is about 100 ms up,
     * 450 ms held and 500 ms down; for example, fraction 0.5 gives (0.724 - 0.5) / 0.345, about
     * 0.65.
     */
    private fun interpolate(fraction: Float): Float {
        return when {
            fraction < 0f -> 0f
            fraction < (200f / 2900f) -> fraction / (200f / 2900f)
            fraction < (1100f / 2900f) -> 1f
            fraction < (2100f / 2900f) -> ((2100f / 2900f) - fraction) / (1000f / 2900f)
            else -> 0f
        }
    }

    private fun onAnimationUpdate(
        animator: ValueAnimator,
        view: COUICardListSelectedItemLayout,
        updateAnimator: ValueAnimator
    ) {
        // animator and updateAnimator are the same object here; the check stops a stopped animator
        // from repainting the row.
        if (!animator.isRunning) return
        val animatedValue = updateAnimator.animatedValue as Int
        view.n(animatedValue)
    }

    private fun resetHighlight(v: View) {
        v.setTag(TAG_HIGHLIGHTED, false)
        // Cancels and forgets the row's animator, then restores the normal color so a recycled row
        // does not keep the highlight.
        animators.remove(v)?.takeIf { it.isRunning }?.cancel()
        if (v is COUICardListSelectedItemLayout) {
            v.n(normalColor)
        }
    }

    private fun requestHighlight(view: RecyclerView?) {
        // Does nothing after a successful request, without a RecyclerView, or when there are no
        // keys.
        if (highlightRequested || view == null || highlightKeys.isNullOrEmpty()) return

        highlightPositions.clear()
        var position = -1

        // Keys with no position (negative) are skipped; for example, keys at 3, missing and 7 give
        // [3, 7].
        highlightKeys?.forEach { key ->
            val keyPosition = getPreferenceAdapterPosition(key)
            if (keyPosition >= 0) {
                position = keyPosition
                highlightPositions.add(position)
            }
        }

        // position holds the last found key's position, so scrolling targets the last found key.
        if (position < 0) return

        PhoneManagerLog.debug("HighlightPreferenceGroupAdapter", "requestHighlight: positions = $highlightPositions")
        // Set only once a key has been found, so a request that matched nothing can be retried.
        highlightRequested = true

        scrollToPositionWithRange(view, position)
        // Rebinding is what starts the animation through onBindViewHolder; several rows refresh
        // the whole list, while one row refreshes only itself.
        if (highlightPositions.size > 1) {
            notifyDataSetChanged()
        } else {
            notifyItemChanged(position)
        }
    }

    private fun scheduleReset(v: View, position: Int) {
        v.postDelayed({ clearHighlightAt(position, v) }, 1000L)
    }

    private fun clearHighlightAt(position: Int, v: View) {
        // Kotlin's remove on a MutableList<Int> removes the value, not the index.
        highlightPositions.remove(position)
        v.setTag(TAG_IN_DELAY, false)
        resetHighlight(v)
    }

    private fun scrollToPositionWithRange(recyclerView: RecyclerView, position: Int) {
        val layoutManager = recyclerView.layoutManager
        if (layoutManager !is LinearLayoutManager) {
            recyclerView.smoothScrollToPosition(position)
            return
        }

        val first = layoutManager.findFirstCompletelyVisibleItemPosition()
        val last = layoutManager.findLastCompletelyVisibleItemPosition()
        // Aims two rows past the target so it lands with a margin; position 10 in a 12-item list
        // gives the range 8..11.
        val startRange = maxOf(0, position - 2)
        val endRange = minOf(itemCount - 1, position + 2)

        // When neither end has a fully visible row, the list scrolls to the start of the range.
        if (first == RecyclerView.NO_POSITION && last == RecyclerView.NO_POSITION) {
            smoothScrollTo(recyclerView, startRange)
            return
        }

        // A target above the view scrolls up to two rows before it, and one below scrolls down to
        // two rows after it; a target already fully visible needs no scroll.
        if (first > position) {
            smoothScrollTo(recyclerView, startRange)
            return
        }
        if (last < position) {
            smoothScrollTo(recyclerView, endRange)
            return
        }
        PhoneManagerLog.debug("HighlightPreferenceGroupAdapter", "scrollToPositionWithRange: need not scroll -- position: $position, first: $first, last: $last")
    }

    private fun smoothScrollTo(recyclerView: RecyclerView, i: Int) {
        recyclerView.smoothScrollToPosition(i)
    }

    private fun applyHighlight(holder: PreferenceViewHolder, position: Int) {
        val v = holder.itemView
        // A position stays listed until its reset runs, so rebinding within that second re-enters
        // startHighlight; a recycled row bound elsewhere loses its stale highlight.
        if (position in highlightPositions) {
            startHighlight(v, position)
        } else if (v.getTag(TAG_HIGHLIGHTED) == true) {
            resetHighlight(v)
        }
    }

    private fun startHighlight(v: View, position: Int) {
        v.setTag(TAG_HIGHLIGHTED, true)
        // A row already waiting for its reset gets another reset posted, not a second animation.
        if (v.getTag(TAG_IN_DELAY) == true) {
            scheduleReset(v, position)
            return
        }

        v.setTag(TAG_IN_DELAY, true)
        // Only this layout type is animated and has a reset posted.
        if (v is COUICardListSelectedItemLayout) {
            val animator = createAnimator(v)
            animators[v] = animator
            animator.start()
            scheduleReset(v, position)
        }
    }

    fun requestHighlightDelayed(root: View, recyclerView: RecyclerView?) {
        // Posts requestHighlight on root's message queue to run 300 ms later.
        root.postDelayed({ requestHighlight(recyclerView) }, 300)
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder, position: Int) {
        // The superclass binds first, then the highlight state is applied on top.
        super.onBindViewHolder(holder, position)
        applyHighlight(holder, position)
    }

    fun isHighlightRequested(): Boolean = highlightRequested

    companion object {
        // View tag keys marking a highlighted item and an item waiting for its highlight to end
        private const val TAG_HIGHLIGHTED = -10001
        private const val TAG_IN_DELAY = -10002
    }
}
